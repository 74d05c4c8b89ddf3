// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TypedActionResult
public class class_1271<T> {
    /**
     * The no-argument constructor leaves result and value null; Minecraft's TypedActionResult has
     * no such constructor.
     */
    public class_1271() {}
    public static <T> class_1271<T> method_22427(T v) { return new class_1271<>(class_1269.field_5812, v); }
    public static <T> class_1271<T> method_22428(T v) { return new class_1271<>(class_1269.field_21466, v); }
    public static <T> class_1271<T> method_22430(T v) { return new class_1271<>(class_1269.field_5811, v); }
    public static <T> class_1271<T> method_22431(T v) { return new class_1271<>(class_1269.field_5814, v); }
    public static <T> class_1271<T> method_29237(T v, boolean client) { return new class_1271<>(client ? class_1269.field_5812 : class_1269.field_21466, v); }
    private class_1269 result; private T value; public class_1271(class_1269 r, T v) { result = r; value = v; } public class_1269 method_5467() { return result; } public T method_5466() { return value; }
}
