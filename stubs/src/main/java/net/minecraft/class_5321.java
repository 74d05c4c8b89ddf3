// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RegistryKey
public class class_5321<T> {
    public class_5321() {}
    public class_2960 method_29177() { return null; } // RegistryKey.getValue
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> a0, class_2960 a1) { return null; } // RegistryKey.of
}
