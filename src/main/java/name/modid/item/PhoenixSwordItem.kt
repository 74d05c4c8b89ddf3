/*
 * Builds a class_1829 weapon whose extra damage comes from two soul counts in the stack's tag,
 * tvd-vampires:SoulsNpc and tvd-vampires:SoulsPlayers. On the server, hits go to WitchDark.scar
 * and Realms.cut, and method_7888 passes the stack to Realms.carried whenever the entity is a
 * class_1657. Nothing in this class writes the counts. getAttributeModifiers reads them through
 * bonus and folds the result into one class_5134.field_23721 modifier for slot
 * class_1304.field_6173. The tooltip shows the raw counts.
 */
package name.modid.item

import com.google.common.collect.LinkedHashMultimap
import com.google.common.collect.Multimap

import name.modid.config.TvdConfig
import name.modid.spirit.Realms
import name.modid.witch.WitchDark

import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1829
import net.minecraft.class_1834
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_5134

/**
 * The Phoenix Sword. Its main-hand attack damage grows with the NPC and player souls
 * stored on it, each capped by config.
 */
class PhoenixSwordItem(properties: class_1792.class_1793) : class_1829(class_1834.field_8930, 3, -2.4f, properties) {

    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        // Scar and cut run only when field_9236 is false, while super.method_7873 is called on
        // both sides.
        if (!target.method_37908().field_9236) {
            WitchDark.scar(target, attacker)
            Realms.cut(stack, target, attacker)
        }
        return super.method_7873(stack, target, attacker)
    }

    /**
     * Returns true for every stack, whatever its soul counts.
     */
    override fun method_7886(stack: class_1799): Boolean = true

    override fun method_7888(stack: class_1799, level: class_1937, entity: class_1297, slot: Int, selected: Boolean) {
        if (entity is class_1657) Realms.carried(stack, entity)
    }

    override fun getAttributeModifiers(stack: class_1799, slot: class_1304): Multimap<class_1320, class_1322> {
        val map = super.getAttributeModifiers(stack, slot)
        val bonus = bonus(stack)
        // Any other slot, or a bonus of zero or less, returns the parent map unchanged.
        if (slot != class_1304.field_6173 || bonus <= 0.0) return map
        // Working on a copy leaves the parent map untouched. Every field_23721 amount is summed
        // and replaced by one entry under field_8006 holding the total plus the bonus: parent
        // amounts summing to 7.0 with a bonus of 2.5 give a single 9.5.
        val copy = LinkedHashMultimap.create(map)
        var damage = 0.0
        for (modifier in copy.get(class_5134.field_23721)) damage += modifier.method_6186()
        copy.removeAll(class_5134.field_23721)
        copy.put(
            class_5134.field_23721,
            class_1322(field_8006, "Weapon modifier", damage + bonus, class_1322.class_1323.field_6328)
        )
        return copy
    }

    /** The flat damage the stored souls add, read from the stack's tag. */
    private fun bonus(stack: class_1799): Double {
        // A stack without a tag adds nothing, and each count is capped at its config maximum.
        // Example: NPC_DAMAGE 12 with method_8020() + 1 equal to 7, and 20 of a 40 cap, gives 5 *
        // 20 / 40 = 2.5. Three player souls at 0.5 add 1.5, for a bonus of 4.0.
        val tag = stack.method_7969() ?: return 0.0
        val npcMax = TvdConfig.PHOENIX_NPC_MAX.value
        val npc = tag.method_10550("tvd-vampires:SoulsNpc").coerceAtMost(npcMax)
        val players = tag.method_10550("tvd-vampires:SoulsPlayers").coerceAtMost(TvdConfig.PHOENIX_PLAYER_MAX.value)
        val own = (method_8020() + 1.0)
        // The NPC part never goes below zero. A zero or negative npcMax skips the division and
        // gives no NPC part.
        val npcPart = if (npcMax > 0)
            (TvdConfig.PHOENIX_NPC_DAMAGE.value - own).coerceAtLeast(0.0) * npc / npcMax
        else 0.0
        return npcPart + TvdConfig.PHOENIX_PLAYER_DAMAGE.value * players
    }

    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836
    ) {
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.phoenix_sword.tooltip", class_124.field_1080))
        // The tooltip shows the raw tag counts, not capped by the config maxima, and only when
        // either count is above zero.
        val npc = stack.method_7969()?.method_10550("tvd-vampires:SoulsNpc") ?: 0
        val players = stack.method_7969()?.method_10550("tvd-vampires:SoulsPlayers") ?: 0
        if (npc > 0 || players > 0) {
            tooltip.add(
                class_2561.method_43469("item.tvd-vampires.phoenix_sword.souls", npc, players)
                    .method_27692(class_124.field_1065)
            )
        }
    }
}
