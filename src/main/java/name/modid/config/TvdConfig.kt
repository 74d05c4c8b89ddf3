/*
 * Keeps the mod's settings as a list of entries that serialize both to a JSON file and to a
 * buffer, and pushes them from the server to players. Joining players get a sync packet. A save
 * packet from a player who passes canEdit is decoded on the server thread, written to disk, sent
 * to everyone again and announced to the change listeners. The buffer format is the entry count
 * followed by each entry in list order, so both ends must hold the same entries in the same order.
 */
package name.modid.config

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.nio.file.Files
import java.nio.file.Path

import kotlin.math.roundToInt

import name.modid.TvdVampires
import name.modid.witch.WitchTrait

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Mod config. The server syncs it to connected players, and players allowed
 * to edit it can send changes back.
 */
object TvdConfig {
    private val LOGGER: Logger = LoggerFactory.getLogger("tvd-vampires/config")

    /*
     * Holds the mod's settings as a flat list of typed entries, each tagged with a section and a
     * category, along with the packet ids used to sync, open and save the config. Every entry is
     * registered through add, by way of the bool, int and double helpers. Each new entry is stamped
     * with whichever category was set last, so category() must be called before the entries it should
     * cover. canFeedOn checks a mob's type against the NO_FEEDING entry.
     */
    // ── Packets ─────────────────────────────────────────────────────────
    val SYNC_PACKET: class_2960 = TvdVampires.id("config_sync")
    /** Packet id for opening the config screen. */
    val OPEN_PACKET: class_2960 = TvdVampires.id("config_open")
    /** Packet id for saving config edits. */
    val SAVE_PACKET: class_2960 = TvdVampires.id("config_save")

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
    val SECTIONS: List<String> = listOf(SECTION_ORIGINALS, SECTION_VAMPIRES, SECTION_STAKES, SECTION_LEVELS,
        SECTION_FEEDING, SECTION_COOLDOWNS, SECTION_LOCK_ON, SECTION_CAPS, SECTION_AGES, SECTION_REPUTATION, SECTION_TITLES,
        SECTION_WORLD, SECTION_OTHER_SIDE, SECTION_STRUCTURES, SECTION_DAY_VAMPIRES, SECTION_VERVAIN, SECTION_LOCKET,
        SECTION_WEREWOLVES, SECTION_WEREWOLF_POWERS, SECTION_WEREWOLF_BITE, SECTION_WEREWOLF_SENSES,
        SECTION_WEREWOLF_CONTROL, SECTION_WEREWOLF_ABILITIES, SECTION_HYBRIDS, SECTION_TRIBRIDS,
        SECTION_WITCHES, SECTION_WITCH_SPELLS, SECTION_WITCH_POWERS, SECTION_WITCH_PLACES,
        SECTION_WITCH_TRAITS, SECTION_PACKS)
    const val MAX_CUSTOM_AGES = 5

    /**
     * Holds entries of every value type behind a star projection. Reading value from an element
     * gives Any?, and set cannot be called through Entry<*>, so writes need the concrete subclass.
     *
     * The order of these entries is the order write and read use on the wire, while the JSON file
     * looks each entry up by its key.
     *
     * Every setting that load() resets and reads from JSON; an entry missing from this list keeps
     * whatever value it had before load() and never reads the file.
     *
     * Entries are kept in registration order, and `all` hands out this same list rather than a
     * copy.
     */
    private val entries = ArrayList<Entry<*>>()
    /**
     * Pretty printing writes indented, multi-line JSON. With HTML escaping disabled, characters
     * such as <, > and & are written as they are rather than as unicode escapes.
     */
    private val GSON = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
    /**
     * As a private const, this value is inlined at compile time wherever it is used inside this
     * object.
     */
    private const val VERSION = 25
    /**
     * Run in registration order after an accepted save packet, and each is handed the server.
     */
    private val listeners = ArrayList<(MinecraftServer) -> Unit>()

    /**
     * Stays null until category() is first called, so any entry added before that call gets a null
     * category.
     */
    private var category: String? = null

    /** Every registered config entry. */
    val all: List<Entry<*>> get() = entries

    /**
     * The value sticks: every later add uses it until the next call to category().
     */
    private fun category(name: String) { category = name }

    // Tags the entry with the current category and registers it.
    private fun <E : Entry<*>> add(entry: E): E {
        // Any category already set on the entry is overwritten here.
        entry.category = category
        // Keys are not checked, so adding the same key twice leaves two entries in the list.
        entries += entry
        // Returning the entry with its own type E lets callers keep it as an IntEntry, BoolEntry
        // or DoubleEntry instead of Entry<*>.
        return entry
    }

    private fun bool(key: String, section: String, default: Boolean) =
        add(BoolEntry(key, section, default))

    /**
     * min, max and zeroMeans are passed to IntEntry unchanged, and zeroMeans defaults to null.
     */
    private fun int(key: String, section: String, default: Int, min: Int, max: Int, zeroMeans: String? = null) =
        add(IntEntry(key, section, default, min, max, zeroMeans))

    /**
     * step goes to DoubleEntry alongside the bounds, and zeroMeans again defaults to null.
     */
    private fun double(key: String, section: String, default: Double, min: Double, max: Double, step: Double, zeroMeans: String? = null) =
        add(DoubleEntry(key, section, default, min, max, step, zeroMeans))

    // Builds the level, cooldown and cost entries of one ability in the "witch_powers" section.
    private fun ability(key: String, level: Int, cooldown: Double, cost: Int) =
        AbilityConfig(
            int(key + "_level", "witch_powers", level, 1, 100),
            double(key + "_cooldown", "witch_powers", cooldown, 0.0, 3600.0, 0.5),
            int(key + "_cost", "witch_powers", cost, 0, 1000)
        )

    /*
     * Defines typed configuration entries that each hold a current value and a fixed default, and move
     * that value between a JSON object and a class_2540 buffer. Each subclass clamps loaded values
     * into its own bounds, so out-of-range input never reaches value. write and read must stay in the
     * same order, because the buffer carries no key names.
     *
     * value starts as default, and reset puts it back. translationKey is built from key, so key
     * "speed" gives "config.tvd-vampires.speed".
     */
    sealed class Entry<T>(val key: String, val section: String, val default: T) {
        var value: T = default
        val translationKey: String get() = "config.tvd-vampires.$key"
        var category: String? = null

        abstract fun toJson(json: JsonObject)
        abstract fun fromJson(json: JsonObject)
        abstract fun write(buf: class_2540)
        abstract fun read(buf: class_2540)
        fun reset() { value = default }
    }

    /**
     * Sekcja, dolna granica, górna granica, skok wartości, opcjonalny opis znaczenia wartości 0.
     */
    class DoubleEntry(
        key: String, section: String, default: Double,
        val min: Double, val max: Double, val step: Double,
        val zeroMeans: String? = null
    ) : Entry<Double>(key, section, default) {
        override fun toJson(json: JsonObject) { json.addProperty(key, value) }
        override fun fromJson(json: JsonObject) {
            // If the key is missing or not a primitive, the current value is left unchanged.
            json.get(key)?.takeIf { it.isJsonPrimitive }?.asDouble?.let { value = it.coerceIn(min, max) }
        }
        override fun write(buf: class_2540) { buf.writeDouble(value) }
        override fun read(buf: class_2540) { value = buf.readDouble().coerceIn(min, max) }
        fun set(v: Double) {
            // The value is snapped to the nearest multiple of step, then clamped. With step 0.5,
            // min 0 and max 10, an input of 3.7 gives round(7.4) = 7, so 3.5; an input of 12 gives
            // 12.0, which is clamped to 10.
            val snapped = (Math.round(v / step) * step).coerceIn(min, max)
            value = snapped
        }
    }

    class IntEntry(key: String, section: String, default: Int, val min: Int, val max: Int, val zeroMeans: String? = null) : Entry<Int>(key, section, default) {
        override fun toJson(json: JsonObject) { json.addProperty(key, value) }
        override fun fromJson(json: JsonObject) {
            // The number is read as a double and then rounded, so 2.6 in the file loads as 3
            // before clamping.
            json.get(key)?.takeIf { it.isJsonPrimitive }?.asDouble?.let { value = it.roundToInt().coerceIn(min, max) }
        }
        override fun write(buf: class_2540) { buf.method_10804(value) }
        override fun read(buf: class_2540) { value = buf.method_10816().coerceIn(min, max) }
        fun set(v: Int) {
            value = v.coerceIn(min, max)
        }
    }

    class EntitySetEntry(
        key: String,
        section: String,
        default: Set<String> = emptySet(),
        val menu: Boolean = false
    ) : Entry<Set<String>>(key, section, default) {
        override fun toJson(json: JsonObject) {
            // The array is sorted so the saved output does not depend on set iteration order.
            json.add(key, JsonArray().apply { value.sorted().forEach { add(it) } })
        }

        override fun fromJson(json: JsonObject) {
            // Non-string and blank elements are dropped and duplicates collapse. A missing key
            // keeps the current set.
            json.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.let { arr ->
                value = arr.mapNotNull { runCatching { it.asString }.getOrNull()?.takeIf(String::isNotBlank) }.toSet()
            }
        }

        override fun write(buf: class_2540) {
            // The count is written first so that read knows how many strings to consume.
            buf.method_10804(value.size)
            value.forEach(buf::method_10814)
        }

        override fun read(buf: class_2540) {
            // Limit the entry count read from the network
            val count = buf.method_10816().coerceIn(0, 4096)
            value = (0 until count).map { buf.method_19772() }.toSet()
        }
    }

    class BoolEntry(key: String, section: String, value: Boolean) :
        Entry<Boolean>(key, section, value) {
        override fun toJson(json: JsonObject) {
            json.addProperty(key, value)
        }

        override fun fromJson(json: JsonObject) {
            // A missing key or a non-primitive value leaves the current value untouched.
            json[key]?.takeIf { it.isJsonPrimitive }?.let { value = it.asBoolean }
        }

        override fun write(buf: class_2540) {
            buf.writeBoolean(value)
        }

        override fun read(buf: class_2540) {
            value = buf.readBoolean()
        }
    }

    data class CustomAge(
        val name: String,
        val days: Int,
        val health: Double = 0.0,
        val attack: Double = 0.0,
        val stats: Int = 0,
        val regen: Double = 0.0,
        val stakes: Double = 0.0,
    ) {
        fun toJson(): JsonObject = JsonObject().apply {
            addProperty("name", name)
            addProperty("days", days)
            addProperty("health", health)
            addProperty("attack", attack)
            addProperty("stats", stats)
            addProperty("regen", regen)
            addProperty("stakes", stakes)
        }

        fun write(buf: class_2540) {
            // Fields go out in the same order as the positional arguments of read below, so
            // changing one without the other misaligns every later entry in the buffer.
            buf.method_10788(name, NAME_LENGTH)
            buf.method_10804(days)
            buf.writeDouble(health)
            buf.writeDouble(attack)
            buf.method_10804(stats)
            buf.writeDouble(regen)
            buf.writeDouble(stakes)
        }

        /**
         * Bounds each field, so days 0 becomes 1, health 2500 becomes 1000 and a 30-character name
         * is cut to its first 24.
         */
        fun clamped(): CustomAge = CustomAge(
            name = name.take(NAME_LENGTH),
            days = days.coerceIn(1, 100_000),
            health = health.coerceIn(0.0, 1000.0),
            attack = attack.coerceIn(0.0, 1000.0),
            stats = stats.coerceIn(0, 1000),
            regen = regen.coerceIn(0.0, 100.0),
            stakes = stakes.coerceIn(0.0, 100.0),
        )

        companion object {
            const val NAME_LENGTH = 24

            // Absent fields take defaults (days 400, the rest empty or zero) before clamping, and
            // a value of the wrong JSON type makes a Gson accessor throw.
            fun fromJson(json: JsonObject): CustomAge = CustomAge(
                name = json["name"]?.asString ?: "",
                days = json["days"]?.asInt ?: 400,
                health = json["health"]?.asDouble ?: 0.0,
                attack = json["attack"]?.asDouble ?: 0.0,
                stats = json["stats"]?.asInt ?: 0,
                regen = json["regen"]?.asDouble ?: 0.0,
                stakes = json["stakes"]?.asDouble ?: 0.0,
            ).clamped()

            fun read(buf: class_2540): CustomAge = CustomAge(
                buf.method_10800(NAME_LENGTH),
                buf.method_10816(),
                buf.readDouble(),
                buf.readDouble(),
                buf.method_10816(),
                buf.readDouble(),
                buf.readDouble(),
            ).clamped()
        }
    }

    class AgesEntry(key: String, section: String) :
        Entry<List<CustomAge>>(key, section, emptyList()) {
        override fun toJson(json: JsonObject) {
            json.add(key, JsonArray().apply { value.forEach { add(it.toJson()) } })
        }

        override fun fromJson(json: JsonObject) {
            val element = json[key]
            if (element != null && element.isJsonArray) {
                // Elements that are not objects or fail to parse are dropped before the cap, so
                // seven elements with two bad ones still yield five ages.
                value = element.asJsonArray.mapNotNull {
                    runCatching { CustomAge.fromJson(it.asJsonObject) }.getOrNull()
                }.take(5)
            }
        }

        override fun write(buf: class_2540) {
            buf.method_10804(value.size)
            value.forEach { it.write(buf) }
        }

        // At most five custom ages are accepted.
        override fun read(buf: class_2540) {
            // A sent count of 9 reads five ages and a negative count reads none, and each age is
            // clamped by CustomAge.read.
            value = List(buf.method_10816().coerceIn(0, 5)) { CustomAge.read(buf) }
        }
    }

    /**
     * Groups the level, cooldown and cost entries of one ability in a single value.
     */
    class AbilityConfig(val level: IntEntry, val cooldown: DoubleEntry, val cost: IntEntry)

    /*
     * Holds the mod's settings as one shared set of typed entries, loads them from a JSON file in the
     * Fabric config folder and upgrades values written by older config versions. load() first puts
     * every registered entry back to its default, lets each entry read its own key from the parsed
     * object, then runs migration steps picked by the file's stored version number, and finally calls
     * save(). Other code reads the public entries directly, while cooldown code goes through
     * cooldownTicks and cooling so the NO_COOLDOWNS switch applies everywhere. load() must run before
     * values are trusted, because only it applies the file and the migrations.
     *
     * Resolved again on every access from Fabric's config directory, not cached.
     */
    private val path: Path
        get() = FabricLoader.getInstance().configDir.resolve("tvd-vampires.json")

    /**
     * Every migration threshold in load() is 25 or lower, so a file already stamped 25 skips all
     * of them.
     */
    val version: Int
        get() = 25

    /**
     * Twenty ticks per second, cut toward zero by toLong: 2.5 s gives 50 ticks, 0.07 s gives 1.4
     * and so 1 tick; with NO_COOLDOWNS on, the result is always 0.
     */
    fun cooldownTicks(seconds: Double): Long = if (NO_COOLDOWNS.value) 0L else (seconds * 20).toLong()

    /**
     * True only while now is strictly before readyAt, so now == readyAt counts as ready;
     * NO_COOLDOWNS makes it always false.
     */
    fun cooling(now: Long, readyAt: Long): Boolean = !NO_COOLDOWNS.value && now < readyAt

    /** Can a vampire's fangs hurt this mob? False for any type listed in NO_FEEDING. */
    fun canFeedOn(entity: class_1309): Boolean = canFeedOn(entity.method_5864())

    /**
     * The type's id from method_10221 is turned into a string and looked up in NO_FEEDING.value. A
     * match returns false, and any other type returns true.
     */
    fun canFeedOn(type: class_1299<*>): Boolean = "${class_7923.field_41177.method_10221(type)}" !in NO_FEEDING.value

    val UPGRADED_VENOM_EASES: BoolEntry
    val SIRELINE_UNLINK_MAGIC: IntEntry
    val SIRELINE_UNLINK_HEALTH: IntEntry
    val SIRELINE_UNLINK_BLOOD: IntEntry
    val THE_CURE: BoolEntry
    val CURE_SIRELINE: BoolEntry
    val CURE_MAGIC: IntEntry
    val CURE_SPELL_MAGIC: IntEntry
    val CURE_CRAFTING: BoolEntry
    val TURNING_ALLOWED: BoolEntry
    val BLOOD_BOTTLE_SECONDS: IntEntry
    val AGE_RESETS_ON_DEATH: BoolEntry
    val MAX_LEVEL: IntEntry
    val LEVEL_UP_DIFFICULTY: IntEntry
    val SPEED_PER_LEVEL: DoubleEntry
    val MAX_AGE: IntEntry
    lateinit var AGEING : BoolEntry
    val SELF_STAKING: BoolEntry
    val DESICCATED_IMMOBILE: BoolEntry
    val NO_ARMOUR_ABOVE: IntEntry
    val DOOR_SMASH_SPEED: IntEntry
    val SMASHED_DOORS_DROP: BoolEntry
    /**
     * Because this is an EntitySetEntry, it holds full ids such as minecraft:zombie, sorted when
     * saved and merged when duplicated.
     */
    val NO_FEEDING: EntitySetEntry
    val FEED_SHOVE_COOLDOWN: DoubleEntry
    val FEED_STRUGGLE_GAME: BoolEntry
    val FEED_STRUGGLE_HIT: DoubleEntry
    val FEED_STRUGGLE_PERFECT: DoubleEntry
    val FEED_STRUGGLE_SWEEP: DoubleEntry
    val FED_FLEE: BoolEntry
    val FED_FLEE_SECONDS: DoubleEntry
    val VAMPIRE_SIP_PERCENT: IntEntry
    /**
     * The only AgesEntry handle; ages saved for it from the editor are clamped to 1..100000.
     */
    val CUSTOM_AGES: AgesEntry
    val NPC_AGES: BoolEntry
    val NPC_AGE_MIN: IntEntry
    val NPC_AGE_MAX: IntEntry
    val STAKE_FRONT_HEALTH: IntEntry
    val STAKE_BACK_HEALTH: IntEntry
    val STAKE_ONE_SHOT_BELOW: IntEntry
    val STAKE_DAMAGE: DoubleEntry
    val NECK_SNAP_LEVEL: IntEntry
    val FEED_BLOOD_LEVEL: IntEntry
    val SUPER_JUMP_LEVEL: IntEntry
    val COMPEL_LEVEL: IntEntry
    val ARROW_CATCH_LEVEL: IntEntry
    val HEART_RIP_LEVEL: IntEntry
    val WATER_RUN_LEVEL: IntEntry
    val DECAPITATE_LEVEL: IntEntry
    val HEART_RIP_COOLDOWN: DoubleEntry
    val NECK_SNAP_COOLDOWN: DoubleEntry
    val FEED_BLOOD_COOLDOWN: DoubleEntry
    val COMPEL_COOLDOWN: DoubleEntry
    val DECAPITATE_COOLDOWN: DoubleEntry
    val SUPER_JUMP_COOLDOWN: DoubleEntry
    val LOCK_ON: BoolEntry
    val LOCK_ON_DISTANCE: IntEntry
    val LOCK_ON_RANGE: IntEntry
    val DAY_VAMPIRE_LIMIT: IntEntry
    val DAY_VAMPIRE_HEALTH: IntEntry
    val DAY_VAMPIRE_DAMAGE: IntEntry
    val DAY_VAMPIRE_BOSS_BAR: BoolEntry
    val DAY_VAMPIRE_GRACE_DAYS: IntEntry
    val DAY_VAMPIRE_AGES: BoolEntry
    val DAY_VAMPIRE_AGE_MIN: IntEntry
    val DAY_VAMPIRE_AGE_MAX: IntEntry
    val STRUCTURES_AT_CREATION: IntEntry
    private lateinit var WHITE_OAK_LIMIT : IntEntry
    val WHITE_OAK_BREAK_LEVEL: IntEntry
    val WHITE_OAK_WOLF_BREAK_LEVEL: IntEntry
    val WHITE_OAK_ASH_BLOCKS: BoolEntry
    val WHITE_OAK_CHEST: BoolEntry
    val WHITE_OAK_REGEN: BoolEntry
    val WHITE_OAK_REGEN_LEVEL: IntEntry
    val WHITE_OAK_REGEN_RADIUS: IntEntry
    val WHITE_OAK_REPELS_UNDEAD: BoolEntry
    val WHITE_OAK_DECAY_PERCENT: IntEntry
    /**
     * Another EntitySetEntry, so it gets the same sorting and duplicate merging as
     * NO_FEEDING.
     */
    val WHITE_OAK_MOBS: EntitySetEntry
    val WHITE_OAK_ORIGINAL_WEAKNESS: IntEntry
    val WHITE_OAK_ORIGINAL_DRAIN: DoubleEntry
    val WHITE_OAK_WARD_LOSS_PERCENT: IntEntry
    val WHITE_OAK_GUARDIAN: BoolEntry
    val WHITE_OAK_GUARDIAN_LEVEL: IntEntry
    val ORIGINAL_NPC_LEVEL: IntEntry
    val WHITE_OAK_GUARDIAN_HEALTH: IntEntry
    val WHITE_OAK_GUARDIAN_DAMAGE: IntEntry
    val WHITE_OAK_GUARDIAN_RANGE: IntEntry
    val WHITE_OAK_GUARDIAN_BOSS_BAR: BoolEntry
    val WHITE_OAK_GUARDIAN_RETURN_DAYS: IntEntry
    val WHITE_OAK_GRASS_RADIUS: IntEntry
    val CRYPTS: BoolEntry
    private lateinit var CRYPT_LIMIT : IntEntry
    val CRYPT_COFFINS: IntEntry
    val CRYPT_BLOOD_BOTTLES: IntEntry
    /**
     * Most witch level, magic and power handles are IntEntry. WITCH_HEALTH_PER_LEVEL,
     * WITCH_MAGIC_REGEN, WITCH_REPEL_KNOCKBACK and WITCH_REPEL_STUN are DoubleEntry handles that
     * take fractional input.
     */
    val WITCH_MAX_LEVEL: IntEntry
    val HOLLOW_HEALTH: IntEntry
    val WITCH_XP_SCALE: IntEntry
    val WITCH_MAGIC: IntEntry
    val WITCH_MAGIC_PER_PAGE: IntEntry
    val WITCH_MAGIC_REGEN: DoubleEntry
    val WITCH_POWER_PER_LEVEL: IntEntry
    val WITCH_POWER_PER_PAGE: IntEntry
    val WITCH_GRIMOIRE_IN_HAND: IntEntry
    val WITCH_GRIMOIRE_BOUND: BoolEntry
    val WITCH_REPEL: BoolEntry
    val WITCH_REPEL_KNOCKBACK: DoubleEntry
    val WITCH_REPEL_STUN: DoubleEntry
    val WITCH_AUTO_REPEL_LEVEL: IntEntry
    val WITCH_ABILITIES: BoolEntry
    val POWER_WHEEL: BoolEntry
    val WITCH_PAIN_LEVEL: IntEntry

