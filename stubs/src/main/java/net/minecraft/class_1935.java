// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemConvertible
public interface class_1935 {
    default class_1792 method_8389() { return null; } // ItemConvertible.asItem
}
