// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TypedActionResult
public class class_1271<T> {
    public class_1271() {}
    public static <T> class_1271<T> method_22427(T v) { return new class_1271<>(); }
    public static <T> class_1271<T> method_22428(T v) { return new class_1271<>(); }
    public static <T> class_1271<T> method_22430(T v) { return new class_1271<>(); }
    public static <T> class_1271<T> method_22431(T v) { return new class_1271<>(); }
    public static <T> class_1271<T> method_29237(T v, boolean client) { return new class_1271<>(); }
}