    init {
        UPGRADED_VENOM_EASES = bool("upgraded_venom_eases", SECTION_ORIGINALS, true)
        SIRELINE_UNLINK_MAGIC = int("sireline_unlink_magic", SECTION_WITCH_SPELLS, 200, 0, 5000)
        SIRELINE_UNLINK_HEALTH = int("sireline_unlink_health", SECTION_WITCH_SPELLS, 50, 0, 100)
        SIRELINE_UNLINK_BLOOD = int("sireline_unlink_blood", SECTION_WITCH_SPELLS, 20, 0, 100)
        THE_CURE = bool("the_cure", SECTION_VAMPIRES, true)
        CURE_SIRELINE = bool("cure_sireline", SECTION_VAMPIRES, true)
        CURE_MAGIC = int("cure_magic", SECTION_VAMPIRES, 300, 0, 5000)
        CURE_SPELL_MAGIC = int("cure_spell_magic", SECTION_VAMPIRES, 150, 0, 5000)
        CURE_CRAFTING = bool("cure_crafting", SECTION_VAMPIRES, true)
        TURNING_ALLOWED = bool("turning_allowed", SECTION_VAMPIRES, true)
        BLOOD_BOTTLE_SECONDS = int("blood_bottle_seconds", SECTION_VAMPIRES, 30, 1, 3600)
        AGE_RESETS_ON_DEATH = bool("age_resets_on_death", SECTION_AGES, false)
        MAX_LEVEL = int("max_level", SECTION_LEVELS, 100, 1, 1000)
        LEVEL_UP_DIFFICULTY = int("level_up_difficulty", SECTION_LEVELS, 100, 1, 1000)
        SPEED_PER_LEVEL = double("speed_per_level", SECTION_LEVELS, 3.5, 0.0, 20.0, 0.1)
        MAX_AGE = int("max_age", SECTION_AGES, 10, 0, 10)
        AGEING = bool("ageing", SECTION_AGES, true)
        SELF_STAKING = bool("self_staking", SECTION_STAKES, true)
        DESICCATED_IMMOBILE = bool("desiccated_immobile", SECTION_VAMPIRES, true)
        NO_ARMOUR_ABOVE = int("no_armour_above", SECTION_VAMPIRES, 0, 0, 1000, "off")
        DOOR_SMASH_SPEED = int("door_smash_speed", SECTION_VAMPIRES, 50, 0, 1000, "off")
        SMASHED_DOORS_DROP = bool("smashed_doors_drop", SECTION_VAMPIRES, true)
        NO_FEEDING = add(EntitySetEntry("no_feeding", SECTION_FEEDING, emptySet(), false))
        FEED_SHOVE_COOLDOWN = double("feed_shove_cooldown", SECTION_FEEDING, 3.0, 0.0, 60.0, 0.5)
        FEED_STRUGGLE_GAME = bool("feed_struggle_game", SECTION_FEEDING, true)
        FEED_STRUGGLE_HIT = double("feed_struggle_hit", SECTION_FEEDING, 10.0, 0.0, 100.0, 1.0)
        FEED_STRUGGLE_PERFECT = double("feed_struggle_perfect", SECTION_FEEDING, 25.0, 0.0, 100.0, 1.0)
        FEED_STRUGGLE_SWEEP = double("feed_struggle_sweep", SECTION_FEEDING, 1.5, 0.5, 10.0, 0.1)
        FED_FLEE = bool("fed_flee", SECTION_FEEDING, true)
        FED_FLEE_SECONDS = double("fed_flee_seconds", SECTION_FEEDING, 7.5, 0.0, 60.0, 0.5)
        VAMPIRE_SIP_PERCENT = int("vampire_sip_percent", SECTION_FEEDING, 10, 0, 100)
        CUSTOM_AGES = add(AgesEntry("custom_ages", SECTION_AGES))
        NPC_AGES = bool("npc_ages", SECTION_AGES, true)
        NPC_AGE_MIN = int("npc_age_min", SECTION_AGES, 0, 0, 100000)
        NPC_AGE_MAX = int("npc_age_max", SECTION_AGES, 400, 0, 100000)
        STAKE_FRONT_HEALTH = int("stake_front_health", SECTION_STAKES, 25, 0, 100)
        STAKE_BACK_HEALTH = int("stake_back_health", SECTION_STAKES, 50, 0, 100)
        STAKE_ONE_SHOT_BELOW = int("stake_one_shot_below", SECTION_STAKES, 5, 0, 1000)
        STAKE_DAMAGE = double("stake_damage", SECTION_STAKES, 8.0, 0.0, 100.0, 0.5)
        NECK_SNAP_LEVEL = int("neck_snap_level", SECTION_LEVELS, 5, 1, 1000)
        FEED_BLOOD_LEVEL = int("feed_blood_level", SECTION_LEVELS, 3, 1, 1000)
        SUPER_JUMP_LEVEL = int("super_jump_level", SECTION_LEVELS, 8, 1, 1000)
        COMPEL_LEVEL = int("compel_level", SECTION_LEVELS, 10, 1, 1000)
        ARROW_CATCH_LEVEL = int("arrow_catch_level", SECTION_LEVELS, 15, 1, 1000)
        HEART_RIP_LEVEL = int("heart_rip_level", SECTION_LEVELS, 20, 1, 1000)
        WATER_RUN_LEVEL = int("water_run_level", SECTION_LEVELS, 25, 1, 1000)
        DECAPITATE_LEVEL = int("decapitate_level", SECTION_LEVELS, 30, 1, 1000)
        HEART_RIP_COOLDOWN = double("heart_rip_cooldown", SECTION_COOLDOWNS, 10.0, 0.0, 600.0, 0.5)
        NECK_SNAP_COOLDOWN = double("neck_snap_cooldown", SECTION_COOLDOWNS, 7.5, 0.0, 600.0, 0.5)
        FEED_BLOOD_COOLDOWN = double("feed_blood_cooldown", SECTION_COOLDOWNS, 5.0, 0.0, 600.0, 0.5)
        COMPEL_COOLDOWN = double("compel_cooldown", SECTION_COOLDOWNS, 15.0, 0.0, 600.0, 0.5)
        DECAPITATE_COOLDOWN = double("decapitate_cooldown", SECTION_COOLDOWNS, 20.0, 0.0, 600.0, 0.5)
        SUPER_JUMP_COOLDOWN = double("super_jump_cooldown", SECTION_COOLDOWNS, 3.0, 0.0, 600.0, 0.5)
        LOCK_ON = bool("lock_on", SECTION_LOCK_ON, true)
        LOCK_ON_DISTANCE = int("lock_on_distance", SECTION_LOCK_ON, 6, 0, 64)
        LOCK_ON_RANGE = int("lock_on_range", SECTION_LOCK_ON, 32, 1, 128)
        DAY_VAMPIRE_LIMIT = int("day_vampire_limit", SECTION_DAY_VAMPIRES, 3, 0, 100)
        DAY_VAMPIRE_HEALTH = int("day_vampire_health", SECTION_DAY_VAMPIRES, 150, 10, 1000)
        DAY_VAMPIRE_DAMAGE = int("day_vampire_damage", SECTION_DAY_VAMPIRES, 125, 10, 1000)
        DAY_VAMPIRE_BOSS_BAR = bool("day_vampire_boss_bar", SECTION_DAY_VAMPIRES, true)
        DAY_VAMPIRE_GRACE_DAYS = int("day_vampire_grace_days", SECTION_DAY_VAMPIRES, 7, 0, 1000)
        DAY_VAMPIRE_AGES = bool("day_vampire_ages", SECTION_DAY_VAMPIRES, true)
        DAY_VAMPIRE_AGE_MIN = int("day_vampire_age_min", SECTION_DAY_VAMPIRES, 100, 0, 100000)
        DAY_VAMPIRE_AGE_MAX = int("day_vampire_age_max", SECTION_DAY_VAMPIRES, 1000, 0, 100000)
        STRUCTURES_AT_CREATION = int("structures_at_creation", SECTION_STRUCTURES, 0, 0, 10000, "off")
        WHITE_OAK_LIMIT = int("white_oak_limit", SECTION_STRUCTURES, 0, 0, 1000, "no_limit")
        WHITE_OAK_BREAK_LEVEL = int("white_oak_break_level", SECTION_STRUCTURES, 20, 0, 1000, "off")
        WHITE_OAK_WOLF_BREAK_LEVEL = int("white_oak_wolf_break_level", SECTION_STRUCTURES, 30, 0, 1000, "off")
        WHITE_OAK_ASH_BLOCKS = bool("white_oak_ash_blocks", SECTION_STRUCTURES, true)
        WHITE_OAK_CHEST = bool("white_oak_chest", SECTION_STRUCTURES, true)
        WHITE_OAK_REGEN = bool("white_oak_regen", SECTION_STRUCTURES, true)
        WHITE_OAK_REGEN_LEVEL = int("white_oak_regen_level", SECTION_STRUCTURES, 1, 1, 5)
        WHITE_OAK_REGEN_RADIUS = int("white_oak_regen_radius", SECTION_STRUCTURES, 12, 1, 64)
        WHITE_OAK_REPELS_UNDEAD = bool("white_oak_repels_undead", SECTION_STRUCTURES, true)
        WHITE_OAK_DECAY_PERCENT = int("white_oak_decay_percent", SECTION_STRUCTURES, 10, 0, 100)
        WHITE_OAK_MOBS = add(EntitySetEntry("white_oak_mobs", SECTION_STRUCTURES, setOf("minecraft:zombie", "minecraft:husk", "minecraft:drowned", "minecraft:zombie_villager", "minecraft:zombified_piglin", "minecraft:zoglin", "minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton", "minecraft:phantom", "minecraft:skeleton_horse", "minecraft:zombie_horse", "minecraft:wither"), true))
        WHITE_OAK_ORIGINAL_WEAKNESS = int("white_oak_original_weakness", SECTION_STRUCTURES, 30, 0, 100)
        WHITE_OAK_ORIGINAL_DRAIN = double("white_oak_original_drain", SECTION_STRUCTURES, 2.0, 0.0, 10.0, 0.1)
        WHITE_OAK_WARD_LOSS_PERCENT = int("white_oak_ward_loss_percent", SECTION_STRUCTURES, 25, 0, 100)
        WHITE_OAK_GUARDIAN = bool("white_oak_guardian", SECTION_STRUCTURES, true)
        WHITE_OAK_GUARDIAN_LEVEL = int("white_oak_guardian_level", SECTION_STRUCTURES, 50, 1, 1000)
        ORIGINAL_NPC_LEVEL = int("original_npc_level", SECTION_ORIGINALS, 60, 1, 1000)
        WHITE_OAK_GUARDIAN_HEALTH = int("white_oak_guardian_health", SECTION_STRUCTURES, 100, 1, 1000)
        WHITE_OAK_GUARDIAN_DAMAGE = int("white_oak_guardian_damage", SECTION_STRUCTURES, 100, 1, 1000)
        WHITE_OAK_GUARDIAN_RANGE = int("white_oak_guardian_range", SECTION_STRUCTURES, 24, 0, 128, "off")
        WHITE_OAK_GUARDIAN_BOSS_BAR = bool("white_oak_guardian_boss_bar", SECTION_STRUCTURES, true)
        WHITE_OAK_GUARDIAN_RETURN_DAYS = int("white_oak_guardian_return_days", SECTION_STRUCTURES, 3, 0, 100)
        WHITE_OAK_GRASS_RADIUS = int("white_oak_grass_radius", SECTION_STRUCTURES, 8, 0, 32)
        CRYPTS = bool("crypts", SECTION_STRUCTURES, true)
        CRYPT_LIMIT = int("crypt_limit", SECTION_STRUCTURES, 0, 0, 1000, "no_limit")
        CRYPT_COFFINS = int("crypt_coffins", SECTION_STRUCTURES, 4, 0, 16)
        CRYPT_BLOOD_BOTTLES = int("crypt_blood_bottles", SECTION_STRUCTURES, 3, 0, 16)
        WITCH_MAX_LEVEL = int("witch_max_level", SECTION_WITCHES, 100, 1, 1000)
        HOLLOW_HEALTH = int("hollow_health", SECTION_WITCH_TRAITS, 50, 1, 100)
        WITCH_XP_SCALE = int("witch_xp_scale", SECTION_WITCHES, 100, 0, 1000)
        WITCH_MAGIC = int("witch_magic", SECTION_WITCHES, 40, 1, 10000)
        WITCH_MAGIC_PER_PAGE = int("witch_magic_per_page", SECTION_WITCHES, 10, 0, 1000)
        WITCH_MAGIC_REGEN = double("witch_magic_regen", SECTION_WITCHES, 1.0, 0.0, 100.0, 0.1)
        WITCH_POWER_PER_LEVEL = int("witch_power_per_level", SECTION_WITCHES, 2, 0, 100)
        WITCH_POWER_PER_PAGE = int("witch_power_per_page", SECTION_WITCHES, 5, 0, 100)
        WITCH_GRIMOIRE_IN_HAND = int("witch_grimoire_in_hand", SECTION_WITCHES, 10, 0, 500)
        WITCH_GRIMOIRE_BOUND = bool("witch_grimoire_bound", SECTION_WITCHES, true)
        WITCH_REPEL = bool("witch_repel", SECTION_WITCHES, true)
        WITCH_REPEL_KNOCKBACK = double("witch_repel_knockback", SECTION_WITCHES, 1.5, 0.0, 10.0, 0.1)
        WITCH_REPEL_STUN = double("witch_repel_stun", SECTION_WITCHES, 2.5, 0.0, 30.0, 0.5)
        WITCH_AUTO_REPEL_LEVEL = int("witch_auto_repel_level", SECTION_WITCHES, 10, 0, 1000, "off")
        WITCH_ABILITIES = bool("witch_abilities", SECTION_WITCH_POWERS, true)
        POWER_WHEEL = bool("power_wheel", SECTION_WITCH_POWERS, true)
        WITCH_PAIN_LEVEL = int("witch_pain_level", SECTION_WITCH_POWERS, 1, 1, 1000)
    }

    // ── Registered settings ─────────────────────────────────────────────
    val MAX_ORIGINALS: IntEntry
    val ORIGINALS_UNREPLACEABLE: BoolEntry
    val MAX_ORIGINAL_TRIBRIDS: IntEntry
    val MAX_ORIGINAL_HYBRIDS: IntEntry
    val RED_OAK: BoolEntry
    val HOMES: BoolEntry
    val MOB_TURNING: BoolEntry
    val TURNED_RISE_SECONDS: DoubleEntry
    val TURNED_LIMIT: IntEntry
    val TURNED_DESPAWN: BoolEntry
    val HYBRID_NPC_BOOST: IntEntry
    val COMPELLED_DEFEND: BoolEntry
    val COMPELLED_DEFEND_RANGE: IntEntry
    val COMPELLED_DEFEND_SECONDS: DoubleEntry
    // Vampire homes.
    val HOME_HUMANS: BoolEntry
    val HOME_VAMPIRES: BoolEntry
    val HOME_WEREWOLVES: BoolEntry
    val HOME_WITCHES: BoolEntry
    val HOME_MAX_BLOCKS: IntEntry
    val HOME_BARRIER: BoolEntry
    val HOME_OWNER_INSIDE: BoolEntry
    val HOME_COOLDOWN_SECONDS: IntEntry
    val HOME_UNBREAKABLE: BoolEntry
    val HOME_DOORS_GUARDED: BoolEntry
    val HOME_DOORS_LOCKED: BoolEntry
    val HOME_RIPPLE: BoolEntry
    val HOME_GIVE_UP: BoolEntry
    val HOME_GIVE_UP_SECONDS: IntEntry
    val HOME_GIVE_UP_RANGE: IntEntry
    val HOME_HOLE_CHECK: BoolEntry
    // Red oak grove.
    val RED_OAK_RADIUS: IntEntry
    val RED_OAK_GROW_MINUTES: DoubleEntry
    // Original blood.
    val ORIGINALS_ALLOWED: BoolEntry
    val ORIGINAL_BLOOD_SECONDS: DoubleEntry
    val MALEVOLENT_PRESENCE: BoolEntry
    // Upgraded blood.
    val UPGRADED_ALLOWED: BoolEntry
    val UPGRADED_STRENGTH: IntEntry
    val UPGRADED_SPEED: IntEntry
    val UPGRADED_REGEN: IntEntry
    // Supernatural senses.
    val UPGRADED_HEARING: IntEntry
    val UPGRADED_HEARING_LESS: IntEntry
    val UPGRADED_VENOM: BoolEntry
    val UPGRADED_BITE_COOLDOWN: DoubleEntry
    val UPGRADED_BITE_DAMAGE: DoubleEntry
    // Upgraded blood's per-species venom rates.
    val UPGRADED_VENOM_ORIGINAL: DoubleEntry
    val UPGRADED_VENOM_HYBRID: DoubleEntry
    // Venom's ease window and its strength.
    val UPGRADED_VENOM_EASE_MINUTES: DoubleEntry
    val UPGRADED_VENOM_EASE: IntEntry
    // Bane blood.
    val BANE_DAMAGE: IntEntry
    // Apex blood.
    val APEX_STATS: IntEntry
    val CREATION_STAT_COST: IntEntry
    // The creation pyre.
    val CREATION_FIRST_WOLF: BoolEntry
    val ANTIDOTE: BoolEntry
    val RITUAL_BLOOD: DoubleEntry
    val BANE_KILLS: IntEntry
    val SIRELINE_DEATH: BoolEntry

    init {
        MAX_ORIGINALS = int("max_originals", SECTION_ORIGINALS, 3, 0, 100, "no_limit")
        ORIGINALS_UNREPLACEABLE = bool("originals_unreplaceable", SECTION_ORIGINALS, false)
        MAX_ORIGINAL_TRIBRIDS = int("max_original_tribrids", SECTION_ORIGINALS, 1, 0, 100, "no_limit")
        MAX_ORIGINAL_HYBRIDS = int("max_original_hybrids", SECTION_ORIGINALS, 1, 0, 100, "no_limit")
        RED_OAK = bool("red_oak", SECTION_WORLD, true)
        HOMES = bool("homes", SECTION_WORLD, true)
        MOB_TURNING = bool("mob_turning", SECTION_VAMPIRES, true)
        TURNED_RISE_SECONDS = double("turned_rise_seconds", SECTION_VAMPIRES, 10.0, 0.0, 600.0, 0.5)
        TURNED_LIMIT = int("turned_limit", SECTION_VAMPIRES, 3, 0, 100, "no_limit")
        TURNED_DESPAWN = bool("turned_despawn", SECTION_VAMPIRES, false)
        HYBRID_NPC_BOOST = int("hybrid_npc_boost", SECTION_HYBRIDS, 20, 0, 500)
        COMPELLED_DEFEND = bool("compelled_defend", SECTION_VAMPIRES, true)
        COMPELLED_DEFEND_RANGE = int("compelled_defend_range", SECTION_VAMPIRES, 16, 1, 64)
        COMPELLED_DEFEND_SECONDS = double("compelled_defend_seconds", SECTION_VAMPIRES, 30.0, 1.0, 600.0, 1.0)
        HOME_HUMANS = bool("home_humans", SECTION_WORLD, true)
        HOME_VAMPIRES = bool("home_vampires", SECTION_WORLD, true)
        HOME_WEREWOLVES = bool("home_werewolves", SECTION_WORLD, true)
        HOME_WITCHES = bool("home_witches", SECTION_WORLD, true)
        HOME_MAX_BLOCKS = int("home_max_blocks", SECTION_WORLD, 500, 16, 10000)
        HOME_BARRIER = bool("home_barrier", SECTION_WORLD, true)
        HOME_OWNER_INSIDE = bool("home_owner_inside", SECTION_WORLD, false)
        HOME_COOLDOWN_SECONDS = int("home_cooldown_seconds", SECTION_WORLD, 300, 0, 86400)
        HOME_UNBREAKABLE = bool("home_unbreakable", SECTION_WORLD, true)
        HOME_DOORS_GUARDED = bool("home_doors_guarded", SECTION_WORLD, true)
        HOME_DOORS_LOCKED = bool("home_doors_locked", SECTION_WORLD, true)
        HOME_RIPPLE = bool("home_ripple", SECTION_WORLD, true)
        HOME_GIVE_UP = bool("home_give_up", SECTION_WORLD, true)
        HOME_GIVE_UP_SECONDS = int("home_give_up_seconds", SECTION_WORLD, 30, 1, 600)
        HOME_GIVE_UP_RANGE = int("home_give_up_range", SECTION_WORLD, 16, 1, 64)
        HOME_HOLE_CHECK = bool("home_hole_check", SECTION_WORLD, true)
        RED_OAK_RADIUS = int("red_oak_radius", SECTION_WORLD, 4, 1, 16)
        RED_OAK_GROW_MINUTES = double("red_oak_grow_minutes", SECTION_WORLD, 5.0, 0.0, 600.0, 0.5)
        ORIGINALS_ALLOWED = bool("originals_allowed", SECTION_ORIGINALS, true)
        ORIGINAL_BLOOD_SECONDS = double("original_blood_seconds", SECTION_ORIGINALS, 60.0, 0.0, 3600.0, 1.0, "never")
        MALEVOLENT_PRESENCE = bool("malevolent_presence", SECTION_ORIGINALS, true)
        UPGRADED_ALLOWED = bool("upgraded_allowed", SECTION_ORIGINALS, true)
        UPGRADED_STRENGTH = int("upgraded_strength", SECTION_ORIGINALS, 150, 100, 500)
        UPGRADED_SPEED = int("upgraded_speed", SECTION_ORIGINALS, 125, 100, 500)
        UPGRADED_REGEN = int("upgraded_regen", SECTION_ORIGINALS, 150, 100, 500)
        UPGRADED_HEARING = int("upgraded_hearing", SECTION_ORIGINALS, 150, 100, 500)
        UPGRADED_HEARING_LESS = int("upgraded_hearing_less", SECTION_ORIGINALS, 10, 0, 100)
        UPGRADED_VENOM = bool("upgraded_venom", SECTION_ORIGINALS, true)
        UPGRADED_BITE_COOLDOWN = double("upgraded_bite_cooldown", SECTION_ORIGINALS, 5.0, 0.0, 600.0, 0.5)
        UPGRADED_BITE_DAMAGE = double("upgraded_bite_damage", SECTION_ORIGINALS, 4.0, 0.0, 100.0, 0.5)
        UPGRADED_VENOM_ORIGINAL = double("upgraded_venom_original", SECTION_ORIGINALS, 20.0, 0.0, 600.0, 1.0)
        UPGRADED_VENOM_HYBRID = double("upgraded_venom_hybrid", SECTION_ORIGINALS, 10.0, 0.0, 600.0, 1.0)
        UPGRADED_VENOM_EASE_MINUTES = double("upgraded_venom_ease_minutes", SECTION_ORIGINALS, 10.0, 0.0, 600.0, 1.0)
        UPGRADED_VENOM_EASE = int("upgraded_venom_ease", SECTION_ORIGINALS, 50, 0, 100)
        BANE_DAMAGE = int("bane_damage", SECTION_TITLES, 25, 0, 500)
        APEX_STATS = int("apex_stats", SECTION_TITLES, 20, 0, 500)
        CREATION_STAT_COST = int("creation_stat_cost", SECTION_ORIGINALS, 10, 0, 100)
        CREATION_FIRST_WOLF = bool("creation_first_wolf", SECTION_ORIGINALS, true)
        ANTIDOTE = bool("antidote", SECTION_ORIGINALS, true)
        RITUAL_BLOOD = double("ritual_blood", SECTION_ORIGINALS, 6.0, 0.0, 40.0, 0.5, "off")
        BANE_KILLS = int("bane_kills", SECTION_TITLES, 3, 1, 100)
        SIRELINE_DEATH = bool("sireline_death", SECTION_ORIGINALS, true)
    }

    /*
     * Holds the program's tunable settings as one object of typed entries, grouped by feature:
     * lock-on, stat caps, reputation, fear, ambushes, titles, NPC spawning and day vampires. Callers
     * reach each setting through TvdConfig. Its declared type, DoubleEntry, IntEntry or BoolEntry,
     * sets what kind of value it carries. Every entry is a val, so these references cannot be
     * reassigned.
     */
    // Lock-on.
    val LOCK_ON_MEMORY: DoubleEntry
    val LOCK_ON_SPEED: IntEntry
    val LOCK_ON_COOLDOWN: DoubleEntry

    // Caps.
    /**
     * The cap handles mix DoubleEntry and IntEntry. Some caps take fractional values in a double
     * field, while others, such as CAP_SPEED and CAP_SUPER_JUMP, take only whole numbers.
     */
    val CAP_HEALTH: DoubleEntry
    val CAP_ATTACK: DoubleEntry
    /**
     * CAP_SPEED and CAP_SUPER_JUMP are IntEntry while the other caps are DoubleEntry, so these two
     * take whole-number limits.
     */
    val CAP_SPEED: IntEntry
    val CAP_REGEN: DoubleEntry
    val CAP_SUPER_JUMP: IntEntry
    val CAP_MINING: DoubleEntry
    val CAP_STRENGTH: DoubleEntry

    // Reputation.
    val REPUTATION: BoolEntry
    val PRICE_PER_REPUTATION: IntEntry
    val PRICE_CAP: IntEntry
    val RESISTANCE_PER_REPUTATION: IntEntry
    val RESISTANCE_CAP: IntEntry
    val GOLEMS_HOSTILE_AT: IntEntry
    val GOLEM_REPUTATION: IntEntry
    val REPAIR_REPUTATION: IntEntry
    val REPAIRS_PER_GOLEM: IntEntry
    val ZOMBIE_REPUTATION: IntEntry
    val TRADE_REPUTATION: IntEntry
    /**
     * Per-reputation rates here are DoubleEntry while their matching caps are IntEntry, so a rate
     * may be fractional but its cap stays whole.
     */
    val DISCOUNT_PER_REPUTATION: DoubleEntry
    val DISCOUNT_CAP: IntEntry
    val VILLAGER_XP_PER_REPUTATION: DoubleEntry
    val VILLAGER_XP_CAP: IntEntry

    // Fear.
    val FEAR_LEVEL: IntEntry
    val FEAR_PER_KILL: IntEntry
    val FEAR_PER_DAY_KILL: IntEntry
    val FEAR_PER_FEED: IntEntry
    val FEAR_ORIGINAL_MULTIPLIER: IntEntry
    /**
     * This follows the same pattern: a fractional per-point rate paired with the whole-number
     * FEAR_DAMAGE_CAP.
     */
    val FEAR_DAMAGE_PER_POINT: DoubleEntry
    val FEAR_DAMAGE_CAP: IntEntry

    // Ambushes.
    val AMBUSH_CHANCE: DoubleEntry
    val AMBUSH_COUNT: IntEntry
    val AMBUSH_COOLDOWN: IntEntry

