// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// UseAction
public enum class_1839 {
    field_8946, field_8949, field_8950, field_8951, field_8952, field_8953;
}
