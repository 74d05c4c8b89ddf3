// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 {
    public int field_25267;
    public int field_25268;
    public int field_2776;
    public int field_2779 = 166;
    public int field_2792 = 176;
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
    /** HandledScreen.isPointWithinBounds: the point (screen coordinates) is within the rectangle (of the background's coordinates), a pixel of slack around. */
    public boolean method_2378(int a0, int a1, int a2, int a3, double a4, double a5) { // HandledScreen.isPointWithinBounds
        double x = a4 - field_2776, y = a5 - field_2800;
        return x >= a0 - 1 && x < a0 + a2 + 1 && y >= a1 - 1 && y < a1 + a3 + 1;
    }
    public void method_2380(class_332 a0, int a1, int a2) {  } // HandledScreen.drawMouseoverTooltip
    public boolean method_2381(double a0, double a1, int a2, int a3, int a4) { return a0 < a2 || a1 < a3 || a0 >= a2 + field_2792 || a1 >= a3 + field_2779; } // HandledScreen.isClickOutsideBounds
    /** HandledScreen.onMouseClick: the slot's number (or the given one) to the client's interaction manager, which sends the click to the server. */
    public void method_2383(class_1735 a0, int a1, int a2, class_1713 a3) { // HandledScreen.onMouseClick
        if (a0 != null) a1 = a0.standinId;
        class_310 client = field_22787 != null ? field_22787 : class_310.method_1551();
        if (client == null || client.field_1724 == null || field_2797 == null) return;
        (client.field_1761 != null ? client.field_1761 : new class_636()).method_2906(field_2797.field_7763, a1, a2, a3, client.field_1724);
    }
    /** HandledScreen.init: the background centred on the screen. */
    @Override public void method_25426() { field_2776 = (field_22789 - field_2792) / 2; field_2800 = (field_22790 - field_2779) / 2; } // Screen.init
    /**
     * HandledScreen.mouseClicked (left and right button): a widget takes the click first; else the slot under the mouse is
     * picked up or put down (shift: moved across), and a click outside the background throws the cursor stack (slot -999).
     */
    @Override public boolean method_25402(double a0, double a1, int a2) {
        if (super.method_25402(a0, a1, a2)) return true;
        if (field_2797 == null || (a2 != 0 && a2 != 1)) return false;
        class_1735 slot = null;
        for (class_1735 s : field_2797.field_7761) if (method_2378(s.standinX, s.standinY, 16, 16, a0, a1)) { slot = s; break; }
        int id = slot != null ? slot.standinId : method_2381(a0, a1, field_2776, field_2800, a2) ? -999 : -1;
        if (id == -1) return false;
        method_2383(slot, id, a2, slot != null && method_25442() ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }
    public void method_2388(class_332 a0, int a1, int a2) {  } // HandledScreen.drawForeground
    public void method_2389(class_332 a0, float a1, int a2, int a3) {  } // HandledScreen.drawBackground
    public void method_37432() {  } // HandledScreen.handledScreenTick
}
