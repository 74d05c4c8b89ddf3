// Stand-in of Fabric API's ResourceConditions: named load conditions of data files ("fabric:load_conditions"), checked by the host's data loading.
package net.fabricmc.fabric.api.resource.conditions.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

public final class ResourceConditions {
    private ResourceConditions() {}

    /** Key of the conditions array in a data file. */
    public static final String CONDITIONS_KEY = "fabric:load_conditions";
    /** Key of the condition id in one condition object. */
    public static final String CONDITION_ID_KEY = "condition";

    private static final Map<String, Predicate<JsonObject>> CONDITIONS = new LinkedHashMap<>();

    static {
        CONDITIONS.put("fabric:true", o -> true);
        CONDITIONS.put("fabric:not", o -> {
            JsonElement v = o.get("value");
            if (v == null || !v.isJsonObject()) throw new JsonParseException("fabric:not needs an object 'value'");
            return !conditionMatches(v.getAsJsonObject());
        });
        CONDITIONS.put("fabric:and", o -> conditionsMatch(array(o, "values"), true));
        CONDITIONS.put("fabric:or", o -> conditionsMatch(array(o, "values"), false));
        CONDITIONS.put("fabric:all_mods_loaded", o -> {
            for (JsonElement e : array(o, "values")) if (!FabricLoader.getInstance().isModLoaded(e.getAsString())) return false;
            return true;
        });
        CONDITIONS.put("fabric:any_mod_loaded", o -> {
            for (JsonElement e : array(o, "values")) if (FabricLoader.getInstance().isModLoaded(e.getAsString())) return true;
            return false;
        });
    }

    /** Registers the condition named id; a second registration of the same id is refused. */
    public static void register(class_2960 id, Predicate<JsonObject> condition) {
        String key = key(id);
        synchronized (CONDITIONS) {
            if (CONDITIONS.containsKey(key)) throw new IllegalArgumentException("Duplicate resource condition registered: " + key);
            CONDITIONS.put(key, condition);
        }
    }

    /** The condition named id, or null. */
    public static Predicate<JsonObject> get(class_2960 id) {
        synchronized (CONDITIONS) { return CONDITIONS.get(key(id)); }
    }

    /** The condition named by "ns:path" text, or null. */
    public static Predicate<JsonObject> get(String id) {
        synchronized (CONDITIONS) { return CONDITIONS.get(id.contains(":") ? id : "minecraft:" + id); }
    }

    /** Whether a data file object may load: true without a conditions array, else every condition must pass. */
    public static boolean objectMatchesConditions(JsonObject object) {
        JsonElement conditions = object.get(CONDITIONS_KEY);
        if (conditions == null) return true;
        if (!conditions.isJsonArray()) throw new JsonParseException(CONDITIONS_KEY + " must be an array");
        return conditionsMatch(conditions.getAsJsonArray(), true);
    }

    /** All (and) or any (or) of the condition objects pass. */
    public static boolean conditionsMatch(JsonArray conditions, boolean and) {
        for (JsonElement e : conditions) {
            if (!e.isJsonObject()) throw new JsonParseException("A resource condition must be an object");
            boolean ok = conditionMatches(e.getAsJsonObject());
            if (and && !ok) return false;
            if (!and && ok) return true;
        }
        return and;
    }

    /** One condition object {"condition": id, ...}: the registered predicate applied to it. */
    public static boolean conditionMatches(JsonObject condition) {
        JsonElement idElement = condition.get(CONDITION_ID_KEY);
        if (idElement == null) throw new JsonParseException("A resource condition needs a '" + CONDITION_ID_KEY + "'");
        String id = idElement.getAsString();
        Predicate<JsonObject> predicate = get(id);
        if (predicate == null) throw new JsonParseException("Unknown resource condition key: " + id);
        return predicate.test(condition);
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) throw new JsonParseException("Expected an array '" + name + "'");
        return e.getAsJsonArray();
    }

    private static String key(class_2960 id) {
        String ns = id.method_12836(), path = id.method_12832();
        if (ns != null && path != null) return ns + ":" + path;
        return String.valueOf(id);
    }
}