    // Titles.
    val TITLES: BoolEntry
    val ALPHA_STATS: IntEntry
    val LONE_WOLF_STATS: IntEntry
    val PREDATOR_KILLS: IntEntry
    val PREDATOR_DAMAGE: IntEntry
    val PREDATOR_BITE: IntEntry
    val THUG_AT: IntEntry
    val THUG_RESISTANCE: IntEntry
    val PSYCHO_AT: IntEntry
    val PSYCHO_DAMAGE: IntEntry
    val PSYCHO_THIRST: IntEntry
    val LUNATIC_FEAR: IntEntry
    val LUNATIC_MOB_BLOOD: IntEntry
    val LUNATIC_VAMPIRE_BLOOD: IntEntry
    val LUNATIC_DAMAGE: IntEntry
    val LUNATIC_THIRST: IntEntry
    val TRAITOR_FEAR: IntEntry
    val TRAITOR_STATS: IntEntry
    val NIGHTMARE_FEAR: IntEntry
    val NIGHTMARE_ORIGINALS: IntEntry
    val NIGHTMARE_STATS: IntEntry
    val NIGHTMARE_STAKE: IntEntry

    // NPC spawning.
    val NPC_SPAWNING: BoolEntry
    val NIGHT_VAMPIRE_CHANCE: DoubleEntry
    val WEREWOLF_SPAWN_SHARE: IntEntry
    val VILLAGE_TAKEOVER: BoolEntry
    /**
     * VILLAGE_TAKEOVER_MINUTES is a DoubleEntry, so the duration can be a fraction of a minute.
     */
    val VILLAGE_TAKEOVER_MINUTES: DoubleEntry

    // Day vampires.
    val DAY_VAMPIRES: BoolEntry
    val DAY_VAMPIRE_MINUTES: DoubleEntry

    init {
        LOCK_ON_MEMORY = double("lock_on_memory", SECTION_LOCK_ON, 10.0, 0.0, 120.0, 0.5)
        LOCK_ON_SPEED = int("lock_on_speed", SECTION_LOCK_ON, 10, 1, 60)
        LOCK_ON_COOLDOWN = double("lock_on_cooldown", SECTION_LOCK_ON, 20.0, 0.0, 600.0, 0.5)
        CAP_HEALTH = double("cap_health", SECTION_CAPS, 0.0, 0.0, 1000.0, 1.0, "no_cap")
        CAP_ATTACK = double("cap_attack", SECTION_CAPS, 0.0, 0.0, 1000.0, 0.5, "no_cap")
        CAP_SPEED = int("cap_speed", SECTION_CAPS, 0, 0, 1000, "no_cap")
        CAP_REGEN = double("cap_regen", SECTION_CAPS, 0.0, 0.0, 100.0, 0.1, "no_cap")
        CAP_SUPER_JUMP = int("cap_super_jump", SECTION_CAPS, 0, 0, 1000, "no_cap")
        CAP_MINING = double("cap_mining", SECTION_CAPS, 0.0, 0.0, 100.0, 0.5, "no_cap")
        CAP_STRENGTH = double("cap_strength", SECTION_CAPS, 0.0, 0.0, 1000.0, 1.0, "no_cap")
        REPUTATION = bool("reputation", SECTION_REPUTATION, true)
        PRICE_PER_REPUTATION = int("price_per_reputation", SECTION_REPUTATION, 4, 0, 100)
        PRICE_CAP = int("price_cap", SECTION_REPUTATION, 30, 0, 100)
        RESISTANCE_PER_REPUTATION = int("resistance_per_reputation", SECTION_REPUTATION, 2, 0, 100)
        RESISTANCE_CAP = int("resistance_cap", SECTION_REPUTATION, 50, 0, 100)
        GOLEMS_HOSTILE_AT = int("golems_hostile_at", SECTION_REPUTATION, -10, -100, 0)
        GOLEM_REPUTATION = int("golem_reputation", SECTION_REPUTATION, -5, -100, 100)
        REPAIR_REPUTATION = int("repair_reputation", SECTION_REPUTATION, 1, -100, 100)
        REPAIRS_PER_GOLEM = int("repairs_per_golem", SECTION_REPUTATION, 3, 0, 100)
        ZOMBIE_REPUTATION = int("zombie_reputation", SECTION_REPUTATION, 1, -100, 100)
        TRADE_REPUTATION = int("trade_reputation", SECTION_REPUTATION, 1, -100, 100)
        DISCOUNT_PER_REPUTATION = double("discount_per_reputation", SECTION_REPUTATION, 1.0, 0.0, 100.0, 0.5)
        DISCOUNT_CAP = int("discount_cap", SECTION_REPUTATION, 30, 0, 100)
        VILLAGER_XP_PER_REPUTATION = double("villager_xp_per_reputation", SECTION_REPUTATION, 2.0, 0.0, 100.0, 0.5)
        VILLAGER_XP_CAP = int("villager_xp_cap", SECTION_REPUTATION, 50, 0, 500)
        FEAR_LEVEL = int("fear_level", SECTION_REPUTATION, 10, 1, 1000)
        FEAR_PER_KILL = int("fear_per_kill", SECTION_REPUTATION, 2, 0, 100)
        FEAR_PER_DAY_KILL = int("fear_per_day_kill", SECTION_REPUTATION, 5, 0, 100)
        FEAR_PER_FEED = int("fear_per_feed", SECTION_REPUTATION, 1, 0, 100)
        FEAR_ORIGINAL_MULTIPLIER = int("fear_original_multiplier", SECTION_REPUTATION, 2, 1, 10)
        FEAR_DAMAGE_PER_POINT = double("fear_damage_per_point", SECTION_REPUTATION, 1.0, 0.0, 100.0, 0.5)
        FEAR_DAMAGE_CAP = int("fear_damage_cap", SECTION_REPUTATION, 20, 0, 100)
        AMBUSH_CHANCE = double("ambush_chance", SECTION_REPUTATION, 5.0, 0.0, 100.0, 0.5, "off")
        AMBUSH_COUNT = int("ambush_count", SECTION_REPUTATION, 3, 0, 20, "off")
        AMBUSH_COOLDOWN = int("ambush_cooldown", SECTION_REPUTATION, 10, 0, 1440)
        TITLES = bool("titles", SECTION_TITLES, true)
        ALPHA_STATS = int("alpha_stats", SECTION_TITLES, 20, 0, 500)
        LONE_WOLF_STATS = int("lone_wolf_stats", SECTION_TITLES, 10, 0, 500)
        PREDATOR_KILLS = int("predator_kills", SECTION_TITLES, 10, 1, 1000)
        PREDATOR_DAMAGE = int("predator_damage", SECTION_TITLES, 25, 0, 500)
        PREDATOR_BITE = int("predator_bite", SECTION_TITLES, 2, 0, 100)
        THUG_AT = int("thug_at", SECTION_TITLES, -10, -100, 0)
        THUG_RESISTANCE = int("thug_resistance", SECTION_TITLES, 25, 0, 100)
        PSYCHO_AT = int("psycho_at", SECTION_TITLES, -30, -100, 0)
        PSYCHO_DAMAGE = int("psycho_damage", SECTION_TITLES, 20, 0, 500)
        PSYCHO_THIRST = int("psycho_thirst", SECTION_TITLES, 4, 0, 100)
        LUNATIC_FEAR = int("lunatic_fear", SECTION_TITLES, 50, 0, 1000)
        LUNATIC_MOB_BLOOD = int("lunatic_mob_blood", SECTION_TITLES, 50, 0, 100)
        LUNATIC_VAMPIRE_BLOOD = int("lunatic_vampire_blood", SECTION_TITLES, 50, 0, 500)
        LUNATIC_DAMAGE = int("lunatic_damage", SECTION_TITLES, 20, 0, 500)
        LUNATIC_THIRST = int("lunatic_thirst", SECTION_TITLES, 6, 0, 100)
        TRAITOR_FEAR = int("traitor_fear", SECTION_TITLES, 75, 0, 1000)
        TRAITOR_STATS = int("traitor_stats", SECTION_TITLES, 15, 0, 500)
        NIGHTMARE_FEAR = int("nightmare_fear", SECTION_TITLES, 100, 0, 1000)
        NIGHTMARE_ORIGINALS = int("nightmare_originals", SECTION_TITLES, 1, 0, 100)
        NIGHTMARE_STATS = int("nightmare_stats", SECTION_TITLES, 25, 0, 500)
        NIGHTMARE_STAKE = int("nightmare_stake", SECTION_TITLES, 50, 0, 100)
        NPC_SPAWNING = bool("npc_spawning", SECTION_WORLD, true)
        NIGHT_VAMPIRE_CHANCE = double("night_vampire_chance", SECTION_WORLD, 5.0, 0.0, 100.0, 0.5)
        WEREWOLF_SPAWN_SHARE = int("werewolf_spawn_share", SECTION_WORLD, 30, 0, 100)
        VILLAGE_TAKEOVER = bool("village_takeover", SECTION_WORLD, true)
        VILLAGE_TAKEOVER_MINUTES = double("village_takeover_minutes", SECTION_WORLD, 20.0, 1.0, 600.0, 1.0)
        DAY_VAMPIRES = bool("day_vampires", SECTION_DAY_VAMPIRES, true)
        DAY_VAMPIRE_MINUTES = double("day_vampire_minutes", SECTION_DAY_VAMPIRES, 30.0, 1.0, 1440.0, 1.0)
    }

    /**
     * Unlock levels, cooldowns and costs for pain, push and neck snap are kept as loose fields
     * here, whereas heal, teleport and later abilities hold the same three values in an
     * AbilityConfig.
     */
    val WITCH_PUSH_LEVEL: IntEntry
    val WITCH_NECK_SNAP_LEVEL: IntEntry
    val WITCH_PAIN_COOLDOWN: DoubleEntry
    /**
     * WITCH_TRAITS is a separate toggle from the three _OPEN flags that follow, and each of those
     * flags is an independent boolean.
     */
    val WITCH_TRAITS: BoolEntry
    val WITCH_ANCESTRAL_OPEN: BoolEntry
    val WITCH_EXPRESSION_OPEN: BoolEntry
    val WITCH_DARK_OPEN: BoolEntry
    /**
     * The trait maps are read-only Map views keyed by string. Calling get with a key that has no
     * entry returns null, so a caller that looks up a trait name must handle that case.
     *
     * Keyed by trait id strings; migrations reach them through ?.let, so an id with no entry is
     * skipped without error.
     */
    val TRAIT_WEIGHT: Map<String, IntEntry>
    val TRAIT_MAGIC: Map<String, IntEntry>
    val PRODIGY_REROLL_LUCK: IntEntry
    val GIFTED_REROLL_LUCK: IntEntry
    /**
     * TRAIT_COOLDOWN uses string keys like TRAIT_WEIGHT and TRAIT_MAGIC, but nothing in the types
     * ties their key sets together. A trait present in one map can therefore be absent from
     * another.
     */
    val TRAIT_COOLDOWN: Map<String, IntEntry>
    val HOLLOW_REGEN: IntEntry
    val HOLLOW_SPELL_DISCOUNT: IntEntry
    val PSYCHIC_DISCOUNT: IntEntry
    val PSYCHIC_POWER: IntEntry
    val CONNECTIONS_MAX: IntEntry
    val ELDER_HEAL: IntEntry
    val ELDER_SLEEP: IntEntry
    private val ELDER_REGEN: DoubleEntry
    /**
     * Each Kenning action has its own cost, and every action except speak also has its own
     * seconds. Target range and the defend toggle with its seconds and range apply to the group as
     * a whole.
     */
    val KENNING_SEE_COST: IntEntry
    val KENNING_SEE_SECONDS: IntEntry
    val KENNING_CONTROL_COST: IntEntry
    val KENNING_CONTROL_SECONDS: IntEntry
    val KENNING_SPEAK_COST: IntEntry
    val KENNING_ATTACK_COST: IntEntry
    val KENNING_ATTACK_SECONDS: IntEntry
    val KENNING_TARGET_RANGE: IntEntry
    val KENNING_DEFEND: BoolEntry
    val KENNING_DEFEND_SECONDS: IntEntry
    val KENNING_DEFEND_RANGE: IntEntry
    val BINDING_SECONDS: DoubleEntry
    val BINDING_WITCH: IntEntry
    val DEVOUR_SECONDS: DoubleEntry
    /**
     * Wave and rupture each hold a radius, a base damage and a per-level damage as DoubleEntry.
     * Rupture adds RUPTURE_DELAY_TICKS, the only entry whose name counts ticks rather than
     * seconds.
     */
    val WAVE_RADIUS: DoubleEntry
    val WAVE_DAMAGE: DoubleEntry
    val WAVE_DAMAGE_PER_LEVEL: DoubleEntry
    val RUPTURE_RADIUS: DoubleEntry
    val RUPTURE_DAMAGE: DoubleEntry
    val RUPTURE_DAMAGE_PER_LEVEL: DoubleEntry
    val RUPTURE_DELAY_TICKS: IntEntry
    /**
     * Tempest settings are spread out: TEMPEST_SLOW and TEMPEST_SLOW_RADIUS are declared much
     * further down, so search by prefix to find all of them.
     */
    val TEMPEST_SECONDS: IntEntry
    val TEMPEST_REGEN: IntEntry
    val TEMPEST_POWER: IntEntry
    val TEMPEST_LIGHTNING: IntEntry
    val COLLAPSE_RADIUS: IntEntry
    val CORRUPTED_RADIUS: IntEntry
    val CORRUPTED_REGEN: IntEntry
    val CORRUPTED_SECONDS: IntEntry
    val CORRUPTED_COOLDOWN: IntEntry
    val HOLLOW_LEAK_RANGE: IntEntry
    /**
     * SIPHON_RATE and SIPHON_BLOOD_RATE are doubles, while the blood and health magic amounts are
     * IntEntry. SCROLL_OF_HERITAGE sits between them without sharing their prefix.
     */
    val SIPHON_SECONDS: DoubleEntry
    val SIPHON_RATE: DoubleEntry
    val SIPHON_HURT: DoubleEntry
    val SCROLL_OF_HERITAGE: BoolEntry
    val SIPHON_BLOOD_RATE: DoubleEntry
    val SIPHON_BLOOD_MAGIC: IntEntry
    val SIPHON_HEALTH_MAGIC: IntEntry
    val SENSE_RANGE: IntEntry
    val SENSE_SECONDS: IntEntry

    /**
     * ABILITY_HEAL bundles level, cooldown and cost, and the amount and per-level growth sit
     * beside it as separate DoubleEntry fields. Teleport follows the same shape.
     */
    val ABILITY_HEAL: AbilityConfig
    val WITCH_HEAL_AMOUNT: DoubleEntry
    val WITCH_HEAL_PER_LEVEL: DoubleEntry
    val ABILITY_TELEPORT: AbilityConfig
    val WITCH_TELEPORT_RANGE: DoubleEntry
    val WITCH_TELEPORT_RANGE_PER_LEVEL: DoubleEntry
    val ABILITY_TELEKINESIS: AbilityConfig
    val TELEKINESIS_SECONDS: DoubleEntry
    val TELEKINESIS_REACH: IntEntry
    val TELEKINESIS_BODIES: BoolEntry
    val TELEKINESIS_GLIDE: BoolEntry
    val TELEKINESIS_GLIDE_COST: IntEntry
    @JvmField val HOLLOW_MAGIC_CAP: IntEntry
    @JvmField val BLOOD_BLADE_HITS: IntEntry
    /**
     * EARTHQUAKE_FALL is an IntEntry and EARTHQUAKE_FALL_HEIGHT a DoubleEntry, so the two fall
     * settings are read with different types.
     */
    @JvmField val EARTHQUAKE: BoolEntry
    @JvmField val EARTHQUAKE_RADIUS: IntEntry
    @JvmField val EARTHQUAKE_SECONDS: DoubleEntry
    @JvmField val EARTHQUAKE_SLOW: IntEntry
    @JvmField val EARTHQUAKE_FALL: IntEntry
    @JvmField val EARTHQUAKE_FALL_HEIGHT: DoubleEntry
    /**
     * Most water and ice perks here pair a BoolEntry with an IntEntry level. WITCH_BREATH_BUBBLE,
     * WITCH_ICE_HOLDS and WITCH_SNUFF are toggles with no level of their own.
     */
    @JvmField val WITCH_BREATH: BoolEntry
    @JvmField val WITCH_BREATH_LEVEL: IntEntry
    @JvmField val WITCH_BREATH_BUBBLE: BoolEntry
    @JvmField val WITCH_WATER_VISION: BoolEntry
    @JvmField val WITCH_WATER_VISION_LEVEL: IntEntry
    @JvmField val WITCH_WATER_PROPULSION: BoolEntry
    @JvmField val WITCH_WATER_PROPULSION_LEVEL: IntEntry
    @JvmField val WITCH_WATER_PROPULSION_BOOST: IntEntry
    @JvmField val WITCH_ICE_HOLDS: BoolEntry
    @JvmField val WITCH_FROST_WALK: BoolEntry
    @JvmField val WITCH_FROST_LEVEL: IntEntry
    @JvmField val WITCH_SNUFF: BoolEntry
    @JvmField val WITCH_ICE_MELT: BoolEntry
    @JvmField val WITCH_ICE_MELT_MAX: IntEntry
    @JvmField val WITCH_ICE_LANDING: BoolEntry
    @JvmField val WITCH_ICE_LANDING_LEVEL: IntEntry
    @JvmField val DEAD_POSSESS_DAMAGE: IntEntry
    @JvmField val RESURRECT_PULL: BoolEntry
    @JvmField val RESURRECT_PULL_RANGE: DoubleEntry
    @JvmField val GHOST_PUSH_PROTECT: IntEntry
    @JvmField val SLUMBER_IMMORTAL_ONLY: BoolEntry
    @JvmField val HOLLOW_TELEKINESIS_FREE: BoolEntry
    @JvmField val MAGIC_BEEF: BoolEntry
    @JvmField val MAGIC_BEEF_COST: IntEntry
    @JvmField val MAGIC_BEEF_MAX: IntEntry
    @JvmField val WAVE_ILLUSION: BoolEntry
    @JvmField val WAVE_ILLUSION_SECONDS: DoubleEntry
    @JvmField val HOLLOW_ILLUSION_LENGTH: IntEntry
    @JvmField val HOLLOW_BOUNDARY_LENGTH: IntEntry
    @JvmField val HOLLOW_SPELL_RESIST: IntEntry
    @JvmField val HOLLOW_NO_FREEZE: BoolEntry
    @JvmField val DARK_POISON: BoolEntry
    @JvmField val DARK_POISON_RANGE: IntEntry
    @JvmField val DARK_POISON_SECONDS: IntEntry
    @JvmField val DARK_POISON_SHARE: IntEntry
    @JvmField val DARK_POISON_CLEAR_RANGE: IntEntry
    @JvmField val DARK_POISON_CLEAR_SECONDS: IntEntry
    @JvmField val CONNECTION_TELEPORT: BoolEntry
    @JvmField val CONNECTION_TELEPORT_COST: IntEntry
    @JvmField val TEMPEST_SLOW_RADIUS: IntEntry
    @JvmField val HYDRO_BOOST: IntEntry
    @JvmField val TELEKINESIS_SLAM: DoubleEntry
    @JvmField val TELEKINESIS_SLAM_PER_LEVEL: DoubleEntry
    /**
     * These bundles hold only level, cooldown and cost. Each ability's other numbers are the
     * separate fields with the matching prefix higher up, such as KENNING_ or SIPHON_.
     */
    @JvmField val ABILITY_KENNING: AbilityConfig
    @JvmField val ABILITY_BINDING: AbilityConfig
    @JvmField val ABILITY_SIPHON: AbilityConfig
    @JvmField val ABILITY_DEVOUR: AbilityConfig
    @JvmField val ABILITY_WAVE: AbilityConfig
    @JvmField val ABILITY_RUPTURE: AbilityConfig
    @JvmField val ABILITY_TEMPEST: AbilityConfig
    @JvmField val ABILITY_COLLAPSE: AbilityConfig
    @JvmField val ABILITY_SENSE: AbilityConfig
    @JvmField val CHANNEL_SHARE: IntEntry
    @JvmField val CHANNEL_BLOOD: IntEntry
    @JvmField val CHANNEL_MOON: IntEntry
    @JvmField val CHANNEL_STORM: IntEntry
    /**
     * POSSESS_TIME_BY_STRENGTH is a toggle declared beside a fixed POSSESS_TIME_FLOOR, and both
     * entries exist however the toggle is set.
     */
    @JvmField val POSSESSION: BoolEntry
    @JvmField val POSSESS_TIME_BY_STRENGTH: BoolEntry
    @JvmField val POSSESS_TIME_FLOOR: IntEntry
    @JvmField val POSSESS_ASTRAL_LIMIT: IntEntry
    @JvmField val POSSESS_SPELL_LIMIT: IntEntry
    @JvmField val DARK_POSSESS_SECONDS: IntEntry

