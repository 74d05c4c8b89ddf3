/*
 * Keeps one player's werewolf state as mutable fields in three tiers. The first tier is a
 * persisted set that save writes and load reads back. The second is the cooldown stamps and
 * sniffUntil, which copyFrom carries over but save skips. The third is per-session working state
 * that neither method touches. load clamps or defaults every value it reads, so the documented
 * ranges hold after a load, while direct assignment checks nothing.
 */
package name.modid.werewolf

import net.minecraft.class_2487

/** Per-player werewolf state; part of it is saved to NBT. */
class WerewolfData {
    var werewolf = false
    /** Never below 1. */
    var level = 1
    var xp = 0f
    /**
     * One of the four companion form codes, HUMAN through TURNING_BACK; load clamps saved values
     * into that range, so a stored 7 becomes TURNING_BACK.
     */
    var form = HUMAN
    var turnStart = 0L
    var turnTicks = 0
    var forced = false
    /** -1 = not set yet. */
    var coat = -1
    /** -1 = none. */
    var curseWakes = -1L
    var geneRolled = false
    // ---- ability cooldowns ----
    var biteReadyAt = 0L
    /**
     * These cooldown stamps and biteReadyAt survive copyFrom but are not written by save, and load
     * leaves them at their current values.
     */
    var sniffReadyAt = 0L
    var howlReadyAt = 0L
    var suckerPunchReadyAt = 0L
    var stormReadyAt = 0L
    var leapReadyAt = 0L
    var superJump = false

    /** Not saved or copied. */
    var superJumpReadyAt = 0L
    /**
     * Copied by copyFrom though not saved.
     */
    var sniffUntil = 0L
    var kills = 0
    var vampiresKilled = 0
    /** 0..2. */
    var packShown = 1
    var turns = 0
    var ageDays = 0
    /** The game day `ageDays` was last updated against; Long.MIN_VALUE = never. */
    var lastAgeDay = Long.MIN_VALUE
    /** 0 .. SPEED_STAGES - 1. */
    var speedStage = 4

    /**
     * Starts at FANG_HEIGHT and FANG_SPREAD; only load clamps these, so a stored height of 80
     * becomes FANG_HEIGHT_MAX, 60.
     */
    var fangHeight = FANG_HEIGHT
    var fangSpread = FANG_SPREAD
    // ---- working state below is neither saved nor copied ----
    var frenzyUntil = 0L
    /** -1 = none. */
    var frenzyTarget = -1
    var nextFrenzyAt = 0L
    var frenzyEndedAt = 0L
    /** Far in the past. */
    var lastPunchAt = Long.MIN_VALUE / 2
    var biteBusyUntil = 0L
    var stormUntil = 0L
    var stormStart = 0L
    /** -1 = none. */
    var stormTarget = -1
    var leapUntil = 0L
    var leapStart = 0L
    var leapHit = false
    var leapFromX = 0.0
    var leapFromZ = 0.0
    var leapLastX = 0.0
    var leapLastZ = 0.0
    var leapStill = 0
    var claws = false

    /**
     * Copies the saved fields plus the cooldowns and sniffUntil from other; superJumpReadyAt and
     * all working state below the marker keep this object's values.
     */
    fun copyFrom(other: WerewolfData) {
        werewolf = other.werewolf; level = other.level; xp = other.xp
        form = other.form; turnStart = other.turnStart; turnTicks = other.turnTicks
        forced = other.forced; coat = other.coat; curseWakes = other.curseWakes; geneRolled = other.geneRolled
        biteReadyAt = other.biteReadyAt; sniffReadyAt = other.sniffReadyAt; howlReadyAt = other.howlReadyAt
        suckerPunchReadyAt = other.suckerPunchReadyAt; stormReadyAt = other.stormReadyAt
        leapReadyAt = other.leapReadyAt; superJump = other.superJump; sniffUntil = other.sniffUntil
        kills = other.kills
        vampiresKilled = other.vampiresKilled
        packShown = other.packShown
        turns = other.turns
        ageDays = other.ageDays; lastAgeDay = other.lastAgeDay
        speedStage = other.speedStage
        fangHeight = other.fangHeight
        fangSpread = other.fangSpread
    }

