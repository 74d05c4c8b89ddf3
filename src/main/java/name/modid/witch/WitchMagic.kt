/*
 * Keeps the timed state of witch spells in memory, in maps and lists keyed by entity UUID or by
 * the entity itself. Every expiry is a world-time tick: ticks turns seconds into ticks scaled by
 * lengthFactor, and at adds them to the entity's current world time. Flags are the main shared
 * store: flag writes an expiry, flagOf returns the entry only before that tick, and unflag removes
 * it. lift and dot first drop any earlier record for the same target, and for dot the same kind,
 * so each target keeps at most one. bleedFor lets an entity pay health as blood-magic damage.
 */
package name.modid.witch

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import kotlin.collections.ArrayDeque
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import name.modid.TvdVampires
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireCombat
import net.minecraft.class_1291
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_5321

object WitchMagic {
    private class Bond(val owner: class_1309, val until: Long)

    private class Chain(val a: class_1309, val b: class_1309, val until: Long)

    private class Connection(val witch: class_1309, val immortal: class_1309, val until: Long)

    /**
     * One active flag: its expiry tick, the entity that set it if any, and a number whose meaning
     * depends on the flag id.
     */
    class Flag(val entity: class_1309, val until: Long, val by: class_1309?, val value: Double)

    private class Group(val members: List<class_1309>, val until: Long)

    private class Sleep(val entity: class_1309, val until: Long, val deep: Boolean)

    private class Sun(val level: class_3218, val caster: class_1309, val centre: class_243, val radius: Double, val until: Long)

    private class Timed(val entity: class_1309, val until: Long)

    val GLAMOUR_PACKET: class_2960 = TvdVampires.id("witch_glamour")

    val EYES_PACKET: class_2960 = TvdVampires.id("witch_eyes")

    val MARK_PACKET: class_2960 = TvdVampires.id("witch_mark")

    /**
     * Returns false without hurting anyone when the amount is zero or negative. Otherwise it
     * zeroes field_6008 before the hurt call and returns what that call reports.
     */
    fun bleedFor(who: class_1309, amount: Float): Boolean {
        if (amount <= 0f) return false
        who.field_6008 = 0
        return who.method_5643(VampireCombat.source(who, VampireCombat.BLOOD_MAGIC), amount)
    }

    /**
     * Expiries are compared against this value, so they follow the time of the entity's own world.
     */
    private fun at(entity: class_1297): Long {
        return entity.method_37908().method_8510()
    }

    /**
     * For example, 2.5 seconds gives 50 ticks at lengthFactor 1.0 and 75 ticks at 1.5. A negative
     * input gives negative ticks, so the expiry already lies in the past.
     */
    private fun ticks(seconds: Double): Long {
        return (seconds * lengthFactor * 20).roundToInt().toLong()
    }

    /**
     * Flag ids are small consecutive integers, used as keys in each entity's inner flag map.
     */
    const val SHIELD = 0
    const val DEFLECT = 1
    const val BURNING = 2
    const val POISON_KISS = 3
    const val REBOUND = 4
    const val KNEEL = 5
    const val STONE = 6
    const val HALTED = 7
    const val MIND_SHIELD = 8
    const val DIVERTED = 9
    const val AILMENT_WARD = 10
    const val PACED = 11
    const val CRESCENT = 12
    const val WOLF_BOUND = 13
    const val TURNED_BACK = 14
    const val RELEASED = 15
    const val SHOCK = 16
    const val MAIMED = 17
    const val STAKE_CURSE = 18
    const val RING_DISPELLED = 19
    const val OAK_PROOF = 20
    const val SECOND_LIFE = 21
    const val IMMORTAL = 22
    const val SOULBOUND = 23
    const val DISEMPOWERED = 24
    const val HUMANITY = 25
    const val BOUND = 26
    const val DEVOURING = 27

    /**
     * Holds one name per flag id in the same order as the constants, 28 entries for ids 0 to 27.
     * Adding an id means adding its name at the matching position.
     */
    private val FLAG_NAMES = arrayOf(
        "shield", "deflect", "burning", "poison_kiss", "rebound", "kneel", "stone", "halted",
        "mind_shield", "diverted", "ailment_ward", "paced", "crescent", "wolf_bound", "turned_back",
        "released", "shock", "maimed", "stake_curse", "ring_dispelled", "oak_proof",
        "second_life", "immortal", "soulbound", "disempowered", "humanity", "bound", "devouring"
    )

