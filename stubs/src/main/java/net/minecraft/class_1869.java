// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a shaped crafting recipe: a pattern of ingredients (mirrored too) anywhere in the grid, its result.
package net.minecraft;

// ShapedRecipe
public class class_1869 implements class_3955 {
    private class_2960 standinId;
    private String standinGroup = "";
    private class_7710 standinCategory;
    private int standinWidth, standinHeight;
    private class_2371<class_1856> standinInput = new class_2371<>();
    private class_1799 standinOutput = class_1799.field_8037;
    public class_1869() {}
    /** ShapedRecipe(Identifier id, String group, CraftingRecipeCategory category, int width, int height, DefaultedList<Ingredient> input, ItemStack output). */
    @SuppressWarnings("unchecked")
    public class_1869(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) {
        this.standinId = (class_2960) a0; this.standinGroup = a1 == null ? "" : (String) a1; this.standinCategory = (class_7710) a2;
        this.standinWidth = ((Number) a3).intValue(); this.standinHeight = ((Number) a4).intValue();
        this.standinInput = (class_2371<class_1856>) a5; this.standinOutput = (class_1799) a6;
    }
    public int method_8150() { return standinWidth; } // ShapedRecipe.getWidth
    public int method_8158() { return standinHeight; } // ShapedRecipe.getHeight
    @Override public class_2960 method_8114() { return standinId; } // Recipe.getId
    @Override public String method_8112() { return standinGroup; } // Recipe.getGroup
    @Override public class_7710 method_45441() { return standinCategory; } // CraftingRecipe.getCategory
    @Override public class_2371 method_8117() { return standinInput; } // Recipe.getIngredients
    @Override public class_1799 method_8110(class_5455 a0) { return standinOutput; } // Recipe.getOutput
    @Override public class_1865 method_8119() { return class_1865.field_9035; } // Recipe.getSerializer
    @Override public boolean method_8115(class_8566 a0, class_1937 a1) { return method_17728(a0, a1); } // Recipe.matches
    @Override public class_1799 method_8116(class_8566 a0, class_5455 a1) { return method_17727(a0, a1); } // Recipe.craft
    /** ShapedRecipe.matches */
    public boolean method_17728(class_8566 inv, class_1937 world) {
        for (int i = 0; i <= inv.method_17398() - standinWidth; i++)
            for (int j = 0; j <= inv.method_17397() - standinHeight; j++)
                if (standinMatchesAt(inv, i, j, true) || standinMatchesAt(inv, i, j, false)) return true;
        return false;
    }
    private boolean standinMatchesAt(class_8566 inv, int offX, int offY, boolean mirrored) {
        for (int x = 0; x < inv.method_17398(); x++) for (int y = 0; y < inv.method_17397(); y++) {
            int k = x - offX, l = y - offY;
            class_1856 ing = class_1856.field_9017;
            if (k >= 0 && l >= 0 && k < standinWidth && l < standinHeight) ing = standinInput.get(mirrored ? standinWidth - k - 1 + l * standinWidth : k + l * standinWidth);
            if (!ing.test(inv.method_5438(x + y * inv.method_17398()))) return false;
        }
        return true;
    }
    public class_1799 method_17727(class_8566 a0, class_5455 a1) { return method_8110(a1).method_7972(); } // ShapedRecipe.craft
    @Override public String toString() { return "ShapedRecipe[" + standinId + "]"; }

    /** Stand-in: the result object of recipe JSON ({"item", "count", "nbt"}) (ShapedRecipe.outputFromJson). */
    public static class_1799 standinOutputFromJson(com.google.gson.JsonObject o) {
        class_2960 id = new class_2960(o.get("item").getAsString());
        // This stub takes any count and any item, including air, while the game rejects a count
        // below 1 and an air result.
        if (!class_7923.field_41178.method_10250(id)) throw new com.google.gson.JsonSyntaxException("Unknown item '" + id + "'");
        class_1799 s = new class_1799(class_7923.field_41178.method_10223(id), o.has("count") ? o.get("count").getAsInt() : 1);
        return s;
    }

    // ShapedRecipe.Serializer
    public static class class_1870 implements class_1865<class_1869> {
        @Override public class_1869 method_8121(class_2960 id, com.google.gson.JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            java.util.Map<String, class_1856> keys = new java.util.HashMap<>();
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : json.getAsJsonObject("key").entrySet()) {
                if (e.getKey().length() != 1 || e.getKey().equals(" ")) throw new com.google.gson.JsonSyntaxException("Invalid key entry: '" + e.getKey() + "'");
                keys.put(e.getKey(), class_1856.method_8102(e.getValue()));
            }
            java.util.List<String> rows = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement r : json.getAsJsonArray("pattern")) rows.add(r.getAsString());
            // The pattern is kept exactly as written here, while the game strips blank outer rows
            // and columns, refuses an empty pattern or more than three rows or columns, and
            // rejects key symbols the pattern never uses.
            int w = rows.isEmpty() ? 0 : rows.get(0).length(), h = rows.size();
            class_2371<class_1856> input = new class_2371<>();
            for (String row : rows) {
                if (row.length() != w) throw new com.google.gson.JsonSyntaxException("Invalid pattern: each row must be the same width");
                for (char c : row.toCharArray()) {
                    class_1856 ing = c == ' ' ? class_1856.field_9017 : keys.get(String.valueOf(c));
                    if (ing == null) throw new com.google.gson.JsonSyntaxException("Pattern references symbol '" + c + "' but it's not defined in the key");
                    input.add(ing);
                }
            }
            // The category is null in this stub, where the game reads it from "category".
            return new class_1869(id, group, null, w, h, input, standinOutputFromJson(json.getAsJsonObject("result")));
        }
        @Override public class_1869 method_8122(class_2960 id, class_2540 buf) {
            // Width, height and group make up the whole header here, while the game also carries
            // the category after the group, in both read and write.
            int w = buf.method_10816(), h = buf.method_10816();
            String group = buf.method_19772();
            class_2371<class_1856> input = new class_2371<>();
            for (int i = 0; i < w * h; i++) input.add(class_1856.method_8086(buf));
            return new class_1869(id, group, null, w, h, input, buf.method_10819());
        }
        @Override public void method_8124(class_2540 buf, class_1869 r) {
            buf.method_10804(r.standinWidth); buf.method_10804(r.standinHeight); buf.method_10814(r.standinGroup);
            for (class_1856 i : r.standinInput) i.method_8088(buf);
            buf.method_10793(r.standinOutput);
        }
        @Override public String toString() { return "RecipeSerializer[crafting_shaped]"; }
    }
}
