// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Glyph
public class class_379 {
    public class_379() {}
    public float method_16799() { return (float) 0; } // Glyph.getBoldOffset
    public float method_16800() { return (float) 0; } // Glyph.getShadowOffset
    // Glyph.EmptyGlyph
    public static class class_7167 {
        public class_7167() {}
    }
}
