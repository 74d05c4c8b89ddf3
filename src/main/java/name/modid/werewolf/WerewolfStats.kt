/*
 * Computes werewolf stat values from a level and the mod's config, most of them by interpolating
 * between a configured base and maximum with Werewolfism.progress. Speed is built in percent
 * layers: a per-level wolf bonus, a human-form share of it, the configured base, and hybrid
 * bonuses stacked multiplicatively on top. leapVelocity and superJumpMultiplier binary-search
 * launch values against a simulated flight and cache the results in HashMaps held by the object,
 * so those results persist across calls. The bite functions compare a level-based bite strength
 * with a target's feeding strength.
 */
package name.modid.werewolf

import name.modid.config.TvdConfig
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.minecraft.class_1657

import kotlin.math.max

object WerewolfStats {
    /** Strength rating; outside wolf form only 60% of it applies. */
    fun strength(level: Int, wolf: Boolean): Float = (12f + (level - 1) * 1.25f) * (if (wolf) 1f else 0.6f)

    /**
     * Feeding resistance: the strength rating, scaled by the configured factor while in wolf form.
     */
    fun resistance(player: class_1657): Float {
        val data = Werewolfism.data(player)
        // Only form value 2 counts as wolf form here.
        val wolf = data.form == WerewolfData.WOLF
        // At level 1 in wolf form this is 12 times the factor; outside wolf form it is 12 × 0.6 =
        // 7.2 and the factor is not applied.
        return strength(data.level, wolf) * (if (wolf) TvdConfig.WOLF_FEED_RESISTANCE.value.toFloat() else 1f)
    }

    fun wolfHealth(level: Int): Double =
        between(TvdConfig.WOLF_HEALTH.value, TvdConfig.WOLF_HEALTH_MAX.value, level)
    fun wolfDamage(level: Int): Double =
        between(TvdConfig.WOLF_DAMAGE.value, TvdConfig.WOLF_DAMAGE_MAX.value, level)
    /**
     * WOLF_SPEED_SHARE percent of 3.5 points per level above 1; share 50 at level 5 gives 0.5 ×
     * 3.5 × 4 = 7.0, and levels at or below 1 give 0.
     */
    fun wolfLevelSpeed(level: Int): Double =
        (TvdConfig.WOLF_SPEED_SHARE.value / 100.0) * 0.035 * 100.0 * (level - 1).coerceAtLeast(0)
    /**
     * The human-form bonus is HUMAN_SPEED_SHARE percent of the wolf level bonus, so 7.0 at share
     * 40 becomes 2.8.
     */
    fun levelSpeed(level: Int): Double = wolfLevelSpeed(level) * TvdConfig.HUMAN_SPEED_SHARE.value / 100.0
    fun wolfSpeed(level: Int): Double = TvdConfig.WOLF_SPEED.value + wolfLevelSpeed(level)

    /**
     * Combines the configured Hybrid and Original Hybrid speed bonuses, both in percent.
     * The Original Hybrid bonus only applies on top of the Hybrid one.
     */
    fun hybridSpeed(hybrid: Boolean, original: Boolean): Double =
        (if (hybrid) TvdConfig.HYBRID_SPEED.value.toDouble() else 0.0) +
                (if (hybrid && original) TvdConfig.ORIGINAL_HYBRID_SPEED.value.toDouble() else 0.0)

    /**
     * Wolf speed bonus in percent. The base speed is treated as 100% and the hybrid bonus
     * is applied multiplicatively on top of the level bonus.
     */
    fun wolfSpeed(level: Int, hybrid: Boolean, original: Boolean): Double =
        (100.0 + wolfSpeed(level)) * (1.0 + hybridSpeed(hybrid, original) / 100.0) - 100.0
    fun reachBonus(level: Int): Double =
        between(TvdConfig.WOLF_REACH.value, TvdConfig.WOLF_REACH_MAX.value, level)
    /**
     * A fraction rather than a percent: per-level percent divided by 100, times levels above 1,
     * reduced by humanShare outside wolf form.
     */
    fun jumpBonus(level: Int, wolf: Boolean): Double =
        (TvdConfig.WOLF_JUMP_PER_LEVEL.value / 100.0) * (level - 1).coerceAtLeast(0) * humanShare(wolf)
    fun safeFall(level: Int, wolf: Boolean): Double =
        TvdConfig.WOLF_FALL_PER_LEVEL.value * (level - 1).coerceAtLeast(0) * humanShare(wolf)
    /**
     * Truncates the safe-fall bonus toward zero, so a bonus of 2.7 gives 5 blocks.
     */
    fun fallBlocks(level: Int, wolf: Boolean): Int =
        3 + safeFall(level, wolf).toInt()
    /**
     * Grows linearly with level and is not capped by a maximum, unlike the interpolated stats.
     */
    fun knockbackBonus(level: Int): Double =
        TvdConfig.WOLF_KNOCKBACK.value + TvdConfig.WOLF_KNOCKBACK_PER_LEVEL.value * (level - 1).coerceAtLeast(0)
    fun leapDistance(level: Int): Double =
        between(TvdConfig.LEAP_DISTANCE.value, TvdConfig.LEAP_DISTANCE_MAX.value, level)

