// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RecipeSerializer
public interface class_1865<T extends class_1860<?>> {
    class_1865<class_1867> field_9031 = null; // RecipeSerializer.SHAPELESS
    class_1865<class_1869> field_9035 = null; // RecipeSerializer.SHAPED
    default T method_8121(class_2960 a0, com.google.gson.JsonObject a1) { return null; } // RecipeSerializer.read
    default T method_8122(class_2960 a0, class_2540 a1) { return null; } // RecipeSerializer.read
    default void method_8124(class_2540 a0, T a1) {  } // RecipeSerializer.write
}
