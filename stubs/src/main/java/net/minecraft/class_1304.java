// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EquipmentSlot
public enum class_1304 {
    field_6166, field_6169, field_6171, field_6172, field_6173, field_6174;
}
