// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Potions
public class class_1847 {
    public static class_1842 field_8991;
    public class_1847() {}
}
