// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a smelting recipe (read from "minecraft:smelting" recipe files).
package net.minecraft;

// SmeltingRecipe
public class class_3861 extends class_1874 {
    public class_3861() {}
    public class_3861(class_2960 id, String group, class_1856 input, class_1799 output) { super(id, group, input, output); }
    @Override public class_1865 method_8119() { return class_1865.standinSmelting; } // Recipe.getSerializer
    @Override public String toString() { return "SmeltingRecipe[" + standinId + "]"; }

    /** CookingRecipeSerializer of smelting: ingredient, result (an item id), experience and cooking time (not kept). */
    public static class standinSerializer implements class_1865<class_3861> {
        @Override public class_3861 method_8121(class_2960 id, com.google.gson.JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            class_1856 input = class_1856.method_8102(json.get("ingredient"));
            com.google.gson.JsonElement r = json.get("result");
            com.google.gson.JsonObject result = r.isJsonObject() ? r.getAsJsonObject() : new com.google.gson.JsonObject();
            if (!r.isJsonObject()) result.addProperty("item", r.getAsString());
            return new class_3861(id, group, input, class_1869.standinOutputFromJson(result));
        }
        @Override public String toString() { return "RecipeSerializer[smelting]"; }
    }
}
