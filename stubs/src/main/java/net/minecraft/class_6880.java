// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RegistryEntry
public interface class_6880<T> {
    default boolean method_40225(class_5321 a0) { return false; } // RegistryEntry.matchesKey
    default java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.empty(); }
    default T comp_349() { return null; } // value
        public static class class_6883<T> implements class_6880<T> {
        public class_6883() {}
    }
}
