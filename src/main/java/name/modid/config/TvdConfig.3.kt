/*
 * Holds the mod's tunable settings as private, read-only entries on one singleton, with blank
 * lines splitting them into blocks by feature. Each entry is declared as a BoolEntry, IntEntry or
 * DoubleEntry. Abilities instead use an AbilityConfig, which bundles a level, a cooldown and a
 * cost entry. Because every property is a val, each is assigned exactly once while the object
 * initializes and is never reassigned. Because every property is private, only code inside
 * TvdConfig's body can reach it.
 */
package name.modid.config

/**
 * A Kotlin object, so there is a single instance, and every reader shares the same entries.
 */
object TvdConfig {
    // Config entries, assigned when the object is initialized.

    private val HERETICS: BoolEntry
    /**
     * Declared as IntEntry while the flags around it are BoolEntry, so any code reading it must
     * use the IntEntry type.
     */
    private val HERETIC_REGEN: IntEntry
    private val HERETIC_ORIGINALS: BoolEntry
    private val HERETIC_UPGRADED: BoolEntry
    private val TURNED_WITCHES_LOSE_MAGIC: BoolEntry
    private val PAIN_KNOCKBACK: BoolEntry
    private val GHOST_SHOVE: IntEntry
    private val TELEKINESIS_AURA: BoolEntry
    private val SIPHON_VEINS: BoolEntry
    /**
     * EYE_PICKER_DELAY and EYE_PICKER_REPEAT are a pair of IntEntry timings declared together.
     */
    private val EYE_PICKER_DELAY: IntEntry
    private val EYE_PICKER_REPEAT: IntEntry
    private val POSSESS_MOVE_LIMIT: DoubleEntry
    /**
     * SLUMBER_SECONDS and SLUMBER_SECONDS_PER_POWER are both DoubleEntry, so both can hold a base
     * value and a per-power value of the same type.
     */
    private val SLUMBER_SECONDS: DoubleEntry
    private val SLUMBER_SECONDS_PER_POWER: DoubleEntry
    private val ELDER_RESURRECTION: BoolEntry
    /**
     * The DEFLECT flag is followed by its own level and range entries. Keep all three together
     * when renaming or moving them.
     */
    private val DEFLECT: BoolEntry
    private val DEFLECT_LEVEL: IntEntry
    private val DEFLECT_RANGE: DoubleEntry
    private val TEMPEST_SKY: BoolEntry
    private val PAIN_BRAIN_INJURY: BoolEntry
    private val STAKE_RIGHT_CLICK_ONLY: BoolEntry
    private val STYLES_BY_TRAIT: BoolEntry
    private val ORIGINAL_RESURRECT_COST: DoubleEntry
    private val ELDER_FORCE_LINK_LEVELS: IntEntry
    private val CONNECTION_MIND_LIMIT: IntEntry
    private val BODY_CARRYING: BoolEntry
    private val BODY_CARRY_SLOW: IntEntry
    private val BURIED_ROT_RADIUS: IntEntry
    /**
     * WITCH_AUTO_COUNTER is followed by the magic and cost entries that share its AUTO_COUNTER
     * prefix.
     */
    private val WITCH_AUTO_COUNTER: BoolEntry
    private val AUTO_COUNTER_MAGIC: IntEntry
    private val AUTO_COUNTER_COST: IntEntry
    /**
     * The BOSS_COUNTERS flag precedes three cooldowns and a delay, all typed IntEntry. Ability
     * cooldowns held in AbilityConfig are DoubleEntry, so the two kinds of cooldown do not share a
     * type.
     */
    private val BOSS_COUNTERS: BoolEntry
    private val BOSS_DEVOUR_COOLDOWN: IntEntry
    private val BOSS_BREAK_COOLDOWN: IntEntry
    private val BOSS_DEFLECT_COOLDOWN: IntEntry
    private val BOSS_BREAK_DELAY: IntEntry

