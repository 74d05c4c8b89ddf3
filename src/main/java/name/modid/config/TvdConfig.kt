/*
 * Keeps the mod's settings as typed Entry objects. Each one pairs a current value with a default,
 * a minimum bound, a Mojang Codec for reading and writing, and an add method that builds a Cloth
 * Config editor field. Edits in that field come back through the field's save consumer, which
 * applies each type's check before storing: set falls back to the default for out-of-range
 * numbers, id sets get namespace prefixes, and ages are clamped. Section constants and the ordered
 * SECTIONS list group the settings, entries gathers every type behind Entry<*>, and each lateinit
 * handle must be assigned before it is read.
 */
package name.modid.config

import com.mojang.serialization.Codec
import me.shedaniel.clothconfig2.api.ConfigCategory
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder
import name.modid.TvdVampires
import net.minecraft.class_2561
import net.minecraft.class_2960
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object TvdConfig {

    private val LOGGER: Logger = LoggerFactory.getLogger("tvd-vampires/config")

    /**
     * All three identifiers are built by the same TvdVampires.id helper from different path
     * strings. Kotlin builds them once, when the object is first accessed.
     */
    private val SYNC_PACKET: class_2960 = TvdVampires.id("config_sync")
    private val OPEN_PACKET: class_2960 = TvdVampires.id("config_open")
    private val SAVE_PACKET: class_2960 = TvdVampires.id("config_save")

    /**
     * Starts as null and is nullable, so any reader must handle the unset case.
     */
    private var category: String? = null

    /**
     * Integer setting whose bounds are inclusive at both ends. set keeps an in-range value and
     * otherwise reverts to the default rather than clamping. For example, with default 8, minimum
     * 1 and maximum 16, set(16) stores 16 but set(17) stores 8. The value starts at the default,
     * so the entry reads its default until set is called.
     */
    class IntEntry(val key: String, default: Int, minimum: Int, val maximum: Int) : Entry<Int>(default, minimum) {
        override var value = default
        /**
         * Codec.INT reads and writes the plain number, and the bound check lives only in set.
         */
        override val serializer = Codec.INT
        override fun set(v: Int) { value = if (v >= minimum && v <= maximum) v else default }
        /**
         * The editor field gets the same minimum and maximum that set uses, so the widget and set
         * agree on what is valid. The field's save consumer passes the edited number through set,
         * and setDefaultValue gives the widget the constructor default to reset to. The label
         * comes from class_2561.method_43471 applied to key, and the tooltip from the same call
         * with ".tooltip" appended to key.
         */
        override fun add(def: ConfigEntryBuilder, category: ConfigCategory) { category.addEntry(def.startIntField(class_2561.method_43471(key), value).setMin(minimum).setMax(maximum)
            .setSaveConsumer { set(it) }.setDefaultValue(default).setTooltip(class_2561.method_43471("$key.tooltip")).build()) }
    }

    /**
     * Follows the same rules as IntEntry, for doubles: the bounds are inclusive and out-of-range
     * input reverts to the default. NaN fails both comparisons in set, so set(Double.NaN) also
     * stores the default.
     */
    class DoubleEntry(key: String, default: Double, minimum: Double, val maximum: Double) : Entry<Double>(default, minimum) {
        override val serializer = Codec.DOUBLE
        override var value = default
        /**
         * key is a body property copied from the constructor parameter. It is exposed the same way
         * as IntEntry's val parameter.
         */
        val key = key
        override fun set(v: Double) { value = if (v >= minimum && v <= maximum) v else default }
        override fun add(def: ConfigEntryBuilder, category: ConfigCategory) { category.addEntry(def.startDoubleField(class_2561.method_43471(key), value).setMin(minimum).setMax(maximum)
            .setSaveConsumer { set(it) }.setDefaultValue(default).setTooltip(class_2561.method_43471("$key.tooltip")).build()) }
    }

    /**
     * A set of id strings, edited as one space-separated text field. set stores the given set as
     * it is. The namespace handling happens in the save consumer, so sets passed to set directly
     * keep their ids unchanged.
     */
    class EntitySetEntry(val key: String, default: Set<String>, min: Set<String>) : Entry<Set<String>>(default, min) {
        /**
         * Stored as a list of strings. Reading turns the list into a set, which merges duplicates,
         * and writing sorts it. For example, ["b","a","a"] loads as {b, a} and saves back as
         * ["a","b"], whatever the set's iteration order.
         */
        override val serializer = Codec.STRING.listOf().xmap({set -> set.toSet()}, {list -> list.toList().sortedBy { it }})
        override var value = default
        override fun set(v: Set<String>) { value = v }
        // Ids without a namespace are taken as vanilla ids
        override fun add(def: ConfigEntryBuilder, category: ConfigCategory) { category.addEntry(def.startStrField(class_2561.method_43471(key), value.joinToString(" "))
            .setSaveConsumer { string -> set(string.split(' ').map {
                // Tokens that start with an underscore are the exception and get no prefix, and
                // tokens that already contain a colon are left alone. For example, "zombie
                // mymod:ghoul _pack" saves as {minecraft:zombie, mymod:ghoul, _pack}. Because the
                // result is a set, "zombie minecraft:zombie" becomes a single entry.
                if (':' in it) it else "${(if (!it.startsWith("_")) "minecraft:" else "") + it}" }.toSet()) }
            .setDefaultValue(default.joinToString(" ")).setTooltip(class_2561.method_43471("$key.tooltip")).build()) }
    }

    /**
     * One custom age band: a name with two whole-number limits. Both text forms in AgesEntry split
     * on single spaces, so a name that contains a space would not survive a save and reload.
     */
    class CustomAge(val name : String, val min: Int, val max: Int)

    /**
     * A list of CustomAge values that starts empty; its default and minimum are both empty lists.
     */
    class AgesEntry(key: String) : Entry<List<CustomAge>>(listOf(), listOf()) {
        /**
         * Each stored string is one "name min max" triple. For example, "elder 300 1000" decodes
         * to CustomAge("elder", 300, 1000) and encodes back to the same string. Destructuring
         * takes only the first three space-separated parts, so extra parts are dropped. A min or
         * max that is not a number makes toInt throw NumberFormatException.
         */
        override val serializer = Codec.STRING.listOf().xmap({it.map{string ->
            val (name, min, max) = string.split(' '); CustomAge(name, min.toInt(), max.toInt()) } }, { it.map { "${it.name} ${it.min} ${it.max}" } })
        override var value = listOf<CustomAge>()
        val key = key
        /**
         * set stores the list without checking it. The editor flattens all ages into one line and
         * rebuilds them with chunked(3). Its save consumer clamps each limit into 1..100000, so
         * "young 0 50 elder 300 250000" saves as young 1..50 and elder 300..100000.
         */
        override fun set(v: List<CustomAge>) { value = v }
        // Entered as "name min max" triples separated by spaces
        override fun add(def: ConfigEntryBuilder, category: ConfigCategory) { category.addEntry(def.startStrField(class_2561.method_43471(key), value.joinToString(" ") { "${it.name} ${it.min} ${it.max}" })
            .setSaveConsumer { set(it.split(' ').let { it.chunked(3) { CustomAge(it[0], it[1].toInt().coerceAtLeast(1).coerceAtMost(100000), it[2].toInt().coerceAtLeast(1).coerceAtMost(100000)) }}) }
            .setTooltip(class_2561.method_43471("$key.tooltip")).build()) }
    }

    /**
     * Boolean setting edited as a toggle. set accepts either value, so unlike the numeric entries
     * it never falls back to the default.
     */
    class BoolEntry(key: String, default: Boolean, minimum: Boolean) : Entry<Boolean>(default, minimum) {
        override val serializer = Codec.BOOL
        override var value = default
        val key = key
        override fun set(v: Boolean) { value = v }
        /**
         * The toggle starts at the current value, resets to the default, and saves through set.
         * Its label and tooltip use the same key and "key.tooltip" pattern as the other entries.
         */
        override fun add(def: ConfigEntryBuilder, category: ConfigCategory) { category.addEntry(def.startBooleanToggle(class_2561.method_43471(key), value)
            .setSaveConsumer { set(it) }.setDefaultValue(default).setTooltip(class_2561.method_43471("$key.tooltip")).build()) }
    }

    /**
     * Common base for every setting. Because it is sealed, its only subclasses are the entry
     * classes nested in this object, so a when over Entry can cover them all without an else
     * branch. Each subclass supplies a Codec, a current value, its own set and the editor builder.
     */
    sealed class Entry<T>(val default: T, val minimum: T) {
        abstract val serializer : Codec<T>
        /**
         * Subclasses start value at the default. Assigning value directly skips the checks that
         * set performs.
         */
        abstract var value: T
        abstract fun set(v: T)
        /**
         * Appends one widget, built with def, to the given Cloth Config category. Nothing is
         * stored until the screen calls that widget's save consumer.
         */
        abstract fun add(def: ConfigEntryBuilder, category: ConfigCategory)
    }

    /**
     * Section ids are compile-time string constants, inlined wherever they are referenced.
     */
    const val SECTION_ORIGINALS = "originals"
    const val SECTION_VAMPIRES = "vampires"
    const val SECTION_STAKES = "stakes"
    const val SECTION_LEVELS = "levels"
    const val SECTION_COOLDOWNS = "cooldowns"
    const val SECTION_CAPS = "caps"
    const val SECTION_WORLD = "world"
    const val SECTION_AGES = "ages"
    const val SECTION_REPUTATION = "reputation"
    const val SECTION_TITLES = "titles"
    const val SECTION_FEEDING = "feeding"
    const val SECTION_STRUCTURES = "structures"
    const val SECTION_VERVAIN = "vervain"
    const val SECTION_LOCKET = "locket"
    const val SECTION_LOCK_ON = "lock_on"
    const val SECTION_DAY_VAMPIRES = "day_vampires"
    const val SECTION_WEREWOLVES = "werewolves"
    const val SECTION_WEREWOLF_POWERS = "werewolf_powers"
    const val SECTION_WEREWOLF_BITE = "werewolf_bite"
    const val SECTION_WEREWOLF_SENSES = "werewolf_senses"
    const val SECTION_WEREWOLF_CONTROL = "werewolf_control"
    const val SECTION_WEREWOLF_ABILITIES = "werewolf_abilities"
    const val SECTION_HYBRIDS = "hybrids"
    const val SECTION_TRIBRIDS = "tribrids"
    const val SECTION_WITCHES = "witches"
    const val SECTION_WITCH_SPELLS = "witch_spells"
    const val SECTION_WITCH_PLACES = "witch_places"
    const val SECTION_WITCH_TRAITS = "witch_traits"
    const val SECTION_WITCH_POWERS = "witch_powers"
    const val SECTION_OTHER_SIDE = "other_side"
    const val SECTION_PACKS = "packs"
    /**
     * Holds the section ids in an order of their own, different from the order they are declared
     * in above. For example, feeding comes before cooldowns, and world comes after titles.
     */
    private val SECTIONS = listOf(SECTION_ORIGINALS, SECTION_VAMPIRES, SECTION_STAKES, SECTION_LEVELS,
        SECTION_FEEDING, SECTION_COOLDOWNS, SECTION_CAPS, SECTION_AGES, SECTION_REPUTATION, SECTION_TITLES,
        SECTION_WORLD, SECTION_OTHER_SIDE, SECTION_STRUCTURES, SECTION_DAY_VAMPIRES, SECTION_LOCKET,
        SECTION_WEREWOLVES, SECTION_WEREWOLF_POWERS, SECTION_WEREWOLF_BITE, SECTION_WEREWOLF_SENSES,
        SECTION_WEREWOLF_CONTROL, SECTION_WEREWOLF_ABILITIES, SECTION_HYBRIDS, SECTION_TRIBRIDS,
        SECTION_WITCHES, SECTION_WITCH_SPELLS, SECTION_WITCH_POWERS, SECTION_WITCH_PLACES,
        SECTION_WITCH_TRAITS, SECTION_PACKS)
    const val MAX_CUSTOM_AGES = 5

    /**
     * Holds entries of every value type behind a star projection. Reading value from an element
     * gives Any?, and set cannot be called through Entry<*>, so writes need the concrete subclass.
     */
    private val entries = ArrayList<Entry<*>>()
    /**
     * Every handle is lateinit, so reading one before it has been assigned throws
     * UninitializedPropertyAccessException. The declared type decides how a handle treats input:
     * IntEntry and DoubleEntry fall back to the default outside their bounds, and BoolEntry
     * accepts any value.
     */
    private lateinit var MAX_ORIGINALS : IntEntry
    private lateinit var ORIGINALS_UNREPLACEABLE : BoolEntry
    private lateinit var MAX_ORIGINAL_TRIBRIDS : IntEntry
    private lateinit var MAX_ORIGINAL_HYBRIDS : IntEntry
    private lateinit var RED_OAK : BoolEntry
    private lateinit var HOMES : BoolEntry
    private lateinit var MOB_TURNING : BoolEntry
    private lateinit var TURNED_RISE_SECONDS : DoubleEntry
    private lateinit var TURNED_LIMIT : IntEntry
    private lateinit var TURNED_DESPAWN : BoolEntry
    private lateinit var HYBRID_NPC_BOOST : IntEntry
    private lateinit var COMPELLED_DEFEND : BoolEntry
    private lateinit var COMPELLED_DEFEND_RANGE : IntEntry
    private lateinit var COMPELLED_DEFEND_SECONDS : DoubleEntry
    private lateinit var HOME_HUMANS : BoolEntry
    private lateinit var HOME_VAMPIRES : BoolEntry
    private lateinit var HOME_WEREWOLVES : BoolEntry
    private lateinit var HOME_WITCHES : BoolEntry
    private lateinit var HOME_MAX_BLOCKS : IntEntry
    private lateinit var HOME_BARRIER : BoolEntry
    private lateinit var HOME_OWNER_INSIDE : BoolEntry
    private lateinit var HOME_COOLDOWN_SECONDS : IntEntry
    private lateinit var HOME_UNBREAKABLE : BoolEntry
    private lateinit var HOME_DOORS_GUARDED : BoolEntry
    private lateinit var HOME_DOORS_LOCKED : BoolEntry
    private lateinit var HOME_RIPPLE : BoolEntry
    private lateinit var HOME_GIVE_UP : BoolEntry
    private lateinit var HOME_GIVE_UP_SECONDS : IntEntry
    private lateinit var HOME_GIVE_UP_RANGE : IntEntry
    private lateinit var HOME_HOLE_CHECK : BoolEntry
    private lateinit var RED_OAK_RADIUS : IntEntry
    private lateinit var RED_OAK_GROW_MINUTES : DoubleEntry
    private lateinit var ORIGINALS_ALLOWED : BoolEntry
    private lateinit var ORIGINAL_BLOOD_SECONDS : DoubleEntry
    private lateinit var MALEVOLENT_PRESENCE : BoolEntry
    private lateinit var UPGRADED_ALLOWED : BoolEntry
    private lateinit var UPGRADED_STRENGTH : IntEntry
    private lateinit var UPGRADED_SPEED : IntEntry
    private lateinit var UPGRADED_REGEN : IntEntry
    private lateinit var UPGRADED_HEARING : IntEntry
    private lateinit var UPGRADED_HEARING_LESS : IntEntry
    private lateinit var UPGRADED_VENOM : BoolEntry
    private lateinit var UPGRADED_BITE_COOLDOWN : DoubleEntry
    private lateinit var UPGRADED_BITE_DAMAGE : DoubleEntry
    private lateinit var UPGRADED_VENOM_ORIGINAL : DoubleEntry
    private lateinit var UPGRADED_VENOM_HYBRID : DoubleEntry
    private lateinit var UPGRADED_VENOM_EASE_MINUTES : DoubleEntry
    private lateinit var UPGRADED_VENOM_EASE : IntEntry
    private lateinit var BANE_DAMAGE : IntEntry
    private lateinit var APEX_STATS : IntEntry
    private lateinit var CREATION_STAT_COST : IntEntry
    private lateinit var CREATION_FIRST_WOLF : BoolEntry
    private lateinit var ANTIDOTE : BoolEntry
    private lateinit var RITUAL_BLOOD : DoubleEntry
    private lateinit var BANE_KILLS : IntEntry
    private lateinit var UPGRADED_VENOM_EASES : BoolEntry
    private lateinit var SIRELINE_DEATH : BoolEntry
    private lateinit var SIRELINE_UNLINK_MAGIC : IntEntry
    private lateinit var SIRELINE_UNLINK_HEALTH : IntEntry
    private lateinit var SIRELINE_UNLINK_BLOOD : IntEntry
    private lateinit var THE_CURE : BoolEntry
    private lateinit var CURE_SIRELINE : BoolEntry
    private lateinit var CURE_MAGIC : IntEntry
    private lateinit var CURE_SPELL_MAGIC : IntEntry
    private lateinit var CURE_CRAFTING : BoolEntry
    private lateinit var TURNING_ALLOWED : BoolEntry
    private lateinit var BLOOD_BOTTLE_SECONDS : IntEntry
    private lateinit var AGE_RESETS_ON_DEATH : BoolEntry
    private lateinit var MAX_LEVEL : IntEntry
    private lateinit var LEVEL_UP_DIFFICULTY : IntEntry
    private lateinit var SPEED_PER_LEVEL : DoubleEntry
    private lateinit var MAX_AGE : IntEntry
    private lateinit var AGEING : BoolEntry
    private lateinit var SELF_STAKING : BoolEntry
    private lateinit var DESICCATED_IMMOBILE : BoolEntry
    private lateinit var NO_ARMOUR_ABOVE : IntEntry
    private lateinit var DOOR_SMASH_SPEED : IntEntry
    private lateinit var SMASHED_DOORS_DROP : BoolEntry
    /**
     * Because this is an EntitySetEntry, ids saved for it from the editor gain the minecraft:
     * namespace unless they contain a colon or start with an underscore.
     */
    private lateinit var NO_FEEDING: EntitySetEntry
    private lateinit var FEED_SHOVE_COOLDOWN : DoubleEntry
    private lateinit var FEED_STRUGGLE_GAME : BoolEntry
    private lateinit var FEED_STRUGGLE_HIT : DoubleEntry
    private lateinit var FEED_STRUGGLE_PERFECT : DoubleEntry
    private lateinit var FEED_STRUGGLE_SWEEP : DoubleEntry
    private lateinit var FED_FLEE : BoolEntry
    private lateinit var FED_FLEE_SECONDS : DoubleEntry
    private lateinit var VAMPIRE_SIP_PERCENT : IntEntry
    /**
     * The only AgesEntry handle; ages saved for it from the editor are clamped to 1..100000.
     */
    private lateinit var CUSTOM_AGES: AgesEntry
    private lateinit var NPC_AGES : BoolEntry
    private lateinit var NPC_AGE_MIN : IntEntry
    private lateinit var NPC_AGE_MAX : IntEntry
    private lateinit var STAKE_FRONT_HEALTH : IntEntry
    private lateinit var STAKE_BACK_HEALTH : IntEntry
    private lateinit var STAKE_ONE_SHOT_BELOW : IntEntry
    private lateinit var STAKE_DAMAGE : DoubleEntry
    private lateinit var NECK_SNAP_LEVEL : IntEntry
    private lateinit var FEED_BLOOD_LEVEL : IntEntry
    private lateinit var SUPER_JUMP_LEVEL : IntEntry
    private lateinit var COMPEL_LEVEL : IntEntry
    private lateinit var ARROW_CATCH_LEVEL : IntEntry
    private lateinit var HEART_RIP_LEVEL : IntEntry
    private lateinit var WATER_RUN_LEVEL : IntEntry
    private lateinit var DECAPITATE_LEVEL : IntEntry
    private lateinit var NO_COOLDOWNS : BoolEntry
    private lateinit var HEART_RIP_COOLDOWN : DoubleEntry
    private lateinit var NECK_SNAP_COOLDOWN : DoubleEntry
    private lateinit var FEED_BLOOD_COOLDOWN : DoubleEntry
    private lateinit var COMPEL_COOLDOWN : DoubleEntry
    private lateinit var DECAPITATE_COOLDOWN : DoubleEntry
    private lateinit var SUPER_JUMP_COOLDOWN : DoubleEntry
    private lateinit var LOCK_ON : BoolEntry
    private lateinit var LOCK_ON_LEVEL : IntEntry
    private lateinit var LOCK_ON_DISTANCE : IntEntry
    private lateinit var LOCK_ON_RANGE : IntEntry
    private lateinit var LOCK_ON_MEMORY : DoubleEntry
    private lateinit var LOCK_ON_SPEED : IntEntry
    private lateinit var LOCK_ON_COOLDOWN : DoubleEntry
    /**
     * The cap handles mix DoubleEntry and IntEntry. Some caps take fractional values in a double
     * field, while others, such as CAP_SPEED and CAP_SUPER_JUMP, take only whole numbers.
     */
    private lateinit var CAP_HEALTH : DoubleEntry
    private lateinit var CAP_ATTACK : DoubleEntry
    private lateinit var CAP_SPEED : IntEntry
    private lateinit var CAP_REGEN : DoubleEntry
    private lateinit var CAP_SUPER_JUMP : IntEntry
    private lateinit var CAP_MINING : DoubleEntry
    private lateinit var CAP_STRENGTH : DoubleEntry
    private lateinit var REPUTATION : BoolEntry
    private lateinit var PRICE_PER_REPUTATION : IntEntry
    private lateinit var PRICE_CAP : IntEntry
    private lateinit var RESISTANCE_PER_REPUTATION : IntEntry
    private lateinit var RESISTANCE_CAP : IntEntry
    private lateinit var GOLEMS_HOSTILE_AT : IntEntry
    private lateinit var GOLEM_REPUTATION : IntEntry
    private lateinit var REPAIR_REPUTATION : IntEntry
    private lateinit var REPAIRS_PER_GOLEM : IntEntry
    private lateinit var ZOMBIE_REPUTATION : IntEntry
    private lateinit var TRADE_REPUTATION : IntEntry
    private lateinit var DISCOUNT_PER_REPUTATION : DoubleEntry
    private lateinit var DISCOUNT_CAP : IntEntry
    private lateinit var VILLAGER_XP_PER_REPUTATION : DoubleEntry
    private lateinit var VILLAGER_XP_CAP : IntEntry
    private lateinit var FEAR_LEVEL : IntEntry
    private lateinit var FEAR_PER_KILL : IntEntry
    private lateinit var FEAR_PER_DAY_KILL : IntEntry
    private lateinit var FEAR_PER_FEED : IntEntry
    private lateinit var FEAR_ORIGINAL_MULTIPLIER : IntEntry
    private lateinit var FEAR_DAMAGE_PER_POINT : DoubleEntry
    private lateinit var FEAR_DAMAGE_CAP : IntEntry
    private lateinit var AMBUSH_CHANCE : DoubleEntry
    private lateinit var AMBUSH_COUNT : IntEntry
    private lateinit var AMBUSH_COOLDOWN : IntEntry
    private lateinit var TITLES : BoolEntry
    private lateinit var ALPHA_STATS : IntEntry
    private lateinit var LONE_WOLF_STATS : IntEntry
    private lateinit var PREDATOR_KILLS : IntEntry
    private lateinit var PREDATOR_DAMAGE : IntEntry
    private lateinit var PREDATOR_BITE : IntEntry
    private lateinit var THUG_AT : IntEntry
    private lateinit var THUG_RESISTANCE : IntEntry
    private lateinit var PSYCHO_AT : IntEntry
    private lateinit var PSYCHO_DAMAGE : IntEntry
    private lateinit var PSYCHO_THIRST : IntEntry
    private lateinit var LUNATIC_FEAR : IntEntry
    private lateinit var LUNATIC_MOB_BLOOD : IntEntry
    private lateinit var LUNATIC_VAMPIRE_BLOOD : IntEntry
    private lateinit var LUNATIC_DAMAGE : IntEntry
    private lateinit var LUNATIC_THIRST : IntEntry
    private lateinit var TRAITOR_FEAR : IntEntry
    private lateinit var TRAITOR_STATS : IntEntry
    private lateinit var NIGHTMARE_FEAR : IntEntry
    private lateinit var NIGHTMARE_ORIGINALS : IntEntry
    private lateinit var NIGHTMARE_STATS : IntEntry
    private lateinit var NIGHTMARE_STAKE : IntEntry
    private lateinit var NPC_SPAWNING : BoolEntry
    private lateinit var NIGHT_VAMPIRE_CHANCE : DoubleEntry
    private lateinit var WEREWOLF_SPAWN_SHARE : IntEntry
    private lateinit var VILLAGE_TAKEOVER : BoolEntry
    private lateinit var VILLAGE_TAKEOVER_MINUTES : DoubleEntry
    private lateinit var DAY_VAMPIRES : BoolEntry
    private lateinit var DAY_VAMPIRE_MINUTES : DoubleEntry
    private lateinit var DAY_VAMPIRE_LIMIT : IntEntry
    private lateinit var DAY_VAMPIRE_HEALTH : IntEntry
    private lateinit var DAY_VAMPIRE_DAMAGE : IntEntry
    private lateinit var DAY_VAMPIRE_BOSS_BAR : BoolEntry
    private lateinit var DAY_VAMPIRE_GRACE_DAYS : IntEntry
    private lateinit var DAY_VAMPIRE_AGES : BoolEntry
    private lateinit var DAY_VAMPIRE_AGE_MIN : IntEntry
    private lateinit var DAY_VAMPIRE_AGE_MAX : IntEntry
    private lateinit var STRUCTURES_AT_CREATION : IntEntry
    private lateinit var WHITE_OAK_CHANCE : DoubleEntry
    private lateinit var WHITE_OAK_SPACING : IntEntry
    private lateinit var WHITE_OAK_LIMIT : IntEntry
    private lateinit var WHITE_OAK_BREAK_LEVEL : IntEntry
    private lateinit var WHITE_OAK_WOLF_BREAK_LEVEL : IntEntry
    private lateinit var WHITE_OAK_ASH_BLOCKS : BoolEntry
    private lateinit var WHITE_OAK_CHEST : BoolEntry
    private lateinit var WHITE_OAK_REGEN : BoolEntry
    private lateinit var WHITE_OAK_REGEN_LEVEL : IntEntry
    private lateinit var WHITE_OAK_REGEN_RADIUS : IntEntry
    private lateinit var WHITE_OAK_LOSS_PERCENT : IntEntry
    private lateinit var WHITE_OAK_REPELS_UNDEAD : BoolEntry
    private lateinit var WHITE_OAK_WARD_RADIUS : IntEntry
    private lateinit var WHITE_OAK_DECAY_PERCENT : IntEntry
    /**
     * Another EntitySetEntry, so it gets the same id prefixing and duplicate merging as
     * NO_FEEDING.
     */
    private lateinit var WHITE_OAK_MOBS : EntitySetEntry
    private lateinit var WHITE_OAK_HARMS_VAMPIRES : BoolEntry
    private lateinit var WHITE_OAK_ORIGINAL_WEAKNESS : IntEntry
    private lateinit var WHITE_OAK_ORIGINAL_DRAIN : DoubleEntry
    private lateinit var WHITE_OAK_WARD_LOSS_PERCENT : IntEntry
    private lateinit var WHITE_OAK_GUARDIAN : BoolEntry
    private lateinit var WHITE_OAK_GUARDIAN_LEVEL : IntEntry
    private lateinit var ORIGINAL_NPC_LEVEL : IntEntry
    private lateinit var WHITE_OAK_GUARDIAN_HEALTH : IntEntry
    private lateinit var WHITE_OAK_GUARDIAN_DAMAGE : IntEntry
    private lateinit var WHITE_OAK_GUARDIAN_RANGE : IntEntry
    private lateinit var WHITE_OAK_GUARDIAN_BOSS_BAR : BoolEntry
    private lateinit var WHITE_OAK_GUARDIAN_RETURN_DAYS : IntEntry
    private lateinit var WHITE_OAK_GRASS_RADIUS : IntEntry
    private lateinit var CRYPTS : BoolEntry
    private lateinit var CRYPT_CHANCE : DoubleEntry
    private lateinit var CRYPT_SPACING : IntEntry
    private lateinit var CRYPT_LIMIT : IntEntry
    private lateinit var CRYPT_COFFINS : IntEntry
    private lateinit var CRYPT_BLOOD_BOTTLES : IntEntry
    /**
     * Most witch level, magic and power handles are IntEntry. WITCH_HEALTH_PER_LEVEL,
     * WITCH_MAGIC_REGEN, WITCH_REPEL_KNOCKBACK and WITCH_REPEL_STUN are DoubleEntry handles that
     * take fractional input.
     */
    private lateinit var WITCH_MAX_LEVEL : IntEntry
    private lateinit var WITCH_HEALTH_PER_LEVEL : DoubleEntry
    private lateinit var HOLLOW_HEALTH : IntEntry
    private lateinit var WITCH_XP_SCALE : IntEntry
    private lateinit var WITCH_MAGIC : IntEntry
    private lateinit var WITCH_MAGIC_PER_LEVEL : IntEntry
    private lateinit var WITCH_MAGIC_PER_PAGE : IntEntry
    private lateinit var WITCH_MAGIC_REGEN : DoubleEntry
    private lateinit var WITCH_POWER_PER_LEVEL : IntEntry
    private lateinit var WITCH_POWER_PER_PAGE : IntEntry
    private lateinit var WITCH_GRIMOIRE_IN_HAND : IntEntry
    private lateinit var WITCH_GRIMOIRE_BOUND : BoolEntry
    private lateinit var WITCH_REPEL : BoolEntry
    private lateinit var WITCH_REPEL_KNOCKBACK : DoubleEntry
    private lateinit var WITCH_REPEL_STUN : DoubleEntry
    private lateinit var WITCH_AUTO_REPEL_LEVEL : IntEntry
    private lateinit var WITCH_ABILITIES : BoolEntry
    private lateinit var POWER_WHEEL : BoolEntry
    private lateinit var WITCH_PAIN_LEVEL : IntEntry
}
