// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Mouse
public class class_312 {
    public double field_1787;
    public double field_1789;
    public class_312() {}
    /** Mouse.onMouseScroll: the open screen scrolls (at the cursor); the hotbar is not scrolled in the stand-in. */
    public void method_1598(long a0, double a1, double a2) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) client.field_1755.method_25401(method_1603(), method_1604(), a2);
    }
    public void method_1601(long a0, int a1, int a2, int a3) { // Mouse.onMouseButton
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || a2 != 1) return;
        if (client.field_1724.method_7325() && a1 == 2) {
            // the spectator menu's middle-click command is not simulated
            return;
        }
        // mouse buttons reach no key bindings in the stand-in
    }
    public double method_1603() { return (double) 0; } // Mouse.getX
    public double method_1604() { return (double) 0; } // Mouse.getY
    /** Mouse.updateMouse: the movement since the last update turns the player (at the default sensitivity, 1:1). */
    public void method_1606() {
        double dx = field_1789, dy = field_1787;
        field_1789 = 0.0;
        field_1787 = 0.0;
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 == null && client.field_1724 != null) client.field_1724.method_5872(dx, dy);
    }
}