    /**
     * Builds a new tag under fixed string keys that load reads back; cooldowns, sniffUntil and
     * working state are left out.
     */
    fun save(): class_2487 = class_2487().apply {
        method_10556("Werewolf", werewolf); method_10569("Level", level); method_10548("Xp", xp)
        method_10569("Form", form); method_10544("TurnStart", turnStart); method_10569("TurnTicks", turnTicks)
        method_10556("Forced", forced); method_10569("Coat", coat); method_10544("CurseWakes", curseWakes)
        method_10556("GeneRolled", geneRolled)
        method_10569("Kills", kills)
        method_10569("VampiresKilled", vampiresKilled)
        method_10569("PackShown", packShown)
        method_10569("Turns", turns)
        method_10569("AgeDays", ageDays)
        method_10544("LastAgeDay", lastAgeDay)
        method_10556("SuperJump", superJump)
        method_10569("SpeedStage", speedStage)
        method_10569("FangHeight", fangHeight)
        method_10569("FangSpread", fangSpread)
    }

    /**
     * Overwrites only the fields that save writes, so unsaved fields keep whatever they held
     * before the call.
     */
    fun load(tag: class_2487) {
        werewolf = tag.method_10577("Werewolf")
        level = tag.method_10550("Level").coerceAtLeast(1)
        xp = tag.method_10583("Xp")
        form = tag.method_10550("Form").coerceIn(HUMAN, TURNING_BACK)
        turnStart = tag.method_10537("TurnStart")
        turnTicks = tag.method_10550("TurnTicks")
        forced = tag.method_10577("Forced")
        // Missing keys fall back to the field defaults: coat and curseWakes to -1, packShown to 1,
        // lastAgeDay to Long.MIN_VALUE, and the fang values to FANG_HEIGHT and FANG_SPREAD.
        coat = if (tag.method_10545("Coat")) tag.method_10550("Coat") else -1
        curseWakes = if (tag.method_10545("CurseWakes")) tag.method_10537("CurseWakes") else -1L
        geneRolled = tag.method_10577("GeneRolled")
        kills = tag.method_10550("Kills")
        vampiresKilled = tag.method_10550("VampiresKilled")
        packShown = if (tag.method_10545("PackShown")) tag.method_10550("PackShown").coerceIn(0, 2) else 1
        turns = tag.method_10550("Turns")
        ageDays = tag.method_10550("AgeDays").coerceAtLeast(0)
        lastAgeDay = if (tag.method_10545("LastAgeDay")) tag.method_10537("LastAgeDay") else Long.MIN_VALUE
        superJump = tag.method_10577("SuperJump")
        // A missing SpeedStage becomes SPEED_STAGES - 1, matching the field default of 4; a stored
        // 9 clamps to 4.
        speedStage = if (tag.method_10545("SpeedStage")) tag.method_10550("SpeedStage").coerceIn(0, SPEED_STAGES - 1) else SPEED_STAGES - 1
        fangHeight = if (tag.method_10545("FangHeight")) tag.method_10550("FangHeight").coerceIn(FANG_HEIGHT_MIN, FANG_HEIGHT_MAX) else FANG_HEIGHT
        fangSpread = if (tag.method_10545("FangSpread")) tag.method_10550("FangSpread").coerceIn(FANG_SPREAD_MIN, FANG_SPREAD_MAX) else FANG_SPREAD
    }

    /**
     * stageFraction maps a stage linearly onto 0..1 with a fixed divisor of 4, so stage 2 gives
     * 0.5, and stage 9 clamps to 4 and gives 1.0.
     */
    companion object {
        const val HUMAN = 0
        const val TURNING = 1
        const val WOLF = 2
        const val TURNING_BACK = 3
        const val SPEED_STAGES = 5
        const val FANG_HEIGHT = 21
        const val FANG_HEIGHT_MIN = 5
        const val FANG_HEIGHT_MAX = 60
        const val FANG_SPREAD = 16
        const val FANG_SPREAD_MIN = 4
        const val FANG_SPREAD_MAX = 36

        /** Fraction 0..1 of a speed stage (clamped to 0..4). */
        fun stageFraction(stage: Int): Double = stage.coerceIn(0, 4) / 4.0
    }
}
