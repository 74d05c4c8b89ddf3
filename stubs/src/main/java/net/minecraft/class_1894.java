// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FrostWalkerEnchantment
public class class_1894 {
    public class_1894() {}
    public static void method_8236(class_1309 a0, class_1937 a1, class_2338 a2, int a3) {  } // FrostWalkerEnchantment.freezeWater
}
