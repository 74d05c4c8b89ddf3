// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RenderableGlyph
public interface class_383 {
    default void method_2030(int a0, int a1) {  } // RenderableGlyph.upload
    default int method_2031() { return 0; } // RenderableGlyph.getWidth
    default int method_2032() { return 0; } // RenderableGlyph.getHeight
    default boolean method_2033() { return false; } // RenderableGlyph.hasColor
    default float method_2035() { return (float) 0; } // RenderableGlyph.getOversample
    default float method_41712() { return (float) 0; } // RenderableGlyph.getBearingX
    default float method_41713() { return (float) 0; } // RenderableGlyph.getAscent
}
