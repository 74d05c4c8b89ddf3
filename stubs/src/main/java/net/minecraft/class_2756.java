// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DoubleBlockHalf
public enum class_2756 {
    field_12607, field_12609;
}
