// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Arm
public enum class_1306 {
    field_6182, field_6183;
    public class_1306 method_5928() { return this == field_6182 ? field_6183 : field_6182; } // Arm.getOpposite
}
