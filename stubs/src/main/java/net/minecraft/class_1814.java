// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Rarity
public enum class_1814 {
    field_8903, field_8904, field_8906, field_8907;
    public class_124 field_8908;
}