    init {
        WITCH_PUSH_LEVEL = int("witch_push_level", SECTION_WITCH_POWERS, 3, 1, 1000)
        WITCH_NECK_SNAP_LEVEL = int("witch_neck_snap_level", SECTION_WITCH_POWERS, 8, 1, 1000)
        WITCH_PAIN_COOLDOWN = double("witch_pain_cooldown", SECTION_WITCH_POWERS, 8.0, 0.0, 3600.0, 0.5)
        WITCH_TRAITS = bool("witch_traits", SECTION_WITCH_TRAITS, true)
        WITCH_ANCESTRAL_OPEN = bool("witch_ancestral_open", SECTION_WITCH_TRAITS, false)
        WITCH_EXPRESSION_OPEN = bool("witch_expression_open", SECTION_WITCH_TRAITS, false)
        WITCH_DARK_OPEN = bool("witch_dark_open", SECTION_WITCH_TRAITS, false)
        TRAIT_WEIGHT = WitchTrait.entries.associate { it.id to int("trait_weight_${it.id}", SECTION_WITCH_TRAITS, it.weight, 0, 1000) }
        TRAIT_MAGIC = WitchTrait.entries.associate { it.id to int("trait_magic_${it.id}", SECTION_WITCH_TRAITS, it.magic, 0, 1000) }
        PRODIGY_REROLL_LUCK = int("prodigy_reroll_luck", SECTION_WITCH_TRAITS, 50, 0, 500)
        GIFTED_REROLL_LUCK = int("gifted_reroll_luck", SECTION_WITCH_TRAITS, 25, 0, 500)
        TRAIT_COOLDOWN = WitchTrait.entries.associate { it.id to int("trait_cooldown_${it.id}", SECTION_WITCH_TRAITS, it.cooldown, 0, 100) }
        HOLLOW_REGEN = int("hollow_regen", SECTION_WITCH_TRAITS, 50, 0, 500)
        HOLLOW_SPELL_DISCOUNT = int("hollow_spell_discount", SECTION_WITCH_TRAITS, 20, 0, 100)
        PSYCHIC_DISCOUNT = int("psychic_discount", SECTION_WITCH_TRAITS, 30, 0, 100)
        PSYCHIC_POWER = int("psychic_power", SECTION_WITCH_TRAITS, 25, 0, 500)
        CONNECTIONS_MAX = int("connections_max", SECTION_WITCH_SPELLS, 3, 0, 20)
        ELDER_HEAL = int("elder_heal", SECTION_WITCH_TRAITS, 50, 0, 500)
        ELDER_SLEEP = int("elder_sleep", SECTION_WITCH_TRAITS, 50, 0, 500)
        ELDER_REGEN = double("elder_regen", SECTION_WITCH_TRAITS, 1.5, 0.0, 10.0, 0.1)
        KENNING_SEE_COST = int("kenning_see_cost", SECTION_WITCH_POWERS, 10, 0, 1000)
        KENNING_SEE_SECONDS = int("kenning_see_seconds", SECTION_WITCH_POWERS, 30, 1, 600)
        KENNING_CONTROL_COST = int("kenning_control_cost", SECTION_WITCH_POWERS, 40, 0, 1000)
        KENNING_CONTROL_SECONDS = int("kenning_control_seconds", SECTION_WITCH_POWERS, 20, 1, 600)
        KENNING_SPEAK_COST = int("kenning_speak_cost", SECTION_WITCH_POWERS, 5, 0, 1000)
        KENNING_ATTACK_COST = int("kenning_attack_cost", SECTION_WITCH_POWERS, 30, 0, 1000)
        KENNING_ATTACK_SECONDS = int("kenning_attack_seconds", SECTION_WITCH_POWERS, 30, 1, 600)
        KENNING_TARGET_RANGE = int("kenning_target_range", SECTION_WITCH_POWERS, 32, 1, 128)
        KENNING_DEFEND = bool("kenning_defend", SECTION_WITCH_POWERS, true)
        KENNING_DEFEND_SECONDS = int("kenning_defend_seconds", SECTION_WITCH_POWERS, 60, 1, 600)
        KENNING_DEFEND_RANGE = int("kenning_defend_range", SECTION_WITCH_POWERS, 24, 1, 128)
        BINDING_SECONDS = double("binding_seconds", SECTION_WITCH_POWERS, 10.0, 0.0, 600.0, 0.5)
        BINDING_WITCH = int("binding_witch", SECTION_WITCH_POWERS, 50, 0, 100)
        DEVOUR_SECONDS = double("devour_seconds", SECTION_WITCH_POWERS, 10.0, 0.0, 600.0, 0.5)
        WAVE_RADIUS = double("wave_radius", SECTION_WITCH_POWERS, 6.0, 1.0, 32.0, 0.5)
        WAVE_DAMAGE = double("wave_damage", SECTION_WITCH_POWERS, 6.0, 0.0, 100.0, 0.5)
        WAVE_DAMAGE_PER_LEVEL = double("wave_damage_per_level", SECTION_WITCH_POWERS, 0.2, 0.0, 5.0, 0.01)
        RUPTURE_RADIUS = double("rupture_radius", SECTION_WITCH_POWERS, 5.0, 1.0, 32.0, 0.5)
        RUPTURE_DAMAGE = double("rupture_damage", SECTION_WITCH_POWERS, 5.0, 0.0, 100.0, 0.5)
        RUPTURE_DAMAGE_PER_LEVEL = double("rupture_damage_per_level", SECTION_WITCH_POWERS, 0.18, 0.0, 5.0, 0.01)
        RUPTURE_DELAY_TICKS = int("rupture_delay_ticks", SECTION_WITCH_POWERS, 30, 0, 200)
        TEMPEST_SECONDS = int("tempest_seconds", SECTION_WITCH_POWERS, 60, 1, 600)
        TEMPEST_REGEN = int("tempest_regen", SECTION_WITCH_POWERS, 50, 0, 500)
        TEMPEST_POWER = int("tempest_power", SECTION_WITCH_POWERS, 20, 0, 500)
        TEMPEST_LIGHTNING = int("tempest_lightning", SECTION_WITCH_POWERS, 10, 0, 100)
        COLLAPSE_RADIUS = int("collapse_radius", SECTION_WITCH_POWERS, 8, 1, 32)
        CORRUPTED_RADIUS = int("corrupted_radius", SECTION_WITCH_POWERS, 16, 1, 64)
        CORRUPTED_REGEN = int("corrupted_regen", SECTION_WITCH_POWERS, 40, 0, 100)
        CORRUPTED_SECONDS = int("corrupted_seconds", SECTION_WITCH_POWERS, 10, 1, 600)
        CORRUPTED_COOLDOWN = int("corrupted_cooldown", SECTION_WITCH_POWERS, 20, 0, 600)
        HOLLOW_LEAK_RANGE = int("hollow_leak_range", SECTION_WITCH_TRAITS, 32, 0, 128, "off")
        SIPHON_SECONDS = double("siphon_seconds", SECTION_WITCH_POWERS, 3.5, 0.5, 60.0, 0.5)
        SIPHON_RATE = double("siphon_rate", SECTION_WITCH_POWERS, 2.0, 0.0, 20.0, 0.5)
        SIPHON_HURT = double("siphon_hurt", SECTION_WITCH_POWERS, 2.0, 0.0, 20.0, 0.5)
        SCROLL_OF_HERITAGE = bool("scroll_of_heritage", SECTION_WITCH_TRAITS, true)
        SIPHON_BLOOD_RATE = double("siphon_blood_rate", SECTION_WITCH_POWERS, 2.0, 0.0, 20.0, 0.5)
        SIPHON_BLOOD_MAGIC = int("siphon_blood_magic", SECTION_WITCH_POWERS, 5, 0, 100)
        SIPHON_HEALTH_MAGIC = int("siphon_health_magic", SECTION_WITCH_POWERS, 2, 0, 100)
        SENSE_RANGE = int("sense_range", SECTION_WITCH_POWERS, 48, 1, 256)
        SENSE_SECONDS = int("sense_seconds", SECTION_WITCH_POWERS, 10, 1, 600)
        ABILITY_HEAL = ability("ability_heal", 1, 10.0, 15)
        WITCH_HEAL_AMOUNT = double("witch_heal_amount", SECTION_WITCH_POWERS, 4.0, 0.0, 100.0, 0.5)
        WITCH_HEAL_PER_LEVEL = double("witch_heal_per_level", SECTION_WITCH_POWERS, 0.1, 0.0, 5.0, 0.01)
        ABILITY_TELEPORT = ability("ability_teleport", 5, 6.0, 20)
        WITCH_TELEPORT_RANGE = double("witch_teleport_range", SECTION_WITCH_POWERS, 8.0, 1.0, 128.0, 0.5)
        WITCH_TELEPORT_RANGE_PER_LEVEL = double("witch_teleport_range_per_level", SECTION_WITCH_POWERS, 0.2, 0.0, 5.0, 0.01)
        ABILITY_TELEKINESIS = ability("ability_telekinesis", 10, 12.0, 25)
        TELEKINESIS_SECONDS = double("telekinesis_seconds", SECTION_WITCH_POWERS, 6.0, 0.5, 120.0, 0.5)
        TELEKINESIS_REACH = int("telekinesis_reach", SECTION_WITCH_POWERS, 12, 3, 64)
        TELEKINESIS_BODIES = bool("telekinesis_bodies", SECTION_WITCH_POWERS, true)
        TELEKINESIS_GLIDE = bool("telekinesis_glide", SECTION_WITCH_POWERS, true)
        TELEKINESIS_GLIDE_COST = int("telekinesis_glide_cost", SECTION_WITCH_POWERS, 2, 0, 100)
        HOLLOW_MAGIC_CAP = int("hollow_magic_cap", SECTION_WITCH_TRAITS, 1000, 0, 100000)
        BLOOD_BLADE_HITS = int("blood_blade_hits", SECTION_WITCH_SPELLS, 5, 1, 1000)
        EARTHQUAKE = bool("earthquake", SECTION_WITCH_TRAITS, true)
        EARTHQUAKE_RADIUS = int("earthquake_radius", SECTION_WITCH_TRAITS, 12, 1, 64)
        EARTHQUAKE_SECONDS = double("earthquake_seconds", SECTION_WITCH_TRAITS, 8.0, 0.5, 120.0, 0.5)
        EARTHQUAKE_SLOW = int("earthquake_slow", SECTION_WITCH_TRAITS, 40, 0, 100)
        EARTHQUAKE_FALL = int("earthquake_fall", SECTION_WITCH_TRAITS, 100, 0, 1000)
        EARTHQUAKE_FALL_HEIGHT = double("earthquake_fall_height", SECTION_WITCH_TRAITS, 3.0, 0.0, 64.0, 0.5)
        WITCH_BREATH = bool("witch_breath", SECTION_WITCHES, true)
        WITCH_BREATH_LEVEL = int("witch_breath_level", SECTION_WITCHES, 5, 0, 1000)
        WITCH_BREATH_BUBBLE = bool("witch_breath_bubble", SECTION_WITCHES, true)
        WITCH_WATER_VISION = bool("witch_water_vision", SECTION_WITCHES, true)
        WITCH_WATER_VISION_LEVEL = int("witch_water_vision_level", SECTION_WITCHES, 10, 0, 1000)
        WITCH_WATER_PROPULSION = bool("witch_water_propulsion", SECTION_WITCHES, true)
        WITCH_WATER_PROPULSION_LEVEL = int("witch_water_propulsion_level", SECTION_WITCHES, 15, 0, 1000)
        WITCH_WATER_PROPULSION_BOOST = int("witch_water_propulsion_boost", SECTION_WITCHES, 50, 0, 500)
        WITCH_ICE_HOLDS = bool("witch_ice_holds", SECTION_WITCHES, true)
        WITCH_FROST_WALK = bool("witch_frost_walk", SECTION_WITCHES, true)
        WITCH_FROST_LEVEL = int("witch_frost_level", SECTION_WITCHES, 20, 0, 1000)
        WITCH_SNUFF = bool("witch_snuff", SECTION_WITCHES, true)
        WITCH_ICE_MELT = bool("witch_ice_melt", SECTION_WITCHES, true)
        WITCH_ICE_MELT_MAX = int("witch_ice_melt_max", SECTION_WITCHES, 120, 1, 3600)
        WITCH_ICE_LANDING = bool("witch_ice_landing", SECTION_WITCHES, true)
        WITCH_ICE_LANDING_LEVEL = int("witch_ice_landing_level", SECTION_WITCHES, 25, 0, 1000)
        DEAD_POSSESS_DAMAGE = int("dead_possess_damage", SECTION_OTHER_SIDE, 150, 0, 1000)
        RESURRECT_PULL = bool("resurrect_pull", SECTION_OTHER_SIDE, true)
        RESURRECT_PULL_RANGE = double("resurrect_pull_range", SECTION_OTHER_SIDE, 16.0, 2.0, 64.0, 0.5)
        GHOST_PUSH_PROTECT = int("ghost_push_protect", SECTION_OTHER_SIDE, 25, 0, 101)
        SLUMBER_IMMORTAL_ONLY = bool("slumber_immortal_only", SECTION_WITCH_SPELLS, false)
        HOLLOW_TELEKINESIS_FREE = bool("hollow_telekinesis_free", SECTION_WITCH_TRAITS, true)
        MAGIC_BEEF = bool("magic_beef", SECTION_WITCH_SPELLS, true)
        MAGIC_BEEF_COST = int("magic_beef_cost", SECTION_WITCH_SPELLS, 2, 0, 100)
        MAGIC_BEEF_MAX = int("magic_beef_max", SECTION_WITCH_SPELLS, 128, 1, 1024)
        WAVE_ILLUSION = bool("wave_illusion", SECTION_WITCH_POWERS, true)
        WAVE_ILLUSION_SECONDS = double("wave_illusion_seconds", SECTION_WITCH_POWERS, 5.0, 0.0, 60.0, 0.5)
        HOLLOW_ILLUSION_LENGTH = int("hollow_illusion_length", SECTION_WITCH_TRAITS, 150, 0, 1000)
        HOLLOW_BOUNDARY_LENGTH = int("hollow_boundary_length", SECTION_WITCH_TRAITS, 150, 0, 1000)
        HOLLOW_SPELL_RESIST = int("hollow_spell_resist", SECTION_WITCH_TRAITS, 40, 0, 100)
        HOLLOW_NO_FREEZE = bool("hollow_no_freeze", SECTION_WITCH_TRAITS, true)
        DARK_POISON = bool("dark_poison", SECTION_WITCH_SPELLS, true)
        DARK_POISON_RANGE = int("dark_poison_range", SECTION_WITCH_SPELLS, 8, 1, 64)
        DARK_POISON_SECONDS = int("dark_poison_seconds", SECTION_WITCH_SPELLS, 10, 1, 600)
        DARK_POISON_SHARE = int("dark_poison_share", SECTION_WITCH_SPELLS, 25, 0, 100)
        DARK_POISON_CLEAR_RANGE = int("dark_poison_clear_range", SECTION_WITCH_SPELLS, 32, 1, 256)
        DARK_POISON_CLEAR_SECONDS = int("dark_poison_clear_seconds", SECTION_WITCH_SPELLS, 30, 1, 600)
        CONNECTION_TELEPORT = bool("connection_teleport", SECTION_WITCH_SPELLS, true)
        CONNECTION_TELEPORT_COST = int("connection_teleport_cost", SECTION_WITCH_SPELLS, 30, 0, 1000)
        TEMPEST_SLOW_RADIUS = int("tempest_slow_radius", SECTION_WITCH_POWERS, 16, 1, 64)
        HYDRO_BOOST = int("hydro_boost", SECTION_WITCH_TRAITS, 125, 100, 500)
        TELEKINESIS_SLAM = double("telekinesis_slam", SECTION_WITCH_POWERS, 6.0, 0.0, 100.0, 0.5)
        TELEKINESIS_SLAM_PER_LEVEL = double("telekinesis_slam_per_level", SECTION_WITCH_POWERS, 0.1, 0.0, 5.0, 0.01)
        ABILITY_KENNING = ability("ability_kenning", 20, 30.0, 30)
        ABILITY_BINDING = ability("ability_binding", 25, 20.0, 40)
        ABILITY_SIPHON = ability("ability_siphon", 15, 15.0, 10)
        ABILITY_DEVOUR = ability("ability_devour", 35, 30.0, 40)
        ABILITY_WAVE = ability("ability_wave", 30, 12.0, 35)
        ABILITY_RUPTURE = ability("ability_rupture", 40, 18.0, 45)
        ABILITY_TEMPEST = ability("ability_tempest", 50, 120.0, 80)
        ABILITY_COLLAPSE = ability("ability_collapse", 60, 45.0, 60)
        ABILITY_SENSE = ability("ability_sense", 10, 20.0, 10)
        CHANNEL_SHARE = int("channel_share", SECTION_WITCH_SPELLS, 25, 0, 100)
        CHANNEL_BLOOD = int("channel_blood", SECTION_WITCH_SPELLS, 5, 0, 100)
        CHANNEL_MOON = int("channel_moon", SECTION_WITCH_SPELLS, 10, 0, 100)
        CHANNEL_STORM = int("channel_storm", SECTION_WITCH_SPELLS, 10, 0, 100)
        POSSESSION = bool("possession", SECTION_OTHER_SIDE, true)
        POSSESS_TIME_BY_STRENGTH = bool("possess_time_by_strength", SECTION_OTHER_SIDE, true)
        POSSESS_TIME_FLOOR = int("possess_time_floor", SECTION_OTHER_SIDE, 40, 0, 100)
        POSSESS_ASTRAL_LIMIT = int("possess_astral_limit", SECTION_OTHER_SIDE, 50, 0, 100)
        POSSESS_SPELL_LIMIT = int("possess_spell_limit", SECTION_OTHER_SIDE, 75, 0, 100)
        DARK_POSSESS_SECONDS = int("dark_possess_seconds", SECTION_WITCH_SPELLS, 60, 1, 3600)
    }

    /*
     * Because this is a Kotlin object, there is one instance, so every reader sees the same entry
     * objects.
     *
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
    /**
     * The percent is a whole-number IntEntry, while the duration is a DoubleEntry, so fractional
     * seconds are allowed but fractional percents are not.
     */
    val BRAIN_DAMAGE: BoolEntry
    val BRAIN_DAMAGE_PERCENT: IntEntry
    val BRAIN_DAMAGE_SECONDS: DoubleEntry
    /**
     * Pain's duration and damage each pair a base DoubleEntry with a _PER_LEVEL DoubleEntry. Push
     * instead pairs a DoubleEntry strength with an IntEntry per-level value, so arithmetic that
     * mixes them needs a conversion.
     */
    val WITCH_PAIN_SECONDS_PER_LEVEL: DoubleEntry
    val WITCH_PAIN_DAMAGE: DoubleEntry
    val WITCH_PAIN_DAMAGE_PER_LEVEL: DoubleEntry
    val WITCH_PUSH_STRENGTH: DoubleEntry
    val WITCH_PUSH_PER_LEVEL: IntEntry
    val WITCH_PUSH_TRAIT: IntEntry
    val WITCH_NECK_SNAP_DAMAGE: DoubleEntry
    val WITCH_NECK_SNAP_GAP: IntEntry
    /**
     * WITCH_SPELL_COOLDOWN is an IntEntry, while the per-ability cooldowns above are DoubleEntry,
     * so this one holds only whole numbers.
     */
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
    /**
     * Each structure type pairs a BoolEntry with an IntEntry spacing. Huts, towers and, further
     * down, phoenix rings all follow this toggle-plus-spacing pattern.
     */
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
    /**
     * Both chance entries are IntEntry, so any probability they express is a whole number that
     * readers must scale themselves.
     */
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

    init {
        WITCH_PUSH_COOLDOWN = double("witch_push_cooldown", SECTION_WITCH_POWERS, 4.0, 0.0, 3600.0, 0.5)
        WITCH_NECK_SNAP_COOLDOWN = double("witch_neck_snap_cooldown", SECTION_WITCH_POWERS, 15.0, 0.0, 3600.0, 0.5)
        WITCH_PAIN_COST = int("witch_pain_cost", SECTION_WITCH_POWERS, 10, 0, 1000)
        WITCH_PUSH_COST = int("witch_push_cost", SECTION_WITCH_POWERS, 8, 0, 1000)
        WITCH_NECK_SNAP_COST = int("witch_neck_snap_cost", SECTION_WITCH_POWERS, 20, 0, 1000)
        HOLLOW_SNAPS_ANYONE = bool("hollow_snaps_anyone", SECTION_WITCH_POWERS, true)
        WITCH_PAIN_SECONDS = double("witch_pain_seconds", SECTION_WITCH_POWERS, 3.0, 0.0, 60.0, 0.5)
        BRAIN_DAMAGE = bool("brain_damage", SECTION_WITCH_POWERS, true)
        BRAIN_DAMAGE_PERCENT = int("brain_damage_percent", SECTION_WITCH_POWERS, 25, 0, 100)
        BRAIN_DAMAGE_SECONDS = double("brain_damage_seconds", SECTION_WITCH_POWERS, 10.0, 0.0, 600.0, 0.5)
        WITCH_PAIN_SECONDS_PER_LEVEL = double("witch_pain_seconds_per_level", SECTION_WITCH_POWERS, 0.05, 0.0, 5.0, 0.01)
        WITCH_PAIN_DAMAGE = double("witch_pain_damage", SECTION_WITCH_POWERS, 2.0, 0.0, 100.0, 0.5)
        WITCH_PAIN_DAMAGE_PER_LEVEL = double("witch_pain_damage_per_level", SECTION_WITCH_POWERS, 0.05, 0.0, 5.0, 0.01)
        WITCH_PUSH_STRENGTH = double("witch_push_strength", SECTION_WITCH_POWERS, 1.5, 0.0, 10.0, 0.1)
        WITCH_PUSH_PER_LEVEL = int("witch_push_per_level", SECTION_WITCH_POWERS, 2, 0, 100)
        WITCH_PUSH_TRAIT = int("witch_push_trait", SECTION_WITCH_POWERS, 50, 0, 500)
        WITCH_NECK_SNAP_DAMAGE = double("witch_neck_snap_damage", SECTION_WITCH_POWERS, 6.0, 0.0, 100.0, 0.5)
        WITCH_NECK_SNAP_GAP = int("witch_neck_snap_gap", SECTION_WITCH_POWERS, 5, 0, 1000)
        WITCH_SPELL_COST = int("witch_spell_cost", SECTION_WITCH_SPELLS, 100, 0, 1000)
        WITCH_SPELL_COOLDOWN = int("witch_spell_cooldown", SECTION_WITCH_SPELLS, 100, 0, 1000)
        WITCH_CHAT_CASTING = bool("witch_chat_casting", SECTION_WITCH_SPELLS, true)
        WITCH_SPOKEN_SECONDS = int("witch_spoken_seconds", SECTION_WITCH_SPELLS, 10, 1, 120)
        WITCH_WIND_UP = int("witch_wind_up", SECTION_WITCH_SPELLS, 100, 0, 1000, "off")
        WITCH_CAST_SLOW = int("witch_cast_slow", SECTION_WITCH_SPELLS, 40, 0, 100)
        WITCH_FIZZLE_COOLDOWN = double("witch_fizzle_cooldown", SECTION_WITCH_SPELLS, 2.0, 0.0, 60.0, 0.5)
        WITCH_SAY_WORDS = bool("witch_say_words", SECTION_WITCH_SPELLS, true)
        WITCH_WORDS_RANGE = int("witch_words_range", SECTION_WITCH_SPELLS, 16, 0, 128)
        WITCH_SILENCE_MUTES = bool("witch_silence_mutes", SECTION_WITCH_SPELLS, true)
        WITCH_OVEREXERT = bool("witch_overexert", SECTION_WITCH_SPELLS, true)
        WITCH_OVEREXERT_HEALTH = double("witch_overexert_health", SECTION_WITCH_SPELLS, 0.5, 0.0, 10.0, 0.05)
        WITCH_NOSEBLEEDS = bool("witch_nosebleeds", SECTION_WITCH_SPELLS, true)
        WITCH_CURE_PLAYERS = bool("witch_cure_players", SECTION_WITCH_SPELLS, true)
        WITCH_TURN_PLAYERS = bool("witch_turn_players", SECTION_WITCH_SPELLS, true)
        WITCH_HUTS = bool("witch_huts", SECTION_WITCH_PLACES, true)
        WITCH_HUT_SPACING = int("witch_hut_spacing", SECTION_WITCH_PLACES, 800, 32, 65536)
        WITCH_TOWERS = bool("witch_towers", SECTION_WITCH_PLACES, true)
        WITCH_TOWER_SPACING = int("witch_tower_spacing", SECTION_WITCH_PLACES, 1600, 32, 65536)
        WITCH_BOSSES = bool("witch_bosses", SECTION_WITCH_PLACES, true)
        WITCH_BOSS_LEVEL = int("witch_boss_level", SECTION_WITCH_PLACES, 30, 1, 1000)
        WITCH_BOSS_HEALTH = int("witch_boss_health", SECTION_WITCH_PLACES, 200, 10, 1000)
        WITCH_BOSS_DAMAGE = int("witch_boss_damage", SECTION_WITCH_PLACES, 150, 10, 1000)
        WITCH_BOSS_BAR = bool("witch_boss_bar", SECTION_WITCH_PLACES, true)
        WITCH_BOSS_FASTER = int("witch_boss_faster", SECTION_WITCH_PLACES, 50, 0, 500)
        ESSENCE_DROPS = bool("essence_drops", SECTION_WITCH_PLACES, true)
        ESSENCE_WHITE_CHANCE = int("essence_white_chance", SECTION_WITCH_PLACES, 25, 0, 100)
        ESSENCE_RED_CHANCE = int("essence_red_chance", SECTION_WITCH_PLACES, 10, 0, 100)
        ESSENCE_LINE = int("essence_line", SECTION_WITCH_PLACES, 32, 1, 256)
        ESSENCE_SECONDS = double("essence_seconds", SECTION_WITCH_PLACES, 10.0, 0.5, 120.0, 0.5)
        PHOENIX_RINGS = bool("phoenix_rings", SECTION_WITCH_PLACES, true)
        PHOENIX_RING_SPACING = int("phoenix_ring_spacing", SECTION_WITCH_PLACES, 2400, 32, 65536)
        PHOENIX_GUARD_LEVEL = int("phoenix_guard_level", SECTION_WITCH_PLACES, 20, 1, 1000)
        PHOENIX_KEEPER_LEVEL = int("phoenix_keeper_level", SECTION_WITCH_PLACES, 40, 1, 1000)
        PHOENIX_WARD_RADIUS = double("phoenix_ward_radius", SECTION_WITCH_PLACES, 16.0, 0.0, 64.0, 0.5)
        PHOENIX_SOULLESS_CUT = int("phoenix_soulless_cut", SECTION_WITCH_PLACES, 50, 0, 100)
        FORBIDDEN_PAGE_PEDESTAL_HEALTH = int("forbidden_page_pedestal_health", SECTION_WITCH_PLACES, 20, 0, 1000)
        FORBIDDEN_PAGE_PEDESTAL_ARMOR = int("forbidden_page_pedestal_armor", SECTION_WITCH_PLACES, 4, 0, 100)
        POSSESS_WORN_BELOW = int("possess_worn_below", SECTION_OTHER_SIDE, 50, 0, 100, "off")
        POSSESS_WORN_LEAST = int("possess_worn_least", SECTION_OTHER_SIDE, 40, 0, 100)
    }

    /*
     * A Kotlin object, so there is a single instance, and every reader shares the same entries.
     */
    // Config entries, assigned when the object is initialized.

