// Trinkets replacement: one slot — an inventory (group/slot type) and the index in it.
package dev.emi.trinkets.api;

public record SlotReference(TrinketInventory inventory, int index) {
    /** "group/slot/index", e.g. "hand/ring/0". */
    public String getId() { return inventory.getSlotType().getId() + "/" + index; }
}
