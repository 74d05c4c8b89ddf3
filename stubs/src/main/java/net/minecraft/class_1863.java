// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the recipes of the data files (data/<ns>/recipes/*.json on the class path), each read by the serializer its "type" names, Fabric's load conditions honoured.
package net.minecraft;

// RecipeManager
public class class_1863 {
    private final java.util.Map<class_2960, class_1860<?>> standinRecipes = new java.util.LinkedHashMap<>();
    public class_1863() {}
    public <C extends class_1263, T extends class_1860<C>> java.util.Optional<T> method_8132(class_3956<T> type, C inv, class_1937 w) { // RecipeManager.getFirstMatch
        for (class_1860<?> r : standinRecipes.values()) {
            if (standinTypeOf(r) != type) continue;
            @SuppressWarnings("unchecked") T t = (T) r;
            if (t.method_8115(inv, w)) return java.util.Optional.of(t);
        }
        return java.util.Optional.empty();
    }
    /** RecipeManager.get */
    public java.util.Optional<? extends class_1860<?>> method_8130(class_2960 id) { return java.util.Optional.ofNullable(standinRecipes.get(id)); }
    /** RecipeManager.values */
    public java.util.Collection<class_1860<?>> method_8126() { return java.util.Collections.unmodifiableCollection(standinRecipes.values()); }
    /** Stand-in: the type a recipe is found under (Recipe.getType): crafting or smelting. */
    public static class_3956<?> standinTypeOf(class_1860<?> r) { return r instanceof class_3955 ? class_3956.field_17545 : r instanceof class_3861 ? class_3956.field_17546 : null; }

    private static class_1863 standinShared;
    /** Stand-in: the server's recipe manager (read on first use; the host's class loader gives each run its own). */
    public static synchronized class_1863 standinShared() {
        if (standinShared == null) { standinShared = new class_1863(); standinShared.standinLoad(); }
        return standinShared;
    }
    /** Stand-in: reads every recipe file (RecipeManager.apply, with Fabric API's resource conditions). */
    public void standinLoad() {
        standinRecipes.clear();
        class_8110.standinEachJson("recipes", "Parsing error loading recipe", (id, json) -> {
            class_2960 type = new class_2960(json.get("type").getAsString());
            class_1865<?> serializer = class_7923.field_41189.method_10223(type);
            if (serializer == null) throw new com.google.gson.JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
            class_1860<?> recipe = serializer.method_8121(id, json);
            if (recipe != null) standinRecipes.put(id, recipe);
        });
    }
}
