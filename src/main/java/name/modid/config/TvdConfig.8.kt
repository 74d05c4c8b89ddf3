/*
 * Declares one singleton of typed config entries, each bound to a JSON file under tvd/ and a key
 * in that file, built through the int, dbl and bool helpers with a default and, for numbers, two
 * bounds. As a Kotlin object it is initialised on first access, so every entry is created once and
 * shared by all callers. Several groups write keys into the same file, so key strings must stay
 * unique per file. The getters at the end return the entry objects themselves rather than
 * primitive values.
 */
package name.modid.config

/*
 * Config entries for the telekinesis, water, fire, item connection, mind and witch aging
 * settings, plus read-only accessors for the tuning entries declared elsewhere in this object.
 */
object TvdConfig {

    // --- Telekinesis --------------------------------------------------------
    val TELEKINESIS_GLIDE_PITCH = int("tvd/telekinesis.json", "glideMaxPitch", 70, 0, 90)
    /**
     * Every int and dbl call passes the default before its two bounds, and in this object each
     * default lies inside them, for example 3 within 0 to 100 here; keep that true when changing a
     * default.
     */
    val TELEKINESIS_GLIDE_SAFE_FALL = int("tvd/telekinesis.json", "glideSafeFall", 3, 0, 100)
    /**
     * Its lower bound is 0.5 rather than zero, so unlike most neighbouring entries its range
     * excludes zero.
     */
    val TELEKINESIS_THROW = dbl("tvd/telekinesis.json", "throwVelocity", 2.0, 0.5, 8.0)
    val ADVANCED_TELEKINESIS = bool("tvd/telekinesis.json", "advancedTelekinesis", true)
    /**
     * The advanced. prefix is part of the key string passed to int; these keys live in the same
     * telekinesis file as the flat keys.
     */
    val ADV_TELEKINESIS_HOLD = int("tvd/telekinesis.json", "advanced.holdMagicPerSecond", 4, 0, 64)
    /**
     * The speed and point-range entries start their ranges at 4, while the advanced cost entries
     * around them start at 0.
     */
    val ADV_TELEKINESIS_SPEED = int("tvd/telekinesis.json", "advanced.holdSpeedMax", 18, 4, 60)
    val ADV_TELEKINESIS_SLAM = int("tvd/telekinesis.json", "advanced.slamCost", 20, 0, 200)
    val ADV_TELEKINESIS_RANGE = int("tvd/telekinesis.json", "advanced.pointRange", 22, 4, 64)
    val ADV_TELEKINESIS_CROWD = int("tvd/telekinesis.json", "advanced.crowdCost", 45, 0, 500)
    val ADV_TELEKINESIS_MOST = int("tvd/telekinesis.json", "advanced.mostCost", 45, 0, 500)
    /**
     * Unlike the other advanced costs, which are int entries, this one is a dbl, so its 8.0
     * default goes through the double entry type.
     */
    val ADV_TELEKINESIS_RESTRAIN = dbl("tvd/telekinesis.json", "advanced.restrainCost", 8.0, 0.0, 100.0)
    val TELEKINESIS_WATER = bool("tvd/telekinesis.json", "waterManipulation", true)
    /**
     * The water body keys share the telekinesis file. The radius is bounded 2 to 6 and the range 3
     * to 32, and with defaults the range (8) is more than twice the radius (3).
     */
    val WATER_BODY_SIZE = int("tvd/telekinesis.json", "waterBodyRadius", 3, 2, 6)
    val WATER_BODY_RANGE = int("tvd/telekinesis.json", "waterBodyRange", 8, 3, 32)
    val PAIN_WATER = bool("tvd/telekinesis.json", "painWater", true)
    val PAIN_WATER_LEVEL = int("tvd/telekinesis.json", "painWaterLevel", 1, 0, 3)
    val PAIN_WATER_DAMAGE = dbl("tvd/telekinesis.json", "painWaterDamage", 2.0, 0.0, 20.0)
    val PYROKINESIS = bool("tvd/telekinesis.json", "pyrokinesis", true)
    val PYROKINESIS_KNOCKBACK = int("tvd/telekinesis.json", "pyroKnockbackCostPerLevel", 6, 0, 100)
    val PYROKINESIS_DAMAGE = dbl("tvd/telekinesis.json", "pyroDamage", 4.0, 0.0, 30.0)
    val PYROKINESIS_BURN = int("tvd/telekinesis.json", "pyroBurnSeconds", 3, 0, 30)
    val HEAL_WATER = bool("tvd/telekinesis.json", "healWater", true)
    val HEAL_WATER_BONUS = int("tvd/telekinesis.json", "healWaterRegenBonus", 2, 0, 10)
    val HEAL_WATER_MAGIC = int("tvd/telekinesis.json", "healWaterMagicPerRegen", 2, 0, 64)
    val HOLLOW_FIRE = bool("tvd/telekinesis.json", "hollowFire", true)
    val HOLLOW_FIRE_DAMAGE = dbl("tvd/telekinesis.json", "hollowFireDamage", 4.0, 0.0, 30.0)
    val HOLLOW_FIRE_LENGTH = int("tvd/telekinesis.json", "hollowFireLength", 6, 2, 16)
    /**
     * The burn duration above is an int with an integer bound, but this duration is a dbl, so the
     * two take different entry types even though both keys name seconds.
     */
    val HOLLOW_FIRE_SECONDS = dbl("tvd/telekinesis.json", "hollowFireSeconds", 2.0, 0.0, 20.0)
    val HYDROKINESIS = bool("tvd/telekinesis.json", "hydrokinesis", true)
    val TEMPEST_SLOW = int("tvd/telekinesis.json", "tempestSlowness", 3, 0, 10)

