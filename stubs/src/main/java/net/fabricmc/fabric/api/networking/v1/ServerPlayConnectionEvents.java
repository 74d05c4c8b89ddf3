// Stand-in of Fabric API's ServerPlayConnectionEvents: a player's play connection is set up, ready, or closed (invoked by the host, see PayloadWire.serverJoin).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    /** The network handler was made; receivers may be registered for it. */
    public static final Event<Init> INIT = EventFactory.createArrayBacked(Init.class, listeners -> (handler, server) -> {
        for (Init l : listeners) l.onPlayInit(handler, server);
    });

    /** The player is in the world and payloads may be sent to it. */
    public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class, listeners -> (handler, sender, server) -> {
        for (Join l : listeners) l.onPlayReady(handler, sender, server);
    });

    /** The connection closed; the player (handler.field_14140) is still present. */
    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class, listeners -> (handler, server) -> {
        for (Disconnect l : listeners) l.onPlayDisconnect(handler, server);
    });

    @FunctionalInterface
    public interface Init {
        void onPlayInit(class_3244 handler, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_3244 handler, MinecraftServer server);
    }
}
