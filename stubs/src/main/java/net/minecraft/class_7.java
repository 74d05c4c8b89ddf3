// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PathNodeType
public enum class_7 {
    field_12;
}
