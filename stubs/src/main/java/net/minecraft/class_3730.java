// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnReason
public enum class_3730 {
    field_16459, field_16462, field_16467, field_16468, field_16471, field_16472, field_16474,
    /** SPAWN_EGG */ field_16465;
}
