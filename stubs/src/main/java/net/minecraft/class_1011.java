// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NativeImage
public class class_1011 {
    public class_1011() {}
    public class_1011(int width, int height, boolean useStb) {}
    public class_1011(Object a0, Object a1, Object a2, Object a3) {}
    public void method_4305(int a0, int a1, int a2) {  } // NativeImage.setColor
    public void method_4312(int a0, int a1, int a2, int a3, int a4, int a5, int a6, boolean a7, boolean a8) {  } // NativeImage.upload
    public void method_4316(org.lwjgl.stb.STBTTFontinfo a0, int a1, int a2, int a3, float a4, float a5, float a6, float a7, int a8, int a9) {  } // NativeImage.makeGlyphBitmapSubpixel
    
    /**
     * Ignores the stream and returns an empty image, unlike Minecraft, which decodes the PNG data.
     */
    public static class_1011 method_4309(java.io.InputStream stream) throws java.io.IOException { return new class_1011(); } // NativeImage.read
    public int method_4315(int x, int y) { return 0; } // NativeImage.getColor
    public void method_4327(int level, boolean removeAlpha) { } // NativeImage.loadFromTextureImage
    public void close() { }
    // NativeImage.Format
    public enum class_1012 {
        field_4997, field_4998;
    }
}
