/*
 * Turns a witch's trait into its effect on spellcasting: which spell schools it opens, multipliers
 * for cost, power, cooldown, regen and the gate's push, its open pages, and the weighted trait
 * roll. Nearly every method first checks the global traits switch and returns a neutral value (1,
 * 0, NONE or the input) when it is off. Config values are read on every call rather than cached.
 * Spells are tied to schools through a fixed effect-id table built once at init. rollFor wraps
 * roll to keep the player's run of misses in their witch data.
 */
package name.modid.witch

import kotlin.math.max
import name.modid.config.TvdConfig
import net.minecraft.class_1657
import net.minecraft.class_5819

/**
 * How a witch's trait changes the craft: which schools open, spell cost and power,
 * cooldowns, regen, the gate's push and the trait roll itself.
 */
object WitchTraits {

    /**
     * If two traits shared an id, associateBy would keep only the later one.
     */
    val BY_ID: Map<String, WitchTrait> = WitchTrait.values().associateBy { it.id }

    /** Every trait, including NONE. */
    val ALL: List<WitchTrait> = WitchTrait.values().toList()

    /** Which school each spell effect belongs to. Anything not listed belongs to no school. */
    private val SCHOOLS: Map<String, School>

    /**
     * Ids must match exactly and are case-sensitive; an id listed under two schools would end up
     * in the later one, since each assignment overwrites.
     */
    init {
        val m = HashMap<String, School>()
        arrayOf("makevampire", "creation").forEach { m[it] = School.ORIGINAL }
        arrayOf("well", "ancestralpain", "consecrate", "cloakarea", "storm_pain").forEach { m[it] = School.ANCESTRAL }
        arrayOf("veil").forEach { m[it] = School.EXPRESSION }
        arrayOf("commune", "spiritsummon", "reanimate", "resurrect", "immortal", "desiccate", "soulbind",
            "soulswap", "shred", "possess", "deathspell", "deathcurse", "poppet", "lifebind",
            "burningbarrier", "darksummon", "sacrifice", "givelife", "scar").forEach { m[it] = School.DARK }
        arrayOf("darkpossess", "thorns").forEach { m[it] = School.HOLLOW }
        arrayOf("connection").forEach { m[it] = School.ELDER }
        SCHOOLS = m
    }

    /** Spells an Elder may cast outside its schools when elder resurrection is enabled. */
    private val ELDERS_TOO = setOf("resurrect")

    /**
     * A null or unknown id resolves to NONE rather than failing.
     */
    fun of(id: String?): WitchTrait = BY_ID[id] ?: WitchTrait.NONE

    /** The school a spell belongs to, null when it is not listed. */
    fun school(spell: Spell): School? = SCHOOLS[spell.kind.id]

    fun school(effect: String): School? = SCHOOLS[effect]

    /** Does this trait (or the config) open a school? */
    fun opens(trait: WitchTrait, school: School): Boolean = when (school) {
        // Each school opens either through its config switch or through the named traits.
        School.ANCESTRAL -> TvdConfig.WITCH_ANCESTRAL_OPEN.value || trait.has(WitchTrait.ANCESTRAL) || trait.has(WitchTrait.ELDER)
        School.EXPRESSION -> TvdConfig.WITCH_EXPRESSION_OPEN.value || trait.has(WitchTrait.EXPRESSIONIST) || trait.has(WitchTrait.HOLLOW_BORN)
        School.DARK -> TvdConfig.WITCH_DARK_OPEN.value || trait.has(WitchTrait.EXPRESSIONIST) || trait.has(WitchTrait.HOLLOW_BORN)
        // ORIGINAL is open to everyone while traits are off and otherwise only to FIRSTBLOOD;
        // unlike the schools above, no switch opens it. HOLLOW and ELDER open only through the
        // trait.
        School.ORIGINAL -> !TvdConfig.WITCH_TRAITS.value || trait.has(WitchTrait.FIRSTBLOOD)
        School.HOLLOW -> trait.has(WitchTrait.HOLLOW_BORN)
        School.ELDER -> trait.has(WitchTrait.ELDER)
    }

    /** May a witch of this trait cast this spell at all? */
    fun allows(trait: WitchTrait, spell: Spell): Boolean {
        // Spells outside every school are always allowed.
        val school = school(spell) ?: return true
        // resurrect sits in DARK, which ELDER does not open, so this lets Elders cast it when
        // elder resurrection is on.
        return opens(trait, school) || (TvdConfig.ELDER_RESURRECTION.value && trait.has(WitchTrait.ELDER) && spell.kind.id in ELDERS_TOO)
    }

    private val on get() = TvdConfig.WITCH_TRAITS.value

