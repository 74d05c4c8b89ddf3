// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Hand
public enum class_1268 {
    field_5808, field_5810;
}
