// Stand-in of Fabric API's ServerEntityWorldChangeEvents: after an entity or player moved to another dimension.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ServerEntityWorldChangeEvents {
    private ServerEntityWorldChangeEvents() {}

    /** A non-player entity was copied into another world (original is removed, newEntity is the copy). */
    public static final Event<AfterEntityChange> AFTER_ENTITY_CHANGE_WORLD = EventFactory.createArrayBacked(AfterEntityChange.class, listeners -> (original, newEntity, origin, destination) -> {
        for (AfterEntityChange l : listeners) l.afterChangeWorld(original, newEntity, origin, destination);
    });

    /** A player was moved to another world. */
    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_WORLD = EventFactory.createArrayBacked(AfterPlayerChange.class, listeners -> (player, origin, destination) -> {
        for (AfterPlayerChange l : listeners) l.afterChangeWorld(player, origin, destination);
    });

    @FunctionalInterface
    public interface AfterEntityChange {
        void afterChangeWorld(class_1297 originalEntity, class_1297 newEntity, class_3218 origin, class_3218 destination);
    }

    @FunctionalInterface
    public interface AfterPlayerChange {
        void afterChangeWorld(class_3222 player, class_3218 origin, class_3218 destination);
    }
}