    /** The trait's magic bonus as a fraction; 0 when traits are off. */
    fun magicBonus(trait: WitchTrait): Float {
        if (!on) return 0f
        // The sum is taken over configured integer percents and then divided, so entries of 10 and
        // 15 give 0.25.
        if (trait == WitchTrait.OMNIPOTENT) {
            // Omnipotent gets the sum of every other trait's bonus.
            return ALL.filter { it != WitchTrait.OMNIPOTENT }.sumOf { TvdConfig.TRAIT_MAGIC[it.id]?.value ?: 0 } / 100f
        }
        // A missing config entry counts as 0, so a trait with 20 gives 0.2.
        return (TvdConfig.TRAIT_MAGIC[trait.id]?.value ?: 0) / 100f
    }

    /** Whose cooldown cut applies — Omnipotent uses the trait with the largest cut. */
    private fun cutting(trait: WitchTrait): WitchTrait =
        if (trait == WitchTrait.OMNIPOTENT) ALL.maxByOrNull { TvdConfig.TRAIT_COOLDOWN[it.id]?.value ?: 0 } ?: trait else trait

    /**
     * The factor a cast's cooldown is multiplied by — 1.0 when traits are off, there is no cut,
     * or [seconds] is below the trait's cooldown floor. Omnipotent uses its own configured cut.
     */
    fun cooldownFactor(trait: WitchTrait, seconds: Double): Double {
        if (!on) return 1.0
        if (trait == WitchTrait.OMNIPOTENT)
            // Omnipotent skips the floor check; a cut of 30 gives 0.7, and a cut above 100 clamps
            // to 0.
            return (1.0 - TvdConfig.OMNIPOTENT_COOLDOWN_CUT.value / 100.0).coerceAtLeast(0.0)
        val t = cutting(trait)
        val cut = TvdConfig.TRAIT_COOLDOWN[t.id]?.value ?: 0
        // A cut of 25 on a cooldown at or above the floor gives 0.75.
        if (cut <= 0 || seconds < t.cooldownFloor) return 1.0  // short cooldowns keep their bite
        return (1.0 - cut / 100.0).coerceAtLeast(0.0)
    }

    fun regenFactor(trait: WitchTrait): Float {
        if (!on) return 1f
        // Checked before the Hollow-born case, so a siphoner never gets the hollow percent.
        if (trait == WitchTrait.SIPHONER) return 0f  // siphoners get no regen
        // A hollow regen setting of 50 halves regen.
        return if (trait.has(WitchTrait.HOLLOW_BORN)) TvdConfig.HOLLOW_REGEN.value / 100f else 1f
    }

    /**
     * The factor a spell's cost is multiplied by: Hollow-born pay less for spells outside any school
     * that are not forbidden, Psychics pay less for mind and locator spells.
     */
    fun costFactor(trait: WitchTrait, spell: Spell): Float {
        if (!on) return 1f
        var f = 1f
        // The two discounts multiply: 20% and 30% together give 0.8 × 0.7 = 0.56.
        if (trait.has(WitchTrait.HOLLOW_BORN) && !spell.forbidden && school(spell) == null)
            f *= 1f - TvdConfig.HOLLOW_SPELL_DISCOUNT.value / 100f
        if (trait.has(WitchTrait.PSYCHIC) && (spell.chapter == "mind" || spell.chapter == "locator"))
            f *= 1f - TvdConfig.PSYCHIC_DISCOUNT.value / 100f
        return f
    }

    /** Psychics cast mind and locator spells stronger; 1.0 otherwise. */
    fun powerFactor(trait: WitchTrait, spell: Spell): Float =
        if (on && trait.has(WitchTrait.PSYCHIC) && (spell.chapter == "mind" || spell.chapter == "locator"))
            /**
             * A setting of 25 makes mind and locator spells 1.25 times as strong.
             */
            1f + TvdConfig.PSYCHIC_POWER.value / 100f
        else 1f

    /** The pages a witch has open, raised by the trait; the Expressionist setting is clamped to 0..8. */
    fun pages(trait: WitchTrait, pages: Int): Int {
        if (!on) return pages
        var open = pages
        // The result only ever rises: Hollow-born get at least 4 pages, and an Expressionist
        // setting of 12 is clamped to 8.
        if (trait.has(WitchTrait.HOLLOW_BORN)) open = max(open, 4)
        if (trait.has(WitchTrait.EXPRESSIONIST)) open = max(open, TvdConfig.EXPRESSIONIST_PAGES.value.coerceIn(0, 8))
        return open
    }

    /** Whether the trait lets a witch see the dead. */
    fun seesDead(trait: WitchTrait): Boolean =
        on && (trait.has(WitchTrait.EXPRESSIONIST) || trait.has(WitchTrait.HOLLOW_BORN) || trait.has(WitchTrait.PSYCHIC))

