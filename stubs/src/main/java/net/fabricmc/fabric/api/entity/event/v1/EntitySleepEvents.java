// Stand-in of Fabric API's EntitySleepEvents: sleep-time check (first non-PASS result wins) and start/stop of sleeping.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;

public final class EntitySleepEvents {
    private EntitySleepEvents() {}

    /**
     * Whether the current time allows sleeping in the bed at sleepingPos. The first listener that does not return
     * PASS (field_5811) decides: an accepted result (SUCCESS/CONSUME) allows, FAIL denies; all PASS keeps vanillaResult.
     */
    public static final Event<AllowSleepTime> ALLOW_SLEEP_TIME = EventFactory.createArrayBacked(AllowSleepTime.class, listeners -> (player, sleepingPos, vanillaResult) -> {
        for (AllowSleepTime l : listeners) {
            class_1269 result = l.allowSleepTime(player, sleepingPos, vanillaResult);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    public static final Event<StartSleeping> START_SLEEPING = EventFactory.createArrayBacked(StartSleeping.class, listeners -> (entity, sleepingPos) -> {
        for (StartSleeping l : listeners) l.onStartSleeping(entity, sleepingPos);
    });

    public static final Event<StopSleeping> STOP_SLEEPING = EventFactory.createArrayBacked(StopSleeping.class, listeners -> (entity, sleepingPos) -> {
        for (StopSleeping l : listeners) l.onStopSleeping(entity, sleepingPos);
    });

    @FunctionalInterface
    public interface AllowSleepTime {
        class_1269 allowSleepTime(class_1657 player, class_2338 sleepingPos, boolean vanillaResult);
    }

    @FunctionalInterface
    public interface StartSleeping {
        void onStartSleeping(class_1309 entity, class_2338 sleepingPos);
    }

    @FunctionalInterface
    public interface StopSleeping {
        void onStopSleeping(class_1309 entity, class_2338 sleepingPos);
    }
}
