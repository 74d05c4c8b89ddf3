// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RecipeSerializer
public interface class_1865<T extends class_1860<?>> {
    class_1865<class_1867> field_9031 = class_1865.method_17724("crafting_shapeless", new class_1867.class_1868()); // RecipeSerializer crafting_shapeless
    class_1865<class_1869> field_9035 = class_1865.method_17724("crafting_shaped", new class_1869.class_1870()); // RecipeSerializer crafting_shaped
    class_1865<class_3861> standinSmelting = class_1865.method_17724("smelting", new class_3861.standinSerializer()); // RecipeSerializer smelting
    default T method_8121(class_2960 a0, com.google.gson.JsonObject a1) { return null; } // RecipeSerializer.read
    default T method_8122(class_2960 a0, class_2540 a1) { return null; } // RecipeSerializer.read
    default void method_8124(class_2540 a0, T a1) {  } // RecipeSerializer.write
    
    /** RecipeSerializer.register */
    static <S extends class_1865<T>, T extends class_1860<?>> S method_17724(String id, S serializer) { return class_2378.method_10230(class_7923.field_41189, new class_2960(id), serializer); }
    /** Stand-in: a vanilla serializer that reads nothing (the stand-in keeps no vanilla recipes but the few its data folder holds). */
    static <T extends class_1860<?>> class_1865<T> standinVanilla(String id) { return method_17724(id, new class_1865<T>() { public String toString() { return "RecipeSerializer[" + id + "]"; } }); }
}
