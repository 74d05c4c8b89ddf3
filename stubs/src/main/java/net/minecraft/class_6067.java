// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// InventoryOwner
public interface class_6067 {
    default class_1277 method_35199() { return null; } // InventoryOwner.getInventory
}
