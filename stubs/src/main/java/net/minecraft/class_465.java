// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 {
    public int field_25267;
    public int field_25268;
    public int field_2776;
    public int field_2779;
    public int field_2792;
    public T field_2797;
    public int field_2800;
    public class_2960 field_2801;
    public class_465() {}
    /** HandledScreen.close: the client player closes its handled screen and the server's player goes back to its own inventory handler (closeHandledScreen). */
    @Override public void method_25419() {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            class_3222 sp = client.field_1724.standinServerPlayer();
            if (sp != null && sp.field_7512 != sp.field_7498) { sp.field_7512.method_7595(sp); sp.field_7512 = sp.field_7498; }
            client.field_1724.field_7512 = client.field_1724.field_7498;
        }
        super.method_25419();
    }
    public boolean method_2378(int a0, int a1, int a2, int a3, double a4, double a5) { return false; } // HandledScreen.isPointWithinBounds
    public void method_2380(class_332 a0, int a1, int a2) {  } // HandledScreen.drawMouseoverTooltip
    public boolean method_2381(double a0, double a1, int a2, int a3, int a4) { return false; } // HandledScreen.isClickOutsideBounds
    public void method_2383(class_1735 a0, int a1, int a2, class_1713 a3) {  } // HandledScreen.onMouseClick
    public void method_2388(class_332 a0, int a1, int a2) {  } // HandledScreen.drawForeground
    public void method_2389(class_332 a0, float a1, int a2, int a3) {  } // HandledScreen.drawBackground
    public void method_37432() {  } // HandledScreen.handledScreenTick
}