    private val WHITE_OAK_WITCH_RANGE: IntEntry
    private val WHITE_OAK_WITCH_MAGIC: IntEntry
    private val WHITE_OAK_WITCH_REGEN: IntEntry
    private val UPGRADED_BOTTLES: BoolEntry
    private val THORNS_CHANCE: DoubleEntry
    private val THORN_STICK_DAMAGE: DoubleEntry
    /**
     * ENCHANTED_THORNS_SECONDS is an IntEntry, while SACRIFICE_SECONDS in the same block is a
     * DoubleEntry. Time entries are not typed uniformly, so check each declaration before assuming
     * it holds fractions.
     */
    private val ENCHANTED_THORNS_LIMIT: IntEntry
    private val ENCHANTED_THORNS_SECONDS: IntEntry
    private val NATURE_PAIN_SPIRITS: IntEntry
    private val NATURE_PAIN_SHARE: IntEntry
    private val SIPHON_KILLS_VAMPIRES: BoolEntry
    private val DESICCATED_NPC_SPEED: IntEntry
    private val DESICCATED_NPC_DAMAGE: IntEntry
    private val NPC_CORNERED_FIGHT: BoolEntry
    private val WITCH_VAMPIRE_RESIST: DoubleEntry
    private val WITCH_REPELS_VAMPIRES: BoolEntry
    private val WITCH_REPEL_STRENGTH: DoubleEntry
    private val TEMPEST_SWAY: BoolEntry
    private val HOLLOW_EYES: BoolEntry
    private val DARK_SUMMON_SECONDS: IntEntry
    private val SACRIFICE_SECONDS: DoubleEntry
    private val SACRIFICE_HEALTH: DoubleEntry
    private val SACRIFICE_MAGIC: IntEntry
    /**
     * The four IMMORTAL_LINK entries mix IntEntry magic, health and days with a DoubleEntry
     * knockout.
     */
    private val IMMORTAL_LINK_MAGIC: IntEntry
    private val IMMORTAL_LINK_HEALTH: IntEntry
    private val IMMORTAL_LINK_DAYS: IntEntry
    private val IMMORTAL_LINK_KNOCKOUT: DoubleEntry
    private val PHOENIX_SENSE: IntEntry
    private val PHOENIX_BURN: DoubleEntry
    private val SILVER_DAGGER_WEREWOLF: IntEntry
    private val DAGGER_BIND_MAGIC: IntEntry
    private val DAGGER_BIND_SAFE_MAGIC: IntEntry
    private val DAGGER_BIND_SCAR: IntEntry
    /**
     * The OTHER_SIDE flag is followed by a limit in minutes and a return time in seconds. These
     * use different units even though they sit side by side.
     */
    private val OTHER_SIDE: BoolEntry
    private val OTHER_SIDE_LIMIT_MINUTES: IntEntry
    private val OTHER_SIDE_RETURN_SECONDS: IntEntry
    private val RESURRECT_HEALTH: IntEntry
    private val VEIL_SECONDS: IntEntry

    /**
     * The PACKS flag heads this block, followed by PACK_MAX as an IntEntry and PACK_BONUS as a
     * DoubleEntry.
     */
    private val PACKS: BoolEntry
    private val PACK_MAX: IntEntry
    private val PACK_BONUS: DoubleEntry
    /**
     * Most VERVAIN entries measured in minutes or seconds are DoubleEntry. VERVAIN_BURN,
     * VERVAIN_WEAKNESS, VERVAIN_SUN and VERVAIN_BITE_THIRST are IntEntry.
     */
    private val VERVAIN_CHANCE: DoubleEntry
    private val VERVAIN_GROW_MINUTES: DoubleEntry
    private val VERVAIN_BONEMEAL_MINUTES: DoubleEntry
    private val VERVAIN_HUMAN_MINUTES: DoubleEntry
    private val VERVAIN_STUN_SECONDS: DoubleEntry
    private val VERVAIN_BURN: IntEntry
    private val VERVAIN_NO_HEAL_SECONDS: DoubleEntry
    private val VERVAIN_VAMPIRE_MINUTES: DoubleEntry
    private val VERVAIN_WEAKNESS: IntEntry
    private val VERVAIN_SUN: IntEntry
    private val VERVAIN_BITE_THIRST: IntEntry
    /**
     * LOCKET_RADIUS comes first, followed by separate weakness and thirst entries for the near,
     * worn and held cases. Only the near and worn cases have a thirst entry.
     */
    private val LOCKET_RADIUS: IntEntry
    private val LOCKET_NEAR_WEAKNESS: IntEntry
    private val LOCKET_WORN_WEAKNESS: IntEntry
    private val LOCKET_HELD_WEAKNESS: IntEntry
    private val LOCKET_FEEDING: IntEntry
    private val LOCKET_NEAR_THIRST: IntEntry
    private val LOCKET_WORN_THIRST: IntEntry

