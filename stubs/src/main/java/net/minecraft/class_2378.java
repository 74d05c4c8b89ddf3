// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Registry
public interface class_2378<T> extends Iterable<T> {
    /**
     * In Minecraft these methods are abstract and each registry implements them. Here any method a
     * registry doesn't override answers null, an empty set, Optional or stream, false, -1 or 0.
     */
    default class_2960 method_10221(T a0) { return null; } // Registry.getId
    default T method_10223(class_2960 a0) { return null; } // Registry.get
    static <V, T extends V> T method_10230(class_2378<V> r, class_2960 id, T e) { r.standinRegister(id, e); return e; } // Registry.register
    default java.util.Optional<T> method_17966(class_2960 id) { return java.util.Optional.ofNullable(method_10223(id)); } // Registry.getOrEmpty
    default java.util.Set<java.util.Map.Entry<class_5321<T>, T>> method_29722() { return new java.util.LinkedHashSet<>(); } // Registry.getEntrySet
    default java.util.Optional<class_6880.class_6883<T>> method_40264(class_5321<T> k) { return java.util.Optional.empty(); } // Registry.getEntry
    default class_6880.class_6883<T> method_40290(class_5321<T> a0) { return method_40264(a0).orElseThrow(() -> new IllegalStateException("Missing key in " + method_30517() + ": " + a0)); } // Registry.entryOf
    default class_6880<T> method_47983(T e) { return null; } // Registry.getEntry
    /** Stand-in: adds an entry (Registry.register lands here); only the registries of class_2370 take entries. */
default class_6880.class_6883<T> standinRegister(class_2960 id, T value) { throw new UnsupportedOperationException("Registry " + method_30517() + " takes no entries: " + id); }
default class_5321<? extends class_2378<T>> method_30517() { return null; } // Registry.getKey
default java.util.Set<class_2960> method_10235() { return java.util.Collections.emptySet(); } // Registry.getIds
default boolean method_10250(class_2960 id) { return false; } // Registry.containsId
default java.util.Optional<class_5321<T>> method_29113(T value) { return java.util.Optional.empty(); } // Registry.getKey
default T method_29107(class_5321<T> key) { return null; } // Registry.get
default int method_10206(T value) { return -1; } // Registry.getRawId
default T method_10200(int id) { return null; } // Registry.get
default int method_10204() { return 0; } // Registry.size
default java.util.stream.Stream<T> method_10220() { return java.util.stream.StreamSupport.stream(spliterator(), false); } // Registry.stream
default java.util.stream.Stream<class_6880.class_6883<T>> method_40270() { return java.util.stream.Stream.empty(); } // Registry.streamEntries
default Iterable<class_6880<T>> method_40286(class_6862<T> tag) { return java.util.Collections.emptyList(); } // Registry.iterateEntries
}
