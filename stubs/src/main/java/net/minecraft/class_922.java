// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LivingEntityRenderer
public class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    public M field_4737;
    public class_922() {}
    public void method_4042(T a0, class_4587 a1, float a2) {  } // LivingEntityRenderer.scale
    public boolean method_4046(class_3887<T, M> feature) { return false; } // LivingEntityRenderer.addFeature
    /**
     * Unlike the game, this passes zero limb swing to the model and draws no feature layers or
     * name label.
     */
    public void method_4054(T a0, float a1, float a2, class_4587 a3, class_4597 a4, int a5) { // LivingEntityRenderer.render
        if (a0 == null || a3 == null || this.field_4737 == null) return;
        a3.method_22903();
        float animationProgress = (float) a0.field_6012 + a2;
        this.method_4058(a0, a3, animationProgress, a1, a2);
        a3.method_22905(-1.0f, -1.0f, 1.0f);
        this.method_4042(a0, a3, a2);
        a3.method_46416(0.0f, -1.501f, 0.0f);
        float headYaw = a0.method_5705(a2) - a1;
        this.field_4737.method_2819(a0, 0.0f, 0.0f, animationProgress, headYaw, a0.method_5695(a2));
        class_1921 layer = this.method_24302(a0, !a0.method_5767(), false, false);
        if (layer != null && a4 != null) {
            class_4588 consumer = a4.getBuffer(layer);
            this.field_4737.method_2828(a3, consumer, a5, method_23622(a0, this.method_23185(a0, a2)), 1.0f, 1.0f, 1.0f, 1.0f);
        }
        a3.method_22909();
    }
    public boolean method_4055(T a0) { return false; } // LivingEntityRenderer.
    public void method_4058(T a0, class_4587 a1, float a2, float a3, float a4) { // LivingEntityRenderer.setupTransforms
        if (a0 == null || a1 == null) return;
        a1.method_22907(new org.joml.Quaternionf().rotationY((float) Math.toRadians(180.0f - a3)));
        if (a0.field_6213 > 0) {
            float f = ((float) a0.field_6213 + a4 - 1.0f) / 20.0f * 1.6f;
            f = (float) Math.sqrt(f);
            if (f > 1.0f) f = 1.0f;
            a1.method_22907(new org.joml.Quaternionf().rotationZ((float) Math.toRadians(f * 90.0f)));
        }
    }
    public float method_23185(T a0, float a1) { return (float) 0; } // LivingEntityRenderer.getAnimationCounter
    public static int method_23622(class_1309 a0, float a1) { // LivingEntityRenderer.getOverlay
        int u = (int) (a1 * 15.0f);
        int v = a0 != null && (a0.field_6235 > 0 || a0.field_6213 > 0) ? 3 : 10;
        return u | v << 16;
    }
    /**
     * Always null, unlike the game, which builds one from the entity's texture, so render draws
     * nothing unless overridden.
     */
    public class_1921 method_24302(T a0, boolean a1, boolean a2, boolean a3) { return null; } // LivingEntityRenderer.getRenderLayer
    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) { field_4737 = model; }
}