    /**
     * WEREWOLF_MAX_LEVEL, WEREWOLF_XP_SCALE and WEREWOLF_XP_PER_TURN are all IntEntry.
     */
    private val WEREWOLF_MAX_LEVEL: IntEntry
    private val WEREWOLF_XP_SCALE: IntEntry
    private val WEREWOLF_XP_PER_TURN: IntEntry
    /**
     * TURN_SECONDS is followed by two tiers, mid and fast. Each tier pairs an IntEntry level with
     * a DoubleEntry seconds value.
     */
    private val TURN_SECONDS: DoubleEntry
    private val TURN_MID_LEVEL: IntEntry
    private val TURN_SECONDS_MID: DoubleEntry
    private val TURN_FAST_LEVEL: IntEntry
    private val TURN_SECONDS_FAST: DoubleEntry
    private val SCREAMS_BELOW_LEVEL: IntEntry
    private val TURN_BACK_SECONDS: DoubleEntry
    private val FULL_MOON_FORCED: BoolEntry
    private val FULL_MOON_ONLY: BoolEntry
    private val LUNAR_RING_AT_WILL: BoolEntry
    private val LUNAR_RING_PROTECTS: BoolEntry
    /**
     * WEREWOLF_MOB_MIN_LEVEL and WEREWOLF_MOB_MAX_LEVEL are declared as a pair of IntEntry.
     */
    private val WEREWOLF_MOB_MIN_LEVEL: IntEntry
    private val WEREWOLF_MOB_MAX_LEVEL: IntEntry
    private val WEREWOLF_MOB_CRAWL: BoolEntry
    private val WEREWOLF_PACK_HELP: BoolEntry
    private val WEREWOLF_PACK_HELP_RANGE: IntEntry
    private val WEREWOLF_MOB_CURSE: BoolEntry
    private val WEREWOLF_MOB_CURSE_CHANCE: IntEntry
    private val WEREWOLF_CURSE_KILL: BoolEntry
    private val SKELETON_HEADS_OFF: BoolEntry
    private val WITCHES_NO_WOLF: BoolEntry
    private val TRIBRIDS: BoolEntry
    private val ORIGINAL_TRIBRID_MAGIC: IntEntry
    private val FALSE_TRIBRIDS: BoolEntry
    /**
     * The BLOOD_MOON flag leads a run of entries with the same prefix. The storm and cloud entries
     * each have their own flag and an IntEntry range, and the bolt and sheet timings are
     * DoubleEntry seconds.
     */
    private val BLOOD_MOON: BoolEntry
    private val BLOOD_MOON_MINUTES: IntEntry
    private val BLOOD_MOON_MAGIC: IntEntry
    private val BLOOD_MOON_REGEN: IntEntry
    private val BLOOD_MOON_NIGHT: BoolEntry
    private val BLOOD_MOON_SUN_SAFE: BoolEntry
    private val BLOOD_MOON_STORM: BoolEntry
    private val BLOOD_MOON_STORM_RANGE: IntEntry
    private val BLOOD_MOON_STORM_HARM: BoolEntry
    private val BLOOD_MOON_BOLT_SECONDS: DoubleEntry
    private val BLOOD_MOON_CLOUDS: BoolEntry
    private val BLOOD_MOON_CLOUD_RANGE: IntEntry
    private val BLOOD_MOON_SHEET_SECONDS: DoubleEntry
    private val SELF_SIPHON: BoolEntry
    /**
     * The four WEREWOLF_MOB entries here are IntEntry: a human level, a bite-below value, a strong
     * level and a bite-below value for the strong case.
     */
    private val WEREWOLF_MOB_HUMAN_LEVEL: IntEntry
    private val WEREWOLF_MOB_BITE_BELOW: IntEntry
    private val WEREWOLF_MOB_BITE_STRONG_LEVEL: IntEntry
    private val WEREWOLF_MOB_BITE_BELOW_STRONG: IntEntry

