// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Registry
public interface class_2378<T> extends Iterable<T> {
    default class_2960 method_10221(T a0) { return null; } // Registry.getId
    default T method_10223(class_2960 a0) { return null; } // Registry.get
    static <V, T extends V> T method_10230(class_2378<V> r, class_2960 id, T e) { return e; }
    default java.util.Optional<T> method_17966(class_2960 id) { return java.util.Optional.ofNullable(method_10223(id)); }
    default java.util.Set<java.util.Map.Entry<class_5321<T>, T>> method_29722() { return new java.util.HashSet<>(); }
    default java.util.Optional<class_6880.class_6883<T>> method_40264(class_5321<T> k) { return java.util.Optional.empty(); }
    default class_6880.class_6883 method_40290(class_5321 a0) { return null; } // Registry.entryOf
    default class_6880<T> method_47983(T e) { return null; }
}
