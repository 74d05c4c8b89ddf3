// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChestBlockEntity: 27 slots (Items in its NBT) and the loot table of LootableContainerBlockEntity.
public class class_2595 extends class_2621 {
    public class_2595() {}
    protected class_2595(class_2591<?> a0, class_2338 a1, class_2680 a2) { super(a0, a1, a2); }
    
    /**
     * Unlike the game's, these slot methods never first fill the chest from its loot table.
     */
    private final class_1799[] tvdSlots = new class_1799[27]; /* a chest holds 27 stacks */ public int method_5439() { return 27; } public class_1799 method_5438(int i) { return tvdSlots[i] == null ? class_1799.field_8037 : tvdSlots[i]; } public void method_5447(int i, class_1799 s) { tvdSlots[i] = s; }
    @Override public boolean method_5442() { for (class_1799 s : tvdSlots) if (s != null && !s.method_7960()) return false; return true; } // Inventory.isEmpty
    @Override public class_1799 method_5441(int i) { class_1799 s = method_5438(i); tvdSlots[i] = null; return s; } // Inventory.removeStack
    @Override public class_1799 method_5434(int i, int n) { class_1799 s = method_5438(i); return s.method_7960() ? class_1799.field_8037 : s.method_7971(n); } // Inventory.removeStack
    @Override public void method_11007(class_2487 nbt) { // BlockEntity.writeNbt (Inventories.writeNbt: Items with their Slot)
        super.method_11007(nbt);
        class_2499 items = new class_2499();
        for (int i = 0; i < tvdSlots.length; i++) if (tvdSlots[i] != null && !tvdSlots[i].method_7960()) { class_2487 t = new class_2487(); t.method_10567("Slot", (byte) i); tvdSlots[i].method_7953(t); items.add(t); }
        // An empty chest writes no Items list here; the game's Inventories.writeNbt writes an
        // empty one.
        if (!items.isEmpty()) nbt.method_10566("Items", items);
    }
    @Override public void method_11014(class_2487 nbt) { // BlockEntity.readNbt
        super.method_11014(nbt);
        java.util.Arrays.fill(tvdSlots, null);
        class_2499 items = nbt.method_10554("Items", 10);
        for (int i = 0; i < items.size(); i++) { class_2487 t = items.method_10602(i); int slot = t.method_10571("Slot") & 255; if (slot < tvdSlots.length) tvdSlots[slot] = class_1799.method_7915(t); }
    }
    @Override public void method_5448() { java.util.Arrays.fill(tvdSlots, null); } // Clearable.clear
}
