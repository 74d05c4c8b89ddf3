// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CharacterVisitor
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
