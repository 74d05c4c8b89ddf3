// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ShapelessRecipe
public class class_1867 implements class_3955 {
    public class_1867() {}
    public class_1867(Object a0, Object a1, Object a2, Object a3, Object a4) {}
    public boolean method_17730(class_8566 a0, class_1937 a1) { return false; } // ShapelessRecipe.
}
