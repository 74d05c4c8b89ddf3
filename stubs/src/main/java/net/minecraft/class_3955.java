// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_3955 extends class_1860<class_8566> {
    default class_7710 method_45441() { return null; } // CraftingRecipe.getCategory
}
