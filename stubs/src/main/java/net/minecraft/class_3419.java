// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SoundCategory
public enum class_3419 {
    field_15245, field_15248, field_15251, field_15252, field_15254, field_15256;
}
