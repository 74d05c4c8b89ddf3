// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BackgroundRenderer
public class class_758 {
    public static float field_4032;
    public static float field_4033;
    public static float field_4034;
    public class_758() {}
    public static void method_3210(class_4184 a0, float a1, class_638 a2, int a3, float a4) { // BackgroundRenderer.render
        // The colour starts from a fixed value here; Minecraft derives it from the sky, biome,
        // weather and camera submersion.
        field_4034 = 0.47058824f;
        field_4033 = 0.654902f;
        field_4032 = 1.0f;
        class_310 client = class_310.method_1551();
        class_1297 focused = client == null ? null : client.field_1719;
        if (focused instanceof class_1309 living && living.method_6059(class_1294.field_5925)) {
            float strength = class_757.method_3174(living, a1);
            float max = Math.max(field_4034, Math.max(field_4033, field_4032));
            if (max > 0.0f) {
                float scale = 1.0f / max;
                field_4034 = field_4034 * (1.0f - strength) + field_4034 * scale * strength;
                field_4033 = field_4033 * (1.0f - strength) + field_4033 * scale * strength;
                field_4032 = field_4032 * (1.0f - strength) + field_4032 * scale * strength;
            }
        }
        com.mojang.blaze3d.systems.RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0f);
    }
    public static void method_3211(class_4184 a0, class_758.class_4596 a1, float a2, boolean a3, float a4) { // BackgroundRenderer.applyFog
        float start = a1 == class_758.class_4596.field_20945 ? 0.0f : a2 * 0.75f;
        float end = a1 == class_758.class_4596.field_20945 ? a2 : a2;
        com.mojang.blaze3d.systems.RenderSystem.setShaderFogStart(start);
        com.mojang.blaze3d.systems.RenderSystem.setShaderFogEnd(end);
    }
    /**
     * Does nothing here; Minecraft moves the fog start to the float maximum.
     */
    public static void method_23792() {  } // BackgroundRenderer.clearFog
    // BackgroundRenderer.FogType
    public enum class_4596 {
        field_20945;
    }
}
