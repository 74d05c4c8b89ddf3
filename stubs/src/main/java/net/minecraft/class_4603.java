// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// InGameOverlayRenderer
public class class_4603 {
    public class_4603() {}
    public void method_23067(class_310 a0, class_4587 a1) {  } // InGameOverlayRenderer.renderOverlays
    public static void method_23069(class_310 a0, class_4587 a1) {  } // InGameOverlayRenderer.renderUnderwaterOverlay
    public static void method_23070(class_310 a0, class_4587 a1) {  } // InGameOverlayRenderer.renderFireOverlay
}
