// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_2520 {
    default class_2520 method_10707() { return null; } // NbtElement.copy
    default String method_10714() { return null; } // NbtElement.asString
}