    // --- Item Connection ----------------------------------------------------
    val ITEM_CONNECTION = bool("tvd/item_connection.json", "itemConnection", true)
    /**
     * This is the only boolean in this object that defaults to false.
     */
    val CURE_PLACEABLE = bool("tvd/item_connection.json", "cureItemPlaceable", false)
    val GUIDEBOOK = bool("tvd/item_connection.json", "witchGuidebook", true)
    /**
     * The tier costs rise with defaults 25, 60, 120 and 250. All four, plus the armor cost, share
     * the 0 to 1000 bounds, so the epic default is a quarter of the upper bound.
     */
    val ITEM_CONNECTION_COMMON = int("tvd/item_connection.json", "commonConnectionCost", 25, 0, 1000)
    val ITEM_CONNECTION_UNCOMMON = int("tvd/item_connection.json", "uncommonConnectionCost", 60, 0, 1000)
    val ITEM_CONNECTION_RARE = int("tvd/item_connection.json", "rareConnectionCost", 120, 0, 1000)
    val ITEM_CONNECTION_EPIC = int("tvd/item_connection.json", "epicConnectionCost", 250, 0, 1000)
    /**
     * The armor trinket default (80) falls between the uncommon and rare defaults but is its own
     * key, outside the tier sequence.
     */
    val ITEM_CONNECTION_ARMOR = int("tvd/item_connection.json", "armorTrinketCost", 80, 0, 1000)

    // --- Mind Manipulation --------------------------------------------------
    val MIND_MANIPULATION = bool("tvd/mind.json", "mindManipulation", true)
    val MIND_MANIPULATION_COST = int("tvd/mind.json", "mindManipulationCost", 350, 0, 5000)
    /**
     * This cooldown is a dbl bounded 0.0 to 600.0, so it can be set to zero.
     */
    val MIND_MANIPULATION_COOLDOWN = dbl("tvd/mind.json", "mindManipulationCooldown", 60.0, 0.0, 600.0)
    val DEAD_HOLLOW_ILLUSIONS = bool("tvd/mind.json", "deadHollowIllusions", true)
    /**
     * Unlike the cooldown above, this is an int with no unit in its key, and its lower bound is 60
     * rather than zero, with default 420 and upper bound 3600.
     */
    val DEAD_ILLUSION_COOLDOWN = int("tvd/mind.json", "deadIllusionCooldown", 420, 60, 3600)
    val DEAD_HOLLOW_POSSESS = bool("tvd/mind.json", "deadHollowPossess", true)
    /**
     * The victim limit starts at 1 while the player limit below starts at 0, so only the player
     * limit can be configured to zero.
     */
    val DEAD_POSSESS_LIMIT = int("tvd/mind.json", "deadPossessLimit", 3, 1, 10)
    val DEAD_POSSESS_MAGIC = int("tvd/mind.json", "deadPossessMagicPerVictim", 60, 0, 1000)
    val DEAD_POSSESS_PLAYER_LIMIT = int("tvd/mind.json", "deadPossessPlayerLimit", 1, 0, 10)
    val HOLLOW_ORB = bool("tvd/mind.json", "hollowOrbExtraction", true)
    val HOLLOW_TRUE_DEATH = bool("tvd/mind.json", "hollowPermanentDeath", true)
    /**
     * Its lower bound of 1 keeps this burn time above zero, unlike pyroBurnSeconds, whose range
     * starts at 0.
     */
    val BODY_BURN_SECONDS = int("tvd/mind.json", "bodyBurnSeconds", 3, 1, 30)
    val BONE_RITUAL_MAGIC = int("tvd/mind.json", "boneRitualMagic", 160, 0, 2000)
    val BONE_RITUAL_SECONDS = dbl("tvd/mind.json", "boneRitualSeconds", 120.0, 0.0, 1200.0)
    val BONE_RITUAL_RANGE = int("tvd/mind.json", "boneRitualRange", 24, 4, 64)

