// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a shapeless crafting recipe: each ingredient once, in any slots, nothing else in the grid.
package net.minecraft;

// ShapelessRecipe
public class class_1867 implements class_3955 {
    private class_2960 standinId;
    private String standinGroup = "";
    private class_7710 standinCategory;
    private class_1799 standinOutput = class_1799.field_8037;
    private class_2371<class_1856> standinInput = new class_2371<>();
    public class_1867() {}
    /** ShapelessRecipe(Identifier id, String group, CraftingRecipeCategory category, ItemStack output, DefaultedList<Ingredient> input). */
    @SuppressWarnings("unchecked")
    public class_1867(Object a0, Object a1, Object a2, Object a3, Object a4) {
        this.standinId = (class_2960) a0; this.standinGroup = a1 == null ? "" : (String) a1; this.standinCategory = (class_7710) a2;
        this.standinOutput = (class_1799) a3; this.standinInput = (class_2371<class_1856>) a4;
    }
    @Override public class_2960 method_8114() { return standinId; } // Recipe.getId
    @Override public String method_8112() { return standinGroup; } // Recipe.getGroup
    @Override public class_7710 method_45441() { return standinCategory; } // CraftingRecipe.getCategory
    @Override public class_2371 method_8117() { return standinInput; } // Recipe.getIngredients
    @Override public class_1799 method_8110(class_5455 a0) { return standinOutput; } // Recipe.getOutput
    @Override public class_1865 method_8119() { return class_1865.field_9031; } // Recipe.getSerializer
    @Override public boolean method_8115(class_8566 a0, class_1937 a1) { return method_17730(a0, a1); } // Recipe.matches
    @Override public class_1799 method_8116(class_8566 a0, class_5455 a1) { return method_17729(a0, a1); } // Recipe.craft
    /** ShapelessRecipe.matches: the non-empty stacks of the grid pair off one to one with the ingredients. */
    public boolean method_17730(class_8566 a0, class_1937 a1) {
        java.util.List<class_1799> stacks = new java.util.ArrayList<>();
        for (class_1799 s : a0.method_51305()) if (!s.method_7960()) stacks.add(s);
        if (stacks.size() != standinInput.size()) return false;
        return standinPair(stacks, new boolean[standinInput.size()], 0);
    }
    private boolean standinPair(java.util.List<class_1799> stacks, boolean[] used, int at) {
        if (at == stacks.size()) return true;
        for (int i = 0; i < standinInput.size(); i++) {
            if (used[i] || !standinInput.get(i).test(stacks.get(at))) continue;
            used[i] = true;
            if (standinPair(stacks, used, at + 1)) return true;
            used[i] = false;
        }
        return false;
    }
    /** ShapelessRecipe.craft */
    public class_1799 method_17729(class_8566 a0, class_5455 a1) { return standinOutput.method_7972(); }
    @Override public String toString() { return "ShapelessRecipe[" + standinId + "]"; }

    // ShapelessRecipe.Serializer
    public static class class_1868 implements class_1865<class_1867> {
        @Override public class_1867 method_8121(class_2960 id, com.google.gson.JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            class_2371<class_1856> input = new class_2371<>();
            for (com.google.gson.JsonElement e : json.getAsJsonArray("ingredients")) { class_1856 i = class_1856.method_8102(e); if (!i.method_8103()) input.add(i); }
            if (input.isEmpty()) throw new com.google.gson.JsonParseException("No ingredients for shapeless recipe");
            if (input.size() > 9) throw new com.google.gson.JsonParseException("Too many ingredients for shapeless recipe");
            // The category is passed as null in this stub, while the game reads an optional
            // "category" field and falls back to misc when it is absent.
            return new class_1867(id, group, null, class_1869.standinOutputFromJson(json.getAsJsonObject("result")), input);
        }
        @Override public class_1867 method_8122(class_2960 id, class_2540 buf) {
            // This stub's buffer layout has no category: the game writes the category right after
            // the group and reads it back in the same place, so packets from the two do not line
            // up.
            String group = buf.method_19772();
            int n = buf.method_10816();
            class_2371<class_1856> input = new class_2371<>();
            for (int i = 0; i < n; i++) input.add(class_1856.method_8086(buf));
            return new class_1867(id, group, null, buf.method_10819(), input);
        }
        @Override public void method_8124(class_2540 buf, class_1867 r) {
            buf.method_10814(r.standinGroup); buf.method_10804(r.standinInput.size());
            for (class_1856 i : r.standinInput) i.method_8088(buf);
            buf.method_10793(r.standinOutput);
        }
        @Override public String toString() { return "RecipeSerializer[crafting_shapeless]"; }
    }
}
