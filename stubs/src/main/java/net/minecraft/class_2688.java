// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2688<O, S> {
    public class_2688() {}
    @SuppressWarnings("unchecked") public <T extends Comparable<T>> T method_11654(class_2769<T> p) { // State.get
        Comparable<?> v = standinEntries.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + standinOwner);
        return (T) v;
    }
    @SuppressWarnings("unchecked") public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> p, V v) { // State.with
        if (p == null || v == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + standinOwner);
        if (v.equals(standinEntries.get(p))) return (S) this;
        java.util.Map<class_2769<?>, Comparable<?>> next = new java.util.LinkedHashMap<>(standinEntries);
        next.put(p, v);   // stand-in: a property the (vanilla) block does not list is added to the state, not refused
        // A value outside the property's values also makes a new state here, where the game's
        // State.with throws IllegalArgumentException.
        return standinLookup.apply(next);
    }
    public boolean method_28498(class_2769 a0) { return standinEntries.containsKey(a0); } // State.contains
    
    protected O standinOwner;
    private java.util.Map<class_2769<?>, Comparable<?>> standinEntries = java.util.Collections.emptyMap();
    private java.util.function.Function<java.util.Map<class_2769<?>, Comparable<?>>, S> standinLookup;
    private int standinRawId;
    private static final java.util.concurrent.atomic.AtomicInteger STANDIN_RAW = new java.util.concurrent.atomic.AtomicInteger();
    /** Stand-in: set once by the state manager that made this state. */
    public void standinInit(O owner, java.util.Map<class_2769<?>, Comparable<?>> entries, java.util.function.Function<java.util.Map<class_2769<?>, Comparable<?>>, S> lookup) {
        this.standinOwner = owner; this.standinEntries = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(entries)); this.standinLookup = lookup; this.standinRawId = STANDIN_RAW.getAndIncrement();
    }
    public int standinRawId() { return standinRawId; }
    public java.util.Map<class_2769<?>, Comparable<?>> method_11656() { return standinEntries; } // State.getEntries
    @SuppressWarnings("unchecked") public <T extends Comparable<T>> java.util.Optional<T> method_28500(class_2769<T> p) { return java.util.Optional.ofNullable((T) standinEntries.get(p)); } // State.getOrEmpty
    @SuppressWarnings("unchecked") public <T extends Comparable<T>> S method_28493(class_2769<T> p) { // State.cycle
        java.util.List<T> values = new java.util.ArrayList<>(p.method_11898());
        int i = values.indexOf(method_11654(p));
        return method_11657(p, values.get((i + 1) % values.size()));
    }
    public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(standinOwner));
        if (!standinEntries.isEmpty()) { b.append('['); boolean first = true; for (java.util.Map.Entry<class_2769<?>, Comparable<?>> e : standinEntries.entrySet()) { if (!first) b.append(','); first = false; b.append(e.getKey().method_11899()).append('=').append(e.getValue() instanceof Enum<?> en ? en.name().toLowerCase(java.util.Locale.ROOT) : e.getValue()); } b.append(']'); }
        return b.toString();
    }
}
