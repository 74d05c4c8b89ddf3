// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MathHelper
public class class_3532 {
    public class_3532() {}
    public static int method_15357(double a0) { return 0; } // MathHelper.floor
    public static float method_15362(float a0) { return (float) 0; } // MathHelper.cos
    public static float method_15363(float a0, float a1, float a2) { return (float) 0; } // MathHelper.clamp
    public static int method_15369(float a0, float a1, float a2) { return 0; } // MathHelper.hsvToRgb
    public static float method_15374(float a0) { return (float) 0; } // MathHelper.sin
    public static float method_15379(float a0) { return (float) 0; } // MathHelper.abs
    public static int method_15384(double a0) { return 0; } // MathHelper.ceil
    public static int method_15386(float a0) { return 0; } // MathHelper.ceil
    public static float method_15388(float a0, float a1, float a2) { return (float) 0; } // MathHelper.stepUnwrappedAngleTowards
    public static float method_15393(float a0) { return (float) 0; } // MathHelper.wrapDegrees
    public static int method_15395(class_5819 a0, int a1, int a2) { return 0; } // MathHelper.nextInt
    public static float method_16439(float a0, float a1, float a2) { return (float) 0; } // MathHelper.lerp
    public static float method_17821(float a0, float a1, float a2) { return (float) 0; } // MathHelper.lerpAngleDegrees
}
