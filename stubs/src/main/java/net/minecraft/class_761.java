// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WorldRenderer
public class class_761 {
    public class_761() {}
    public void method_3257(class_4587 a0, org.joml.Matrix4f a1, float a2, class_4184 a3, boolean a4, Runnable a5) {  } // WorldRenderer.renderSky
    public void method_3259(class_4587 a0, org.joml.Matrix4f a1, float a2, double a3, double a4, double a5) {  } // WorldRenderer.renderClouds
    public void method_18146(int a0, int a1, int a2, int a3, int a4, int a5) {  } // WorldRenderer.scheduleBlockRenders
    public void method_22977(class_1297 a0, double a1, double a2, double a3, float a4, class_4587 a5, class_4597 a6) {  } // WorldRenderer.renderEntity
    public static int method_23794(class_1920 a0, class_2338 a1) { return 0; } // WorldRenderer.getLightmapCoordinates
}
