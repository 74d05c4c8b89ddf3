// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_1860<C extends class_1263> {
    default class_1799 method_8110(class_5455 a0) { return null; } // Recipe.getOutput
    default String method_8112() { return null; } // Recipe.getGroup
    default class_2960 method_8114() { return null; } // Recipe.getId
    default class_2371 method_8117() { return null; } // Recipe.getIngredients
    default class_1865 method_8119() { return null; } // Recipe.getSerializer
    
    default boolean method_8115(C a0, class_1937 a1) { return false; } // Recipe.matches

    default class_1799 method_8116(C a0, class_5455 a1) { return class_1799.field_8037; } // Recipe.craft

}
