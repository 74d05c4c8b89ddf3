// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Rarity
public enum class_1814 {
    field_8903(class_124.field_1075), field_8904(class_124.field_1076), field_8906(class_124.field_1068), field_8907(class_124.field_1054); // RARE aqua, EPIC light purple, COMMON white, UNCOMMON yellow
    public final class_124 field_8908;
    class_1814(class_124 formatting) { this.field_8908 = formatting; }
}
