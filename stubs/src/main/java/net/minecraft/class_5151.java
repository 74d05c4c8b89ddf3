// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Equipment
public interface class_5151 {
    default class_1304 method_7685() { return null; } // Equipment.getSlotType
}