    /**
     * The BLEED entries pair a per-second value and a per-level value with a duration.
     * CLAWS_BLEED_SHARE is an IntEntry, while the other three are DoubleEntry.
     */
    val BLEED_PER_SECOND: DoubleEntry
    val BLEED_PER_LEVEL: DoubleEntry
    val BLEED_SECONDS: DoubleEntry
    val CLAWS_BLEED_SHARE: IntEntry
    val BITE_DAMAGE: DoubleEntry
    val BITE_DAMAGE_PER_LEVEL: DoubleEntry
    val BITE_COOLDOWN: DoubleEntry
    val HOWL_RANGE: IntEntry
    val HOWL_RANGE_PER_LEVEL: DoubleEntry
    val HOWL_SECONDS: DoubleEntry
    val HOWL_COOLDOWN: DoubleEntry
    val HOWL_IN_HUMAN_FORM: BoolEntry
    /**
     * The BITE block mixes BoolEntry switches, DoubleEntry durations and strengths, and IntEntry
     * percentages. NPC_BITE_SECONDS is included here as a separate timing.
     */
    val BITE_KILLS_VAMPIRES: BoolEntry
    val BITE_MINUTES: DoubleEntry
    val BITE_WEAKNESS: IntEntry
    val BITE_STRENGTH: DoubleEntry
    val BITE_STRENGTH_PER_LEVEL: DoubleEntry
    val BITE_HEALTH_PERCENT: IntEntry
    val BITE_RESISTANCE_PERCENT: IntEntry
    val BITE_HALLUCINATIONS: BoolEntry
    val BITE_DISGUISES: BoolEntry
    val BITE_DISGUISE_SECONDS: DoubleEntry
    val BITE_AGAIN_PERCENT: IntEntry
    val NPC_BITE_SECONDS: DoubleEntry
    val BITE_ORIGINALS_IMMUNE: BoolEntry
    val BITE_ORIGINAL_BLOOD_CURES: BoolEntry
    /**
     * The SNIFF range and trail entries come in WOLF and HUMAN variants, with SNIFF_IN_HUMAN_FORM
     * as a BoolEntry between them.
     */
    val SNIFF_SECONDS: DoubleEntry
    val SNIFF_COOLDOWN: DoubleEntry
    val SNIFF_RANGE_WOLF: IntEntry
    val SNIFF_TRAIL_WOLF: IntEntry
    val SNIFF_IN_HUMAN_FORM: BoolEntry
    val SNIFF_RANGE_HUMAN: IntEntry
    val SNIFF_TRAIL_HUMAN: IntEntry
    /**
     * These FRENZY-prefixed entries are separate from the FRENZY flag and its heart, damage and
     * speed entries, which are declared further down in the same block.
     */
    val FRENZY_BELOW_LEVEL: IntEntry
    val FRENZY_SECONDS: DoubleEntry
    val FRENZY_MINUTES: DoubleEntry
    val FRENZY_ON_HIT: IntEntry
    val FRENZY_SKELETON: IntEntry
    val SKELETONS_FLEE_WOLVES: BoolEntry
    val WOLF_COMPULSION_IMMUNE: BoolEntry
    /**
     * SLASHING_STORM and LEAP each have a flag followed by blows, an IntEntry bleed, timing
     * entries and a cooldown. LEAP also has distance, a distance maximum and knockback entries.
     */
    val SLASHING_STORM: BoolEntry
    val SLASHING_STORM_BLOWS: DoubleEntry
    val SLASHING_STORM_BLEED: IntEntry
    val SLASHING_STORM_SECONDS: DoubleEntry
    val SLASHING_STORM_COOLDOWN: DoubleEntry
    val LEAP: BoolEntry
    val LEAP_BLOWS: DoubleEntry
    val LEAP_BLEED: IntEntry
    val LEAP_DISTANCE: DoubleEntry
    val LEAP_DISTANCE_MAX: DoubleEntry
    val LEAP_KNOCKBACK: DoubleEntry
    val LEAP_COOLDOWN: DoubleEntry
    val BLEED_MAX_STACKS: IntEntry
    val BLEED_THIRST: DoubleEntry
    /**
     * The FRENZY BoolEntry appears after FRENZY_BELOW_LEVEL and the related frenzy entries above
     * it. The FRENZY_HEARTS and FRENZY_HEARTS_MAX pair repeat the base/_MAX pattern.
     */
    val FRENZY: BoolEntry
    val FRENZY_HEARTS: DoubleEntry
    val FRENZY_HEARTS_MAX: DoubleEntry
    val FRENZY_DAMAGE: IntEntry
    val FRENZY_SPEED: IntEntry
    val FRENZY_IN_HUMAN_FORM: BoolEntry
    val ARROW_DODGE_LEVEL: IntEntry

    /**
     * The HYBRID and ORIGINAL_HYBRID entries run in parallel for speed and damage. ORIGINAL_HYBRID
     * also has health, blood-cure and bottle entries that the plain hybrid set lacks.
     */
    val HYBRIDS: BoolEntry
    val HYBRID_FULL_MOON_FORCED: BoolEntry
    val HYBRID_VENOM_IMMUNE: BoolEntry
    val HYBRID_SPEED: IntEntry
    val HYBRID_HUMAN_SPEED: IntEntry
    val HYBRID_HUMAN_DAMAGE: IntEntry
    val ORIGINAL_HYBRID_SPEED: IntEntry
    val ORIGINAL_HYBRID_DAMAGE: IntEntry
    val ORIGINAL_HYBRID_HEALTH: DoubleEntry
    val ORIGINAL_HYBRID_BLOOD_CURES: BoolEntry

    init {
        BLEED_PER_SECOND = double("bleed_per_second", SECTION_WEREWOLF_ABILITIES, 1.0, 0.0, 20.0, 0.1)
        BLEED_PER_LEVEL = double("bleed_per_level", SECTION_WEREWOLF_ABILITIES, 0.02, 0.0, 1.0, 0.01)
        BLEED_SECONDS = double("bleed_seconds", SECTION_WEREWOLF_ABILITIES, 5.0, 0.0, 60.0, 0.5, "off")
        CLAWS_BLEED_SHARE = int("claws_bleed_share", SECTION_WEREWOLF_ABILITIES, 50, 0, 100)
        BITE_DAMAGE = double("bite_damage", SECTION_WEREWOLF_BITE, 6.0, 0.0, 100.0, 0.5)
        BITE_DAMAGE_PER_LEVEL = double("bite_damage_per_level", SECTION_WEREWOLF_BITE, 0.1, 0.0, 5.0, 0.01)
        BITE_COOLDOWN = double("bite_cooldown", SECTION_WEREWOLF_BITE, 5.0, 0.0, 600.0, 0.5)
        HOWL_RANGE = int("howl_range", SECTION_WEREWOLF_ABILITIES, 32, 1, 256)
        HOWL_RANGE_PER_LEVEL = double("howl_range_per_level", SECTION_WEREWOLF_ABILITIES, 0.5, 0.0, 10.0, 0.1)
        HOWL_SECONDS = double("howl_seconds", SECTION_WEREWOLF_ABILITIES, 30.0, 1.0, 600.0, 1.0)
        HOWL_COOLDOWN = double("howl_cooldown", SECTION_WEREWOLF_ABILITIES, 60.0, 0.0, 3600.0, 1.0)
        HOWL_IN_HUMAN_FORM = bool("howl_in_human_form", SECTION_WEREWOLF_ABILITIES, false)
        BITE_KILLS_VAMPIRES = bool("bite_kills_vampires", SECTION_WEREWOLF_BITE, true)
        BITE_MINUTES = double("bite_minutes", SECTION_WEREWOLF_BITE, 30.0, 1.0, 600.0, 1.0)
        BITE_WEAKNESS = int("bite_weakness", SECTION_WEREWOLF_BITE, 40, 0, 100)
        BITE_STRENGTH = double("bite_strength", SECTION_WEREWOLF_BITE, 10.0, 0.0, 1000.0, 0.5)
        BITE_STRENGTH_PER_LEVEL = double("bite_strength_per_level", SECTION_WEREWOLF_BITE, 0.2, 0.0, 10.0, 0.05)
        BITE_HEALTH_PERCENT = int("bite_health_percent", SECTION_WEREWOLF_BITE, 50, 1, 100)
        BITE_RESISTANCE_PERCENT = int("bite_resistance_percent", SECTION_WEREWOLF_BITE, 50, 0, 1000)
        BITE_HALLUCINATIONS = bool("bite_hallucinations", SECTION_WEREWOLF_BITE, true)
        BITE_DISGUISES = bool("bite_disguises", SECTION_WEREWOLF_BITE, true)
        BITE_DISGUISE_SECONDS = double("bite_disguise_seconds", SECTION_WEREWOLF_BITE, 10.0, 1.0, 120.0, 0.5)
        BITE_AGAIN_PERCENT = int("bite_again_percent", SECTION_WEREWOLF_BITE, 25, 0, 97)
        NPC_BITE_SECONDS = double("npc_bite_seconds", SECTION_WEREWOLF_BITE, 600.0, 1.0, 36000.0, 10.0)
        BITE_ORIGINALS_IMMUNE = bool("bite_originals_immune", SECTION_WEREWOLF_BITE, false)
        BITE_ORIGINAL_BLOOD_CURES = bool("bite_original_blood_cures", SECTION_WEREWOLF_BITE, false)
        SNIFF_SECONDS = double("sniff_seconds", SECTION_WEREWOLF_SENSES, 10.0, 1.0, 120.0, 0.5)
        SNIFF_COOLDOWN = double("sniff_cooldown", SECTION_WEREWOLF_SENSES, 30.0, 0.0, 600.0, 0.5)
        SNIFF_RANGE_WOLF = int("sniff_range_wolf", SECTION_WEREWOLF_SENSES, 64, 1, 256)
        SNIFF_TRAIL_WOLF = int("sniff_trail_wolf", SECTION_WEREWOLF_SENSES, 30, 0, 600)
        SNIFF_IN_HUMAN_FORM = bool("sniff_in_human_form", SECTION_WEREWOLF_SENSES, true)
        SNIFF_RANGE_HUMAN = int("sniff_range_human", SECTION_WEREWOLF_SENSES, 24, 1, 256)
        SNIFF_TRAIL_HUMAN = int("sniff_trail_human", SECTION_WEREWOLF_SENSES, 10, 0, 600)
        FRENZY_BELOW_LEVEL = int("frenzy_below_level", SECTION_WEREWOLF_CONTROL, 10, 0, 1000, "never")
        FRENZY_SECONDS = double("frenzy_seconds", SECTION_WEREWOLF_CONTROL, 10.0, 1.0, 600.0, 0.5)
        FRENZY_MINUTES = double("frenzy_minutes", SECTION_WEREWOLF_CONTROL, 20.0, 1.0, 1440.0, 1.0)
        FRENZY_ON_HIT = int("frenzy_on_hit", SECTION_WEREWOLF_CONTROL, 5, 0, 100)
        FRENZY_SKELETON = int("frenzy_skeleton", SECTION_WEREWOLF_CONTROL, 10, 0, 100)
        SKELETONS_FLEE_WOLVES = bool("skeletons_flee_wolves", SECTION_WEREWOLVES, true)
        WOLF_COMPULSION_IMMUNE = bool("wolf_compulsion_immune", SECTION_WEREWOLVES, true)
        SLASHING_STORM = bool("slashing_storm", SECTION_WEREWOLF_ABILITIES, true)
        SLASHING_STORM_BLOWS = double("slashing_storm_blows", SECTION_WEREWOLF_ABILITIES, 4.0, 0.0, 40.0, 0.5)
        SLASHING_STORM_BLEED = int("slashing_storm_bleed", SECTION_WEREWOLF_ABILITIES, 2, 0, 20)
        SLASHING_STORM_SECONDS = double("slashing_storm_seconds", SECTION_WEREWOLF_ABILITIES, 2.0, 0.5, 20.0, 0.5)
        SLASHING_STORM_COOLDOWN = double("slashing_storm_cooldown", SECTION_WEREWOLF_ABILITIES, 20.0, 0.0, 600.0, 0.5)
        LEAP = bool("leap", SECTION_WEREWOLF_ABILITIES, true)
        LEAP_BLOWS = double("leap_blows", SECTION_WEREWOLF_ABILITIES, 1.5, 0.0, 20.0, 0.5)
        LEAP_BLEED = int("leap_bleed", SECTION_WEREWOLF_ABILITIES, 1, 0, 20)
        LEAP_DISTANCE = double("leap_distance", SECTION_WEREWOLF_ABILITIES, 8.0, 1.0, 64.0, 0.5)
        LEAP_DISTANCE_MAX = double("leap_distance_max", SECTION_WEREWOLF_ABILITIES, 16.0, 1.0, 64.0, 0.5)
        LEAP_KNOCKBACK = double("leap_knockback", SECTION_WEREWOLF_ABILITIES, 1.0, 0.0, 10.0, 0.1)
        LEAP_COOLDOWN = double("leap_cooldown", SECTION_WEREWOLF_ABILITIES, 10.0, 0.0, 600.0, 0.5)
        BLEED_MAX_STACKS = int("bleed_max_stacks", SECTION_WEREWOLF_ABILITIES, 5, 1, 100)
        BLEED_THIRST = double("bleed_thirst", SECTION_WEREWOLF_ABILITIES, 0.5, 0.0, 10.0, 0.1, "off")
        FRENZY = bool("frenzy", SECTION_WEREWOLF_CONTROL, true)
        FRENZY_HEARTS = double("frenzy_hearts", SECTION_WEREWOLF_CONTROL, 3.0, 0.0, 20.0, 0.5)
        FRENZY_HEARTS_MAX = double("frenzy_hearts_max", SECTION_WEREWOLF_CONTROL, 5.0, 0.0, 20.0, 0.5)
        FRENZY_DAMAGE = int("frenzy_damage", SECTION_WEREWOLF_CONTROL, 35, 0, 500)
        FRENZY_SPEED = int("frenzy_speed", SECTION_WEREWOLF_CONTROL, 20, 0, 500)
        FRENZY_IN_HUMAN_FORM = bool("frenzy_in_human_form", SECTION_WEREWOLF_CONTROL, false)
        ARROW_DODGE_LEVEL = int("arrow_dodge_level", SECTION_WEREWOLF_POWERS, 40, 0, 1000, "off")
        HYBRIDS = bool("hybrids", SECTION_HYBRIDS, true)
        HYBRID_FULL_MOON_FORCED = bool("hybrid_full_moon_forced", SECTION_HYBRIDS, false)
        HYBRID_VENOM_IMMUNE = bool("hybrid_venom_immune", SECTION_HYBRIDS, true)
        HYBRID_SPEED = int("hybrid_speed", SECTION_HYBRIDS, 10, 0, 500)
        HYBRID_HUMAN_SPEED = int("hybrid_human_speed", SECTION_HYBRIDS, 10, 0, 500)
        HYBRID_HUMAN_DAMAGE = int("hybrid_human_damage", SECTION_HYBRIDS, 10, 0, 500)
        ORIGINAL_HYBRID_SPEED = int("original_hybrid_speed", SECTION_HYBRIDS, 10, 0, 500)
        ORIGINAL_HYBRID_DAMAGE = int("original_hybrid_damage", SECTION_HYBRIDS, 50, 0, 500)
        ORIGINAL_HYBRID_HEALTH = double("original_hybrid_health", SECTION_HYBRIDS, 10.0, 0.0, 1000.0, 1.0)
        ORIGINAL_HYBRID_BLOOD_CURES = bool("original_hybrid_blood_cures", SECTION_HYBRIDS, true)
    }

    /*
     * Gathers the mod's settings into one shared object of typed entries, grouped into tribrid, blood
     * moon, werewolf and partial turn sections. Each setting is a read-only reference of type
     * BoolEntry, IntEntry or DoubleEntry. Because TvdConfig is a Kotlin object, its init block runs
     * once, on first access, and every caller then shares the same entry instances.
     */
    /*
     * The vals have no initializers, so Kotlin requires each one to be assigned exactly once before
     * the init block ends.
     */
    // Every entry below is assigned in the object's init block.

    // ----- Tribrids -----
    val TRIBRIDS: BoolEntry
    val ORIGINAL_TRIBRID_MAGIC: IntEntry
    val FALSE_TRIBRIDS: BoolEntry

    // ----- Blood moon -----
    /**
     * The BLOOD_MOON flag leads a run of entries with the same prefix. The storm and cloud entries
     * each have their own flag and an IntEntry range, and the bolt and sheet timings are
     * DoubleEntry seconds.
     */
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
    /**
     * The four WEREWOLF_MOB entries here are IntEntry: a human level, a bite-below value, a strong
     * level and a bite-below value for the strong case.
     */
    val WEREWOLF_MOB_HUMAN_LEVEL: IntEntry
    val WEREWOLF_MOB_BITE_BELOW: IntEntry
    val WEREWOLF_MOB_BITE_STRONG_LEVEL: IntEntry
    val WEREWOLF_MOB_BITE_BELOW_STRONG: IntEntry

    // --- Wolf form ---
    /**
     * The WOLF_AGEING flag and WOLF_MAX_AGE come first. Health, damage, armor and reach then each
     * appear as a base entry followed by a _MAX entry of the same DoubleEntry type.
     */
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
    /**
     * WOLF_KNOCKBACK has a companion WOLF_KNOCKBACK_PER_LEVEL entry. WOLF_JUMP_PER_LEVEL and
     * WOLF_FALL_PER_LEVEL have no base entry next to them.
     */
    val WOLF_KNOCKBACK: DoubleEntry
    val WOLF_KNOCKBACK_PER_LEVEL: DoubleEntry
    /**
     * WOLF_SPEED and the two _SPEED_SHARE entries are IntEntry. The SHARE and PERCENT entries in
     * the later blocks are IntEntry as well.
     */
    val WOLF_SPEED: IntEntry
    val WOLF_SPEED_SHARE: IntEntry
    val HUMAN_SPEED_SHARE: IntEntry
    val WOLF_JUMP_PER_LEVEL: DoubleEntry
    val WOLF_FALL_PER_LEVEL: DoubleEntry
    val WOLF_SUPER_JUMP: BoolEntry
    val WOLF_SUPER_JUMP_SHARE: IntEntry
    val WOLF_SUPER_JUMP_COOLDOWN: DoubleEntry
    val BIG_APPETITE: BoolEntry
    /**
     * The SUCKER_PUNCH blows and knockback entries are repeated with HUMAN in their names.
     * SUCKER_PUNCH_IN_HUMAN_FORM is a BoolEntry placed between the two sets.
     */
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

    init {
        TRIBRIDS = bool("tribrids", SECTION_TRIBRIDS, true)
        ORIGINAL_TRIBRID_MAGIC = int("original_tribrid_magic", SECTION_TRIBRIDS, 50, 0, 500)
        FALSE_TRIBRIDS = bool("false_tribrids", SECTION_TRIBRIDS, true)
        BLOOD_MOON = bool("blood_moon", SECTION_WORLD, true)
        BLOOD_MOON_MINUTES = int("blood_moon_minutes", SECTION_WORLD, 10, 1, 1440)
        BLOOD_MOON_MAGIC = int("blood_moon_magic", SECTION_WORLD, 50, 0, 500)
        BLOOD_MOON_REGEN = int("blood_moon_regen", SECTION_WORLD, 50, 0, 500)
        BLOOD_MOON_NIGHT = bool("blood_moon_night", SECTION_WORLD, true)
        BLOOD_MOON_SUN_SAFE = bool("blood_moon_sun_safe", SECTION_WORLD, true)
        BLOOD_MOON_STORM = bool("blood_moon_storm", SECTION_WORLD, true)
        BLOOD_MOON_STORM_RANGE = int("blood_moon_storm_range", SECTION_WORLD, 16, 1, 128)
        BLOOD_MOON_STORM_HARM = bool("blood_moon_storm_harm", SECTION_WORLD, false)
        BLOOD_MOON_BOLT_SECONDS = double("blood_moon_bolt_seconds", SECTION_WORLD, 5.0, 0.5, 120.0, 0.5)
        BLOOD_MOON_CLOUDS = bool("blood_moon_clouds", SECTION_WORLD, true)
        BLOOD_MOON_CLOUD_RANGE = int("blood_moon_cloud_range", SECTION_WORLD, 96, 16, 512)
        BLOOD_MOON_SHEET_SECONDS = double("blood_moon_sheet_seconds", SECTION_WORLD, 2.0, 0.5, 30.0, 0.5)
        SELF_SIPHON = bool("self_siphon", SECTION_WITCH_POWERS, true)
        WEREWOLF_MOB_HUMAN_LEVEL = int("werewolf_mob_human_level", SECTION_WEREWOLVES, 30, 1, 1000)
        WEREWOLF_MOB_BITE_BELOW = int("werewolf_mob_bite_below", SECTION_WEREWOLVES, 40, 0, 100)
        WEREWOLF_MOB_BITE_STRONG_LEVEL = int("werewolf_mob_bite_strong_level", SECTION_WEREWOLVES, 30, 0, 1000)
        WEREWOLF_MOB_BITE_BELOW_STRONG = int("werewolf_mob_bite_below_strong", SECTION_WEREWOLVES, 20, 0, 100)
        WOLF_AGEING = bool("wolf_ageing", SECTION_WEREWOLVES, true)
        WOLF_MAX_AGE = int("wolf_max_age", SECTION_WEREWOLVES, 6, 0, 6)
        WOLF_HEALTH = double("wolf_health", SECTION_WEREWOLF_POWERS, 20.0, 1.0, 1000.0, 1.0)
        WOLF_HEALTH_MAX = double("wolf_health_max", SECTION_WEREWOLF_POWERS, 40.0, 1.0, 1000.0, 1.0)
        WOLF_DAMAGE = double("wolf_damage", SECTION_WEREWOLF_POWERS, 4.0, 0.0, 100.0, 0.5)
        WOLF_DAMAGE_MAX = double("wolf_damage_max", SECTION_WEREWOLF_POWERS, 12.0, 0.0, 100.0, 0.5)
        WOLF_ARMOR = double("wolf_armor", SECTION_WEREWOLF_POWERS, 4.0, 0.0, 30.0, 0.5)
        WOLF_ARMOR_MAX = double("wolf_armor_max", SECTION_WEREWOLF_POWERS, 12.0, 0.0, 30.0, 0.5)
        WOLF_HUMAN_HEALTH_SHARE = int("wolf_human_health_share", SECTION_WEREWOLF_POWERS, 50, 0, 100)
        WOLF_FEED_RESISTANCE = double("wolf_feed_resistance", SECTION_WEREWOLF_POWERS, 1.5, 0.0, 10.0, 0.1)
        WOLF_REACH = double("wolf_reach", SECTION_WEREWOLF_POWERS, 0.5, 0.0, 5.0, 0.1)
        WOLF_REACH_MAX = double("wolf_reach_max", SECTION_WEREWOLF_POWERS, 1.5, 0.0, 5.0, 0.1)
        WOLF_KNOCKBACK = double("wolf_knockback", SECTION_WEREWOLF_POWERS, 0.5, 0.0, 5.0, 0.1)
        WOLF_KNOCKBACK_PER_LEVEL = double("wolf_knockback_per_level", SECTION_WEREWOLF_POWERS, 0.01, 0.0, 1.0, 0.01)
        WOLF_SPEED = int("wolf_speed", SECTION_WEREWOLF_POWERS, 30, 0, 500)
        WOLF_SPEED_SHARE = int("wolf_speed_share", SECTION_WEREWOLF_POWERS, 25, 0, 100)
        HUMAN_SPEED_SHARE = int("human_speed_share", SECTION_WEREWOLF_POWERS, 40, 0, 100)
        WOLF_JUMP_PER_LEVEL = double("wolf_jump_per_level", SECTION_WEREWOLF_POWERS, 1.0, 0.0, 10.0, 0.1)
        WOLF_FALL_PER_LEVEL = double("wolf_fall_per_level", SECTION_WEREWOLF_POWERS, 0.2, 0.0, 5.0, 0.05)
        WOLF_SUPER_JUMP = bool("wolf_super_jump", SECTION_WEREWOLF_ABILITIES, true)
        WOLF_SUPER_JUMP_SHARE = int("wolf_super_jump_share", SECTION_WEREWOLF_ABILITIES, 75, 0, 200)
        WOLF_SUPER_JUMP_COOLDOWN = double("wolf_super_jump_cooldown", SECTION_WEREWOLF_ABILITIES, 5.0, 0.0, 600.0, 0.5)
        BIG_APPETITE = bool("big_appetite", SECTION_WEREWOLVES, true)
        SUCKER_PUNCH_BLOWS = double("sucker_punch_blows", SECTION_WEREWOLF_ABILITIES, 3.0, 0.0, 20.0, 0.5)
        SUCKER_PUNCH_KNOCKBACK = double("sucker_punch_knockback", SECTION_WEREWOLF_ABILITIES, 1.5, 0.0, 10.0, 0.1)
        DAZED_SLOW = int("dazed_slow", SECTION_WEREWOLF_ABILITIES, 40, 0, 100)
        DAZED_SECONDS = double("dazed_seconds", SECTION_WEREWOLF_ABILITIES, 3.0, 0.0, 60.0, 0.5)
        SUCKER_PUNCH_COOLDOWN = double("sucker_punch_cooldown", SECTION_WEREWOLF_ABILITIES, 12.0, 0.0, 600.0, 0.5)
        SUCKER_PUNCH_IN_HUMAN_FORM = bool("sucker_punch_in_human_form", SECTION_WEREWOLF_ABILITIES, true)
        SUCKER_PUNCH_HUMAN_BLOWS = double("sucker_punch_human_blows", SECTION_WEREWOLF_ABILITIES, 2.0, 0.0, 20.0, 0.5)
        SUCKER_PUNCH_HUMAN_KNOCKBACK = double("sucker_punch_human_knockback", SECTION_WEREWOLF_ABILITIES, 1.0, 0.0, 10.0, 0.1)
        PARTIAL_TURN = bool("partial_turn", SECTION_WEREWOLF_ABILITIES, true)
        PARTIAL_TURN_LEVEL = int("partial_turn_level", SECTION_WEREWOLF_ABILITIES, 20, 1, 1000)
        PARTIAL_CLAWS_DAMAGE = double("partial_claws_damage", SECTION_WEREWOLF_ABILITIES, 6.0, 0.0, 100.0, 0.5)
        PARTIAL_FANGS = bool("partial_fangs", SECTION_WEREWOLF_ABILITIES, true)
        PARTIAL_BITE_SHARE = int("partial_bite_share", SECTION_WEREWOLF_ABILITIES, 50, 0, 100)
    }

