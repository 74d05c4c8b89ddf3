// Stand-in of Fabric API's ServerPlayNetworking: server receivers of client payloads and sending payloads to players (in-process wire).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Set;

import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /**
     * Registers the receiver of channelName for every player. Returns false (and keeps the old one) when the
     * channel already has a receiver.
     */
    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return PayloadWire.registerServerReceiver(channelName, channelHandler);
    }

    /** Removes the receiver of channelName; returns it, or null. */
    public static PlayChannelHandler unregisterGlobalReceiver(class_2960 channelName) {
        return PayloadWire.unregisterServerReceiver(channelName);
    }

    /** Channels with a global receiver. */
    public static Set<class_2960> getGlobalReceivers() {
        return PayloadWire.serverChannels();
    }

    /** Per-connection receivers are kept globally here (one integrated server). */
    public static boolean registerReceiver(class_3244 networkHandler, class_2960 channelName, PlayChannelHandler channelHandler) {
        return registerGlobalReceiver(channelName, channelHandler);
    }

    public static PlayChannelHandler unregisterReceiver(class_3244 networkHandler, class_2960 channelName) {
        return unregisterGlobalReceiver(channelName);
    }

    /** Channels the client of this player has declared receivers for. */
    public static Set<class_2960> getSendable(class_3222 player) {
        return PayloadWire.clientChannelsOf(player);
    }

    /** Whether the client of this player has a receiver for channelName. */
    public static boolean canSend(class_3222 player, class_2960 channelName) {
        return PayloadWire.clientCanReceive(player, channelName);
    }

    public static boolean canSend(class_3244 handler, class_2960 channelName) {
        return handler != null && canSend(handler.field_14140, channelName);
    }

    /** The S2C custom payload packet (CustomPayloadS2CPacket) carrying buf on channelName. */
    public static class_2596<?> createS2CPacket(class_2960 channelName, class_2540 buf) {
        return new class_2658(channelName, buf);
    }

    /** A sender that sends to this player's client. */
    public static PacketSender getSender(class_3222 player) {
        return PayloadWire.senderTo(player);
    }

    public static PacketSender getSender(class_3244 handler) {
        return PayloadWire.senderTo(handler.field_14140);
    }

    /**
     * Sends buf on channelName to the player's client: as a custom payload packet through the player's network
     * handler (so the handler's sendPacket and what hooks it see it), or straight onto the wire when the player
     * has no network handler. The readable bytes of buf are copied when the packet is sent, so one buf may be
     * sent to several players.
     */
    public static void send(class_3222 player, class_2960 channelName, class_2540 buf) {
        PayloadWire.sendToPlayer(player, channelName, buf);
    }

    /** The server of the player. */
    public static MinecraftServer getServer(class_3244 handler) {
        return PayloadWire.serverOf(handler.field_14140);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        /**
         * Called for each payload on the channel, on the wire's (network) side: read buf here, then move work onto
         * the server thread with server.execute. responseSender sends back to this player's client.
         */
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
