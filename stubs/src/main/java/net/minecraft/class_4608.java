// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// OverlayTexture
public class class_4608 {
    public static int field_21444;
    public class_4608() {}
    public static int method_23210(float a0) { return 0; } // OverlayTexture.getU
    public static int method_23212(boolean a0) { return 0; } // OverlayTexture.getV
    public static int method_23625(int a0, int a1) { return 0; } // OverlayTexture.packUv
}
