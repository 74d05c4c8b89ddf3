// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// OrderedText
public interface class_5481 {
    static class_5481 method_30742(class_5481 a0, class_5481 a1) { return null; } // OrderedText.concat
    default boolean accept(class_5224 visitor) { return true; }
}
