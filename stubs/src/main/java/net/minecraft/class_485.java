// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractInventoryScreen
public class class_485<T extends class_1703> extends class_465<T> {
    public class_485() {}
    public class_485(Object a0, Object a1, Object a2) {}
    public void method_2477(class_332 a0, int a1, int a2) {  } // AbstractInventoryScreen.drawStatusEffects
    public boolean method_38934() { return false; } // AbstractInventoryScreen.hideStatusEffectHud
}
