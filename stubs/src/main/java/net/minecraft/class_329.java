// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// InGameHud
public class class_329 {
    public int field_2041;
    public int field_2042;
    public class_329() {}
    public void method_1736(class_332 a0) { // InGameHud.renderCrosshair
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (player == null) return;
        float progress = player.method_7261(0.0f);
        boolean ready = false;
        if (client.field_1692 instanceof class_1309 && progress >= 1.0f) ready = player.method_7279() > 5.0f;
        // the crosshair is not drawn by the stand-in
    }
    public int method_1738() { return 0; } // InGameHud.getTicks
    private final class_338 standinChat = new class_338(); // the one chat HUD (prints each added message on the console)
    public class_338 method_1743() { return standinChat; } // InGameHud.getChatHud
    public void method_1753(class_332 a0, float a1) { // InGameHud.render
        if (a0 == null) return;
        this.method_1736(a0);
        this.method_1760(a0);
        class_338 chat = this.method_1743();
        if (chat != null) chat.method_1805(a0, this.method_1738(), 0, 0);
        net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT.invoker().onHudRender(a0, a1); // Fabric API: after the vanilla HUD
    }
    /** InGameHud.setOverlayMessage (the client's HUD prints each overlay message on the console before this runs; see class_310). */
    public void method_1758(class_2561 a0, boolean a1) { // InGameHud.setOverlayMessage
    this.standinOverlay = a0;
}
    private class_2561 standinOverlay;
    public void method_1760(class_332 a0) { // InGameHud.renderStatusBars
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (player == null || a0 == null) return;
        class_1702 hunger = player.method_7344();
        int food = hunger == null ? 0 : hunger.method_7586();
        int right = a0.method_51421() / 2 + 91;
        int top = a0.method_51443() - 39;
        for (int i = 0; i < 10; ++i) {
            int x = right - i * 8 - 9;
            a0.method_25302(standinIcons, x, top, 16, 27, 9, 9);
            if (i * 2 + 1 < food) a0.method_25302(standinIcons, x, top, 52, 27, 9, 9);
            if (i * 2 + 1 == food) a0.method_25302(standinIcons, x, top, 61, 27, 9, 9);
        }
    }
    public boolean method_17534(class_239 a0) { return false; } // InGameHud.shouldRenderSpectatorCrosshair
    public void method_37299(class_332 a0, class_329.class_6411 a1, int a2, int a3, int a4, boolean a5, boolean a6) { // InGameHud.drawHeart
        if (a0 == null || a1 == null) return;
        a0.method_25302(standinIcons, a2, a3, 16 + a1.ordinal() * 18 + (a5 ? 9 : 0), a4, 9, 9);
    }
    
    private static final class_2960 standinIcons = new class_2960("textures/gui/icons.png");
        public enum class_6411 {
        ;
    }
}
