// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Fertilizable
public interface class_2256 {
    default boolean method_9650(class_1937 a0, class_5819 a1, class_2338 a2, class_2680 a3) { return false; } // Fertilizable.canGrow
    default boolean method_9651(class_4538 a0, class_2338 a1, class_2680 a2, boolean a3) { return false; } // Fertilizable.isFertilizable
    default void method_9652(class_3218 a0, class_5819 a1, class_2338 a2, class_2680 a3) {  } // Fertilizable.grow
}
