// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WorldRenderer
public class class_761 {
    public class_761() {}
    public void method_3257(class_4587 a0, org.joml.Matrix4f a1, float a2, class_4184 a3, boolean a4, Runnable a5) { // WorldRenderer.renderSky
        if (a5 != null) a5.run();
        if (a4) return;
        // Binds the sun and moon textures but draws nothing; Minecraft draws the sky, sun, moon
        // and stars.
        com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, standinSun);
        com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, standinMoonPhases);
        // nothing is drawn by the stand-in
    }
    public void method_3259(class_4587 a0, org.joml.Matrix4f a1, float a2, double a3, double a4, double a5) {  } // WorldRenderer.renderClouds
    public void method_18146(int a0, int a1, int a2, int a3, int a4, int a5) {  } // WorldRenderer.scheduleBlockRenders
    public void method_22977(class_1297 a0, double a1, double a2, double a3, float a4, class_4587 a5, class_4597 a6) { // WorldRenderer.renderEntity
        class_310 client = class_310.method_1551();
        class_898 dispatcher = client == null ? null : client.method_1561();
        if (dispatcher == null || a0 == null) return;
        float yaw = a0.method_5705(a4);
        dispatcher.method_3954(a0, a0.method_23317() - a1, a0.method_23318() - a2, a0.method_23321() - a3, yaw, a4, a5, a6, dispatcher.method_23839(a0, a4));
    }
    /**
     * Always 0 here; Minecraft packs the sky and block light at the position.
     */
    public static int method_23794(class_1920 a0, class_2338 a1) { return 0; } // WorldRenderer.getLightmapCoordinates
    
    private static final class_2960 standinSun = new class_2960("textures/environment/sun.png"); private static final class_2960 standinMoonPhases = new class_2960("textures/environment/moon_phases.png");
}
