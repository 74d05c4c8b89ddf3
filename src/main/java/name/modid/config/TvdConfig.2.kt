/*
 * Holds the mod's tunable settings in one singleton of typed entries: integer, double and boolean
 * entries, three string-keyed maps of integer entries, and AbilityConfig bundles that group an
 * ability's level, cooldown and cost. Every field is a private val, so each reference is set once
 * while the object initializes, and only code inside TvdConfig can read it. Kotlin initializes an
 * object on first access, so every entry is in place before any member is used. Settings for one
 * feature sit together under a shared name prefix, usually a BoolEntry toggle followed by the
 * numbers it governs.
 */
package name.modid.config

object TvdConfig {
    /** Level, cooldown and cost entries for one ability. */
    class AbilityConfig(val level: IntEntry, val cooldown: DoubleEntry, val cost: IntEntry)

    /**
     * Unlock levels, cooldowns and costs for pain, push and neck snap are kept as loose fields
     * here, whereas heal, teleport and later abilities hold the same three values in an
     * AbilityConfig.
     */
    private val WITCH_PUSH_LEVEL: IntEntry
    private val WITCH_NECK_SNAP_LEVEL: IntEntry
    private val WITCH_PAIN_COOLDOWN: DoubleEntry
    private val WITCH_PUSH_COOLDOWN: DoubleEntry
    private val WITCH_NECK_SNAP_COOLDOWN: DoubleEntry
    private val WITCH_PAIN_COST: IntEntry
    private val WITCH_PUSH_COST: IntEntry
    private val WITCH_NECK_SNAP_COST: IntEntry
    private val HOLLOW_SNAPS_ANYONE: BoolEntry
    private val WITCH_PAIN_SECONDS: DoubleEntry
    /**
     * The percent is a whole-number IntEntry, while the duration is a DoubleEntry, so fractional
     * seconds are allowed but fractional percents are not.
     */
    private val BRAIN_DAMAGE: BoolEntry
    private val BRAIN_DAMAGE_PERCENT: IntEntry
    private val BRAIN_DAMAGE_SECONDS: DoubleEntry
    /**
     * Pain's duration and damage each pair a base DoubleEntry with a _PER_LEVEL DoubleEntry. Push
     * instead pairs a DoubleEntry strength with an IntEntry per-level value, so arithmetic that
     * mixes them needs a conversion.
     */
    private val WITCH_PAIN_SECONDS_PER_LEVEL: DoubleEntry
    private val WITCH_PAIN_DAMAGE: DoubleEntry
    private val WITCH_PAIN_DAMAGE_PER_LEVEL: DoubleEntry
    private val WITCH_PUSH_STRENGTH: DoubleEntry
    private val WITCH_PUSH_PER_LEVEL: IntEntry
    private val WITCH_PUSH_TRAIT: IntEntry
    private val WITCH_NECK_SNAP_DAMAGE: DoubleEntry
    private val WITCH_NECK_SNAP_GAP: IntEntry
    /**
     * WITCH_SPELL_COOLDOWN is an IntEntry, while the per-ability cooldowns above are DoubleEntry,
     * so this one holds only whole numbers.
     */
    private val WITCH_SPELL_COST: IntEntry
    private val WITCH_SPELL_COOLDOWN: IntEntry
    private val WITCH_CHAT_CASTING: BoolEntry
    private val WITCH_SPOKEN_SECONDS: IntEntry
    private val WITCH_WIND_UP: IntEntry
    private val WITCH_CAST_SLOW: IntEntry
    private val WITCH_FIZZLE_COOLDOWN: DoubleEntry
    private val WITCH_SAY_WORDS: BoolEntry
    private val WITCH_WORDS_RANGE: IntEntry
    private val WITCH_SILENCE_MUTES: BoolEntry
    private val WITCH_OVEREXERT: BoolEntry
    private val WITCH_OVEREXERT_HEALTH: DoubleEntry
    private val WITCH_NOSEBLEEDS: BoolEntry
    private val WITCH_CURE_PLAYERS: BoolEntry
    private val WITCH_TURN_PLAYERS: BoolEntry
    /**
     * Each structure type pairs a BoolEntry with an IntEntry spacing. Huts, towers and, further
     * down, phoenix rings all follow this toggle-plus-spacing pattern.
     */
    private val WITCH_HUTS: BoolEntry
    private val WITCH_HUT_SPACING: IntEntry
    private val WITCH_TOWERS: BoolEntry
    private val WITCH_TOWER_SPACING: IntEntry
    private val WITCH_BOSSES: BoolEntry
    private val WITCH_BOSS_LEVEL: IntEntry
    private val WITCH_BOSS_HEALTH: IntEntry
    private val WITCH_BOSS_DAMAGE: IntEntry
    private val WITCH_BOSS_BAR: BoolEntry
    private val WITCH_BOSS_FASTER: IntEntry
    /**
     * Both chance entries are IntEntry, so any probability they express is a whole number that
     * readers must scale themselves.
     */
    private val ESSENCE_DROPS: BoolEntry
    private val ESSENCE_WHITE_CHANCE: IntEntry
    private val ESSENCE_RED_CHANCE: IntEntry
    private val ESSENCE_LINE: IntEntry
    private val ESSENCE_SECONDS: DoubleEntry
    private val PHOENIX_RINGS: BoolEntry
    private val PHOENIX_RING_SPACING: IntEntry
    private val PHOENIX_GUARD_LEVEL: IntEntry
    private val PHOENIX_KEEPER_LEVEL: IntEntry
    private val PHOENIX_WARD_RADIUS: DoubleEntry
    private val PHOENIX_SOULLESS_CUT: IntEntry
    private val FORBIDDEN_PAGE_PEDESTAL_HEALTH: IntEntry
    private val FORBIDDEN_PAGE_PEDESTAL_ARMOR: IntEntry
    private val POSSESS_WORN_BELOW: IntEntry
    private val POSSESS_WORN_LEAST: IntEntry
    /**
     * WITCH_TRAITS is a separate toggle from the three _OPEN flags that follow, and each of those
     * flags is an independent boolean.
     */
    private val WITCH_TRAITS: BoolEntry
    private val WITCH_ANCESTRAL_OPEN: BoolEntry
    private val WITCH_EXPRESSION_OPEN: BoolEntry
    private val WITCH_DARK_OPEN: BoolEntry
    /**
     * The trait maps are read-only Map views keyed by string. Calling get with a key that has no
     * entry returns null, so a caller that looks up a trait name must handle that case.
     */
    private val TRAIT_WEIGHT: Map<String, IntEntry>
    private val TRAIT_MAGIC: Map<String, IntEntry>
    private val PRODIGY_REROLL_LUCK: IntEntry
    private val GIFTED_REROLL_LUCK: IntEntry
    /**
     * TRAIT_COOLDOWN uses string keys like TRAIT_WEIGHT and TRAIT_MAGIC, but nothing in the types
     * ties their key sets together. A trait present in one map can therefore be absent from
     * another.
     */
    private val TRAIT_COOLDOWN: Map<String, IntEntry>
    private val HOLLOW_REGEN: IntEntry
    private val HOLLOW_SPELL_DISCOUNT: IntEntry
    private val PSYCHIC_DISCOUNT: IntEntry
    private val PSYCHIC_POWER: IntEntry
    private val CONNECTIONS_MAX: IntEntry
    private val ELDER_HEAL: IntEntry
    private val ELDER_SLEEP: IntEntry
    private val ELDER_REGEN: DoubleEntry
    /**
     * Each Kenning action has its own cost, and every action except speak also has its own
     * seconds. Target range and the defend toggle with its seconds and range apply to the group as
     * a whole.
     */
    private val KENNING_SEE_COST: IntEntry
    private val KENNING_SEE_SECONDS: IntEntry
    private val KENNING_CONTROL_COST: IntEntry
    private val KENNING_CONTROL_SECONDS: IntEntry
    private val KENNING_SPEAK_COST: IntEntry
    private val KENNING_ATTACK_COST: IntEntry
    private val KENNING_ATTACK_SECONDS: IntEntry
    private val KENNING_TARGET_RANGE: IntEntry
    private val KENNING_DEFEND: BoolEntry
    private val KENNING_DEFEND_SECONDS: IntEntry
    private val KENNING_DEFEND_RANGE: IntEntry
    private val BINDING_SECONDS: DoubleEntry
    private val BINDING_WITCH: IntEntry
    private val DEVOUR_SECONDS: DoubleEntry
    /**
     * Wave and rupture each hold a radius, a base damage and a per-level damage as DoubleEntry.
     * Rupture adds RUPTURE_DELAY_TICKS, the only entry whose name counts ticks rather than
     * seconds.
     */
    private val WAVE_RADIUS: DoubleEntry
    private val WAVE_DAMAGE: DoubleEntry
    private val WAVE_DAMAGE_PER_LEVEL: DoubleEntry
    private val RUPTURE_RADIUS: DoubleEntry
    private val RUPTURE_DAMAGE: DoubleEntry
    private val RUPTURE_DAMAGE_PER_LEVEL: DoubleEntry
    private val RUPTURE_DELAY_TICKS: IntEntry
    /**
     * Tempest settings are spread out: TEMPEST_SLOW and TEMPEST_SLOW_RADIUS are declared much
     * further down, so search by prefix to find all of them.
     */
    private val TEMPEST_SECONDS: IntEntry
    private val TEMPEST_REGEN: IntEntry
    private val TEMPEST_POWER: IntEntry
    private val TEMPEST_LIGHTNING: IntEntry
    private val COLLAPSE_RADIUS: IntEntry
    private val CORRUPTED_RADIUS: IntEntry
    private val CORRUPTED_REGEN: IntEntry
    private val CORRUPTED_SECONDS: IntEntry
    private val CORRUPTED_COOLDOWN: IntEntry
    private val HOLLOW_LEAK_RANGE: IntEntry
    /**
     * SIPHON_RATE and SIPHON_BLOOD_RATE are doubles, while the blood and health magic amounts are
     * IntEntry. SCROLL_OF_HERITAGE sits between them without sharing their prefix.
     */
    private val SIPHON_SECONDS: DoubleEntry
    private val SIPHON_RATE: DoubleEntry
    private val SIPHON_HURT: DoubleEntry
    private val SCROLL_OF_HERITAGE: BoolEntry
    private val SIPHON_BLOOD_RATE: DoubleEntry
    private val SIPHON_BLOOD_MAGIC: IntEntry
    private val SIPHON_HEALTH_MAGIC: IntEntry
    private val SENSE_RANGE: IntEntry
    private val SENSE_SECONDS: IntEntry