    // --- Witch Aging --------------------------------------------------------
    val WITCH_AGING = bool("tvd/mind.json", "witchAging", true)
    /**
     * The witch aging keys are stored in tvd/mind.json alongside the mind keys, so their names
     * must not collide with any key in that file.
     */
    val WITCH_AGE_MAGIC_PER_DAY = dbl("tvd/mind.json", "witchAgeMagicPerDay", 20.0, 0.0, 1000.0)
    /**
     * The default magic cap is ten times the default daily amount (200 against 20.0), and the
     * health cap is forty times its daily amount (10.0 against 0.25). Each cap's type differs from
     * its rate's: the magic cap is an int against a dbl rate, and the health cap is a dbl.
     */
    val WITCH_AGE_MAGIC_MAX = int("tvd/mind.json", "witchAgeMagicMax", 200, 0, 2000)
    val WITCH_AGE_HEALTH_PER_DAY = dbl("tvd/mind.json", "witchAgeMaxHealthPerDay", 0.25, 0.0, 10.0)
    val WITCH_AGE_HEALTH_MAX = dbl("tvd/mind.json", "witchAgeMaxHealthCap", 10.0, 0.0, 40.0)
    /**
     * The hollow daily magic amount is an int with default 12, whereas the witch daily magic
     * amount is a dbl.
     */
    val HOLLOW_AGE_MAGIC_PER_DAY = int("tvd/mind.json", "hollowAgeMagicPerDay", 12, 0, 500)
    // --- Tuning knobs -------------------------------------------------------

    fun getHOLLOW_MAGIC_CAP(): IntEntry = HOLLOW_MAGIC_CAP
    /**
     * Each getter returns the entry object itself, so callers read values through the entry, and
     * the declared return type (IntEntry, BoolEntry or DoubleEntry) must match the kind of entry
     * returned.
     */
    fun getBLOOD_BLADE_HITS(): IntEntry = BLOOD_BLADE_HITS
    fun getEARTHQUAKE(): BoolEntry = EARTHQUAKE
    fun getEARTHQUAKE_RADIUS(): IntEntry = EARTHQUAKE_RADIUS
    fun getEARTHQUAKE_SECONDS(): DoubleEntry = EARTHQUAKE_SECONDS
    fun getEARTHQUAKE_SLOW(): IntEntry = EARTHQUAKE_SLOW
    fun getEARTHQUAKE_FALL(): IntEntry = EARTHQUAKE_FALL
    fun getEARTHQUAKE_FALL_HEIGHT(): DoubleEntry = EARTHQUAKE_FALL_HEIGHT
    fun getWITCH_BREATH(): BoolEntry = WITCH_BREATH
    fun getWITCH_BREATH_LEVEL(): IntEntry = WITCH_BREATH_LEVEL
    fun getWITCH_BREATH_BUBBLE(): BoolEntry = WITCH_BREATH_BUBBLE
    fun getWITCH_WATER_VISION(): BoolEntry = WITCH_WATER_VISION
    fun getWITCH_WATER_VISION_LEVEL(): IntEntry = WITCH_WATER_VISION_LEVEL
    fun getWITCH_WATER_PROPULSION(): BoolEntry = WITCH_WATER_PROPULSION
    fun getWITCH_WATER_PROPULSION_LEVEL(): IntEntry = WITCH_WATER_PROPULSION_LEVEL
    fun getWITCH_WATER_PROPULSION_BOOST(): IntEntry = WITCH_WATER_PROPULSION_BOOST
    fun getWITCH_ICE_HOLDS(): BoolEntry = WITCH_ICE_HOLDS
    fun getWITCH_FROST_WALK(): BoolEntry = WITCH_FROST_WALK
    fun getWITCH_FROST_LEVEL(): IntEntry = WITCH_FROST_LEVEL
    fun getWITCH_SNUFF(): BoolEntry = WITCH_SNUFF
    fun getWITCH_ICE_MELT(): BoolEntry = WITCH_ICE_MELT
    fun getWITCH_ICE_MELT_MAX(): IntEntry = WITCH_ICE_MELT_MAX
    fun getWITCH_ICE_LANDING(): BoolEntry = WITCH_ICE_LANDING
    fun getWITCH_ICE_LANDING_LEVEL(): IntEntry = WITCH_ICE_LANDING_LEVEL
    fun getDEAD_POSSESS_DAMAGE(): IntEntry = DEAD_POSSESS_DAMAGE
    fun getRESURRECT_PULL(): BoolEntry = RESURRECT_PULL
    fun getRESURRECT_PULL_RANGE(): DoubleEntry = RESURRECT_PULL_RANGE
    fun getGHOST_PUSH_PROTECT(): IntEntry = GHOST_PUSH_PROTECT
    fun getSLUMBER_IMMORTAL_ONLY(): BoolEntry = SLUMBER_IMMORTAL_ONLY
    fun getHOLLOW_TELEKINESIS_FREE(): BoolEntry = HOLLOW_TELEKINESIS_FREE
    fun getMAGIC_BEEF(): BoolEntry = MAGIC_BEEF
    fun getMAGIC_BEEF_COST(): IntEntry = MAGIC_BEEF_COST
    fun getMAGIC_BEEF_MAX(): IntEntry = MAGIC_BEEF_MAX
    fun getWAVE_ILLUSION(): BoolEntry = WAVE_ILLUSION
    fun getWAVE_ILLUSION_SECONDS(): DoubleEntry = WAVE_ILLUSION_SECONDS
    fun getHOLLOW_ILLUSION_LENGTH(): IntEntry = HOLLOW_ILLUSION_LENGTH
    fun getHOLLOW_BOUNDARY_LENGTH(): IntEntry = HOLLOW_BOUNDARY_LENGTH
    fun getHOLLOW_SPELL_RESIST(): IntEntry = HOLLOW_SPELL_RESIST
    fun getHOLLOW_NO_FREEZE(): BoolEntry = HOLLOW_NO_FREEZE
    fun getDARK_POISON(): BoolEntry = DARK_POISON
    fun getDARK_POISON_RANGE(): IntEntry = DARK_POISON_RANGE
    fun getDARK_POISON_SECONDS(): IntEntry = DARK_POISON_SECONDS
    fun getDARK_POISON_SHARE(): IntEntry = DARK_POISON_SHARE
    fun getDARK_POISON_CLEAR_RANGE(): IntEntry = DARK_POISON_CLEAR_RANGE
    fun getDARK_POISON_CLEAR_SECONDS(): IntEntry = DARK_POISON_CLEAR_SECONDS
    fun getCONNECTION_TELEPORT(): BoolEntry = CONNECTION_TELEPORT
    fun getCONNECTION_TELEPORT_COST(): IntEntry = CONNECTION_TELEPORT_COST
    fun getTEMPEST_SLOW_RADIUS(): IntEntry = TEMPEST_SLOW_RADIUS
    fun getHYDRO_BOOST(): IntEntry = HYDRO_BOOST
    /**
     * Both slam getters return DoubleEntry, while ADV_TELEKINESIS_SLAM above is a separate int
     * entry in the telekinesis file.
     */
    fun getTELEKINESIS_SLAM(): DoubleEntry = TELEKINESIS_SLAM
    fun getTELEKINESIS_SLAM_PER_LEVEL(): DoubleEntry = TELEKINESIS_SLAM_PER_LEVEL

