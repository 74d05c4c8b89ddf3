// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GlyphRenderer
public class class_382 {
    public class_382() {}
    // GlyphRenderer.Rectangle
    public static class class_328 {
        public class_328() {}
        public class_328(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8) {}
    }
}
