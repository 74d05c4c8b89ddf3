// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_927<T extends class_1308, M extends class_583<T>> extends class_922<T, M> {
    public class_927() {}
    public void method_4072(T a0, float a1, float a2, class_4587 a3, class_4597 a4, int a5) {  } // MobEntityRenderer.
    public class_927(class_5617.class_5618 ctx, M model, float shadowRadius) { super(ctx, model, shadowRadius); }
}
