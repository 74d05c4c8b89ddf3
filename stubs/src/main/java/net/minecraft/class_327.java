// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TextRenderer
public class class_327 {
    public class_327() {}
    public class_327(java.util.function.Function<class_2960, class_377> fonts, boolean validateAdvance) {}
    public class_5348 method_1714(class_5348 a0, int a1) { return null; } // TextRenderer.trimToWidth
    /**
     * Always 0 here, so every string measures zero wide; the game returns its width in pixels.
     */
    public float method_1724(String a0, float a1, float a2, int a3, boolean a4, org.joml.Matrix4f a5, class_4597 a6, class_327.class_6415 a7, int a8, int a9) { return (float) 0; } // TextRenderer.drawLayer
    public int method_1727(String a0) { return 0; } // TextRenderer.getWidth
    /** TextRenderer.wrapLines: the stand-in measures no text, so the text stays one line. */
    public java.util.List<class_5481> method_1728(class_5348 t, int w) { return new java.util.ArrayList<>(java.util.List.of(t instanceof class_2561 c ? c.method_30937() : new class_5481() {})); }
    public String method_27523(String a0, int a1) { return null; } // TextRenderer.trimToWidth
    public int method_27525(class_5348 a0) { return 0; } // TextRenderer.getWidth
    public class_377 method_27526(class_2960 a0) { return null; } // TextRenderer.getFontStorage
    public float method_27530(class_5481 a0, float a1, float a2, int a3, boolean a4, org.joml.Matrix4f a5, class_4597 a6, class_327.class_6415 a7, int a8, int a9) { return (float) 0; } // TextRenderer.drawLayer
    public int method_30880(class_5481 a0) { return 0; } // TextRenderer.getWidth
    // TextRenderer.Drawer
    public static class class_5232 implements class_5224 {
        public boolean field_24241;
        public float field_24246;
        public float field_24250;
        public float field_24251;
        public class_5232() {}
        public void method_27532(class_382.class_328 a0) {  } // TextRenderer.Drawer.addRectangle
        
    @Override public boolean accept(int index, class_2583 style, int codePoint) { // TextRenderer.Drawer.accept
            // Each code point moves this field on by a flat 6, whatever its glyph or style, and
            // nothing is drawn; the game uses each glyph's own advance.
            this.field_24250 += 6.0f;
            return true;
        }
    }
    // TextRenderer.TextLayerType
    public enum class_6415 {
        ;
    }
}
