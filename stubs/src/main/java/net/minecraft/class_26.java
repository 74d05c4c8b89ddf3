// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_26 {
    public class_26() {}
    private final java.util.Map<String, class_18> states = new java.util.HashMap<>(); public <T extends class_18> T method_17924(java.util.function.Function<class_2487, T> read, java.util.function.Supplier<T> make, String id) { @SuppressWarnings("unchecked") T t = (T) states.computeIfAbsent(id, k -> make.get()); return t; } // PersistentStateManager.getOrCreate
    public <T extends class_18> T method_20786(java.util.function.Function<class_2487, T> read, String id) { @SuppressWarnings("unchecked") T t = (T) states.get(id); return t; } // PersistentStateManager.get
}