    /** Flag ids that count as curses. */
    private val CURSES = intArrayOf(CRESCENT, WOLF_BOUND, SHOCK, MAIMED, STAKE_CURSE, RING_DISPELLED, HALTED, KNEEL)

    /** Flag ids that count as protections. */
    private val PROTECTIONS = intArrayOf(SHIELD, DEFLECT, BURNING, POISON_KISS, REBOUND, MIND_SHIELD, AILMENT_WARD, OAK_PROOF, SECOND_LIFE, IMMORTAL, HUMANITY)
    /**
     * The outer key is the entity UUID and the inner key is the flag id. Each id holds only one
     * Flag, so flagging again overwrites instead of stacking. flagOf ignores expired entries
     * rather than deleting them.
     */
    private val flags = HashMap<UUID, HashMap<Int, Flag>>()

    private const val Z_SUNWARD = 0
    private const val Z_CONUS = 1
    private const val Z_DISRUPT = 2
    private const val Z_ALARM = 3
    private const val Z_ASH = 4
    private const val Z_INFERNO = 5
    private const val Z_PIT = 6

    private val lifts = ArrayList<Lift>()
    private val dots = ArrayList<Dot>()
    private val boundaries = ArrayList<Boundary>()
    private val contains = HashMap<UUID, Contain>()
    private val suns = ArrayList<Sun>()
    private val groups = ArrayList<Group>()
    private val binds = ArrayList<Group>()
    private val chains = ArrayList<Chain>()
    private val connections = ArrayList<Connection>()
    private val mimics = HashMap<UUID, Mimic>()
    private val charms = HashMap<UUID, Pair<class_1309, Bond>>()
    private val adorers = HashMap<UUID, Pair<class_1309, Bond>>()
    private val forgets = HashMap<UUID, Pair<class_1309, Bond>>()
    private val illusions = HashMap<UUID, Pair<class_1309, Bond>>()
    private val summons = HashMap<UUID, Pair<class_1309, Bond>>()
    private val servants = HashMap<UUID, Pair<class_1309, Bond>>()
    private val cloaked = HashMap<UUID, Timed>()
    private val silenced = HashMap<UUID, Long>()
    private val sleepers = HashMap<UUID, Sleep>()
    private val madness = HashMap<UUID, Madness>()
    private val chambres = HashMap<UUID, Chambre>()
    private val lumens = HashMap<UUID, Lumen>()
    private val projections = HashMap<UUID, Projection>()
    private val decoys = ArrayList<Decoy>()
    private val flocks = ArrayList<Flock>()
    private val fireRings = ArrayList<FireRing>()
    /**
     * Keyed by the entity object rather than its UUID, unlike most of the maps here.
     */
    private val bleeds = HashMap<class_1309, Long>()
    private val glamours = HashMap<UUID, Glamour>()
    private val laters = ArrayList<Later>()
    private val doorSeals = HashMap<Pair<class_5321<class_1937>, class_2338>, DoorSeal>()
    private val zones = ArrayList<Zone>()
    private val darks = ArrayDeque<Dark>()
    private val deaths = ArrayDeque<Death>()
    private val broken = ArrayDeque<Broken>()
    private val trails = HashMap<UUID, ArrayDeque<Step>>()
    private val trailNames = HashMap<UUID, class_2561>()
    private val killers = HashMap<UUID, class_2561>()
    private val fakes = HashMap<UUID, class_243>()
    private val noReturn = HashSet<UUID>()
    private val relinquished = HashMap<UUID, Pair<Float, Long>>()
    private val siphonedFrom = HashMap<UUID, ArrayList<Pair<Float, Long>>>()
    private val messages = HashMap<UUID, Pair<UUID, Long>>()
    private val aliases = HashMap<UUID, Pair<class_2561, Long>>()
    private val writers = HashMap<UUID, Long>()
    private val keptItems = HashMap<UUID, ArrayList<class_1799>>()
    private var now: Long = 0

    /**
     * Multiplies every duration that goes through ticks, so 2.0 doubles them all. JvmField makes
     * it a plain field for Java callers.
     */
    @JvmField
    var lengthFactor = 1.0

