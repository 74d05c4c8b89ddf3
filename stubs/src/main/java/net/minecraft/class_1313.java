// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MovementType
public enum class_1313 {
    field_6308, // SELF
    field_6305; // PLAYER (a client's move applied on the server)
}
