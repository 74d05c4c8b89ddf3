// Trinkets replacement: an item worn in a trinket slot; using it equips it into the first free slot that takes it.
package dev.emi.trinkets.api;

import java.util.Map;
import java.util.Optional;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public class TrinketItem extends class_1792 implements Trinket {
    public TrinketItem(class_1792.class_1793 settings) {
        super(settings);
        TrinketsApi.registerTrinket(this, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (equipItem(user, stack)) return class_1271.method_29237(stack, world.field_9236);
        return super.method_7836(world, user, hand);
    }

    public static boolean equipItem(class_1657 user, class_1799 stack) {
        return equipItem((class_1309) user, stack);
    }

    /**
     * Puts a copy of the stack into the first empty slot (groups, then slots, then indices in order) that takes
     * the item and whose Trinket.canEquip agrees; the given stack is emptied. False when no slot takes it.
     */
    public static boolean equipItem(class_1309 user, class_1799 stack) {
        if (TrinketInventory.isEmpty(stack)) return false;
        Optional<TrinketComponent> optional = TrinketsApi.getTrinketComponent(user);
        if (optional.isEmpty()) return false;
        TrinketComponent component = optional.get();
        for (Map<String, TrinketInventory> slots : component.getInventory().values()) {
            for (TrinketInventory inv : slots.values()) {
                for (int i = 0; i < inv.method_5439(); i++) {
                    if (!TrinketInventory.isEmpty(inv.method_5438(i))) continue;
                    SlotReference ref = new SlotReference(inv, i);
                    if (!inv.getSlotType().accepts(stack)) continue;
                    if (!TrinketsApi.getTrinket(stack.method_7909()).canEquip(stack, ref, user)) continue;
                    if (user.method_37908() == null || !user.method_37908().field_9236) inv.method_5447(i, stack.method_7972()); // the client's component is the server's: its use equips
                    stack.method_7939(0);
                    return true;
                }
            }
        }
        return false;
    }
}
