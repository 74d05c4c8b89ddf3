// Stand-in of Fabric API's PacketSender: sends custom payloads to the other side of one connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2960;

public interface PacketSender {
    /** A packet carrying buf on channel, in the direction of this sender. */
    class_2596<?> createPacket(class_2960 channelName, class_2540 buf);

    /** Sends a packet made by createPacket (or any other packet) to the other side. */
    void sendPacket(class_2596<?> packet);

    /** Sends buf on channel to the other side. */
    default void sendPacket(class_2960 channel, class_2540 buf) {
        sendPacket(createPacket(channel, buf));
    }
}
