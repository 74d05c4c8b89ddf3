// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TexturedRenderLayers
public class class_4722 {
    public class_4722() {}
    public static class_1921 method_29382() { return null; } // TexturedRenderLayers.getItemEntityTranslucentCull
}
