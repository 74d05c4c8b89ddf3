// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Potions
public class class_1847 {
    public static class_1842 field_8991;
    public class_1847() {}
    
    static {
        class_2378.method_10230(class_7923.field_41179, new class_2960("empty"), new class_1842("empty"));
        field_8991 = class_2378.method_10230(class_7923.field_41179, new class_2960("water"), new class_1842("water"));
    }
}
