// Stand-in of Minecraft 1.20.1: the server.
package net.minecraft.server;

import net.minecraft.*;

public class MinecraftServer extends class_1255<Runnable> implements class_2165 {
    public MinecraftServer() {}
    public Iterable<class_3218> method_3738() { return new java.util.ArrayList<>(standinWorlds.values()); } // getWorlds
    public boolean method_3754() { return false; } // isHardcore
    public class_3324 method_3760() { return standinPlayers; } // getPlayerManager
    public void method_3774(class_3949 a0) {  } // prepareStartRegion
    public int method_3780() { return standinTicks; } // getTicks
    public class_3312 method_3793() { return standinUserCache; } // getUserCache
    public class_3218 method_3847(class_5321 a0) { // getWorld
    if (a0 == null) return null;
    for (class_3218 w : standinWorlds.values()) if (w.method_27983() == a0) return w;
    return standinWorlds.get(a0.method_29177());
}
    public boolean method_19466(com.mojang.authlib.GameProfile a0) { // isHost
    return a0 != null && standinHost != null && java.util.Objects.equals(a0.getName(), standinHost.getName());
}
    public java.nio.file.Path method_27050(class_5218 a0) { // getSavePath
    java.nio.file.Path world = standinRunDir.resolve("world");
    return a0 == null ? world : world.resolve(a0.method_27423()).normalize();
}
    public class_3218 method_30002() { return standinWorlds.get(new class_2960("minecraft", "overworld")); } // getOverworld
    // ---- ThreadExecutor: everything runs on the host's one thread ----
@Override public Thread method_3777() { return standinThread; } // getThread
    @Override public boolean method_18854() { return Thread.currentThread() == standinThread && standinNetwork == 0; } // isOnThread
/** Stand-in: depth of calls from the network side (the host's payload wire delivering client payloads, as netty's thread does). */
private int standinNetwork;
private boolean standinTicking;
/** Stand-in: the network side starts handing a client packet to the server (isOnThread is false until the matching end). */
public void standinNetworkBegin() { standinNetwork++; }
/** Stand-in: the packet is handed over; a server between ticks wakes up and runs the tasks it was sent. */
public void standinNetworkEnd() {
    if (standinNetwork > 0 && --standinNetwork == 0 && !standinTicking) standinRunTasks();
}
    
// ---- the console the stand-in game prints to (the host sets it) ----
private static volatile java.util.function.Consumer<String> standinConsole = System.out::println;
/** Stand-in: where the lines the players are told go. */
public static void standinSetConsole(java.util.function.Consumer<String> console) { standinConsole = console; }
public static void standinPrint(String line) { standinConsole.accept(line); }
/** Stand-in: "[who] text" for a message to a player (or to the server console). */
public static void standinTell(String who, class_2561 text) { standinPrint("[" + who + "] " + standinShow(text)); }
/** Stand-in: a failure inside the game, reported on the console (stack trace on stderr). */
public static void standinError(String what, Throwable t) {
    standinPrint("[host] " + what + ": " + t);
    t.printStackTrace();
}
/** Stand-in: the text as shown on the console: language text where known, else the key with its arguments. */
public static String standinShow(class_2561 text) {
    if (text == null) return "null";
    StringBuilder b = new StringBuilder();
    class_7417 content = text.method_10851();
    if (content instanceof class_2588 t) {
        if (t.hasText() || t.method_48323() != null) {
            Object[] shown = t.method_11023().clone();
            for (int i = 0; i < shown.length; i++) if (shown[i] instanceof class_2561 a) shown[i] = class_2561.method_43470(standinShow(a));
            b.append(new class_2588(t.method_11022(), t.method_48323(), shown).text());
        } else {
            b.append(t.method_11022());
            Object[] args = t.method_11023();
            if (args.length > 0) {
                b.append(" [");
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) b.append(", ");
                    b.append(args[i] instanceof class_2561 a ? standinShow(a) : String.valueOf(args[i]));
                }
                b.append(']');
            }
        }
    } else if (content instanceof class_2585 l) {
        b.append(l.comp_737());
    } else if (content != null) {
        b.append(text.getString());
    }
    for (class_2561 s : text.method_10855()) b.append(standinShow(s));
    return b.toString();
}
// ---- state ----
private final java.util.Map<class_2960, class_3218> standinWorlds = new java.util.LinkedHashMap<>();
private final class_3324 standinPlayers = new class_3324(this);
private final class_2170 standinCommands = new class_2170();
private final class_3312 standinUserCache = new class_3312();
private final java.util.Map<String, Integer> standinOps = new java.util.HashMap<>();
private java.nio.file.Path standinRunDir = java.nio.file.Paths.get("run");
private com.mojang.authlib.GameProfile standinHost;
private Thread standinThread = Thread.currentThread();
private int standinTicks;
public class_2170 method_3734() { return standinCommands; } // getCommandManager
private final class_1928 standinGameRules = new class_1928();
/** MinecraftServer.getGameRules. */
public class_1928 method_3767() { return standinGameRules; }
public class_1928 standinGameRules() { return standinGameRules; }
private class_1267 standinDifficulty = class_1267.field_5801;
/** The world's difficulty (the host's worlds start on peaceful). */
public class_1267 standinDifficulty() { return standinDifficulty; }
/** MinecraftServer.setDifficulty (/difficulty). */
public void standinSetDifficulty(class_1267 difficulty) { if (difficulty != null) standinDifficulty = difficulty; }
public java.io.File method_3831() { return standinRunDir.toFile(); } // getRunDirectory
public boolean method_3816() { return true; } // isSingleplayer
public int method_3798() { return 2; } // getOpPermissionLevel
/** The server tick (Fabric API's START/END_SERVER_TICK around it), then the tasks sent to the server thread meanwhile
 *  (runTasksTillTickEnd, which the game's run loop calls after each tick). */
