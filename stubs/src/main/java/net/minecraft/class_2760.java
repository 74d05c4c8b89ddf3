// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockHalf
public enum class_2760 {
    field_12617, field_12619;
}
