// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TagKey
public class class_6862<T> {
    public class_6862() {}
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> a0, class_2960 a1) { return null; } // TagKey.of
}
