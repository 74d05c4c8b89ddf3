// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RenderableGlyph
public class class_383 {
    public class_383() {}
    public void method_2030(int a0, int a1) {  } // RenderableGlyph.upload
    public int method_2031() { return 0; } // RenderableGlyph.getWidth
    public int method_2032() { return 0; } // RenderableGlyph.getHeight
    public boolean method_2033() { return false; } // RenderableGlyph.hasColor
    public float method_2035() { return (float) 0; } // RenderableGlyph.getOversample
    public float method_41712() { return (float) 0; } // RenderableGlyph.getBearingX
    public float method_41713() { return (float) 0; } // RenderableGlyph.getAscent
}
