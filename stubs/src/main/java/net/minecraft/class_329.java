// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// InGameHud
public class class_329 {
    public int field_2041;
    public int field_2042;
    public class_329() {}
    public void method_1736(class_332 a0) {  } // InGameHud.renderCrosshair
    public int method_1738() { return 0; } // InGameHud.getTicks
    public class_338 method_1743() { return null; } // InGameHud.getChatHud
    public void method_1753(class_332 a0, float a1) {  } // InGameHud.render
    public void method_1758(class_2561 a0, boolean a1) { // InGameHud.setOverlayMessage
    class_310 c = class_310.method_1551();
    net.minecraft.server.MinecraftServer.standinTell(c != null && c.field_1724 != null ? c.field_1724.method_5477().getString() : "client", a0);
}
    public void method_1760(class_332 a0) {  } // InGameHud.renderStatusBars
    public boolean method_17534(class_239 a0) { return false; } // InGameHud.shouldRenderSpectatorCrosshair
    public void method_37299(class_332 a0, class_329.class_6411 a1, int a2, int a3, int a4, boolean a5, boolean a6) {  } // InGameHud.drawHeart
        public static class class_6411 {
        public class_6411() {}
    }
}
