// Stand-in of Fabric API's EntityTrackingEvents: a player starts / stops tracking (seeing) an entity (invoked by the host or PlayerLookup's tracker).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

public final class EntityTrackingEvents {
    private EntityTrackingEvents() {}

    /** After the player's client was told the entity exists. */
    public static final Event<StartTracking> START_TRACKING = EventFactory.createArrayBacked(StartTracking.class, listeners -> (trackedEntity, player) -> {
        for (StartTracking l : listeners) l.onStartTracking(trackedEntity, player);
    });

    /** Before the player's client is told the entity is gone. */
    public static final Event<StopTracking> STOP_TRACKING = EventFactory.createArrayBacked(StopTracking.class, listeners -> (trackedEntity, player) -> {
        for (StopTracking l : listeners) l.onStopTracking(trackedEntity, player);
    });

    @FunctionalInterface
    public interface StartTracking {
        void onStartTracking(class_1297 trackedEntity, class_3222 player);
    }

    @FunctionalInterface
    public interface StopTracking {
        void onStopTracking(class_1297 trackedEntity, class_3222 player);
    }
}
