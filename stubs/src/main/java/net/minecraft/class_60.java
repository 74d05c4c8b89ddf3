// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the loot tables of the data files (data/<ns>/loot_tables/**.json), each handed to
// Fabric API's LootTableEvents (REPLACE, then MODIFY) as it loads, as the game's reload does.
package net.minecraft;

// LootManager
public class class_60 {
    private final java.util.Map<class_2960, class_52> standinTables = new java.util.LinkedHashMap<>();
    public class_60() {}
    /** LootManager.getLootTable (LootTable.EMPTY when there is none). */
    public class_52 standinTable(class_2960 id) { class_52 t = standinTables.get(id); return t == null ? class_52.field_948 : t; }
    private static class_60 standinShared;
    /** Stand-in: the server's loot tables (read on first use; the host's class loader gives each run its own). */
    public static synchronized class_60 standinShared() {
        if (standinShared == null) { standinShared = new class_60(); standinShared.standinLoad(); }
        return standinShared;
    }
    /** Stand-in: reads every table; the game's own (vanilla) tables are not in the stand-in, so only the mods' files load. */
    public void standinLoad() {
        standinTables.clear();
        for (java.util.Map.Entry<class_2960, java.net.URL> e : class_8110.standinDataFiles("loot_tables").entrySet()) {
            try (java.io.Reader r = new java.io.InputStreamReader(e.getValue().openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
                if (!net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions.objectMatchesConditions(json)) continue;
                net.fabricmc.fabric.api.loot.v2.LootTableSource source = e.getKey().method_12836().equals("minecraft")
                        ? net.fabricmc.fabric.api.loot.v2.LootTableSource.VANILLA : net.fabricmc.fabric.api.loot.v2.LootTableSource.MOD;
                class_52 table = class_52.standinOf(json);
                class_52 replaced = net.fabricmc.fabric.api.loot.v2.LootTableEvents.REPLACE.invoker().replaceLootTable(null, this, e.getKey(), table, source);
                if (replaced != null) { table = replaced; source = net.fabricmc.fabric.api.loot.v2.LootTableSource.REPLACED; }
                class_52.class_53 builder = class_52.class_53.standinCopyOf(table);
                net.fabricmc.fabric.api.loot.v2.LootTableEvents.MODIFY.invoker().modifyLootTable(null, this, e.getKey(), builder, source);
                standinTables.put(e.getKey(), builder.method_338());
            } catch (java.io.IOException | RuntimeException ex) {
                net.minecraft.server.MinecraftServer.standinError("Couldn't parse loot table " + e.getKey(), ex);
            }
        }
    }
}
