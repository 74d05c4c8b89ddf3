// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StateManager
public class class_2689<O, S extends class_2688<O, S>> {
    public class_2689(O owner, java.util.function.Supplier<S> factory, java.util.List<class_2769<?>> properties) {
        this.standinOwner = owner; this.standinFactory = factory; this.standinProperties = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(properties));
        java.util.Map<class_2769<?>, Comparable<?>> first = new java.util.LinkedHashMap<>();
        for (class_2769<?> p : properties) first.put(p, p.method_11898().iterator().next());
        this.standinDefault = standinState(first);
    }
    public S method_11664() { return standinDefault; } // StateManager.getDefaultState
    
    private final O standinOwner;
    private final java.util.function.Supplier<S> standinFactory;
    private final java.util.List<class_2769<?>> standinProperties;
    private final java.util.Map<java.util.Map<class_2769<?>, Comparable<?>>, S> standinStates = new java.util.HashMap<>();
    private final S standinDefault;
    /** Stand-in: the one state with these values (made on first use). */
    public synchronized S standinState(java.util.Map<class_2769<?>, Comparable<?>> values) {
        java.util.Map<class_2769<?>, Comparable<?>> key = new java.util.LinkedHashMap<>(values);
        S s = standinStates.get(key);
        if (s == null) { s = standinFactory.get(); s.standinInit(standinOwner, key, this::standinState); standinStates.put(key, s); }
        return s;
    }
    public O method_11660() { return standinOwner; } // StateManager.getOwner
    /**
     * Properties come back in the order they were added; the game keeps them sorted by name, which
     * also sets the order of getStates.
     */
    public java.util.Collection<class_2769<?>> method_11659() { return standinProperties; } // StateManager.getProperties
    public class_2769<?> method_11663(String name) { for (class_2769<?> p : standinProperties) if (p.method_11899().equals(name)) return p; return null; } // StateManager.getProperty
    /** StateManager.getStates: every combination of the property values. */
    @SuppressWarnings({"unchecked", "rawtypes"}) public com.google.common.collect.ImmutableList<S> method_11662() {
        java.util.List<java.util.Map<class_2769<?>, Comparable<?>>> combos = new java.util.ArrayList<>();
        combos.add(new java.util.LinkedHashMap<>());
        for (class_2769<?> p : standinProperties) {
            java.util.List<java.util.Map<class_2769<?>, Comparable<?>>> next = new java.util.ArrayList<>();
            for (java.util.Map<class_2769<?>, Comparable<?>> m : combos) for (Object v : p.method_11898()) { java.util.Map<class_2769<?>, Comparable<?>> n = new java.util.LinkedHashMap<>(m); n.put(p, (Comparable) v); next.add(n); }
            combos = next;
        }
        com.google.common.collect.ImmutableList.Builder<S> out = com.google.common.collect.ImmutableList.builder();
        for (java.util.Map<class_2769<?>, Comparable<?>> m : combos) out.add(standinState(m));
        return out.build();
    }
    // StateManager.Builder
    public static class class_2690<O, S extends class_2688<O, S>> {
        public class_2690(O owner) { this.standinOwner = owner; }
        public class_2689.class_2690<O, S> method_11667(class_2769<?>... a0) { // StateManager.Builder.add
            // A property already added is skipped here; the game's Builder.add throws
            // IllegalArgumentException for a duplicate name or a property with fewer than two
            // values, and also checks names.
            for (class_2769<?> p : a0) { if (p == null) throw new NullPointerException("null property added to the state manager of " + standinOwner); if (!standinProperties.contains(p)) standinProperties.add(p); }
            return this;
        }
        
    private final O standinOwner;
    private final java.util.List<class_2769<?>> standinProperties = new java.util.ArrayList<>();
    /** Stand-in: StateManager.Builder.build with a factory of empty states. */
    public class_2689<O, S> standinBuild(java.util.function.Supplier<S> factory) { return new class_2689<>(standinOwner, factory, standinProperties); }
    }
}
