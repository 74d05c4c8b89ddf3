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
    // The HUD prints each action-bar message on the console, also those a mixin of setOverlayMessage takes over
    // (the player is told them either way).
    this.field_1705 = new class_329() {
        @Override public void method_1758(class_2561 m, boolean animate) {
            net.minecraft.server.MinecraftServer.standinTell(field_1724 != null ? field_1724.method_5477().getString() : "client", m);
            super.method_1758(m, animate);
        }
    };
    this.field_1690 = new class_315();
    this.field_1773 = new class_757();
    this.field_1769 = new class_761(); // the world renderer (draws nothing)
    this.field_1729 = new class_312();
    this.field_1772 = new class_327(); // the text renderer (measures and draws nothing)
    this.field_1761 = new class_636(); // the interaction manager
}
    public class_3300 method_1478() { return null; } // MinecraftClient.getResourceManager
    public class_918 method_1480() { return null; } // MinecraftClient.getItemRenderer
    public class_1144 method_1483() { return standinSounds; } // MinecraftClient.getSoundManager
    private final class_1144 standinSounds = new class_1144();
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
    private final class_1060 standinTextures = new class_1060();
    public class_1060 method_1531() { return standinTextures; } // MinecraftClient.getTextureManager
    public java.util.function.Function<class_2960, class_1058> method_1549(class_2960 a) { return x -> null; }
    public static class_310 method_1551() { return standinInstance; } // MinecraftClient.getInstance
    public class_898 method_1561() { return null; } // MinecraftClient.getEntityRenderDispatcher
    public class_634 method_1562() { return standinHandler; } // MinecraftClient.getNetworkHandler
    public class_1132 method_1576() { return null; } // MinecraftClient.getServer
    public class_1041 method_22683() { return standinWindow; } // MinecraftClient.getWindow
    private final class_4599 standinBuffers = new class_4599(); public class_4599 method_22940() { return standinBuffers; } // MinecraftClient.getBufferBuilders (draw nothing)
    @Override public Thread method_3777() { return standinThread; } // ThreadExecutor.getThread
    @Override public boolean method_18854() { return Thread.currentThread() == standinThread; } // ThreadExecutor.isOnThread
    
private static class_310 standinInstance;
private final class_1041 standinWindow = new class_1041();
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
    standinPick();
    net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
    if (this.field_1755 != null) this.field_1755.method_25393();
    else if (this.field_1724 != null) standinHandleInput();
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
        standinMoveControlled();
        if (this.field_1719 != null) this.field_1773.method_19418().method_19321(this.field_1687, this.field_1719, false, false, 1.0f);
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_WORLD_TICK.invoker().onEndTick(this.field_1687);
    }
    net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    if (this.field_1687 != null) standinKeepControlInput();
    // Stand-in: one frame of the in-game HUD per client tick (drawing nothing), so the HUD code runs.
    if (this.field_1724 != null && this.field_1687 != null) {
        try {
            this.field_1705.method_1753(new class_332(), 1.0f);
        } catch (RuntimeException | LinkageError e) {
            net.minecraft.server.MinecraftServer.standinError("drawing the HUD failed", e);
        }
        standinRenderWorld();
    }
}
/** Stand-in: the client world takes its chunks, then one frame of the world (drawing nothing) with Fabric API's WorldRenderEvents in the game's order. */
private void standinRenderWorld() {
    try {
        this.field_1687.standinSyncChunks();
    } catch (RuntimeException | LinkageError e) {
        net.minecraft.server.MinecraftServer.standinError("loading client chunks failed", e);
    }
    net.fabricmc.fabric.impl.client.rendering.WorldRenderContextImpl c = new net.fabricmc.fabric.impl.client.rendering.WorldRenderContextImpl();
    c.world = this.field_1687; c.worldRenderer = this.field_1769; c.gameRenderer = this.field_1773; c.camera = this.field_1773.method_19418();
    c.matrixStack = new class_4587(); c.tickDelta = 1.0f; c.consumers = new class_4597.class_4598(); c.frustum = new class_4604();
    try {
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.START.invoker().onStart(c);
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_SETUP.invoker().afterSetup(c);
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.BEFORE_ENTITIES.invoker().beforeEntities(c);
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(c);
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.BEFORE_DEBUG_RENDER.invoker().beforeDebugRender(c);
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(c);
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.LAST.invoker().onLast(c);
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.END.invoker().onEnd(c);
    } catch (RuntimeException | LinkageError e) {
        net.minecraft.server.MinecraftServer.standinError("rendering the world failed", e);
    }
}
/**
 * Stand-in of the client world's entity tick for the entities this client moves itself (isLogicalSideForUpdatingMovement
 * true, other than its player): their travel with their movement input, as a living entity's tickMovement runs it
 * on the side that controls it. The client's copy of such an entity is the server's object seen in the client world
 * (in it while the client asks and moves it); the movement input the client gave it last tick is its copy's own
 * (kept at the end of the tick, as the server ticks the same object in between).
 */
