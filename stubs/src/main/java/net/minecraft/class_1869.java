// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ShapedRecipe
public class class_1869 implements class_3955 {
    public class_1869() {}
    public class_1869(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) {}
    public int method_8150() { return 0; } // ShapedRecipe.getWidth
    public int method_8158() { return 0; } // ShapedRecipe.getHeight
    public class_1799 method_17727(class_8566 a0, class_5455 a1) { return null; } // ShapedRecipe.
}
