// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MathHelper
public class class_3532 {
    public class_3532() {}
    public static int method_15357(double a0) { return (int) Math.floor(a0); } // MathHelper.floor
    /**
     * The game reads sine and cosine from a lookup table, giving slightly coarser values. This
     * stub calls Math directly and gives exact results.
     */
    public static float method_15362(float a0) { return (float) Math.cos(a0); } // MathHelper.cos
    public static float method_15363(float a0, float a1, float a2) { return a0 < a1 ? a1 : Math.min(a0, a2); } // MathHelper.clamp
    public static int method_15369(float a0, float a1, float a2) { return java.awt.Color.HSBtoRGB(a0, a1, a2) & 0xFFFFFF; } // MathHelper.hsvToRgb
    public static float method_15374(float a0) { return (float) Math.sin(a0); } // MathHelper.sin
    public static float method_15379(float a0) { return Math.abs(a0); } // MathHelper.abs
    public static int method_15384(double a0) { return (int) Math.ceil(a0); } // MathHelper.ceil
    public static int method_15386(float a0) { return (int) Math.ceil(a0); } // MathHelper.ceil
    public static float method_15388(float a0, float a1, float a2) { float d = method_15393(a1 - a0); return a0 + Math.max(-Math.abs(a2), Math.min(Math.abs(a2), d)); } // MathHelper.stepUnwrappedAngleTowards
    public static float method_15393(float a0) { float f = a0 % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; } // MathHelper.wrapDegrees
    public static int method_15395(class_5819 a0, int a1, int a2) { return a1 >= a2 ? a1 : a0.method_43048(a2 - a1 + 1) + a1; } // MathHelper.nextInt
    public static float method_16439(float a0, float a1, float a2) { return a1 + a0 * (a2 - a1); } // MathHelper.lerp
    public static float method_17821(float a0, float a1, float a2) { return a1 + a0 * method_15393(a2 - a1); } // MathHelper.lerpAngleDegrees
}
