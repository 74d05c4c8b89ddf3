// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PositionFlag
public enum class_2709 {
    field_12397, field_12398, field_12400, field_12401, field_12403;
}
