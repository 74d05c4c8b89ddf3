/*
 * Defines seven fixed werewolf tiers in rising order, each with a day threshold and stat bonuses.
 * A tier's rank is its position in ALL, which drives comparison and next. forDays picks the
 * highest tier whose threshold the days reach, then caps it at the configured oldest tier.
 */
package name.modid.werewolf

import name.modid.config.TvdConfig
import net.minecraft.class_2561

/**
 * The tiers of a werewolf's condition, by days the curse has run.
 */
class WolfAgeTier(
    /** The days the curse has run before this tier sets in. */
    val minDays: Int,
    val key: String,
    val healthBonus: Double,
    val attackBonus: Double,
    val statMultiplier: Double,
    val extraRegen: Float,
    val quickerChange: Int,
    val masterOfTheWolf: Boolean,
) : Comparable<WolfAgeTier> {
    /**
     * A tier built outside ALL gets index -1, which is raised to 0, so it ranks with NEWLY_CURSED.
     */
    val ordinal: Int get() = ALL.indexOf(this).coerceAtLeast(0)

    /** The next tier up, unless it lies past [oldest]. */
    val next: WolfAgeTier?
        get() = ALL.getOrNull(ordinal + 1)?.takeIf { it.ordinal <= oldest.ordinal }

    override fun compareTo(other: WolfAgeTier): Int = ordinal.compareTo(other.ordinal)

    val displayName: class_2561 get() = class_2561.method_43471("screen.tvd-vampires.wolf_age.$key")

    companion object {
        val NEWLY_CURSED = WolfAgeTier(0, "newly_cursed", 0.0, 0.0, 1.0, 0f, 0, false)
        val BLOODED = WolfAgeTier(10, "blooded", 2.0, 1.0, 1.0, 0f, 0, false)
        val HUNTER = WolfAgeTier(25, "hunter", 4.0, 2.0, 1.05, 0f, 10, false)
        val ELDER = WolfAgeTier(60, "elder", 6.0, 3.0, 1.1, 0f, 20, true)
        val ANCIENT = WolfAgeTier(100, "ancient", 10.0, 5.0, 1.2, 0.5f, 30, true)
        val ALPHA = WolfAgeTier(200, "alpha", 14.0, 7.0, 1.3, 1f, 40, true)
        val PRIMAL = WolfAgeTier(365, "primal", 18.0, 9.0, 1.4, 1.5f, 50, true)

        val ALL = listOf(NEWLY_CURSED, BLOODED, HUNTER, ELDER, ANCIENT, ALPHA, PRIMAL)

        /** The oldest tier that fits the days - the configured max age can stop the climb early. */
        fun forDays(days: Int): WolfAgeTier {
            // For example, 30 days gives HUNTER, since 25 ≤ 30 < 60. Negative days match no tier,
            // and last then throws NoSuchElementException.
            val tier = ALL.last { days >= it.minDays }
            return tier.coerceAtMost(oldest)
        }

        // The config value is clamped into 0..6, so 3 gives ELDER and any value above 6 gives
        // PRIMAL.
        val oldest: WolfAgeTier get() = ALL[TvdConfig.WOLF_MAX_AGE.value.coerceIn(0, ALL.size - 1)]
    }
}