    val NO_COOLDOWNS: BoolEntry
    val LOCK_ON_LEVEL: IntEntry
    private val WHITE_OAK_CHANCE: DoubleEntry
    private val WHITE_OAK_SPACING: IntEntry
    val WHITE_OAK_LOSS_PERCENT: IntEntry
    val WHITE_OAK_WARD_RADIUS: IntEntry
    val WHITE_OAK_HARMS_VAMPIRES: BoolEntry
    private val CRYPT_CHANCE: DoubleEntry
    private val CRYPT_SPACING: IntEntry
    val WITCH_HEALTH_PER_LEVEL: DoubleEntry
    val WITCH_MAGIC_PER_LEVEL: IntEntry

    init {
        NO_COOLDOWNS = bool("no_cooldowns", SECTION_COOLDOWNS, false)
        LOCK_ON_LEVEL = int("lock_on_level", SECTION_LOCK_ON, 15, 1, 1000)
        WHITE_OAK_CHANCE = double("white_oak_chance", SECTION_STRUCTURES, 0.05, 0.0, 100.0, 0.01)
        WHITE_OAK_SPACING = int("white_oak_spacing", SECTION_STRUCTURES, 10000, 256, 100000)
        WHITE_OAK_LOSS_PERCENT = int("white_oak_loss_percent", SECTION_STRUCTURES, 30, 0, 100)
        WHITE_OAK_WARD_RADIUS = int("white_oak_ward_radius", SECTION_STRUCTURES, 24, 1, 128)
        WHITE_OAK_HARMS_VAMPIRES = bool("white_oak_harms_vampires", SECTION_STRUCTURES, false)
        CRYPT_CHANCE = double("crypt_chance", SECTION_STRUCTURES, 0.5, 0.0, 100.0, 0.05)
        CRYPT_SPACING = int("crypt_spacing", SECTION_STRUCTURES, 2000, 256, 100000)
        WITCH_HEALTH_PER_LEVEL = double("witch_health_per_level", SECTION_WITCHES, 0.2, 0.0, 5.0, 0.05)
        WITCH_MAGIC_PER_LEVEL = int("witch_magic_per_level", SECTION_WITCHES, 4, 0, 100)
    }

    /*
     * Being an object, there is exactly one set of entries per loaded class, so every caller reads the
     * same instances.
     */
    val PHOENIX_ESCAPE_SECONDS = int("phoenix_escape_seconds", SECTION_WITCH_SPELLS, 300, 0, 86400)
    val PHOENIX_CREDIT_SECONDS = int("phoenix_credit_seconds", SECTION_WITCH_SPELLS, 300, 0, 86400)
    /**
     * The pity switch comes first, followed by its integer step and roll count, both 3.
     */
    val TRAIT_PITY = bool("trait_pity", SECTION_WITCH_TRAITS, true)
    val TRAIT_PITY_STEP = int("trait_pity_step", SECTION_WITCH_TRAITS, 3, 0, 100)
    val TRAIT_PITY_ROLLS = int("trait_pity_rolls", SECTION_WITCH_TRAITS, 3, 0, 100, "off")
    /**
     * Possession spell limits differ by kind: psychic 85, hollow 90, and the kenning possess limit
     * 60, all compared against the host's resistance from 0 to 100.
     */
    val POSSESS_SPELL_LIMIT_PSYCHIC = int("possess_spell_limit_psychic", SECTION_OTHER_SIDE, 85, 0, 100)
    val KENNING_POSSESS_LIMIT = int("kenning_possess_limit", SECTION_OTHER_SIDE, 60, 0, 100)
    val POSSESS_SPELL_LIMIT_HOLLOW = int("possess_spell_limit_hollow", SECTION_OTHER_SIDE, 90, 0, 100)
    val WITCH_FIRE_KILLS_VAMPIRES = bool("witch_fire_kills_vampires", SECTION_WITCH_POWERS, true)
    val SELF_RESURRECT = bool("self_resurrect", SECTION_OTHER_SIDE, true)
    val AUTO_HEAL_BY_AMOUNT = bool("auto_heal_by_amount", SECTION_WITCHES, true)
    val LAG_REPORT_SECONDS = int("lag_report_seconds", SECTION_WORLD, 180, 0, 3600, "off")
    val MOVE_LIMIT = int("move_limit", SECTION_WORLD, 3, 0, 100, "no_limit")
    /**
     * Teleport cooldowns are doubles, so fractional values such as 2.5 are allowed; hollow is 10.0
     * and elder is 5.0.
     */
    val HOLLOW_TELEPORT_COOLDOWN = double("hollow_teleport_cooldown", SECTION_WITCH_TRAITS, 10.0, 0.0, 600.0, 0.5, "off")
    val ELDER_TELEPORT_COOLDOWN = double("elder_teleport_cooldown", SECTION_WITCH_TRAITS, 5.0, 0.0, 600.0, 0.5)
    val NECK_SNAP_CRUSHES_FISH = bool("neck_snap_crushes_fish", SECTION_VAMPIRES, true)
    val EXPRESSIONIST_PAGES = int("expressionist_pages", SECTION_WITCH_TRAITS, 6, 0, 8)
    val COUNTER_STAKE_LEVEL_GAP = int("counter_stake_level_gap", SECTION_STAKES, 3, 0, 1000)
    /**
     * Mind and possession flags run from here down to the void-drag and leave-confirm entries.
     * Most are true; creative, fall damage and void drag are false.
     */
    val MIND_POSSESSION = bool("mind_possession", SECTION_WITCH_TRAITS, true)
    private val MIND_OWN_ITEMS = bool("mind_own_items", SECTION_WITCH_TRAITS, true)
    val MIND_CREATIVE = bool("mind_creative", SECTION_WITCH_TRAITS, false)
    val MIND_COMMANDS = bool("mind_commands", SECTION_WITCH_TRAITS, true)
    val MIND_NO_ADVANCEMENTS = bool("mind_no_advancements", SECTION_WITCH_TRAITS, true)
    val POSSESS_OWN_STATS = bool("possess_own_stats", SECTION_OTHER_SIDE, true)
    val POSSESS_FALL_DAMAGE = bool("possess_fall_damage", SECTION_OTHER_SIDE, false)
    val POSSESS_OFFLINE_HOSTS = bool("possess_offline_hosts", SECTION_OTHER_SIDE, true)
    val POSSESS_RESUME = bool("possess_resume", SECTION_OTHER_SIDE, true)
    val POSSESS_VOID = bool("possess_void", SECTION_OTHER_SIDE, false)
    val POSSESS_LEAVE_CONFIRM = bool("possess_leave_confirm", SECTION_OTHER_SIDE, true)
    val HOLLOW_FORCE_SHARE = int("hollow_force_share", SECTION_OTHER_SIDE, 20, 0, 100, "off")
    /**
     * Stored as a whole percent, 50, rather than as a multiplier.
     */
    val OMNIPOTENT_COOLDOWN_CUT = int("omnipotent_cooldown_cut", SECTION_WITCH_TRAITS, 50, 0, 100)
    val BODY_LOOTING = bool("body_looting", SECTION_OTHER_SIDE, true)
    val THORNS_ROT = bool("thorns_rot", SECTION_WITCH_SPELLS, true)
    val COUNTER_HOLLOW_HALVES = bool("counter_hollow_halves", SECTION_OTHER_SIDE, true)
    val MIND_NO_XP = bool("mind_no_xp", SECTION_WITCH_TRAITS, true)
    val MIND_NO_PEDESTALS = bool("mind_no_pedestals", SECTION_WITCH_TRAITS, true)
    val MIND_RETURN_SPOT = bool("mind_return_spot", SECTION_WITCH_TRAITS, true)
    val MIND_KEEPS_BODY = bool("mind_keeps_body", SECTION_WITCH_TRAITS, false)
    val WITCH_COOKING = bool("witch_cooking", SECTION_WITCHES, true)
    val PEDESTAL_LOCKOUT = int("pedestal_lockout", SECTION_WITCH_PLACES, 15, 0, 3600)
    val ABILITY_PAGES = bool("ability_pages", SECTION_WITCH_POWERS, true)
    val SPINE_BREAK = bool("spine_break", SECTION_WITCH_POWERS, true)
    /**
     * Spine-break seconds and cooldown are doubles (30.0 and 10.0), while its range and witch gap
     * are integers (20 and 3).
     */
    val SPINE_BREAK_SECONDS = double("spine_break_seconds", SECTION_WITCH_POWERS, 30.0, 0.0, 600.0, 0.5)
    val SPINE_BREAK_COOLDOWN = double("spine_break_cooldown", SECTION_WITCH_POWERS, 10.0, 0.0, 600.0, 0.5)
    val SPINE_BREAK_RANGE = int("spine_break_range", SECTION_WITCH_POWERS, 20, 1, 128)
    val SPINE_BREAK_WITCH_GAP = int("spine_break_witch_gap", SECTION_WITCH_POWERS, 3, 0, 1000)
    val TELEKINETIC_HEAD_RIP = bool("telekinetic_head_rip", SECTION_WITCH_POWERS, true)
    val MAGIC_SCREAM = bool("magic_scream", SECTION_WITCH_POWERS, true)
    /**
     * The scream's three entries are built by ability() and reached only through this AbilityConfig, with
     * level 2, cooldown 7.0 and essence 0. Its range, angle, damage, knockback and daze follow as
     * separate fields.
     */
    val ABILITY_SCREAM = ability("ability_scream", 2, 7.0, 0)
    val SCREAM_RANGE = int("scream_range", SECTION_WITCH_POWERS, 6, 1, 64)
    val SCREAM_ANGLE = int("scream_angle", SECTION_WITCH_POWERS, 120, 1, 360)
    val SCREAM_DAMAGE = double("scream_damage", SECTION_WITCH_POWERS, 8.0, 0.0, 100.0, 0.5)
    val SCREAM_KNOCKBACK = double("scream_knockback", SECTION_WITCH_POWERS, 3.0, 0.0, 10.0, 0.1)
    val SCREAM_DAZE_SECONDS = double("scream_daze_seconds", SECTION_WITCH_POWERS, 3.0, 0.0, 60.0, 0.5)
    val TELEKINETIC_SCRATCH = bool("telekinetic_scratch", SECTION_WITCH_POWERS, true)
    /**
     * Same grouping as the scream: level 2, cooldown 6.0 and essence 0, with damage kept outside
     * the bundle.
     */
    val ABILITY_SCRATCH = ability("ability_scratch", 2, 6.0, 0)
    val SCRATCH_DAMAGE = double("scratch_damage", SECTION_WITCH_POWERS, 5.0, 0.0, 100.0, 0.5)
    val MAGIC_REPULSE = bool("magic_repulse", SECTION_WITCH_POWERS, true)
    /**
     * Repulse needs level 3 and has a 12.0 cooldown. Its radius is an integer, while strength and
     * daze seconds are doubles.
     */
    val ABILITY_REPULSE = ability("ability_repulse", 3, 12.0, 0)
    val REPULSE_RADIUS = int("repulse_radius", SECTION_WITCH_POWERS, 5, 1, 64)
    val REPULSE_STRENGTH = double("repulse_strength", SECTION_WITCH_POWERS, 1.6, 0.0, 10.0, 0.1)
    val REPULSE_DAZE_SECONDS = double("repulse_daze_seconds", SECTION_WITCH_POWERS, 2.0, 0.0, 60.0, 0.5)
    val HEART_STOP = bool("heart_stop", SECTION_WITCH_POWERS, true)
    /**
     * Heart stop has the highest level (4) and the longest cooldown (30.0) of the four bundled
     * abilities. The original and vampire durations are separate doubles, both 180.0.
     */
    val ABILITY_HEART_STOP = ability("ability_heart_stop", 4, 30.0, 0)
    val HEART_STOP_MAGIC = int("heart_stop_magic", SECTION_WITCH_POWERS, 300, 0, 10000)
    val HEART_STOP_ORIGINAL_SECONDS = double("heart_stop_original_seconds", SECTION_WITCH_POWERS, 180.0, 0.0, 3600.0, 5.0)
    val HEART_STOP_VAMPIRE_SECONDS = double("heart_stop_vampire_seconds", SECTION_WITCH_POWERS, 180.0, 0.0, 3600.0, 5.0)
    val HEART_STOP_KILLS_NPCS = bool("heart_stop_kills_npcs", SECTION_WITCH_POWERS, true)
    /**
     * The fire locator flag is followed by its integer ahead distance (15) and a double burn time
     * (20.0).
     */
    val FIRE_LOCATOR = bool("fire_locator", SECTION_WITCH_SPELLS, true)
    val FIRE_LOCATOR_AHEAD = int("fire_locator_ahead", SECTION_WITCH_SPELLS, 15, 1, 256)
    val FIRE_LOCATOR_BURN_SECONDS = double("fire_locator_burn_seconds", SECTION_WITCH_SPELLS, 20.0, 0.0, 600.0, 0.5)
    val PETRIFY_SCREEN = bool("petrify_screen", SECTION_WITCH_TRAITS, true)
    val EXTRACTION_RIBCAGE = bool("extraction_ribcage", SECTION_VAMPIRES, true)
    val HYBRIDS_REVIVE = bool("hybrids_revive", SECTION_HYBRIDS, true)
    val NPC_DAGGER = bool("npc_dagger", SECTION_VAMPIRES, false)
    /**
     * Sun immunity is kept as four independent booleans. The hybrid and original-tribrid entries
     * are false and the other two are true, so changing one kind leaves the others as they are.
     */
    val SUN_IMMUNE_HYBRIDS = bool("sun_immune_hybrids", SECTION_HYBRIDS, false)
    val SUN_IMMUNE_ORIGINAL_TRIBRIDS = bool("sun_immune_original_tribrids", SECTION_TRIBRIDS, false)
    val SUN_IMMUNE_FALSE_TRIBRIDS = bool("sun_immune_false_tribrids", SECTION_TRIBRIDS, true)
    val SUN_IMMUNE_HERETICS = bool("sun_immune_heretics", SECTION_WITCH_TRAITS, true)
    /**
     * The join roll flag and its chance are separate entries, and the chance is a whole number,
     * 25.
     */
    val WEREWOLF_GENE_ON_JOIN = bool("werewolf_gene_on_join", SECTION_WEREWOLVES, true)
    val WEREWOLF_GENE_CHANCE = int("werewolf_gene_chance", SECTION_WEREWOLVES, 25, 0, 100)
    val WEREWOLF_EYE_GLOW = bool("werewolf_eye_glow", SECTION_WEREWOLVES, true)
    val STAKE_GREY = bool("stake_grey", SECTION_STAKES, true)
    val FEEDING_DECOR = bool("feeding_decor", SECTION_FEEDING, true)
    val TURNED_KEEP_UP = bool("turned_keep_up", SECTION_VAMPIRES, false)
    val HYBRID_SELF_RIP = bool("hybrid_self_rip", SECTION_HYBRIDS, true)
    val KNOCKOUT_FALL = bool("knockout_fall", SECTION_WEREWOLVES, false)
    val HYBRID_NPC_DESICCATE = bool("hybrid_npc_desiccate", SECTION_HYBRIDS, false)
    val HYBRID_TURNED_LIMIT = int("hybrid_turned_limit", SECTION_HYBRIDS, 3, 0, 100, "no_limit")
    val TURNED_DEFEND_SELF = bool("turned_defend_self", SECTION_VAMPIRES, true)
    val THIRST_GROWS_WITH_WOUNDS = bool("thirst_grows_with_wounds", SECTION_FEEDING, false)

    /*
     * Config entries for the telekinesis, water, fire, item connection, mind and witch aging
     * settings, plus read-only accessors for the tuning entries declared elsewhere in this object.
     */
    // --- Telekinesis --------------------------------------------------------
    val TELEKINESIS_GLIDE_PITCH = int("telekinesis_glide_pitch", SECTION_WITCH_POWERS, 70, 0, 90)
    /**
     * Every int and double call passes the default before its two bounds, and in this object each
     * default lies inside them, for example 3 within 0 to 100 here; keep that true when changing a
     * default.
     */
    val TELEKINESIS_GLIDE_SAFE_FALL = int("telekinesis_glide_safe_fall", SECTION_WITCH_POWERS, 3, 0, 100)
    /**
     * Its lower bound is 0.5 rather than zero, so unlike most neighbouring entries its range
     * excludes zero.
     */
    val TELEKINESIS_THROW = double("telekinesis_throw", SECTION_WITCH_POWERS, 2.0, 0.5, 8.0, 0.1)
    /**
     * After its toggle, advanced telekinesis has only whole-number settings, except
     * ADV_TELEKINESIS_RESTRAIN, which is a DoubleEntry.
     */
    val ADVANCED_TELEKINESIS = bool("advanced_telekinesis", SECTION_WITCH_POWERS, true)
    val ADV_TELEKINESIS_HOLD = int("adv_telekinesis_hold", SECTION_WITCH_POWERS, 150, 10, 1000)
    /**
     * The hold, speed, slam and range entries are percentages of the plain lift, while the crowd
     * radius and size are plain numbers.
     */
    val ADV_TELEKINESIS_SPEED = int("adv_telekinesis_speed", SECTION_WITCH_POWERS, 150, 10, 1000)
    val ADV_TELEKINESIS_SLAM = int("adv_telekinesis_slam", SECTION_WITCH_POWERS, 150, 0, 1000)
    val ADV_TELEKINESIS_RANGE = int("adv_telekinesis_range", SECTION_WITCH_POWERS, 150, 10, 1000)
    val ADV_TELEKINESIS_CROWD = int("adv_telekinesis_crowd", SECTION_WITCH_POWERS, 6, 0, 32)
    val ADV_TELEKINESIS_MOST = int("adv_telekinesis_most", SECTION_WITCH_POWERS, 4, 0, 32)
    /**
     * Unlike the other advanced settings, which are int entries, this one is a double, so its 8.0
     * default goes through the double entry type.
     */
    val ADV_TELEKINESIS_RESTRAIN = double("adv_telekinesis_restrain", SECTION_WITCH_POWERS, 8.0, 0.0, 100.0, 0.5)
    /**
     * Water body, pain water, pyrokinesis, heal water and hollow fire each start with a BoolEntry
     * toggle followed by their numeric settings.
     */
    val TELEKINESIS_WATER = bool("telekinesis_water", SECTION_WITCH_POWERS, true)
    /**
     * The water body radius is bounded 2 to 6 and the range 3
     * to 32, and with defaults the range (8) is more than twice the radius (3).
     */
    val WATER_BODY_SIZE = int("water_body_size", SECTION_WITCH_POWERS, 3, 2, 6)
    val WATER_BODY_RANGE = int("water_body_range", SECTION_WITCH_POWERS, 8, 3, 32)
    val PAIN_WATER = bool("pain_water", SECTION_WITCH_POWERS, true)
    val PAIN_WATER_LEVEL = int("pain_water_level", SECTION_WITCH_POWERS, 1, 0, 1000)
    val PAIN_WATER_DAMAGE = double("pain_water_damage", SECTION_WITCH_POWERS, 2.0, 0.0, 20.0, 0.5)
    val PYROKINESIS = bool("pyrokinesis", SECTION_WITCH_POWERS, true)
    val PYROKINESIS_KNOCKBACK = int("pyrokinesis_knockback", SECTION_WITCH_POWERS, 50, 0, 100)
    val PYROKINESIS_DAMAGE = double("pyrokinesis_damage", SECTION_WITCH_POWERS, 4.0, 0.0, 30.0, 0.5)
    val PYROKINESIS_BURN = int("pyrokinesis_burn", SECTION_WITCH_POWERS, 3, 0, 30)
    val HEAL_WATER = bool("heal_water", SECTION_WITCH_POWERS, true)
    val HEAL_WATER_BONUS = int("heal_water_bonus", SECTION_WITCH_POWERS, 50, 0, 500)
    val HEAL_WATER_MAGIC = int("heal_water_magic", SECTION_WITCH_POWERS, 2, 0, 64)
    val HOLLOW_FIRE = bool("hollow_fire", SECTION_WITCH_POWERS, true)
    val HOLLOW_FIRE_DAMAGE = double("hollow_fire_damage", SECTION_WITCH_POWERS, 4.0, 0.0, 30.0, 0.5)
    val HOLLOW_FIRE_LENGTH = int("hollow_fire_length", SECTION_WITCH_POWERS, 100, 10, 1000)
    /**
     * The burn duration above is an int with an integer bound, but this duration is a double, so the
     * two take different entry types even though both keys name seconds.
     */
    val HOLLOW_FIRE_SECONDS = double("hollow_fire_seconds", SECTION_WITCH_POWERS, 2.0, 0.0, 20.0, 0.5)
    val HYDROKINESIS = bool("hydrokinesis", SECTION_WITCH_POWERS, true)
    val TEMPEST_SLOW = int("tempest_slow", SECTION_WITCH_POWERS, 30, 0, 100, "off")

    // --- Item Connection ----------------------------------------------------
    val ITEM_CONNECTION = bool("item_connection", SECTION_WITCH_PLACES, true)
    /**
     * Item connection's only boolean that defaults to false.
     */
    val CURE_PLACEABLE = bool("cure_placeable", SECTION_WITCH_PLACES, false)
    val GUIDEBOOK = bool("guidebook", SECTION_WITCHES, true)
    /**
     * The tier costs rise with defaults 25, 60, 120 and 250. All four, plus the armor cost, share
     * the 0 to 1000 bounds, so the epic default is a quarter of the upper bound.
     */
    val ITEM_CONNECTION_COMMON = int("item_connection_common", SECTION_WITCH_PLACES, 25, 0, 1000)
    val ITEM_CONNECTION_UNCOMMON = int("item_connection_uncommon", SECTION_WITCH_PLACES, 60, 0, 1000)
    val ITEM_CONNECTION_RARE = int("item_connection_rare", SECTION_WITCH_PLACES, 120, 0, 1000)
    val ITEM_CONNECTION_EPIC = int("item_connection_epic", SECTION_WITCH_PLACES, 250, 0, 1000)
    /**
     * The armor trinket default (80) falls between the uncommon and rare defaults but is its own
     * key, outside the tier sequence.
     */
    val ITEM_CONNECTION_ARMOR = int("item_connection_armor", SECTION_WITCH_PLACES, 80, 0, 1000)

    // --- Mind Manipulation --------------------------------------------------
    val MIND_MANIPULATION = bool("mind_manipulation", SECTION_WITCH_TRAITS, true)
    val MIND_MANIPULATION_COST = int("mind_manipulation_cost", SECTION_WITCH_TRAITS, 350, 0, 5000)
    /**
     * This cooldown is a double bounded 0.0 to 600.0, so it can be set to zero.
     */
    val MIND_MANIPULATION_COOLDOWN = double("mind_manipulation_cooldown", SECTION_WITCH_TRAITS, 60.0, 0.0, 600.0, 1.0)
    /**
     * Dead-hollow possession keeps separate DEAD_POSSESS_LIMIT and DEAD_POSSESS_PLAYER_LIMIT
     * values. DEAD_POSSESS_DAMAGE is declared earlier, after the ice settings.
     */
    val DEAD_HOLLOW_ILLUSIONS = bool("dead_hollow_illusions", SECTION_OTHER_SIDE, true)
    /**
     * Unlike the cooldown above, this is an int with no unit in its key, and its lower bound is 60
     * rather than zero, with default 420 and upper bound 3600.
     */
    val DEAD_ILLUSION_COOLDOWN = int("dead_illusion_cooldown", SECTION_OTHER_SIDE, 420, 60, 3600)
    val DEAD_HOLLOW_POSSESS = bool("dead_hollow_possess", SECTION_OTHER_SIDE, true)
    /**
     * Both limits are resistance thresholds from 0 to 100, and the player limit below applies on
     * top of the victim limit when the host is a player.
     */
    val DEAD_POSSESS_LIMIT = int("dead_possess_limit", SECTION_OTHER_SIDE, 70, 0, 100)
    val DEAD_POSSESS_MAGIC = int("dead_possess_magic", SECTION_OTHER_SIDE, 60, 0, 1000)
    val DEAD_POSSESS_PLAYER_LIMIT = int("dead_possess_player_limit", SECTION_OTHER_SIDE, 40, 0, 100)
    val HOLLOW_ORB = bool("hollow_orb", SECTION_OTHER_SIDE, true)
    val HOLLOW_TRUE_DEATH = bool("hollow_true_death", SECTION_OTHER_SIDE, true)
    /**
     * Its lower bound of 1 keeps this burn time above zero, unlike PYROKINESIS_BURN, whose range
     * starts at 0.
     */
    val BODY_BURN_SECONDS = int("body_burn_seconds", SECTION_OTHER_SIDE, 3, 1, 30)
    val BONE_RITUAL_MAGIC = int("bone_ritual_magic", SECTION_OTHER_SIDE, 160, 0, 2000)
    val BONE_RITUAL_SECONDS = double("bone_ritual_seconds", SECTION_OTHER_SIDE, 120.0, 0.0, 1200.0, 5.0)
    val BONE_RITUAL_RANGE = int("bone_ritual_range", SECTION_OTHER_SIDE, 24, 4, 64)

