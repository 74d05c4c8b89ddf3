// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LightmapTextureManager
public class class_765 {
    public class_765() {}
    public static int method_23687(int a0, int a1) { return 0; } // LightmapTextureManager.pack
    public static int method_24186(int a0) { return 0; } // LightmapTextureManager.getBlockLightCoordinates
    public static int method_24187(int a0) { return 0; } // LightmapTextureManager.getSkyLightCoordinates
}
