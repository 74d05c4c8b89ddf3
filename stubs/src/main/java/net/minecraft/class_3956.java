// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RecipeType
public interface class_3956<T extends class_1860<?>> {
    class_3956<class_3861> field_17546 = class_3956.method_17726("smelting"); // RecipeType smelting
    
    

    /** RecipeType.register */
    static <T extends class_1860<?>> class_3956<T> method_17726(String id) { return class_2378.method_10230(class_7923.field_41188, new class_2960(id), new class_3956<T>() { public String toString() { return id; } }); }
    class_3956<class_3955> field_17545 = class_3956.method_17726("crafting"); // RecipeType.CRAFTING
}
