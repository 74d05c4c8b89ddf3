// Stand-in host (not Minecraft, not Fabric): the game side of the host, defined by the transforming loader; starts the mod, the integrated server and the client, runs console lines.
package standin.game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.impl.client.keybinding.KeyBindings;
import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.fabricmc.fabric.impl.networking.Tracking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2596;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5894;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_7439;
import net.minecraft.class_746;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * One run: {@link #run} is called by standin.host.Host through the transforming loader, so everything here (and the
 * game, Fabric API stand-in and mod classes it touches) is that loader's, with fresh static state.
 */
public final class Game {
    /** Ticks a dead player lies before the host respawns it (as the client's Respawn button would). */
    static final int RESPAWN_AFTER = 20;

    final PrintStream out;
    final Map<String, Object> settings;
    final Path gameDir;
    final Path configDir;
    MinecraftServer server;
    class_310 client;
    final class_634 clientHandler = new class_634();
    final class_638 clientWorld = new class_638();
    final Map<String, class_746> clientPlayers = new LinkedHashMap<>();
    /** The player console lines act as (null: none). */
    class_3222 current;
    /** The player the client plays as (null: none). */
    class_3222 clientPlayer;
    final Map<class_3222, Integer> deadFor = new LinkedHashMap<>();
    final Console console;

    private Game(Map<String, Object> settings, PrintStream out) {
        this.settings = settings;
        this.out = out;
        this.gameDir = (Path) settings.get("gameDir");
        this.configDir = (Path) settings.get("configDir");
        this.console = new Console(this);
    }

    /** Entry from standin.host.Host: starts, runs the console lines of in, stops. */
    public static int run(Map<String, Object> settings, BufferedReader in, PrintStream out) throws IOException {
        Game game = new Game(settings, out);
        MinecraftServer.standinSetConsole(line -> { out.println(line); out.flush(); });
        if (!game.start()) return 1;
        game.console.run(in);
        game.stop();
        return 0;
    }

    void print(String line) {
        out.println(line);
        out.flush();
    }

    void host(String line) { print("[host] " + line); }

    void error(String what, Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        StringBuilder b = new StringBuilder("[host] ERROR ").append(what).append(": ").append(t);
        if (root != t) b.append(" (cause: ").append(root).append(')');
        StackTraceElement[] st = root.getStackTrace();
        for (int i = 0; i < Math.min(4, st.length); i++) b.append("\n[host]     at ").append(st[i]);
        print(b.toString());
        t.printStackTrace();
    }

    // =====================================================================================
    // Start
    // =====================================================================================

    @SuppressWarnings("unchecked")
    private boolean start() {
        List<Map<String, Object>> mods = (List<Map<String, Object>>) settings.get("mods");
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        loader.setEnvironmentType(EnvType.CLIENT);
        loader.setGameDir(gameDir);
        loader.setConfigDir(configDir);
        loader.setLaunchArguments(new String[0]);
        PayloadWire.setPacketSink(this::packetToClient);
        PayloadWire.setErrorSink(this::error);
        for (Map<String, Object> mod : mods) {
            loader.addMod((String) mod.get("id"), (String) mod.get("name"), (String) mod.get("version"),
                    (String) mod.get("description"), List.of((Path) mod.get("root")));
            host("mod " + mod.get("id") + " " + mod.get("version"));
        }
        loadLanguage(mods);

        // entrypoints: every "main", then every "client" (the host is a client with its integrated server)
        List<Object> mains = new ArrayList<>(), clients = new ArrayList<>();
        for (Map<String, Object> mod : mods) {
            Map<String, List<String>> eps = (Map<String, List<String>>) mod.get("entrypoints");
            for (String name : eps.getOrDefault("main", List.of())) {
                Object o = entrypoint(name);
                if (o != null) { loader.addEntrypoint("main", o); mains.add(o); }
            }
            for (String name : eps.getOrDefault("client", List.of())) {
                Object o = entrypoint(name);
                if (o != null) { loader.addEntrypoint("client", o); clients.add(o); }
            }
        }
        for (Object o : mains) {
            try {
                if (o instanceof ModInitializer m) m.onInitialize();
                else host("main entrypoint " + o.getClass().getName() + " is not a ModInitializer");
            } catch (Throwable t) {
                error("main entrypoint " + o.getClass().getName() + " failed", t);
            }
        }
        for (Object o : clients) {
            try {
                if (o instanceof ClientModInitializer m) m.onInitializeClient();
                else host("client entrypoint " + o.getClass().getName() + " is not a ClientModInitializer");
            } catch (Throwable t) {
                error("client entrypoint " + o.getClass().getName() + " failed", t);
            }
        }
        Supplier<String> report = (Supplier<String>) settings.get("mixinReport");
        if (report != null) print(report.get());

        // the client, then the integrated server it opens
        client = new class_310();
        loader.setGameInstance(client);
        try {
            ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        } catch (Throwable t) {
            error("CLIENT_STARTED failed", t);
        }
        try {
            startServer();
        } catch (Throwable t) {
            error("the server failed to start", t);
            return false;
        }
        String first = (String) settings.get("player");
        if (first != null && !first.isBlank()) join(first.trim());
        return true;
    }

