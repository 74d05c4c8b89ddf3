// Trinkets replacement: what an accessory item may do — ticked while worn, told when put on or taken off, asked before either.
package dev.emi.trinkets.api;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

public interface Trinket {
    default void tick(class_1799 stack, SlotReference slot, class_1309 entity) {
    }

    default void onEquip(class_1799 stack, SlotReference slot, class_1309 entity) {
    }

    default void onUnequip(class_1799 stack, SlotReference slot, class_1309 entity) {
    }

    /** Whether the stack may be put into this slot; checked before anything is equipped. */
    default boolean canEquip(class_1799 stack, SlotReference slot, class_1309 entity) {
        return true;
    }

    /** Whether the stack may be taken out of this slot; checked before anything is removed. */
    default boolean canUnequip(class_1799 stack, SlotReference slot, class_1309 entity) {
        return true;
    }
}
