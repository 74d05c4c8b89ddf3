// Trinkets replacement: an entity's accessory slots — groups, inventories per slot type, and queries over what is worn.
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3545;

public interface TrinketComponent {
    class_1309 getEntity();

    /** Slot groups by name, in display order (e.g. hand, offhand, chest). */
    Map<String, SlotGroup> getGroups();

    /** group name -> slot name -> inventory, e.g. getInventory().get("hand").get("ring"). */
    Map<String, Map<String, TrinketInventory>> getInventory();

    /** Called when an inventory changes. */
    void update();

    default boolean isEquipped(Predicate<class_1799> predicate) {
        for (Map<String, TrinketInventory> slots : getInventory().values())
            for (TrinketInventory inventory : slots.values())
                for (int i = 0; i < inventory.method_5439(); i++) {
                    class_1799 stack = inventory.method_5438(i);
                    if (!TrinketInventory.isEmpty(stack) && predicate.test(stack)) return true;
                }
        return false;
    }

    default boolean isEquipped(class_1792 item) {
        return isEquipped(stack -> stack.method_7909() == item);
    }

    /** Every worn stack matching the predicate with its slot, in group/slot/index order. */
    default List<class_3545<SlotReference, class_1799>> getEquipped(Predicate<class_1799> predicate) {
        List<class_3545<SlotReference, class_1799>> out = new ArrayList<>();
        forEach((slot, stack) -> {
            if (predicate.test(stack)) out.add(new class_3545<>(slot, stack));
        });
        return out;
    }

    default List<class_3545<SlotReference, class_1799>> getEquipped(class_1792 item) {
        return getEquipped(stack -> stack.method_7909() == item);
    }

    default List<class_3545<SlotReference, class_1799>> getAllEquipped() {
        return getEquipped(stack -> true);
    }

    /** Calls the consumer for each non-empty slot. */
    default void forEach(BiConsumer<SlotReference, class_1799> consumer) {
        for (Map<String, TrinketInventory> slots : getInventory().values())
            for (TrinketInventory inventory : slots.values())
                for (int i = 0; i < inventory.method_5439(); i++) {
                    class_1799 stack = inventory.method_5438(i);
                    if (!TrinketInventory.isEmpty(stack)) consumer.accept(new SlotReference(inventory, i), stack);
                }
    }
}
