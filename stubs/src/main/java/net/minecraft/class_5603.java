// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ModelTransform
public class class_5603 {
    public static class_5603 field_27701;
    public class_5603() {}
    public static class_5603 method_32090(float a0, float a1, float a2) { return null; } // ModelTransform.pivot
    public static class_5603 method_32091(float a0, float a1, float a2, float a3, float a4, float a5) { return null; } // ModelTransform.of
}
