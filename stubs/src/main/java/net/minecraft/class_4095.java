// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_4095<E extends class_1309> {
    public class_4095() {}
    public <U> void method_24525(class_4140<U> m, U v, long ttl) { standinMemories.put(m, v); } // Brain.remember: kept (the stand-in runs no brain tasks that would forget it)
    private final java.util.Map<class_4140<?>, Object> standinMemories = new java.util.HashMap<>();
}
