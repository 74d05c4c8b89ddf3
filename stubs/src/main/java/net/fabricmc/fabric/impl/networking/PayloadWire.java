// Stand-in of Fabric API's networking internals: the in-process "wire" carrying custom payloads between the stand-in server and client.
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_634;
import net.minecraft.server.MinecraftServer;

/**
 * The wire between the one stand-in server and the one stand-in client of this JVM.
 *
 * <p>Server to client: {@code ServerPlayNetworking.send(player, id, buf)} copies the readable bytes of buf into a
 * CustomPayloadS2CPacket (class_2658) and passes it to {@code player.field_13987.method_14369(packet, null)} (the
 * network handler's sendPacket, where mixins may hook it). The game stand-in's method_14369 hands every packet to
 * {@link #serverSent(class_3244, class_2596)}; payloads are queued for the client, other packets go to the
 * {@link #setPacketSink packet sink}. A player without a network handler gets the payload queued directly.
 * Queued payloads reach the client receivers in {@link #flushToClient()}, and only those addressed to the player the
 * client plays as ({@link #connectClient}). Payloads for another joined player ({@link #serverJoin}) are held for
 * that player's client and queued again, in order, when the client plays as that player; those for other players
 * (bots, stand-ins) are dropped there.
 *
 * <p>Client to server: {@code ClientPlayNetworking.send(id, buf)} queues a copy; {@link #flushToServer()} hands it to
 * the server receiver with the player the client plays as.
 *
 * <p>Receivers get a fresh buffer over the copied bytes and are called on the thread that flushes (the "network
 * thread" of the mod's handlers, which read the buffer and then call server.execute / client.execute). With
 * {@link #setImmediate(boolean) immediate} on, each payload is delivered at once inside send.
 */
public final class PayloadWire {
    private PayloadWire() {}

    /** One payload in flight. toClient: from the server to the player's client; else from the client as player. */
    public record Payload(boolean toClient, class_3222 player, class_2960 channel, byte[] bytes) {}

    private record Receiver<H>(class_2960 id, H handler) {}

    private static final Object LOCK = new Object();
    private static final Map<String, Receiver<ServerPlayNetworking.PlayChannelHandler>> serverReceivers = new LinkedHashMap<>();
    private static final Map<String, Receiver<ClientPlayNetworking.PlayChannelHandler>> clientReceivers = new LinkedHashMap<>();
    private static final ArrayDeque<Payload> toClient = new ArrayDeque<>();
    private static final ArrayDeque<Payload> toServer = new ArrayDeque<>();
    /** Payload packets this wire made, so their content is known even if the packet class keeps nothing. */
    private static final Map<class_2596<?>, Payload> madePackets = Collections.synchronizedMap(new WeakHashMap<>());
    /** Connections of the joined players, and the payloads held for those not on the client, in the order sent. */
    private static final Map<class_3244, ArrayDeque<Payload>> held = new LinkedHashMap<>();

    private static volatile MinecraftServer server;
    private static volatile class_310 client;
    private static volatile class_634 clientHandler;
    private static volatile class_3222 clientPlayer;
    private static volatile class_3244 clientServerHandler;
    private static volatile boolean immediate;
    private static volatile boolean viaNetworkHandler = true;

    private static volatile BiConsumer<class_3222, class_2596<?>> packetSink;
    private static volatile Consumer<Payload> listener;
    private static volatile Consumer<Payload> deliveryListener;
    private static volatile Consumer<String> trace;
    private static volatile BiConsumer<String, Throwable> errorSink = (what, error) -> {
        System.err.println("[fabric-wire] " + what);
        error.printStackTrace();
    };

    // =====================================================================================
    // Host entry points: connection, delivery, settings
    // =====================================================================================

    /** The server whose players the wire serves (also used by PlayerLookup for worlds). */
    public static void setServer(MinecraftServer s) { server = s; }

    public static MinecraftServer getServer() { return server; }

    /**
     * The client now plays as serverPlayer: payloads sent to serverPlayer (or to whoever has its network handler
     * later, e.g. after a respawn) reach the client receivers, and client sends arrive as that player.
     */
    public static void connectClient(class_310 mcClient, class_634 handler, class_3222 serverPlayer) {
        client = mcClient;
        clientHandler = handler;
        clientPlayer = serverPlayer;
        clientServerHandler = serverPlayer == null ? null : serverPlayer.field_13987;
        if (server == null && serverPlayer != null && serverPlayer.field_13995 != null) server = serverPlayer.field_13995;
        // what was held for this player's client comes first, as sent
        synchronized (LOCK) {
            ArrayDeque<Payload> mine = clientServerHandler == null ? null : held.get(clientServerHandler);
            if (mine != null) {
                while (!mine.isEmpty()) toClient.addFirst(mine.pollLast());
            }
        }
    }

