/*
 * Gathers the mod's settings into one shared object of typed entries, grouped into tribrid, blood
 * moon, werewolf and partial turn sections. Each setting is a read-only reference of type
 * BoolEntry, IntEntry or DoubleEntry. Because TvdConfig is a Kotlin object, its init block runs
 * once, on first access, and every caller then shares the same entry instances.
 */
package name.modid.config

/**
 * The vals have no initializers, so Kotlin requires each one to be assigned exactly once before
 * the init block ends.
 */
object TvdConfig {
    // Every entry below is assigned in the object's init block.

    // ----- Tribrids -----
    val TRIBRIDS: BoolEntry
    val ORIGINAL_TRIBRID_MAGIC: IntEntry
    val FALSE_TRIBRIDS: BoolEntry

    // ----- Blood moon -----
    val BLOOD_MOON: BoolEntry
    val BLOOD_MOON_MINUTES: IntEntry
    val BLOOD_MOON_MAGIC: IntEntry
    val BLOOD_MOON_REGEN: IntEntry
    val BLOOD_MOON_NIGHT: BoolEntry
    val BLOOD_MOON_SUN_SAFE: BoolEntry
    val BLOOD_MOON_STORM: BoolEntry
    val BLOOD_MOON_STORM_RANGE: IntEntry
    val BLOOD_MOON_STORM_HARM: BoolEntry
    val BLOOD_MOON_BOLT_SECONDS: DoubleEntry
    val BLOOD_MOON_CLOUDS: BoolEntry
    val BLOOD_MOON_CLOUD_RANGE: IntEntry
    val BLOOD_MOON_SHEET_SECONDS: DoubleEntry
    val SELF_SIPHON: BoolEntry

    // ===== Werewolves =====
    val WEREWOLF_MOB_HUMAN_LEVEL: IntEntry
    val WEREWOLF_MOB_BITE_BELOW: IntEntry
    val WEREWOLF_MOB_BITE_STRONG_LEVEL: IntEntry
    val WEREWOLF_MOB_BITE_BELOW_STRONG: IntEntry

    // --- Wolf form ---
    val WOLF_AGEING: BoolEntry
    val WOLF_MAX_AGE: IntEntry
    /**
     * WOLF_HEALTH and WOLF_HEALTH_MAX share the DoubleEntry type, and so do the other base and
     * _MAX pairs for damage, armor and reach.
     */
    val WOLF_HEALTH: DoubleEntry
    val WOLF_HEALTH_MAX: DoubleEntry
    val WOLF_DAMAGE: DoubleEntry
    val WOLF_DAMAGE_MAX: DoubleEntry
    val WOLF_ARMOR: DoubleEntry
    val WOLF_ARMOR_MAX: DoubleEntry
    /**
     * Settings named with SHARE are IntEntry, while the PER_LEVEL settings are DoubleEntry.
     */
    val WOLF_HUMAN_HEALTH_SHARE: IntEntry
    val WOLF_FEED_RESISTANCE: DoubleEntry
    val WOLF_REACH: DoubleEntry
    val WOLF_REACH_MAX: DoubleEntry
    val WOLF_KNOCKBACK: DoubleEntry
    val WOLF_KNOCKBACK_PER_LEVEL: DoubleEntry
    val WOLF_SPEED: IntEntry
    val WOLF_SPEED_SHARE: IntEntry
    val HUMAN_SPEED_SHARE: IntEntry
    val WOLF_JUMP_PER_LEVEL: DoubleEntry
    val WOLF_FALL_PER_LEVEL: DoubleEntry
    val WOLF_SUPER_JUMP: BoolEntry
    val WOLF_SUPER_JUMP_SHARE: IntEntry
    val WOLF_SUPER_JUMP_COOLDOWN: DoubleEntry
    val BIG_APPETITE: BoolEntry
    val SUCKER_PUNCH_BLOWS: DoubleEntry
    val SUCKER_PUNCH_KNOCKBACK: DoubleEntry
    val DAZED_SLOW: IntEntry
    val DAZED_SECONDS: DoubleEntry
    val SUCKER_PUNCH_COOLDOWN: DoubleEntry
    val SUCKER_PUNCH_IN_HUMAN_FORM: BoolEntry
    val SUCKER_PUNCH_HUMAN_BLOWS: DoubleEntry
    val SUCKER_PUNCH_HUMAN_KNOCKBACK: DoubleEntry

    // --- Partial turn ---
    val PARTIAL_TURN: BoolEntry
    /**
     * The partial turn section mixes flags, whole-number settings and DoubleEntry values.
     */
    val PARTIAL_TURN_LEVEL: IntEntry
    val PARTIAL_CLAWS_DAMAGE: DoubleEntry
    val PARTIAL_FANGS: BoolEntry
    val PARTIAL_BITE_SHARE: IntEntry

}
