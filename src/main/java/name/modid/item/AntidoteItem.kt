/*
 * Adds a drinkable item whose use begins only for a player who is both a vampire and bitten,
 * according to Vampirism and WerewolfBite. When the use finishes on a class_3222, a criterion and
 * a stat are recorded and the bite is cured with suppressForgiveness set. One item is then taken
 * and a class_1802.field_8469 stack is handed back.
 */
package name.modid.item

import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfBite
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_174
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_1839
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3468
import net.minecraft.class_5328
import net.minecraft.class_5712

/**
 * Antidote - drunk by a vampire carrying werewolf venom, it cures the werewolf bite.
 */
class AntidoteItem(properties: class_1792.class_1793) : class_1792(properties) {

    /** Only starts drinking for a vampire who is also bitten; anyone else gets a message and the use fails. */
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        if (!Vampirism.isVampire(player) || !WerewolfBite.isBitten(player)) {
            // The message is sent only when level.field_9236 is false.
            if (!level.field_9236) {
                player.method_7353(
                    class_2561.method_43471("message.tvd-vampires.antidote_no_venom"), true
                )
            }
            return class_1271.method_22431(player.method_5998(hand))
        }
        return class_5328.method_29282(level, player, hand)
    }

    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        // Other class_1309 entities skip the criterion, stat and cure but still go through the
        // event and stack handling below.
        if (entity is class_3222) {
            class_174.field_1198.method_8821(entity, stack)
            entity.method_7259(class_3468.field_15372.method_14956(this))
            // The bite is checked again because it can end between starting and finishing the use.
            if (WerewolfBite.isBitten(entity)) {
                WerewolfBite.cure(entity, upgraded = true)
            }
        }
        entity.method_32876(class_5712.field_28734)
        val player = entity as? class_1657
        // When method_31549().field_7477 is true, the stack is returned untouched and nothing is
        // used up.
        if (player?.method_31549()?.field_7477 == true) {
            return stack
        } else {
            stack.method_7934(1)
            // An emptied stack is replaced by the class_1802.field_8469 stack. Otherwise that
            // stack goes into the inventory through method_7394, and for a non-player nothing is
            // added.
            return if (stack.method_7960()) class_1799(class_1802.field_8469) else {
                player?.method_31548()?.method_7394(class_1799(class_1802.field_8469))
                stack
            }
        }
    }

    /**
     * A fixed use duration of 32, the same for every stack.
     */
    override fun method_7881(stack: class_1799): Int = 32

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8946

    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>,
        flag: class_1836
    ) {
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.upgraded_antidote.tooltip", class_124.field_1080))
    }
}
