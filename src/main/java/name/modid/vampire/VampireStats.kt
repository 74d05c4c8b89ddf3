/*
 * Computes a vampire's level-based stats, such as attack, speed, health, blood, regeneration,
 * jumping, mining, hearing and knockout time, as pure functions of level plus optional age tier,
 * boost multiplier, original mode and upgraded flag. Most formulas grow linearly from level 1,
 * scale by the tier's stat multiplier and the boost, then clamp to a cap read from TvdConfig.
 * Original mode swaps in the per-level factors held in Originals, and upgraded mode further scales
 * some of them by a config percentage through upgrade.
 */
package name.modid.vampire

import name.modid.config.TvdConfig
import kotlin.math.floor
import kotlin.math.roundToInt

object VampireStats {
    const val VANILLA_SAFE_FALL = 3
    const val BLOOD_GAIN = 0.5f
    const val LOW_BLOOD_MIN_LEVEL = 5
    const val LOW_BLOOD_POINTS = 6
    const val SPEED_STAGES = 5
    const val BASE_HEARING = 25
    const val HEARING_PER_LEVEL = 2
    const val MAX_JUMP_BONUS = 1.0
    const val ATTACK_PER_LEVEL = 0.25
    const val SPEED_PER_LEVEL = 0.035
    const val REGEN_SCALE = 0.6f

    // In upgraded mode a stat is scaled by the given config percentage; otherwise it stays as is.
    fun upgrade(upgraded: Boolean, percent: Int): Double = if (upgraded) percent / 100.0 else 1.0
    fun attackPerLevel(original: Boolean) = if (original) Originals.ATTACK_PER_LEVEL else ATTACK_PER_LEVEL
    /**
     * Grows 0.035 per level from 0.35 at level 1, so level 11 gives 0.7.
     */
    fun punchKnockback(level: Int) = 0.35 + 0.035 * (level - 1)

    // Ability unlock levels are read from config.
    val MAX_LEVEL get() = TvdConfig.MAX_LEVEL.value
    val COMPEL_LEVEL get() = TvdConfig.COMPEL_LEVEL.value
    val ARROW_CATCH_LEVEL get() = TvdConfig.ARROW_CATCH_LEVEL.value
    val HEART_RIP_LEVEL get() = TvdConfig.HEART_RIP_LEVEL.value
    val WATER_RUN_LEVEL get() = TvdConfig.WATER_RUN_LEVEL.value
    val NECK_SNAP_LEVEL get() = TvdConfig.NECK_SNAP_LEVEL.value
    val FEED_BLOOD_LEVEL get() = TvdConfig.FEED_BLOOD_LEVEL.value
    val SUPER_JUMP_LEVEL get() = TvdConfig.SUPER_JUMP_LEVEL.value
    val STAKE_ONE_SHOT_BELOW_LEVEL get() = TvdConfig.STAKE_ONE_SHOT_BELOW.value

    /**
     * Quadratic in level and scaled by the difficulty percent, never below 1. Level 10 at
     * difficulty 100: 40 + 180 + 110 = 330.
     */
    fun xpToNextLevel(level: Int): Int {
        val base = 40.0 + 18.0 * level + 1.1 * level * level
        return (base * TvdConfig.LEVEL_UP_DIFFICULTY.value / 100.0).roundToInt().coerceAtLeast(1)
    }

    /**
     * Base 2 plus a per-level step, scaled by tier and boost, then capped. Level 5 outside
     * original mode with tier multiplier 1, tier bonus 0 and boost 1: 2 + 0.25 * 4 = 3.0.
     */
    fun attackBonus(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
        upgraded: Boolean = false
    ): Double =
        (((2.0 + attackPerLevel(original) * upgrade(upgraded, TvdConfig.UPGRADED_STRENGTH.value) * (level - 1)) *
            tier.statMultiplier + tier.attackBonus) * boost)
            .coerceAtMost(TvdConfig.cap(TvdConfig.CAP_ATTACK))

