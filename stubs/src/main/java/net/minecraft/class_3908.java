// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_3908 {
    default class_2561 method_5476() { return null; } // NamedScreenHandlerFactory.getDisplayName
}
