// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BackgroundRenderer
public class class_758 {
    public static float field_4032;
    public static float field_4033;
    public static float field_4034;
    public class_758() {}
    public void method_3210(class_4184 a0, float a1, class_638 a2, int a3, float a4) {  } // BackgroundRenderer.render
    public void method_3211(class_4184 a0, class_758.class_4596 a1, float a2, boolean a3, float a4) {  } // BackgroundRenderer.applyFog
    public static void method_23792() {  } // BackgroundRenderer.clearFog
    // BackgroundRenderer.FogType
    public enum class_4596 {
        field_20945;
    }
}
