// Stand-in of Fabric API's event implementation: listeners grouped by phase, phases sorted by their orderings.
package net.fabricmc.fabric.impl.base.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2960;

public final class PhasedEvent<T> extends Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> invokerFactory;
    private final Object lock = new Object();
    /** Phase key ("ns:path") -> listeners in registration order; insertion order = first use of the phase. */
    private final Map<String, List<T>> phases = new LinkedHashMap<>();
    /** Phase key -> keys of phases that must run after it. */
    private final Map<String, Set<String>> after = new LinkedHashMap<>();
    private T[] sorted;

    @SuppressWarnings("unchecked")
    public PhasedEvent(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        phases.put(key(DEFAULT_PHASE), new ArrayList<>());
        this.sorted = (T[]) Array.newInstance(type, 0);
        this.invoker = invokerFactory.apply(sorted);
    }

    /** Identifier text used as phase key, so that equal identifiers name the same phase. */
    static String key(class_2960 id) {
        if (id == null) return "fabric:default";
        String ns = id.method_12836(), path = id.method_12832();
        if (ns != null && path != null) return ns + ":" + path;
        return String.valueOf(id);
    }

    @Override
    public void register(T listener) {
        register(DEFAULT_PHASE, listener);
    }

    @Override
    public void register(class_2960 phase, T listener) {
        Objects.requireNonNull(phase, "Tried to register a listener for a null phase!");
        Objects.requireNonNull(listener, "Tried to register a null listener!");
        synchronized (lock) {
            phases.computeIfAbsent(key(phase), k -> new ArrayList<>()).add(listener);
            rebuild();
        }
    }

    @Override
    public void addPhaseOrdering(class_2960 firstPhase, class_2960 secondPhase) {
        Objects.requireNonNull(firstPhase);
        Objects.requireNonNull(secondPhase);
        String a = key(firstPhase), b = key(secondPhase);
        if (a.equals(b)) throw new IllegalArgumentException("Tried to add a phase that depends on itself.");
        synchronized (lock) {
            phases.computeIfAbsent(a, k -> new ArrayList<>());
            phases.computeIfAbsent(b, k -> new ArrayList<>());
            after.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
            rebuild();
        }
    }

    /** The listeners in the order the invoker calls them (for the host and tests). */
    public List<T> listeners() {
        synchronized (lock) {
            return Collections.unmodifiableList(java.util.Arrays.asList(sorted.clone()));
        }
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        List<T> all = new ArrayList<>();
        for (String phase : phaseOrder()) all.addAll(phases.get(phase));
        sorted = all.toArray((T[]) Array.newInstance(type, all.size()));
        invoker = invokerFactory.apply(sorted);
    }

    /** Topological order of the phases; among free phases the one used first goes first; cycles fall back to use order. */
    private List<String> phaseOrder() {
        Map<String, Integer> incoming = new LinkedHashMap<>();
        for (String p : phases.keySet()) incoming.put(p, 0);
        for (Map.Entry<String, Set<String>> e : after.entrySet())
            for (String b : e.getValue()) incoming.merge(b, 1, Integer::sum);
        List<String> order = new ArrayList<>();
        Set<String> done = new LinkedHashSet<>();
        boolean progress = true;
        while (order.size() < phases.size() && progress) {
            progress = false;
            for (String p : phases.keySet()) {
                if (done.contains(p) || incoming.get(p) > 0) continue;
                order.add(p);
                done.add(p);
                for (String b : after.getOrDefault(p, Collections.emptySet())) incoming.merge(b, -1, Integer::sum);
                progress = true;
                break;
            }
        }
        for (String p : phases.keySet()) if (!done.contains(p)) order.add(p);
        return order;
    }
}
