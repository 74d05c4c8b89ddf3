// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BedPart
public enum class_2742 {
    field_12557, field_12560;
}
