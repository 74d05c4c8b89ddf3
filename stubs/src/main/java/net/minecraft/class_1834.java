// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ToolMaterials
public enum class_1834 implements class_1832 {
    field_8922, field_8923, field_8930;
}
