// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LivingEntityRenderer
public class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    public M field_4737;
    public class_922() {}
    public void method_4042(T a0, class_4587 a1, float a2) {  } // LivingEntityRenderer.scale
    public boolean method_4046(class_3887<T, M> feature) { return false; } // LivingEntityRenderer.addFeature
    public void method_4054(T a0, float a1, float a2, class_4587 a3, class_4597 a4, int a5) {  } // LivingEntityRenderer.
    public boolean method_4055(T a0) { return false; } // LivingEntityRenderer.
    public void method_4058(T a0, class_4587 a1, float a2, float a3, float a4) {  } // LivingEntityRenderer.setupTransforms
    public float method_23185(T a0, float a1) { return (float) 0; } // LivingEntityRenderer.getAnimationCounter
    public int method_23622(T a0, float a1) { return 0; } // LivingEntityRenderer.getOverlay
    public class_1921 method_24302(T a0, boolean a1, boolean a2, boolean a3) { return null; } // LivingEntityRenderer.getRenderLayer
    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) { field_4737 = model; }
}