    // --- Witch Aging --------------------------------------------------------
    /**
     * Witch aging pairs per-day DoubleEntry rates with caps, but the magic cap is an IntEntry and
     * the health cap a DoubleEntry. The hollow per-day rate is an IntEntry.
     */
    val WITCH_AGING = bool("witch_aging", SECTION_WITCHES, true)
    /**
     * The witch aging keys sit in the same flat JSON object as every other key, so their names
     * must not collide with any other key.
     */
    val WITCH_AGE_MAGIC_PER_DAY = double("witch_age_magic_per_day", SECTION_WITCHES, 20.0, 0.0, 1000.0, 0.5)
    /**
     * The default magic cap is ten times the default daily amount (200 against 20.0), and the
     * health cap is forty times its daily amount (10.0 against 0.25). Each cap's type differs from
     * its rate's: the magic cap is an int against a double rate, and the health cap is a double.
     */
    val WITCH_AGE_MAGIC_MAX = int("witch_age_magic_max", SECTION_WITCHES, 200, 0, 2000)
    val WITCH_AGE_HEALTH_PER_DAY = double("witch_age_health_per_day", SECTION_WITCHES, 0.25, 0.0, 10.0, 0.05)
    val WITCH_AGE_HEALTH_MAX = double("witch_age_health_max", SECTION_WITCHES, 10.0, 0.0, 40.0, 0.5)
    /**
     * The hollow daily magic amount is an int with default 12, whereas the witch daily magic
     * amount is a double.
     */
    val HOLLOW_AGE_MAGIC_PER_DAY = int("hollow_age_magic_per_day", SECTION_WITCHES, 12, 0, 500)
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
     * entry.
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

  /*
   * As a Kotlin object, every entry is constructed once, on first access to any member, and all
   * callers share those same instances.
   */
  val DARK_POSSESS_WITCH = int("dark_possess_witch", SECTION_WITCH_SPELLS, 24, 0, 100)

  val ASTRAL_SIGHT = int("astral_sight", SECTION_OTHER_SIDE, 16, 0, 100)

  val ASTRAL_COOLDOWN = int("astral_cooldown", SECTION_OTHER_SIDE, 100, 0, 3600)

  val EYE_PICKER = bool("eye_picker", SECTION_VAMPIRES, true)

  /**
   * GHOST_PUSH_COST shares its prefix with GHOST_PUSH_PROTECT, which is declared earlier among
   * the hollow settings.
   */
  val AUTO_HEAL_LEVEL = int("auto_heal_level", SECTION_WITCHES, 15, 0, 1000)

  val AUTO_HEAL_HEALTH = int("auto_heal_health", SECTION_WITCHES, 40, 0, 100)

  val GHOST_PUSH_COST = int("ghost_push_cost", SECTION_OTHER_SIDE, 40, 0, 1000)

  val HERETICS = bool("heretics", SECTION_WITCH_TRAITS, true)

  /**
   * Declared as IntEntry while the flags around it are BoolEntry, so any code reading it must
   * use the IntEntry type.
   */
  val HERETIC_REGEN = int("heretic_regen", SECTION_WITCH_TRAITS, 4, 0, 100)

  val HERETIC_ORIGINALS = bool("heretic_originals", SECTION_WITCH_TRAITS, true)

  val HERETIC_UPGRADED = bool("heretic_upgraded", SECTION_WITCH_TRAITS, true)

  val TURNED_WITCHES_LOSE_MAGIC = bool("turned_witches_lose_magic", SECTION_WITCHES, true)

  val PAIN_KNOCKBACK = bool("pain_knockback", SECTION_WITCH_POWERS, true)

  val GHOST_SHOVE = int("ghost_shove", SECTION_OTHER_SIDE, 80, 0, 500)

  val TELEKINESIS_AURA = bool("telekinesis_aura", SECTION_WITCH_POWERS, true)

  val SIPHON_VEINS = bool("siphon_veins", SECTION_WITCH_POWERS, true)

  /**
   * EYE_PICKER_DELAY and EYE_PICKER_REPEAT are a pair of IntEntry timings declared together.
   */
  val EYE_PICKER_DELAY = int("eye_picker_delay", SECTION_VAMPIRES, 40, 0, 600)

  val EYE_PICKER_REPEAT = int("eye_picker_repeat", SECTION_VAMPIRES, 15, 1, 600)

  /**
   * Passed to cap, the literal 10.0 comes back unchanged as 10.0, while a value of 0.0 or below
   * would come back as positive infinity.
   */
  val POSSESS_MOVE_LIMIT = double("possess_move_limit", SECTION_OTHER_SIDE, 10.0, 0.0, 100.0, 0.5, "no_limit")

  /**
   * SLUMBER_SECONDS and SLUMBER_SECONDS_PER_POWER are both DoubleEntry, so both can hold a base
   * value and a per-power value of the same type.
   */
  val SLUMBER_SECONDS = double("slumber_seconds", SECTION_WITCH_SPELLS, 10.0, 0.0, 600.0, 0.5)

  /**
   * SLUMBER_SECONDS and this field are separate Doubles, 10.0 and 3.0, and nothing in this object
   * combines them.
   */
  val SLUMBER_SECONDS_PER_POWER = double("slumber_seconds_per_power", SECTION_WITCH_SPELLS, 3.0, 0.0, 60.0, 0.5)

  val ELDER_RESURRECTION = bool("elder_resurrection", SECTION_WITCH_TRAITS, true)

  /**
   * The DEFLECT flag is followed by its own level and range entries. Keep all three together
   * when renaming or moving them.
   */
  val DEFLECT = bool("deflect", SECTION_WITCH_TRAITS, true)

  val DEFLECT_LEVEL = int("deflect_level", SECTION_WITCH_TRAITS, 3, 0, 1000)

  val DEFLECT_RANGE = double("deflect_range", SECTION_WITCH_TRAITS, 4.0, 0.5, 32.0, 0.5)

  val TEMPEST_SKY = bool("tempest_sky", SECTION_WITCH_POWERS, true)

  val PAIN_BRAIN_INJURY = bool("pain_brain_injury", SECTION_WITCH_POWERS, true)

  val STAKE_RIGHT_CLICK_ONLY = bool("stake_right_click_only", SECTION_STAKES, true)

  val STYLES_BY_TRAIT = bool("styles_by_trait", SECTION_WITCH_TRAITS, true)

  val ORIGINAL_RESURRECT_COST = double("original_resurrect_cost", SECTION_OTHER_SIDE, 2.0, 1.0, 10.0, 0.1)

  val ELDER_FORCE_LINK_LEVELS = int("elder_force_link_levels", SECTION_WITCH_TRAITS, 2, 0, 100, "off")

  val CONNECTION_MIND_LIMIT = int("connection_mind_limit", SECTION_WITCH_SPELLS, 160, 0, 10000)

  val BODY_CARRYING = bool("body_carrying", SECTION_OTHER_SIDE, true)

  val BODY_CARRY_SLOW = int("body_carry_slow", SECTION_OTHER_SIDE, 2, 0, 100)

  val BURIED_ROT_RADIUS = int("buried_rot_radius", SECTION_OTHER_SIDE, 24, 0, 128)

  /**
   * WITCH_AUTO_COUNTER is followed by the magic and cost entries that share its AUTO_COUNTER
   * prefix.
   */
  val WITCH_AUTO_COUNTER = bool("witch_auto_counter", SECTION_WITCH_SPELLS, true)

  val AUTO_COUNTER_MAGIC = int("auto_counter_magic", SECTION_WITCH_SPELLS, 140, 0, 10000)

  val AUTO_COUNTER_COST = int("auto_counter_cost", SECTION_WITCH_SPELLS, 15, 0, 500)

  // ---- Boss counter attacks ----
  /**
   * The BOSS_COUNTERS flag precedes three cooldowns and a delay, all typed IntEntry. Ability
   * cooldowns held in AbilityConfig are DoubleEntry, so the two kinds of cooldown do not share a
   * type.
   */
  val BOSS_COUNTERS = bool("boss_counters", SECTION_WITCH_PLACES, true)

  /**
   * The three boss cooldowns default to 160, 260 and 200, and BOSS_BREAK_DELAY is a separate,
   * smaller Int of 30; none of them are checked against each other here.
   */
  val BOSS_DEVOUR_COOLDOWN = int("boss_devour_cooldown", SECTION_WITCH_PLACES, 160, 0, 6000)

  val BOSS_BREAK_COOLDOWN = int("boss_break_cooldown", SECTION_WITCH_PLACES, 260, 0, 6000)

  val BOSS_DEFLECT_COOLDOWN = int("boss_deflect_cooldown", SECTION_WITCH_PLACES, 200, 0, 6000)

  val BOSS_BREAK_DELAY = int("boss_break_delay", SECTION_WITCH_PLACES, 30, 0, 600)

  val WHITE_OAK_WITCH_RANGE = int("white_oak_witch_range", SECTION_WITCHES, 14, 0, 64, "off")

  val WHITE_OAK_WITCH_MAGIC = int("white_oak_witch_magic", SECTION_WITCHES, 300, 0, 1000)

  val WHITE_OAK_WITCH_REGEN = int("white_oak_witch_regen", SECTION_WITCHES, 200, 0, 1000)

  val UPGRADED_BOTTLES = bool("upgraded_bottles", SECTION_ORIGINALS, true)

  /**
   * Unlike the Int chance of WEREWOLF_MOB_CURSE_CHANCE, this chance is the Double literal 0.08.
   */
  val THORNS_CHANCE = double("thorns_chance", SECTION_WITCH_SPELLS, 0.08, 0.0, 100.0, 0.01)

  val THORN_STICK_DAMAGE = double("thorn_stick_damage", SECTION_WITCH_SPELLS, 1.0, 0.0, 20.0, 0.5)

  /**
   * ENCHANTED_THORNS_SECONDS is an IntEntry, while SACRIFICE_SECONDS in the same block is a
   * DoubleEntry. Time entries are not typed uniformly, so check each declaration before assuming
   * it holds fractions.
   */
  val ENCHANTED_THORNS_LIMIT = int("enchanted_thorns_limit", SECTION_WITCH_SPELLS, 6, 0, 64)

  val ENCHANTED_THORNS_SECONDS = int("enchanted_thorns_seconds", SECTION_WITCH_SPELLS, 180, 1, 3600)

  val NATURE_PAIN_SPIRITS = int("nature_pain_spirits", SECTION_WITCH_SPELLS, 1, 1, 20)

  val NATURE_PAIN_SHARE = int("nature_pain_share", SECTION_WITCH_SPELLS, 25, 0, 100)

  val SIPHON_KILLS_VAMPIRES = bool("siphon_kills_vampires", SECTION_WITCH_POWERS, true)

  val DESICCATED_NPC_SPEED = int("desiccated_npc_speed", SECTION_VAMPIRES, 10, 0, 100)

  val DESICCATED_NPC_DAMAGE = int("desiccated_npc_damage", SECTION_VAMPIRES, 10, 0, 100)

  val NPC_CORNERED_FIGHT = bool("npc_cornered_fight", SECTION_VAMPIRES, true)

  // ---- Witch vampire resist ----
  val WITCH_VAMPIRE_RESIST = double("witch_vampire_resist", SECTION_WITCHES, 0.8, 0.0, 10.0, 0.1)

  val WITCH_REPELS_VAMPIRES = bool("witch_repels_vampires", SECTION_WITCHES, true)

  val WITCH_REPEL_STRENGTH = double("witch_repel_strength", SECTION_WITCHES, 0.8, 0.0, 5.0, 0.1)

  val TEMPEST_SWAY = bool("tempest_sway", SECTION_WITCH_POWERS, true)

  val HOLLOW_EYES = bool("hollow_eyes", SECTION_WITCH_TRAITS, true)

  val DARK_SUMMON_SECONDS = int("dark_summon_seconds", SECTION_WITCH_SPELLS, 30, 1, 600)
  /**
   * This block mixes Double and Int entries, so SACRIFICE_HEALTH reads as 14.0 while
   * SACRIFICE_MAGIC reads as the whole number 70, and a reader must use the matching type.
   */
  val SACRIFICE_SECONDS = double("sacrifice_seconds", SECTION_WITCH_SPELLS, 10.0, 0.5, 120.0, 0.5)
  val SACRIFICE_HEALTH = double("sacrifice_health", SECTION_WITCH_SPELLS, 14.0, 0.0, 100.0, 0.5)
  val SACRIFICE_MAGIC = int("sacrifice_magic", SECTION_WITCH_SPELLS, 70, 0, 1000)
  /**
   * The four IMMORTAL_LINK entries mix IntEntry magic, health and days with a DoubleEntry
   * knockout.
   */
  val IMMORTAL_LINK_MAGIC = int("immortal_link_magic", SECTION_WITCH_SPELLS, 140, 0, 10000)
  val IMMORTAL_LINK_HEALTH = int("immortal_link_health", SECTION_WITCH_SPELLS, 6, 0, 100)
  val IMMORTAL_LINK_DAYS = int("immortal_link_days", SECTION_WITCH_SPELLS, 5, 0, 1000)
  val IMMORTAL_LINK_KNOCKOUT = double("immortal_link_knockout", SECTION_WITCH_SPELLS, 4.0, 0.0, 120.0, 0.5)

  val PHOENIX_SENSE = int("phoenix_sense", SECTION_WITCH_SPELLS, 80, 0, 512)
  val PHOENIX_BURN = double("phoenix_burn", SECTION_WITCH_SPELLS, 8.0, 0.0, 100.0, 0.5)

  val SILVER_DAGGER_WEREWOLF = int("silver_dagger_werewolf", SECTION_WEREWOLVES, 99, 0, 1000)
  val DAGGER_BIND_MAGIC = int("dagger_bind_magic", SECTION_WITCH_SPELLS, 140, 0, 10000)
  /**
   * The safe bind value of 280 is exactly twice DAGGER_BIND_MAGIC's 140, but this object has no
   * rule tying the two together.
   */
  val DAGGER_BIND_SAFE_MAGIC = int("dagger_bind_safe_magic", SECTION_WITCH_SPELLS, 280, 0, 10000)
  val DAGGER_BIND_SCAR = int("dagger_bind_scar", SECTION_WITCH_SPELLS, 10, 0, 100)

  // The Other Side.
  /**
   * The OTHER_SIDE flag is followed by a limit in minutes and a return time in seconds. These
   * use different units even though they sit side by side.
   */
  val OTHER_SIDE = bool("other_side", SECTION_OTHER_SIDE, true)
  /**
   * The limit is in minutes and the return delay in seconds, so comparing them needs a unit
   * conversion: 45 minutes is 2700 seconds, against the 30 on the next line.
   */
  val OTHER_SIDE_LIMIT_MINUTES = int("other_side_limit_minutes", SECTION_OTHER_SIDE, 45, 0, 1440)
  val OTHER_SIDE_RETURN_SECONDS = int("other_side_return_seconds", SECTION_OTHER_SIDE, 30, 0, 600)

  val RESURRECT_HEALTH = int("resurrect_health", SECTION_OTHER_SIDE, 10, 1, 100)
  val VEIL_SECONDS = int("veil_seconds", SECTION_OTHER_SIDE, 30, 1, 600)
  /**
   * The PACKS flag heads this block, followed by PACK_MAX as an IntEntry and PACK_BONUS as a
   * DoubleEntry.
   */
  val PACKS = bool("packs", SECTION_PACKS, true)
  val PACK_MAX = int("pack_max", SECTION_PACKS, 4, 2, 32)
  val PACK_BONUS = double("pack_bonus", SECTION_PACKS, 5.0, 0.0, 100.0, 0.5)
  /**
   * Most VERVAIN entries measured in minutes or seconds are DoubleEntry. VERVAIN_BURN,
   * VERVAIN_WEAKNESS, VERVAIN_SUN and VERVAIN_BITE_THIRST are IntEntry.
   */
  val VERVAIN_CHANCE = double("vervain_chance", SECTION_VERVAIN, 0.2, 0.0, 100.0, 0.05)
  val VERVAIN_GROW_MINUTES = double("vervain_grow_minutes", SECTION_VERVAIN, 10.0, 0.0, 600.0, 0.5)
  val VERVAIN_BONEMEAL_MINUTES = double("vervain_bonemeal_minutes", SECTION_VERVAIN, 6.0, 0.0, 600.0, 0.5)
  val VERVAIN_HUMAN_MINUTES = double("vervain_human_minutes", SECTION_VERVAIN, 10.0, 0.0, 600.0, 0.5)
  val VERVAIN_STUN_SECONDS = double("vervain_stun_seconds", SECTION_VERVAIN, 4.0, 0.0, 60.0, 0.5)
  val VERVAIN_BURN = int("vervain_burn", SECTION_VERVAIN, 5, 0, 100)
  val VERVAIN_NO_HEAL_SECONDS = double("vervain_no_heal_seconds", SECTION_VERVAIN, 10.0, 0.0, 600.0, 0.5)
  val VERVAIN_VAMPIRE_MINUTES = double("vervain_vampire_minutes", SECTION_VERVAIN, 20.0, 0.0, 600.0, 0.5)
  val VERVAIN_WEAKNESS = int("vervain_weakness", SECTION_VERVAIN, 10, 0, 100)
  val VERVAIN_SUN = int("vervain_sun", SECTION_VERVAIN, 50, 0, 1000)
  val VERVAIN_BITE_THIRST = int("vervain_bite_thirst", SECTION_VERVAIN, 35, 0, 100)
  /**
   * LOCKET_RADIUS comes first, followed by separate weakness and thirst entries for the near,
   * worn and held cases. Only the near and worn cases have a thirst entry.
   */
  val LOCKET_RADIUS = int("locket_radius", SECTION_LOCKET, 32, 0, 128)
  val LOCKET_NEAR_WEAKNESS = int("locket_near_weakness", SECTION_LOCKET, 12, 0, 100)
  val LOCKET_WORN_WEAKNESS = int("locket_worn_weakness", SECTION_LOCKET, 8, 0, 100)
  val LOCKET_HELD_WEAKNESS = int("locket_held_weakness", SECTION_LOCKET, 10, 0, 100)
  val LOCKET_FEEDING = int("locket_feeding", SECTION_LOCKET, 15, 0, 100)
  val LOCKET_NEAR_THIRST = int("locket_near_thirst", SECTION_LOCKET, 20, 0, 500)
  val LOCKET_WORN_THIRST = int("locket_worn_thirst", SECTION_LOCKET, 15, 0, 500)

  // A value of zero or less means no cap.
  fun cap(entry: DoubleEntry): Double = if (entry.value <= 0.0) Double.POSITIVE_INFINITY else entry.value
  /**
   * The Int overload also returns Double, so results from both overloads compare against the same
   * Double quantities. For example, CONNECTION_MIND_LIMIT's 160 yields 160.0, while 0 or -5 would
   * yield positive infinity.
   */
  fun cap(entry: IntEntry): Double = if (entry.value <= 0) Double.POSITIVE_INFINITY else entry.value.toDouble()

  // ---- Werewolf ----
  /**
   * WEREWOLF_MAX_LEVEL, WEREWOLF_XP_SCALE and WEREWOLF_XP_PER_TURN are all IntEntry.
   */
  val WEREWOLF_MAX_LEVEL = int("werewolf_max_level", SECTION_WEREWOLVES, 99, 1, 1000)

  val WEREWOLF_XP_SCALE = int("werewolf_xp_scale", SECTION_WEREWOLVES, 64, 0, 1000)

  val WEREWOLF_XP_PER_TURN = int("werewolf_xp_per_turn", SECTION_WEREWOLVES, 1000, 0, 100000)

  /**
   * Three duration Doubles pair with two level Ints: 15.0 with no level, 4.0 with TURN_MID_LEVEL
   * at 30, and 1.0 with TURN_FAST_LEVEL at 70, so the defaults shrink as the paired level rises.
   *
   * TURN_SECONDS is followed by two tiers, mid and fast. Each tier pairs an IntEntry level with
   * a DoubleEntry seconds value.
   */
  val TURN_SECONDS = double("turn_seconds", SECTION_WEREWOLF_CONTROL, 15.0, 0.0, 120.0, 0.5)

  val TURN_MID_LEVEL = int("turn_mid_level", SECTION_WEREWOLF_CONTROL, 30, 1, 1000)

  val TURN_SECONDS_MID = double("turn_seconds_mid", SECTION_WEREWOLF_CONTROL, 4.0, 0.0, 120.0, 0.5)

  val TURN_FAST_LEVEL = int("turn_fast_level", SECTION_WEREWOLF_CONTROL, 70, 1, 1000)

  val TURN_SECONDS_FAST = double("turn_seconds_fast", SECTION_WEREWOLF_CONTROL, 1.0, 0.0, 120.0, 0.5)

  val SCREAMS_BELOW_LEVEL = int("screams_below_level", SECTION_WEREWOLF_CONTROL, 20, 0, 1000, "never")

  val TURN_BACK_SECONDS = double("turn_back_seconds", SECTION_WEREWOLF_CONTROL, 4.0, 0.0, 120.0, 0.5)

  val FULL_MOON_FORCED = bool("full_moon_forced", SECTION_WEREWOLF_CONTROL, true)

  /**
   * FULL_MOON_FORCED and FULL_MOON_ONLY are independent Booleans defaulting to true and false, and
   * this object does not stop both being true.
   */
  val FULL_MOON_ONLY = bool("full_moon_only", SECTION_WEREWOLF_CONTROL, false)

  val LUNAR_RING_AT_WILL = bool("lunar_ring_at_will", SECTION_WEREWOLF_CONTROL, true)

  val LUNAR_RING_PROTECTS = bool("lunar_ring_protects", SECTION_WEREWOLF_CONTROL, true)

  /**
   * The defaults keep the minimum of 30 below the maximum of 60, but nothing here enforces that
   * order if either value is changed.
   *
   * WEREWOLF_MOB_MIN_LEVEL and WEREWOLF_MOB_MAX_LEVEL are declared as a pair of IntEntry.
   */
  val WEREWOLF_MOB_MIN_LEVEL = int("werewolf_mob_min_level", SECTION_WEREWOLVES, 30, 1, 1000)

  val WEREWOLF_MOB_MAX_LEVEL = int("werewolf_mob_max_level", SECTION_WEREWOLVES, 60, 1, 1000)

  val WEREWOLF_MOB_CRAWL = bool("werewolf_mob_crawl", SECTION_WEREWOLVES, true)

  val WEREWOLF_PACK_HELP = bool("werewolf_pack_help", SECTION_WEREWOLVES, true)

  val WEREWOLF_PACK_HELP_RANGE = int("werewolf_pack_help_range", SECTION_WEREWOLVES, 16, 1, 128)

  val WEREWOLF_MOB_CURSE = bool("werewolf_mob_curse", SECTION_WEREWOLVES, true)

  /**
   * This chance is the Int 30, unlike Double chances such as THORNS_CHANCE, so it is read as a
   * whole number.
   */
  val WEREWOLF_MOB_CURSE_CHANCE = int("werewolf_mob_curse_chance", SECTION_WEREWOLVES, 30, 0, 100)

  val WEREWOLF_CURSE_KILL = bool("werewolf_curse_kill", SECTION_WEREWOLVES, true)

  val SKELETON_HEADS_OFF = bool("skeleton_heads_off", SECTION_VAMPIRES, true)

  val WITCHES_NO_WOLF = bool("witches_no_wolf", SECTION_WEREWOLVES, true)

    val RECEP_RATES = int("recep_rates", SECTION_WITCH_SPELLS, 100, 0, 100)
    /**
     * This list must be declared above the init block that fills it, because initializers and init
     * blocks run in textual order.
     */
    val RECEP_PROCESSES: MutableList<BoolEntry> = mutableListOf()

    init {
        // Adds four BoolEntry objects, all defaulting to true, in the order of this list, with the
        // key prefixed by "recep_"; for example "book_to_page" becomes the key
        // "recep_book_to_page".
        for (name in listOf("book_to_page", "bottle_to_iron", "page_to_photo", "halo_to_heart")) RECEP_PROCESSES.add(bool("recep_$name", SECTION_WITCH_SPELLS, true))
    }

