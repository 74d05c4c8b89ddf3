// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MinecraftClient
public class class_310 extends class_1255<Runnable> {
    public class_638 field_1687;
    public class_315 field_1690;
    public class_1297 field_1692;
    public static boolean field_1703;
    public class_329 field_1705;
    public class_378 field_1708;
    public class_702 field_1713;
    public class_1297 field_1719;
    public class_746 field_1724;
    public class_312 field_1729;
    public static class_2960 field_1740;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public class_761 field_1769;
    public class_327 field_1772;
    public class_757 field_1773;
    public class_327 field_39924;
    public class_310() {}
    public class_3300 method_1478() { return null; } // MinecraftClient.getResourceManager
    public class_918 method_1480() { return null; } // MinecraftClient.getItemRenderer
    public class_1144 method_1483() { return null; } // MinecraftClient.getSoundManager
    public float method_1488() { return (float) 0; } // MinecraftClient.getTickDelta
    public boolean method_1493() { return false; } // MinecraftClient.isPaused
    public static boolean method_1498() { return false; } // MinecraftClient.isHudEnabled
    public void method_1504(class_1297 a0) {  } // MinecraftClient.setCameraEntity
    public void method_1507(class_437 a0) {  } // MinecraftClient.setScreen
    public class_1060 method_1531() { return null; } // MinecraftClient.getTextureManager
    public java.util.function.Function<class_2960, class_1058> method_1549(class_2960 a) { return x -> null; }
    public static class_310 method_1551() { return null; } // MinecraftClient.getInstance
    public class_898 method_1561() { return null; } // MinecraftClient.getEntityRenderDispatcher
    public class_634 method_1562() { return null; } // MinecraftClient.getNetworkHandler
    public class_1132 method_1576() { return null; } // MinecraftClient.getServer
    public class_1041 method_22683() { return null; } // MinecraftClient.getWindow
    public class_4599 method_22940() { return null; } // MinecraftClient.getBufferBuilders
}
