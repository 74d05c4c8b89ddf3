/*
 * Computes a vampire's feeding strength and how hard any living victim resists being drained, then
 * relates the two. strength multiplies the VampireStats figure by a desiccation factor. resistance
 * picks exactly one source per victim in a fixed order. resistanceAgainst adds villager reputation
 * on top, and ratio divides that by strength, counting a bloodless victim as zero.
 */
package name.modid.vampire

import name.modid.config.TvdConfig
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.WerewolfStats
import name.modid.werewolf.Werewolfism

import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_3988

/** Baseline vampire strength, and the resistance of everything a vampire can feed on. */
object VampirePower {

    /** Resistance of an ordinary player. */
    const val PLAYER_RESISTANCE = 10f

    /**
     * Fixed resistance per entity type. Types not listed here fall back to their blood profile.
     */
    private val BLOODLESS_RESISTANCE: Map<class_1299<*>, Float> = mapOf(
        class_1299.field_6137 to 12f,
        class_1299.field_6098 to 12f,
        class_1299.field_6076 to 25f,
        class_1299.field_6075 to 10f,
        class_1299.field_6051 to 14f,
        class_1299.field_6071 to 14f,
        class_1299.field_6123 to 14f,
        class_1299.field_6054 to 12f,
        class_1299.field_6048 to 10f,
        class_1299.field_6050 to 16f,
        class_1299.field_23696 to 25f,
        class_1299.field_6078 to 12f,
        class_1299.field_6099 to 18f,
        class_1299.field_6107 to 20f,
        class_1299.field_6069 to 8f,
        class_1299.field_6102 to 10f,
        class_1299.field_6059 to 10f,
        class_1299.field_6109 to 15f,
        class_1299.field_6147 to 18f,
        class_1299.field_6047 to 4f,
        class_1299.field_38384 to 3f,
        class_1299.field_6119 to 200f,
        class_1299.field_6116 to 300f,
    )

    /** Strength multiplier for a desiccated original. */
    private const val DESICCATED_ORIGINAL_STRENGTH = 0.5f

    /**
     * Every input is read from Vampirism on each call and nothing is cached, so the result always
     * follows the vampire's current level, tier, blood boost, original flag and upgrade.
     */
    fun strength(vampire: class_1657): Float =
        VampireStats.feedingStrength(Vampirism.data(vampire).level, Vampirism.tier(vampire), Vampirism.bloodBoost(vampire), Vampirism.data(vampire).original, Vampirism.isUpgraded(vampire)) *
            // state 1: desiccated
            if (Vampirism.isOriginal(vampire) && Vampirism.hasState(vampire, VampireStates.DESICCATED))
                /**
                 * Example: a desiccated original with feeding strength 40 gets 40 × 0.5 = 20,
                 * while a non-original, or an original not in state 1, keeps the full 40.
                 */
                DESICCATED_ORIGINAL_STRENGTH else 1f

    /** How hard `victim` resists being drained, or `null` if it yields no blood at all. */
    fun resistance(victim: class_1309): Float? = when {
        // The branches are tested top to bottom, so a player who is both vampire and werewolf
        // resists at vampire strength, never at werewolf resistance.
        victim is class_1657 && Vampirism.isVampire(victim) -> strength(victim)
        victim is VampireNpc -> victim.feedingStrength()
        victim is class_1657 && Werewolfism.isWerewolf(victim) -> WerewolfStats.resistance(victim)
        // A werewolf entity in human form resists at its level's full strength; in any other form
        // that strength is scaled by the configured factor.
        victim is WerewolfEntity -> WerewolfStats.strength(victim.wolfLevel, true) *
            if (victim.isHuman) 1f else TvdConfig.WOLF_FEED_RESISTANCE.value.toFloat()
        // Other players get the flat constant. Other victims use the fixed type table and consult
        // BloodProfiles only for types missing from it.
        victim is class_1657 -> PLAYER_RESISTANCE
        else -> (BLOODLESS_RESISTANCE[victim.method_5864()] ?: BloodProfiles.of(victim).resistance)
    }

    /** Resistance as this vampire actually finds it: against a villager, reputation scales it. */
    fun resistanceAgainst(vampire: class_1657, victim: class_1309): Float? =
        resistance(victim)?.let { if (victim is class_3988) it * Reputation.villagerResistance(vampire) else it }

    /** The victim's resistance relative to this vampire's strength. */
    fun ratio(vampire: class_1657, victim: class_1309): Float = (resistanceAgainst(vampire, victim) ?: 0f) / strength(vampire)
}