private void standinMoveControlled() {
    for (class_1297 e : this.field_1687.method_18112()) {
        if (e == this.field_1724 || !(e instanceof class_1309 l) || l.method_31481() || l.method_29504()) continue;
        class_1937 own = l.method_37908();
        l.standinSetWorld(this.field_1687);
        try {
            float[] in = standinControlInput.get(l);
            if (l.method_5787() && in != null) l.method_6091(new class_243(in[0], in[1], in[2]));
        } catch (RuntimeException | LinkageError ex) {
            net.minecraft.server.MinecraftServer.standinError("moving a controlled entity failed", ex);
        } finally {
            l.standinSetWorld(own);
        }
    }
}
private final java.util.Map<class_1309, float[]> standinControlInput = new java.util.WeakHashMap<>();
/** Stand-in: the movement input of each entity this client controls, as the tick left it. */
private void standinKeepControlInput() {
    standinControlInput.clear();
    for (class_1297 e : this.field_1687.method_18112()) {
        if (e == this.field_1724 || !(e instanceof class_1309 l) || l.method_31481()) continue;
        class_1937 own = l.method_37908();
        l.standinSetWorld(this.field_1687);
        try {
            if (l.method_5787()) standinControlInput.put(l, new float[] {l.field_6212, l.field_6227, l.field_6250});
        } finally {
            l.standinSetWorld(own);
        }
    }
}
/** Stand-in: joins the world as this player with this network handler. */
public void standinJoin(class_638 world, class_746 player, class_634 handler) {
    this.field_1687 = world;
    this.field_1724 = player;
    this.standinHandler = handler;
    player.field_3944 = handler;
    if (!(player.field_3913 instanceof class_743 k) || k.field_3902 != this.field_1690) player.field_3913 = new class_743(this.field_1690); // joinWorld: a keyboard input on these options
    player.standinSetWorld(world);
    this.field_1719 = player;
    world.standinSetClientPlayer(player);
}
/**
 * Stand-in of GameRenderer.updateTargetedEntity, once a tick: what the crosshair rests on from the camera entity's
 * eyes: the nearest living or other entity within 3 blocks (6 in creative) before any block, else the block within
 * 4.5 (5), else a miss.
 */
