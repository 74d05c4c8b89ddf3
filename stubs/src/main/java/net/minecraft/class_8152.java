// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_8152 {
    default class_1309 method_5968() { return null; } // Targeter.getTarget
}
