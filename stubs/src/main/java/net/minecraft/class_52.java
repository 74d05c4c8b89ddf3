// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a loot table in its data-file form, and what it gives for a context
// (rolls, weighted entries, alternatives; conditions survives_explosion, random_chance, block_state_property, match_tool, any_of, inverted; functions set_count, copy_nbt).
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

// LootTable
public class class_52 {
    /** LootTable.EMPTY */
    public static final class_52 field_948 = new class_52();
    private final java.util.List<JsonObject> standinPools = new java.util.ArrayList<>();
    public class_52() {}
    /** Stand-in: a table of the pools of a data file. */
    public static class_52 standinOf(JsonObject json) {
        class_52 t = new class_52();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) t.standinPools.add(p.getAsJsonObject());
        return t;
    }
    /** Stand-in: what is known when a table is rolled (LootContext): the block (state, entity), the tool, the player, an explosion. */
    public static final class StandinContext {
        public class_3218 world; public class_5819 random = class_5819.method_43047();
        public class_2680 state; public class_2586 blockEntity; public class_1799 tool = class_1799.field_8037;
        public class_1297 entity; public boolean explosion;
    }
    /** LootTable.generateLoot: the stacks one roll of every pool gives. */
    public java.util.List<class_1799> standinGenerate(StandinContext ctx) {
        java.util.List<class_1799> out = new java.util.ArrayList<>();
        for (JsonObject pool : standinPools) {
            if (!standinAll(pool.getAsJsonArray("conditions"), ctx)) continue;
            // Only rolls is read, so bonus_rolls and the luck it scales with, which the game adds,
            // are ignored.
            int rolls = standinNumber(pool.get("rolls"), ctx.random, 1);
            for (int r = 0; r < rolls; r++) {
                java.util.List<JsonObject> choices = new java.util.ArrayList<>();
                for (JsonElement e : pool.getAsJsonArray("entries")) standinExpand(e.getAsJsonObject(), ctx, choices);
                int total = 0;
                // An entry's quality is ignored, while the game adjusts each weight by quality
                // times luck.
                for (JsonObject c : choices) total += c.has("weight") ? c.get("weight").getAsInt() : 1;
                if (total <= 0) continue;
                int pick = ctx.random.method_43048(total);
                for (JsonObject c : choices) {
                    pick -= c.has("weight") ? c.get("weight").getAsInt() : 1;
                    if (pick < 0) { class_1799 s = standinItem(c, ctx); if (s != null && !s.method_7960()) out.add(s); break; }
                }
            }
        }
        return out;
    }
    /** The entries that may be chosen: an item entry whose conditions hold, or the first alternative that does. */
    private static boolean standinExpand(JsonObject e, StandinContext ctx, java.util.List<JsonObject> into) {
        if (!standinAll(e.getAsJsonArray("conditions"), ctx)) return false;
        String type = e.get("type").getAsString();
        if (type.equals("minecraft:alternatives")) {
            for (JsonElement c : e.getAsJsonArray("children")) if (standinExpand(c.getAsJsonObject(), ctx, into)) return true;
            return false;
        }
        // Any other entry type, minecraft:empty included, adds no choice, so an empty entry's
        // weight no longer lowers the chance of the items as it does in the game.
        if (type.equals("minecraft:item")) { into.add(e); return true; }
        return false;
    }
    private static class_1799 standinItem(JsonObject e, StandinContext ctx) {
        class_1799 s = new class_1799(class_7923.field_41178.method_10223(new class_2960(e.get("name").getAsString())));
        if (e.has("functions")) for (JsonElement f : e.getAsJsonArray("functions")) {
            JsonObject fn = f.getAsJsonObject();
            if (!standinAll(fn.getAsJsonArray("conditions"), ctx)) continue;
            switch (fn.get("function").getAsString()) {
                case "minecraft:set_count" -> s.method_7939(standinNumber(fn.get("count"), ctx.random, 1));
                case "minecraft:copy_nbt" -> {
                    if (ctx.blockEntity == null) break;
                    class_2487 from = ctx.blockEntity.method_38244();
                    for (JsonElement o : fn.getAsJsonArray("ops")) {
                        JsonObject op = o.getAsJsonObject();
                        // The source is read as a single top-level key, and each op overwrites its
                        // target whatever its op field (append or merge) says.
                        class_2520 v = from.method_10580(op.get("source").getAsString());
                        if (v == null) continue;
                        String[] path = op.get("target").getAsString().split("\\.");
                        class_2487 at = s.method_7948();
                        for (int i = 0; i < path.length - 1; i++) at = standinChild(at, path[i]);
                        at.method_10566(path[path.length - 1], v.method_10707());
                    }
                }
                default -> { }
            }
        }
        return s;
    }
    private static class_2487 standinChild(class_2487 at, String key) { if (!at.method_10573(key, 10)) at.method_10566(key, new class_2487()); return at.method_10562(key); }
    private static int standinNumber(JsonElement n, class_5819 random, int none) {
        if (n == null) return none;
        // Fractions are floored, so 2.7 gives 2 where the game rounds to 3, and an object is read
        // as min and max whatever its type.
        if (n.isJsonPrimitive()) return (int) Math.floor(n.getAsFloat());
        JsonObject o = n.getAsJsonObject();
        int min = (int) Math.floor(o.get("min").getAsFloat()), max = (int) Math.floor(o.get("max").getAsFloat());
        return max <= min ? min : min + random.method_43048(max - min + 1);
    }
    private static boolean standinAll(JsonArray conditions, StandinContext ctx) {
        if (conditions != null) for (JsonElement c : conditions) if (!standinTest(c.getAsJsonObject(), ctx)) return false;
        return true;
    }
    private static boolean standinTest(JsonObject c, StandinContext ctx) {
        switch (c.get("condition").getAsString()) {
            // Any explosion fails this, while the game lets the drop survive with a chance of one
            // over the explosion's radius.
            case "minecraft:survives_explosion": return !ctx.explosion;
            case "minecraft:random_chance": return ctx.random.method_43057() < c.get("chance").getAsFloat();
            case "minecraft:inverted": return !standinTest(c.getAsJsonObject("term"), ctx);
            case "minecraft:any_of": case "minecraft:alternative":
                for (JsonElement t : c.getAsJsonArray("terms")) if (standinTest(t.getAsJsonObject(), ctx)) return true;
                return false;
            case "minecraft:all_of":
                return standinAll(c.getAsJsonArray("terms"), ctx);
            case "minecraft:block_state_property": {
                if (ctx.state == null) return false;
                if (c.has("block") && !new class_2960(c.get("block").getAsString()).equals(class_7923.field_41175.method_10221(ctx.state.method_26204()))) return false;
                if (!c.has("properties")) return true;
                for (java.util.Map.Entry<String, JsonElement> p : c.getAsJsonObject("properties").entrySet()) {
                    boolean found = false;
                    for (class_2769<?> prop : ctx.state.method_11656().keySet()) {
                        if (!prop.method_11899().equals(p.getKey())) continue;
                        found = true;
                        if (!standinValueName(ctx.state.method_11656().get(prop)).equals(p.getValue().getAsString())) return false;
                    }
                    if (!found) return false;
                }
                return true;
            }
            case "minecraft:match_tool": {
                JsonObject pred = c.getAsJsonObject("predicate");
                class_1799 tool = ctx.tool == null ? class_1799.field_8037 : ctx.tool;
                if (pred == null) return true;
                if (pred.has("items")) {
                    boolean any = false;
                    for (JsonElement i : pred.getAsJsonArray("items")) any |= !tool.method_7960() && new class_2960(i.getAsString()).equals(class_7923.field_41178.method_10221(tool.method_7909()));
                    if (!any) return false;
                }
                if (pred.has("enchantments")) {
                    for (JsonElement en : pred.getAsJsonArray("enchantments")) {
                        String id = en.getAsJsonObject().get("enchantment").getAsString();
                        boolean has = false;
                        for (class_2520 t : tool.method_7921()) if (t instanceof class_2487 tag && id.equals(tag.method_10558("id"))) has = true;
                        if (!has) return false;
                    }
                }
                return true;
            }
            // Other conditions, such as killed_by_player or table_bonus, always fail here, where
            // the game evaluates them.
            default: return false;
        }
    }
    /** A property value as the data files name it (StringIdentifiable names, enum constants of the stand-in by their game name). */
    private static String standinValueName(Comparable<?> v) {
        if (v instanceof class_2742 part) return part == class_2742.field_12560 ? "head" : "foot";
        return String.valueOf(v).toLowerCase(java.util.Locale.ROOT);
    }

        // LootTable.Builder
        public static class class_53 {
        private final java.util.List<JsonObject> standinPools = new java.util.ArrayList<>();
        public class_53() {}
        public class_52.class_53 method_336(class_55.class_56 a0) { standinPools.add(a0.standinJson); return this; } // LootTable.Builder.pool
        /** Stand-in: the builder of a table's pools (Fabric's FabricLootTableBuilder.copyOf). */
        public static class_52.class_53 standinCopyOf(class_52 t) { class_52.class_53 b = new class_52.class_53(); b.standinPools.addAll(t.standinPools); return b; }
        /** LootTable.Builder.build */
        public class_52 method_338() { class_52 t = new class_52(); t.standinPools.addAll(standinPools); return t; }
    }
}
