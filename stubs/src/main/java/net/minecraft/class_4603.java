// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// InGameOverlayRenderer
public class class_4603 {
    public class_4603() {}
    public static void method_23067(class_310 a0, class_4587 a1) { // InGameOverlayRenderer.renderOverlays
        if (a0 == null || a0.field_1724 == null) return;
        if (!a0.field_1724.method_7325()) {
            if (a0.field_1724.method_5869()) method_23069(a0, a1);
            if (a0.field_1724.method_5809()) method_23070(a0, a1);
        }
    }
    public static void method_23069(class_310 a0, class_4587 a1) {  } // InGameOverlayRenderer.renderUnderwaterOverlay
    public static void method_23070(class_310 a0, class_4587 a1) { // InGameOverlayRenderer.renderFireOverlay
        class_4730 fire = class_1088.field_5397;
        class_1058 sprite = fire == null ? null : fire.method_24148();
        // the overlay is not drawn by the stand-in
    }
}
