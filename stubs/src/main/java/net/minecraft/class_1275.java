// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_1275 {
    default class_2561 method_5476() { return null; } // Nameable.getDisplayName
    default class_2561 method_5477() { return null; } // Nameable.getName
    default class_2561 method_5797() { return null; } // Nameable.getCustomName
    default boolean method_16914() { return false; } // Nameable.hasCustomName
}