    /**
     * The WOLF_AGEING flag and WOLF_MAX_AGE come first. Health, damage, armor and reach then each
     * appear as a base entry followed by a _MAX entry of the same DoubleEntry type.
     */
    private val WOLF_AGEING: BoolEntry
    private val WOLF_MAX_AGE: IntEntry
    private val WOLF_HEALTH: DoubleEntry
    private val WOLF_HEALTH_MAX: DoubleEntry
    private val WOLF_DAMAGE: DoubleEntry
    private val WOLF_DAMAGE_MAX: DoubleEntry
    private val WOLF_ARMOR: DoubleEntry
    private val WOLF_ARMOR_MAX: DoubleEntry
    private val WOLF_HUMAN_HEALTH_SHARE: IntEntry
    private val WOLF_FEED_RESISTANCE: DoubleEntry
    private val WOLF_REACH: DoubleEntry
    private val WOLF_REACH_MAX: DoubleEntry
    /**
     * WOLF_KNOCKBACK has a companion WOLF_KNOCKBACK_PER_LEVEL entry. WOLF_JUMP_PER_LEVEL and
     * WOLF_FALL_PER_LEVEL have no base entry next to them.
     */
    private val WOLF_KNOCKBACK: DoubleEntry
    private val WOLF_KNOCKBACK_PER_LEVEL: DoubleEntry
    /**
     * WOLF_SPEED and the two _SPEED_SHARE entries are IntEntry. The SHARE and PERCENT entries in
     * the later blocks are IntEntry as well.
     */
    private val WOLF_SPEED: IntEntry
    private val WOLF_SPEED_SHARE: IntEntry
    private val HUMAN_SPEED_SHARE: IntEntry
    private val WOLF_JUMP_PER_LEVEL: DoubleEntry
    private val WOLF_FALL_PER_LEVEL: DoubleEntry

