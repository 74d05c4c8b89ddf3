// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ColorHelper
public class class_5253 {
    public class_5253() {}
    // ColorHelper.Argb
    public static class class_5254 {
        public class_5254() {}
        public static int method_48780(float a0, int a1, int a2) { return 0; } // ColorHelper.Argb.lerp
    }
}