    /**
     * In original mode the per-level step is 3.5 * 0.035 = 0.1225, optionally scaled by the
     * upgrade percent. Otherwise it is the config percent divided by 100. The cap is also a
     * percentage.
     */
    fun speedBonus(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
        upgraded: Boolean = false
    ): Double =
        ((0.25 + (if (original) Originals.SPEED_PER_LEVEL * SPEED_PER_LEVEL * upgrade(upgraded, TvdConfig.UPGRADED_SPEED.value) else TvdConfig.SPEED_PER_LEVEL.value / 100.0) * (level - 1)) *
            tier.statMultiplier * boost).coerceAtMost(TvdConfig.cap(TvdConfig.CAP_SPEED) / 100.0)

    /**
     * Maps stage 0..4 onto 0..1 in quarters, so stage 2 gives 0.5. Out-of-range stages clamp, so
     * -1 gives 0 and 9 gives 1.
     */
    fun stageFraction(stage: Int): Double {
        val clamped = stage.coerceIn(0, SPEED_STAGES - 1)
        return clamped.toDouble() / (SPEED_STAGES - 1)
    }

    /**
     * Uses the same clamp, so settings.stages must hold at least SPEED_STAGES percentages.
     */
    fun stageFraction(stage: Int, settings: VampireSettings): Double {
        return settings.stages[stage.coerceIn(0, SPEED_STAGES - 1)] / 100.0
    }

    /**
     * Only the per-level part is rounded to whole points before the tier's flat health bonus and
     * the boost are applied.
     */
    fun healthBonus(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false
    ): Double =
        ((((level - 1) * (if (original) Originals.HEALTH_PER_LEVEL else 1.0) * tier.statMultiplier).roundToInt() + tier.healthBonus) * boost).coerceAtMost(TvdConfig.cap(TvdConfig.CAP_HEALTH))

    /**
     * Level 11 gives 20 + 0.5 * 10 = 25, doubled to 50 in original mode.
     */
    fun maxBlood(level: Int, original: Boolean = false): Float =
        (Originals.BLOOD_BAR.takeIf { original } ?: 1f) * (20f + BLOOD_GAIN * (level - 1))

    /**
     * Drops the half point, so level 2 (20.5) yields 20.
     */
    fun maxBloodPoints(level: Int, original: Boolean = false): Int =
        floor(maxBlood(level, original)).toInt()

    fun lowBloodPoints(original: Boolean): Int =
        if (original) Originals.LOW_BLOOD_POINTS else LOW_BLOOD_POINTS

    /**
     * At level 1 with multiplier and boost of 1 this equals VANILLA_SAFE_FALL. Each level adds one
     * block before scaling.
     */
    fun extraSafeFall(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED, boost: Double = 1.0): Int =
        ((VANILLA_SAFE_FALL - 1) + level).times(tier.statMultiplier).times(boost).roundToInt()

    fun drainPerSip(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0
    ): Float = ((2.0f + 0.1f * (level - 1)) * tier.statMultiplier * boost).toFloat()

    fun feedingStrength(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
        upgraded: Boolean = false
    ): Float =
        ((10f + (level - 1) * (if (original) Originals.STRENGTH_PER_LEVEL * upgrade(upgraded, TvdConfig.UPGRADED_STRENGTH.value).toFloat() else 1f)) * tier.statMultiplier * boost)
            .coerceAtMost(TvdConfig.cap(TvdConfig.CAP_STRENGTH)).toFloat()

    /**
     * Always 0.6 of bloodHealPerSecond. Only this result is capped, not the heal rate itself.
     */
    fun regenPerSecond(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
        upgraded: Boolean = false
    ): Float {
        return (bloodHealPerSecond(level, tier, boost, original, upgraded) * REGEN_SCALE).toDouble()
            .coerceAtMost(TvdConfig.cap(TvdConfig.CAP_REGEN)).toFloat()
    }

