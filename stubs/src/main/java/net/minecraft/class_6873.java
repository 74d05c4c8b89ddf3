// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpreadType
public enum class_6873 {
    field_36421;
}
