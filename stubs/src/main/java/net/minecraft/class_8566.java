// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RecipeInputInventory
public interface class_8566 extends class_1263 {
    default java.util.List<class_1799> method_51305() { return new java.util.ArrayList<>(); }
    
    default void method_7683(class_1662 a0) {} // RecipeInputInventory.provideRecipeInputs

}
