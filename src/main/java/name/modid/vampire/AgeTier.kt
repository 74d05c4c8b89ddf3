/*
 * Defines the vampire age tiers: five built-in tiers in rising order, each with a day threshold,
 * stat bonuses and the gifts of age, plus up to five custom ages read from the config. all()
 * merges both by their start day, built-in first on a tie, and a tier's rank is its position
 * there. forDays picks the highest tier whose threshold the days reach, then caps it at the
 * configured oldest tier.
 */
package name.modid.vampire

import name.modid.config.TvdConfig
import net.minecraft.class_2561

/**
 * The tiers of a vampire's age, by days since the turning.
 */
class AgeTier(
    /** The days since the turning before this tier sets in. */
    val minDays: Int,
    val key: String,
    /** Set only for a custom age; it is shown as it is rather than translated. */
    val customName: String?,
    val statMultiplier: Double,
    val attackBonus: Double,
    val healthBonus: Double,
    val extraRegen: Float,
    /** Scales sunlight damage, so older vampires burn less. */
    val sunMultiplier: Float,
    /** How long a stake takes to kill. */
    val stakeSeconds: Int,
    /** Taken off each stake hit, never below 1 damage. */
    val stakeReduction: Float,
    /** Attackers that can't kill the vampire deal half damage. */
    val strongerImmortality: Boolean,
    /** Can fake a meal of mortal food. */
    val trickster: Boolean,
    /** Passes its knowledge on through its blood. */
    val knowledgeable: Boolean,
) {
    /** Position among all tiers; a tier no longer in the list counts by its start day. */
    private val rank: Int
        get() = all().let { tiers -> tiers.indexOf(this).takeIf { it >= 0 } ?: (tiers.count { it.minDays <= minDays } - 1) }

    fun atLeast(other: AgeTier): Boolean = rank >= other.rank

    override fun equals(other: Any?): Boolean =
        other is AgeTier && other.minDays == minDays && other.key == key && other.customName == customName

    override fun hashCode(): Int = (minDays * 31 + key.hashCode()) * 31 + (customName?.hashCode() ?: 0)

    val displayName: class_2561
        get() = customName?.let { class_2561.method_43470(it) }
            ?: class_2561.method_43471("screen.tvd-vampires.age.$key")

    companion object {
        val FRESHLY_TURNED = AgeTier(0, "freshly_turned", null, 1.0, 0.0, 0.0, 0f, 1.0f, 10, 0f, false, false, false)
        val EXPERIENCED = AgeTier(50, "experienced", null, 1.05, 1.0, 2.0, 0.1f, 0.9f, 15, 1f, false, false, false)
        val ELDER = AgeTier(100, "elder", null, 1.1, 2.0, 4.0, 0.25f, 0.8f, 20, 2f, false, true, false)
        val ANCIENT = AgeTier(250, "ancient", null, 1.2, 3.0, 6.0, 0.5f, 0.65f, 25, 3f, true, true, true)
        val PRIMORDIAL = AgeTier(500, "primordial", null, 1.3, 4.0, 10.0, 1f, 0.5f, 30, 4f, true, true, true)

        val BUILT_IN = listOf(FRESHLY_TURNED, EXPERIENCED, ELDER, ANCIENT, PRIMORDIAL)

        /**
         * Built-in tiers and the configured custom ages in order of their start days. A custom
         * age keeps the gifts of the built-in tier it falls in and brings its own bonuses; an
         * unnamed one is numbered after the built-in tiers, as the config screen shows it.
         */
        fun all(): List<AgeTier> {
            val custom = TvdConfig.CUSTOM_AGES.value.sortedBy { it.days }.mapIndexed { n, age ->
                val base = BUILT_IN.last { age.days >= it.minDays }
                AgeTier(
                    age.days, "custom", age.name.ifBlank { "Age " + (BUILT_IN.size + n + 1) },
                    1.0 + age.stats / 100.0, age.attack, age.health, age.regen.toFloat(),
                    base.sunMultiplier, base.stakeSeconds, age.stakes.toFloat(),
                    base.strongerImmortality, base.trickster, base.knowledgeable,
                )
            }
            // sortedBy is stable, so a custom age starting on a built-in tier's day comes after it.
            return (BUILT_IN + custom).sortedBy { it.minDays }
        }

        /** The oldest tier that fits the days - the configured max age can stop the climb early. */
        fun forDays(days: Int): AgeTier {
            val tiers = all()
            // Negative days count as 0, which always matches the first tier.
            val reached = tiers.indexOfLast { days.coerceAtLeast(0) >= it.minDays }.coerceAtLeast(0)
            return tiers[reached.coerceAtMost(oldestIndex(tiers))]
        }

        /**
         * MAX_AGE is a position among all tiers; at or past its maximum, any age may be reached,
         * and a position past the last tier reads as the last.
         */
        val oldest: AgeTier get() = all().let { it[oldestIndex(it)] }

        private fun oldestIndex(tiers: List<AgeTier>): Int {
            val value = TvdConfig.MAX_AGE.value
            return if (value >= TvdConfig.MAX_AGE.max) tiers.size - 1 else value.coerceIn(0, tiers.size - 1)
        }
    }
}
