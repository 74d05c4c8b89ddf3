// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
    default class_2960 method_10137() { return null; } // DefaultedRegistry.getDefaultId
}
