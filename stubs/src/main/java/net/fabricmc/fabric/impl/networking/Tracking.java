// Stand-in of Fabric API's player lookup internals: player lists by world/distance, and a tracker that fires EntityTrackingEvents.
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Tracking {
    private Tracking() {}

    /** Horizontal distance (blocks) within which a player tracks an entity (vanilla: type range, capped by view distance). */
    private static volatile double trackingRange = 128.0;
    /** View distance in chunks for chunk tracking. */
    private static volatile int viewDistance = 10;
    /** Replaces the whole entity-tracking rule when set. */
    private static volatile Function<class_1297, Collection<class_3222>> resolver;

    /** Entity -> players that tracked it at the last update (for START/STOP_TRACKING). */
    private static final Map<class_1297, Set<class_3222>> tracked = new IdentityHashMap<>();

    // ---- settings (host) ---------------------------------------------------------------

    public static void setTrackingRange(double blocks) { trackingRange = blocks; }

    public static double getTrackingRange() { return trackingRange; }

    public static void setViewDistance(int chunks) { viewDistance = chunks; }

    public static int getViewDistance() { return viewDistance; }

    /** Host override of PlayerLookup.tracking(entity) (null: the distance rule). */
    public static void setResolver(Function<class_1297, Collection<class_3222>> r) { resolver = r; }

    // ---- lookups -----------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public static Collection<class_3222> all(MinecraftServer server) {
        if (server == null) server = PayloadWire.getServer();
        if (server == null || server.method_3760() == null) return new ArrayList<>();
        List<?> list = server.method_3760().method_14571();
        List<class_3222> out = new ArrayList<>();
        if (list != null) for (Object o : list) if (o instanceof class_3222 p) out.add(p);
        return out;
    }

    public static Collection<class_3222> inWorld(class_1937 world) {
        List<class_3222> out = new ArrayList<>();
        if (world == null) return out;
        for (class_3222 p : all(PayloadWire.getServer())) if (p.method_37908() == world) out.add(p);
        return out;
    }

    public static Collection<class_3222> trackingEntity(class_1297 entity) {
        Function<class_1297, Collection<class_3222>> r = resolver;
        if (r != null) return new ArrayList<>(r.apply(entity));
        List<class_3222> out = new ArrayList<>();
        if (entity == null) return out;
        class_1937 world = entity.method_37908();
        if (world == null) return out;
        MinecraftServer server = entity.method_5682();
        double range = trackingRange;
        for (class_3222 p : all(server)) {
            if (p == entity || p.method_37908() != world) continue;
            double dx = p.method_23317() - entity.method_23317();
            double dz = p.method_23321() - entity.method_23321();
            if (dx * dx + dz * dz <= range * range) out.add(p);
        }
        return out;
    }

    public static Collection<class_3222> trackingChunk(class_3218 world, int chunkX, int chunkZ) {
        List<class_3222> out = new ArrayList<>();
        int view = viewDistance;
        for (class_3222 p : inWorld(world)) {
            int px = ((int) Math.floor(p.method_23317())) >> 4;
            int pz = ((int) Math.floor(p.method_23321())) >> 4;
            if (Math.abs(px - chunkX) <= view && Math.abs(pz - chunkZ) <= view) out.add(p);
        }
        return out;
    }

    public static Collection<class_3222> around(class_3218 world, double x, double y, double z, double radius) {
        List<class_3222> out = new ArrayList<>();
        for (class_3222 p : inWorld(world)) {
            double dx = p.method_23317() - x, dy = p.method_23318() - y, dz = p.method_23321() - z;
            if (dx * dx + dy * dy + dz * dz <= radius * radius) out.add(p);
        }
        return out;
    }

    // ---- tracker (host) ----------------------------------------------------------------

    /**
     * Host: call once per server tick with every entity in the server's worlds (players included). Compares who
     * tracks each entity now with the last call and invokes EntityTrackingEvents.STOP_TRACKING for players that
     * lost it (and for all trackers of entities no longer given), then START_TRACKING for players that gained it.
     */
    public static void update(Iterable<? extends class_1297> entities) {
        Map<class_1297, Set<class_3222>> now = new IdentityHashMap<>();
        for (class_1297 e : entities) now.put(e, new LinkedHashSet<>(trackingEntity(e)));
        List<Runnable> stops = new ArrayList<>(), starts = new ArrayList<>();
        synchronized (tracked) {
            for (Map.Entry<class_1297, Set<class_3222>> old : tracked.entrySet()) {
                Set<class_3222> current = now.getOrDefault(old.getKey(), Collections.emptySet());
                for (class_3222 p : old.getValue())
                    if (!current.contains(p)) stops.add(() -> EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(old.getKey(), p));
            }
            for (Map.Entry<class_1297, Set<class_3222>> cur : now.entrySet()) {
                Set<class_3222> before = tracked.getOrDefault(cur.getKey(), Collections.emptySet());
                for (class_3222 p : cur.getValue())
                    if (!before.contains(p)) starts.add(() -> EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(cur.getKey(), p));
            }
            tracked.clear();
            tracked.putAll(now);
        }
        stops.forEach(Runnable::run);
        starts.forEach(Runnable::run);
    }

    /** Host: forget tracking state (e.g. when the server stops). */
    public static void clear() {
        synchronized (tracked) { tracked.clear(); }
    }

    /** Players that tracked the entity at the last update. */
    public static Set<class_3222> trackedAtLastUpdate(class_1297 entity) {
        synchronized (tracked) {
            Set<class_3222> s = tracked.get(entity);
            return s == null ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(s));
        }
    }
}
