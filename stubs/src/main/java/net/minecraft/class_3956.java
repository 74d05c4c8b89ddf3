// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RecipeType
public interface class_3956<T extends class_1860<?>> {
    class_3956<class_3861> field_17546 = null;
    
    class_3956<class_3955> field_17545 = null; // RecipeType.CRAFTING

}
