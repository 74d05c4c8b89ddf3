// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityDimensions
public class class_4048 {
    public class_4048() {}
    public static class_4048 method_18384(float a0, float a1) { return null; } // EntityDimensions.changing
    public static class_4048 method_18385(float a0, float a1) { return null; } // EntityDimensions.fixed
    public class_238 method_30231(double a0, double a1, double a2) { return null; } // EntityDimensions.getBoxAt
    public class_238 method_30757(class_243 a0) { return null; } // EntityDimensions.getBoxAt
}
