/*
 * Manages a vampire's daylight ring through the Trinkets slots and the per-player ringForbidden
 * flag. takeOff sets the flag and strips every worn ring, and putOn clears it and tries to equip a
 * ring from the inventory. Both end with Vampirism.sync. enforce reapplies the current state:
 * while the flag is set it removes rings again, otherwise it reduces them to one ring on the hand
 * chosen by DaylightRingItem. Any ring removed goes back into the inventory, or is dropped when it
 * does not fit.
 */
package name.modid.vampire

import dev.emi.trinkets.api.SlotReference
import dev.emi.trinkets.api.TrinketItem
import dev.emi.trinkets.api.TrinketsApi

import name.modid.item.DaylightRingItem
import name.modid.item.ModItems

import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_3222

/**
 * Controls whether a vampire may wear the daylight ring, and on which hand it sits.
 */
object VampireRingCompulsion {
    private const val RING_SLOT = "ring"

    /**
     * A player with no trinket component counts as not wearing the ring.
     */
    fun wearsRing(player: class_3222): Boolean =
        TrinketsApi.getTrinketComponent(player).map { it.isEquipped(ModItems.DAYLIGHT_RING) }.orElse(false)

    /** Worn, or carried in the inventory. */
    fun hasRing(player: class_3222): Boolean =
        wearsRing(player) || (0 until player.method_31548().method_5439()).any { player.method_31548().method_5438(it).method_31574(ModItems.DAYLIGHT_RING) }

    /** Takes every worn ring off and forbids wearing one until [putOn]. */
    fun takeOff(player: class_3222) {
        // The flag is set before the rings are removed, so a later enforce strips any ring
        // equipped again.
        Vampirism.data(player).ringForbidden = true
        removeRings(player)
        ModSounds.play(player, ModSounds.RING_OFF, 0.9f)
        player.method_7353(class_2561.method_43471("message.tvd-vampires.ring_taken_off").method_27695(class_124.field_1056, class_124.field_1080), true)
        Vampirism.sync(player)
    }

    /** Allows the ring again and equips one from the inventory if none is worn. */
    fun putOn(player: class_3222) {
        Vampirism.data(player).ringForbidden = false
        if (!wearsRing(player)) {
            val inv = player.method_31548()
            for (slot in 0 until inv.method_5439()) {
                val stack = inv.method_5438(slot)
                // Only the first ring that equipItem accepts is used, and method_5431 is called
                // only then. If none is accepted, the flag stays cleared with no ring worn.
                if (stack.method_31574(ModItems.DAYLIGHT_RING) && TrinketItem.equipItem(player, stack)) {
                    inv.method_5431()
                    break
                }
            }
        }
        Vampirism.sync(player)
    }

    /** Removes a forbidden ring; otherwise keeps the worn ring on the chosen hand. */
    fun enforce(player: class_3222) {
        // Nothing happens without a worn ring, even while rings are forbidden.
        if (!wearsRing(player)) return
        if (Vampirism.data(player).ringForbidden) removeRings(player)
        else keepOnChosenHand(player)
    }

    /**
     * Keeps a single ring, in the ring slot of the chosen hand; every other ring goes back to the
     * inventory, or is dropped if it does not fit.
     */
    private fun keepOnChosenHand(player: class_3222) {
        TrinketsApi.getTrinketComponent(player).ifPresent { component ->
            val rings = component.getEquipped(ModItems.DAYLIGHT_RING)
            // If the chosen group has no ring slot, every ring is left in place.
            val hand = component.inventory[DaylightRingItem.chosenGroup(player)]?.get(RING_SLOT) ?: return@ifPresent
            // A ring already in the chosen hand is preferred; otherwise the first equipped ring is
            // moved. The list is not empty here, because enforce only calls this after wearsRing
            // returned true.
            val keep = rings.firstOrNull { it.method_15442().inventory() === hand } ?: rings.first()
            // Extra rings come off first, which can free a place in the chosen hand for the kept
            // one.
            rings.filter { it !== keep }.forEach { takeOff(player, it.method_15442()) }
            if (keep.method_15442().inventory() === hand) return@ifPresent // the chosen hand already holds the one ring
            val free = (0 until hand.method_5439()).firstOrNull { hand.method_5438(it).method_7960() }
            if (free == null) takeOff(player, keep.method_15442()) // nowhere to move it: take it off
            else {
                // The ring is copied before its old slot is cleared, so the moved ring keeps its
                // data and the old slot ends up empty.
                val stack = keep.method_15441().method_7972()
                keep.method_15442().inventory().method_5447(keep.method_15442().index(), class_1799.field_8037)
                hand.method_5447(free, stack)
            }
        }
    }

    private fun takeOff(player: class_3222, slot: SlotReference) {
        // The same copy-then-clear order as in keepOnChosenHand. If the inventory cannot take the
        // copy, it is dropped instead.
        val stack = slot.inventory().method_5438(slot.index()).method_7972()
        slot.inventory().method_5447(slot.index(), class_1799.field_8037)
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false)
    }

    /**
     * Strips rings only; it neither changes ringForbidden nor syncs, so callers handle those
     * themselves.
     */
    private fun removeRings(player: class_3222) {
        TrinketsApi.getTrinketComponent(player).ifPresent { component ->
            component.getEquipped(ModItems.DAYLIGHT_RING).forEach { takeOff(player, it.method_15442()) }
        }
    }
}
