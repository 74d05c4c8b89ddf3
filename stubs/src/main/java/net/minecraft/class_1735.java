// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Slot
public class class_1735 {
    public class_1735() {}
    /** Slot(inventory, index, x, y): a place of the inventory, drawn at x, y of its screen. */
    public class_1735(class_1263 a0, int a1, int a2, int a3) { standinInventory = a0; standinIndex = a1; standinX = a2; standinY = a3; }
    public void method_48931(class_1799 a0) { if (standinInventory != null) standinInventory.method_5447(standinIndex, a0); method_7668(); } // Slot.setStack
    
    public class_1799 method_7677() { class_1799 s = standinInventory == null ? null : standinInventory.method_5438(standinIndex); return s == null ? class_1799.field_8037 : s; } // Slot.getStack

    public void method_7667(class_1657 a0, class_1799 a1) {} // Slot.onTakeItem

    public void method_7668() { if (standinInventory != null) standinInventory.method_5431(); } // Slot.markDirty

    /** Stand-in of Slot.inventory, index, x, y and id (its number in the handler, set when the handler adds it). */
    public class_1263 standinInventory;
    public int standinIndex, standinX, standinY, standinId;
    /** Stand-in of Slot.canInsert: the crafting result takes nothing. */
    public boolean standinCanInsert(class_1799 stack) { return true; }

}
