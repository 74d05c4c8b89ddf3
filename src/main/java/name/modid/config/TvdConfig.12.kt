/*
 * Holds the mod's settings as one shared set of typed entries, loads them from a JSON file in the
 * Fabric config folder and upgrades values written by older config versions. load() first puts
 * every registered entry back to its default, lets each entry read its own key from the parsed
 * object, then runs migration steps picked by the file's stored version number, and finally calls
 * save(). Other code reads the public entries directly, while cooldown code goes through
 * cooldownTicks and cooling so the NO_COOLDOWNS switch applies everywhere. load() must run before
 * values are trusted, because only it applies the file and the migrations.
 */
package name.modid.config

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory
import java.nio.file.Files
import java.nio.file.Path

object TvdConfig {
    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/config")

    /**
     * Every setting that load() resets and reads from JSON; an entry missing from this list keeps
     * whatever value it had before load() and never reads the file.
     */
    private val entries = ArrayList<Entry<*>>()

    /**
     * Private entries are read only inside this object, either by the migrations below or by the
     * cooldown helpers.
     */
    private val UPGRADED_VENOM_ORIGINAL: DoubleEntry
    private val NO_COOLDOWNS: BoolEntry
    private val LOCK_ON_LEVEL: IntEntry
    private val FEAR_ORIGINAL_MULTIPLIER: IntEntry
    private val LUNATIC_FEAR: IntEntry
    private val TRAITOR_FEAR: IntEntry
    private val WHITE_OAK_CHANCE: DoubleEntry
    private val WHITE_OAK_SPACING: IntEntry
    private val WHITE_OAK_LOSS_PERCENT: IntEntry
    private val WHITE_OAK_WARD_RADIUS: IntEntry
    private val WHITE_OAK_HARMS_VAMPIRES: BoolEntry
    private val CRYPT_CHANCE: DoubleEntry
    private val CRYPT_SPACING: IntEntry
    private val WITCH_HEALTH_PER_LEVEL: DoubleEntry
    private val WITCH_MAGIC_PER_LEVEL: IntEntry
    private val WITCH_PUSH_COOLDOWN: DoubleEntry
    private val WITCH_NECK_SNAP_GAP: IntEntry
    private val WITCH_BOSS_HEALTH: IntEntry
    private val WITCH_BOSS_DAMAGE: IntEntry
    /**
     * Keyed by trait id strings; migrations reach them through ?.let, so an id with no entry is
     * skipped without error.
     */
    private val TRAIT_WEIGHT: Map<String, IntEntry>
    private val TRAIT_MAGIC: Map<String, IntEntry>
    private val DEVOUR_SECONDS: DoubleEntry
    private val WAVE_DAMAGE: DoubleEntry
    private val WAVE_DAMAGE_PER_LEVEL: DoubleEntry
    private val RUPTURE_DAMAGE: DoubleEntry
    private val RUPTURE_DAMAGE_PER_LEVEL: DoubleEntry
    private val ITEM_CONNECTION_COMMON: IntEntry
    private val ITEM_CONNECTION_UNCOMMON: IntEntry
    private val ITEM_CONNECTION_RARE: IntEntry
    private val ITEM_CONNECTION_EPIC: IntEntry
    private val EARTHQUAKE_FALL: IntEntry
    private val POSSESS_SPELL_LIMIT: IntEntry
    private val DEFLECT_RANGE: DoubleEntry
    private val VERVAIN_CHANCE: DoubleEntry
    private val BLOOD_MOON_CLOUD_RANGE: IntEntry
    private val WOLF_KNOCKBACK_PER_LEVEL: DoubleEntry
    private val WOLF_SPEED_SHARE: IntEntry
    private val WOLF_JUMP_PER_LEVEL: DoubleEntry
    private val WOLF_FALL_PER_LEVEL: DoubleEntry
    private val WOLF_SUPER_JUMP_SHARE: IntEntry
    private val HOWL_SECONDS: DoubleEntry
    private val BITE_ORIGINALS_IMMUNE: BoolEntry
    private val SNIFF_COOLDOWN: DoubleEntry
    /**
     * Public entries are read straight from outside this object, with no accessor in between.
     */
    val SUN_IMMUNE_HERETICS: BoolEntry
    val WEREWOLF_GENE_ON_JOIN: BoolEntry
    val WEREWOLF_GENE_CHANCE: IntEntry
    val WEREWOLF_EYE_GLOW: BoolEntry
    val STAKE_GREY: BoolEntry
    val FEEDING_DECOR: BoolEntry
    val TURNED_KEEP_UP: BoolEntry
    val HYBRID_SELF_RIP: BoolEntry
    val KNOCKOUT_FALL: BoolEntry
    val HYBRID_NPC_DESICCATE: BoolEntry
    val HYBRID_TURNED_LIMIT: IntEntry
    val TURNED_DEFEND_SELF: BoolEntry
    val THIRST_GROWS_WITH_WOUNDS: BoolEntry

    /**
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
                entries.forEach { it.fromJson(json) }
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
                // were set before the failure, defaults for the rest.
                LOGGER.error("Couldn't read {}, using the defaults for anything missing", file, e)
            }
        }

        // Runs whether the file was missing, read fully or failed partway, so the values in memory
        // after migration are what save() gets.
        save()
    }

}
