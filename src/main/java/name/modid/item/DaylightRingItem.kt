/*
 * Implements a Trinkets ring item that only a permitted player may equip, and only on the arm
 * chosen in their settings. canEquip maps the target slot's group to an arm through the player's
 * main arm and compares it with chosenArm. It also refuses the slot when another slot already
 * holds a ring. Using the item is blocked the same way for forbidden players, and isWorn lets
 * other code check whether a ring is equipped and not dispelled.
 */
package name.modid.item

import dev.emi.trinkets.api.SlotReference
import dev.emi.trinkets.api.TrinketItem
import dev.emi.trinkets.api.TrinketsApi

import name.modid.vampire.Vampirism
import name.modid.witch.WitchMagic

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

/**
 * Daylight ring worn as a Trinkets trinket on the arm the player chose. Players
 * forbidden from the ring can neither equip nor use it.
 */
class DaylightRingItem(properties: class_1792.class_1793) : TrinketItem(properties) {

    override fun canEquip(stack: class_1799, slot: SlotReference, entity: class_1309): Boolean {
        // Entities that are not players may always equip the ring; the forbidden flag and arm
        // settings only apply to players.
        if (entity !is class_1657) return true
        if (Vampirism.data(entity).ringForbidden) return false
        // Only the chosen arm may hold the ring, and only one ring at a time.
        return armFor(slot, entity) == chosenArm(entity) && !wornElsewhere(entity, slot)
    }

    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        if (Vampirism.data(player).ringForbidden) {
            // The refusal message is only sent when the level's field_9236 flag is false, so it is
            // not sent twice.
            if (!level.field_9236) {
                player.method_7353(
                    class_2561.method_43471("message.tvd-vampires.ring_forbidden")
                        .method_27695(class_124.field_1056, class_124.field_1080),
                    true,
                )
            }
            // A forbidden player gets the held stack back without the inherited use being called.
            return class_1271.method_22431(player.method_5998(hand))
        }
        return super.method_7836(level, player, hand)
    }

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        tooltip.add(class_2561.method_43471("item.tvd-vampires.daylight_ring.tooltip")
            .method_27692(class_124.field_1080))
        tooltip.add(class_2561.method_43471("item.tvd-vampires.daylight_ring.tooltip2")
            .method_27692(class_124.field_1063))
    }

    companion object {
        /**
         * These strings are compared with the slot type's group, so they must match the group
         * names of the Trinkets slots.
         */
        const val HAND_GROUP = "hand"
        const val OFFHAND_GROUP = "offhand"

        /** Whether the entity wears the ring and it hasn't been dispelled. */
        @JvmStatic
        fun isWorn(entity: class_1309): Boolean =
            TrinketsApi.getTrinketComponent(entity)
                .map { it.isEquipped(ModItems.DAYLIGHT_RING) }
                .orElse(false) && !WitchMagic.ringDispelled(entity)

        /** Maps the slot's group to an arm: the offhand group is the arm opposite the main one. */
        @JvmStatic
        fun armFor(slot: SlotReference, player: class_1657): class_1306 =
            if (slot.inventory().getSlotType().group == OFFHAND_GROUP)
                /**
                 * An offhand-group slot maps to the arm opposite the main arm; with method_6068
                 * returning field_6183, such a slot counts as field_6182.
                 */
                player.method_6068().method_5928() else player.method_6068()

        /**
         * Inverse of armFor: gives the group whose slots map to the chosen arm.
         */
        fun chosenGroup(player: class_1657): String =
            if (chosenArm(player) == player.method_6068()) HAND_GROUP else OFFHAND_GROUP

        /**
         * Only a ringHand of 1 selects field_6182; 0 or any other value selects field_6183.
         */
        fun chosenArm(player: class_1657): class_1306 = if (
            Vampirism.data(player).settings.ringHand == 1) class_1306.field_6182
        else class_1306.field_6183

        /** Whether a ring is already equipped in a slot other than the given one. */
        private fun wornElsewhere(player: class_1657, slot: SlotReference): Boolean =
            TrinketsApi.getTrinketComponent(player).map { component ->
                component.getEquipped(ModItems.DAYLIGHT_RING).any {
                    val ref = it.method_15442()
                    // Inventories are compared by reference, so a ring already in exactly this
                    // inventory and index doesn't block equipping it there again.
                    ref.inventory() !== slot.inventory() || ref.index() != slot.index()
                }
            }.orElse(false)
    }
}
