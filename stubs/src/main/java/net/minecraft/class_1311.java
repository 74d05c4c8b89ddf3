// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnGroup
public enum class_1311 {
    field_17715, field_6294, field_6302, field_6303;
}
