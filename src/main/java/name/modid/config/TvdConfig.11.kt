/*
 * Holds the mod's tunable settings as one Kotlin object whose properties are entries, each built
 * from a string key and a default value; numeric entries also take two more arguments which, in
 * every call here, sit on either side of the default, with null leaving one side open. Kotlin runs
 * the property initializers and the init block once, top to bottom, the first time any member of
 * TvdConfig is touched, so all entries exist together from then on. Ability settings are grouped
 * through ability(), which derives three keys from one prefix.
 */
package name.modid.config

object TvdConfig {
    val RECEP_RATES = IntEntry("recep_rates", 100, 0, 100)
    /**
     * This list must be declared above the init block that fills it, because initializers and init
     * blocks run in textual order.
     */
    val RECEP_PROCESSES: MutableList<BoolEntry> = mutableListOf()

    init {
        // Adds four BoolEntry objects, all defaulting to true, in the order of this list, with the
        // key prefixed by "recep_"; for example "book_to_page" becomes the key
        // "recep_book_to_page".
        for (name in listOf("book_to_page", "bottle_to_iron", "page_to_photo", "halo_to_heart")) RECEP_PROCESSES.add(BoolEntry("recep_$name", true))
    }

    val ACT_RATES = IntEntry("act_rates", 100, 0, 100)
    /**
     * Unlike the rate entries, the share and damage entries pass null as the last argument, so
     * only the lower value, 0 or 0.0, is set.
     */
    val CUT_SHARE = IntEntry("cut_share", 100, 0, null)
    val WEREWOLF_BITE_SHARE = IntEntry("werewolf_bite_share", 100, 0, null)
    val WEREWOLF_CLAWS_DAMAGE = DoubleEntry("werewolf_claws_damage", 8.5, 0.0, null)
    val MUTATIONS = BoolEntry("mutations", false)
    val CUMULATIVE_MUTATIONS = BoolEntry("cumulative_mutations", true)
    val RANDOM_TRIBRIDS = BoolEntry("random_tribrids", true)
    val TRIBRID_STAGES = BoolEntry("tribrid_stages", true)
    /**
     * Default 1, between 0 and 3.
     */
    val TRIBRID_STAGES_DELAY = IntEntry("tribrid_stages_delay", 1, 0, 3)
    val ORIGINAL_HYBRID_BOTTLES = BoolEntry("original_hybrid_bottles", true)
    val HYBRID_CLAWS_DAMAGE = DoubleEntry("hybrid_claws_damage", 8.5, 0.0, null)
    val HYBRID_BITE_SHARE = IntEntry("hybrid_bite_share", 100, 0, null)

    /** Level, cooldown and cost settings of one ability. */
    class AbilityConfig(
        val level: IntEntry,
        val cooldown: DoubleEntry,
        val cost: IntEntry,
    )

    /**
     * Derives three keys from one prefix: ability("ability_blast", 1, 1.5, 100) yields
     * "ability_blast.level" with default 1, "ability_blast.cooldown" with default 1.5 and lower
     * value 0.0 but no upper, and "ability_blast.cost" with default 100 between 0 and 100. The
     * level entry gets only a key and a default, so any limits on it come from IntEntry itself.
     */
    fun ability(key: String, defaultLevel: Int, defaultCooldown: Double, defaultCost: Int): AbilityConfig =
        AbilityConfig(
            IntEntry("$key.level", defaultLevel),
            DoubleEntry("$key.cooldown", defaultCooldown, 0.0, null),
            IntEntry("$key.cost", defaultCost, 0, 100),
        )

