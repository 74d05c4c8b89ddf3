// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SlotActionType
public enum class_1713 {
    field_7791, field_7793, field_7794,
    field_7790, // PICKUP
    field_7796, // CLONE
    field_7795, // THROW
    field_7789; // QUICK_CRAFT
}
