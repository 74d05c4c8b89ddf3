// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TexturedModelData
public class class_5607 {
    public class_5607() {}
    public class_630 method_32109() { return null; } // TexturedModelData.createModel
    public static class_5607 method_32110(class_5609 a0, int a1, int a2) { return null; } // TexturedModelData.of
}
