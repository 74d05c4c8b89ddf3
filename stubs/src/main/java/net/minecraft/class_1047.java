// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MissingSprite
public class class_1047 {
    public class_1047() {}
    public static class_2960 method_4539() { return null; } // MissingSprite.getMissingSpriteId
}
