// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_5146 {
    default boolean method_6725() { return false; } // Saddleable.isSaddled
    default boolean method_6765() { return false; } // Saddleable.canBeSaddled
}
