// Satin stand-in: an event that keeps its listeners in order and hands out an invoker calling each of them.
package ladysnake.satin.api.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class CallbackEvent<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;
    private volatile T invoker;

    /** invokerFactory builds, from a snapshot of the listeners, one callback that calls them all. */
    public CallbackEvent(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.invoker = invokerFactory.apply(List.of());
    }

    public synchronized void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        listeners.add(listener);
        invoker = invokerFactory.apply(List.copyOf(listeners));
    }

    public T invoker() { return invoker; }

    public synchronized List<T> getListeners() { return Collections.unmodifiableList(new ArrayList<>(listeners)); }
}
