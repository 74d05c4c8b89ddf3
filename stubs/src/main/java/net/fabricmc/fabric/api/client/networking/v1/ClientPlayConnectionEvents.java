// Stand-in of Fabric API's ClientPlayConnectionEvents: the client's play connection is set up, ready, or closed (invoked by the host, see PayloadWire.clientJoin).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    public static final Event<Init> INIT = EventFactory.createArrayBacked(Init.class, listeners -> (handler, client) -> {
        for (Init l : listeners) l.onPlayInit(handler, client);
    });

    public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class, listeners -> (handler, sender, client) -> {
        for (Join l : listeners) l.onPlayReady(handler, sender, client);
    });

    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class, listeners -> (handler, client) -> {
        for (Disconnect l : listeners) l.onPlayDisconnect(handler, client);
    });

    @FunctionalInterface
    public interface Init {
        void onPlayInit(class_634 handler, class_310 client);
    }

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_634 handler, PacketSender sender, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
