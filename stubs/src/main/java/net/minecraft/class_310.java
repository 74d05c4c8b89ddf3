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
    public class_310() {
    standinInstance = this;
    this.field_1705 = new class_329();
}
    public class_3300 method_1478() { return null; } // MinecraftClient.getResourceManager
    public class_918 method_1480() { return null; } // MinecraftClient.getItemRenderer
    public class_1144 method_1483() { return null; } // MinecraftClient.getSoundManager
    public float method_1488() { return 1.0f; } // MinecraftClient.getTickDelta
    public boolean method_1493() { return false; } // MinecraftClient.isPaused
    public static boolean method_1498() { return true; } // MinecraftClient.isHudEnabled
    public void method_1504(class_1297 a0) { standinCamera = a0; this.field_1719 = a0; } // MinecraftClient.setCameraEntity
    /** Opens the screen: the old one is removed; the new one gets the client and size, then init (Fabric API's BEFORE/AFTER_INIT around). */
public void method_1507(class_437 a0) { // MinecraftClient.setScreen
    class_437 old = this.field_1755;
    if (old != null && old != a0) old.method_25432();
    this.field_1755 = a0;
    if (a0 == null) return;
    a0.field_22787 = this;
    a0.field_22793 = this.field_1772;
    a0.field_22789 = 427;
    a0.field_22790 = 240;
    a0.field_22786.clear();
    a0.field_33816.clear();
    a0.field_33815.clear();
    net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.BEFORE_INIT.invoker().beforeInit(this, a0, 427, 240);
    net.minecraft.server.MinecraftServer.standinPrint("[screen] " + standinScreenName(a0));
    a0.method_25426();
    net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.invoker().afterInit(this, a0, 427, 240);
}
    public class_1060 method_1531() { return null; } // MinecraftClient.getTextureManager
    public java.util.function.Function<class_2960, class_1058> method_1549(class_2960 a) { return x -> null; }
    public static class_310 method_1551() { return standinInstance; } // MinecraftClient.getInstance
    public class_898 method_1561() { return null; } // MinecraftClient.getEntityRenderDispatcher
    public class_634 method_1562() { return standinHandler; } // MinecraftClient.getNetworkHandler
    public class_1132 method_1576() { return null; } // MinecraftClient.getServer
    public class_1041 method_22683() { return null; } // MinecraftClient.getWindow
    public class_4599 method_22940() { return null; } // MinecraftClient.getBufferBuilders
    @Override public Thread method_3777() { return standinThread; } // ThreadExecutor.getThread
    @Override public boolean method_18854() { return Thread.currentThread() == standinThread; } // ThreadExecutor.isOnThread
    
private static class_310 standinInstance;
private class_634 standinHandler;
private class_1297 standinCamera;
private Thread standinThread = Thread.currentThread();
/** Stand-in: a screen's name on the console (its class, or the class it extends when anonymous). */
public static String standinScreenName(Object screen) {
    Class<?> c = screen.getClass();
    while (c.getSimpleName().isEmpty() && c.getSuperclass() != null) c = c.getSuperclass();
    return c.getSimpleName();
}
/** The client tick (Fabric API's START/END_CLIENT_TICK and the world tick events): screen, world clock, the client's own player. */
public void method_1574() { // MinecraftClient.tick
    net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
    if (this.field_1755 != null) this.field_1755.method_25393();
    if (this.field_1687 != null) {
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.START_WORLD_TICK.invoker().onStartTick(this.field_1687);
        this.field_1687.standinTickTime();
        if (this.field_1724 != null) {
            try {
                this.field_1724.method_22862();
                this.field_1724.field_6012++;
                this.field_1724.method_5773();
            } catch (RuntimeException | LinkageError e) {
                net.minecraft.server.MinecraftServer.standinError("ticking the client player failed", e);
            }
        }
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_WORLD_TICK.invoker().onEndTick(this.field_1687);
    }
    net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
}
/** Stand-in: joins the world as this player with this network handler. */
public void standinJoin(class_638 world, class_746 player, class_634 handler) {
    this.field_1687 = world;
    this.field_1724 = player;
    this.standinHandler = handler;
    player.field_3944 = handler;
    this.field_1719 = player;
    world.standinSetClientPlayer(player);
}
public void standinSetThread(Thread t) { this.standinThread = t; }
}
