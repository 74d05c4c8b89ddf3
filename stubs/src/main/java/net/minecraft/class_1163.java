// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BiomeColors
public class class_1163 {
    public class_1163() {}
    public static int method_4962(class_1920 a0, class_2338 a1) { return 0; } // BiomeColors.getGrassColor
}