    val ACT_RATES = int("act_rates", SECTION_WITCH_SPELLS, 100, 0, 100)
    /**
     * Unlike the rate entries, the share and damage entries have a wide upper bound, so
     * in practice only the lower value, 0 or 0.0, limits them.
     */
    val CUT_SHARE = int("cut_share", SECTION_WITCH_SPELLS, 100, 0, 1000)
    val WEREWOLF_BITE_SHARE = int("werewolf_bite_share", SECTION_WEREWOLF_BITE, 100, 0, 1000)
    val WEREWOLF_CLAWS_DAMAGE = double("werewolf_claws_damage", SECTION_WEREWOLF_POWERS, 8.5, 0.0, 100.0, 0.5)
    val MUTATIONS = bool("mutations", SECTION_TRIBRIDS, false)
    val CUMULATIVE_MUTATIONS = bool("cumulative_mutations", SECTION_TRIBRIDS, true)
    val RANDOM_TRIBRIDS = bool("random_tribrids", SECTION_TRIBRIDS, true)
    val TRIBRID_STAGES = bool("tribrid_stages", SECTION_TRIBRIDS, true)
    /**
     * Default 1, between 0 and 3.
     */
    val TRIBRID_STAGES_DELAY = int("tribrid_stages_delay", SECTION_TRIBRIDS, 1, 0, 3)
    val ORIGINAL_HYBRID_BOTTLES = bool("original_hybrid_bottles", SECTION_HYBRIDS, true)
    val HYBRID_CLAWS_DAMAGE = double("hybrid_claws_damage", SECTION_HYBRIDS, 8.5, 0.0, 100.0, 0.5)
    val HYBRID_BITE_SHARE = int("hybrid_bite_share", SECTION_HYBRIDS, 100, 0, 1000)

    /**
     * ability() registers its three entries as it goes, so these bundles take their place in the
     * entry order right here.
     *
     * Each AbilityConfig carries three entries at once, so one declaration here stands for a
     * level, a cooldown and a cost.
     */
    val ABILITY_BLAST = ability("ability_blast", 1, 1.5, 100)
    val ABILITY_MEMORY = ability("ability_memory", 1, 4.0, 100)
    val ABILITY_OVERLOAD = ability("ability_overload", 1, 8.0, 100)
    val ABILITY_DIMENSION = ability("ability_dimension", 1, 4.0, 100)
    /**
     * The STONE_GAZE flag is declared between the ability configs, just before ABILITY_STONE. The
     * gaze and stone entries after it use the same STONE prefix.
     */
    val STONE_GAZE = bool("stone_gaze", SECTION_WITCH_TRAITS, true)
    val ABILITY_STONE = ability("ability_stone", 1, 4.0, 100)
    val STONE_GAZE_SECONDS = double("stone_gaze_seconds", SECTION_WITCH_TRAITS, 1.5, 0.0, 60.0, 0.5)
    val STONE_GAZE_MAGIC_SHARE = int("stone_gaze_magic_share", SECTION_WITCH_TRAITS, 100, 0, 1000)
    val STONE_BY_LEVEL = bool("stone_by_level", SECTION_WITCH_TRAITS, false)
    val STONE_FLOOR = int("stone_floor", SECTION_WITCH_TRAITS, 30, 0, 60)
    val STONE_LIFT_SHARE = int("stone_lift_share", SECTION_WITCH_TRAITS, 100, 0, 1000)
    /**
     * BLAST_DAMAGE and BLAST_STAGGER are standalone DoubleEntry values outside ABILITY_BLAST's
     * AbilityConfig.
     */
    val BLAST_DAMAGE = double("blast_damage", SECTION_WITCH_TRAITS, 2.0, 0.0, 100.0, 0.5)
    val BLAST_STAGGER = double("blast_stagger", SECTION_WITCH_TRAITS, 1.0, 0.0, 60.0, 0.5)
    /**
     * The PSYCHIC_OVERHEAR flag is paired with an IntEntry range.
     */
    val PSYCHIC_OVERHEAR = bool("psychic_overhear", SECTION_WITCH_TRAITS, true)
    val PSYCHIC_OVERHEAR_RANGE = int("psychic_overhear_range", SECTION_WITCH_TRAITS, 5, 1, 256)
    /**
     * Psychic settings start here. A key string can differ from its property name, so search for
     * the key rather than the Kotlin name when matching a stored setting to its field.
     */
    val PSYCHIC_POSSESSION = int("psychic_possession", SECTION_WITCH_TRAITS, 100, 0, 1000)
    val MIND_MESSAGES = bool("mind_messages", SECTION_WITCH_TRAITS, true)
    val MENTAL_SHUFFLE = bool("mental_shuffle", SECTION_WITCH_TRAITS, true)
    val MENTAL_SHUFFLE_SECONDS = int("mental_shuffle_seconds", SECTION_WITCH_TRAITS, 4, 1, 600)
    val MENTAL_SHUFFLE_SWITCH = double("mental_shuffle_switch", SECTION_WITCH_TRAITS, 5.0, 0.0, 60.0, 0.5)
    val SENSE_DISTORTION = bool("sense_distortion", SECTION_WITCH_TRAITS, true)
    val SENSE_DISTORTION_RANGE = int("sense_distortion_range", SECTION_WITCH_TRAITS, 20, 1, 256)
    val OVERLOAD_SECONDS = int("overload_seconds", SECTION_WITCH_TRAITS, 3, 1, 600)
    val EXPRESSION_HEALING = int("expression_healing", SECTION_WITCH_TRAITS, 100, 0, 100)
    val PSYCHIC_DIMENSION = bool("psychic_dimension", SECTION_WITCH_TRAITS, true)
    val DIMENSION_CAPTURE = bool("dimension_capture", SECTION_WITCH_TRAITS, true)
    val DIMENSION_ASK_SHARE = int("dimension_ask_share", SECTION_WITCH_TRAITS, 100, 0, 1000)
    /**
     * Phoenix settings pair each collect limit with a damage value: NPCs take 500 and 10.0, players
     * 50 and 2.5. The limits are IntEntry and the damages DoubleEntry.
     */
    val PHOENIX_SOULS = bool("phoenix_souls", SECTION_WITCH_SPELLS, true)
    val PHOENIX_FREE_MINUTES = int("phoenix_free_minutes", SECTION_WITCH_SPELLS, 5, 0, 1440)
    val PHOENIX_NPC_MAX = int("phoenix_npc_max", SECTION_WITCH_SPELLS, 500, 0, 10000)
    val PHOENIX_NPC_DAMAGE = double("phoenix_npc_damage", SECTION_WITCH_SPELLS, 10.0, 0.0, 100.0, 0.5)
    val PHOENIX_PLAYER_MAX = int("phoenix_player_max", SECTION_WITCH_SPELLS, 50, 0, 10000)
    val PHOENIX_PLAYER_DAMAGE = double("phoenix_player_damage", SECTION_WITCH_SPELLS, 2.5, 0.0, 100.0, 0.5)
    /**
     * A Double entry with bounds 0.0 and 100.0 and default 5.0.
     */
    val WITCH_BORN_CHANCE = double("witch_born_chance", SECTION_WITCHES, 5.0, 0.0, 100.0, 0.5)
    val WHITE_OAK_WITCH_BREAK_LEVEL = int("white_oak_witch_break_level", SECTION_STRUCTURES, 5, 0, 10, "off")
    val STAKE_GUARD = bool("stake_guard", SECTION_STAKES, true)
    val STAKE_GUARD_BASE = int("stake_guard_base", SECTION_STAKES, 30, 0, 80)
    val STAKE_GUARD_SCALE = int("stake_guard_scale", SECTION_STAKES, 10, 0, 30)
    val GASHES = bool("gashes", SECTION_VAMPIRES, true)
    val GASH_HEAL_VAMPIRE = double("gash_heal_vampire", SECTION_VAMPIRES, 1.0, 0.0, 60.0, 0.5)
    val GASH_HEAL_WEREWOLF = double("gash_heal_werewolf", SECTION_VAMPIRES, 1.5, 0.0, 60.0, 0.5)
    val GASH_HEAL_OTHER = double("gash_heal_other", SECTION_VAMPIRES, 2.5, 0.0, 60.0, 0.5)
    val FISH_HEARTS = bool("fish_hearts", SECTION_VAMPIRES, true)
    val BUTTON_BATS_EVERY = int("button_bats_every", SECTION_WORLD, 16, 1, 1000)
    val TEMPEST_FOG_DISTANCE = int("tempest_fog_distance", SECTION_WITCH_POWERS, 4, 1, 256)
    val ITEM_CONNECTION_STRONG_CUT = int("item_connection_strong_cut", SECTION_WITCH_PLACES, 100, 0, 100)
    val ITEM_CONNECTION_ANTIDOTE_CUT = int("item_connection_antidote_cut", SECTION_WITCH_PLACES, 100, 0, 100)
    val WHITE_OAK_KEEPS_CREEPERS = bool("white_oak_keeps_creepers", SECTION_STRUCTURES, false)

    /**
     * The entries from here on are private, so only code inside TvdConfig can read them.
     */
    private val ITEM_CONNECTION_QUESTION_SHARE = int("item_connection_question_share", SECTION_WITCH_PLACES, 100, 0, 1000)

    private val ITEM_CONNECTION_ANTIDOTE_SHARE = int("item_connection_antidote_share", SECTION_WITCH_PLACES, 100, 0, 1000)

    private val ITEM_CONNECTION_OWNERSHIP_ALWAYS = bool("item_connection_ownership_always", SECTION_WITCH_PLACES, true)

    /**
     * The range 0 to 255 covers exactly the values of one unsigned byte; the default is 180.
     */
    private val SIGHT_SHADOW_ALPHA = int("sight_shadow_alpha", SECTION_WITCHES, 180, 0, 255)

    private val THORNSDREAM_DREAM_RANGE = int("thornsdream_dream_range", SECTION_WITCH_SPELLS, 3, 1, 256)

    /**
     * Default 10, between 1 and 24.
     */
    private val THORNSDREAM_REACH = int("thornsdream_reach", SECTION_WITCH_SPELLS, 10, 1, 24)

    private val THORNSDREAM_PIERCE_SHARE = int("thornsdream_pierce_share", SECTION_WITCH_SPELLS, 100, 0, 1000)

    private val THORNSDREAM_PRESSURE_TICKS = int("thornsdream_pressure_ticks", SECTION_WITCH_SPELLS, 60, 0, 1200)

    private val TWILIGHT_BREAK_FLARES = int("twilight_break_flares", SECTION_WITCH_SPELLS, 3, 1, 100)

    private val TWILIGHT_REACH = int("twilight_reach", SECTION_WITCH_SPELLS, 20, 1, 256)

    /**
     * Double entry with default 80.0 between 0.0 and 800.0.
     */
    private val TWILIGHT_WILL_DEPTH = double("twilight_will_depth", SECTION_WITCH_SPELLS, 80.0, 0.0, 800.0, 1.0)

    /**
     * Bool entry with default true.
     */
    private val VAMPIRISM_DISCOUNT = bool("vampirism_discount", SECTION_WITCH_TRAITS, true)

    private val WITCH_TESSERACT_BUMP = int("witch_tesseract_bump", SECTION_WITCH_SPELLS, 2, 0, 100)

    fun load() {
        // Resetting first means keys absent from the file, or a read that fails partway, leave
        // defaults rather than values from an earlier load.
        entries.forEach(Entry<*>::reset)

        val file = path
        // With no file, nothing is read and save() below still runs with every entry at its
        // default.
        if (Files.exists(file)) {
            try {
                // A parse error, or a top-level value that is not an object, throws into the
                // catch; values already read before the throw stay in place and the later
                // migration steps are skipped.
                val json = JsonParser.parseString(Files.readString(file)).asJsonObject
                entries.forEach { entry ->
                    try {
                        entry.fromJson(json)
                    } catch (e: Exception) {
                        LOGGER.warn("Couldn't read {} from {}, using its default", entry.key, file, e)
                    }
                }
                // A missing or non-primitive config_version counts as 1, so every migration block
                // below applies; a primitive that isn't a number throws from asInt into the catch.
                val version =
                    json.get("config_version")?.takeIf(JsonElement::isJsonPrimitive)?.asInt ?: 1
                // Settings still holding a value an older config version wrote go back to the current default.
                if (version < 2) {
                    // Only an exact match with the old value is reset, so a setting the user
                    // changed away from it is kept; the blocks add up, and a version 5 file runs
                    // every block from "< 6" on.
                    if (CRYPT_CHANCE.value == 2.0) CRYPT_CHANCE.value = CRYPT_CHANCE.default
                    if (FEAR_ORIGINAL_MULTIPLIER.value == 3) FEAR_ORIGINAL_MULTIPLIER.value = FEAR_ORIGINAL_MULTIPLIER.default
                }
                if (version < 3) {
                    if (WHITE_OAK_CHANCE.value == 0.1) WHITE_OAK_CHANCE.value = WHITE_OAK_CHANCE.default
                    if (WHITE_OAK_SPACING.value == 25000) WHITE_OAK_SPACING.value = WHITE_OAK_SPACING.default
                    // 2.0 is checked again because a file stamped version 2 skipped the block
                    // above; a version 1 file holding 2.0 was already reset there.
                    if (CRYPT_CHANCE.value == 0.1 || CRYPT_CHANCE.value == 2.0) CRYPT_CHANCE.value = CRYPT_CHANCE.default
                    if (CRYPT_SPACING.value == 4000) CRYPT_SPACING.value = CRYPT_SPACING.default
                    if (VERVAIN_CHANCE.value == 2.5) VERVAIN_CHANCE.value = VERVAIN_CHANCE.default
                }
                if (version < 4) {
                    if (LOCK_ON_LEVEL.value == 10) LOCK_ON_LEVEL.value = LOCK_ON_LEVEL.default
                }
                if (version < 6) {
                    if (SNIFF_COOLDOWN.value == 20.0) SNIFF_COOLDOWN.value = SNIFF_COOLDOWN.default
                }
                if (version < 7) {
                    if (WOLF_SPEED_SHARE.value == 50) WOLF_SPEED_SHARE.value = WOLF_SPEED_SHARE.default
                }
                if (version < 8) {
                    // A version 6 file holding 50 was reset in the block above; this one also
                    // catches 75, and 50 again for files stamped 7.
                    if (WOLF_SPEED_SHARE.value == 50 || WOLF_SPEED_SHARE.value == 75) {
                        WOLF_SPEED_SHARE.value = WOLF_SPEED_SHARE.default
                    }
                    // For booleans the old value was true, so any true read from a pre-8 file goes
                    // back to the default, even if the user set it on purpose.
                    if (BITE_ORIGINALS_IMMUNE.value) BITE_ORIGINALS_IMMUNE.value = BITE_ORIGINALS_IMMUNE.default
                    if (BITE_ORIGINAL_BLOOD_CURES.value) BITE_ORIGINAL_BLOOD_CURES.value = BITE_ORIGINAL_BLOOD_CURES.default
                }
                if (version < 9) {
                    if (LUNATIC_FEAR.value == 10) LUNATIC_FEAR.value = LUNATIC_FEAR.default
                    if (TRAITOR_FEAR.value == 25) TRAITOR_FEAR.value = TRAITOR_FEAR.default
                    if (WHITE_OAK_WARD_RADIUS.value == 16) WHITE_OAK_WARD_RADIUS.value = WHITE_OAK_WARD_RADIUS.default
                    if (WHITE_OAK_LOSS_PERCENT.value == 40) WHITE_OAK_LOSS_PERCENT.value = WHITE_OAK_LOSS_PERCENT.default
                }
                if (version < 10) {
                    if (HOWL_SECONDS.value == 120.0) HOWL_SECONDS.value = HOWL_SECONDS.default
                }
                if (version < 11) {
                    if (WOLF_JUMP_PER_LEVEL.value == 2.0) WOLF_JUMP_PER_LEVEL.value = WOLF_JUMP_PER_LEVEL.default
                    if (WOLF_FALL_PER_LEVEL.value == 0.25) WOLF_FALL_PER_LEVEL.value = WOLF_FALL_PER_LEVEL.default
                    if (WOLF_SUPER_JUMP_SHARE.value == 50) WOLF_SUPER_JUMP_SHARE.value = WOLF_SUPER_JUMP_SHARE.default
                }
                if (version < 12) {
                    if (WHITE_OAK_HARMS_VAMPIRES.value) WHITE_OAK_HARMS_VAMPIRES.value = WHITE_OAK_HARMS_VAMPIRES.default
                }
                if (version < 13) {
                    if (WOLF_KNOCKBACK_PER_LEVEL.value == 0.02) WOLF_KNOCKBACK_PER_LEVEL.value = WOLF_KNOCKBACK_PER_LEVEL.default
                }
                if (version < 14) {
                    if (WITCH_MAGIC_PER_LEVEL.value == 6) WITCH_MAGIC_PER_LEVEL.value = WITCH_MAGIC_PER_LEVEL.default
                }
                if (version < 15) {
                    if (WITCH_NECK_SNAP_GAP.value == 10) WITCH_NECK_SNAP_GAP.value = WITCH_NECK_SNAP_GAP.default
                }
                if (version < 16) {
                    if (DEVOUR_SECONDS.value == 8.0) DEVOUR_SECONDS.value = DEVOUR_SECONDS.default
                    if (WAVE_DAMAGE.value == 10.0) WAVE_DAMAGE.value = WAVE_DAMAGE.default
                    if (WAVE_DAMAGE_PER_LEVEL.value == 0.5) WAVE_DAMAGE_PER_LEVEL.value = WAVE_DAMAGE_PER_LEVEL.default
                    if (RUPTURE_DAMAGE.value == 9.0) RUPTURE_DAMAGE.value = RUPTURE_DAMAGE.default
                    if (RUPTURE_DAMAGE_PER_LEVEL.value == 0.45) RUPTURE_DAMAGE_PER_LEVEL.value = RUPTURE_DAMAGE_PER_LEVEL.default
                    if (WITCH_HEALTH_PER_LEVEL.value == 0.25) WITCH_HEALTH_PER_LEVEL.value = WITCH_HEALTH_PER_LEVEL.default
                }
                if (version < 17) {
                    // A file stamped 16 holding 0.3125 is reset here; a file from before 16
                    // holding 0.3125 is not touched by the 0.25 check above and is reset here too.
                    if (WITCH_HEALTH_PER_LEVEL.value == 0.3125) WITCH_HEALTH_PER_LEVEL.value = WITCH_HEALTH_PER_LEVEL.default
                }
                if (version < 22) {
                    // Each pair is an entry and the value it held before; destructuring in the
                    // lambda gives both, and the entry is reset only on an exact match.
                    listOf(
                        ITEM_CONNECTION_COMMON to 4,
                        ITEM_CONNECTION_UNCOMMON to 8,
                        ITEM_CONNECTION_RARE to 14,
                        ITEM_CONNECTION_EPIC to 24,
                    ).forEach { (entry, old) -> if (entry.value == old) entry.value = entry.default }
                }
                if (version < 23) {
                    if (WITCH_PUSH_COOLDOWN.value == 6.0) WITCH_PUSH_COOLDOWN.value = WITCH_PUSH_COOLDOWN.default
                    if (EARTHQUAKE_FALL.value == 50) EARTHQUAKE_FALL.value = EARTHQUAKE_FALL.default
                    if (POSSESS_SPELL_LIMIT.value == 85) POSSESS_SPELL_LIMIT.value = POSSESS_SPELL_LIMIT.default
                    // The same trait can have a different old value in each version: elder 2 is
                    // reset for files before 23, and elder 3 in the next block for files before
                    // 24, including version 23 files.
                    listOf(
                        "prodigy" to 8,
                        "siphoner" to 8,
                        "elder" to 2,
                        "firstblood" to 4,
                        "expressionist" to 3,
                    ).forEach { (id, old) ->
                        TRAIT_WEIGHT[id]?.let { if (it.value == old) it.value = it.default }
                    }
                }
                if (version < 24) {
                    listOf(
                        "elder" to 3,
                        "firstblood" to 5,
                        "expressionist" to 4,
                    ).forEach { (id, old) ->
                        TRAIT_WEIGHT[id]?.let { if (it.value == old) it.value = it.default }
                    }
                }
                if (version < 25) {
                    if (BLOOD_MOON_CLOUD_RANGE.value == 160) BLOOD_MOON_CLOUD_RANGE.value = BLOOD_MOON_CLOUD_RANGE.default
                }
                // These last blocks run after "< 25" even though their thresholds are lower; each
                // touches fields no other block changes, so their order does not change the
                // outcome.
                if (version < 21) {
                    if (WITCH_BOSS_HEALTH.value == 100) WITCH_BOSS_HEALTH.value = WITCH_BOSS_HEALTH.default
                    if (WITCH_BOSS_DAMAGE.value == 100) WITCH_BOSS_DAMAGE.value = WITCH_BOSS_DAMAGE.default
                }
                if (version < 20) {
                    listOf(
                        "hollow_born" to 135,
                        "firstblood" to 75,
                        "elder" to 85,
                        "expressionist" to 100,
                    ).forEach { (id, old) ->
                        TRAIT_MAGIC[id]?.let { if (it.value == old) it.value = it.default }
                    }
                }
                if (version < 19) {
                    if (DEFLECT_RANGE.value == 6.0) DEFLECT_RANGE.value = DEFLECT_RANGE.default
                }
                if (version < 18) {
                    if (UPGRADED_VENOM_ORIGINAL.value == 30.0) UPGRADED_VENOM_ORIGINAL.value = UPGRADED_VENOM_ORIGINAL.default
                }
            } catch (e: Exception) {
                // The file path and the exception are both logged; entries keep whatever values
                // were set before the failure, defaults for the rest. The file on disk is left as
                // it is.
                LOGGER.error("Couldn't read {}, using the defaults for anything missing", file, e)
                return
            }
        }

        // Runs when the file was missing or was read, so the values in memory after migration
        // are what save() gets.
        save()
    }

    fun save() {
        val json = JsonObject()
        // The version number shares the flat object with the entries, so an entry keyed
        // config_version would overwrite it.
        json.addProperty("config_version", 25)
        entries.forEach { it.toJson(json) }
        // I/O errors are logged rather than thrown, so a failed save leaves the in-memory values
        // changed but not on disk.
        try {
            Files.createDirectories(path.parent)
            Files.writeString(path, GSON.toJson(json))
        } catch (e: Exception) {
            LOGGER.error("Couldn't save {}", path, e)
        }
    }

    fun write(buf: class_2540) {
        buf.method_10804(entries.size)
        entries.forEach { it.write(buf) }
    }

    fun read(buf: class_2540): Boolean {
        // A count mismatch returns before any entry is touched.
        if (buf.method_10816() != entries.size) return false
        entries.forEach { it.read(buf) }
        return true
    }

    /**
     * Either check is enough, and the save handler calls this inside its server task before
     * reading the payload.
     */
    fun canEdit(player: class_3222): Boolean =
        player.method_5687(2) ||
            player.field_13995.method_19466(player.method_7334())

    fun sync(player: class_3222) {
        val buf = PacketByteBufs.create()
        write(buf)
        ServerPlayNetworking.send(player, SYNC_PACKET, buf)
    }

    fun syncAll(server: MinecraftServer) {
        // Each connected player gets its own freshly encoded buffer through sync.
        server.method_3760().method_14571().forEach(::sync)
    }

    /** Tells a client to open the config editor with the current values. */
    fun open(player: class_3222) {
        val buf = PacketByteBufs.create()
        // Same payload as sync, but sent on a separate channel.
        write(buf)
        ServerPlayNetworking.send(player, OPEN_PACKET, buf)
    }

    /** Registers a listener run after a player saves config changes. */
    fun onChange(listener: (MinecraftServer) -> Unit) {
        listeners.add(listener)
    }

    fun register() {
        load()

        ServerLifecycleEvents.SERVER_STARTING.register { load() }
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            sync(handler.field_14140)
        }
        ServerPlayNetworking.registerGlobalReceiver(SAVE_PACKET) { server, player, _, buf, _ ->
            // Applied on the server thread; on a size mismatch the previous
            // values are restored.
            val payload = PacketByteBufs.create()
            // Copies the remaining bytes into a buffer owned by the task below, which runs later
            // on the server thread.
            payload.writeBytes(buf)
            server.execute {
                if (!canEdit(player)) return@execute
                // The snapshot is encoded with write so that read(old) can restore it in the same
                // format.
                val old = PacketByteBufs.create()
                write(old)
                if (!read(payload)) {
                    read(old)
                    return@execute
                }
                // Saving, resyncing and notifying happen only after a successful read and in this
                // order, so listeners run once the new values are already saved and sent to
                // players.
                save()
                syncAll(server)
                listeners.forEach { it(server) }
                LOGGER.info("{} changed the TVD Vampires config", player.method_7334().name)
            }
        }
    }
}