    /**
     * Keyed by the exact leap distance, so each distinct configured distance adds its own entry.
     */
    private val leaps = HashMap<Double, Double>() // horizontal launch speed per leap distance
    /**
     * Horizontal drag applied only after the launch tick.
     */
    private const val GROUND_DRAG = 0.546
    /**
     * Horizontal drag applied on every later tick.
     */
    private const val AIR_DRAG = 0.91
    private const val LEAP_LIFT = 0.5

    /**
     * Returns the horizontal speed and the fixed upward velocity of a leap that covers
     * [leapDistance]. The speed is found by simulating the flight and cached per distance.
     */
    fun leapVelocity(level: Int): Pair<Double, Double> {
        val d = leapDistance(level)
        // Fixed vertical launch speed.
        val y = LEAP_LIFT
        val v = leaps.getOrPut(d) {
            // Binary search for the horizontal speed that reaches the distance.
            var lo = 0.05; var hi = 8.0
            // Forty halvings of the 0.05 to 8.0 range leave an interval far below any visible
            // difference; lo is the fastest tested speed that still falls short of d, so it ends
            // near 8.0 if even 8.0 falls short and stays 0.05 if 0.05 already reaches d.
            repeat(40) { val m = (lo + hi) / 2; if (airDistance(m, y) < d) lo = m else hi = m }
            lo
        }
        return v to y
    }

    private fun airDistance(speed: Double, lift: Double): Double {
        // Vertical motion never depends on the horizontal speed, so the flight lasts the same
        // number of ticks for every speed and the distance grows in proportion to speed, which
        // keeps the binary search monotonic.
        var x = 0.0; var yy = 0.0; var vx = speed; var vy = lift
        for (t in 0 until 200) {
            // Position moves before velocities change and the landing check comes last, so the
            // tick that brings the height to zero still adds its horizontal step.
            x += vx; yy += vy; vy = (vy - 0.08) * 0.98; vx *= (if (t == 0) GROUND_DRAG else AIR_DRAG); if (yy <= 0.0) break
        }
        return x
    }

    /**
     * Wolf form keeps the full bonus; otherwise HUMAN_SPEED_SHARE percent applies, so 40 gives
     * 0.4.
     */
    private fun humanShare(wolf: Boolean): Double =
        if (wolf) 1.0 else TvdConfig.HUMAN_SPEED_SHARE.value.toDouble() / 100.0

    // Super jump: scale vampire jump height according to config.
    private val superJumps = HashMap<Pair<Int, Int>, Double>()
    private const val JUMP = 0.42
    /**
     * The key pairs level with the share setting, so changing WOLF_SUPER_JUMP_SHARE produces a
     * fresh entry instead of reusing an old one.
     */
    fun superJumpMultiplier(level: Int): Double = superJumps.getOrPut(level to TvdConfig.WOLF_SUPER_JUMP_SHARE.value) {
        // Height reached by a jump launched at the base speed scaled by this level's vampire
        // super-jump bonus.
        val vampireHeight = Vampirism.jumpHeight(JUMP * (1 + VampireStats.superJumpBonus(level)))
        // A share of 50 targets half the vampire jump height.
        val target = vampireHeight * TvdConfig.WOLF_SUPER_JUMP_SHARE.value / 100.0
        var lo = 1.0; var hi = 12.0
        // Searches the multiplier of the 0.42 base launch speed between 1 and 12 whose jumpHeight
        // reaches the target.
        repeat(40) { val m = (lo + hi) / 2; if (Vampirism.jumpHeight(JUMP * m) < target) lo = m else hi = m }
        // Never below the wolf's regular jump bonus.
        max(lo, 1.0 + jumpBonus(level, true))
    }

    fun wolfArmor(level: Int): Double =
        between(TvdConfig.WOLF_ARMOR.value, TvdConfig.WOLF_ARMOR_MAX.value, level)

    /**
     * Linear per level with no floor; level 1 gives exactly BITE_DAMAGE.
     */
    fun biteDamage(level: Int): Double =
        TvdConfig.BITE_DAMAGE.value + TvdConfig.BITE_DAMAGE_PER_LEVEL.value * (level - 1)

    fun biteStrength(level: Int): Double =
        TvdConfig.BITE_STRENGTH.value + TvdConfig.BITE_STRENGTH_PER_LEVEL.value * (level - 1).coerceAtLeast(0)

    /**
     * Returns a health percentage limit between 1 and 100, or null when the bite is too weak for
     * the target.
     */
    fun biteHealthLimit(level: Int, feedingStrength: Float): Float? {
        val bite = biteStrength(level)
        // A target with no feeding strength gets the full 100 percent limit.
        if (feedingStrength <= 0f) return 100f
        // Null when the bite strength is no more than BITE_RESISTANCE_PERCENT of the feeding
        // strength.
        if (bite <= feedingStrength * TvdConfig.BITE_RESISTANCE_PERCENT.value.toFloat() / 100.0) return null
        // With BITE_HEALTH_PERCENT 50, bite 12 against feeding strength 30 gives 20, while bite 20
        // against 10 gives 100 after clamping.
        return (TvdConfig.BITE_HEALTH_PERCENT.value * bite / feedingStrength).toFloat().coerceIn(1f, 100f)
    }

    /**
     * Linear interpolation: with progress 0.5, a base of 10 and a maximum of 20 give 15.
     */
    private fun between(a: Double, b: Double, level: Int) = a + (b - a) * Werewolfism.progress(level)
}
