// Stand-in of Fabric API's EventFactory: makes events whose invoker is built from the array of current listeners.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

import net.fabricmc.fabric.impl.base.event.PhasedEvent;

public final class EventFactory {
    private EventFactory() {}

    /** invokerFactory turns the listeners (in call order) into one listener that calls them. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new PhasedEvent<>(type, invokerFactory);
    }

    /** As above; emptyInvoker is used while no listener is registered. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
        return new PhasedEvent<>(type, listeners -> listeners.length == 0 ? emptyInvoker : invokerFactory.apply(listeners));
    }

    /** As createArrayBacked with the given phases ordered one after the other (DEFAULT_PHASE among them). */
    public static <T> Event<T> createWithPhases(Class<? super T> type, Function<T[], T> invokerFactory, net.minecraft.class_2960... defaultPhases) {
        Event<T> event = createArrayBacked(type, invokerFactory);
        for (int i = 1; i < defaultPhases.length; i++) event.addPhaseOrdering(defaultPhases[i - 1], defaultPhases[i]);
        return event;
    }

    public static boolean isProfilingEnabled() {
        return false;
    }
}
