// Stand-in of Fabric API's ServerEntityCombatEvents: called after an entity killed another one (invoked by the game stand-in).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

public final class ServerEntityCombatEvents {
    private ServerEntityCombatEvents() {}

    public static final Event<AfterKilledOtherEntity> AFTER_KILLED_OTHER_ENTITY = EventFactory.createArrayBacked(AfterKilledOtherEntity.class, listeners -> (world, entity, killedEntity) -> {
        for (AfterKilledOtherEntity l : listeners) l.afterKilledOtherEntity(world, entity, killedEntity);
    });

    @FunctionalInterface
    public interface AfterKilledOtherEntity {
        /** entity killed killedEntity in world. */
        void afterKilledOtherEntity(class_3218 world, class_1297 entity, class_1309 killedEntity);
    }
}