    /**
     * These ability getters return an AbilityConfig rather than a single typed entry.
     */
    fun getABILITY_KENNING(): AbilityConfig = ABILITY_KENNING
    fun getABILITY_BINDING(): AbilityConfig = ABILITY_BINDING
    fun getABILITY_SIPHON(): AbilityConfig = ABILITY_SIPHON
    fun getABILITY_DEVOUR(): AbilityConfig = ABILITY_DEVOUR
    fun getABILITY_WAVE(): AbilityConfig = ABILITY_WAVE
    fun getABILITY_RUPTURE(): AbilityConfig = ABILITY_RUPTURE
    fun getABILITY_TEMPEST(): AbilityConfig = ABILITY_TEMPEST
    fun getABILITY_COLLAPSE(): AbilityConfig = ABILITY_COLLAPSE
    fun getABILITY_SENSE(): AbilityConfig = ABILITY_SENSE
    fun getCHANNEL_SHARE(): IntEntry = CHANNEL_SHARE
    fun getCHANNEL_BLOOD(): IntEntry = CHANNEL_BLOOD
    fun getCHANNEL_MOON(): IntEntry = CHANNEL_MOON
    fun getCHANNEL_STORM(): IntEntry = CHANNEL_STORM
    /**
     * The possession getters pair one BoolEntry switch with IntEntry values for floors and limits,
     * plus a second BoolEntry for the strength-based timing.
     */
    fun getPOSSESSION(): BoolEntry = POSSESSION
    fun getPOSSESS_TIME_BY_STRENGTH(): BoolEntry = POSSESS_TIME_BY_STRENGTH
    fun getPOSSESS_TIME_FLOOR(): IntEntry = POSSESS_TIME_FLOOR
    fun getPOSSESS_ASTRAL_LIMIT(): IntEntry = POSSESS_ASTRAL_LIMIT
    fun getPOSSESS_SPELL_LIMIT(): IntEntry = POSSESS_SPELL_LIMIT
    fun getDARK_POSSESS_SECONDS(): IntEntry = DARK_POSSESS_SECONDS
}