    /** The client is no longer connected; queued payloads in both directions are dropped (those for joined players are held). */
    public static void disconnectClient() {
        client = null;
        clientHandler = null;
        clientPlayer = null;
        clientServerHandler = null;
        synchronized (LOCK) {
            for (Payload p : toClient) hold(p);
            toClient.clear();
            toServer.clear();
        }
    }

    /**
     * Client join as on the real game: connects the client (see connectClient), then invokes
     * ClientPlayConnectionEvents INIT and JOIN. Call before serverJoin of the same player, so that what JOIN
     * listeners on the server send reaches this client.
     */
    public static void clientJoin(class_310 mcClient, class_634 handler, class_3222 serverPlayer) {
        connectClient(mcClient, handler, serverPlayer);
        ClientPlayConnectionEvents.INIT.invoker().onPlayInit(handler, mcClient);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, senderToServer(), mcClient);
    }

    /** Client leave: invokes ClientPlayConnectionEvents.DISCONNECT, then disconnectClient. */
    public static void clientDisconnect() {
        class_634 handler = clientHandler;
        class_310 c = client;
        if (c != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, c);
        disconnectClient();
    }

    /** Server join of a player (added to the world, handler set): invokes ServerPlayConnectionEvents INIT and JOIN. */
    public static void serverJoin(class_3222 player) {
        MinecraftServer s = serverOf(player);
        class_3244 handler = player.field_13987;
        if (handler != null) synchronized (LOCK) { held.putIfAbsent(handler, new ArrayDeque<>()); }
        ServerPlayConnectionEvents.INIT.invoker().onPlayInit(handler, s);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, senderTo(player), s);
    }

    /** Server leave of a player: invokes ServerPlayConnectionEvents.DISCONNECT (the player is still in the world). */
    public static void serverDisconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, serverOf(player));
        synchronized (LOCK) { held.remove(player.field_13987); }
    }

    /**
     * The game stand-in's ServerPlayNetworkHandler.method_14369(packet, callbacks) calls this for every packet it
     * sends. Custom payloads (class_2658) are queued for the handler's player's client; other packets go to the
     * packet sink (if set).
     */
    public static void serverSent(class_3244 handler, class_2596<?> packet) {
        class_3222 player = handler == null ? null : handler.field_14140;
        Payload known = madePackets.get(packet);
        if (known != null) {
            enqueueToClient(player, known.channel(), known.bytes());
            return;
        }
        if (packet instanceof class_2658 payload) {
            class_2960 id = payload.method_11456();
            class_2540 data = payload.method_11458();
            if (id != null) {
                enqueueToClient(player, id, bytesOf(data));
                return;
            }
        }
        BiConsumer<class_3222, class_2596<?>> sink = packetSink;
        if (sink != null) sink.accept(player, packet);
    }

    /**
     * Delivers the payloads queued for the client (those queued before the call; payloads sent meanwhile wait for
     * the next flush) to the client receivers. Returns how many reached a receiver. Host: call at the start of
     * each client tick (then run the client's queued tasks).
     */
    public static int flushToClient() {
        List<Payload> batch;
        synchronized (LOCK) {
            batch = new ArrayList<>(toClient);
            toClient.clear();
        }
        int n = 0;
        for (Payload p : batch) if (deliverToClient(p)) n++;
        return n;
    }

    /**
     * Delivers the payloads the client sent (queued before the call) to the server receivers. Returns how many
     * reached a receiver. Host: call at the start of each server tick (then run the server's queued tasks).
     */
    public static int flushToServer() {
        List<Payload> batch;
        synchronized (LOCK) {
            batch = new ArrayList<>(toServer);
            toServer.clear();
        }
        int n = 0;
        for (Payload p : batch) if (deliverToServer(p)) n++;
        return n;
    }

    /** flushToServer then flushToClient, repeated while anything moved (at most rounds times). */
    public static int flushAll(int rounds) {
        int total = 0;
        for (int i = 0; i < rounds; i++) {
            int moved = flushToServer() + flushToClient();
            total += moved;
            if (moved == 0 && pendingToClient() == 0 && pendingToServer() == 0) break;
        }
        return total;
    }

    public static int pendingToClient() {
        synchronized (LOCK) { return toClient.size(); }
    }

    public static int pendingToServer() {
        synchronized (LOCK) { return toServer.size(); }
    }

    /** On: every payload is delivered inside the send call instead of waiting for a flush. */
    public static void setImmediate(boolean on) { immediate = on; }

    /**
     * On (default): ServerPlayNetworking.send goes through the player's network handler (method_14369), which must
     * call serverSent. Off: straight onto the wire (use if the handler stand-in does not call serverSent).
     */
    public static void setViaNetworkHandler(boolean on) { viaNetworkHandler = on; }

    /** Receives every non-payload packet a server network handler sends (player may be null). */
    public static void setPacketSink(BiConsumer<class_3222, class_2596<?>> sink) { packetSink = sink; }

    /** Told of every payload put on the wire (both directions, including those to players without a client). */
    public static void setListener(Consumer<Payload> l) { listener = l; }

    /** Told of every payload a receiver has handled (both directions), after the receiver returns. */
    public static void setDeliveryListener(Consumer<Payload> l) { deliveryListener = l; }

    /** Told (one line each) of dropped payloads: no receiver, no client, not the client's player. */
    public static void setTrace(Consumer<String> t) { trace = t; }

    /** Told of exceptions thrown by receivers (default: printed to stderr; delivery goes on). */
    public static void setErrorSink(BiConsumer<String, Throwable> sink) { errorSink = sink; }

    /** Drops queued payloads and the client connection; receivers stay registered. */
    public static void reset() {
        disconnectClient();
        server = null;
        madePackets.clear();
        synchronized (LOCK) { held.clear(); }
    }

    /** Also forgets every receiver (a fresh start of the mod in the same JVM). */
    public static void resetAll() {
        reset();
        synchronized (LOCK) {
            serverReceivers.clear();
            clientReceivers.clear();
        }
    }

    public static boolean isClientConnected() { return client != null && clientPlayer != null; }

    /** The server-side player the client plays as now (follows its network handler across respawns). */
    public static class_3222 clientPlayer() {
        class_3244 h = clientServerHandler;
        if (h != null && h.field_14140 != null) return h.field_14140;
        return clientPlayer;
    }

    public static class_310 client() { return client; }

    public static class_634 clientHandler() { return clientHandler; }

    // =====================================================================================
    // Used by the API classes
    // =====================================================================================

    public static boolean registerServerReceiver(class_2960 id, ServerPlayNetworking.PlayChannelHandler handler) {
        if (id == null || handler == null) throw new NullPointerException("channel and handler must not be null");
        synchronized (LOCK) {
            return serverReceivers.putIfAbsent(key(id), new Receiver<>(id, handler)) == null;
        }
    }

    public static ServerPlayNetworking.PlayChannelHandler unregisterServerReceiver(class_2960 id) {
        synchronized (LOCK) {
            Receiver<ServerPlayNetworking.PlayChannelHandler> r = serverReceivers.remove(key(id));
            return r == null ? null : r.handler();
        }
    }

    public static boolean registerClientReceiver(class_2960 id, ClientPlayNetworking.PlayChannelHandler handler) {
        if (id == null || handler == null) throw new NullPointerException("channel and handler must not be null");
        synchronized (LOCK) {
            return clientReceivers.putIfAbsent(key(id), new Receiver<>(id, handler)) == null;
        }
    }

    public static ClientPlayNetworking.PlayChannelHandler unregisterClientReceiver(class_2960 id) {
        synchronized (LOCK) {
            Receiver<ClientPlayNetworking.PlayChannelHandler> r = clientReceivers.remove(key(id));
            return r == null ? null : r.handler();
        }
    }

    public static Set<class_2960> serverChannels() {
        synchronized (LOCK) {
            Set<class_2960> out = new LinkedHashSet<>();
            for (Receiver<?> r : serverReceivers.values()) out.add(r.id());
            return Collections.unmodifiableSet(out);
        }
    }

    public static Set<class_2960> clientChannels() {
        synchronized (LOCK) {
            Set<class_2960> out = new LinkedHashSet<>();
            for (Receiver<?> r : clientReceivers.values()) out.add(r.id());
            return Collections.unmodifiableSet(out);
        }
    }

    public static boolean hasServerReceiver(class_2960 id) {
        synchronized (LOCK) { return serverReceivers.containsKey(key(id)); }
    }

    public static boolean hasClientReceiver(class_2960 id) {
        synchronized (LOCK) { return clientReceivers.containsKey(key(id)); }
    }

    /** Channels the client of this player receives (none when the player is not the client's). */
    public static Set<class_2960> clientChannelsOf(class_3222 player) {
        return isClientPlayer(player) ? clientChannels() : Collections.emptySet();
    }

    public static boolean clientCanReceive(class_3222 player, class_2960 id) {
        return isClientPlayer(player) && hasClientReceiver(id);
    }

    /** ServerPlayNetworking.send: see the class comment. */
    public static void sendToPlayer(class_3222 player, class_2960 id, class_2540 buf) {
        if (player == null) throw new NullPointerException("player");
        byte[] bytes = bytesOf(buf);
        class_3244 handler = player.field_13987;
        if (viaNetworkHandler && handler != null) {
            handler.method_14369(payloadPacket(id, bytes), null);
        } else {
            enqueueToClient(player, id, bytes);
        }
    }

    /** ClientPlayNetworking.send: queues a copy for the server as the client's player. */
    public static void sendToServer(class_2960 id, class_2540 buf) {
        if (!isClientConnected()) throw new IllegalStateException("Cannot send packets when not in game!");
        Payload p = new Payload(false, clientPlayer(), id, bytesOf(buf));
        notifyListener(p);
        synchronized (LOCK) { toServer.add(p); }
        if (immediate) flushToServer();
    }

    /** A server-side sender to this player's client. */
    public static PacketSender senderTo(class_3222 player) {
        return new PacketSender() {
            @Override
            public class_2596<?> createPacket(class_2960 channelName, class_2540 buf) {
                return payloadPacket(channelName, bytesOf(buf));
            }

            @Override
            public void sendPacket(class_2596<?> packet) {
                class_3244 handler = player.field_13987;
                if (viaNetworkHandler && handler != null) {
                    handler.method_14369(packet, null);
                } else {
                    serverSentWithoutHandler(player, packet);
                }
            }

            @Override
            public void sendPacket(class_2960 channel, class_2540 buf) {
                sendToPlayer(player, channel, buf);
            }
        };
    }

    /** A client-side sender to the server. */
    public static PacketSender senderToServer() {
        return new PacketSender() {
            @Override
            public class_2596<?> createPacket(class_2960 channelName, class_2540 buf) {
                return new C2SPayload(channelName, bytesOf(buf));
            }

            @Override
            public void sendPacket(class_2596<?> packet) {
                if (packet instanceof C2SPayload p) {
                    sendToServer(p.channel, PayloadWireBufs.wrap(p.bytes));
                } else {
                    note("client packet " + packet + " is not a payload; not carried");
                }
            }

            @Override
            public void sendPacket(class_2960 channel, class_2540 buf) {
                sendToServer(channel, buf);
            }
        };
    }

    /** The server of a player (its field_13995), else the wire's server. */
    public static MinecraftServer serverOf(class_3222 player) {
        if (player != null && player.field_13995 != null) return player.field_13995;
        return server;
    }

    /** The readable bytes of buf, copied without moving its indices (none for null). */
    public static byte[] bytesOf(ByteBuf buf) {
        if (buf == null) return new byte[0];
        byte[] out = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), out);
        return out;
    }

    // =====================================================================================
    // Internals
    // =====================================================================================

    /** C2S custom payload packet (the game stand-in has no CustomPayloadC2SPacket). */
    @SuppressWarnings("rawtypes")
    static final class C2SPayload implements class_2596 {
        final class_2960 channel;
        final byte[] bytes;

        C2SPayload(class_2960 channel, byte[] bytes) {
            this.channel = channel;
            this.bytes = bytes;
        }
    }

    private static class_2596<?> payloadPacket(class_2960 id, byte[] bytes) {
        class_2658 packet = new class_2658(id, PayloadWireBufs.wrap(bytes));
        madePackets.put(packet, new Payload(true, null, id, bytes));
        return packet;
    }

    private static void serverSentWithoutHandler(class_3222 player, class_2596<?> packet) {
        Payload known = madePackets.get(packet);
        if (known != null) {
            enqueueToClient(player, known.channel(), known.bytes());
        } else if (packet instanceof class_2658 payload && payload.method_11456() != null) {
            enqueueToClient(player, payload.method_11456(), bytesOf(payload.method_11458()));
        } else {
            BiConsumer<class_3222, class_2596<?>> sink = packetSink;
            if (sink != null) sink.accept(player, packet);
        }
    }

    private static void enqueueToClient(class_3222 player, class_2960 id, byte[] bytes) {
        Payload p = new Payload(true, player, id, bytes);
        notifyListener(p);
        synchronized (LOCK) { toClient.add(p); }
        if (immediate) flushToClient();
    }

    private static boolean deliverToClient(Payload p) {
        class_310 c = client;
        if (!isClientPlayer(p.player()) && hold(p)) {
            note("S2C " + key(p.channel()) + " to " + nameOf(p.player()) + " held: not on the client");
            return false;
        }
        if (c == null) {
            note("S2C " + key(p.channel()) + " dropped: no client connected");
            return false;
        }
        if (!isClientPlayer(p.player())) {
            note("S2C " + key(p.channel()) + " to " + nameOf(p.player()) + " dropped: not the client's player");
            return false;
        }
        Receiver<ClientPlayNetworking.PlayChannelHandler> r;
        synchronized (LOCK) { r = clientReceivers.get(key(p.channel())); }
        if (r == null) {
            note("S2C " + key(p.channel()) + " dropped: no client receiver");
            return false;
        }
        try {
            r.handler().receive(c, clientHandler, PayloadWireBufs.wrap(p.bytes()), senderToServer());
        } catch (Throwable error) {
            errorSink.accept("client receiver of " + key(p.channel()) + " failed", error);
        }
        notifyDelivered(p);
        return true;
    }

    private static boolean deliverToServer(Payload p) {
        class_3222 player = p.player();
        class_3222 now = clientPlayer();
        // A respawn replaces the player object behind the same connection; deliver as the current one.
        if (now != null && player != null && now != player && player.field_13987 != null && player.field_13987 == now.field_13987) player = now;
        if (player == null) {
            note("C2S " + key(p.channel()) + " dropped: no player");
            return false;
        }
        Receiver<ServerPlayNetworking.PlayChannelHandler> r;
        synchronized (LOCK) { r = serverReceivers.get(key(p.channel())); }
        if (r == null) {
            note("C2S " + key(p.channel()) + " dropped: no server receiver");
            return false;
        }
        // received on the network side (off the server thread); what the receiver sends to the server with execute runs after it
        MinecraftServer server = serverOf(player);
        if (server != null) server.standinNetworkBegin();
        try {
            r.handler().receive(server, player, player.field_13987, PayloadWireBufs.wrap(p.bytes()), senderTo(player));
        } catch (Throwable error) {
            errorSink.accept("server receiver of " + key(p.channel()) + " failed", error);
        } finally {
            if (server != null) server.standinNetworkEnd();
        }
        notifyDelivered(new Payload(false, player, p.channel(), p.bytes()));
        return true;
    }

    /** Keeps p for its player's client if the player joined (see serverJoin); false for others. */
    private static boolean hold(Payload p) {
        class_3244 handler = p.player() == null ? null : p.player().field_13987;
        synchronized (LOCK) {
            ArrayDeque<Payload> queue = handler == null ? null : held.get(handler);
            if (queue == null) return false;
            queue.add(p);
            return true;
        }
    }

    private static boolean isClientPlayer(class_3222 player) {
        if (player == null || client == null) return false;
        class_3222 cp = clientPlayer;
        if (player == cp) return true;
        class_3244 h = clientServerHandler;
        return h != null && (player.field_13987 == h || h.field_14140 == player);
    }

    private static void notifyListener(Payload p) {
        Consumer<Payload> l = listener;
        if (l != null) l.accept(p);
    }

    private static String nameOf(class_3222 player) {
        return player == null || player.method_7334() == null ? String.valueOf(player) : player.method_7334().getName();
    }

    private static void notifyDelivered(Payload p) {
        Consumer<Payload> l = deliveryListener;
        if (l != null) l.accept(p);
    }

    private static void note(String line) {
        Consumer<String> t = trace;
        if (t != null) t.accept(line);
    }

    /** Map key of a channel: "namespace:path" (so equal identifiers meet even without Identifier.equals). */
    public static String key(class_2960 id) {
        if (id == null) return "null";
        String ns = id.method_12836(), path = id.method_12832();
        if (ns != null && path != null) return ns + ":" + path;
        return String.valueOf(id);
    }

    /** Buffers over copied bytes. */
    static final class PayloadWireBufs {
        private PayloadWireBufs() {}

        static class_2540 wrap(byte[] bytes) {
            return new class_2540(Unpooled.wrappedBuffer(bytes.clone()));
        }
    }
}
