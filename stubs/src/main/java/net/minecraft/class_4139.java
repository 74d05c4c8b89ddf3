// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VillageGossipType
public enum class_4139 {
    field_18427;
}
