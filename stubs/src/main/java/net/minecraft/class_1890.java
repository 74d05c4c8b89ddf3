// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EnchantmentHelper
public class class_1890 {
    public class_1890() {}
    public static void method_8214(java.util.Map<class_1887, Integer> m, class_1799 s) {}
    public static boolean method_8221(class_1799 a0) { return false; } // EnchantmentHelper.hasVanishingCurse
    public static java.util.Map<class_1887, Integer> method_8222(class_1799 s) { return new java.util.LinkedHashMap<>(); }
    public static float method_42304(class_1309 a0) { return (float) 0; } // EnchantmentHelper.getSwiftSneakSpeedBoost
}
