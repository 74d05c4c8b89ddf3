// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Font
public interface class_390 extends AutoCloseable {
    default class_379 method_2040(int a0) { return null; } // Font.getGlyph
    default it.unimi.dsi.fastutil.ints.IntSet method_27442() { return null; } // Font.getProvidedGlyphs
    default void close() {}
}
