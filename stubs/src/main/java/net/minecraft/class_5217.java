// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_5217 {
    default boolean method_152() { return false; } // WorldProperties.isHardcore
}