    /**
     * ABILITY_HEAL bundles level, cooldown and cost, and the amount and per-level growth sit
     * beside it as separate DoubleEntry fields. Teleport follows the same shape.
     */
    private val ABILITY_HEAL: AbilityConfig
    private val WITCH_HEAL_AMOUNT: DoubleEntry
    private val WITCH_HEAL_PER_LEVEL: DoubleEntry
    private val ABILITY_TELEPORT: AbilityConfig
    private val WITCH_TELEPORT_RANGE: DoubleEntry
    private val WITCH_TELEPORT_RANGE_PER_LEVEL: DoubleEntry
    private val ABILITY_TELEKINESIS: AbilityConfig
    private val TELEKINESIS_SECONDS: DoubleEntry
    private val TELEKINESIS_REACH: IntEntry
    private val TELEKINESIS_BODIES: BoolEntry
    private val TELEKINESIS_GLIDE: BoolEntry
    private val TELEKINESIS_GLIDE_COST: IntEntry
    private val TELEKINESIS_GLIDE_PITCH: IntEntry
    private val TELEKINESIS_GLIDE_SAFE_FALL: IntEntry
    private val TELEKINESIS_THROW: DoubleEntry
    /**
     * After its toggle, advanced telekinesis has only whole-number settings, except
     * ADV_TELEKINESIS_RESTRAIN, which is a DoubleEntry.
     */
    private val ADVANCED_TELEKINESIS: BoolEntry
    private val ADV_TELEKINESIS_HOLD: IntEntry
    private val ADV_TELEKINESIS_SPEED: IntEntry
    private val ADV_TELEKINESIS_SLAM: IntEntry
    private val ADV_TELEKINESIS_RANGE: IntEntry
    private val ADV_TELEKINESIS_CROWD: IntEntry
    private val ADV_TELEKINESIS_MOST: IntEntry
    private val ADV_TELEKINESIS_RESTRAIN: DoubleEntry
    /**
     * Water body, pain water, pyrokinesis, heal water and hollow fire each start with a BoolEntry
     * toggle followed by their numeric settings.
     */
    private val TELEKINESIS_WATER: BoolEntry
    private val WATER_BODY_SIZE: IntEntry
    private val WATER_BODY_RANGE: IntEntry
    private val PAIN_WATER: BoolEntry
    private val PAIN_WATER_LEVEL: IntEntry
    private val PAIN_WATER_DAMAGE: DoubleEntry
    private val PYROKINESIS: BoolEntry
    private val PYROKINESIS_KNOCKBACK: IntEntry
    private val PYROKINESIS_DAMAGE: DoubleEntry
    private val PYROKINESIS_BURN: IntEntry
    private val HEAL_WATER: BoolEntry
    private val HEAL_WATER_BONUS: IntEntry
    private val HEAL_WATER_MAGIC: IntEntry
    private val HOLLOW_FIRE: BoolEntry
    private val HOLLOW_FIRE_DAMAGE: DoubleEntry
    private val HOLLOW_FIRE_LENGTH: IntEntry
    private val HOLLOW_FIRE_SECONDS: DoubleEntry
    private val HYDROKINESIS: BoolEntry
    private val TEMPEST_SLOW: IntEntry
    private val ITEM_CONNECTION: BoolEntry
    private val CURE_PLACEABLE: BoolEntry
    private val GUIDEBOOK: BoolEntry
    private val ITEM_CONNECTION_COMMON: IntEntry
    private val ITEM_CONNECTION_UNCOMMON: IntEntry
    private val ITEM_CONNECTION_RARE: IntEntry
    private val ITEM_CONNECTION_EPIC: IntEntry
    private val ITEM_CONNECTION_ARMOR: IntEntry
    private val MIND_MANIPULATION: BoolEntry
    private val MIND_MANIPULATION_COST: IntEntry
    private val MIND_MANIPULATION_COOLDOWN: DoubleEntry
    /**
     * Dead-hollow possession keeps separate DEAD_POSSESS_LIMIT and DEAD_POSSESS_PLAYER_LIMIT
     * values. DEAD_POSSESS_DAMAGE is declared later, after the ice settings.
     */
    private val DEAD_HOLLOW_ILLUSIONS: BoolEntry
    private val DEAD_ILLUSION_COOLDOWN: IntEntry
    private val DEAD_HOLLOW_POSSESS: BoolEntry
    private val DEAD_POSSESS_LIMIT: IntEntry
    private val DEAD_POSSESS_MAGIC: IntEntry
    private val DEAD_POSSESS_PLAYER_LIMIT: IntEntry
    private val HOLLOW_ORB: BoolEntry
    private val HOLLOW_TRUE_DEATH: BoolEntry
    private val BODY_BURN_SECONDS: IntEntry
    private val BONE_RITUAL_MAGIC: IntEntry
    private val BONE_RITUAL_SECONDS: DoubleEntry
    private val BONE_RITUAL_RANGE: IntEntry
    /**
     * Witch aging pairs per-day DoubleEntry rates with caps, but the magic cap is an IntEntry and
     * the health cap a DoubleEntry. The hollow per-day rate is an IntEntry.
     */
    private val WITCH_AGING: BoolEntry
    private val WITCH_AGE_MAGIC_PER_DAY: DoubleEntry
    private val WITCH_AGE_MAGIC_MAX: IntEntry
    private val WITCH_AGE_HEALTH_PER_DAY: DoubleEntry
    private val WITCH_AGE_HEALTH_MAX: DoubleEntry
    private val HOLLOW_AGE_MAGIC_PER_DAY: IntEntry
    private val HOLLOW_MAGIC_CAP: IntEntry
    private val BLOOD_BLADE_HITS: IntEntry
    /**
     * EARTHQUAKE_FALL is an IntEntry and EARTHQUAKE_FALL_HEIGHT a DoubleEntry, so the two fall
     * settings are read with different types.
     */
    private val EARTHQUAKE: BoolEntry
    private val EARTHQUAKE_RADIUS: IntEntry
    private val EARTHQUAKE_SECONDS: DoubleEntry
    private val EARTHQUAKE_SLOW: IntEntry
    private val EARTHQUAKE_FALL: IntEntry
    private val EARTHQUAKE_FALL_HEIGHT: DoubleEntry
    /**
     * Most water and ice perks here pair a BoolEntry with an IntEntry level. WITCH_BREATH_BUBBLE,
     * WITCH_ICE_HOLDS and WITCH_SNUFF are toggles with no level of their own.
     */
    private val WITCH_BREATH: BoolEntry
    private val WITCH_BREATH_LEVEL: IntEntry
    private val WITCH_BREATH_BUBBLE: BoolEntry
    private val WITCH_WATER_VISION: BoolEntry
    private val WITCH_WATER_VISION_LEVEL: IntEntry
    private val WITCH_WATER_PROPULSION: BoolEntry
    private val WITCH_WATER_PROPULSION_LEVEL: IntEntry
    private val WITCH_WATER_PROPULSION_BOOST: IntEntry
    private val WITCH_ICE_HOLDS: BoolEntry
    private val WITCH_FROST_WALK: BoolEntry
    private val WITCH_FROST_LEVEL: IntEntry
    private val WITCH_SNUFF: BoolEntry
    private val WITCH_ICE_MELT: BoolEntry
    private val WITCH_ICE_MELT_MAX: IntEntry
    private val WITCH_ICE_LANDING: BoolEntry
    private val WITCH_ICE_LANDING_LEVEL: IntEntry
    private val DEAD_POSSESS_DAMAGE: IntEntry
    private val RESURRECT_PULL: BoolEntry
    private val RESURRECT_PULL_RANGE: DoubleEntry
    private val GHOST_PUSH_PROTECT: IntEntry
    private val SLUMBER_IMMORTAL_ONLY: BoolEntry
    private val HOLLOW_TELEKINESIS_FREE: BoolEntry
    private val MAGIC_BEEF: BoolEntry
    private val MAGIC_BEEF_COST: IntEntry
    private val MAGIC_BEEF_MAX: IntEntry
    private val WAVE_ILLUSION: BoolEntry
    private val WAVE_ILLUSION_SECONDS: DoubleEntry
    private val HOLLOW_ILLUSION_LENGTH: IntEntry
    private val HOLLOW_BOUNDARY_LENGTH: IntEntry
    private val HOLLOW_SPELL_RESIST: IntEntry
    private val HOLLOW_NO_FREEZE: BoolEntry
    private val DARK_POISON: BoolEntry
    private val DARK_POISON_RANGE: IntEntry
    private val DARK_POISON_SECONDS: IntEntry
    private val DARK_POISON_SHARE: IntEntry
    private val DARK_POISON_CLEAR_RANGE: IntEntry
    private val DARK_POISON_CLEAR_SECONDS: IntEntry
    private val CONNECTION_TELEPORT: BoolEntry
    private val CONNECTION_TELEPORT_COST: IntEntry
    private val TEMPEST_SLOW_RADIUS: IntEntry
    private val HYDRO_BOOST: IntEntry
    private val TELEKINESIS_SLAM: DoubleEntry
    private val TELEKINESIS_SLAM_PER_LEVEL: DoubleEntry
    /**
     * These bundles hold only level, cooldown and cost. Each ability's other numbers are the
     * separate fields with the matching prefix higher up, such as KENNING_ or SIPHON_.
     */
    private val ABILITY_KENNING: AbilityConfig
    private val ABILITY_BINDING: AbilityConfig
    private val ABILITY_SIPHON: AbilityConfig
    private val ABILITY_DEVOUR: AbilityConfig
    private val ABILITY_WAVE: AbilityConfig
    private val ABILITY_RUPTURE: AbilityConfig
    private val ABILITY_TEMPEST: AbilityConfig
    private val ABILITY_COLLAPSE: AbilityConfig
    private val ABILITY_SENSE: AbilityConfig
    private val CHANNEL_SHARE: IntEntry
    private val CHANNEL_BLOOD: IntEntry
    private val CHANNEL_MOON: IntEntry
    private val CHANNEL_STORM: IntEntry
    /**
     * POSSESS_TIME_BY_STRENGTH is a toggle declared beside a fixed POSSESS_TIME_FLOOR, and both
     * entries exist however the toggle is set.
     */
    private val POSSESSION: BoolEntry
    private val POSSESS_TIME_BY_STRENGTH: BoolEntry
    private val POSSESS_TIME_FLOOR: IntEntry
    private val POSSESS_ASTRAL_LIMIT: IntEntry
    private val POSSESS_SPELL_LIMIT: IntEntry
    private val DARK_POSSESS_SECONDS: IntEntry
    private val DARK_POSSESS_WITCH: IntEntry
    private val ASTRAL_SIGHT: IntEntry
    private val ASTRAL_COOLDOWN: IntEntry
    private val EYE_PICKER: BoolEntry
    /**
     * GHOST_PUSH_COST shares its prefix with GHOST_PUSH_PROTECT, which is declared earlier among
     * the hollow settings.
     */
    private val AUTO_HEAL_LEVEL: IntEntry
    private val AUTO_HEAL_HEALTH: IntEntry
    private val GHOST_PUSH_COST: IntEntry

}
