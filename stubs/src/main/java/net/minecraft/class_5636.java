// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CameraSubmersionType
public enum class_5636 {
    field_27886, field_27887, field_27888;
}
