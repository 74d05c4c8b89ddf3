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
        class_8110.standinEachJson("loot_tables", "Couldn't parse loot table", (id, json) -> {
            net.fabricmc.fabric.api.loot.v2.LootTableSource source = id.method_12836().equals("minecraft")
                    ? net.fabricmc.fabric.api.loot.v2.LootTableSource.VANILLA : net.fabricmc.fabric.api.loot.v2.LootTableSource.MOD;
            class_52 table = class_52.standinOf(json);
            class_52 replaced = net.fabricmc.fabric.api.loot.v2.LootTableEvents.REPLACE.invoker().replaceLootTable(null, this, id, table, source);
            if (replaced != null) { table = replaced; source = net.fabricmc.fabric.api.loot.v2.LootTableSource.REPLACED; }
            class_52.class_53 builder = class_52.class_53.standinCopyOf(table);
            net.fabricmc.fabric.api.loot.v2.LootTableEvents.MODIFY.invoker().modifyLootTable(null, this, id, builder, source);
            standinTables.put(id, builder.method_338());
        });
    }
}
