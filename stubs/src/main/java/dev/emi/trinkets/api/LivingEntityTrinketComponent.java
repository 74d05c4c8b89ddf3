// Trinkets replacement: the TrinketComponent of one entity — its inventories per slot, equip/unequip honouring Trinket.canEquip/canUnequip, ticking and NBT.
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

public class LivingEntityTrinketComponent implements TrinketComponent {
    private final class_1309 entity;
    private final Map<String, SlotGroup> groups;
    private final Map<String, Map<String, TrinketInventory>> inventory = new LinkedHashMap<>();
    /** What tick() last saw in each slot, to report equips and unequips. */
    private final Map<TrinketInventory, class_1799[]> lastSeen = new IdentityHashMap<>();
    private int changes;

    public LivingEntityTrinketComponent(class_1309 entity, Map<String, SlotGroup> groups) {
        this.entity = entity;
        this.groups = groups;
        for (SlotGroup group : groups.values()) {
            Map<String, TrinketInventory> slots = new LinkedHashMap<>();
            for (SlotType type : group.getSlots().values()) {
                TrinketInventory inv = new TrinketInventory(type, this);
                slots.put(type.getName(), inv);
                lastSeen.put(inv, new class_1799[type.getAmount()]);
            }
            inventory.put(group.getName(), Collections.unmodifiableMap(slots));
        }
    }

    @Override
    public class_1309 getEntity() { return entity; }

    @Override
    public Map<String, SlotGroup> getGroups() { return groups; }

    @Override
    public Map<String, Map<String, TrinketInventory>> getInventory() { return Collections.unmodifiableMap(inventory); }

    @Override
    public void update() { changes++; }

    /** How many inventory changes this component has seen. */
    public int getChangeCount() { return changes; }

    /** The inventory of "group/slot" (e.g. "hand/ring"), or null. */
    public TrinketInventory getInventory(String group, String slot) {
        Map<String, TrinketInventory> slots = inventory.get(group);
        return slots == null ? null : slots.get(slot);
    }

    /** Whether the stack may go into this slot: the slot takes the item and its Trinket allows it. */
    public boolean canInsert(class_1799 stack, SlotReference ref) {
        if (TrinketInventory.isEmpty(stack)) return false;
        if (!ref.inventory().getSlotType().accepts(stack)) return false;
        return TrinketsApi.getTrinket(stack.method_7909()).canEquip(stack, ref, entity);
    }

    /** Puts a copy of the stack into the empty slot if allowed; the given stack is emptied. */
    public boolean tryEquip(SlotReference ref, class_1799 stack) {
        TrinketInventory inv = ref.inventory();
        if (inv.getComponent() != this || ref.index() < 0 || ref.index() >= inv.method_5439()) return false;
        if (!TrinketInventory.isEmpty(inv.method_5438(ref.index()))) return false;
        if (!canInsert(stack, ref)) return false;
        inv.method_5447(ref.index(), stack.method_7972());
        stack.method_7939(0);
        return true;
    }

    /** Takes the stack out of the slot if its Trinket allows it; returns it, or null when refused or empty. */
    public class_1799 tryUnequip(SlotReference ref) {
        TrinketInventory inv = ref.inventory();
        if (inv.getComponent() != this) return null;
        class_1799 stack = inv.method_5438(ref.index());
        if (TrinketInventory.isEmpty(stack)) return null;
        if (!TrinketsApi.getTrinket(stack.method_7909()).canUnequip(stack, ref, entity)) return null;
        return inv.method_5441(ref.index());
    }

    /** One entity tick: onUnequip/onEquip for stacks that left or arrived since the last tick, then Trinket.tick for each worn stack. */
    public void tick() {
        for (Map<String, TrinketInventory> slots : inventory.values()) {
            for (TrinketInventory inv : slots.values()) {
                class_1799[] seen = lastSeen.get(inv);
                for (int i = 0; i < inv.method_5439(); i++) {
                    class_1799 now = inv.method_5438(i);
                    if (TrinketInventory.isEmpty(now)) now = null;
                    class_1799 before = seen[i];
                    if (before == now) continue;
                    SlotReference ref = new SlotReference(inv, i);
                    if (before != null) TrinketsApi.getTrinket(before.method_7909()).onUnequip(before, ref, entity);
                    if (now != null) TrinketsApi.getTrinket(now.method_7909()).onEquip(now, ref, entity);
                    seen[i] = now;
                }
            }
        }
        List<Runnable> ticks = new ArrayList<>();
        forEach((ref, stack) -> ticks.add(() -> TrinketsApi.getTrinket(stack.method_7909()).tick(stack, ref, entity)));
        ticks.forEach(Runnable::run);
    }

    /** Writes the worn stacks as {group: {slot: {index: stack}}}. */
    public void writeToNbt(class_2487 tag) {
        for (Map.Entry<String, Map<String, TrinketInventory>> group : inventory.entrySet()) {
            class_2487 groupTag = new class_2487();
            for (Map.Entry<String, TrinketInventory> slot : group.getValue().entrySet()) {
                class_2487 slotTag = new class_2487();
                TrinketInventory inv = slot.getValue();
                for (int i = 0; i < inv.method_5439(); i++) {
                    class_1799 stack = inv.method_5438(i);
                    if (!TrinketInventory.isEmpty(stack)) slotTag.method_10566(Integer.toString(i), stack.method_7953(new class_2487()));
                }
                groupTag.method_10566(slot.getKey(), slotTag);
            }
            tag.method_10566(group.getKey(), groupTag);
        }
    }

    /** Reads what writeToNbt wrote; slots missing from the tag are emptied. */
    public void readFromNbt(class_2487 tag) {
        for (Map.Entry<String, Map<String, TrinketInventory>> group : inventory.entrySet()) {
            class_2487 groupTag = tag.method_10545(group.getKey()) ? tag.method_10562(group.getKey()) : null;
            for (Map.Entry<String, TrinketInventory> slot : group.getValue().entrySet()) {
                class_2487 slotTag = groupTag != null && groupTag.method_10545(slot.getKey()) ? groupTag.method_10562(slot.getKey()) : null;
                TrinketInventory inv = slot.getValue();
                for (int i = 0; i < inv.method_5439(); i++) {
                    String key = Integer.toString(i);
                    inv.method_5447(i, slotTag != null && slotTag.method_10545(key) ? class_1799.method_7915(slotTag.method_10562(key)) : null);
                }
            }
        }
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        for (Map<String, TrinketInventory> slots : inventory.values())
            for (TrinketInventory inv : slots.values()) parts.add(inv.toString());
        return "TrinketComponent" + parts;
    }
}
