// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Screen
public class class_437 implements class_4069, class_4068 {
    public class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    public class_437() {}
    public class_437(Object a0) { field_22785 = (class_2561) a0; }
    /** ParentElement.mouseClicked: the first child that takes the click gets the focus. */
    @Override public boolean method_25402(double a0, double a1, int a2) {
        for (Object o : new java.util.ArrayList<>(method_25396())) {
            if (o instanceof class_364 e && e.method_25402(a0, a1, a2)) { method_25395(e); return true; }
        }
        return false;
    }
    public void method_25393() {  } // Screen.tick
    public void method_25419() { if (field_22787 != null) field_22787.method_1507(null); } // Screen.close
    public void method_25420(class_332 a0) {  } // Screen.renderBackground
    /**
     * False here; Minecraft's Screen returns true.
     */
    public boolean method_25421() { return false; } // Screen.shouldPause
    /**
     * False here; Minecraft's Screen returns true, so Escape closes it.
     */
    public boolean method_25422() { return false; } // Screen.shouldCloseOnEsc
    public void method_25426() {  } // Screen.init
    public <T extends class_364> T method_25429(T w) { field_22786.add(w); field_33815.add(w); return w; } // addSelectableChild
    public void method_25432() {  } // Screen.removed
    public void method_25434(class_332 a0) {  } // Screen.renderBackgroundTexture
    /**
     * Always false here; Minecraft reads the keyboard.
     */
    public static boolean method_25441() { return false; } // Screen.hasControlDown
    public static boolean method_25442() { return false; } // Screen.hasShiftDown
    public void method_29638(java.util.List<java.nio.file.Path> paths) {}
    /**
     * Stores nothing and returns null here; Minecraft lists the drawable and returns it.
     */
    public class_4068 method_37060(class_4068 a0) { return null; } // Screen.addDrawable
    public <T extends class_364> T method_37063(T w) { field_22786.add(w); field_33816.add(w); field_33815.add(w); return w; } // addDrawableChild
    public void method_41843() { field_22786.clear(); field_33816.clear(); field_33815.clear(); method_25426(); } // Screen.clearAndInit
    public void method_47413(class_332 a0, int a1, int a2, float a3) { method_25394(a0, a1, a2, a3); } // Screen.renderWithTooltip: render (tooltips are not drawn)
    public void method_47415(class_2561 a0) {  } // Screen.setTooltip
    public void method_48265(class_364 a0) {  } // Screen.setInitialFocus
    public final java.util.List<Object> field_22786 = new java.util.ArrayList<>(); public final java.util.List<Object> field_33816 = new java.util.ArrayList<>(); public final java.util.List<Object> field_33815 = new java.util.ArrayList<>(); public java.util.List<Object> method_25396() { return field_22786; }
}
