// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StatusEffectCategory
public enum class_4081 {
    field_18271, field_18272;
}
