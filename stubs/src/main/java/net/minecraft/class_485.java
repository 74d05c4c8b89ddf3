// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractInventoryScreen
public class class_485<T extends class_1703> extends class_465<T> {
    public class_485() {}
    @SuppressWarnings("unchecked") public class_485(Object a0, Object a1, Object a2) { this.field_2797 = (T) a0; }
    public void method_2477(class_332 a0, int a1, int a2) { // AbstractInventoryScreen.drawStatusEffects
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;
        java.util.Collection<class_1293> effects = client.field_1724.method_6026();
        if (effects.isEmpty()) return;
        // the effect icons are not drawn by the stand-in
    }
    public boolean method_38934() { // AbstractInventoryScreen.hideStatusEffectHud
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return false;
        return !client.field_1724.method_6026().isEmpty() && this.field_22789 >= 32;
    }
}
