// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HostileEntity
public class class_1588 extends class_1314 implements class_1569 {
    public class_1588() {}
    public class_1588(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    public static boolean method_20680(class_1299 a0, class_5425 a1, class_3730 a2, class_2338 a3, class_5819 a4) { return false; } // HostileEntity.canSpawnInDark
    public static class_5132.class_5133 method_26918() { return class_1308.method_26828().method_26867(class_5134.field_23721); }
}
