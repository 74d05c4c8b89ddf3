// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerChunkManager
public class class_3215 extends class_2802 {
    public class_3898 field_17254 = new class_3898();
    public class_3215() {}
    /** Stand-in: the chunk manager of this world. */
    public class_3215(class_3218 world) { this.standinWorld = world; }
    private class_3218 standinWorld;
    /** Stand-in: the chunks made so far; every chunk counts as loaded and is made when first asked for. */
    private final java.util.Map<Long, class_2818> standinMade = new java.util.LinkedHashMap<>();
    private final class_5138 standinStructures = new class_5138(this);
    /** Stand-in: this world's structure accessor (ServerWorld.getStructureAccessor). */
    public class_5138 standinStructures() { return standinStructures; }
    public java.util.Collection<class_2818> standinChunks() { return standinMade.values(); }
    /** Stand-in: the chunk at x, z; a new one gets the structure starts its position holds, placed into the world at once
     *  (the game places them chunk by chunk at the features step). */
    public class_2818 standinChunk(int x, int z) {
        long key = class_1923.method_8331(x, z);
        class_2818 chunk = standinMade.get(key);
        if (chunk != null) return chunk;
        class_1923 pos = new class_1923(x, z);
        chunk = new class_2818(pos, standinWorld);
        standinMade.put(key, chunk);
        if (standinWorld != null && standinWorld.method_27983() != null && standinWorld.method_27983() == class_1937.field_25179) { standinStarts(chunk, pos); standinFeatures(pos); }
        return chunk;
    }
    /** Stand-in: the features that BiomeModifications adds, run once per new overworld chunk. The flat overworld is all
     *  minecraft:plains (the superflat default); the placed feature's own file is read: conditional modifiers of the mod's
     *  registered types, in_square, heightmap, biome; configured random_patch of a simple_block over air. Other types: nothing. */
    private void standinFeatures(class_1923 pos) {
        class_5321<class_1959> plains = class_5321.method_29179(class_7924.field_41236, new class_2960("minecraft", "plains"));
        net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext biome = new net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext() {
            public class_5321<class_1959> getBiomeKey() { return plains; }
            public class_1959 getBiome() { return null; }
            public boolean hasTag(class_6862<class_1959> tag) { return class_6862.standinContains(tag, plains); }
        };
        for (net.fabricmc.fabric.api.biome.v1.BiomeModifications.FeatureAddition f : net.fabricmc.fabric.api.biome.v1.BiomeModifications.features()) {
            if (!f.selector().test(biome)) continue;
            class_2960 id = f.placedFeature().method_29177();
            class_5819 random = class_5819.method_43049(standinPlacements.method_46714() ^ pos.method_8324() ^ id.hashCode());
            try {
                com.google.gson.JsonObject placed = standinJson(id, "placed_feature");
                class_2338 at = new class_2338(pos.method_8326(), 0, pos.method_8328());
                boolean go = true;
                for (com.google.gson.JsonElement m : placed.getAsJsonArray("placement")) {
                    String type = m.getAsJsonObject().get("type").getAsString();
                    switch (type) {
                        case "minecraft:in_square" -> at = at.method_10069(random.method_43048(16), 0, random.method_43048(16));
                        case "minecraft:heightmap" -> at = new class_2338(at.method_10263(), standinGenerator.method_16397(at.method_10263(), at.method_10260(), null, null, null), at.method_10260());
                        case "minecraft:biome" -> {}
                        default -> {
                            class_6798<?> t = class_7923.field_41148.method_10223(new class_2960(type));
                            Object modifier = t == null ? null : t.codec().decode(com.mojang.serialization.JsonOps.INSTANCE, m).result().map(com.mojang.datafixers.util.Pair::getFirst).orElse(null);
                            go = modifier instanceof class_6661 c && c.method_38918(new class_5444(), random, at);
                        }
                    }
                    if (!go) break;
                }
                if (!go) continue;
                com.google.gson.JsonObject configured = standinJson(new class_2960(placed.get("feature").getAsString()), "configured_feature");
                if (!"minecraft:random_patch".equals(configured.get("type").getAsString())) continue;
                com.google.gson.JsonObject config = configured.getAsJsonObject("config");
                com.google.gson.JsonObject simple = config.getAsJsonObject("feature").getAsJsonObject("feature");
                if (!"minecraft:simple_block".equals(simple.get("type").getAsString())) continue;
                com.google.gson.JsonObject state = simple.getAsJsonObject("config").getAsJsonObject("to_place").getAsJsonObject("state");
                class_2680 block = class_7923.field_41175.method_10223(new class_2960(state.get("Name").getAsString())).method_9564();
                if (state.has("Properties")) for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : state.getAsJsonObject("Properties").entrySet()) block = standinWith(block, e.getKey(), e.getValue().getAsString());
                int xz = config.get("xz_spread").getAsInt() + 1, y = config.get("y_spread").getAsInt() + 1;
                for (int i = config.get("tries").getAsInt(); i > 0; i--) {
                    class_2338 p = at.method_10069(random.method_43048(xz) - random.method_43048(xz), random.method_43048(y) - random.method_43048(y), random.method_43048(xz) - random.method_43048(xz));
                    if (standinWorld.method_8320(p).method_26215() && block.method_26184(standinWorld, p)) standinWorld.method_8652(p, block, 2);
                }
            } catch (RuntimeException | LinkageError | java.io.IOException x) {
                net.minecraft.server.MinecraftServer.standinError("placing " + id + " in chunk " + pos + " failed", x);
            }
        }
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 standinWith(class_2680 state, String name, String value) {
        class_2769 p = state.method_26204().method_9595().method_11663(name);
        if (p == null) return state;
        java.util.Optional v = p.method_11900(value);
        return v.isPresent() ? (class_2680) state.method_11657(p, (Comparable) v.get()) : state;
    }
    private static com.google.gson.JsonObject standinJson(class_2960 id, String kind) throws java.io.IOException {
        String path = "data/" + id.method_12836() + "/worldgen/" + kind + "/" + id.method_12832() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = class_3215.class.getClassLoader();
        java.net.URL url = cl.getResource(path);
        if (url == null) throw new java.io.FileNotFoundException(path);
        try (java.io.Reader r = new java.io.InputStreamReader(url.openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
        }
    }
    private void standinStarts(class_2818 chunk, class_1923 pos) {
        class_2378<class_7059> sets = class_5455.standinShared().standinFind(class_7924.field_41248);
        if (sets == null) return;
        long seed = standinPlacements.method_46714();
        for (class_7059 set : sets) {
            class_6874 placement = set.comp_511();
            if (placement == null || set.standinStructures().isEmpty() || !placement.method_41639(standinPlacements, pos.field_9181, pos.field_9180)) continue;
            for (com.mojang.datafixers.util.Pair<class_6880<class_3195>, Integer> e : set.standinStructures()) {
                class_3195 structure = e.getFirst().comp_349();
                if (structure == null || chunk.method_12181(structure) != null) continue;
                class_3449 start;
                try {
                    java.util.Optional<class_3195.class_7150> at = class_2794.standinStart(structure, standinGenerator, seed, pos);
                    if (at.isEmpty()) continue;
                    start = new class_3449(structure, pos, 0, new class_6624(at.get().standinPieces()));
                } catch (RuntimeException | LinkageError x) {
                    net.minecraft.server.MinecraftServer.standinError("finding a start of " + e.getFirst() + " in chunk " + pos + " failed", x);
                    continue;
                }
                if (!start.method_16657()) continue;
                chunk.method_12184(structure, start);
                class_3341 box = start.method_14969();
                for (int cx = box.method_35415() >> 4; cx <= box.method_35418() >> 4; cx++)
                    for (int cz = box.method_35417() >> 4; cz <= box.method_35420() >> 4; cz++)
                        standinChunk(cx, cz).method_12182(structure, pos.method_8324());
                try {
                    start.method_14974(standinWorld, standinStructures, standinGenerator, class_5819.method_43049(seed ^ pos.method_8324()), box, pos);
                } catch (RuntimeException | LinkageError x) {
                    net.minecraft.server.MinecraftServer.standinError("placing " + e.getFirst() + " in chunk " + pos + " failed", x);
                }
                break;
            }
        }
    }
    /**
     * The create flag is ignored: a chunk not made yet is made and returned, whereas the game
     * gives null when create is false and the chunk is not loaded.
     */
    @Override public class_2818 method_12126(int a0, int a1, boolean a2) { return standinChunk(a0, a1); } // ChunkManager.getWorldChunk
    /**
     * Makes the chunk when it is missing; the game's ServerChunkManager returns only an already
     * loaded chunk here, else null.
     */
    @Override public class_2818 method_21730(int a0, int a1) { return standinChunk(a0, a1); } // ChunkManager.getWorldChunk
    /** Stand-in: the chunks this world has made so far (what a client world showing it takes). */
    public java.util.List<class_2818> standinMadeChunks() { return new java.util.ArrayList<>(standinMade.values()); }
    public class_2794 method_12129() { return standinGenerator; } // ServerChunkManager.getChunkGenerator
    /** Stand-in: the flat generator and the structure placement calculator (world seed 0) of this world. */
    private final class_2794 standinGenerator = new class_2794();
    private final class_7869 standinPlacements = new class_7869(0L);
    /**
     * Empty here; the game moves the player's position in chunk tracking, which loads and unloads
     * chunks around them.
     */
    public void method_14096(class_3222 a0) {  } // ServerChunkManager.updatePosition
    /**
     * Status and create flag are ignored and the future is already complete with a full chunk,
     * made if needed; the game may hand back a pending future or an unloaded result.
     */
    public java.util.concurrent.CompletableFuture<com.mojang.datafixers.util.Either<class_2791, class_3193.class_3724>> method_14134(int x, int z, class_2806 s, boolean c) { return java.util.concurrent.CompletableFuture.completedFuture(com.mojang.datafixers.util.Either.left(standinChunk(x, z))); } // ServerChunkManager.getChunkFutureSyncOnMainThread
    /**
     * Sends nothing in this stub; the game sends the packet to the players tracking the entity,
     * the entity included when it is a player.
     */
    public void method_18751(class_1297 a0, class_2596 a1) {  } // ServerChunkManager.sendToNearbyPlayers
    /**
     * Sends nothing here; the game sends the packet to the tracking players other than the entity.
     */
    public void method_18754(class_1297 a0, class_2596 a1) {  } // ServerChunkManager.sendToOtherNearbyPlayers
    /**
     * Runs nothing and reports false; the game runs a queued main-thread task and returns whether
     * one ran.
     */
    public boolean method_19492() { return false; } // ServerChunkManager.executeQueuedTasks
    public class_7869 method_46642() { return standinPlacements; } // ServerChunkManager.getStructurePlacementCalculator
}
