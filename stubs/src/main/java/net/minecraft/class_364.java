// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_364 {
    default void method_16014(double a0, double a1) {  } // Element.mouseMoved
    default void method_25365(boolean a0) {  } // Element.setFocused
    default boolean method_25370() { return false; } // Element.isFocused
    default boolean method_25400(char a0, int a1) { return false; } // Element.charTyped
    default boolean method_25401(double a0, double a1, double a2) { return false; } // Element.mouseScrolled
    default boolean method_25402(double a0, double a1, int a2) { return false; } // Element.mouseClicked
    default boolean method_25403(double a0, double a1, int a2, double a3, double a4) { return false; } // Element.mouseDragged
    default boolean method_25404(int a0, int a1, int a2) { return false; } // Element.keyPressed
    default boolean method_25405(double a0, double a1) { return false; } // Element.isMouseOver
    default boolean method_25406(double a0, double a1, int a2) { return false; } // Element.mouseReleased
}
