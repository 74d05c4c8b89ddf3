// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerManager
public class class_3324 {
    public class_3324() {}
    public class_3324(net.minecraft.server.MinecraftServer server) { this.standinServer = server; }
    /** A new player object for player (after death, or alive when leaving the End), with COPY_FROM and AFTER_RESPAWN. */
public class_3222 method_14556(class_3222 a0, boolean a1) { // PlayerManager.respawnPlayer
    standinPlayers.remove(a0);
    class_3218 oldWorld = a0.method_51469();
    if (oldWorld != null) oldWorld.standinUnload(a0, class_1297.class_5529.field_26999);
    class_3218 world = null;
    if (a0.method_26281() != null) world = standinServer.method_3847(a0.method_26281());
    if (world == null) world = standinServer.method_30002();
    class_3222 fresh = new class_3222(standinServer, world, a0.method_7334());
    fresh.field_13987 = a0.field_13987;
    if (fresh.field_13987 != null) fresh.field_13987.field_14140 = fresh;
    fresh.method_5838(a0.method_5628());
    fresh.standinCopyFrom(a0, a1);
    net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(a0, fresh, a1);
    class_2338 spawn = a0.method_26280() != null && a0.method_26281() != null && world.method_27983() == a0.method_26281() ? a0.method_26280() : world.method_43126();
    if (a1) fresh.method_5808(a0.method_23317(), a0.method_23318(), a0.method_23321(), a0.method_36454(), a0.method_36455());
    else fresh.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0f, 0f);
    standinPlayers.add(fresh);
    world.standinAddPlayer(fresh);
    net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(a0, fresh, a1);
    return fresh;
}
    public class_3222 method_14566(String a0) { // PlayerManager.getPlayer
    for (class_3222 p : standinPlayers) if (p.method_7334().getName().equalsIgnoreCase(a0)) return p;
    return null;
}
    /** The player joins: saved data read, network handler made, "joined" broadcast, added to the world. */
public void method_14570(class_2535 a0, class_3222 a1) { // PlayerManager.onPlayerConnect
    class_2487 saved = method_14600(a1);
    class_3218 world = a1.method_51469();
    if (saved != null && saved.method_10545("Dimension")) {
        class_3218 w = standinServer.standinWorld(new class_2960(saved.method_10558("Dimension")));
        if (w != null) world = w;
    }
    if (world == null) world = standinServer.method_30002();
    a1.standinSetWorld(world);
    if (saved == null) {
        class_2338 spawn = world.method_43126();
        a1.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0f, 0f);
    }
    standinServer.method_3793().standinAdd(a1.method_7334());
    a1.field_13987 = new class_3244(standinServer, a0, a1);
    method_43514(class_2561.method_43469("multiplayer.player.joined", a1.method_5476()).method_27692(class_124.field_1054), false);
    standinPlayers.add(a1);
    world.standinAddPlayer(a1);
}
    public java.util.List<class_3222> method_14571() { return standinPlayers; } // PlayerManager.getPlayerList
    public class_3222 method_14602(java.util.UUID a0) { // PlayerManager.getPlayer
    for (class_3222 p : standinPlayers) if (p.method_5667().equals(a0)) return p;
    return null;
}
    /** A game (system) message to every player (Fabric API's ALLOW_GAME_MESSAGE/GAME_MESSAGE around it). */
public void method_43514(class_2561 a0, boolean a1) { // PlayerManager.broadcast
    if (!net.fabricmc.fabric.api.message.v1.ServerMessageEvents.ALLOW_GAME_MESSAGE.invoker().allowGameMessage(standinServer, a0, a1)) return;
    for (class_3222 p : standinPlayers) p.method_43502(a0, a1);
    net.fabricmc.fabric.api.message.v1.ServerMessageEvents.GAME_MESSAGE.invoker().onGameMessage(standinServer, a0, a1);
}
    
    

private net.minecraft.server.MinecraftServer standinServer;
private final java.util.List<class_3222> standinPlayers = new java.util.concurrent.CopyOnWriteArrayList<>();
/** A player's chat message to every player, "<Name> text" (Fabric API's ALLOW_CHAT_MESSAGE/CHAT_MESSAGE around it). */
public void method_43512(class_7471 a0, class_3222 a1, class_2556.class_7602 a2) { // PlayerManager.broadcast (chat)
    if (!net.fabricmc.fabric.api.message.v1.ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(a0, a1, a2)) return;
    class_2561 line = class_2561.method_43469("chat.type.text", a1.method_5476(), a0.method_46291());
    for (class_3222 p : standinPlayers) p.method_43502(line, false);
    net.fabricmc.fabric.api.message.v1.ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(a0, a1, a2);
}
/** A command message (/say, /me) to every player under the translation key, "[Name] text" / "* Name text" (Fabric API's ALLOW_COMMAND_MESSAGE/COMMAND_MESSAGE around it). */
public void standinBroadcastCommand(class_7471 a0, class_2168 a1, String key) { // PlayerManager.broadcast (command)
    class_2556.class_7602 params = new class_2556.class_7602();
    if (!net.fabricmc.fabric.api.message.v1.ServerMessageEvents.ALLOW_COMMAND_MESSAGE.invoker().allowCommandMessage(a0, a1, params)) return;
    class_2561 line = class_2561.method_43469(key, a1.method_9223(), a0.method_46291());
    for (class_3222 p : standinPlayers) p.method_43502(line, false);
    net.fabricmc.fabric.api.message.v1.ServerMessageEvents.COMMAND_MESSAGE.invoker().onCommandMessage(a0, a1, params);
}
/** The player leaves: data saved, taken out of the world and the list. */
public void method_14611(class_3222 a0) { // PlayerManager.remove
    method_14577(a0);
    class_3218 world = a0.method_51469();
    if (world != null) world.standinUnload(a0, class_1297.class_5529.field_27001);
    standinPlayers.remove(a0);
}
/** Writes world/playerdata/UUID.dat. */
public void method_14577(class_3222 a0) { // PlayerManager.savePlayerData
    try {
        java.nio.file.Path dir = standinServer.method_27050(class_5218.field_24182);
        java.nio.file.Files.createDirectories(dir);
        class_2487 nbt = a0.method_5647(new class_2487());
        if (a0.method_51469() != null) nbt.method_10582("Dimension", a0.method_51469().standinDimension().toString());
        class_2507.method_30614(nbt, dir.resolve(a0.method_5845() + ".dat").toFile());
    } catch (java.io.IOException e) {
        net.minecraft.server.MinecraftServer.standinError("saving player data of " + a0.method_7334().getName() + " failed", e);
    }
}
/** Reads world/playerdata/UUID.dat into the player (readNbt); null when there is none. */
public class_2487 method_14600(class_3222 a0) { // PlayerManager.loadPlayerData
    java.io.File f = standinServer.method_27050(class_5218.field_24182).resolve(a0.method_5845() + ".dat").toFile();
    if (!f.isFile()) return null;
    try {
        class_2487 nbt = class_2507.method_30613(f);
        a0.method_5651(nbt);
        return nbt;
    } catch (java.io.IOException | RuntimeException e) {
        net.minecraft.server.MinecraftServer.standinError("reading player data of " + a0.method_7334().getName() + " failed", e);
        return null;
    }
}
/** Saves every online player (on stop). */
public void method_14617() { for (class_3222 p : standinPlayers) method_14577(p); } // PlayerManager.saveAllPlayerData
}
