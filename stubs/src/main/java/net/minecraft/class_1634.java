// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VexEntity
public class class_1634 extends class_1588 {
    public class_1634() {}
    public class_1634(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    public boolean method_7176() { return false; } // VexEntity.isCharging
    public void method_7181(int a0) {  } // VexEntity.setLifeTicks
    public static class_5132.class_5133 method_26925() { return null; } // VexEntity.createVexAttributes
}
