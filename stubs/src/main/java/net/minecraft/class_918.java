// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemRenderer
public class class_918 {
    public class_918() {}
    public class_763 method_4012() { return null; } // ItemRenderer.getModels
    public class_1087 method_4019(class_1799 a0, class_1937 a1, class_1309 a2, int a3) { return null; } // ItemRenderer.getModel
    public void method_23177(class_1309 a0, class_1799 a1, class_811 a2, boolean a3, class_4587 a4, class_4597 a5, class_1937 a6, int a7, int a8, int a9) {  } // ItemRenderer.renderItem
    public void method_23178(class_1799 a0, class_811 a1, int a2, int a3, class_4587 a4, class_4597 a5, class_1937 a6, int a7) {  } // ItemRenderer.renderItem
    public static class_4588 method_29711(class_4597 a0, class_1921 a1, boolean a2, boolean a3) { return null; } // ItemRenderer.getDirectItemGlintConsumer
}