    /**
     * Level 6 outside original mode: 0.5 + 0.1 * 5 = 1.0, plus the tier's extra regen, times
     * boost.
     */
    fun bloodHealPerSecond(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
        upgraded: Boolean = false
    ): Float {
        return ((0.5f + 0.1f * (level - 1) * (if (original) Originals.REGEN_PER_LEVEL * upgrade(upgraded, TvdConfig.UPGRADED_REGEN.value).toFloat() else 1f) + tier.extraRegen) * boost).toFloat()
    }

    /**
     * With boost 1 the 1.0 ceiling is first reached at level 52.
     */
    fun jumpBonus(level: Int, boost: Double = 1.0): Double {
        return ((0.05 + 0.01875 * (level - 1)) * boost).coerceAtMost(MAX_JUMP_BONUS)
    }

    /**
     * The tier multiplier and boost scale only the per-level part, not the base 2.0. The cap is a
     * config percentage.
     */
    fun superJumpBonus(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false
    ): Double =
        (2.0 + superJumpPerLevel(original) * (level - 1) * tier.statMultiplier * boost).coerceAtMost(TvdConfig.cap(TvdConfig.CAP_SUPER_JUMP) / 100.0)

    fun superJumpPerLevel(original: Boolean) = if (original) 0.0625 else 0.03125

    /**
     * The cap is the config value minus 1.0.
     */
    fun miningBonus(level: Int, boost: Double = 1.0, original: Boolean = false): Double =
        ((0.5 + 0.1 * (level - 1) * (if (original) Originals.MINING_PER_LEVEL else 1.0)) *
            boost).coerceAtMost(TvdConfig.cap(TvdConfig.CAP_MINING) - 1.0)

    /**
     * Level 6 gives 25 + 2 * 5 = 35, or 65 in original mode with its factor of 4. In upgraded mode
     * the per-level part is first scaled by the upgrade percent.
     */
    fun hearingRange(level: Int, original: Boolean = false, upgraded: Boolean = false): Int {
        val base = BASE_HEARING + ((if (original) 4 else 1) * HEARING_PER_LEVEL * (level - 1) *
                upgrade(upgraded, TvdConfig.UPGRADED_HEARING.value)).toInt()
        if (!upgraded) return base
        // Upgraded hearing loses up to UPGRADED_HEARING_LESS blocks as the level nears the maximum, never below the base.
        val share = ((level - 1).toDouble() / (TvdConfig.MAX_LEVEL.value - 1).coerceAtLeast(1)).coerceIn(0.0, 1.0)
        return (base - (TvdConfig.UPGRADED_HEARING_LESS.value * share).toInt()).coerceAtLeast(BASE_HEARING)
    }

    fun neckSnapKnockout(level: Int, original: Boolean = false): Int =
        if (original) Originals.NECK_SNAP_KNOCKOUT else (400 - 12 * (level - 1)).coerceAtLeast(80)

    /**
     * Unlike the other formulas, these scale by level itself rather than level - 1, so level 1
     * already gets 1.7 and 1.1.
     */
    fun arrowThrowSpeed(level: Int): Float = 1.6f + 0.1f * level
    fun arrowThrowDamage(level: Int): Double = 1.0 + 0.1 * level

    // Scaling factors for the original mode.
    object Originals {
        const val ATTACK_PER_LEVEL = 1.0
        const val KNOCKBACK = 1.5
        const val SPEED_PER_LEVEL = 3.5
        const val HEARING_PER_LEVEL = 4
        const val REGEN_PER_LEVEL = 2.5f
        const val MINING_PER_LEVEL = 1.5
        const val HEALTH_PER_LEVEL = 2.0
        const val STRENGTH_PER_LEVEL = 1.75f
        /**
         * Doubles the whole blood bar in maxBlood, and so in maxBloodPoints.
         */
        const val BLOOD_BAR = 2f
        const val COOLDOWN = 0.4f
        const val ACTION_SPEED = 1.5f
        const val FEEDING_SPEED = 1.5f
        const val QUALITY_DRAIN = 0.5
        const val SUN_DAMAGE = 0.5f
        const val LOW_BLOOD_POINTS = 13
        const val NECK_SNAP_KNOCKOUT = 60
    }

}
