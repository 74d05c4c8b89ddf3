// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HostileEntity
public class class_1588 extends class_1314 implements class_1569 {
    public class_1588() {}
    public class_1588(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    /** HostileEntity.canSpawnInDark: not on peaceful, dark enough (HostileEntity.isSpawnDark) and on a block that allows spawning. */
    public static boolean method_20680(class_1299 a0, class_5425 a1, class_3730 a2, class_2338 a3, class_5819 a4) { // HostileEntity.canSpawnInDark
        return a1 != null && a1.method_8407() != class_1267.field_5801 && standinSpawnDark(a1, a3, a4) && standinCanMobSpawn(a1, a3);
    }
    /** HostileEntity.isSpawnDark: open sky bright enough (sky light above a roll of 32) is not; else the light at the spot, at most a roll of 0–7. */
    public static boolean standinSpawnDark(class_5425 world, class_2338 pos, class_5819 random) {
        class_3218 w = world.method_8410();
        if (w == null) return false;
        int light = w.standinLightLevel(pos);
        int sky = light > 0 ? 15 : 0;
        if (sky > random.method_43048(32)) return false;
        return light <= random.method_43048(8);
    }
    /** MobEntity.canMobSpawn: the block below allows spawning (a solid block). */
    public static boolean standinCanMobSpawn(class_1936 world, class_2338 pos) {
        class_2680 below = world.method_8320(pos.method_10074());
        return below != null && below.method_51367();
    }
    public static class_5132.class_5133 method_26918() { return class_1308.method_26828().method_26867(class_5134.field_23721); }
}
