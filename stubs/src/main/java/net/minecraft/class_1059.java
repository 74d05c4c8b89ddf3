// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpriteAtlasTexture
public class class_1059 extends class_1044 {
    public static class_2960 field_5275;
    public class_1059() {}
}
