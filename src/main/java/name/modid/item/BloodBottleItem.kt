/*
 * Blood bottle item whose drink either starts a non-vampire's turning, feeds hybrid blood to a
 * vampire, or cures a werewolf bite, depending on the item's hybrid flag and the UpgradedOriginal
 * and OriginalHybrid stack tags. The use handler screens the drinker first and only then starts
 * the 32-tick drink. The finish handler applies the effect and swaps the blood for an empty glass
 * bottle. Both handlers share curesVenom and curesBite, so a bottle that can cure is always
 * drinkable by a vampire.
 */
package name.modid.item

import name.modid.config.TvdConfig
import name.modid.vampire.VampireTurning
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

/** Bottled vampire blood; drinking it can turn the drinker or cure a werewolf bite. */
class BloodBottleItem(properties: class_1792.class_1793, private val hybrid: Boolean = false) : class_1792(properties) {

    /**
     * Starts drinking, or refuses with a translated action-bar reason and leaves the stack as it
     * is.
     */
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        // The order matters: a vampire holding curing or hybrid blood is let through before the
        // config check, so cures still work when turning is disabled. A non-vampire is stopped
        // only by the config or by transition state 72.
        val reason = when {
            Vampirism.isVampire(player) && (hybrid ||
                curesBite(player.method_5998(hand)) || curesVenom(player, player.method_5998(hand))) -> null
            !TvdConfig.TURNING_ALLOWED.value -> "turning_disabled"
            Vampirism.isVampire(player) -> "already_vampire"
            Vampirism.hasState(player, 72) -> "already_transitioning"
            else -> null
        }
        if (reason != null) {
            // The message is sent only on the logical server, so it is not shown twice.
            if (!level.field_9236) player.method_7353(class_2561.method_43471("message.tvd-vampires.$reason"), true)
            return class_1271.method_22431(player.method_5998(hand))
        }
        return class_5328.method_29282(level, player, hand)
    }

    /**
     * Runs when the drink finishes; non-player drinkers skip every effect but still use up the
     * bottle.
     */
    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        if (entity is class_3222) {
            class_174.field_1198.method_8821(entity, stack)
            entity.method_7259(class_3468.field_15372.method_14956(this))
        }
        // Turning starts only for a non-vampire whose transition counter is 0, so a drinker
        // already mid-transition gets no second start.
        if (entity is class_3222 && !Vampirism.isVampire(entity) && Vampirism.data(entity).transition == 0) {
            VampireTurning.drinkBottle(entity, stack)
        } else if (entity is class_3222 && Vampirism.isVampire(entity) && hybrid)
            VampireTurning.drinkHybridBlood(entity)

        // Upgraded original's blood cures a bitten vampire of the venom
        if (entity is class_3222 && curesVenom(entity, stack)) {
            // The full venom cure takes precedence, so an upgraded bottle never falls through to
            // the plain bite cure.
            WerewolfBite.cure(entity, upgraded = true)
        // Original hybrid blood cures a bitten vampire when enabled in the config
        } else if (entity is class_3222 && Vampirism.isVampire(entity) && curesBite(stack) &&
            WerewolfBite.isBitten(entity)
        ) WerewolfBite.cure(entity, hybrid = true)
        entity.method_32876(class_5712.field_28734)
        // Creative players keep the bottle; everyone else loses one. A stack that empties is
        // replaced by a glass bottle in hand, otherwise the glass bottle goes into the inventory.
        if (entity !is class_1657 || !entity.method_31549().field_7477) {
            stack.method_7934(1)
            if (stack.method_7960()) return class_1799(class_1802.field_8469)
            if (entity is class_1657) entity.method_31548().method_7394(class_1799(class_1802.field_8469))
        }
        return stack
    }

    /**
     * Drinking takes 32 ticks.
     */
    override fun method_7881(stack: class_1799): Int = 32

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8946

    /**
     * True only for an UpgradedOriginal-tagged bottle drunk by a bitten vampire; it needs no
     * config flag.
     */
    private fun curesVenom(player: class_1657, stack: class_1799) =
        stack.method_7969()?.method_10577("UpgradedOriginal") == true && Vampirism.isVampire(player) &&
        WerewolfBite.isBitten(player)

    /**
     * Gated by config. Unlike curesVenom it does not check for a bite, so an unbitten vampire may
     * still drink it.
     */
    private fun curesBite(stack: class_1799) =
        TvdConfig.ORIGINAL_HYBRID_BLOOD_CURES.value &&
            (hybrid || stack.method_7969()?.method_10577("OriginalHybrid") == true)

    override fun method_7851(
            stack: class_1799,
            level: class_1937?,
            tooltip: MutableList<class_2561>,
            flag: class_1836,
    ) {
        // An absent Sire tag gives an empty string, which suppresses the sire line.
        val sire = stack.method_7969()?.method_10558("Sire") ?: ""
        if (sire.isNotEmpty())
            tooltip.add(class_2561.method_43469("item.tvd-vampires.blood_bottle.of", sire).method_27692(class_124.field_1079))
        // At most one description is shown: the hybrid item first, then the UpgradedOriginal tag,
        // then the OriginalHybrid tag. The hint line always follows.
        if (hybrid) {
            tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.original_hybrid_blood.about",
                class_124.field_1065, class_124.field_1056))
        } else if (stack.method_7969()?.method_10577("UpgradedOriginal") == true) {
            tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.blood_bottle.upgraded",
                class_124.field_1079, class_124.field_1056))
        } else if (stack.method_7969()?.method_10577("OriginalHybrid") == true) {
            tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.blood_bottle.hybrid",
                class_124.field_1065, class_124.field_1056))
        }
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.blood_bottle.hint",
            class_124.field_1080, class_124.field_1056))
    }
}