public void method_3748(java.util.function.BooleanSupplier a0) { // tick
    standinTicking = true;
    try {
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        standinTicks++;
        method_3813(a0);
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    } finally {
        standinTicking = false;
    }
    standinRunTasks();
}
/** Ticks every world, then every connection (each player's playerTick). */
public void method_3813(java.util.function.BooleanSupplier a0) { // tickWorlds
    for (class_3218 w : new java.util.ArrayList<>(standinWorlds.values())) {
        try {
            w.method_18765(a0);
        } catch (RuntimeException | LinkageError e) {
            standinError("ticking " + w.standinDimension() + " failed", e);
        }
    }
    for (class_3222 p : new java.util.ArrayList<>(standinPlayers.method_14571())) {
        if (p.field_13987 == null) continue;
        try {
            p.field_13987.method_18784();
        } catch (RuntimeException | LinkageError e) {
            standinError("ticking player " + p.method_5477().getString() + " failed", e);
        }
    }
}
// ---- host side ----
public void standinSetRunDir(java.nio.file.Path dir) { this.standinRunDir = dir; }
public void standinSetThread(Thread t) { this.standinThread = t; }
public void standinSetHost(com.mojang.authlib.GameProfile host) { this.standinHost = host; }
public com.mojang.authlib.GameProfile standinHost() { return standinHost; }
public void standinAddWorld(class_3218 world) { standinWorlds.put(world.standinDimension(), world); }
public class_3218 standinWorld(class_2960 id) { return standinWorlds.get(id); }
/** Op level of a player: 4 for the host (a single-player world with cheats on), else as set by /op (0 by default). */
public int standinPermissionLevel(com.mojang.authlib.GameProfile profile) {
    if (profile == null) return 0;
    Integer set = standinOps.get(profile.getName());
    if (set != null) return set;
    return method_19466(profile) ? 4 : 0;
}
public void standinSetPermissionLevel(String name, int level) { standinOps.put(name, level); }
/** The server console as a command source (level 4). */
public class_2168 method_3739() { // getCommandSource
    class_3218 w = method_30002();
    return new class_2168(new class_2165() {
        @Override public void method_43496(class_2561 a0) { standinTell("server", a0); }
    }, 0, 64, 0, 0, 0, w, 4, "Server", class_2561.method_43470("Server"), this, null, false);
}
}
