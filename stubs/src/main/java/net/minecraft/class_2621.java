// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LootableContainerBlockEntity: keeps the loot table id and seed it is given (LootTable/LootTableSeed in its NBT).
public class class_2621 extends class_2624 {
    public class_2621() {}
    protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }
    public class_2960 standinLootTable;
    public long standinLootSeed;
    public static void method_11287(class_1922 a0, class_5819 a1, class_2338 a2, class_2960 a3) { // LootableContainerBlockEntity.setLootTable
        if (a0 != null && a0.method_8321(a2) instanceof class_2621 be) { be.standinLootTable = a3; be.standinLootSeed = a1 == null ? 0L : a1.method_43055(); }
    }
    /** LootableContainerBlockEntity.checkLootInteraction: the first opening fills the container from its loot table (then forgets it). */
    public void method_11289(class_1657 player) {
        if (standinLootTable == null || field_11863 == null || field_11863.field_9236 || !(field_11863 instanceof class_3218 w)) return;
        class_52 table = class_60.standinShared().standinTable(standinLootTable);
        // The game also triggers the player-generates-container-loot criterion for a server player
        // here; this stub does not.
        standinLootTable = null;
        class_52.StandinContext ctx = new class_52.StandinContext();
        ctx.world = w; ctx.random = standinLootSeed == 0L ? w.field_9229 : class_5819.method_43049(standinLootSeed); ctx.entity = player;
        java.util.List<class_1799> loot = table.standinGenerate(ctx);
        java.util.List<Integer> free = new java.util.ArrayList<>();
        for (int i = 0; i < method_5439(); i++) if (method_5438(i).method_7960()) free.add(i);
        java.util.Collections.shuffle(free, new java.util.Random(ctx.random.method_43055()));
        // Each generated stack takes one free slot whole; the game's supplyInventory also splits
        // stacks across the remaining free slots.
        for (class_1799 s : loot) { if (free.isEmpty()) break; method_5447(free.remove(free.size() - 1), s); }
        method_5431();
    }
    @Override public void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        if (standinLootTable != null) { nbt.method_10582("LootTable", standinLootTable.toString()); if (standinLootSeed != 0L) nbt.method_10544("LootTableSeed", standinLootSeed); }
    }
    @Override public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        if (nbt.method_10573("LootTable", 8)) { standinLootTable = new class_2960(nbt.method_10558("LootTable")); standinLootSeed = nbt.method_10537("LootTableSeed"); }
    }
}
