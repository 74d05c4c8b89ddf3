// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3469 {
    public class_3469() {}
    private final java.util.Map<class_3445<?>, Integer> values = new java.util.HashMap<>(); public int method_15025(class_3445 s) { return values.getOrDefault(s, 0); } // StatHandler.getStat
}
