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
        if (standinWorld != null && standinWorld.method_27983() != null && standinWorld.method_27983() == class_1937.field_25179) standinStarts(chunk, pos);
        return chunk;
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
    @Override public class_2818 method_12126(int a0, int a1, boolean a2) { return standinChunk(a0, a1); } // ChunkManager.getWorldChunk
    @Override public class_2818 method_21730(int a0, int a1) { return standinChunk(a0, a1); } // ChunkManager.getWorldChunk
    public class_2794 method_12129() { return standinGenerator; } // ServerChunkManager.getChunkGenerator
    /** Stand-in: the flat generator and the structure placement calculator (world seed 0) of this world. */
    private final class_2794 standinGenerator = new class_2794();
    private final class_7869 standinPlacements = new class_7869(0L);
    public void method_14096(class_3222 a0) {  } // ServerChunkManager.updatePosition
    public java.util.concurrent.CompletableFuture<com.mojang.datafixers.util.Either<class_2791, class_3193.class_3724>> method_14134(int x, int z, class_2806 s, boolean c) { return java.util.concurrent.CompletableFuture.completedFuture(com.mojang.datafixers.util.Either.left(standinChunk(x, z))); } // ServerChunkManager.getChunkFutureSyncOnMainThread
    public void method_18751(class_1297 a0, class_2596 a1) {  } // ServerChunkManager.sendToNearbyPlayers
    public void method_18754(class_1297 a0, class_2596 a1) {  } // ServerChunkManager.sendToOtherNearbyPlayers
    public boolean method_19492() { return false; } // ServerChunkManager.executeQueuedTasks
    public class_7869 method_46642() { return standinPlacements; } // ServerChunkManager.getStructurePlacementCalculator
}
