// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_7265 {
    default class_243 method_19538() { return null; } // VehicleInventory.getPos
    default boolean method_31481() { return false; } // VehicleInventory.isRemoved
    default class_1937 method_37908() { return null; } // VehicleInventory.getWorld
}
