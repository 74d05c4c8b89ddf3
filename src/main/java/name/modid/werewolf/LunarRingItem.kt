/*
 * Trinkets item whose canEquip allows only one worn lunar ring and opens the offhand ring slot
 * only when the main-hand ring slots are full. It also adds two translated tooltip lines, and the
 * companion isWorn reports whether any lunar ring is equipped.
 */
package name.modid.werewolf

import dev.emi.trinkets.api.SlotReference
import dev.emi.trinkets.api.TrinketItem
import dev.emi.trinkets.api.TrinketsApi
import kotlin.jvm.JvmStatic
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

/**
 * Lunar ring trinket. Only one ring may be worn at a time, and it goes into
 * an offhand ring slot only once every main-hand ring slot is filled.
 */
class LunarRingItem(properties: class_1792.class_1793) : TrinketItem(properties) {

    override fun canEquip(stack: class_1799, slot: SlotReference, entity: class_1309): Boolean {
        // Without a Trinkets component there is nothing to check, so equipping is allowed.
        val component = TrinketsApi.getTrinketComponent(entity).orElse(null) ?: return true
        val equipped = component.getEquipped(Werewolves.LUNAR_RING)
        // Only one ring at a time: refuse if a ring sits in any other slot.
        if (equipped.any {
                // A ring already in this same slot, matched by inventory identity and index, does
                // not block, so the slot being checked never refuses itself.
                val ref = it.method_15442()
                ref.inventory() !== slot.inventory() || ref.index() != slot.index()
            }) return false
        // The offhand ring slot opens only when no main-hand ring slot is empty.
        if (slot.inventory().slotType.group == "offhand") {
            // Refused if any stack in the hand ring inventory is empty, so one empty hand slot
            // gives false; a missing hand ring inventory allows it.
            return component.inventory["hand"]?.get("ring")?.let { ring ->
                (0 until ring.method_5439()).none { ring.method_5438(it).method_7960() }
            } ?: true
        }
        return true
    }

    override fun method_7851(
        stack: class_1799,
        level: class_1937?,
        tooltip: MutableList<class_2561>,
        flag: class_1836
    ) {
        // Two translation keys, each with its own class_124 formatting.
        tooltip.add(
            class_2561.method_43471("item.tvd-vampires.lunar_ring.tooltip")
                .method_27692(class_124.field_1080)
        )
        tooltip.add(
            class_2561.method_43471("item.tvd-vampires.lunar_ring.tooltip2")
                .method_27692(class_124.field_1063)
        )
    }

    /**
     * isWorn is false when the entity has no Trinkets component.
     */
    companion object {
        /** Whether `entity` currently wears a lunar ring. */
        @JvmStatic
        fun isWorn(entity: class_1309): Boolean =
            TrinketsApi.getTrinketComponent(entity)
                .map { it.isEquipped(Werewolves.LUNAR_RING) }
                .orElse(false)
    }
}
