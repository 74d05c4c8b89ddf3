/*
 * Holds the mod's settings in one object as read-only typed entries (DoubleEntry, IntEntry,
 * BoolEntry) that callers read directly. The private ability helper builds an AbilityConfig from
 * three entries in the "witch_powers" section whose keys share one prefix. For example,
 * ability("push", 3, 10.0, 5) creates the keys "push_level", "push_cooldown" and "push_cost", with
 * 3, 10.0 and 5 as their defaults.
 */
package name.modid.config

/**
 * Because this is a Kotlin object, there is one instance, so every reader sees the same entry
 * objects.
 */
object TvdConfig {

    /**
     * Cooldowns here are DoubleEntry and can hold fractional values, while the costs that follow
     * are IntEntry and hold whole numbers only.
     */
    val WITCH_PUSH_COOLDOWN: DoubleEntry
    val WITCH_NECK_SNAP_COOLDOWN: DoubleEntry
    val WITCH_PAIN_COST: IntEntry
    val WITCH_PUSH_COST: IntEntry
    val WITCH_NECK_SNAP_COST: IntEntry
    /**
     * Each BoolEntry in this object acts as an on or off switch.
     */
    val HOLLOW_SNAPS_ANYONE: BoolEntry
    val WITCH_PAIN_SECONDS: DoubleEntry
    val BRAIN_DAMAGE: BoolEntry
    val BRAIN_DAMAGE_PERCENT: IntEntry
    val BRAIN_DAMAGE_SECONDS: DoubleEntry
    val WITCH_PAIN_SECONDS_PER_LEVEL: DoubleEntry
    val WITCH_PAIN_DAMAGE: DoubleEntry
    val WITCH_PAIN_DAMAGE_PER_LEVEL: DoubleEntry
    val WITCH_PUSH_STRENGTH: DoubleEntry
    val WITCH_PUSH_PER_LEVEL: IntEntry
    val WITCH_PUSH_TRAIT: IntEntry
    val WITCH_NECK_SNAP_DAMAGE: DoubleEntry
    val WITCH_NECK_SNAP_GAP: IntEntry
    val WITCH_SPELL_COST: IntEntry
    /**
     * Unlike the push and neck snap cooldowns, this cooldown is an IntEntry, so it holds only
     * whole values.
     */
    val WITCH_SPELL_COOLDOWN: IntEntry
    val WITCH_CHAT_CASTING: BoolEntry
    val WITCH_SPOKEN_SECONDS: IntEntry
    val WITCH_WIND_UP: IntEntry
    val WITCH_CAST_SLOW: IntEntry
    val WITCH_FIZZLE_COOLDOWN: DoubleEntry
    val WITCH_SAY_WORDS: BoolEntry
    val WITCH_WORDS_RANGE: IntEntry
    val WITCH_SILENCE_MUTES: BoolEntry
    val WITCH_OVEREXERT: BoolEntry
    val WITCH_OVEREXERT_HEALTH: DoubleEntry
    val WITCH_NOSEBLEEDS: BoolEntry
    val WITCH_CURE_PLAYERS: BoolEntry
    val WITCH_TURN_PLAYERS: BoolEntry
    val WITCH_HUTS: BoolEntry
    val WITCH_HUT_SPACING: IntEntry
    val WITCH_TOWERS: BoolEntry
    val WITCH_TOWER_SPACING: IntEntry
    val WITCH_BOSSES: BoolEntry
    val WITCH_BOSS_LEVEL: IntEntry
    val WITCH_BOSS_HEALTH: IntEntry
    val WITCH_BOSS_DAMAGE: IntEntry
    val WITCH_BOSS_BAR: BoolEntry
    val WITCH_BOSS_FASTER: IntEntry
    val ESSENCE_DROPS: BoolEntry
    val ESSENCE_WHITE_CHANCE: IntEntry
    val ESSENCE_RED_CHANCE: IntEntry
    val ESSENCE_LINE: IntEntry
    val ESSENCE_SECONDS: DoubleEntry
    val PHOENIX_RINGS: BoolEntry
    val PHOENIX_RING_SPACING: IntEntry
    val PHOENIX_GUARD_LEVEL: IntEntry
    val PHOENIX_KEEPER_LEVEL: IntEntry
    val PHOENIX_WARD_RADIUS: DoubleEntry
    val PHOENIX_SOULLESS_CUT: IntEntry
    val FORBIDDEN_PAGE_PEDESTAL_HEALTH: IntEntry
    val FORBIDDEN_PAGE_PEDESTAL_ARMOR: IntEntry
    val POSSESS_WORN_BELOW: IntEntry
    val POSSESS_WORN_LEAST: IntEntry

    // Builds the level, cooldown and cost entries of one ability in the "witch_powers" section.
    private fun ability(key: String, level: Int, cooldown: Double, cost: Int) =
        AbilityConfig(
            int(key + "_level", "witch_powers", level, 1, 100),
            double(key + "_cooldown", "witch_powers", cooldown, 0.0, 3600.0, 0.5),
            int(key + "_cost", "witch_powers", cost, 0, 1000)
        )

}
