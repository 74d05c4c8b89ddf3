// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CraftingScreenHandler
public class class_1714 extends class_1729<class_8566> {
    public class_1657 field_7797;
    public class_1714() {}
}
