// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// World
public class class_1937 implements class_1936, AutoCloseable {
    public static class_5321 field_25179; // World.OVERWORLD
    public class_5819 field_9229 = class_5819.method_43047();
    public boolean field_9236;
    public class_1937() {}
    public void method_8413(class_2338 a0, class_2680 a1, class_2680 a2, int a3) {  } // World.updateListeners
    public float method_8430(float a0) { return standinRaining ? 1f : 0f; } // World.getRainGradient
    public class_1863 method_8433() { return class_1863.standinShared(); } // World.getRecipeManager
    public class_1928 method_8450() { class_1936 self = this; net.minecraft.server.MinecraftServer server = self instanceof class_3218 sw ? sw.method_8503() : null; return server != null ? server.standinGameRules() : standinOwnRules; } // World.getGameRules
    public class_1297 method_8469(int a0) { for (class_1297 e : standinEntities) if (e.method_5628() == a0) return e; return null; } // World.getEntityById
    public boolean method_8477(class_2338 a0) { return a0 != null && a0.method_10264() >= -64 && a0.method_10264() < 320; } // World.canSetBlock
    public void method_8486(double a0, double a1, double a2, class_3414 a3, class_3419 a4, float a5, float a6, boolean a7) {  } // World.playSound
    /** World.updateNeighbor: the block at a0 hears that sourceBlock a1 at a2 changed (its neighborUpdate; server worlds only). */
    public void method_8492(class_2338 a0, class_2248 a1, class_2338 a2) { // World.updateNeighbor
    if (field_9236 || a0 == null) return;
    class_2680 s = method_8320(a0);
    if (s != null) s.method_26204().method_9612(s, this, a0, a1, a2, false);
}
    public class_2818 method_8497(int a0, int a1) { return this instanceof class_3218 sw ? sw.method_14178().method_21730(a0, a1) : null; } // World.getChunk
    public boolean method_8501(class_2338 a0, class_2680 a1) { return method_8652(a0, a1, 3); } // World.setBlockState
    public boolean method_8505(class_1657 a0, class_2338 a1) { return true; } // World.canPlayerModifyAt
    public long method_8510() { return standinTime; } // World.getTime
    public void method_8517(int a0, class_2338 a1, int a2) {  } // World.setBlockBreakingInfo
    public boolean method_8530() { long t = Math.floorMod(standinTimeOfDay, 24000L); return t < 12542L || t >= 23460L; } // World.isDay
    public long method_8532() { return standinTimeOfDay; } // World.getTimeOfDay
    @Override public class_2874 method_8597() { return standinDimensionType; } // WorldView.getDimension
    @Override public int method_30273() { return (int) Math.floorMod(standinTimeOfDay / 24000L, 8L); } // LunarWorldView.getMoonPhase
    /** World.createExplosion: blocks break unless the source type is NONE (MOB too: the stand-in has no mobGriefing rule, on by default); the
     *  explosion collects its blocks and hurts entities, then affects the world; a server world then forgets the blocks of one
     *  that breaks none. */
    public class_1927 method_8537(class_1297 a0, double a1, double a2, double a3, float a4, boolean a5, class_1937.class_7867 a6) { // World.createExplosion
    class_1927 explosion = new class_1927(this, a0, a1, a2, a3, a4, a5, a6 != null && a6 != class_1937.class_7867.field_40888);
    explosion.method_8348();
    explosion.method_8350(!(this instanceof class_3218));
    if (this instanceof class_3218 && !explosion.standinDestroys()) explosion.standinClearAffectedBlocks();
    return explosion;
}
    public boolean method_8546() { return standinRaining && standinThundering; } // World.isThundering
    public boolean method_23886() { return !method_8530(); } // World.isNight
    public class_5321<class_1937> method_27983() { return standinKey; } // World.getRegistryKey
    public void method_31595(class_2338 a0, class_2680 a1) {  } // World.addBlockBreakParticles
    @Override public int method_31600() { return 320; } // HeightLimitView.getTopY (stand-in: the overworld's limits)
    @Override public int method_31607() { return -64; } // HeightLimitView.getBottomY
    public class_2338 method_43126() { return standinSpawn != null ? standinSpawn : new class_2338(0, 64, 0); } // World.getSpawnPos
    public void method_43128(class_1657 a0, double a1, double a2, double a3, class_3414 a4, class_3419 a5, float a6, float a7) {  } // World.playSound
    public void method_48760(class_1297 a0, class_1282 a1) {  } // World.sendEntityDamage
    @Override public boolean method_8608() { return field_9236; } // WorldView.isClient
    @Override public class_2680 method_8320(class_2338 a0) { // BlockView.getBlockState
    class_2680 s = a0 == null ? null : standinBlocks.get(standinKey(a0));
    if (s != null) return s;
    class_2680 ground = standinGround(a0);
    if (ground != null) return ground;
    return class_2246.field_10124 != null ? class_2246.field_10124.method_9564() : null;
}
    @Override public class_2586 method_8321(class_2338 a0) { return a0 == null ? null : standinBlockEntities.get(standinKey(a0)); } // BlockView.getBlockEntity
    @Override public boolean method_22347(class_2338 a0) { if (a0 == null) return true; class_2680 s = standinBlocks.get(standinKey(a0)); return s == null ? standinGround(a0) == null : s.method_26215(); } // WorldView.isAir
    @Override public boolean method_8652(class_2338 a0, class_2680 a1, int a2) { // ModifiableWorld.setBlockState
    if (!method_8477(a0)) return false;
    long k = standinKey(a0);
    class_2680 air = class_2246.field_10124 != null ? class_2246.field_10124.method_9564() : null;
    class_2680 old = standinBlocks.get(k);
    if ((a1 == null || a1 == air) && air != null && standinGround(a0) != null) standinBlocks.put(k, air); // dug out of the flat ground
    else if (a1 == null || a1 == air) standinBlocks.remove(k);
    else standinBlocks.put(k, a1);
    standinBlockChanged(a0.method_10062(), old, a1 == null ? air : a1);
    if ((a2 & 1) != 0 && old != (a1 == null ? air : a1)) standinUpdateNeighbors(a0.method_10062(), old != null ? old.method_26204() : standinGround(a0) != null ? standinGround(a0).method_26204() : null); // NOTIFY_NEIGHBORS: the neighbours hear of the old block
    return true;
}
/** Stand-in: World.updateNeighbors: west, east, down, up, north, south each hear that the block at pos (source) changed. */
public void standinUpdateNeighbors(class_2338 pos, class_2248 source) {
    if (source == null) return;
    int[][] around = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
    for (int[] d : around) method_8492(pos.method_10069(d[0], d[1], d[2]), source, pos);
}
/** Stand-in: what the chunk and World.setBlockState do after a block changes: onStateReplaced of the old
 *  block, the block entity made, kept (new cached state) or dropped, onBlockAdded of the new block. */
private void standinBlockChanged(class_2338 pos, class_2680 old, class_2680 now) {
    long k = standinKey(pos);
    boolean sameBlock = old != null && now != null && old.method_26204() == now.method_26204();
    if (old != null && old != now && !field_9236) old.method_26204().method_9536(old, this, pos, now, false);
    class_2586 be = standinBlockEntities.get(k);
    if (now != null && now.method_26204() instanceof class_2343 provider) {
        if (be == null || !sameBlock) {
            if (be != null) be.standinMarkRemoved();
            be = provider.method_10123(pos, now);
            if (be != null) { be.method_31662(this); standinBlockEntities.put(k, be); }
            else standinBlockEntities.remove(k);
        } else be.standinSetCachedState(now);
    } else if (be != null) {
        be.standinMarkRemoved();
        standinBlockEntities.remove(k);
    }
    class_2680 air = class_2246.field_10124 != null ? class_2246.field_10124.method_9564() : null;
    if (now != null && old != now && !field_9236) now.method_26204().method_9615(now, this, pos, old == null ? air : old, false);
    if (old != now) method_19282(pos, old == null ? air : old, now);
}
/** World.onBlockChanged (after a block changed; the server world keeps its points of interest by it). */
public void method_19282(class_2338 a0, class_2680 a1, class_2680 a2) {  }
/** Stand-in: block ticks scheduled by WorldAccess.scheduleBlockTick (pos, block, due time), run by the server world's tick. */
public final java.util.List<Object[]> standinScheduled = new java.util.ArrayList<>();
@Override public void method_39279(class_2338 a0, class_2248 a1, int a2) { standinScheduled.add(new Object[] {a0.method_10062(), a1, standinTime + Math.max(1, a2)}); } // WorldAccess.scheduleBlockTick
    @Override public boolean method_8650(class_2338 a0, boolean a1) { return method_8652(a0, null, 3); } // ModifiableWorld.removeBlock
    @Override public boolean method_22352(class_2338 a0, boolean a1) { return method_8650(a0, false); } // ModifiableWorld.breakBlock
    @Override public boolean method_8651(class_2338 a0, boolean a1, class_1297 a2) { return method_8650(a0, false); } // ModifiableWorld.breakBlock
    @Override public boolean method_8649(class_1297 a0) { standinAdd(a0); return true; } // ModifiableWorld.spawnEntity
    @Override public boolean method_8393(int a0, int a1) { return true; } // WorldView.isChunkLoaded
    @Override public boolean method_22340(class_2338 a0) { return true; } // WorldView.isChunkLoaded
    @Override public boolean method_33597(int a0, int a1, int a2, int a3) { return true; } // WorldView.isRegionLoaded
    @Override public java.util.List<class_1297> method_8333(class_1297 except, class_238 box, java.util.function.Predicate<? super class_1297> p) {
    java.util.List<class_1297> out = new java.util.ArrayList<>();
    for (class_1297 e : standinEntities) if (e != except && !e.method_31481() && standinInBox(e, box) && (p == null || p.test(e))) out.add(e);
    return out;
}
    @Override public <T extends class_1297> java.util.List<T> method_8390(Class<T> c, class_238 box, java.util.function.Predicate<? super T> p) {
    java.util.List<T> out = new java.util.ArrayList<>();
    for (class_1297 e : standinEntities) if (c.isInstance(e) && !e.method_31481() && standinInBox(e, box) && (p == null || p.test(c.cast(e)))) out.add(c.cast(e));
    return out;
}
    @Override public <T extends class_1297> java.util.List<T> method_18023(class_5575<class_1297, T> f, class_238 box, java.util.function.Predicate<? super T> p) {
    java.util.List<T> out = new java.util.ArrayList<>();
    for (class_1297 e : standinEntities) {
        T t = f == null ? null : f.method_31796(e);
        if (t != null && !e.method_31481() && standinInBox(e, box) && (p == null || p.test(t))) out.add(t);
    }
    return out;
}
    @Override public <T extends class_1297> java.util.List<T> method_18467(Class<T> c, class_238 box) {
    return method_8390(c, box, e -> !e.method_7325());
}
    @Override public java.util.List<? extends class_1657> method_18456() {
    java.util.List<class_1657> out = new java.util.ArrayList<>();
    for (class_1297 e : standinEntities) if (e instanceof class_1657 p && !e.method_31481()) out.add(p);
    return out;
}
    @Override public class_1657 method_18470(java.util.UUID a0) { // EntityView.getPlayerByUuid
    for (class_1657 p : method_18456()) if (p.method_5667().equals(a0)) return p;
    return null;
}
    public void close() {}
    /** CollisionView.isSpaceEmpty: no block in the box (every non-air block is solid here; below the ground height too). */
    @Override public boolean method_18026(class_238 a0) {
        if (a0 == null) return true;
        int ground = method_43126().method_10264();
        for (int x = (int) Math.floor(a0.field_1323); x < Math.ceil(a0.field_1320); x++)
            for (int y = (int) Math.floor(a0.field_1322); y < Math.ceil(a0.field_1325); y++)
                for (int z = (int) Math.floor(a0.field_1321); z < Math.ceil(a0.field_1324); z++)
                    if (y < ground || !method_22347(new class_2338(x, y, z))) return false;
        return true;
    }
    @Override public boolean method_8587(class_1297 a0, class_238 a1) { return method_18026(a1); } // CollisionView.isSpaceEmpty
    /** WorldView.getTopY: above the highest block of the column, at least the ground height. */
    @Override public int method_8624(class_2902.class_2903 a0, int a1, int a2) {
        int top = method_43126().method_10264();
        for (java.util.Map.Entry<Long, class_2680> e : standinBlocks.entrySet()) {
            long k = e.getKey();
            int x = (int) (k >> 38), z = (int) (k << 26 >> 38), y = (int) (k << 52 >> 52);
            if (x == a1 && z == a2 && y + 1 > top) top = y + 1;
        }
        return top;
    }
    /** WorldAccess.getDifficulty. */
    @Override public class_1267 method_8407() { net.minecraft.server.MinecraftServer server = this instanceof class_3218 sw ? sw.method_8503() : null; return server != null ? server.standinDifficulty() : class_1267.field_5801; }
public static class_5321 field_25180; // World.NETHER
public static class_5321 field_25181; // World.END
private class_5321 standinKey;
private class_2960 standinDimensionId = new class_2960("minecraft", "overworld");
private final java.util.List<class_1297> standinEntities = new java.util.concurrent.CopyOnWriteArrayList<>();
private final java.util.Map<Long, class_2680> standinBlocks = new java.util.HashMap<>();
private final java.util.Map<Long, class_2586> standinBlockEntities = new java.util.HashMap<>();
private long standinTime, standinTimeOfDay;
private final class_2874 standinDimensionType = new class_2874();
private boolean standinRaining, standinThundering;
private int standinClearTicks, standinRainTicks;
private class_2338 standinSpawn;
private final class_1928 standinOwnRules = new class_1928();
// ---- stand-in state (the host sets it up) ----
/** Stand-in: the flat ground of the overworld where no block was set: grass on top (just below the spawn height),
 *  three layers of dirt, stone, bedrock at the bottom; null above the ground and in other worlds. */
public class_2680 standinGround(class_2338 pos) {
    if (pos == null || field_9236 || !"minecraft:overworld".equals(String.valueOf(standinDimensionId))) return null;
    int top = method_43126().method_10264() - 1, y = pos.method_10264();
    if (y > top || y < -64) return null;
    class_2248 b = y == top ? class_2246.field_10219 : y >= top - 3 ? class_2246.field_10566 : y == -64 ? class_2246.field_9987 : class_2246.field_10340;
    return b == null ? null : b.method_9564();
}
/** Stand-in: the dimension id and registry key of this world. */
public void standinSetDimension(class_2960 id, class_5321 key) { this.standinDimensionId = id; this.standinKey = key; }
public class_2960 standinDimension() { return standinDimensionId; }
public void standinSetTime(long time, long timeOfDay) { this.standinTime = time; this.standinTimeOfDay = timeOfDay; }
public void standinSetTimeOfDay(long timeOfDay) { this.standinTimeOfDay = timeOfDay; }
/** Stand-in: one tick of the world clock and weather counters. */
public void standinTickTime() {
    standinTime++;
    standinTimeOfDay++;
    if (standinClearTicks > 0 && --standinClearTicks == 0) { standinRaining = false; standinThundering = false; }
    if (standinRainTicks > 0 && --standinRainTicks == 0) { standinRaining = false; standinThundering = false; }
}
public void standinSetWeather(int clearTicks, int rainTicks, boolean raining, boolean thundering) {
    standinClearTicks = clearTicks; standinRainTicks = rainTicks; standinRaining = raining; standinThundering = thundering;
}
public boolean method_8419() { return standinRaining; } // World.isRaining
public void standinSetSpawn(class_2338 pos) { this.standinSpawn = pos; }
/** Stand-in: every entity in this world (players included), in spawn order. */
public java.util.List<class_1297> standinEntities() { return standinEntities; }
/** Stand-in: puts the entity into this world (no events). */
public void standinAdd(class_1297 e) { if (!standinEntities.contains(e)) standinEntities.add(e); e.standinSetWorld(this); }
/** Stand-in: takes the entity out of this world (no events). */
public void standinRemove(class_1297 e) { standinEntities.remove(e); }
public static long standinKey(class_2338 pos) { return ((long) pos.method_10263() & 0x3FFFFFFL) << 38 | ((long) pos.method_10260() & 0x3FFFFFFL) << 12 | ((long) pos.method_10264() & 0xFFFL); }
public java.util.Map<Long, class_2680> standinBlocks() { return standinBlocks; }
public java.util.Map<Long, class_2586> standinBlockEntities() { return standinBlockEntities; }
// ---- EntityView ----
protected static boolean standinInBox(class_1297 e, class_238 box) {
    if (box == null) return true;
    double hw = e.method_17681() / 2.0;
    return e.method_23317() + hw >= box.field_1323 && e.method_23317() - hw <= box.field_1320
        && e.method_23318() + e.method_17682() >= box.field_1322 && e.method_23318() <= box.field_1325
        && e.method_23321() + hw >= box.field_1321 && e.method_23321() - hw <= box.field_1324;
}
@Override public String toString() { return getClass().getSimpleName() + "[" + standinDimensionId + "]"; }
    // World.ExplosionSourceType
    public enum class_7867 {
        field_40888, field_40889, field_40890, field_40891; // NONE, BLOCK, MOB, TNT
    }
}