    /** Entity NBT keys that are not part of its look. */
    private val NOT_LOOKS = listOf(
        "UUID", "Pos", "Motion", "Rotation", "Brain", "Offers", "Gossips", "Inventory",
        "Attributes", "ActiveEffects", "Passengers", "Leash", "Xp", "LastRestock",
        "RestocksToday", "LastGossipDecay", "Items", "Witnesses"
    )
    private val restrained = HashMap<UUID, Long>()
    private var sharing = false
    private val AILMENTS: List<class_1291> = listOf(
        class_1294.field_5899, class_1294.field_5920, class_1294.field_5903, class_1294.field_5916,
        ModEffects.ROTTEN_BLOOD, ModEffects.BAD_TASTE
    )
    /**
     * The first entry is a registry reference, so comp_349 takes its value to give a class_3414
     * like the other entries.
     */
    private val MAD_SOUNDS: List<class_3414> = listOf(
        class_3417.field_14564.comp_349(), class_3417.field_15174, class_3417.field_15057, class_3417.field_14967,
        class_3417.field_19153, class_3417.field_14575, class_3417.field_15200, class_3417.field_38068
    )

    /**
     * The expiry is the world time plus ticks(seconds). For example, at time 1000 a 3 second flag
     * expires at 1060.
     */
    fun flag(entity: class_1309, flag: Int, seconds: Double, by: class_1309? = null, value: Double = 0.0) {
        val map = flags.getOrPut(entity.method_5667()) { HashMap() }
        map[flag] = Flag(entity, at(entity) + ticks(seconds), by, value)
        // DIVERTED also stores a fake position, which later calls to flag with DIVERTED replace.
        if (flag == DIVERTED) {
            // a fake position 300 to 700 blocks away in a random direction
            val angle = entity.method_6051().method_43058() * Math.PI * 2
            // method_43058 gives a value in [0, 1), so the distance falls between 300 and 700. The
            // y offset is zero, so the fake position keeps the entity's height.
            val distance = 300.0 + entity.method_6051().method_43058() * 400.0
            fakes[entity.method_5667()] = entity.method_19538().method_1031(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance)
        }
    }

    /**
     * Returns null when no entry exists or when the expiry is at or before the current tick. A
     * flag set at 1000 with until 1060 is therefore active for ticks 1000 to 1059.
     */
    fun flagOf(entity: class_1309, flag: Int): Flag? {
        val found = flags[entity.method_5667()]?.get(flag) ?: return null
        if (found.until <= at(entity)) return null
        return found
    }

    @JvmStatic
    fun flagged(entity: class_1309, flag: Int): Boolean {
        return flagOf(entity, flag) != null
    }

    /**
     * Reports whether the flag was active, not merely stored. An expired entry is still removed,
     * but the call then returns false.
     */
    fun unflag(entity: class_1309, flag: Int): Boolean {
        val had = flagged(entity, flag)
        flags[entity.method_5667()]?.remove(flag)
        return had
    }

    /**
     * Upward speed is sqrt(height) * 0.42 + 0.1, so a height of 4 gives 0.94, and horizontal speed
     * is cut to a fifth. The Lift record keeps the start tick, caster and damage.
     */
    fun lift(target: class_1309, caster: class_1309, height: Double, damage: Double) {
        target.method_18799(class_243(target.method_18798().field_1352 * 0.2, kotlin.math.sqrt(height) * 0.42 + 0.1, target.method_18798().field_1350 * 0.2))
        target.field_6037 = true
        // Compares by identity, so a target has at most one pending Lift and a new lift replaces
        // the old one.
        lifts.removeIf { it.target === target }
        lifts.add(Lift(target, caster, damage, at(target)))
    }

    /**
     * Replaces any earlier Dot of the same kind on this target, while Dots of other kinds keep
     * running. growth defaults to 0.
     */
    fun dot(target: class_1309, caster: class_1309, perSecond: Double, seconds: Double, kind: Int, growth: Double = 0.0) {
        dots.removeIf { it.who === target && it.kind == kind }
        dots.add(Dot(target, caster, perSecond, at(target) + ticks(seconds), kind, growth))
    }
}
