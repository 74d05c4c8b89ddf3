// Stand-in of Fabric API's ClientPlayNetworking: client receivers of server payloads and sending payloads to the server (in-process wire).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /** Registers the receiver of channelName; false (old one kept) when the channel already has one. */
    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return PayloadWire.registerClientReceiver(channelName, channelHandler);
    }

    public static PlayChannelHandler unregisterGlobalReceiver(class_2960 channelName) {
        return PayloadWire.unregisterClientReceiver(channelName);
    }

    public static Set<class_2960> getGlobalReceivers() {
        return PayloadWire.clientChannels();
    }

    /** Per-connection receivers are kept globally here (one client). */
    public static boolean registerReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return registerGlobalReceiver(channelName, channelHandler);
    }

    public static PlayChannelHandler unregisterReceiver(class_2960 channelName) {
        return unregisterGlobalReceiver(channelName);
    }

    public static Set<class_2960> getReceived() {
        return PayloadWire.clientChannels();
    }

    /** Channels the server has receivers for (while connected). */
    public static Set<class_2960> getSendable() {
        return PayloadWire.isClientConnected() ? PayloadWire.serverChannels() : Set.of();
    }

    /** Whether the client is connected and the server has a receiver for channelName. */
    public static boolean canSend(class_2960 channelName) {
        return PayloadWire.isClientConnected() && PayloadWire.serverChannels().contains(channelName);
    }

    /** A sender that sends to the server. */
    public static PacketSender getSender() {
        return PayloadWire.senderToServer();
    }

    /**
     * Sends buf on channelName to the server, where the receiver gets the player the client plays as. The readable
     * bytes of buf are copied at once. Throws IllegalStateException when the client is not connected, as the real one.
     */
    public static void send(class_2960 channelName, class_2540 buf) {
        PayloadWire.sendToServer(channelName, buf);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        /**
         * Called for each payload on the channel, on the wire's (network) side: read buf here, then move work onto
         * the client thread with client.execute. responseSender sends back to the server.
         */
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
