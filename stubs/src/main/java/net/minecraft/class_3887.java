// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FeatureRenderer
public class class_3887<T extends class_1297, M extends class_583<T>> {
    public class_3887() {}
    public class_3887(class_3883<T, M> context) {}
    public void method_4199(class_4587 a0, class_4597 a1, int a2, T a3, float a4, float a5, float a6, float a7, float a8, float a9) {  } // FeatureRenderer.render
    public M method_17165() { return null; } // FeatureRenderer.getContextModel
    protected static <E extends class_1309> void method_23199(class_583<E> a0, class_2960 a1, class_4587 a2, class_4597 a3, int a4, E a5, float a6, float a7, float a8) { // FeatureRenderer.renderModel
        // A null model or provider returns here silently; the game's renderModel has no such check
        // and would throw.
        if (a0 == null || a3 == null) return;
        class_4588 consumer = a3.getBuffer(class_1921.method_23580(a1));
        a0.method_2828(a2, consumer, a4, class_922.method_23622(a5, 0.0f), a6, a7, a8, 1.0f);
    }
}
