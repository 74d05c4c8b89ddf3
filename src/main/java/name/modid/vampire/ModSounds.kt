/*
 * Registers the mod's named sounds and provides helpers that play a sound at a point or at an
 * entity. Each val calls register when the object's property initializers run. Any first access,
 * including the empty register() call, therefore registers all of them together. The two play
 * overloads share one coordinate call that adds random pitch variation. iron stacks several fixed
 * class_3417 sounds per impact tier through ironPlay.
 */
package name.modid.vampire

import name.modid.TvdVampires
import net.minecraft.class_1297
import net.minecraft.class_1937
import net.minecraft.class_2378
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5819
import net.minecraft.class_7923

object ModSounds {

    // Pre-bite tension
    val HEARTBEAT = register("heartbeat")
    val VAMPIRE_RUSH = register("vampire_rush")

    // Ambient vampire presence
    val VAMPIRE_WIND = register("vampire_wind")
    val VAMPIRE_WIND_CLASSIC = register("vampire_wind_classic")

    // Feeding
    val BITE = register("bite")
    val WRIST_BITE = register("wrist_bite")
    val GULP = register("gulp")

    // Combat
    val SHOVE = register("shove")

    // Magic
    val WITCH_TELEPORT = register("witch_teleport")
    val WITCH_ARRIVE = register("witch_arrive")
    val SUCKER_PUNCH = register("sucker_punch")
    val CLAW_SLASH = register("claw_slash")

    // Kill sounds
    val HEART_PIERCE = register("heart_pierce")
    val HEART_TEAR = register("heart_tear")
    val NECK_SNAP = register("neck_snap")
    val SPINE_STAB = register("spine_stab")
    val SPINE_SNAP = register("spine_snap")

    // Stake
    val STAKE_HIT = register("stake_hit")
    val STAKE_PULL = register("stake_pull")

    // Puppet
    val COMPEL = register("compel")
    val TURNED = register("turned")
    val TRANSITION_RISE = register("transition_rise")

    // Arrows
    val ARROW_CATCH = register("arrow_catch")
    val ARROW_THROW = register("arrow_throw")
    val ARROW_BLOCK = register("arrow_block")

    // Leveling
    val LEVEL_UP = register("level_up")
    val RING_OFF = register("ring_off")

    // Rib Breaker
    val RIB_RIP = register("rib_rip")
    val RIB_SHATTER = register("rib_shatter")

    // ── MELEE IMPACTS (iron arm) ──
    val IRON_SHATTER = register("iron_shatter")
    /**
     * These tiers are plain Int codes rather than an enum, so callers can pass any number. iron
     * matches only 0 and 1 by value.
     */
    const val IRON_PUNCH = 0
    const val IRON_TEAR = 1
    const val IRON_SMASH = 2

    /** Play the iron-arm melee impact at a world position for the given tier. */
    fun iron(
        level: class_1937,
        x: Double, y: Double, z: Double,
        kind: Int,
    ) {
        // The source and the random generator are read once and shared by every layer below. All
        // layers of one impact therefore use the same category, and they draw their jitter from
        // the same generator in turn.
        val source = class_3419.field_15254
        val r = level.field_9229
        // Each branch plays its layers one after another at the same point. For example, IRON_TEAR
        // issues four layers, starting with field_21076 at volume 1.3 and base pitch 0.70.
        when (kind) {
            IRON_PUNCH -> {
                ironPlay(level, x, y, z, source, r, class_3417.field_14959, 1.2f, 0.75f)
                ironPlay(level, x, y, z, source, r, class_3417.field_14833, 0.55f, 0.60f)
                ironPlay(level, x, y, z, source, r, class_3417.field_14557, 1.0f, 0.60f)
            }
            IRON_TEAR -> {
                ironPlay(level, x, y, z, source, r, class_3417.field_21076, 1.3f, 0.70f)
                ironPlay(level, x, y, z, source, r, class_3417.field_15044, 1.2f, 0.65f)
                ironPlay(level, x, y, z, source, r, class_3417.field_24065, 1.0f, 0.55f)
                ironPlay(level, x, y, z, source, r, class_3417.field_16865, 0.6f, 0.7f)
            }
            else -> { // IRON_SMASH + any unknown tier
                ironPlay(level, x, y, z, source, r, class_3417.field_14785, 0.8f, 0.85f)
                ironPlay(level, x, y, z, source, r, class_3417.field_15044, 1.0f, 0.8f)
                ironPlay(level, x, y, z, source, r, class_3417.field_21076, 0.7f, 1.1f)
            }
        }
    }

    private fun ironPlay(
        level: class_1937,
        x: Double, y: Double, z: Double,
        source: class_3419,
        r: class_5819,
        sound: class_3414,
        volume: Float, pitch: Float,
    ) {
        // The base pitch is scaled by 0.94 + 0.12·n, where n is the value of r.method_43057().
        // With n = 0.5 the base pitch is unchanged, for example 0.75 for the first IRON_PUNCH
        // layer. With n = 0 it becomes 0.705.
        level.method_43128(
            null, x, y, z, sound, source, volume,
            pitch * (0.94f + r.method_43057() * 0.12f),
        )
    }

    // Sun burning undead kills
    val SUN_BURN = register("sun_burn")

    // PvP moves
    val BLOODTHIRST = register("bloodthirst")
    val DESICCATE = register("desiccate")
    val KNOCKOUT = register("knockout")
    val WAKE = register("wake")

    // Door impact
    val DOOR_BASH = register("door_bash")

    // Werewolf summon
    val WEREWOLF_SCREAM = register("werewolf_scream")

    val BONE_CRACK = register("bone_crack")

    // ── WEREWOLF ──
    val WEREWOLF_ROAR = register("werewolf_roar")
    val WEREWOLF_SNIFF = register("werewolf_sniff")

    // Bashing through an iron door
    val IRON_DOOR_BASH = register("iron_door_bash")

    /**
     * The same id is used both as the registry key and to build the class_3414 through
     * method_47908, so each stored sound matches its key.
     */
    private fun register(name: String): class_3414 {
        val id = TvdVampires.id(name)
        return class_2378.method_10230(
            class_7923.field_41172,
            id,
            class_3414.method_47908(id)
        )
    }

    /**
     * The default source is field_15248, whereas iron uses field_15254.
     */
    fun play(
        level: class_1937,
        x: Double, y: Double, z: Double,
        sound: class_3414,
        volume: Float = 1.0f,
        pitch: Float = 1.0f,
        source: class_3419 = class_3419.field_15248
    ) {
        // This jitter is narrower than ironPlay's: the factor is 0.95 + 0.1·n, so n = 0 gives 0.95
        // and n = 0.5 leaves the pitch as passed.
        level.method_43128(null, x, y, z, sound, source, volume, pitch * (0.95f + level.field_9229.method_43057() * 0.1f))
    }

    fun play(
        entity: class_1297,
        sound: class_3414,
        volume: Float = 1.0f,
        pitch: Float = 1.0f,
        height: Double = 0.5,
        source: class_3419 = class_3419.field_15248
    ) {
        // Height goes only into the y coordinate through method_23323. The call then delegates to
        // the coordinate overload, so both overloads share its jitter.
        play(entity.method_37908(), entity.method_23317(), entity.method_23323(height), entity.method_23321(), sound, volume, pitch, source)
    }

    /** Forces class loading so the sounds above get registered. */
    fun register() {}
}