    private val WOLF_SUPER_JUMP: BoolEntry
    private val WOLF_SUPER_JUMP_SHARE: IntEntry
    private val WOLF_SUPER_JUMP_COOLDOWN: DoubleEntry
    private val BIG_APPETITE: BoolEntry
    /**
     * The SUCKER_PUNCH blows and knockback entries are repeated with HUMAN in their names.
     * SUCKER_PUNCH_IN_HUMAN_FORM is a BoolEntry placed between the two sets.
     */
    private val SUCKER_PUNCH_BLOWS: DoubleEntry
    private val SUCKER_PUNCH_KNOCKBACK: DoubleEntry
    private val DAZED_SLOW: IntEntry
    private val DAZED_SECONDS: DoubleEntry
    private val SUCKER_PUNCH_COOLDOWN: DoubleEntry
    private val SUCKER_PUNCH_IN_HUMAN_FORM: BoolEntry
    private val SUCKER_PUNCH_HUMAN_BLOWS: DoubleEntry
    private val SUCKER_PUNCH_HUMAN_KNOCKBACK: DoubleEntry
    private val PARTIAL_TURN: BoolEntry
    private val PARTIAL_TURN_LEVEL: IntEntry
    private val PARTIAL_CLAWS_DAMAGE: DoubleEntry
    private val PARTIAL_FANGS: BoolEntry
    private val PARTIAL_BITE_SHARE: IntEntry
    /**
     * The BLEED entries pair a per-second value and a per-level value with a duration.
     * CLAWS_BLEED_SHARE is an IntEntry, while the other three are DoubleEntry.
     */
    private val BLEED_PER_SECOND: DoubleEntry
    private val BLEED_PER_LEVEL: DoubleEntry
    private val BLEED_SECONDS: DoubleEntry
    private val CLAWS_BLEED_SHARE: IntEntry
    private val BITE_DAMAGE: DoubleEntry
    private val BITE_DAMAGE_PER_LEVEL: DoubleEntry
    private val BITE_COOLDOWN: DoubleEntry
    private val HOWL_RANGE: IntEntry
    private val HOWL_RANGE_PER_LEVEL: DoubleEntry
    private val HOWL_SECONDS: DoubleEntry
    private val HOWL_COOLDOWN: DoubleEntry
    private val HOWL_IN_HUMAN_FORM: BoolEntry
    /**
     * The BITE block mixes BoolEntry switches, DoubleEntry durations and strengths, and IntEntry
     * percentages. NPC_BITE_SECONDS is included here as a separate timing.
     */
    private val BITE_KILLS_VAMPIRES: BoolEntry
    private val BITE_MINUTES: DoubleEntry
    private val BITE_WEAKNESS: IntEntry
    private val BITE_STRENGTH: DoubleEntry
    private val BITE_STRENGTH_PER_LEVEL: DoubleEntry
    private val BITE_HEALTH_PERCENT: IntEntry
    private val BITE_RESISTANCE_PERCENT: IntEntry
    private val BITE_HALLUCINATIONS: BoolEntry
    private val BITE_DISGUISES: BoolEntry
    private val BITE_DISGUISE_SECONDS: DoubleEntry
    private val BITE_AGAIN_PERCENT: IntEntry
    private val NPC_BITE_SECONDS: DoubleEntry
    private val BITE_ORIGINALS_IMMUNE: BoolEntry
    private val BITE_ORIGINAL_BLOOD_CURES: BoolEntry
    /**
     * The SNIFF range and trail entries come in WOLF and HUMAN variants, with SNIFF_IN_HUMAN_FORM
     * as a BoolEntry between them.
     */
    private val SNIFF_SECONDS: DoubleEntry
    private val SNIFF_COOLDOWN: DoubleEntry
    private val SNIFF_RANGE_WOLF: IntEntry
    private val SNIFF_TRAIL_WOLF: IntEntry
    private val SNIFF_IN_HUMAN_FORM: BoolEntry
    private val SNIFF_RANGE_HUMAN: IntEntry
    private val SNIFF_TRAIL_HUMAN: IntEntry
    /**
     * These FRENZY-prefixed entries are separate from the FRENZY flag and its heart, damage and
     * speed entries, which are declared further down in the same block.
     */
    private val FRENZY_BELOW_LEVEL: IntEntry
    private val FRENZY_SECONDS: DoubleEntry
    private val FRENZY_MINUTES: DoubleEntry
    private val FRENZY_ON_HIT: IntEntry
    private val FRENZY_SKELETON: IntEntry
    private val SKELETONS_FLEE_WOLVES: BoolEntry
    private val WOLF_COMPULSION_IMMUNE: BoolEntry
    /**
     * SLASHING_STORM and LEAP each have a flag followed by blows, an IntEntry bleed, timing
     * entries and a cooldown. LEAP also has distance, a distance maximum and knockback entries.
     */
    private val SLASHING_STORM: BoolEntry
    private val SLASHING_STORM_BLOWS: DoubleEntry
    private val SLASHING_STORM_BLEED: IntEntry
    private val SLASHING_STORM_SECONDS: DoubleEntry
    private val SLASHING_STORM_COOLDOWN: DoubleEntry
    private val LEAP: BoolEntry
    private val LEAP_BLOWS: DoubleEntry
    private val LEAP_BLEED: IntEntry
    private val LEAP_DISTANCE: DoubleEntry
    private val LEAP_DISTANCE_MAX: DoubleEntry
    private val LEAP_KNOCKBACK: DoubleEntry
    private val LEAP_COOLDOWN: DoubleEntry
    private val BLEED_MAX_STACKS: IntEntry
    private val BLEED_THIRST: DoubleEntry
    /**
     * The FRENZY BoolEntry appears after FRENZY_BELOW_LEVEL and the related frenzy entries above
     * it. The FRENZY_HEARTS and FRENZY_HEARTS_MAX pair repeat the base/_MAX pattern.
     */
    private val FRENZY: BoolEntry
    private val FRENZY_HEARTS: DoubleEntry
    private val FRENZY_HEARTS_MAX: DoubleEntry
    private val FRENZY_DAMAGE: IntEntry
    private val FRENZY_SPEED: IntEntry
    private val FRENZY_IN_HUMAN_FORM: BoolEntry
    private val ARROW_DODGE_LEVEL: IntEntry

