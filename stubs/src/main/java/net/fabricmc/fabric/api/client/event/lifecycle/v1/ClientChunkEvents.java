// Stand-in of Fabric API's ClientChunkEvents: the host invokes these when the client world loads / unloads a chunk.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2818;
import net.minecraft.class_638;

public final class ClientChunkEvents {
    private ClientChunkEvents() {}

    public static final Event<Load> CHUNK_LOAD = EventFactory.createArrayBacked(Load.class, listeners -> (world, chunk) -> {
        for (Load l : listeners) l.onChunkLoad(world, chunk);
    });

    public static final Event<Unload> CHUNK_UNLOAD = EventFactory.createArrayBacked(Unload.class, listeners -> (world, chunk) -> {
        for (Unload l : listeners) l.onChunkUnload(world, chunk);
    });

    @FunctionalInterface
    public interface Load {
        void onChunkLoad(class_638 world, class_2818 chunk);
    }

    @FunctionalInterface
    public interface Unload {
        void onChunkUnload(class_638 world, class_2818 chunk);
    }
}