    /** Whether the trait lets a witch hear the dead. */
    fun hearsDead(trait: WitchTrait): Boolean =
        on && (trait.has(WitchTrait.HOLLOW_BORN) || trait.has(WitchTrait.PSYCHIC))

    /** How hard the gate pushes a walker out, scaled by the trait. */
    fun pushFactor(trait: WitchTrait): Double {
        if (!on) return 1.0
        // This matches the trait exactly and lists every enum value without an else, so a new
        // trait will not compile until it gets a value here.
        val extra = when (trait) {
            WitchTrait.HOLLOW_BORN -> 0.6
            WitchTrait.EXPRESSIONIST -> 0.4
            WitchTrait.ELDER -> 0.45
            WitchTrait.OMNIPOTENT -> 0.75
            WitchTrait.ANCESTRAL, WitchTrait.FIRSTBLOOD -> 0.2
            WitchTrait.PRODIGY -> 0.25
            WitchTrait.WEREWITCH -> 0.15
            WitchTrait.GIFTED, WitchTrait.PSYCHIC -> 0.1
            WitchTrait.SIPHONER -> 0.05
            WitchTrait.NONE -> 0.0
        }
        // HOLLOW_BORN (0.6) with a setting of 50 gives 1.0 + 0.6 × 0.5 = 1.3.
        return 1.0 + extra * TvdConfig.WITCH_PUSH_TRAIT.value / 100.0
    }

    // --- the roll ---------------------------------------------------------

    /**
     * One roll. [misses] is how many rolls in a row gave no rare trait — with pity on, every miss
     * lifts the rare weights by a step, and once the threshold is reached only rare traits can be rolled.
     */
    fun roll(random: class_5819, luck: Double = 1.0, misses: Int = 0): WitchTrait {
        if (!on) return WitchTrait.NONE
        val pity = TvdConfig.TRAIT_PITY.value
        // With a threshold of 10, the tenth miss in a row makes the roll certain to be rare.
        val certain = pity && TvdConfig.TRAIT_PITY_ROLLS.value > 0
            && misses >= TvdConfig.TRAIT_PITY_ROLLS.value
        // A step of 10 after 3 misses gives a boost of 1.3; it scales luck, which chances applies
        // only to rare traits.
        val boost = if (pity) 1.0 + misses * TvdConfig.TRAIT_PITY_STEP.value / 100.0 else 1.0
        val filtered = chances(luck * boost).filter { (t, w) -> w > 0 && (!certain || t.rare) }
        // If no rare trait has a positive weight, the full list is used, so a certain roll can
        // still return a common trait.
        val weights = if (filtered.isEmpty()) chances(luck * boost) else filtered
        val total = weights.sumOf { it.second }
        // When every weight is zero, the result is NONE.
        if (total <= 0) return WitchTrait.NONE
        // The scaled pick is walked down the cumulative weights: with weights 3 and 1, a pick of
        // 3.5 passes the first, drops to 0.5 and lands on the second.
        var pick = random.method_43058() * total
        for ((trait, w) in weights) {
            if (pick < w) return trait
            pick -= w
        }
        // Reached only if the pick runs past the last weight.
        return WitchTrait.NONE
    }

    /**
     * Rolls for a player and writes the pity counter back: a rare trait resets it,
     * anything else adds one miss.
     */
    fun rollFor(player: class_1657, luck: Double = 1.0): WitchTrait {
        // The data is fetched first so the roll sees the current miss count.
        val data = Witchcraft.data(player)
        val trait = roll(player.method_6051(), luck, data.traitMisses)
        // The counter changes only after the roll, so this roll was made with the old count.
        data.traitMisses = if (trait.rare) 0 else data.traitMisses + 1
        return trait
    }

    /** The current roll weights; rare traits are scaled by [luck]. */
    fun chances(luck: Double = 1.0): List<Pair<WitchTrait, Double>> =
        ALL.filter { it != WitchTrait.NONE }.map { t ->
            val w = (TvdConfig.TRAIT_WEIGHT[t.id]?.value ?: 0).coerceAtLeast(0)
            // Negative weights count as 0; a rare weight of 5 with luck 1.5 becomes 7.5.
            t to w * (if (t.rare) luck else 1.0)
        }

    /** The luck a reroll gets from the current trait. */
    fun rerollLuck(current: WitchTrait): Double = when (current) {
        // A setting of 50 gives a luck of 1.5; other traits give neutral luck.
        WitchTrait.GIFTED -> 1.0 + TvdConfig.GIFTED_REROLL_LUCK.value / 100.0
        WitchTrait.PRODIGY -> 1.0 + TvdConfig.PRODIGY_REROLL_LUCK.value / 100.0
        else -> 1.0
    }
}