    /**
     * The HYBRID and ORIGINAL_HYBRID entries run in parallel for speed and damage. ORIGINAL_HYBRID
     * also has health, blood-cure and bottle entries that the plain hybrid set lacks.
     */
    private val HYBRIDS: BoolEntry
    private val HYBRID_FULL_MOON_FORCED: BoolEntry
    private val HYBRID_VENOM_IMMUNE: BoolEntry
    private val HYBRID_SPEED: IntEntry
    private val HYBRID_HUMAN_SPEED: IntEntry
    private val HYBRID_HUMAN_DAMAGE: IntEntry
    private val ORIGINAL_HYBRID_SPEED: IntEntry
    private val ORIGINAL_HYBRID_DAMAGE: IntEntry
    private val ORIGINAL_HYBRID_HEALTH: DoubleEntry
    private val ORIGINAL_HYBRID_BLOOD_CURES: BoolEntry
    private val ORIGINAL_HYBRID_BOTTLES: BoolEntry
    private val HYBRID_CLAWS_DAMAGE: DoubleEntry
    private val HYBRID_BITE_SHARE: IntEntry

    /**
     * Each AbilityConfig carries three entries at once, so one declaration here stands for a
     * level, a cooldown and a cost.
     */
    private val ABILITY_BLAST: AbilityConfig
    private val ABILITY_MEMORY: AbilityConfig
    private val ABILITY_OVERLOAD: AbilityConfig
    private val ABILITY_DIMENSION: AbilityConfig
    /**
     * The STONE_GAZE flag is declared between the ability configs, just before ABILITY_STONE. The
     * gaze and stone entries after it use the same STONE prefix.
     */
    private val STONE_GAZE: BoolEntry
    private val ABILITY_STONE: AbilityConfig
    private val STONE_GAZE_SECONDS: DoubleEntry
    private val STONE_GAZE_MAGIC_SHARE: IntEntry
    private val STONE_BY_LEVEL: BoolEntry
    private val STONE_FLOOR: IntEntry
    private val STONE_LIFT_SHARE: IntEntry
    /**
     * BLAST_DAMAGE and BLAST_STAGGER are standalone DoubleEntry values outside ABILITY_BLAST's
     * AbilityConfig.
     */
    private val BLAST_DAMAGE: DoubleEntry
    private val BLAST_STAGGER: DoubleEntry
    /**
     * The PSYCHIC_OVERHEAR flag is paired with an IntEntry range.
     */
    private val PSYCHIC_OVERHEAR: BoolEntry
    private val PSYCHIC_OVERHEAR_RANGE: IntEntry

    // Level, cooldown and cost entries of one ability.
    class AbilityConfig(
        val level: IntEntry,
        val cooldown: DoubleEntry,
        val cost: IntEntry,
    )
}
