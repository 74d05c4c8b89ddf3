// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RecipeInputInventory
public interface class_8566 extends class_1263 {
    default java.util.List<class_1799> method_51305() { return new java.util.ArrayList<>(); } // RecipeInputInventory.getInputStacks
    
    default void method_7683(class_1662 a0) {} // RecipeInputInventory.provideRecipeInputs

    /** RecipeInputInventory.getWidth */
    default int method_17398() { return 0; }
    /** RecipeInputInventory.getHeight */
    default int method_17397() { return 0; }
}
