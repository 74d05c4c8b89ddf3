// Stand-in of Minecraft 1.20.1 (intermediary names): primed TNT (not named by the mod; the host's /summon minecraft:tnt): after its fuse of 80 ticks it explodes with power 4 as a TNT explosion.
package net.minecraft;

// TntEntity
public class class_1541 extends class_1297 {
    public class_1541(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    private int standinFuse = 80;
    private class_1309 standinCausingEntity;
    /** TntEntity.tick: the fuse burns down; at 0 the entity goes and, on the server, explodes. */
    @Override public void method_5773() {
        super.method_5773();
        if (--standinFuse > 0) return;
        method_31472();
        class_1937 world = method_37908();
        if (world != null && !world.field_9236)
            world.method_8537(this, method_23317(), method_23318() + 0.0625, method_23321(), 4.0f, false, class_1937.class_7867.field_40891);
    }
    /** TntEntity.getOwner: who lit it (none for a summoned one). */
    public class_1309 standinCausingEntity() { return standinCausingEntity; }
}
