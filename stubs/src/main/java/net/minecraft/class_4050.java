// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityPose
public enum class_4050 {
    field_18076, field_18078, field_18081;
}
