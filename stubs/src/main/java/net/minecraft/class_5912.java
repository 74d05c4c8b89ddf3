// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_5912 {
    default java.util.Optional<class_3298> method_14486(class_2960 id) { return java.util.Optional.empty(); }
}
