// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DefaultSkinHelper
public class class_1068 {
    public class_1068() {}
    public static class_2960 method_4649() { return null; } // DefaultSkinHelper.getTexture
}
