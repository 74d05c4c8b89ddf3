// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityRenderer
public class class_897<T extends class_1297> {
    public float field_4673;
    public class_898 field_4676;
    public class_897() {}
    public class_897(class_5617.class_5618 ctx) {}
    public void method_3926(T a0, class_2561 a1, class_4587 a2, class_4597 a3, int a4) {  } // EntityRenderer.renderLabelIfPresent
    public class_2960 method_3931(T a0) { return null; } // EntityRenderer.getTexture
    public boolean method_3933(T a0, class_4604 a1, double a2, double a3, double a4) { return false; } // EntityRenderer.shouldRender
    public void method_3936(T a0, float a1, float a2, class_4587 a3, class_4597 a4, int a5) {  } // EntityRenderer.render
}
