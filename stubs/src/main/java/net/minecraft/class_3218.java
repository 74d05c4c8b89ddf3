// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerWorld
public class class_3218 extends class_1937 implements class_5281 {
    public class_3218() {}
    /** Stand-in: a world of the server with this dimension id. */
public class_3218(net.minecraft.server.MinecraftServer server, class_2960 dimension, class_5321 key) {
    this.standinServer = server;
    standinSetDimension(dimension, key);
    standinState.standinSetDir(() -> standinDataDir(server, dimension));
}
/** Stand-in: the world's data folder as the game lays it out (world/data, world/DIM-1/data, world/DIM1/data, world/dimensions/NS/PATH/data). */
private static java.io.File standinDataDir(net.minecraft.server.MinecraftServer server, class_2960 dim) {
    java.nio.file.Path root = server.method_27050(null);
    String id = dim.toString();
    java.nio.file.Path d = id.equals("minecraft:overworld") ? root : id.equals("minecraft:the_nether") ? root.resolve("DIM-1")
            : id.equals("minecraft:the_end") ? root.resolve("DIM1") : root.resolve("dimensions").resolve(dim.method_12836()).resolve(dim.method_12832());
    return d.resolve("data").toFile();
}
    public void method_8448() { if (!method_18456().isEmpty()) standinSleep.method_33814(method_18456()); } // ServerWorld.updateSleepingPlayers (the sleeping status message is not sent in single player)
    public boolean method_14166(class_3222 a0, class_2394 a1, boolean a2, double a3, double a4, double a5, int a6, double a7, double a8, double a9, double a10) { return true; } // ServerWorld.spawnParticles
    public class_3215 method_14178() { return standinChunks; } // ServerWorld.
    public class_1297 method_14190(java.util.UUID a0) { for (class_1297 e : standinEntities()) if (e.method_5667().equals(a0)) return e; return null; } // ServerWorld.getEntity
    public int method_14199(class_2394 a0, double a1, double a2, double a3, int a4, double a5, double a6, double a7, double a8) { return method_18456().size(); } // ServerWorld.spawnParticles
    public class_26 method_17983() { return standinState; } // ServerWorld.getPersistentStateManager
    public <T extends class_1297> java.util.List<? extends T> method_18198(class_5575<class_1297, T> f, java.util.function.Predicate<? super T> p) { // ServerWorld.getEntitiesByType
    java.util.List<T> out = new java.util.ArrayList<>();
    for (class_1297 e : standinEntities()) { T t = f == null ? null : f.method_31796(e); if (t != null && !e.method_31481() && (p == null || p.test(t))) out.add(t); }
    return out;
}
    public class_4153 method_19494() { return standinPoi; } // ServerWorld.getPointOfInterestStorage
    public boolean method_19497(class_2338 a0, int a1) { return a1 <= 6 && standinPoi.standinSectionsToOccupied(a0) <= a1; } // ServerWorld.isNearOccupiedPointOfInterest
    public class_5138 method_27056() { return standinChunks.standinStructures(); } // ServerWorld.getStructureAccessor
    public Iterable<class_1297> method_27909() { return new java.util.ArrayList<>(standinEntities()); } // ServerWorld.iterateEntities
    public void method_27910(int a0, int a1, boolean a2, boolean a3) { standinSetWeather(a0, a1, a2, a3); } // ServerWorld.setWeather
    public void method_29199(long a0) { standinSetTimeOfDay(a0); } // ServerWorld.setTimeOfDay
    public boolean method_37116(long a0) { return true; } // ServerWorld.isChunkLoaded
    public java.util.List<class_3222> method_18456() { // ServerWorld.getPlayers
    java.util.List<class_3222> out = new java.util.ArrayList<>();
    for (class_1297 e : standinEntities()) if (e instanceof class_3222 p && !p.method_31481()) out.add(p);
    return out;
}
    @Override public net.minecraft.server.MinecraftServer method_8503() { return standinServer; } // WorldAccess.getServer
    @Override public class_3218 method_8410() { return this; } // ServerWorldAccess.toServerWorld
    @Override public void method_30771(class_1297 a0) { method_8649(a0); } // ServerWorldAccess.spawnEntityAndPassengers
    /** Adds the entity (Fabric API's ENTITY_LOAD follows, as when the game loads it). */
@Override public boolean method_8649(class_1297 a0) { // ModifiableWorld.spawnEntity
    if (a0 == null || standinEntities().contains(a0)) return false;
    standinAdd(a0);
    net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(a0, this);
    return true;
}
    
private net.minecraft.server.MinecraftServer standinServer;
private final class_26 standinState = new class_26();
private final class_3215 standinChunks = new class_3215(this);
private final class_4153 standinPoi = new class_4153();
/** ServerWorld.sleepManager. */
private final class_5838 standinSleep = new class_5838();
/** ServerWorld.onBlockChanged: a point of interest goes with its old block and comes with its new one. */
@Override public void method_19282(class_2338 a0, class_2680 a1, class_2680 a2) {
    java.util.Optional<class_6880<class_4158>> was = class_7477.standinTypeFor(a1), now = class_7477.standinTypeFor(a2);
    if (was.equals(now)) return;
    if (was.isPresent()) standinPoi.standinRemove(a0);
    if (now.isPresent()) standinPoi.standinAdd(a0, now.get());
}
/** ServerWorld.wakeSleepingPlayers. */
private void standinWakeSleepingPlayers() {
    standinSleep.method_33811();
    for (class_3222 p : method_18456()) if (p.method_6113()) p.method_7358(false, false);
}
/** Stand-in: a player enters this world (ServerWorld.onPlayerConnected / onPlayerTeleport / onPlayerRespawned). */
public void standinAddPlayer(class_3222 player) { method_8649(player); }
/** Stand-in: the entity leaves this world now (Fabric API's ENTITY_UNLOAD), with this reason unless it has one. */
public void standinUnload(class_1297 e, class_1297.class_5529 reason) {
    if (reason != null && !e.method_31481()) e.method_5650(reason);
    if (standinEntities().contains(e)) {
        standinRemove(e);
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
    }
}
/** The world tick (Fabric API's START/END_WORLD_TICK around it): clock, weather, entities; removed entities unload. */
public void method_18765(java.util.function.BooleanSupplier a0) { // ServerWorld.tick
    net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(this);
    // the sleep skip: enough players asleep long enough, the clock goes to the next morning (doDaylightCycle: the
    // stand-in's clock always runs) and every sleeper wakes; GameRules.PLAYERS_SLEEPING_PERCENTAGE keeps its default
    if (standinSleep.method_33812(100) && standinSleep.method_33813(100, method_18456())) {
        long l = method_8532() + 24000L;
        method_29199(l - l % 24000L);
        standinWakeSleepingPlayers();
    }
    standinTickTime();
    class_1948.standinSpawn(this); // the chunk manager's tick: natural spawning
    for (class_1297 e : new java.util.ArrayList<>(standinEntities())) {
        if (!e.method_31481() && e.method_37908() == this) {
            try {
                e.method_22862();
                e.field_6012++;
                e.method_5773();
            } catch (RuntimeException | LinkageError x) {
                net.minecraft.server.MinecraftServer.standinError("ticking " + e + " failed", x);
            }
        }
        if (e.method_31481() || e.method_37908() != this) standinUnload(e, null);
    }
    standinTickBlocks();
    net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
}
/** Stand-in: World.getLightLevel (sky light less the ambient darkness under open sky, none beneath a block; no block light). */
public int standinLightLevel(class_2338 pos) {
    return pos != null && method_8311(pos.method_10084()) ? 15 - standinAmbientDarkness() : 0;
}
/** Stand-in: World.calculateAmbientDarkness: 0 by day, 11 at midnight; rain and thunder darken it. */
public int standinAmbientDarkness() {
    double rain = 1.0 - method_8430(1f) * 5.0 / 16.0;
    double thunder = 1.0 - (method_8546() ? 1.0 : 0.0) * 5.0 / 16.0;
    double d = Math.floorMod(method_8532(), 24000L) / 24000.0 - 0.25;
    d -= Math.floor(d);
    double skyAngle = (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0;
    double f = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(skyAngle * Math.PI * 2.0)));
    return (int) ((1.0 - f * rain * thunder) * 11.0);
}
/** Stand-in: due scheduled block ticks (Block.scheduledTick), then the block entities' tickers (BlockEntityProvider.getTicker). */
@SuppressWarnings({"unchecked", "rawtypes"})
private void standinTickBlocks() {
    for (Object[] t : new java.util.ArrayList<>(standinScheduled)) {
        if ((Long) t[2] > method_8510()) continue;
        standinScheduled.remove(t);
        class_2338 pos = (class_2338) t[0];
        class_2680 state = method_8320(pos);
        try {
            if (state != null && state.method_26204() == t[1]) state.method_26204().method_9588(state, this, pos, field_9229);
        } catch (RuntimeException | LinkageError x) {
            net.minecraft.server.MinecraftServer.standinError("scheduled tick of " + state + " at " + pos + " failed", x);
        }
    }
    for (class_2586 be : new java.util.ArrayList<>(standinBlockEntities().values())) {
        if (be.standinRemoved() || be.standinType() == null) continue;
        class_2680 state = method_8320(be.method_11016());
        if (!(state.method_26204() instanceof class_2343 provider)) continue;
        try {
            class_5558 ticker = provider.method_31645(this, state, (class_2591) be.standinType());
            if (ticker != null) ticker.tick(this, be.method_11016(), state, be);
        } catch (RuntimeException | LinkageError x) {
            net.minecraft.server.MinecraftServer.standinError("ticking " + be + " failed", x);
        }
    }
}
}
