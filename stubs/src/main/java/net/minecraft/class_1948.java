// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; natural spawning as the game's SpawnHelper does it, each server world tick: per chunk near players, per spawn group below its mob cap, packs of the entries getSpawnEntries gives, placed where the spawn restrictions allow. The stand-in's flat overworld holds the plains monsters as its only spawn list (no animals, bats or water mobs), so only monsters spawn, and only off peaceful.
package net.minecraft;

// SpawnHelper
public class class_1948 {
    public class_1948() {}
    /** SpawnHelper.getSpawnEntries: the spawn list of the biome at the position for the group. */
    private static class_6012 method_29950(class_3218 a0, class_5138 a1, class_2794 a2, class_1311 a3, class_2338 a4, class_6880 a5) { // SpawnHelper.getSpawnEntries
        return class_6012.method_34988(standinBiomeEntries(a0, a3));
    }
    /** The plains' monsters (SpawnSettings of the overworld's flat world); nothing in other worlds or groups. */
    private static java.util.List<class_5483.class_1964> standinBiomeEntries(class_3218 world, class_1311 group) {
        if (group != class_1311.field_6302 || !"minecraft:overworld".equals(String.valueOf(world.standinDimension()))) return java.util.List.of();
        if (standinPlains != null) return standinPlains;
        java.util.List<class_5483.class_1964> out = new java.util.ArrayList<>();
        Object[][] plains = {{class_1299.field_6079, 100, 4, 4}, {class_1299.field_6051, 95, 4, 4}, {class_1299.field_6054, 5, 1, 1},
                {class_1299.field_6137, 100, 4, 4}, {class_1299.field_6046, 100, 4, 4}, {class_1299.field_6069, 100, 4, 4},
                {class_1299.field_6091, 10, 1, 4}, {class_1299.field_6145, 5, 1, 1}};
        for (Object[] e : plains) if (e[0] != null) out.add(new class_5483.class_1964(e[0], e[1], e[2], e[3]));
        return standinPlains = java.util.List.copyOf(out);
    }
    private static java.util.List<class_5483.class_1964> standinPlains;
    /** SpawnGroup capacity (mobs per 289 spawning chunks). */
    private static int standinCapacity(class_1311 group) {
        return group == class_1311.field_6302 ? 70 : group == class_1311.field_6294 ? 10 : group == class_1311.field_6303 ? 15 : 0;
    }
    /** ServerChunkManager.tickChunks: with the doMobSpawning rule, each chunk whose centre lies within 128 blocks of a player
     *  (spectators aside) gets a spawn try per group that may spawn (monsters off peaceful, animals every 400 ticks) and is below
     *  its cap. A group with an empty spawn list is passed over before any roll. */
    public static void standinSpawn(class_3218 world) {
        if (!world.method_8450().method_8355(class_1928.standinDoMobSpawning)) return;
        boolean spawnMonsters = world.method_8407() != class_1267.field_5801;
        boolean rare = world.method_8510() % 400L == 0L;
        java.util.List<class_1311> groups = new java.util.ArrayList<>();
        for (class_1311 g : class_1311.values()) {
            boolean peaceful = g == class_1311.field_6294 || g == class_1311.field_6303;
            if (standinCapacity(g) <= 0 || (!spawnMonsters && !peaceful) || (!rare && g == class_1311.field_6294)) continue;
            if (!standinBiomeEntries(world, g).isEmpty()) groups.add(g);
        }
        if (groups.isEmpty()) return;
        java.util.List<class_3222> players = new java.util.ArrayList<>();
        for (class_3222 p : world.method_18456()) if (!p.method_7325()) players.add(p);
        java.util.Set<Long> chunks = new java.util.LinkedHashSet<>();
        for (class_3222 p : players) {
            int cx = (int) Math.floor(p.method_23317()) >> 4, cz = (int) Math.floor(p.method_23321()) >> 4;
            for (int x = cx - 8; x <= cx + 8; x++) for (int z = cz - 8; z <= cz + 8; z++) {
                double dx = x * 16 + 8 - p.method_23317(), dz = z * 16 + 8 - p.method_23321();
                if (dx * dx + dz * dz < 16384.0) chunks.add(((long) x << 32) | (z & 0xFFFFFFFFL));
            }
        }
        java.util.Map<class_1311, Integer> counts = new java.util.HashMap<>();
        for (class_1297 e : world.standinEntities()) {
            if (!(e instanceof class_1308) || e.method_31481() || e.method_5864() == null) continue;
            counts.merge(e.method_5864().method_5891(), 1, Integer::sum);
        }
        java.util.Map<Long, Integer> tops = null;
        for (long c : chunks) {
            for (class_1311 g : groups) {
                if (counts.getOrDefault(g, 0) >= standinCapacity(g) * chunks.size() / 289) continue;
                if (tops == null) tops = standinColumnTops(world);
                int n = standinSpawnInChunk(world, g, (int) (c >> 32), (int) c, players, tops);
                if (n > 0) counts.merge(g, n, Integer::sum);
            }
        }
    }
    /** The top block of each column with placed blocks (the WORLD_SURFACE heightmap), once per pass. */
    private static java.util.Map<Long, Integer> standinColumnTops(class_3218 world) {
        java.util.Map<Long, Integer> tops = new java.util.HashMap<>();
        for (java.util.Map.Entry<Long, class_2680> e : world.standinBlocks().entrySet()) {
            if (e.getValue() == null || e.getValue().method_26215()) continue;
            long k = e.getKey();
            tops.merge(k >> 12, (int) (k << 52 >> 52), Math::max);
        }
        return tops;
    }
    /** SpawnHelper.spawnEntitiesInChunk: a random spot of the chunk up to its surface; from there up to three packs, each of a
     *  spawn entry drawn from getSpawnEntries, wandering a little per mob; returns how many mobs spawned. */
    private static int standinSpawnInChunk(class_3218 world, class_1311 group, int chunkX, int chunkZ, java.util.List<class_3222> players, java.util.Map<Long, Integer> tops) {
        class_5819 random = world.field_9229;
        int x0 = chunkX * 16 + random.method_43048(16), z0 = chunkZ * 16 + random.method_43048(16);
        int ground = world.standinGround(new class_2338(x0, world.method_43126().method_10264() - 1, z0)) != null ? world.method_43126().method_10264() : world.method_31607();
        Integer placed = tops.get(class_1937.standinKey(new class_2338(x0, 0, z0)) >> 12);
        int top = Math.max(ground, placed == null ? world.method_31607() : placed + 1) + 1;
        int y = class_3532.method_15395(random, world.method_31607(), top);
        if (y < world.method_31607() + 1) return 0;
        class_2680 start = world.method_8320(new class_2338(x0, y, z0));
        if (start != null && start.method_51367()) return 0;
        int spawned = 0;
        for (int pack = 0; pack < 3; pack++) {
            int x = x0, z = z0;
            class_5483.class_1964 entry = null;
            int size = (int) Math.ceil(random.method_43057() * 4f);
            for (int r = 0; r < size; r++) {
                x += random.method_43048(6) - random.method_43048(6);
                z += random.method_43048(6) - random.method_43048(6);
                class_2338 pos = new class_2338(x, y, z);
                double px = x + 0.5, pz = z + 0.5;
                double sq = Double.MAX_VALUE;
                for (class_3222 p : players) sq = Math.min(sq, p.method_5649(px, y, pz));
                if (sq == Double.MAX_VALUE) break;
                class_2338 spawn = world.method_43126();
                double sx = spawn.method_10263() + 0.5 - px, sy = spawn.method_10264() + 0.5 - y, sz = spawn.method_10260() + 0.5 - pz;
                if (sq <= 576.0 || sx * sx + sy * sy + sz * sz < 576.0) continue; // not next to a player or the world spawn
                if (entry == null) {
                    java.util.Optional<class_5483.class_1964> drawn = method_29950(world, world.method_27056(), null, group, pos, null).standinPick(random);
                    if (drawn.isEmpty()) break;
                    entry = drawn.get();
                    size = entry.standinMinGroupSize + random.method_43048(1 + entry.standinMaxGroupSize - entry.standinMinGroupSize);
                }
                if (!standinCanSpawn(world, group, entry, pos, sq)) continue;
                class_1297 made = entry.field_9389.method_5883(world);
                if (!(made instanceof class_1308 mob)) return spawned;
                mob.method_5808(px, y, pz, random.method_43057() * 360f, 0f);
                if (sq > 16384.0 || !mob.method_5979(world, class_3730.field_16459)) continue;
                mob.method_5943(world, world.method_8404(pos), class_3730.field_16459, null, null);
                world.method_30771(mob);
                spawned++;
                if (spawned >= mob.method_5945()) return spawned;
            }
        }
        return spawned;
    }
    /** SpawnHelper.canSpawn: within despawn range, still on the position's spawn list, allowed by the type's spawn restriction,
     *  room for the mob, and (on the ground) a solid block below with the mob's two blocks free. */
    private static boolean standinCanSpawn(class_3218 world, class_1311 group, class_5483.class_1964 entry, class_2338 pos, double sq) {
        class_1299<?> type = entry.field_9389;
        if (sq > 16384.0) return false;
        if (!method_29950(world, world.method_27056(), null, group, pos, null).method_34994().contains(entry)) return false;
        if (class_1317.standinLocation(type) == class_1317.class_1319.field_6317) {
            class_2680 below = world.method_8320(pos.method_10074());
            if (below == null || !below.method_51367()) return false;
            for (class_2338 p : new class_2338[] {pos, pos.method_10084()}) {
                class_2680 s = world.method_8320(p);
                if (s != null && s.method_51367()) return false;
            }
        }
        if (!class_1317.standinCanSpawn(type, world, class_3730.field_16459, pos, world.field_9229)) return false;
        return world.method_18026(type.method_17683(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5));
    }
}
