// Stand-in of Minecraft 1.20.1 (intermediary names): Ingredient, which the names table does not list (the mod only passes it along); what a recipe slot accepts: items and item tags, read from recipe JSON.
package net.minecraft;

// Ingredient
public class class_1856 implements java.util.function.Predicate<class_1799> {
    /** Ingredient.EMPTY */
    public static final class_1856 field_9017 = new class_1856(java.util.List.of(), java.util.List.of());
    private final java.util.List<class_1792> standinItems;
    private final java.util.List<class_6862<class_1792>> standinTags;
    private class_1856(java.util.List<class_1792> items, java.util.List<class_6862<class_1792>> tags) { this.standinItems = items; this.standinTags = tags; }
    /** Ingredient.test */
    @Override public boolean test(class_1799 s) {
        // A null stack passes an empty ingredient here, while Minecraft's Ingredient.test returns
        // false for null.
        if (s == null || s.method_7960()) return method_8103();
        if (standinItems.contains(s.method_7909())) return true;
        class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
        for (class_6862<class_1792> t : standinTags) if (class_6862.standinIds(t.comp_326().method_29177(), t.comp_327()).contains(id)) return true;
        return false;
    }
    /** Ingredient.isEmpty */
    public boolean method_8103() { return standinItems.isEmpty() && standinTags.isEmpty(); }
    /** Ingredient.fromJson: {"item": id}, {"tag": id} or an array of them. */
    public static class_1856 method_8102(com.google.gson.JsonElement json) {
        if (json == null || json.isJsonNull()) throw new com.google.gson.JsonSyntaxException("Item cannot be null");
        java.util.List<class_1792> items = new java.util.ArrayList<>();
        java.util.List<class_6862<class_1792>> tags = new java.util.ArrayList<>();
        if (json.isJsonArray()) { for (com.google.gson.JsonElement e : json.getAsJsonArray()) standinEntry(e.getAsJsonObject(), items, tags); }
        else standinEntry(json.getAsJsonObject(), items, tags);
        return new class_1856(items, tags);
    }
    private static void standinEntry(com.google.gson.JsonObject o, java.util.List<class_1792> items, java.util.List<class_6862<class_1792>> tags) {
        if (o.has("item")) {
            class_2960 id = new class_2960(o.get("item").getAsString());
            if (!class_7923.field_41178.method_10250(id)) throw new com.google.gson.JsonSyntaxException("Unknown item '" + id + "'");
            items.add(class_7923.field_41178.method_10223(id));
        } else if (o.has("tag")) {
            tags.add(class_6862.method_40092(class_7924.field_41197, new class_2960(o.get("tag").getAsString())));
        } else throw new com.google.gson.JsonParseException("An ingredient entry needs either a tag or an item");
    }
    /** Ingredient.ofItems */
    public static class_1856 method_8091(class_1935... items) {
        java.util.List<class_1792> l = new java.util.ArrayList<>();
        for (class_1935 i : items) l.add(i.method_8389());
        return new class_1856(l, java.util.List.of());
    }
    /** Ingredient.write (items as registry ids, tags as #ids: what the stand-in's network copy needs). */
    public void method_8088(class_2540 buf) {
        // Writes one space-separated string of item ids and #tag ids instead of Minecraft's list
        // of item stacks, so only method_8086 here can read it back.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (class_1792 i : standinItems) out.add(class_7923.field_41178.method_10221(i).toString());
        for (class_6862<class_1792> t : standinTags) out.add("#" + t.comp_327());
        buf.method_10814(String.join(" ", out));
    }
    /** Ingredient.fromPacket */
    public static class_1856 method_8086(class_2540 buf) {
        String all = buf.method_19772();
        java.util.List<class_1792> items = new java.util.ArrayList<>();
        java.util.List<class_6862<class_1792>> tags = new java.util.ArrayList<>();
        for (String s : all.isEmpty() ? new String[0] : all.split(" ")) {
            if (s.startsWith("#")) tags.add(class_6862.method_40092(class_7924.field_41197, new class_2960(s.substring(1))));
            else items.add(class_7923.field_41178.method_10223(new class_2960(s)));
        }
        return new class_1856(items, tags);
    }
    @Override public String toString() { return "Ingredient" + standinItems + standinTags; }
}
