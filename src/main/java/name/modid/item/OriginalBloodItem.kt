/*
 * Original blood is handled in two steps: method_7836 decides whether drinking may start, and
 * method_7861 applies the result when it finishes. The first step takes the first refusal key from
 * an ordered when chain, sends message.tvd-vampires.<key> and returns the stack; otherwise it
 * hands off to class_5328.method_29282. The finishing step asks VampireOriginals.refusal again. A
 * vampire is then awakened and, with the upgraded blood, upgraded; a non-vampire is marked with
 * original-blood data and a deadline. The upgraded flag picks the variant, its checks and its
 * tooltip keys.
 */
package name.modid.item

import name.modid.config.TvdConfig
import name.modid.vampire.VampireOriginals
import name.modid.vampire.Vampirism
import name.modid.witch.OriginalCreation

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

class OriginalBloodItem(
    properties: class_1792.class_1793,
    private val upgraded: Boolean = false
) : class_1792(properties) {
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        // The first matching branch wins. So an upgraded drinker who is already an original
        // reaches the null branch only when none of the earlier checks matched, and that branch
        // also skips VampireOriginals.refusal.
        val refusal = when {
            upgraded && Vampirism.isUpgraded(player) -> "already_upgraded"
            upgraded && !TvdConfig.UPGRADED_ALLOWED.value -> "upgraded_disabled"
            !upgraded && Vampirism.isOriginal(player) -> "already_original"
            Vampirism.hasState(player, 72) -> "already_transitioning"
            !TvdConfig.ORIGINALS_ALLOWED.value -> "originals_disabled"
            // The originalBlood flag, set below for a non-vampire drinker, blocks a second dose
            // while it is set. It is only read for class_3222 players.
            player is class_3222 && Vampirism.data(player).originalBlood -> "original_blood_already"
            upgraded && Vampirism.isOriginal(player) -> null
            // A non-original class_3222 player gets the VampireOriginals refusal. Any other player
            // ends the chain with null.
            player is class_3222 -> VampireOriginals.refusal(player)
            else -> null
        }
        if (refusal != null) {
            // The message is sent only when level.field_9236 is false, but the refusal returns the
            // stack on both sides.
            if (!level.field_9236) player.method_7353(
                class_2561.method_43471("message.tvd-vampires.$refusal"), true
            )
            return class_1271.method_22431(player.method_5998(hand))
        }
        return class_5328.method_29282(level, player, hand)
    }

    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        if (entity is class_3222) {
            class_174.field_1198.method_8821(entity, stack)
            entity.method_7259(class_3468.field_15372.method_14956(this))
            // Checked again at finish with the same upgraded-original exemption. A refusal here
            // returns the stack before method_7934, so the drink is not consumed.
            val refusal = if (upgraded && Vampirism.isOriginal(entity)) null
                else VampireOriginals.refusal(entity)
            if (refusal != null) {
                entity.method_7353(class_2561.method_43471("message.tvd-vampires.$refusal"), true)
                return stack
            }
            // A vampire who is not yet an original is awakened and recorded with
            // OriginalCreation.found, using the maker read from the stack. An existing original
            // skips that; with upgraded blood it goes straight to VampireOriginals.upgrade.
            if (Vampirism.isVampire(entity)) {
                if (!Vampirism.isOriginal(entity)) {
                    VampireOriginals.awaken(entity)
                    OriginalCreation.found(entity.field_13995, OriginalCreation.maker(stack))
                }
                if (upgraded) VampireOriginals.upgrade(entity)
            } else {
                Vampirism.data(entity).originalBlood = true
                Vampirism.data(entity).upgradedBlood = upgraded
                Vampirism.data(entity).originalBloodMaker = OriginalCreation.maker(stack)
                val seconds = TvdConfig.ORIGINAL_BLOOD_SECONDS.value.toDouble()
                // The deadline is method_8510() plus seconds times 20: 30 seconds at 1000 gives
                // 1600. Zero or negative seconds store 0L.
                Vampirism.data(entity).originalBloodUntil =
                    if (seconds > 0) level.method_8510() + (seconds * 20).toLong() else 0L
                entity.method_43496(
                    class_2561.method_43471("message.tvd-vampires.original_blood_human")
                        .method_27695(class_124.field_1079, class_124.field_1056)
                )
            }
        }
        entity.method_32876(class_5712.field_28734)
        // A class_1657 whose method_31549().field_7477 is set keeps the whole stack and gets no
        // extra item.
        if (entity is class_1657 && entity.method_31549().field_7477) return stack
        stack.method_7934(1)
        // After one is taken, an emptied stack is replaced by a class_1802.field_8428 stack.
        // Otherwise that item goes into a player's inventory, and any other entity gets nothing
        // back.
        if (stack.method_7960()) return class_1799(class_1802.field_8428)
        if (entity is class_1657) entity.method_31548().method_7394(class_1799(class_1802.field_8428))
        return stack
    }

    /**
     * Returns 64 for every stack, whatever the upgraded flag.
     */
    override fun method_7881(stack: class_1799): Int = 64
    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8946

    override fun method_7851(
        stack: class_1799,
        level: class_1937?,
        tooltip: MutableList<class_2561>,
        flag: class_1836
    ) {
        // Each variant adds two wrapped blocks, the first in field_1079 with field_1056 and the
        // second in field_1080. The upgraded variant uses its own keys and returns before reaching
        // the plain ones.
        if (upgraded) {
            tooltip.addAll(ModItems.wrappedTooltip(
                "item.tvd-vampires.upgraded_original_blood.tooltip",
                class_124.field_1079, class_124.field_1056))
            tooltip.addAll(ModItems.wrappedTooltip(
                "item.tvd-vampires.upgraded_original_blood.tooltip2",
                class_124.field_1080))
            return
        }
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.original_blood.tooltip",
            class_124.field_1079, class_124.field_1056))
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.original_blood.tooltip2",
            class_124.field_1080))
    }
}
