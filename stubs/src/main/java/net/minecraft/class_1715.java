// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CraftingInventory
public class class_1715 implements class_8566 {
    public class_1703 field_7802;
    public class_1715() {}
    public class_1715(class_1703 a0, int a1, int a2) {}
}
