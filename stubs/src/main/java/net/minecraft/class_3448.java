// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3448<T> {
    public class_3448() {}
    private final java.util.Map<Object, class_3445<T>> stats = new java.util.HashMap<>(); public class_3445<T> method_14956(T k) { return stats.computeIfAbsent(k, x -> new class_3445<>()); } // StatType.getOrCreateStat
}
