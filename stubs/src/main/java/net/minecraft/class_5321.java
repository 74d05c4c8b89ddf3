// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RegistryKey
public class class_5321<T> {
    /**
     * A key made with this public constructor keeps a null registry and value, so isOf throws; in
     * Minecraft the constructor is private and keys come only from the interning factories.
     */
    public class_5321() {}
    public class_2960 method_29177() { return standinValue; } // RegistryKey.getValue
    @SuppressWarnings("unchecked") public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> a0, class_2960 a1) { return (class_5321<T>) standinOf(a0.method_29177(), a1); } // RegistryKey.of
    private static final java.util.Map<String, class_5321<?>> STANDIN_KEYS = new java.util.concurrent.ConcurrentHashMap<>();
private static final class_2960 STANDIN_ROOT = new class_2960("minecraft", "root");
private class_2960 standinRegistry;
private class_2960 standinValue;
private static class_5321<?> standinOf(class_2960 registry, class_2960 value) {
    return STANDIN_KEYS.computeIfAbsent(registry + " / " + value, k -> { class_5321<Object> key = new class_5321<>(); key.standinRegistry = registry; key.standinValue = value; return key; });
}
@SuppressWarnings("unchecked") public static <T> class_5321<class_2378<T>> method_29180(class_2960 id) { return (class_5321<class_2378<T>>) standinOf(STANDIN_ROOT, id); } // RegistryKey.ofRegistry
public class_2960 method_41185() { return standinRegistry; } // RegistryKey.getRegistry
public boolean method_31163(class_5321<? extends class_2378<?>> registry) { return standinRegistry.equals(registry.method_29177()); } // RegistryKey.isOf
public String toString() { return "ResourceKey[" + standinRegistry + " / " + standinValue + "]"; }
}
