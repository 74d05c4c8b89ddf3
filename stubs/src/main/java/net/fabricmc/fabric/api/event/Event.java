// Stand-in of Fabric API's Event: keeps listeners (in phases) and offers an invoker that calls them in order.
package net.fabricmc.fabric.api.event;

import net.minecraft.class_2960;

public abstract class Event<T> {
    /** The phase listeners go to when registered without one. */
    public static final class_2960 DEFAULT_PHASE = new class_2960("fabric", "default");

    /** Calls every registered listener, combined by the rule of this event; replaced whenever a listener is added. */
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    /** Adds a listener to the default phase. */
    public abstract void register(T listener);

    /** Adds a listener to a phase; phases run in the order set by {@link #addPhaseOrdering}, the default one first otherwise. */
    public void register(class_2960 phase, T listener) {
        register(listener);
    }

    /** Requests that listeners of firstPhase run before those of secondPhase. */
    public void addPhaseOrdering(class_2960 firstPhase, class_2960 secondPhase) {
    }
}
