// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BoneMealItem
public class class_1752 extends class_1792 {
    public class_1752() {}
    public static boolean method_7720(class_1799 a0, class_1937 a1, class_2338 a2) { return false; } // BoneMealItem.useOnFertilizable
}
