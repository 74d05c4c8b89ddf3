// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerBossBar
public class class_3213 extends class_1259 {
    public class_3213() {}
    public class_3213(Object a0, Object a1, Object a2) { if (a0 instanceof class_2561 t) standinName = t; }
    private final java.util.Set<class_3222> standinPlayers = new java.util.LinkedHashSet<>();
    /** ServerBossBar.addPlayer: the player now sees the bar (the stand-in prints "[NAME] [bossbar] title" once). */
    public void method_14088(class_3222 a0) { // ServerBossBar.addPlayer
        if (a0 != null && standinPlayers.add(a0)) net.minecraft.server.MinecraftServer.standinPrint("[" + a0.method_7334().getName() + "] [bossbar] " + (standinName == null ? "" : net.minecraft.server.MinecraftServer.standinShow(standinName)));
    }
    public void method_14089(class_3222 a0) { standinPlayers.remove(a0); } // ServerBossBar.removePlayer
    public java.util.Collection<class_3222> method_14092() { return new java.util.ArrayList<>(standinPlayers); } // ServerBossBar.getPlayers
    public void method_14094() { standinPlayers.clear(); } // ServerBossBar.clearPlayers
}
