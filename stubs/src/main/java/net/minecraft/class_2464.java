// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockRenderType
public enum class_2464 {
    field_11456;
}
