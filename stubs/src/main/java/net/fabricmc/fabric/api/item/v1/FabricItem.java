// Stand-in of Fabric API's FabricItem: extra Item hooks (the game stand-in's Item implements it, as Fabric injects it).
package net.fabricmc.fabric.api.item.v1;

import com.google.common.collect.Multimap;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2680;

public interface FabricItem {
    /** Whether a change of the held stack's NBT replays the "equip" animation (default: yes). */
    default boolean allowNbtUpdateAnimation(class_1657 player, class_1268 hand, class_1799 oldStack, class_1799 newStack) {
        return true;
    }

    /** Whether mining goes on when the held stack changes (default: no). */
    default boolean allowContinuingBlockBreaking(class_1657 player, class_1799 oldStack, class_1799 newStack) {
        return false;
    }

    /** Stack-aware attribute modifiers; by default those of Item.getAttributeModifiers(slot) (method_7844). */
    @SuppressWarnings("unchecked")
    default Multimap<class_1320, class_1322> getAttributeModifiers(class_1799 stack, class_1304 slot) {
        return (Multimap<class_1320, class_1322>) ((class_1792) this).method_7844(slot);
    }

    /** Stack-aware "is the right tool for" check; by default no extra rule. */
    default boolean isSuitableFor(class_1799 stack, class_2680 state) {
        return false;
    }

    /** Stack-aware crafting remainder; by default empty. */
    default class_1799 getRecipeRemainder(class_1799 stack) {
        return class_1799.field_8037;
    }
}
