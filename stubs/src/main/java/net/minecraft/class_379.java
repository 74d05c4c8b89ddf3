// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Glyph
public interface class_379 {
    default float method_16799() { return (float) 0; } // Glyph.getBoldOffset
    default float method_16800() { return (float) 0; } // Glyph.getShadowOffset
    float getAdvance(); class_382 bake(java.util.function.Function<class_383, class_382> bake);
    // Glyph.EmptyGlyph
    public interface class_7167 extends class_379 {
        default class_382 bake(java.util.function.Function<class_383, class_382> bake) { return null; }
    }
}
