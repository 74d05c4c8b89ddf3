// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityRenderDispatcher
public class class_898 {
    public class_1297 field_4678;
    public class_4184 field_4686;
    public class_898() {}
    public boolean method_3950(class_1297 a0, class_4604 a1, double a2, double a3, double a4) { return false; } // EntityRenderDispatcher.shouldRender
    public class_897 method_3953(class_1297 a0) { return null; } // EntityRenderDispatcher.getRenderer
    public static void method_3954(class_1297 a0, double a1, double a2, double a3, float a4, float a5, class_4587 a6, class_4597 a7, int a8) {  } // EntityRenderDispatcher.render
    public void method_23165(class_4587 a0, class_4597 a1, class_1297 a2) {  } // EntityRenderDispatcher.renderFire
    public int method_23839(class_1297 a0, float a1) { return 0; } // EntityRenderDispatcher.getLight
    public class_759 method_43336() { return null; } // EntityRenderDispatcher.getHeldItemRenderer
}
