// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GrassColors
public class class_1933 {
    public class_1933() {}
    public static int method_8377(double a0, double a1) { return 0; } // GrassColors.getColor
}