    /** The entrypoint named in fabric.mod.json: a Kotlin object's INSTANCE, a class's new instance, or Class::field. */
    private Object entrypoint(String name) {
        try {
            ClassLoader cl = Game.class.getClassLoader();
            String field = null;
            int sep = name.indexOf("::");
            if (sep > 0) { field = name.substring(sep + 2); name = name.substring(0, sep); }
            Class<?> c = Class.forName(name, true, cl);
            // Only a static field can follow "::" here, while Fabric's default language adapter
            // also accepts a static method name there.
            if (field != null) return c.getField(field).get(null);
            try {
                Field instance = c.getField("INSTANCE");
                if (Modifier.isStatic(instance.getModifiers()) && c.isAssignableFrom(instance.getType())) return instance.get(null);
            } catch (NoSuchFieldException notAnObject) {
                // a plain class
            }
            return c.getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            error("entrypoint " + name + " could not be made", t);
            return null;
        }
    }

    /** assets/NS/lang/en_us.json of the game and every mod, into TranslatableTextContent's table. */
    private void loadLanguage(List<Map<String, Object>> mods) {
        List<String> namespaces = new ArrayList<>();
        namespaces.add("minecraft");
        for (Map<String, Object> mod : mods) namespaces.add((String) mod.get("id"));
        ClassLoader cl = Game.class.getClassLoader();
        for (String ns : namespaces) {
            try {
                for (URL url : Collections.list(cl.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (InputStream in = url.openStream()) {
                        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                            if (e.getValue().isJsonPrimitive()) class_2588.LANG.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                error("language file of " + ns + " unreadable", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startServer() {
        server = new MinecraftServer();
        server.standinSetRunDir(gameDir);
        PayloadWire.setServer(server);
        List<String> dims = new ArrayList<>(List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"));
        for (String d : (List<String>) settings.get("dimensions")) if (!dims.contains(d)) dims.add(d);
        for (String d : dims) {
            class_2960 id = new class_2960(d);
            class_5321 key = null;
            try {
                key = class_5321.method_29179(class_7924.field_41223, id);
            } catch (RuntimeException e) {
                // registry keys not usable yet: worlds are found by id
            }
            class_3218 world = new class_3218(server, id, key);
            server.standinAddWorld(world);
            if (key != null) {
                // The three dimension keys are filled in on first start, and only if still null;
                // in Minecraft they are static final constants set when the world class loads.
                if (d.equals("minecraft:overworld") && class_1937.field_25179 == null) class_1937.field_25179 = key;
                if (d.equals("minecraft:the_nether") && class_1937.field_25180 == null) class_1937.field_25180 = key;
                if (d.equals("minecraft:the_end") && class_1937.field_25181 == null) class_1937.field_25181 = key;
            }
        }
        host("worlds: " + String.join(", ", dims));
        // commands are set up with the server (vanilla first, then Fabric API's callback), before SERVER_STARTING
        class_2170 commands = server.method_3734();
        VanillaCommands.register(commands.method_9235());
        try {
            CommandRegistrationCallback.EVENT.invoker().register(commands.method_9235(), null, class_2170.class_5364.field_25421);
        } catch (Throwable t) {
            error("command registration failed", t);
        }
        try {
            ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        } catch (Throwable t) {
            error("SERVER_STARTING failed", t);
        }
        try {
            server.method_3774(null);
        } catch (Throwable t) {
            error("preparing the start region failed", t);
        }
        try {
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        } catch (Throwable t) {
            error("SERVER_STARTED failed", t);
        }
        host("server started");
    }

    private void stop() {
        try {
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
            server.method_3760().method_14617();
            for (net.minecraft.class_3218 w : server.method_3738()) w.method_17983().standinSave(); // saveAll: each world's saved data
            ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        } catch (Throwable t) {
            error("stopping the server failed", t);
        }
        try {
            ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        } catch (Throwable t) {
            error("CLIENT_STOPPING failed", t);
        }
        Tracking.clear();
        host("stopped");
    }

    // =====================================================================================
    // Players
    // =====================================================================================

    static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    class_3222 player(String name) { return server.method_3760().method_14566(name); }

    /** A player joins; the first (or one joining while the client plays as nobody) is the client's. */
    void join(String name) {
        if (player(name) != null) { host(name + " is already online"); return; }
        GameProfile profile = profile(name);
        if (server.standinHost() == null) server.standinSetHost(profile);
        class_3222 p = new class_3222(server, server.method_30002(), profile);
        server.method_3760().method_14570(new class_2535(), p);
        boolean toClient = clientPlayer == null;
        if (toClient) connectClient(p, true);
        PayloadWire.serverJoin(p);
        if (current == null) current = p;
        host(name + " joined" + (toClient ? " (on the client)" : ""));
    }

    /** The client plays as p from now on (join: with the client's join events). */
    void connectClient(class_3222 p, boolean join) {
        class_746 cp = clientPlayers.computeIfAbsent(p.method_7334().getName(), n -> new class_746());
        cp.standinSync(p);
        clientWorld.standinSetMirror(p.method_37908());
        cp.standinSetWorld(clientWorld);
        client.standinJoin(clientWorld, cp, clientHandler);
        clientPlayer = p;
        if (join) PayloadWire.clientJoin(client, clientHandler, p);
        else PayloadWire.connectClient(client, clientHandler, p);
    }

    void leave(String name) {
        class_3222 p = player(name);
        if (p == null) { host(name + " is not online"); return; }
        if (p == clientPlayer) {
            PayloadWire.clientDisconnect();
            clientPlayer = null;
            client.field_1724 = null;
            client.field_1687 = null;
            client.field_1755 = null;
        }
        p.field_13987.method_10839(class_2561.method_43471("disconnect.quitting"));
        if (current == p) current = null;
        deadFor.remove(p);
        host(name + " left");
    }

    /** Console lines act as this player, and the client plays as it. */
    void as(String name) {
        class_3222 p = player(name);
        if (p == null) { host(name + " is not online"); return; }
        current = p;
        if (p != clientPlayer) connectClient(p, clientPlayer == null);
    }

    // =====================================================================================
    // Ticks
    // =====================================================================================

    /** One game tick: client packets to the server, the server tick, tracking, respawns; then the client tick. */
    void tick() {
        serverTick();
        clientTick();
    }

    void serverTick() {
        PayloadWire.flushToServer();
        try {
            server.method_3748(() -> true);
        } catch (Throwable t) {
            error("server tick failed", t);
        }
        List<class_1297> all = new ArrayList<>();
        for (class_3218 w : server.method_3738()) all.addAll(w.standinEntities());
        try {
            Tracking.update(all);
        } catch (Throwable t) {
            error("tracking update failed", t);
        }
        respawnDead();
        followRespawns();
    }

    void clientTick() {
        if (clientPlayer != null) {
            class_746 cp = client.field_1724;
            if (cp != null) { cp.standinSync(clientPlayer); mirrorLiving(cp, clientPlayer); }
            if (clientWorld.standinMirror() != clientPlayer.method_37908()) clientWorld.standinSetMirror(clientPlayer.method_37908());
            else if (clientPlayer.method_37908() != null) clientWorld.standinSetTime(clientPlayer.method_37908().method_8510(), clientPlayer.method_37908().method_8532());
        }
        PayloadWire.flushToClient();
        try {
            client.method_1574();
        } catch (Throwable t) {
            error("client tick failed", t);
        }
    }

    /** After the game made a new player object (a respawn by the mod, not the host), console lines and the client follow it. */
    void followRespawns() {
        java.util.List<class_3222> online = server.method_3760().method_14571();
        if (current != null && !online.contains(current) && !current.method_14239()) current = player(current.method_7334().getName());
        if (clientPlayer != null && !online.contains(clientPlayer) && !clientPlayer.method_14239()) {
            class_3222 fresh = player(clientPlayer.method_7334().getName());
            if (fresh != null) connectClient(fresh, false);
        }
    }

    /** What the game's packets bring the client about its player: effects, attributes, food, inventory slots. */
    static void mirrorLiving(class_746 cp, class_3222 p) {
        net.minecraft.class_1661 from = p.method_31548(), to = cp.method_31548();
        for (int i = 0; i < from.field_7547.size(); i++) to.field_7547.set(i, from.field_7547.get(i).method_7972());
        for (int i = 0; i < from.field_7548.size(); i++) to.field_7548.set(i, from.field_7548.get(i).method_7972());
        for (int i = 0; i < from.field_7544.size(); i++) to.field_7544.set(i, from.field_7544.get(i).method_7972());
        to.field_7545 = from.field_7545;
        cp.method_6088().keySet().retainAll(p.method_6088().keySet());
        cp.method_6088().putAll(p.method_6088());
        cp.standinAttributes().standinCopyFrom(p.standinAttributes());
        cp.method_7344().method_7580(p.method_7344().method_7586());
        cp.method_7344().method_7581(p.method_7344().method_7589());
    }

    private void respawnDead() {
        for (class_3222 p : new ArrayList<>(server.method_3760().method_14571())) {
            if (!p.method_29504()) { deadFor.remove(p); continue; }
            int n = deadFor.merge(p, 1, Integer::sum);
            if (n < RESPAWN_AFTER) continue;
            deadFor.remove(p);
            class_3222 fresh;
            try {
                fresh = server.method_3760().method_14556(p, false);
            } catch (Throwable t) {
                error("respawning " + p.method_7334().getName() + " failed", t);
                continue;
            }
            if (current == p) current = fresh;
            if (clientPlayer == p) connectClient(fresh, false);
            host(fresh.method_7334().getName() + " respawned");
        }
    }

    // =====================================================================================
    // What players are told
    // =====================================================================================

    /** Packets the server sends that are not payloads: messages and titles are printed for their player. */
    private void packetToClient(class_3222 player, class_2596<?> packet) {
        String who = player == null ? "?" : player.method_7334().getName();
        class_2561 text = null;
        if (packet instanceof class_7439 m) text = m.comp_763();
        else if (packet instanceof class_5904 t) text = t.standinText();
        else if (packet instanceof class_5903 t) text = t.standinText();
        else if (packet instanceof class_5894 t) text = t.standinText();
        if (text != null) MinecraftServer.standinTell(who, text);
    }

    // =====================================================================================
    // Keys
    // =====================================================================================

    class_304 key(String id) {
        class_304 k = KeyBindings.byTranslationKey(id);
        if (k == null) host("no key binding " + id);
        return k;
    }

    /** Invokes a no-argument method by name if the object's class has it (widgets of other stand-ins). */
    static boolean invoke(Object o, String name, Class<?>[] types, Object... args) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                m.invoke(o, args);
                return true;
            } catch (NoSuchMethodException next) {
                // try the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name + " failed", e.getCause() != null ? e.getCause() : e);
            }
        }
        return false;
    }
}
