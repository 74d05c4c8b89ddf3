// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TagKey
public class class_6862<T> {
    public class_6862() {}
    @SuppressWarnings("unchecked") public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> a0, class_2960 a1) { // TagKey.of
    return (class_6862<T>) STANDIN_TAGS.computeIfAbsent(a0.method_29177() + " / " + a1, k -> { class_6862<Object> t = new class_6862<>(); t.standinRegistry = (class_5321) a0; t.standinId = a1; return t; });
}
    private static final java.util.Map<String, class_6862<?>> STANDIN_TAGS = new java.util.concurrent.ConcurrentHashMap<>();
private static final java.util.Map<String, java.util.Set<class_2960>> STANDIN_CONTENTS = new java.util.concurrent.ConcurrentHashMap<>();
/** Stand-in: the vanilla entries of the vanilla tags the mod tests ("registry|tag" -> ids); the data files add to them. */
public static final java.util.Map<String, java.util.List<String>> STANDIN_VANILLA = new java.util.HashMap<>();
private class_5321<? extends class_2378<T>> standinRegistry;
private class_2960 standinId;
public class_5321<? extends class_2378<T>> comp_326() { return standinRegistry; } // registry
public class_2960 comp_327() { return standinId; } // id
public boolean method_41007(class_5321<? extends class_2378<?>> registry) { return standinRegistry == registry; } // isOf
public String toString() { return "TagKey[" + standinRegistry.method_29177() + " / " + standinId + "]"; }
/** Stand-in: whether the entry under key is in tag. */
public static boolean standinContains(class_6862<?> tag, class_5321<?> key) {
    // Tag contents here come from the data files on the class path plus STANDIN_VANILLA. In the
    // game a TagKey holds no contents; they are bound to the registry's entries when data loads.
    if (tag == null || key == null || !key.method_41185().equals(tag.standinRegistry.method_29177())) return false;
    return standinIds(tag.standinRegistry.method_29177(), tag.standinId).contains(key.method_29177());
}
/** Stand-in: the ids in tag id of the registry with id registry (read once, then kept). */
public static java.util.Set<class_2960> standinIds(class_2960 registry, class_2960 id) {
    String k = registry + " / " + id;
    java.util.Set<class_2960> known = STANDIN_CONTENTS.get(k);
    if (known != null) return known;
    java.util.Set<class_2960> out = standinResolve(registry, id, new java.util.HashSet<>());
    STANDIN_CONTENTS.put(k, out);
    return out;
}
/** Stand-in: forgets the tags read so far (the next test reads the data files again). */
public static void standinReload() { STANDIN_CONTENTS.clear(); }
private static String standinDir(class_2960 registry) {
    switch (registry.method_12832()) {
        case "block": return "blocks";
        case "item": return "items";
        case "entity_type": return "entity_types";
        case "fluid": return "fluids";
        case "game_event": return "game_events";
        default: return registry.method_12832();
    }
}
private static java.util.Set<class_2960> standinResolve(class_2960 registry, class_2960 id, java.util.Set<String> seen) {
    java.util.Set<class_2960> out = new java.util.LinkedHashSet<>();
    if (!seen.add(id.toString())) return out;
    java.util.List<String> vanilla = STANDIN_VANILLA.get(registry.method_12832() + "|" + id);
    if (vanilla != null) for (String v : vanilla) out.add(new class_2960(v));
    String path = "data/" + id.method_12836() + "/tags/" + standinDir(registry) + "/" + id.method_12832() + ".json";
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    if (cl == null) cl = class_6862.class.getClassLoader();
    try {
        java.util.Enumeration<java.net.URL> urls = cl.getResources(path);
        java.util.Set<String> done = new java.util.HashSet<>();
        while (urls.hasMoreElements()) {
            java.net.URL url = urls.nextElement();
            if (!done.add(url.toString())) continue;
            com.google.gson.JsonObject json;
            try (java.io.Reader r = new java.io.InputStreamReader(url.openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                json = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
            }
            if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
            if (!json.has("values")) continue;
            for (com.google.gson.JsonElement e : json.getAsJsonArray("values")) {
                // The object form's "required" flag is ignored here, and ids are not checked
                // against any registry. The game drops a missing optional entry and fails a tag
                // with a missing required one.
                String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (v.startsWith("#")) out.addAll(standinResolve(registry, new class_2960(v.substring(1)), seen));
                else out.add(new class_2960(v));
            }
        }
    } catch (java.io.IOException | RuntimeException ex) {
        throw new IllegalStateException("Couldn't read tag " + id + " of " + registry + ": " + ex, ex);
    }
    return java.util.Collections.unmodifiableSet(out);
}
    static {
        STANDIN_VANILLA.put("block|minecraft:logs", java.util.List.of("minecraft:oak_log", "minecraft:spruce_log", "minecraft:birch_log", "minecraft:jungle_log", "minecraft:acacia_log", "minecraft:dark_oak_log", "minecraft:mangrove_log", "minecraft:cherry_log", "minecraft:oak_wood", "minecraft:spruce_wood", "minecraft:birch_wood", "minecraft:jungle_wood", "minecraft:acacia_wood", "minecraft:dark_oak_wood", "minecraft:mangrove_wood", "minecraft:cherry_wood", "minecraft:stripped_oak_log", "minecraft:stripped_spruce_log", "minecraft:stripped_birch_log", "minecraft:stripped_jungle_log", "minecraft:stripped_acacia_log", "minecraft:stripped_dark_oak_log", "minecraft:stripped_mangrove_log", "minecraft:stripped_cherry_log", "minecraft:crimson_stem", "minecraft:warped_stem"));
        STANDIN_VANILLA.put("item|minecraft:planks", java.util.List.of("minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks", "minecraft:jungle_planks", "minecraft:acacia_planks", "minecraft:dark_oak_planks", "minecraft:mangrove_planks", "minecraft:cherry_planks", "minecraft:bamboo_planks", "minecraft:crimson_planks", "minecraft:warped_planks"));
        STANDIN_VANILLA.put("item|minecraft:wool", java.util.List.of("minecraft:white_wool", "minecraft:orange_wool", "minecraft:magenta_wool", "minecraft:light_blue_wool", "minecraft:yellow_wool", "minecraft:lime_wool", "minecraft:pink_wool", "minecraft:gray_wool", "minecraft:light_gray_wool", "minecraft:cyan_wool", "minecraft:purple_wool", "minecraft:blue_wool", "minecraft:brown_wool", "minecraft:green_wool", "minecraft:red_wool", "minecraft:black_wool"));
        STANDIN_VANILLA.put("block|minecraft:dirt", java.util.List.of("minecraft:dirt", "minecraft:grass_block", "minecraft:podzol", "minecraft:coarse_dirt", "minecraft:mycelium", "minecraft:rooted_dirt", "minecraft:moss_block", "minecraft:mud", "minecraft:muddy_mangrove_roots"));
        STANDIN_VANILLA.put("block|minecraft:leaves", java.util.List.of("minecraft:oak_leaves", "minecraft:spruce_leaves", "minecraft:birch_leaves", "minecraft:jungle_leaves", "minecraft:acacia_leaves", "minecraft:dark_oak_leaves", "minecraft:mangrove_leaves", "minecraft:cherry_leaves", "minecraft:azalea_leaves", "minecraft:flowering_azalea_leaves"));
        STANDIN_VANILLA.put("damage_type|minecraft:is_fire", java.util.List.of("minecraft:in_fire", "minecraft:on_fire", "minecraft:lava", "minecraft:hot_floor", "minecraft:fireball", "minecraft:unattributed_fireball"));
        STANDIN_VANILLA.put("damage_type|minecraft:is_fall", java.util.List.of("minecraft:fall", "minecraft:stalagmite"));
        STANDIN_VANILLA.put("damage_type|minecraft:is_projectile", java.util.List.of("minecraft:arrow", "minecraft:trident", "minecraft:mob_projectile", "minecraft:unattributed_fireball", "minecraft:fireball", "minecraft:wither_skull", "minecraft:thrown"));
        STANDIN_VANILLA.put("damage_type|minecraft:is_explosion", java.util.List.of("minecraft:fireworks", "minecraft:explosion", "minecraft:player_explosion", "minecraft:bad_respawn_point"));
        STANDIN_VANILLA.put("damage_type|minecraft:is_lightning", java.util.List.of("minecraft:lightning_bolt"));
        STANDIN_VANILLA.put("damage_type|minecraft:is_freezing", java.util.List.of("minecraft:freeze"));
        STANDIN_VANILLA.put("damage_type|minecraft:bypasses_invulnerability", java.util.List.of("minecraft:out_of_world", "minecraft:generic_kill"));
    }
}
