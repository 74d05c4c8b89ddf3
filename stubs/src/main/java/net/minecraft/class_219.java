// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RandomChanceLootCondition
public class class_219 {
    public class_219() {}
    public static class_5341.class_210 method_932(float a0) { return null; } // RandomChanceLootCondition.builder
}
