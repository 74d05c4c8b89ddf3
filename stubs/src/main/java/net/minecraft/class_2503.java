// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtLong
public class class_2503 extends class_2514 {
    public class_2503() {}
    public static class_2503 method_23251(long a0) { return null; } // NbtLong.of
}
