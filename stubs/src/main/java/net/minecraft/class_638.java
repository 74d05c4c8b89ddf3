// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientWorld
public class class_638 extends class_1937 {
    public class_638() { this.field_9236 = true; }
    public class_631 method_2935() { return standinChunkManager; } // ClientWorld.getChunkManager (stand-in: the chunks of the server world shown)
    private final class_631 standinChunkManager = new class_631() {
        @Override public class_2818 method_12126(int x, int z, boolean create) { return standinMirror != null ? standinMirror.method_8497(x, z) : null; }
    };
    public void method_2942(int a0, class_1297 a1) { a1.method_5838(a0); standinAdd(a1); } // ClientWorld.addEntity
    public void method_2945(int a0, class_1297.class_5529 a1) { class_1297 e = method_8469(a0); if (e != null) { e.method_5650(a1); standinRemove(e); } } // ClientWorld.removeEntity
    public Iterable<class_1297> method_18112() { return standinView(); } // ClientWorld.getEntities
    public class_243 method_23777(class_243 a0, float a1) { // ClientWorld.getSkyColor
        // This is one fixed colour here, whatever the position or tick delta. The game works the
        // sky colour out from the biome, the time of day and the weather.
        return new class_243(0.47058824, 0.654902, 1.0);
    }
    /**
     * This is always 0 here. The game derives it from the time of day, rain and thunder.
     */
    public float method_23783(float a0) { return (float) 0; } // ClientWorld.getSkyBrightness
    /**
     * This is null here. The game returns the client world's properties.
     */
    public class_638.class_5271 method_28104() { return null; } // ClientWorld.
    @Override public class_1297 method_8469(int a0) { for (class_1297 e : standinView()) if (e.method_5628() == a0) return e; return null; } // World.getEntityById
    /**
     * This holds at most the one client player here. The game lists every player in the client
     * world.
     */
    public java.util.List<class_742> method_18456() { java.util.List<class_742> out = new java.util.ArrayList<>(); if (standinPlayer != null) out.add(standinPlayer); return out; } // ClientWorld.getPlayers
    @Override public java.util.List<class_1297> method_8333(class_1297 except, class_238 box, java.util.function.Predicate<? super class_1297> p) {
    java.util.List<class_1297> out = new java.util.ArrayList<>();
    for (class_1297 e : standinView()) if (e != except && !e.method_31481() && standinInBox(e, box) && (p == null || p.test(e))) out.add(e);
    return out;
}
    @Override public <T extends class_1297> java.util.List<T> method_8390(Class<T> c, class_238 box, java.util.function.Predicate<? super T> p) {
    java.util.List<T> out = new java.util.ArrayList<>();
    for (class_1297 e : standinView()) if (c.isInstance(e) && !e.method_31481() && standinInBox(e, box) && (p == null || p.test(c.cast(e)))) out.add(c.cast(e));
    return out;
}
    @Override public class_2680 method_8320(class_2338 a0) { return standinMirror != null ? standinMirror.method_8320(a0) : super.method_8320(a0); } // BlockView.getBlockState
    @Override public class_2338 method_43126() { return standinMirror != null ? standinMirror.method_43126() : super.method_43126(); } // World.getSpawnPos (the ground the client's moves land on)
    @Override public boolean method_22347(class_2338 a0) { return standinMirror != null ? standinMirror.method_22347(a0) : super.method_22347(a0); } // WorldView.isAir
    @Override public class_2586 method_8321(class_2338 a0) { return standinMirror != null ? standinMirror.method_8321(a0) : super.method_8321(a0); } // BlockView.getBlockEntity
    
private class_1937 standinMirror;
private class_746 standinPlayer;
public void standinSetClientPlayer(class_746 p) { this.standinPlayer = p; }
/** Stand-in: the server world this client world shows (clock and entities). */
public void standinSetMirror(class_1937 w) {
    this.standinMirror = w;
    if (w != null) { standinSetDimension(w.standinDimension(), w.method_27983()); standinSetTime(w.method_8510(), w.method_8532()); }
}
public class_1937 standinMirror() { return standinMirror; }
private final java.util.Map<Long, class_2818> standinShown = new java.util.LinkedHashMap<>();
/** Stand-in: the client world takes the chunks its server world has (Fabric API's ClientChunkEvents.CHUNK_LOAD) and lets go of those it no longer shows (CHUNK_UNLOAD); once a client tick. */
public void standinSyncChunks() {
    java.util.Map<Long, class_2818> now = new java.util.LinkedHashMap<>();
    if (standinMirror instanceof class_3218 sw) for (class_2818 c : sw.method_14178().standinMadeChunks()) now.put(c.method_12004().method_8324(), c);
    for (java.util.Iterator<java.util.Map.Entry<Long, class_2818>> it = standinShown.entrySet().iterator(); it.hasNext(); ) {
        java.util.Map.Entry<Long, class_2818> e = it.next();
        if (now.get(e.getKey()) == e.getValue()) continue;
        it.remove();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(this, e.getValue());
    }
    for (java.util.Map.Entry<Long, class_2818> e : now.entrySet()) {
        if (standinShown.containsKey(e.getKey())) continue;
        standinShown.put(e.getKey(), e.getValue());
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, e.getValue());
    }
}
private java.util.List<class_1297> standinView() {
    java.util.List<class_1297> out = new java.util.ArrayList<>();
    class_3222 own = standinPlayer == null ? null : standinPlayer.standinServerPlayer();
    if (standinMirror != null) for (class_1297 e : standinMirror.standinEntities()) if (e != own) out.add(e);
    for (class_1297 e : standinEntities()) if (!out.contains(e)) out.add(e);
    if (standinPlayer != null) out.add(standinPlayer);
    return out;
}
        public static class class_5271 implements class_5217 {
        public class_5271() {}
    }
}