private void standinPick() {
    class_1297 cam = this.field_1719 != null ? this.field_1719 : this.field_1724;
    if (cam == null || this.field_1687 == null) { this.field_1765 = null; this.field_1692 = null; return; }
    boolean creative = this.field_1724 != null && this.field_1724.method_31549() != null && this.field_1724.method_31549().field_7477;
    double blockReach = creative ? 5.0 : 4.5, entityReach = creative ? 6.0 : 3.0;
    class_243 eye = cam.method_5836(1.0f), look = cam.method_5828(1.0f);
    class_243 end = eye.method_1019(look.method_1021(blockReach));
    class_3965 block = this.field_1687.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, cam));
    double limit = entityReach;
    if (block != null && block.method_17783() == class_239.class_240.field_1332) limit = Math.min(limit, eye.method_1022(block.method_17784()));
    class_243 far = eye.method_1019(look.method_1021(limit));
    class_3966 hit = class_1675.method_18077(this.field_1687, cam, eye, far, new class_238(eye, far).method_1014(1.0),
            e -> !e.method_7325() && e.method_5863());
    this.field_1765 = hit != null ? hit : block;
    this.field_1692 = hit != null ? hit.method_17782() : null; // targetedEntity
}
/** Stand-in of handleInputEvents (no screen open): the inventory key opens the player's inventory; the swap-hands, attack, use and drop keys. */
private void standinHandleInput() {
    while (this.field_1690.field_1822.method_1436()) {
        method_1507(new class_490(this.field_1724));
        return;
    }
    while (this.field_1690.field_1831.method_1436()) standinSwapHands();
    // Fabric API's ClientPreAttackCallback while the attack key is down, with its clicks this tick (true cancels the attack); then each click attacks the entity under the crosshair
    boolean attackCancelled = this.field_1690.field_1886.method_1434() && net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(this, this.field_1724, this.field_1690.field_1886.field_1661);
    while (this.field_1690.field_1886.method_1436()) if (!attackCancelled && this.field_1765 instanceof class_3966 hit) this.field_1761.method_2918(this.field_1724, hit.method_17782());
    while (this.field_1690.field_1904.method_1436()) standinDoItemUse();
    while (this.field_1690.field_1869.method_1436()) { // the drop key (Ctrl: the whole stack); the hand swings when something went
        if (!this.field_1724.method_7325() && this.field_1724.method_7290(class_437.method_25441())) this.field_1724.method_6104(class_1268.field_5808);
    }
}
/** Stand-in of the swap-hands key: the server swaps the main- and off-hand stacks (PlayerActionC2SPacket SWAP_ITEM_WITH_OFFHAND). */
private void standinSwapHands() {
    class_3222 sp = this.field_1724 == null ? null : this.field_1724.standinServerPlayer();
    if (sp == null || sp.method_7325()) return;
    class_1799 off = sp.method_5998(class_1268.field_5810);
    sp.method_6122(class_1268.field_5810, sp.method_5998(class_1268.field_5808));
    sp.method_6122(class_1268.field_5808, off);
    sp.method_6021();
}
/**
 * Stand-in of doItemUse for the use key: per hand, the block under the crosshair is used on the server first; else
 * the held item is used on the client (ClientPlayerInteractionManager.interactItem calls Item.use with the client's
 * world and player), then on the server as its packet would. The held stack is the server player's (the client
 * keeps no inventory of its own).
 */
private void standinDoItemUse() {
    class_3222 sp = this.field_1724.standinServerPlayer();
    if (sp == null) return;
    for (class_1268 hand : class_1268.values()) {
        class_1799 stack = sp.method_5998(hand);
        if (this.field_1765 instanceof class_3965 block && block.method_17783() == class_239.class_240.field_1332) {
            class_1269 r = sp.field_13974.method_14262(sp, sp.method_37908(), stack, hand, block);
            if (r != null && r != class_1269.field_5811) return;
        }
        if (stack == null || stack.method_7960() || sp.method_7357().method_7904(stack.method_7909())) continue; // an item cooling down is not used (the server player's cooldowns)
        class_1271<class_1799> client = stack.method_7909().method_7836(this.field_1687, this.field_1724, hand);
        class_1269 r = sp.field_13974.method_14256(sp, sp.method_37908(), stack, hand);
        if ((client != null && client.method_5467() != class_1269.field_5811) || (r != null && r != class_1269.field_5811)) return;
    }
}
public void standinSetThread(Thread t) { this.standinThread = t; }
}