    /**
     * ability() reads no state of the object, so it can be called here while the remaining
     * properties are still being initialized.
     */
    val ABILITY_BLAST = ability("ability_blast", 1, 1.5, 100)
    val ABILITY_MEMORY = ability("ability_memory", 1, 4.0, 100)
    val ABILITY_OVERLOAD = ability("ability_overload", 1, 8.0, 100)
    val ABILITY_DIMENSION = ability("ability_dimension", 1, 4.0, 100)
    val STONE_GAZE = BoolEntry("stone_gaze", true)
    val ABILITY_STONE = ability("ability_stone", 1, 4.0, 100)
    val STONE_GAZE_SECONDS = DoubleEntry("stone_gaze_seconds", 1.5, 0.0, null)
    val STONE_GAZE_MAGIC_SHARE = IntEntry("stone_gaze_magic_share", 100, 0, null)
    val STONE_BY_LEVEL = BoolEntry("stone_by_level", false)
    val STONE_FLOOR = IntEntry("stone_floor", 30, 0, 60)
    val STONE_LIFT_SHARE = IntEntry("stone_lift_share", 100, 0, null)
    val BLAST_DAMAGE = DoubleEntry("blast_damage", 2.0, 0.0, null)
    val BLAST_STAGGER = DoubleEntry("blast_stagger", 1.0, 0.0, null)
    val PSYCHIC_OVERHEAR = BoolEntry("psychic_overhear", true)
    val PSYCHIC_OVERHEAR_RANGE = IntEntry("psychic_overhear_range", 5, 1, null)
    val PSYCHIC_POSSESSION = IntEntry("psychic_possession", 100, 0, null)
    val MIND_MESSAGES = BoolEntry("mind_messages", true)
    val MENTAL_SHUFFLE = BoolEntry("mental_shuffle", true)
    val MENTAL_SHUFFLE_SECONDS = IntEntry("mental_shuffle_seconds", 4, 1, null)
    val MENTAL_SHUFFLE_SWITCH = DoubleEntry("mental_shuffle_switch", 5.0, 0.0, null)
    val SENSE_DISTORTION = BoolEntry("sense_distortion", true)
    val SENSE_DISTORTION_RANGE = IntEntry("sense_distortion_range", 20, 1, null)
    val OVERLOAD_SECONDS = IntEntry("overload_seconds", 3, 1, null)
    val EXPRESSION_HEALING = IntEntry("expression_healing", 100, 0, 100)
    val PSYCHIC_DIMENSION = BoolEntry("psychic_dimension", true)
    val DIMENSION_CAPTURE = BoolEntry("dimension_capture", true)
    val DIMENSION_ASK_SHARE = IntEntry("dimension_ask_share", 100, 0, null)
    val PHOENIX_SOULS = BoolEntry("phoenix_souls", true)
    val PHOENIX_FREE_MINUTES = IntEntry("phoenix_free_minutes", 5, 0, null)
    val PHOENIX_NPC_MAX = IntEntry("phoenix_npc_max", 500, 0, null)
    val PHOENIX_NPC_DAMAGE = DoubleEntry("phoenix_npc_damage", 10.0, 0.0, null)
    val PHOENIX_PLAYER_MAX = IntEntry("phoenix_player_max", 50, 0, null)
    val PHOENIX_PLAYER_DAMAGE = DoubleEntry("phoenix_player_damage", 2.5, 0.0, null)
    /**
     * A Double entry with bounds 0.0 and 100.0 and default 5.0.
     */
    val WITCH_BORN_CHANCE = DoubleEntry("witch_born_chance", 5.0, 0.0, 100.0)
    val WHITE_OAK_WITCH_BREAK_LEVEL = IntEntry("white_oak_witch_break_level", 5, 0, 10)
    val STAKE_GUARD = BoolEntry("stake_guard", true)
    val STAKE_GUARD_BASE = IntEntry("stake_guard_base", 30, 0, 80)
    val STAKE_GUARD_SCALE = IntEntry("stake_guard_scale", 10, 0, 30)
    val GASHES = BoolEntry("gashes", true)
    val GASH_HEAL_VAMPIRE = DoubleEntry("gash_heal_vampire", 1.0, 0.0, null)
    val GASH_HEAL_WEREWOLF = DoubleEntry("gash_heal_werewolf", 1.5, 0.0, null)
    val GASH_HEAL_OTHER = DoubleEntry("gash_heal_other", 2.5, 0.0, null)
    val FISH_HEARTS = BoolEntry("fish_hearts", true)
    val BUTTON_BATS_EVERY = IntEntry("button_bats_every", 16, 1, null)
    val TEMPEST_FOG_DISTANCE = IntEntry("tempest_fog_distance", 4, 1, null)
    val ITEM_CONNECTION_STRONG_CUT = IntEntry("item_connection_strong_cut", 100, 0, null)
    val ITEM_CONNECTION_ANTIDOTE_CUT = IntEntry("item_connection_antidote_cut", 100, 0, null)
    val WHITE_OAK_KEEPS_CREEPERS = BoolEntry("white_oak_keeps_creepers", false)

    /**
     * The entries from here on are private, so only code inside TvdConfig can read them.
     */
    private val ITEM_CONNECTION_QUESTION_SHARE = IntEntry("item_connection_question_share", 100, 0, null)

    private val ITEM_CONNECTION_ANTIDOTE_SHARE = IntEntry("item_connection_antidote_share", 100, 0, null)

    private val ITEM_CONNECTION_OWNERSHIP_ALWAYS = BoolEntry("item_connection_ownership_always", true)

    /**
     * The range 0 to 255 covers exactly the values of one unsigned byte; the default is 180.
     */
    private val SIGHT_SHADOW_ALPHA = IntEntry("sight_shadow_alpha", 180, 0, 255)

    private val THORNSDREAM_DREAM_RANGE = IntEntry("thornsdream_dream_range", 3, 1, null)

    /**
     * Default 10, between 1 and 24.
     */
    private val THORNSDREAM_REACH = IntEntry("thornsdream_reach", 10, 1, 24)

    private val THORNSDREAM_PIERCE_SHARE = IntEntry("thornsdream_pierce_share", 100, 0, null)

    private val THORNSDREAM_PRESSURE_TICKS = IntEntry("thornsdream_pressure_ticks", 60, 0, null)

    private val TWILIGHT_BREAK_FLARES = IntEntry("twilight_break_flares", 3, 1, null)

    private val TWILIGHT_REACH = IntEntry("twilight_reach", 20, 1, null)

    /**
     * Double entry with default 80.0 between 0.0 and 800.0.
     */
    private val TWILIGHT_WILL_DEPTH = DoubleEntry("twilight_will_depth", 80.0, 0.0, 800.0)

    /**
     * The key stored with this entry is the string argument "vampirism_discount", which differs
     * from the property name.
     */
    private val VAMPIRE_AliRTY_FOCUS = BoolEntry("vampirism_discount", true)

    private val WITCH_TESSERACT_BUMP = IntEntry("witch_tesseract_bump", 2, 0, null)

}
