// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RecipeBookProvider
public interface class_518 {
    default class_507 method_2659() { return null; } // RecipeBookProvider.getRecipeBookWidget
    default void method_16891() {  } // RecipeBookProvider.refreshRecipeBook
}
