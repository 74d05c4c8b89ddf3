// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityRenderDispatcher
public class class_898 {
    public class_1297 field_4678;
    public class_4184 field_4686;
    public class_898() {}
    public boolean method_3950(class_1297 a0, class_4604 a1, double a2, double a3, double a4) { return false; } // EntityRenderDispatcher.shouldRender
    public class_897 method_3953(class_1297 a0) { return null; } // EntityRenderDispatcher.getRenderer
    /**
     * Unlike the game, this skips the renderer's position offset, shadows, hitboxes and crash
     * reporting, and a missing renderer just returns.
     */
    public void method_3954(class_1297 a0, double a1, double a2, double a3, float a4, float a5, class_4587 a6, class_4597 a7, int a8) { // EntityRenderDispatcher.render
        class_897 renderer = this.method_3953(a0);
        if (renderer == null || a6 == null) return;
        a6.method_22903();
        a6.method_22904(a1, a2, a3);
        renderer.method_3936(a0, a4, a5, a6, a7, a8);
        if (a0.method_5809()) this.method_23165(a6, a7, a0);
        a6.method_22909();
    }
    public void method_23165(class_4587 a0, class_4597 a1, class_1297 a2) { // EntityRenderDispatcher.renderFire
        class_4730 fire0 = class_1088.field_5397;
        class_4730 fire1 = class_1088.field_5397;
        class_1058 sprite0 = fire0 == null ? null : fire0.method_24148();
        class_1058 sprite1 = fire1 == null ? null : fire1.method_24148();
        // the flames are not drawn by the stand-in
    }
    public int method_23839(class_1297 a0, float a1) { return 0; } // EntityRenderDispatcher.getLight
    public class_759 method_43336() { return null; } // EntityRenderDispatcher.getHeldItemRenderer
}
