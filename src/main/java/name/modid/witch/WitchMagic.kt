/*
 * Keeps the timed state of witch spells in memory, in maps and lists keyed by entity UUID or by
 * the entity itself. Every expiry is a world-time tick: ticks turns seconds into ticks scaled by
 * lengthFactor, and at adds them to the entity's current world time. Flags are the main shared
 * store: flag writes an expiry, flagOf returns the entry only before that tick, and unflag removes
 * it. lift and dot first drop any earlier record for the same target, and for dot the same kind,
 * so each target keeps at most one. bleedFor lets an entity pay health as blood-magic damage.
 */
/*
 * Keeps server-side registries of timed witch spells: boundaries, containments, suns, lumens, fire
 * rings, area zones, nosebleeds and disguises. Each public call records an entry whose expiry tick
 * is the current time plus ticks(seconds), then sends the matching effect or packet. Zone is used
 * for both sun wards and infernos, which are told apart by their kind constant. sunWarded and
 * passesAs are static queries that read these registries. Glamours are written into a custom
 * packet and sent to the players who should see the disguise.
 */
/*
 * Keeps server-side records of spell effects per entity, mostly in maps keyed by UUID that hold an
 * absolute end tick. Queries compare that tick with the entity's current one. Casting methods
 * write an entry and often act on the target at once: they clear its navigation or target, apply
 * effects or lay it down. Queries such as cloaked, asleep and isSilenced treat an expired entry as
 * absent without deleting it. Removal paths such as clearHolds, carryOut, wake and mendMind delete
 * entries and undo side effects such as a lying pose or a boundary wall. The two client packets go
 * only to the casting witch.
 */
/*
 * Holds the server-side state of a set of witch spells in one singleton: lists and UUID-keyed maps
 * of timed links, bonds, zones, flocks, decoys and recorded deaths. Most entries store an absolute
 * expiry tick computed as at(entity) plus ticks(seconds). Cast methods only add entries and spawn
 * entities where needed, while mindless and forbidsTarget are read by mob logic to decide whether
 * a mob acts on its own or may pick a target. unlinkAll pulls one entity out of every link
 * structure at once, and raiseDead and resurrect consume the deaths queue newest first.
 */
/*
 * Keeps the live state of a set of spells in one shared object: walls, zones, containments,
 * sleepers, chambers, door seals, relinquishments, siphon records, dark casts and killers, keyed
 * by entity UUID or by dimension and block position. Casting methods add a zone or seal whose end
 * is the current game time from method_8510 plus ticks(seconds). Checks such as magicBlocked and
 * untouchable later compare those ends against at(entity). unseal and siphonPlace clear entries
 * near a point in a fixed order and add up how many gave way.
 */
/*
 * Keeps process-wide, in-memory records of timed witch effects and answers queries against them,
 * with times measured in ticks. Explosions feed blocks through exploding and remember into an
 * oldest-first log that restore later reads and drains. Trails recorded per entity are searched by
 * passedBy. The private-message, alias and auto-writer maps each hold an expiry that chat checks
 * on every line. Relinquished and siphoned magic are kept until reclaim takes them back.
 */
/*
 * Holds witch-spell state for entities in shared singleton collections, most keyed by the entity's
 * UUID. The operations here walk those collections to strip, transfer or report an entity's
 * spells. Each removal step adds what it removed to a running total, so callers get a single
 * count. WitchRites and Possession keep their own state and add their counts and names to the
 * results.
 */
/*
 * Keeps per-entity witch state in maps keyed by UUID and applies it from two damage hooks.
 * blockDamage decides whether a hit is cancelled outright, and modifyDamage scales and splits the
 * amount that still lands. Flags are looked up by small integer ids, and each carries an expiry, a
 * source and a value. Damage that modifyDamage itself deals goes through share, which sets the
 * shared sharing switch so the nested hit passes through unchanged.
 */
/*
 * Holds the server-side state of timed witch effects and advances all of it from one tick routine.
 * tick first stores the time of the server's method_30002 level in now, so every expiry check in
 * that pass uses one clock. It then updates each subsystem on its own cadence: every tick, or
 * every 2, 3, 10, 20, 40 or 1200 ticks. Effects live in lists, or in maps keyed by UUID or by
 * position, and most are dropped once now reaches their until time. Callbacks queued through later
 * run before anything else in a tick.
 */
/*
 * Keeps the witch spells' running state in one singleton: maps keyed by entity UUID for bonds,
 * cloaks, flags, lumens, madness, chambres, glamours and projections, plus lists for zones, fire
 * rings, flocks and decoys, and a bleed map keyed by entity object. Each private tick pass prunes
 * entries whose entity fails `method_5805` or whose deadline has passed, and some also act on what
 * remains. Deadlines are checked against `at(entity)` for most state, but against the passed
 * `tick` for chambres, glamours, fire rings and flocks. Periodic work is gated by `tick` modulo a
 * period, so it depends on the passed counter advancing by one per call.
 */
/*
 * Keeps per-entity witch-magic state in one object: timed flags, damage-sharing and death-binding
 * groups, chambres, door seals, player movement trails, recent death records and items kept for
 * players. Damage to a grouped entity is copied to the rest of its groups, and allowDeath is asked
 * whether a death may go ahead, cancelling it for several flags, rites and second lives. When a
 * death does proceed, died records the killer, kills bound partners, drops chambres and logs the
 * death. For soul-flagged mobs it also schedules a rebuilt copy that serves the flag's owner.
 */
/*
 * Runs per-tick upkeep for timed witch spells: each tick function or ...Ended predicate examines
 * one record, applies its effect to the entities involved, and returns true when the record should
 * be dropped, the shape removeIf expects. Expiry is measured against at(entity), a level's
 * method_8510, or the shared now counter, and most records also end early once a participant fails
 * method_5805. Containments sit in the UUID-keyed contains map and are replaced in place while
 * their entity is lifted. Wherever a velocity is set with method_18799, field_6037 is set to true
 * straight after.
 */
/*
 * Holds the per-tick checks for the witch's lasting spells: each check takes one active entry,
 * returns true when that entry has finished so the caller can drop it, and otherwise does that
 * spell's work for the tick. Golem bonds, cloaks, fire rings, bat flocks and lumens run their
 * effects inside the check. Checks that take a tick number use it with modulo tests to space out
 * particles, sounds and bites. Most expiry tests compare an entry's until against at() or the
 * level's time, while flags compare against the shared now counter.
 */
/*
 * Holds timed spell states as small classes, each with an until deadline, and advances them
 * through per-tick functions that return true on their ending branch and false while the state
 * goes on. Each tick first checks that its entity (and, where there is one, the caster or owner)
 * still passes method_5805 and that until is still beyond at(entity), running any cleanup before
 * it returns true. Chambre ticks share the contains map, keyed by entity UUID, with Contain
 * entries. Most effects work by setting or clearing the targets of nearby class_1308 mobs.
 */
/*
 * Groups small record classes that WitchMagic keeps, nearly all pairing one or more entities with
 * an end time in `until`. Only FireRing has behaviour, choosing between plain and blue burning.
 * Most classes are private, so only WitchMagic builds them, while Dot, Flag, Passed and Keep are
 * public. The var fields (Mimic.last, Lumen.light, Lift.slammed, Dot.perSecond) are the state
 * meant to change after creation.
 */
package name.modid.witch

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import kotlin.Pair
import kotlin.collections.ArrayDeque
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import com.mojang.authlib.GameProfile
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.DaylightRingItem
import name.modid.item.PhoenixSwordItem
import name.modid.item.SilverDaggerItem
import name.modid.item.StakeItem
import name.modid.spirit.Astral
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.spirit.Realms
import name.modid.vampire.BloodParticles
import name.modid.vampire.ModEffects
import name.modid.vampire.Sunlight
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import name.modid.werewolf.WolfTitles
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1291
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1420
import net.minecraft.class_1531
import net.minecraft.class_1542
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1665
import net.minecraft.class_1676
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1831
import net.minecraft.class_1834
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2323
import net.minecraft.class_2338
import net.minecraft.class_2349
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2533
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_2756
import net.minecraft.class_2767
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3730
import net.minecraft.class_4050
import net.minecraft.class_4081
import net.minecraft.class_5321
import net.minecraft.class_6089
import net.minecraft.class_7923
import net.minecraft.class_8103
import net.minecraft.class_8111
import net.minecraft.server.MinecraftServer

/**
 * There is one instance per JVM, so the registries below hold entries from every level at once.
 * That is why sunWarded and putOutFire compare each entry's level by identity.
 */
/**
 * Server-side state and effects of the witch's spells: timed mind effects, holds,
 * sleeps, silences and restraints, keyed by entity UUID.
 */
/** Spell effects that are tracked over time: broken blocks, trails, private
 *  messages, aliases, auto-writing and relinquished magic. */
/**
 * All state lives in plain `HashMap` and `ArrayList` fields with no locking, so every pass must
 * run on the same thread that adds entries.
 */
/**
 * Bookkeeping for the witch's lasting spells: each entry is checked on its tick and
 * dropped once it reports that it has ended.
 */
// Nested data holders of WitchMagic that record the timed effects, zones and flags it keeps
// for each entity.
object WitchMagic {
    /** A spell's link to the entity that cast it, lasting until the given tick. */
    /**
     * An owner plus an expiry tick; the bond predicates pair it with the mob it binds.
     */
    private class Bond(val owner: class_1309, val until: Long)

    /**
     * Links two entities until a tick; chainEnded drops it once either fails method_5805.
     */
    private class Chain(val a: class_1309, val b: class_1309, val until: Long)

    private class Connection(val witch: class_1309, val immortal: class_1309, val until: Long)

    /**
     * until is compared against the entity's at() time, and value is carried unchanged when
     * moveCurses transfers a flag.
     */
    /**
     * In died, by and value of flag 23 become the servant's owner and the seconds passed to
     * servant.
     */
    /**
     * A timed entry on an entity with an optional source entity and a numeric value; only until
     * and entity decide when it ends.
     */
    /**
     * One active flag: its expiry tick, the entity that set it if any, and a number whose meaning
     * depends on the flag id.
     */
    class Flag(val entity: class_1309, val until: Long, val by: class_1309?, val value: Double)

    /**
     * Only a deep sleep whose until is still later than at(entity) blocks damage; a shallow sleep
     * never does.
     */
    /** A sleeping entity: (entity, until, deep). */
    private class Sleep(val entity: class_1309, val until: Long, val deep: Boolean)

    /**
     * Keeps its own level so sunEnded can read that level's time without going through the caster.
     */
    private class Sun(val level: class_3218, val caster: class_1309, val centre: class_243, val radius: Double, val until: Long)

    /**
     * A spell entry that only needs its entity and an end time, as used by the cloak.
     */
    private class Timed(val entity: class_1309, val until: Long)

    // the S2C packet that tells who looks like what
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
     * Indexed by flag id, so every id stored in flags must be a valid index here.
     */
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

    /**
     * Flag ids that cleanse removes and moveCurses transfers.
     */
    /** Flag ids that count as curses. */
    private val CURSES = intArrayOf(CRESCENT, WOLF_BOUND, SHOCK, MAIMED, STAKE_CURSE, RING_DISPELLED, HALTED, KNEEL)

    /** Flag ids that count as protections. */
    private val PROTECTIONS = intArrayOf(SHIELD, DEFLECT, BURNING, POISON_KISS, REBOUND, MIND_SHIELD, AILMENT_WARD, OAK_PROOF, SECOND_LIFE, IMMORTAL, HUMANITY)
    /**
     * Outer key is the entity's UUID; the inner map holds at most one Flag per flag id.
     */
    /**
     * Each entity's flags are keyed by flag id. The fast exits in both hooks depend on this map
     * being empty when no entity holds a flag.
     */
    /**
     * Outer key is the flagged entity's UUID, inner key is the flag kind.
     */
    /**
     * Outer key is an entity UUID, inner key an int flag code; a player's whole map is cleared in
     * died, and a non-player's just before its death record is made.
     */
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
    /**
     * Damage-over-time records; inPain counts only kinds 0 and 1, while endPain drops every kind
     * for an entity.
     */
    private val dots = ArrayList<Dot>()
    /**
     * Active boundaries, each holding the UUIDs caught inside at cast time and the UUIDs of
     * players already shown its wall.
     */
    /**
     * Active boundaries; each records its level, centre, radius, Keep mode and the UUIDs counted
     * as inside it.
     */
    /** Standing walls. */
    private val boundaries = ArrayList<Boundary>()
    // bound entities by UUID; a new binding replaces the old one
    /** Who is where now: contained entity -> the bubble holding them. Lifts to nothing when it breaks. */
    /**
     * Keyed by the contained entity's method_5667, so each entity has at most one containment, and
     * a new one overwrites the old.
     */
    /**
     * Entries are keyed by method_5667 of the held entity, the same key tickChambres removes when
     * a chambre ends.
     */
    private val contains = HashMap<UUID, Contain>()
    /**
     * Suns in cast order, each with the absolute level tick it ends on.
     */
    private val suns = ArrayList<Sun>()
    private val groups = ArrayList<Group>()
    /**
     * Shares Group with groups but is used differently: when one member dies, every other living
     * member is killed and the group is removed.
     */
    private val binds = ArrayList<Group>()
    private val chains = ArrayList<Chain>()
    private val connections = ArrayList<Connection>()
    private val mimics = HashMap<UUID, Mimic>()
    /**
     * Each mind-effect map stores the affected entity with its Bond, so the entry keeps the entity
     * itself as well as its UUID key.
     */
    /**
     * Keyed by the affected entity's UUID; the Bond records who cast the spell and until when.
     */
    private val charms = HashMap<UUID, Pair<class_1309, Bond>>()
    /**
     * Each bond map, like `charms`, stores the bound entity next to its `Bond`, so the prune pass
     * can test that entity directly without a lookup.
     */
    private val adorers = HashMap<UUID, Pair<class_1309, Bond>>()
    private val forgets = HashMap<UUID, Pair<class_1309, Bond>>()
    private val illusions = HashMap<UUID, Pair<class_1309, Bond>>()
    /**
     * Keyed by the golem's UUID. summon keeps at most one entry per owner.
     */
    private val summons = HashMap<UUID, Pair<class_1309, Bond>>()
    private val servants = HashMap<UUID, Pair<class_1309, Bond>>()
    /**
     * Expired entries stay here until uncloak removes them; cloaked() ignores them by comparing
     * their end tick.
     */
    /**
     * Keyed by UUID, so cloaking the same entity again overwrites its earlier deadline.
     */
    private val cloaked = HashMap<UUID, Timed>()
    /**
     * Maps a UUID to the tick at which silence ends.
     */
    private val silenced = HashMap<UUID, Long>()
    /** People put to sleep, to rise when the spell is lifted. */
    private val sleepers = HashMap<UUID, Sleep>()
    private val madness = HashMap<UUID, Madness>()
    /** Chambers, keyed by the entity they belong to. */
    private val chambres = HashMap<UUID, Chambre>()
    /**
     * Lumens keyed by entity UUID; lumen() puts out the previous entry's light before replacing
     * it.
     */
    /**
     * `light` starts null and is the only mutable field of a lumen.
     */
    private val lumens = HashMap<UUID, Lumen>()
    private val projections = HashMap<UUID, Projection>()
    private val decoys = ArrayList<Decoy>()
    /**
     * Each flock ties its bats to one target and one caster until its deadline.
     */
    private val flocks = ArrayList<Flock>()
    /**
     * Fire rings; fireRing keeps at most one per target entity by removing older ones first.
     */
    private val fireRings = ArrayList<FireRing>()
    // entity -> tick its nosebleed ends
    /**
     * Keyed by the entity object rather than its UUID, unlike most of the maps here.
     */
    private val bleeds = HashMap<class_1309, Long>()
    /**
     * Keyed by entity UUID; a new glamour replaces the old entry without calling endGlamour.
     */
    private val glamours = HashMap<UUID, Glamour>()
    private val laters = ArrayList<Later>()
    /**
     * The key pairs the dimension from method_27983 with a block position. sealDoors stores a
     * class_2323 under two positions, so each of those entries is lifted and counted on its own.
     */
    /**
     * Keyed by the level key and block position together, so the same position in two levels holds
     * two separate seals.
     */
    private val doorSeals = HashMap<Pair<class_5321<class_1937>, class_2338>, DoorSeal>()
    /**
     * Zones of both kinds, each storing level, centre, radius r and end tick.
     */
    /** Standing zones: domes, disruptions, alarms and ash clouds. */
    /**
     * In chat, only unexpired zones of kind 1 are used, and they decide which players hear a line.
     */
    private val zones = ArrayList<Zone>()
    private val darks = ArrayDeque<Dark>()
    /**
     * Records are read from the tail, newest first, by both raiseDead and resurrect.
     */
    /**
     * Trimmed only from the front, so the minute sweep drops old entries only while they lead the
     * queue.
     */
    /**
     * Capped at 300 records; the oldest are dropped first.
     */
    private val deaths = ArrayDeque<Death>()
    /**
     * Entries run oldest first because remember appends at the end and trims from the front.
     */
    private val broken = ArrayDeque<Broken>()
    /**
     * Each entity's steps are kept in order, keyed by its UUID; trailNames holds the display name
     * shown for the same key.
     */
    private val trails = HashMap<UUID, ArrayDeque<Step>>()
    /** Display names of the entities whose trails are kept. */
    private val trailNames = HashMap<UUID, class_2561>()
    /** Who killed each player, by uuid. */
    private val killers = HashMap<UUID, class_2561>()
    private val fakes = HashMap<UUID, class_243>()
    /** Entities marked as not coming back, by uuid. */
    /**
     * Emptied in full once a minute, whatever was added.
     */
    private val noReturn = HashSet<UUID>()
    /** Who gave their magic up, with the amount and the time it lasts until. */
    /**
     * Holds the magic given up and the tick when it lapses.
     */
    private val relinquished = HashMap<UUID, Pair<Float, Long>>()
    /** What was siphoned from each player, and when. */
    /**
     * Holds each amount siphoned and its tick; reclaim counts only the last 6000 ticks.
     */
    /**
     * Each entry expires on its own, and a UUID whose list becomes empty is removed.
     */
    private val siphonedFrom = HashMap<UUID, ArrayList<Pair<Float, Long>>>()
    /** Witches whose next chat line goes privately to a player, until the
        given tick. */
    private val messages = HashMap<UUID, Pair<UUID, Long>>()
    private val aliases = HashMap<UUID, Pair<class_2561, Long>>()
    private val writers = HashMap<UUID, Long>()
    private val keptItems = HashMap<UUID, ArrayList<class_1799>>()
    /**
     * Set at the start of every tick, so expiry checks made outside tick see the time of the last
     * pass.
     */
    /**
     * Shared tick counter read by groupEnded, chainEnded and connectionEnded, which use it in
     * place of a level's time.
     */
    private var now: Long = 0

    /**
     * Multiplies every duration that goes through ticks, so 2.0 doubles them all. JvmField makes
     * it a plain field for Java callers.
     */
    @JvmField
    var lengthFactor = 1.0

    /**
     * Keys removed from a type glamour's copied data before it is stored and sent.
     */
    /** Entity NBT keys that are not part of its look. */
    private val NOT_LOOKS = listOf(
        "UUID", "Pos", "Motion", "Rotation", "Brain", "Offers", "Gossips", "Inventory",
        "Attributes", "ActiveEffects", "Passengers", "Leash", "Xp", "LastRestock",
        "RestocksToday", "LastGossipDecay", "Items", "Witnesses"
    )
    /**
     * End ticks are taken from the entity's level time rather than from at(), and are checked only
     * by isRestrained.
     */
    private val restrained = HashMap<UUID, Long>()
    // Set while shared damage is being dealt, so it is not shared again
    private var sharing = false
    /** The effects a SILENCE flag strips every tick. */
    private val AILMENTS: List<class_1291> = listOf(
        class_1294.field_5899, class_1294.field_5920, class_1294.field_5903, class_1294.field_5916,
        ModEffects.ROTTEN_BLOOD, ModEffects.BAD_TASTE
    )
    /**
     * One of these is picked at random with equal odds each time a mad class_3222 is acted on.
     */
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
        lifts.removeIf { it.entity === target }
        lifts.add(Lift(target, caster, damage, at(target)))
    }

    /**
     * Replaces any earlier Dot of the same kind on this target, while Dots of other kinds keep
     * running. growth defaults to 0.
     */
    fun dot(target: class_1309, caster: class_1309, perSecond: Double, seconds: Double, kind: Int, growth: Double = 0.0) {
        dots.removeIf { it.entity === target && it.kind == kind }
        dots.add(Dot(target, caster, perSecond, at(target) + ticks(seconds), kind, growth))
    }

    /** Whether a boundary keeps entities inside or outside. */
    /**
     * OUT pushes held entities out of the ring. IN acts only on entities that have once been
     * inside it, and pulls them back in.
     */
    /**
     * Stored unchanged on Boundary.
     */
    enum class Keep { IN, OUT }

    /**
     * light is the position of the light block this lumen last placed, or null before the first
     * placement, so that block can be removed when the lumen moves or ends.
     */
    /**
     * light is the position putOut clears. The block there is removed only if it is still the
     * expected kind, so a block replaced in the meantime is left alone.
     */
    private class Lumen(val entity: class_1309, val until: Long, var light: class_2338? = null)

    /**
     * Converts seconds to ticks and forwards every other argument unchanged.
     */
    fun boundary(
        level: class_3218,
        caster: class_1309,
        centre: class_243,
        radius: Double,
        seconds: Double,
        keep: Keep,
        holds: (class_1309) -> Boolean,
        colour: Int,
        projectiles: Boolean = false
    ) {

        boundaryFor(level, caster, centre, radius, ticks(seconds), keep, holds, colour, projectiles)
    }

    /**
     * ticks is relative to now: a boundary of 200 ticks cast at level tick 1000 ends at 1200.
     */
    fun boundaryFor(
        level: class_3218,
        caster: class_1309,
        centre: class_243,
        radius: Double,
        ticks: Long,
        keep: Keep,
        holds: (class_1309) -> Boolean,
        colour: Int,
        projectiles: Boolean = false
    ) {
        // An active spell style recolours the wall; with none, the caller's colour is used as
        // given.
        val style = SpellStyles.current
        val palette = if (style != null)
            style.tint(colour)
        else
            colour
        // The centre is grounded first, so capture, the wall and the nearby-player lookup all use
        // that point rather than the raw centre.
        val b = Boundary(
            level, caster.method_5667(), ground(level, centre), radius,
            level.method_8510() + ticks, keep, holds, palette, projectiles
        )
        // Snapshots who is inside at cast time, skipping the caster by identity and anyone holds
        // rejects; later arrivals are not added here.
        for (e in around(level, b.centre, radius) { it !== caster && holds(it) }) {

            b.inside += e.method_5667()
        }

        boundaries += b

        // Players within 96 blocks of the grounded centre see the wall now, and showWall records
        // them in seen.
        showWall(b, PlayerLookup.around(level, b.centre, 96.0))
    }

    // drop the point onto the first solid block beneath it, at most six blocks down
    private fun ground(level: class_3218, at: class_243): class_243 {
        var pos = class_2338.method_49638(at)
        var i = 0
        // Steps down one block at a time; for example, over three passable blocks the point ends
        // three lower, and over ten it stops after six.
        while (i < 6 && level.method_8320(pos.method_10074()).method_26220(level, pos.method_10074()).method_1110()) {

            pos = pos.method_10074()
            i++
        }

        // Only Y moves, to the block's bottom, while X and Z keep their fractional values.
        return class_243(at.field_1352, pos.method_10264().toDouble(), at.field_1350)
    }

    // sends the wall once to each player who has not seen it yet
    private fun showWall(b: Boundary, to: Collection<class_3222>) {
        // Remaining ticks are clamped to 1..Int.MAX_VALUE, so an expired boundary still sends a
        // positive lifetime and a huge one fits an Int. For example, until 1200 at tick 1250 gives
        // 1.
        val left = (b.until - b.level.method_8510()).coerceIn(1, Int.MAX_VALUE.toLong()).toInt()

        for (player in to) {
            // add returns false for a UUID already in seen, which limits the send to once per
            // player.
            if (b.seen.add(player.method_5667())) {

                SpellFx.sendTo(player, 3, b.colour, b.centre, radius = b.radius.toFloat(), ticks = left)
            }
        }
    }

    // resend the wall with no time left
    private fun hideWall(b: Boundary) {
        // Zero ticks marks the wall as over; this goes through SpellFx.send for the whole level,
        // not only to players in seen.
        SpellFx.send(b.level, 3, b.colour, b.centre, radius = b.radius.toFloat(), ticks = 0, tinted = false)
    }

    /**
     * Plays a 20-tick effect at the hit point carrying the boundary's centre and radius, plus a
     * quiet, low-pitched sound there.
     */
    private fun ripple(level: class_3218, colour: Int, at: class_243, centre: class_243, radius: Double) {
        SpellFx.send(level, 8, colour, at, centre, radius.toFloat(), 20, tinted = false)

        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_26982, class_3419.field_15248, 0.35f, 0.6f)
    }

    /**
     * Pins the target to where it stands now; a later call on the same entity replaces both the
     * centre and the timer.
     */
    fun contain(target: class_1309, seconds: Double) {
        val centre = target.method_19538()
        contains[target.method_5667()] = Contain(target, centre, at(target) + ticks(seconds))
    }

    fun sun(level: class_3218, caster: class_1309, centre: class_243, radius: Double, seconds: Double) {
        suns += Sun(level, caster, centre, radius, level.method_8510() + ticks(seconds))
        // The effect lifetime is the same tick count that sets until, truncated to Int.
        SpellFx.send(level, 4, 0xFFE890, centre, radius = radius.toFloat(), ticks = ticks(seconds).toInt())
    }

    fun sunWardArea(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double) {
        zones += Zone(KIND_SUN_WARD, level, owner, centre, radius, level.method_8510() + ticks(seconds))
    }

    // inside a live sun-ward zone in the entity's own level
    @JvmStatic
    fun sunWarded(entity: class_1309): Boolean =
        zones.any {
            // Compares squared distances to avoid a square root. The level identity check keeps a
            // ward from covering the same coordinates in another level, and a zone past until no
            // longer counts even while still listed.
            it.kind == KIND_SUN_WARD && it.level === entity.method_37908()
                    && it.until > at(entity) && it.centre.method_1025(entity.method_19538()) <= it.r * it.r
        }

    fun fireRing(
        level: class_3218,
        target: class_1309,
        radius: Double,
        seconds: Double,
        keepOut: Boolean = false,
        blue: Boolean = false
    ) {

        // Matched by entity identity, so recasting on the same target restarts the ring instead of
        // stacking a second one.
        fireRings.removeIf { it.entity === target }

        val length = if (blue)
            // Blue rings scale duration by a config percentage: with the setting at 50, a
            // 10-second cast lasts 5 seconds.
            seconds * TvdConfig.HOLLOW_FIRE_LENGTH.value / 100.0
        else
            seconds

        // The ring's centre is fixed at the target's position when cast.
        val ring = FireRing(
            level,
            target,
            target.method_19538(),
            radius,
            level.method_8510() + ticks(length), keepOut, blue
        )
        fireRings += ring
        SpellFx.send(
            level, 14, ring.colour, target.method_19538(), radius = radius.toFloat(), ticks = ticks(length).toInt(), tinted = false
        )

        // This second effect is one block wider and capped at 600 ticks, while the first uses the
        // full length.
        SpellFx.send(level, 11, ring.colour, target.method_19538(), radius = (radius + 1.0).toFloat(), ticks = ticks(length).toInt().coerceAtMost(600), tinted = false)

        SpellEffects.ring(level, target.method_19538(), radius, class_2398.field_11240, 40)
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14970, class_3419.field_15248, 1f, 0.7f)
    }

    fun inferno(level: class_3218, caster: class_1309, centre: class_243, radius: Double, seconds: Double) {
        zones += Zone(KIND_INFERNO, level, caster, ground(level, centre), radius, level.method_8510() + ticks(seconds))
    }

    fun nosebleed(entity: class_1309, seconds: Double) {
        bleeds[entity] = at(entity) + ticks(seconds)
    }

    // removes fire rings and infernos in range; returns how many there were
    fun putOutFire(level: class_3218, centre: class_243, radius: Double): Int {
        // Squared radius for the ring distance tests.
        val r2 = radius * radius
        var out =
            fireRings.count { it.level === level && it.centre.method_1025(centre) <= r2 }

        fireRings.removeIf { it.level === level && it.centre.method_1025(centre) <= r2 }

        // Infernos count when their area overlaps the query circle at all. For example, query
        // radius 3 and inferno r 5 reach centres up to 8 blocks away.
        out += zones.count {
            it.kind == KIND_INFERNO && it.level === level
                    && it.centre.method_1025(centre) <= (radius + it.r) * (radius + it.r)
        }

        zones.removeIf { it.kind == KIND_INFERNO && it.level === level && it.centre.method_1025(centre) <= (radius + it.r) * (radius + it.r) }
        return out
    }

    fun lumen(entity: class_1309, seconds: Double) {
        // Clears the old light first so the replaced lumen does not leave its block behind.
        lumens[entity.method_5667()]?.let { putOut(it) }
        lumens[entity.method_5667()] = Lumen(entity, at(entity) + ticks(seconds))
    }

    private fun putOut(lumen: Lumen) {
        val light = lumen.light ?: return

        val level = lumen.entity.method_37908()
        if (level.method_8320(light).method_27852(class_2246.field_31037)) {

            level.method_8652(light, class_2246.field_10124.method_9564(), 3)
        }

        // Cleared so a second putOut on the same lumen does nothing.
        lumen.light = null
    }

    fun glamour(player: class_3222, look: class_1309?, seconds: Double) {
        val until = at(player) + ticks(seconds)

        val g = if (look is class_1657) {

            // a player look carries that player's game profile
            Glamour(player, look.method_7334(), "", class_2487(), until)
        } else {

            // A null look falls back to a default entity type with an empty tag.
            val type = look?.method_5864() ?: class_1299.field_6077
            val tag = class_2487()
            // Saves the look's data, then strips every key in NOT_LOOKS from the copy.
            look?.method_5647(tag)
            for (key in NOT_LOOKS) {

                tag.method_10551(key)
            }

            // The type is stored as its registry id string, which passesAs compares against a
            // mob's type.
            Glamour(player, null, class_7923.field_41177.method_10221(type).toString(), tag, until)
        }

        glamours[player.method_5667()] = g

        // the glamoured player is sent their own look too
        sendGlamour(g, PlayerLookup.tracking(player) + player)
    }

    /**
     * Unlike glamour, the packet goes to watchers(entity) after a delay instead of at once.
     */
    private fun glamourAs(entity: class_1309, profile: GameProfile, seconds: Double) {
        val g = Glamour(entity, profile, "", class_2487(), at(entity) + ticks(seconds))
        glamours[entity.method_5667()] = g

        // sent two ticks later, and only if this glamour is still the current one
        later(entity.method_37908() as class_3218, 2) {
            // The identity check skips the send if the glamour was replaced or removed during the
            // two-tick wait.
            if (glamours[entity.method_5667()] === g) {

                sendGlamour(g, watchers(entity))
            }
        }
    }

    fun unglamour(entity: class_1309): Boolean {
        // Removes the entry before endGlamour runs; returns false when nothing was stored.
        val g = glamours.remove(entity.method_5667()) ?: return false

        endGlamour(g)
        return true
    }

    fun glamoured(entity: class_1309): Boolean {
        // An expired entry reports false but stays in the map.
        return (glamours[entity.method_5667()] ?: return false).until > at(entity)
    }

    // a live type glamour passes the entity off as one of the mob's own kind
    @JvmStatic
    fun passesAs(entity: class_1309, mob: class_1308): Boolean {
        // Only type glamours count. The mob's method_6065 result must not be this entity, and the
        // mob's registry id must equal the stored type string.
        val g = glamours[entity.method_5667()] ?: return false
        return g.profile == null && g.until > at(entity)
                && mob.method_6065() !== entity && class_7923.field_41177.method_10221(mob.method_5864()).toString() == g.type
    }

    /**
     * Packet order is method_5628 id, remaining ticks, profile flag, then either profile UUID and
     * name or type id and tag; clients must read it in this order.
     */
    private fun sendGlamour(glamour: Glamour, to: Collection<class_3222>, over: Boolean = false) {
        val buf = PacketByteBufs.create()
        buf.method_10804(glamour.entity.method_5628())
        // Remaining time is computed at send time and never negative, so until 500 at tick 480
        // writes 20, and over writes 0.
        buf.method_10804(if (over) 0 else (glamour.until - at(glamour.entity)).toInt().coerceAtLeast(0))
        buf.writeBoolean(glamour.profile != null)
        if (glamour.profile != null) {
            buf.method_10797(glamour.profile.id)
            // A null name is sent as an empty string.
            buf.method_10814(glamour.profile.name ?: "")
        } else {
            buf.method_10814(glamour.type)
            buf.method_10794(glamour.tag)
        }
        for (player in to) {
            // Each send wraps its own copy of the buffer, leaving the original unread for the next
            // player.
            ServerPlayNetworking.send(player, GLAMOUR_PACKET, class_2540(buf.copy()))
        }
    }

    /**
     * Zone kinds; only equality against these values matters here.
     */
    private const val KIND_INFERNO = 5

    private const val KIND_SUN_WARD = 0

    private class Chambre(val entity: class_1309, val caster: class_1309, val until: Long)
    private class Madness(val entity: class_1309, val caster: class_1309, val until: Long)

    /** Players tracking [entity], plus the entity itself when it is a player. */
    private fun watchers(entity: class_1297): Collection<class_3222> =
        if (entity is class_3222) PlayerLookup.tracking(entity) + entity else PlayerLookup.tracking(entity)

    private fun endGlamour(glamour: Glamour) {
        sendGlamour(glamour, watchers(glamour.entity), true)
    }

    /**
     * Sends the target and the duration in ticks only to the witch, and gives the witch herself an
     * effect for the same number of ticks.
     */
    fun eyes(witch: class_3222, target: class_1309, seconds: Double) {
        val buf = PacketByteBufs.create()
        buf.method_10804(target.method_5628())
        buf.method_10804(ticks(seconds).toInt())
        ServerPlayNetworking.send(witch, EYES_PACKET, buf)
        witch.method_6092(class_1293(class_1294.field_5909, ticks(seconds).toInt(), 4, false, false, false))
    }

    /**
     * Like eyes but applies no effect; only the witch receives the packet.
     */
    fun mark(witch: class_3222, target: class_1309, seconds: Double) {
        val buf = PacketByteBufs.create()
        buf.method_10804(target.method_5628())
        buf.method_10804(ticks(seconds).toInt())
        ServerPlayNetworking.send(witch, MARK_PACKET, buf)
    }

    /** The substitute position stored for [entity], only while flag 9 is set on it. */
    fun diverted(entity: class_1309): class_243? =
        if (flagged(entity, DIVERTED)) fakes[entity.method_5667()] else null

    fun cloak(entity: class_1309, seconds: Double) {
        // Recasting replaces the entry, so the new duration counts from now rather than being
        // added to any time left.
        cloaked[entity.method_5667()] = Timed(entity, at(entity) + ticks(seconds))
    }

    /** Removes the cloak; true if it was still running. */
    fun uncloak(entity: class_1309): Boolean =
        cloaked.remove(entity.method_5667())?.let { it.until > at(entity) } ?: false

    /**
     * A missing entry counts as end tick 0, so it reads as not cloaked for any positive current
     * tick.
     */
    fun cloaked(entity: class_1309): Boolean = (cloaked[entity.method_5667()]?.until ?: 0L) > at(entity)

    fun illusion(target: class_1309, caster: class_1309, seconds: Double) {
        // Keyed by the target, so a second caster overwrites the first caster's bond.
        illusions[target.method_5667()] = target to Bond(caster, at(target) + ticks(seconds))
    }

    fun forget(target: class_1308, caster: class_1309, seconds: Double) {
        forgets[target.method_5667()] = target to Bond(caster, at(target) + ticks(seconds))
        // Clears the target's references only where they point at the caster, so aggression toward
        // anyone else is kept.
        if (target.method_5968() === caster) target.method_5980(null)
        if (target.method_6065() === caster) target.method_6015(null)
    }

    fun charm(target: class_1308, owner: class_1309, seconds: Double) {
        charms[target.method_5667()] = target to Bond(owner, at(target) + ticks(seconds))
        if (target.method_5968() === owner) target.method_5980(null)
        // Unlike forget and adore, this second reference is cleared whatever it points at.
        target.method_6015(null)
    }

    fun adore(target: class_1308, owner: class_1309, seconds: Double) {
        adorers[target.method_5667()] = target to Bond(owner, at(target) + ticks(seconds))
        if (target.method_5968() === owner) target.method_5980(null)
        if (target.method_6065() === owner) target.method_6015(null)
    }

    /** Owner of a charm, adoration, summon or servant bond on this entity, if any. */
    fun charmedBy(entity: class_1309): UUID? =
        (charms[entity.method_5667()] ?: adorers[entity.method_5667()]
            ?: summons[entity.method_5667()] ?: servants[entity.method_5667()])?.second?.owner?.method_5667()

    /** Owner of a summon or servant bond on this entity, if any. */
    fun conjuredBy(entity: class_1309): UUID? =
        (summons[entity.method_5667()] ?: servants[entity.method_5667()])?.second?.owner?.method_5667()

    fun madden(target: class_1309, caster: class_1309, seconds: Double) {
        madness[target.method_5667()] = Madness(target, caster, at(target) + ticks(seconds))
    }

    /** Clears illusion, madness, charm, adoration and forgetting; summon and servant bonds stay. */
    fun mendMind(entity: class_1309) {
        illusions.remove(entity.method_5667()); madness.remove(entity.method_5667())
        // Entries are removed whether or not they have expired; entries in the remaining maps are
        // left alone.
        charms.remove(entity.method_5667()); adorers.remove(entity.method_5667()); forgets.remove(entity.method_5667())
    }

    fun silence(target: class_1309, seconds: Double) {
        // Silence is a single end tick, so recasting replaces the remaining time instead of adding
        // to it.
        silenced[target.method_5667()] = at(target) + ticks(seconds)
        (target as? class_3222)?.method_7353(
            class_2561.method_43471("message.tvd-vampires.spell_silenced"), true
        )
    }

    fun unsilence(entity: class_1309) {
        silenced.remove(entity.method_5667())
    }

    @JvmStatic
    fun isSilenced(entity: class_1309): Boolean = (silenced[entity.method_5667()] ?: 0L) > at(entity)

    /** Flag 8 marks a shielded mind. */
    @JvmStatic
    fun mindShielded(entity: class_1309): Boolean = flagged(entity, MIND_SHIELD)

    /** Holds [entity] in place for [ticks]: stun, heavy slowness and jump effects, zero velocity, halted navigation. */
    fun restrain(entity: class_1309, ticks: Int) {
        // Stores the end tick; the effects below last the same number of ticks, so they run out
        // together with the record.
        restrained[entity.method_5667()] = entity.method_37908().method_8510() + ticks
        entity.method_6092(class_1293(ModEffects.STUNNED, ticks, 0, false, false, false))
        entity.method_6092(class_1293(class_1294.field_5909, ticks, 6, false, false, false))
        entity.method_6092(class_1293(class_1294.field_5913, ticks, 128, false, false, false))
        // Zeroes velocity so the entity stops at once and does not keep sliding until the effects
        // take hold.
        entity.method_18799(class_243.field_1353)
        entity.field_6037 = true
        // Only this subtype has navigation to halt.
        if (entity is class_1308) entity.method_5942().method_6340()
    }

    /** Whether [source] is one of the damage types counted as spell harm. */
    fun spellHarm(source: class_1282): Boolean =
        source.method_49708(class_8111.field_42349) || source.method_49708(class_8111.field_42329) ||
            source.method_49708(VampireCombat.key("brain_injury")) ||
            source.method_49708(VampireCombat.key("nature_pain"))

    @JvmStatic
    fun isRestrained(entity: class_1297): Boolean =
        restrained[entity.method_5667()]?.let { it > entity.method_37908().method_8510() } ?: false

    fun sleep(target: class_1309, seconds: Double, deep: Boolean = false) {
        // Recasting replaces the earlier sleep, including its deep flag.
        sleepers[target.method_5667()] = Sleep(target, at(target) + ticks(seconds), deep)
        if (target is class_1308) {
            // Stops the mob's current path and clears its target so it does not keep chasing while
            // asleep.
            target.method_5942().method_6340()
            target.method_5980(null)
        }
        // Players and vampire NPCs keep their pose; other mobs are laid down.
        if (target !is class_1657 && target !is VampireNpc) target.method_18380(class_4050.field_18078)
    }

    /** Stands a non-player back up if it was laid down by a sleep spell rather than a bed. */
    private fun rise(entity: class_1309) {
        // Skips entities that are sleeping by their own means, so a sleeper lying in a bed is not
        // stood up.
        if (entity !is class_1657 && entity.method_18376() == class_4050.field_18078 && !entity.method_6113()) {
            entity.method_18380(class_4050.field_18076)
        }
    }

    /**
     * A stale entry past its end tick reads as awake, but it stays in the map until wake or
     * clearHolds removes it.
     */
    fun asleep(entity: class_1309): Boolean =
        sleepers[entity.method_5667()]?.let { it.until > at(entity) } ?: false

    /**
     * Breaks every hold on [entity], then moves it out of each keep-in boundary it is inside,
     * to a spot just past the wall, stepping up to find two free blocks.
     */
    fun carryOut(entity: class_1309): Boolean {
        // clearHolds runs first and removes small keep-in boundaries of radius 4 or less, so the
        // loop below only relocates the entity out of larger ones.
        var freed = clearHolds(entity)
        for (b in boundaries) {
            // The removal of the UUID from the inside set is the membership test, so the entity is
            // relocated only from boundaries that recorded it.
            if (b.keep == Keep.IN && entity.method_37908() === b.level && b.inside.remove(entity.method_5667())) {
                val out = class_243(entity.method_23317() - b.centre.field_1352, 0.0, entity.method_23321() - b.centre.field_1350)
                // Example: centre (0,0), radius 5, entity at (3,4) gives direction (0.6,0.8), x =
                // 0.6·6.5 = 3.9, z = 5.2. An entity within 0.01 blocks of the centre is pushed
                // along +x instead.
                val dir = if (out.method_1027() < 0.0001) class_243(1.0, 0.0, 0.0) else out.method_1029()
                val x = b.centre.field_1352 + dir.field_1352 * (b.radius + 1.5)
                val z = b.centre.field_1350 + dir.field_1350 * (b.radius + 1.5)
                var y = entity.method_23318()
                // Tries up to five heights. If none has two free blocks, y ends five blocks above
                // the start and the entity is still moved there.
                for (i in 0 until 5) {
                    val pos = class_2338.method_49637(x, y, z)
                    if (b.level.method_8320(pos).method_26220(b.level, pos).method_1110() &&
                        b.level.method_8320(pos.method_10084()).method_26220(b.level, pos.method_10084()).method_1110()
                    ) {
                        break
                    }
                    y += 1.0
                }
                entity.method_5859(x, y, z)
                freed = true
            }
        }
        return freed
    }

    fun wake(target: class_1309) {
        if (sleepers.remove(target.method_5667()) != null) {
            rise(target)
        }
    }

    fun chambre(target: class_1309, caster: class_1309, seconds: Double) {
        chambres[target.method_5667()] = Chambre(target, caster, at(target) + ticks(seconds))
        // Only players are also put under contain for the same duration; mobs instead lose their
        // path and target.
        if (target is class_3222) contain(target, seconds)
        if (target is class_1308) {
            target.method_5942().method_6340()
            target.method_5980(null)
        }
    }

    /** Removes every hold on [entity], including small keep-in boundaries around it; true if any was removed. */
    fun clearHolds(entity: class_1309): Boolean {
        var freed = contains.remove(entity.method_5667()) != null
        // Each step is written as `step || freed` so every removal still runs after one succeeds;
        // `freed || step` would short-circuit and skip the rest.
        freed = unflag(entity, KNEEL) || freed
        freed = unflag(entity, STONE) || freed
        // rise runs only if a sleep entry was actually removed.
        freed = (sleepers.remove(entity.method_5667()) != null).also { if (it) rise(entity) } || freed
        freed = fireRings.removeIf { it.entity === entity } || freed
        freed = mimics.remove(entity.method_5667()) != null || freed
        freed = WitchRites.release(entity) || freed
        val traps = boundaries.filter {
            it.keep == Keep.IN && it.radius <= 4.0 && it.level === entity.method_37908() &&
                it.inside.contains(entity.method_5667())
        }
        // Walls are hidden before the boundaries are dropped, while the boundary objects are still
        // at hand.
        traps.forEach { hideWall(it) }
        // The removal result already reflects any trap found, since each trap is a member of the
        // list.
        freed = boundaries.removeAll(traps.toSet()) || freed
        return freed
    }

    fun inPain(entity: class_1309): Boolean =
        dots.any { it.entity === entity && (it.kind == 0 || it.kind == 1) }

    fun endPain(entity: class_1309) { dots.removeIf { it.entity === entity } }

    /**
     * Mutable so members can be removed one by one; groupEnded ends the group when fewer than two
     * remain.
     */
    /**
     * Shared by groups and binds. The members list is mutable so that unlinkAll can drop single
     * entities without rebuilding the group.
     */
    private class Group(val members: MutableList<class_1309>, val until: Long)
    /**
     * heading is a horizontal unit vector fixed when the decoy is cast.
     */
    private class Decoy(
        val stand: class_1531, val owner: class_3222,
        val until: Long, val heading: class_243
    )
    /** True while the mob's own mind is taken: flag 6, a running sleep, a chambre or a mimic. */
    @JvmStatic
    fun mindless(mob: class_1308): Boolean {
        /**
         * A sleep counts only while its until is ahead of the mob's current tick, so an expired
         * entry left in the map returns false. A chambre or mimic counts by mere presence, with no
         * time check here.
         */
        return flagged(mob, STONE)
            || sleepers[mob.method_5667()]?.let { it.until > at(mob) } == true
            || chambres.containsKey(mob.method_5667())
            || mimics.containsKey(mob.method_5667())
    }

    /** Whether this mob may not turn on that target. */
    @JvmStatic
    fun forbidsTarget(mob: class_1308, target: class_1309): Boolean {
        // A mob never turns on the entity whose UUID charmedBy returns for it.
        if (charmedBy(mob) == target.method_5667()) return true
        // Any target with a projection entry is off-limits to every mob.
        if (projections.containsKey(target.method_5667())) return true
        if (chambres.containsKey(mob.method_5667())) return true
        // Flag 25 allows only the entity returned by method_6065. When that returns null, every
        // target is forbidden.
        if (flagged(mob, HUMANITY) && target !== mob.method_6065()) return true
        return false
    }

    fun linkGroup(members: List<class_1309>, seconds: Double) {
        // The first member's clock sets the expiry, so an empty list throws here.
        groups.add(Group(members.toMutableList(), at(members[0]) + ticks(seconds)))
    }

    fun lifebind(members: List<class_1309>, seconds: Double) {
        binds.add(Group(members.toMutableList(), at(members[0]) + ticks(seconds)))
    }

    fun chain(a: class_1309, b: class_1309, seconds: Double) {
        chains.add(Chain(a, b, at(a) + ticks(seconds)))
    }

    fun connect(witch: class_1309, immortal: class_1309, seconds: Double) {
        // Keeps one connection per witch: recasting replaces the old one.
        connections.removeIf { it.witch == witch }
        connections.add(Connection(witch, immortal, at(witch) + ticks(seconds)))
    }

    fun mimic(target: class_1309, caster: class_1309, seconds: Double) {
        // Recasting on the same target overwrites the earlier mimic. The caster's position is
        // captured at cast time.
        mimics[target.method_5667()] = Mimic(target, caster, at(target) + ticks(seconds), caster.method_19538())
    }

    fun unlinkAll(entity: class_1309): Int {
        var cut = 0
        // Example: an entity in a three-member group and in one chain loses the group membership
        // (two members remain, so the group stays) and the chain, giving 2.
        for (list in listOf(groups, binds)) {
            for (g in list) {
                if (g.members.remove(entity)) cut++
            }
            // Runs after the removals so that a group shrunk to one member is dropped. Any group
            // already under two members goes as well.
            list.removeIf { it.members.size < 2 }
        }
        // The count is taken before removeIf because removeIf only reports whether anything was
        // removed.
        cut += chains.count { it.a === entity || it.b === entity }
        chains.removeIf { it.a === entity || it.b === entity }
        cut += connections.count { it.witch === entity || it.immortal === entity }
        connections.removeIf { it.witch === entity || it.immortal === entity }
        // The entity's own mimic counts once, then every mimic it cast is counted and dropped.
        if (mimics.remove(entity.method_5667()) != null) cut++
        cut += mimics.values.count { it.caster === entity }
        mimics.values.removeIf { it.caster === entity }
        return cut
    }

    /**
     * Adds 0.35 for each chain partner that passes the method_5805 check, shares the player's
     * level and has a method_5858 value below 64.0. Two such partners give 0.7.
     */
    fun powerBonus(player: class_1309): Float {
        var bonus = 0f
        for (c in chains) {
            val other = if (c.a === player) {
                c.b
            } else if (c.b === player) {
                c.a
            } else {
                continue
            }
            if (other.method_5805() && other.method_37908() === player.method_37908() && other.method_5858(player) < 64.0) {
                bonus += 0.35f
            }
        }
        return bonus
    }

    fun project(player: class_3222, seconds: Double) {
        // Delegates entirely to Astral.begin. No projections entry is added here.
        Astral.begin(player, seconds)
    }

    fun decoy(player: class_3222, seconds: Double) {
        val level = player.method_51469()
        val stand = class_1531(level, player.method_23317(), player.method_23318(), player.method_23321()).apply {
            method_36456(player.method_36454())
            method_5648(true)
        }
        level.method_8649(stand)
        glamourAs(stand, player.method_7334(), seconds)
        // Flat look direction, or +X when the player looks straight up or down.
        val look = class_243(player.method_5720().field_1352, 0.0, player.method_5720().field_1350)
        // Example: a look of (0.6, 0.8, 0) flattens to (0.6, 0, 0) and normalizes to (1, 0, 0).
        val heading = if (look.method_1027() < 1.0E-4) class_243(1.0, 0.0, 0.0) else look.method_1029()
        decoys.add(Decoy(stand, player, at(player) + ticks(seconds), heading))
        player.method_6092(class_1293(class_1294.field_5905, 60, 0, false, false, false))
    }

    fun summon(golem: class_1309, owner: class_1309, seconds: Double) {
        // Owners are compared with ==, and a new summon evicts that owner's previous golem.
        summons.entries.removeIf { it.value.second.owner == owner }
        summons[golem.method_5667()] = golem to Bond(owner, at(golem) + ticks(seconds))
    }

    fun servant(mob: class_1308, owner: class_1309, seconds: Double) {
        servants[mob.method_5667()] = mob to Bond(owner, at(mob) + ticks(seconds))
        mob.method_5971()
    }

    fun birds(level: class_3218, caster: class_1309, target: class_1309, seconds: Double) {
        val life = ArrayList<class_1420>()
        // Places seven bats on a ring of radius 1.2 around the target at angles i·2π/7. Spawns
        // that return null are skipped, so the flock may hold fewer than seven.
        repeat(7) { i ->
            val bat = class_1299.field_6108.method_5883(level) ?: return@repeat
            val a = i * Math.PI * 2 / 7
            bat.method_5808(target.method_23317() + cos(a) * 1.2, target.method_23320() + 0.3, target.method_23321() + sin(a) * 1.2, 0f, 0f)
            bat.method_5977(true)
            bat.method_6449(false)
            level.method_8649(bat)
            life.add(bat)
        }
        flocks.add(Flock(life, target, caster, at(target) + ticks(seconds)))
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14957, class_3419.field_15251, 1f, 0.6f)
    }

    fun malivore(level: class_3218, caster: class_1309, centre: class_243, radius: Double, seconds: Double) {
        // Unlike other spells, the expiry is taken from the level's clock rather than an entity's.
        zones.add(Zone(Z_PIT, level, caster, centre, radius, level.method_8510() + ticks(seconds)))
        level.method_43128(null, centre.field_1352, centre.field_1351, centre.field_1350, class_3417.field_14981, class_3419.field_15251, 0.8f, 0.5f)
    }

    fun purify(entity: class_1309, caster: class_1309, seconds: Double) {
        cleanse(entity)
        dispel(entity, true)
        if (isVampire(entity)) {
            entity.method_6092(class_1293(ModEffects.VERVAIN_SICKNESS, 200, 0, false, false, false))
            // ticks(seconds) is truncated by toInt for the effect duration.
            entity.method_6092(class_1293(class_1294.field_5911, ticks(seconds).toInt(), 1, false, false, false))
            entity.method_6092(class_1293(class_1294.field_5909, ticks(seconds).toInt(), 0, false, false, false))
        }
        // Flags depend on the entity's kind. An entity matching several checks gets each of them.
        if (isWolf(entity)) flag(entity, WOLF_BOUND, seconds, caster)
        if (Witchcraft.isWitch(entity)) flag(entity, DISEMPOWERED, seconds, caster)
    }

    fun raiseDead(level: class_3218, caster: class_1309, centre: class_243, radius: Double, max: Int, seconds: Double): Int {
        var raised = 0
        val since = level.method_8510()
        // Walks newest first and stops once max is reached, so a max of 0 raises nothing.
        for (d in deaths.reversed()) {
            if (raised >= max) break
            // Skips records already raised, from another dimension, older than 6000 ticks, or
            // outside the radius. The squared distances are compared, so radius 5 means 25.
            if (d.raised || d.world != level.method_27983() || d.time < since - 6000
                || d.at.method_1025(centre) > radius * radius
            ) continue
            // A type that is not class_1308 is skipped without being marked raised.
            val mob = d.type.method_5883(level) as? class_1308 ?: continue
            mob.method_5808(d.at.field_1352, d.at.field_1351, d.at.field_1350, level.field_9229.method_43057() * 360f, 0f)
            mob.method_5943(level, level.method_8404(mob.method_24515()), class_3730.field_16471, null, null)
            level.method_8649(mob)
            servant(mob, caster, seconds)
            level.method_14199(class_2398.field_23114, d.at.field_1352, d.at.field_1351 + 0.5, d.at.field_1350, 16, 0.3, 0.5, 0.3, 0.02)
            // The record stays in deaths but is marked, so later casts skip it.
            d.raised = true
            raised++
        }
        return raised
    }

    /**
     * Bring back the most recently dead loved one nearby.
     */
    fun resurrect(level: class_3218, centre: class_243, radius: Double, since: Long): class_1309? {
        // lastOrNull picks the newest match. since is a window in ticks counted back from the
        // level's current time.
        val d = deaths.lastOrNull {
            it.loved && it.tag != null && it.world == level.method_27983()
                && it.time >= level.method_8510() - since
                && it.at.method_1025(centre) <= radius * radius
        } ?: return null
        // Removal prevents a second resurrection from the same record. tag is non-null because of
        // the filter above.
        deaths.remove(d)
        return recreate(level, d.type, d.tag!!, d.at)
    }

    /** A sealed door: who sealed it and when the seal ends; keyed by dimension and block position. */
    private class DoorSeal(val owner: UUID, val until: Long)
    // ───────────────────────── Death ─────────────────────────

    /** Spawn a fresh living entity of [type] from a copy of [tag], at full health, at [at]. */
    private fun recreate(level: class_3218, type: class_1299<*>, tag: class_2487, at: class_243): class_1309? {
        // as? turns both a null result and an entity that is not a class_1309 into a null return,
        // so nothing is spawned.
        val entity = type.method_5883(level) as? class_1309 ?: return null
        // method_10553 gives a copy, so the caller's tag keeps its keys. Dropping these keys means
        // the new entity takes its own UUID, position, motion, timers, effects and health instead
        // of the saved ones.
        val data = tag.method_10553().apply {
            for (k in listOf("UUID", "Pos", "Motion", "DeathTime", "HurtTime", "FallDistance", "Fire", "ActiveEffects", "Health"))
                method_10551(k)
        }
        entity.method_5651(data)
        // The yaw from method_36454 is kept and the pitch is set to 0.
        entity.method_5808(at.field_1352, at.field_1351, at.field_1350, entity.method_36454(), 0f)
        // Health is set after method_5651 loads the data, because the removed Health key would
        // otherwise have been read from the tag.
        entity.method_6033(entity.method_6063())
        entity.field_6213 = 0
        level.method_8649(entity)
        return entity
    }

    /** Strip every protection this craft put on someone: the workings, the sleep, the chamber. */
    fun unprotect(entity: class_1309) {
        // Flags 21, 22 and 23 are cleared whether or not they were set.
        for (f in intArrayOf(21, 22, 23)) unflag(entity, f)
        // rise runs only when a sleeper entry was actually removed, so someone who was not put to
        // sleep is not woken. The chamber entry below is dropped either way.
        if (sleepers.remove(entity.method_5667()) != null) { rise(entity) }
        chambres.remove(entity.method_5667())
    }

    /**
     * The set holds each UUID once, so marking the same entity twice changes nothing.
     */
    fun noReturn(entity: class_1309) { noReturn += entity.method_5667() }

    // ───────────────────────── The bell (Alarm) ─────────────────────────

    /** An alarm zone; the living already inside when it is cast count as known. */
    fun alarm(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double) {
        // Kind 3 marks an alarm zone.
        val z = Zone(Z_ALARM, level, owner, centre, radius, level.method_8510() + ticks(seconds))
        // Only living entities that around yields are added to known. The owner is not filtered
        // out, so an owner standing inside counts as known too.
        around(level, centre, radius) { it.method_5805() }
            .forEach { z.known += it.method_5667() }
        zones += z
    }

    // ───────────────────────── The dome (Conus) ─────────────────────────

    /** A dome zone (kind 1) around [centre]. */
    fun conus(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double) {
        // Kind 1. It carries no extra argument, unlike the ash zone.
        zones += Zone(Z_CONUS, level, owner, centre, radius, level.method_8510() + ticks(seconds))
    }

    // ───────────────────────── Disrupt ─────────────────────────

    /** A disruption zone (kind 2): others inside it cannot cast (see [magicBlocked]). */
    fun disrupt(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double) {
        // magicBlocked only looks at zones of this kind 2.
        zones += Zone(Z_DISRUPT, level, owner, centre, radius, level.method_8510() + ticks(seconds))
    }

    // ───────────────────────── Ash ─────────────────────────

    /** An ash cloud zone (kind 4), shown with a burst of ash particles. */
    fun ash(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double, knockSeconds: Double) {
        // Only the ash zone is given knockSeconds as a further Zone argument.
        zones += Zone(Z_ASH, level, owner, centre, radius, level.method_8510() + ticks(seconds), knockSeconds)
        // 120 particles are spawned 0.1 above the centre, spread half the radius sideways and 0.05
        // upward, at speed 0. For radius 6 the sideways spread is 3.
        level.method_14199(class_2398.field_23956, centre.field_1352, centre.field_1351 + 0.1, centre.field_1350, 120, radius * 0.5, 0.05, radius * 0.5, 0.0)
    }

    // ───────────────────────── Sealed doors ─────────────────────────

    /** Close and seal the doors, trapdoors and gates near [caster] for [seconds]; returns how many. */
    fun sealDoors(level: class_3218, caster: class_1309, radius: Int, seconds: Double): Int {
        var n = 0
        val until = level.method_8510() + ticks(seconds)
        val at = caster.method_24515()
        // blocks() supplies the positions scanned around the caster's block position.
        for (p in blocks(at, radius, 3, 2)) {
            val s = level.method_8320(p)
            val b = s.method_26204()
            // Blocks of the three accepted classes go on; every other block is skipped.
            if (b !is class_2323 && b !is class_2533 && b !is class_2349) continue
            // A class_2323 whose field_10946 value is field_12609 is skipped, so each door is
            // handled once. Its second position is sealed at the line below the seal store.
            if (b is class_2323 && s.method_11654(class_2323.field_10946) == class_2756.field_12609) continue
            // The position from method_10062 is the one closed and used as the map key.
            val pos = p.method_10062()
            // Close it first if it stands open.
            if (s.method_28498(class_2741.field_12537) && s.method_11654(class_2741.field_12537)) when (b) {
                is class_2323 -> b.method_10033(caster, level, s, pos, false)
                else -> level.method_8652(pos, s.method_11657(class_2741.field_12537, false), 10)
            }
            // Storing again overwrites an earlier seal, so the latest caster and end time win.
            doorSeals[level.method_27983() to pos] = DoorSeal(caster.method_5667(), until)
            // The position from method_10084 gets the same seal, so either half of the door is
            // covered.
            if (b is class_2323) doorSeals[level.method_27983() to pos.method_10084()] = DoorSeal(caster.method_5667(), until)
            // n counts blocks, not map entries. One door adds 1 here but leaves two seals.
            n++
        }
        // The sound plays only when at least one block was sealed.
        if (n > 0) level.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(),
            class_3417.field_14541, class_3419.field_15245, 1f, 0.6f)
        return n
    }

    /** Lift every door seal within [radius] of [centre]; returns how many. */
    fun unlockDoors(level: class_3218, centre: class_243, radius: Double): Int {
        val r2 = radius * radius
        // Keys are collected first and removed afterwards, so the map is never changed while it is
        // being iterated. Both positions of a door are counted when both lie within range.
        val gone = doorSeals.keys.filter { it.first == level.method_27983() && centre.method_1025(class_243.method_24953(it.second)) <= r2 }
        gone.forEach { doorSeals.remove(it) }
        return gone.size
    }

    /** Break walls, containments, door seals and block seals near [centre]; returns how many gave way. */
    fun unseal(level: class_3218, centre: class_243, radius: Double): Int {
        var broke = 0
        // Walls within reach come down first.
        val walls = boundaries.filter { it.level == level && it.centre.method_1025(centre) <= (radius + it.radius) * (radius + it.radius) }
        // hideWall runs before the walls leave the list.
        walls.forEach { hideWall(it) }; broke += walls.size; boundaries.removeAll(walls.toSet())
        // Then whoever is contained nearby is freed.
        val freed = contains.values.filter { it.entity.method_37908() == level && it.entity.method_5707(centre) <= radius * radius }
        broke += freed.size
        freed.forEach { contains.remove(it.entity.method_5667()) }
        // Sealed doors give too.
        broke += unlockDoors(level, centre, radius)
        // Then the block seals nearby.
        val seals = WitchSeals.get(level); val cell = class_2338.method_49638(centre)
        broke += seals.unsealNear(cell, radius)
        return broke
    }

    /** Unseal, put out fire and remove others' zones around [caster]; returns the total. */
    fun siphonPlace(level: class_3218, caster: class_1309, radius: Double): Int {
        val centre = caster.method_19538()
        // The total adds up the unsealed walls, containments, doors and block seals, then the
        // fires put out, then the zones removed.
        var broke = unseal(level, centre, radius)
        broke += putOutFire(level, centre, radius)
        // Zones are removed when their sphere overlaps the caster's. The owner test uses identity,
        // so the caster's own zones stay. until is not checked, so any zone still in the list
        // counts.
        val near = zones.filter { it.level == level && it.owner !== caster && it.centre.method_1025(centre) <= (radius + it.r) * (radius + it.r) }
        broke += near.size; zones.removeAll(near.toSet())
        return broke
    }

    /** Record how much was siphoned from [player], and when. */
    fun siphoned(player: class_3222, amount: Float) {
        // Each call appends an entry with the amount and the time from at(player), so one player
        // can gather many records.
        siphonedFrom.getOrPut(player.method_5667()) { ArrayList() }.add(amount to at(player))
    }

    /** True when [caster] may not cast: flagged, still relinquished, or inside someone else's live disruption zone. */
    fun magicBlocked(caster: class_1309): Boolean {
        // Flag 7 or flag 24 blocks casting outright.
        if (flagged(caster, HALTED) || flagged(caster, DISEMPOWERED)) return true
        // Relinquishment holds while its end is later than now. With an end of 1000 and at() also
        // 1000, it has already lapsed.
        if (relinquished[caster.method_5667()]?.let { it.second > at(caster) } == true) return true
        return zones.any {
            // Only a live kind 2 zone owned by someone else, in the same level, whose own radius
            // reaches the caster, blocks casting.
            it.kind == Z_DISRUPT && it.owner !== caster && it.level == caster.method_37908() &&
                it.until > at(caster) && it.centre.method_1025(caster.method_19538()) <= it.r * it.r
        }
    }

    /** True while [entity]'s relinquishment lasts. */
    fun untouchable(entity: class_1309): Boolean =
        relinquished[entity.method_5667()]?.let { it.second > at(entity) } ?: false

    /**
     * Unlike magicBlocked, this ignores flag 7 and disruption zones.
     */
    fun magicWithheld(player: class_1657): Boolean = flagged(player, DISEMPOWERED) || untouchable(player)

    // ───────────────────────── Meddling and rebound ─────────────────────────

    fun rebounds(target: class_1309): Boolean = flagged(target, REBOUND)

    /** True when [target] is charmed. */
    fun curseWarded(target: class_1309): Boolean =
        SpellsCraft.charmed(target)

    // ───────────────────────── Dark magic, felt afterwards ─────────────────────────

    /** Remember a forbidden or curse cast, keeping only the latest 64. */
    fun darkMagicCast(level: class_3218, caster: class_1309, spell: Spell) {
        // Only spells that are forbidden or in the "curses" chapter are recorded.
        if (!spell.forbidden && spell.chapter != "curses") return
        // Each record stores the dimension, the caster's position, display name and UUID, and the
        // game time of the cast.
        darks.addLast(Dark(level.method_27983(), caster.method_19538(), caster.method_5476(), caster.method_5667(), level.method_8510()))
        while (darks.size > 64) darks.removeFirst() // a bounded memory: the ground forgets
    }

    /** The most recent dark cast near [centre] in this level, skipping [skip]'s own. */
    fun lastDark(level: class_3218, centre: class_243, radius: Double, skip: class_1309): Dark? =
        darks.lastOrNull { it.world == level.method_27983() && it.whoId != skip.method_5667() && it.at.method_1025(centre) <= radius * radius }

    // ───────────────────────── Rebound at death ─────────────────────────

    /**
     * Returns null when no killer has been recorded for this player.
     */
    fun killerOf(player: class_3222): class_2561? = killers[player.method_5667()]

    /** A block destroyed by an explosion, remembered so that it can be
        put back later. */
    private class Broken(
        val world: class_5321<class_1937>,
        val pos: class_2338,
        val state: class_2680,
        val time: Long
    )
    private class Step(val world: class_5321<class_1937>, val at: class_243, val time: Long)

    /** Someone whose trail came near a point: their name, the steps nearby
        and how many ticks ago the latest of them was. */
    class Passed(val name: class_2561, val steps: List<class_243>, val ago: Long)

    /**
     * A step counts if it is in this level, within the last since ticks and within 1.5 × radius
     * (2.25 is 1.5²). An entity is listed only if at least one such step is within radius itself.
     * For radius 4, steps out to 6 blocks come back, provided one is within 4. The result is
     * ordered most recent first, and skip's own trail is left out.
     */
    fun passedBy(level: class_3218, centre: class_243, radius: Double, since: Long, skip: class_1309): List<Passed> {
        val from = level.method_8510() - since
        return trails.entries
            .filter { it.key != skip.method_5667() }
            .map { (id, steps) ->
                val near = steps.filter {
                    it.world == level.method_27983()
                        && it.time >= from
                        && it.at.method_1025(centre) <= radius * radius * 2.25
                }
                // Entities with no step inside the inner radius map to null, and filterNotNull
                // removes them.
                if (near.none { it.at.method_1025(centre) <= radius * radius }) null
                else Passed(
                    trailNames[id] ?: class_2561.method_43470("?"),
                    near.map { it.at },
                    level.method_8510() - near.maxOf { it.time }
                )
            }
            .filterNotNull()
            .sortedBy { it.ago }
    }

    /** Puts back blocks broken in the area since the given time. The first
        recorded state of each position is used, and only positions that are
        now air or replaceable are filled. Returns how many were restored. */
    fun restore(level: class_3218, centre: class_243, radius: Double, since: Long): Int {
        val from = level.method_8510() - since
        // The log is oldest first, so putIfAbsent keeps the state from before the first explosion.
        // If a stone block became gravel and was blown up again, stone comes back.
        val firsts = LinkedHashMap<class_2338, class_2680>()
        broken.forEach {
            if (it.world == level.method_27983() && it.time >= from &&
                class_243.method_24953(it.pos).method_1025(centre) <= radius * radius
            ) firsts.putIfAbsent(it.pos, it.state)
        }
        var back = 0
        for ((pos, state) in firsts) {
            val now = level.method_8320(pos)
            // Positions that are occupied again are left alone, so blocks placed since the
            // explosion are not overwritten.
            if (now.method_26215() || now.method_45474()) {
                level.method_8652(pos, state, 3)
                level.method_14199(class_2398.field_11211,
                    pos.method_10263() + .5, pos.method_10264() + .5, pos.method_10260() + .5, 2, .3, .3, .3, 0.0)
                back++
            }
        }
        // Every matching record is dropped, including those skipped because their position was
        // occupied. Those blocks can no longer be restored by a later call.
        broken.removeIf {
            it.world == level.method_27983() && it.time >= from &&
                class_243.method_24953(it.pos).method_1025(centre) <= radius * radius
        }
        return back
    }

    /** Remembers the blocks an explosion is about to destroy so that they
        can be restored later. */
    @JvmStatic
    fun exploding(level: class_1937, blocks: MutableList<class_2338>) {
        // Only server levels are recorded; on other levels the list is left untouched.
        if (level !is class_3218) return
        // Protected blocks are spared from the explosion.
        blocks.removeIf { level.method_8320(it).method_27852(WitchBlocks.PROTECTED) }
        for (pos in blocks) {
            val state = level.method_8320(pos)
            // Air is skipped, and so is any position for which method_8321 returns something; only
            // the remaining blocks are remembered.
            if (!state.method_26215() && level.method_8321(pos) == null)
                remember(level, pos, state)
        }
    }

    private fun remember(level: class_3218, pos: class_2338, state: class_2680) {
        broken.addLast(
            Broken(level.method_27983(), pos.method_10062(), state, level.method_8510()))
        // The log is capped at 20000 entries, and the oldest are dropped first.
        while (broken.size > 20000) broken.removeFirst()
    }

    /** The witch's next chat line is heard only by [to]. */
    fun message(witch: class_3222, to: class_3222, seconds: Double) {
        // A new call replaces any pending message, even one to a different player.
        messages[witch.method_5667()] = Pair(to.method_5667(), at(witch) + ticks(seconds))
    }
    fun alias(witch: class_3222, voice: class_2561, seconds: Double) {
        aliases[witch.method_5667()] = Pair(voice, at(witch) + ticks(seconds))
    }
    fun autowrite(player: class_3222, seconds: Double) { writers[player.method_5667()] = at(player) + ticks(seconds) }

    /**
     * Returns true when the line was delivered here. Rites are tried first, and a line they take
     * is neither written nor redirected. Auto-writers see every other line but do not consume it.
     */
    fun chat(sender: class_3222, text: String): Boolean {
        val server = sender.field_13995
        val now = at(sender)
        if (WitchRites.chat(sender, text)) return true
        for ((id, until) in writers) {
            if (until <= now) continue
            val writer = server.method_3760().method_14602(id) ?: continue
            // Squared distances are compared, so writers within 32 blocks in the same world get
            // the line.
            if (writer.method_37908() === sender.method_37908() && writer.method_5858(sender) <= 32.0 * 32.0)
                write(writer, "${sender.method_7334().name}: $text")
        }
        // The pending message is removed even if it has expired, so it is used only once.
        messages.remove(sender.method_5667())?.let { (listener, until) ->
            val who = server.method_3760().method_14602(listener)
            if (until > now && who != null) {
                who.method_43496(class_2561.method_43469("message.tvd-vampires.spell_message_heard",
                    sender.method_5476(), text).method_27695(class_124.field_1076, class_124.field_1056))
                sender.method_43496(class_2561.method_43469("message.tvd-vampires.spell_message_sent",
                    who.method_5476(), text).method_27695(class_124.field_1080, class_124.field_1056))
                return true
            }
        }
        val voice = aliases[sender.method_5667()]?.takeIf { it.second > now }?.first
        val cones = zones.filter { it.kind == Z_CONUS && it.until > now }
        if (voice == null && cones.isEmpty()) return false
        val line = class_2561.method_43469("chat.type.text",
            voice ?: sender.method_5476(), class_2561.method_43470(text))
        // A player hears the line only when their chatCone result is the very same object as the
        // sender's.
        val place = chatCone(cones, sender)
        for (listener in server.method_3760().method_14571())
            if (chatCone(cones, listener) === place) listener.method_43496(line)
        return true
    }

    /** The first live cone that holds [player] in its own level, or null when it stands in none. */
    private fun chatCone(cones: List<Zone>, player: class_3222): Zone? =
        cones.firstOrNull { it.level === player.method_37908() && it.centre.method_1025(player.method_19538()) <= it.r * it.r }

    private fun write(writer: class_3222, line: String) {
        // The book in the main hand is preferred to the one in the off hand. Without one, nothing
        // is written.
        val book = listOf(writer.method_6047(), writer.method_6079())
            .firstOrNull { it.method_31574(class_1802.field_8674) } ?: return
        val tag = book.method_7948()
        val pages = if (tag.method_10573("pages", 9))
            tag.method_10554("pages", 8) else class_2499()
        val last = if (pages.isEmpty()) "" else pages.method_10608(pages.size - 1)
        // A line goes onto the last page while the total stays under 240 characters. A last page
        // of 230 characters plus a line of 15 makes 245, so a new page starts. Past 100 pages,
        // lines are dropped.
        if (pages.isEmpty() || last.length + line.length >= 240) {
            if (pages.size < 100) pages.add(class_2519.method_23256(line))
        } else {
            pages.method_10606(pages.size - 1, class_2519.method_23256(
                if (last.isEmpty()) line else "$last\n$line"))
        }
        tag.method_10566("pages", pages)
    }

    /** Gives up all of the witch's magic for a while; it can be taken back
        with [reclaim]. */
    fun relinquish(witch: class_3222, seconds: Double) {
        val data = Witchcraft.data(witch)
        // Calling this again before reclaim replaces the stored amount with the current, now zero,
        // magic.
        relinquished[witch.method_5667()] = Pair(data.magic, at(witch) + ticks(seconds))
        data.magic = 0f
        Witchcraft.sync(witch)
    }

    /** Gives back relinquished magic, or else what was recently siphoned
        from the witch. Returns how much was regained. */
    fun reclaim(witch: class_3222): Float {
        val data = Witchcraft.data(witch)
        val max = Witchcraft.maxMagic(witch)
        // Relinquished magic takes precedence; siphon records are then left in place.
        val given = relinquished.remove(witch.method_5667())?.first
        val back = given ?: run {
            // Only what was siphoned within the last 6000 ticks counts.
            val since = at(witch) - 6000L
            // All siphon records are removed, older ones included, even though only recent ones
            // are summed.
            val sips = siphonedFrom.remove(witch.method_5667()) ?: return 0f
            sips.filter { it.second >= since }.sumOf { it.first.toDouble() }.toFloat()
        }
        val before = data.magic
        // The result is capped at maxMagic, so the return value is the real gain. With 80 magic, a
        // maximum of 100 and 30 to regain, magic ends at 100 and 20 is returned.
        data.magic = (data.magic + back).coerceAtMost(max)
        Witchcraft.sync(witch)
        return data.magic - before
    }

    /** Removes the dots, curses and hostile spells on [entity]. Returns how many were removed. */
    fun cleanse(entity: class_1309): Int {
        var gone = 0
        // removeIf only reports whether something went, so the dots are counted before they are
        // removed.
        gone += dots.count { it.entity === entity }
        dots.removeIf { it.entity === entity }
        // unflag returns true only when the flag was present, so missing curses add nothing.
        for (f in CURSES) if (unflag(entity, f)) gone++
        if (madness.remove(entity.method_5667()) != null) gone++
        if (illusions.remove(entity.method_5667()) != null) gone++
        if (charms.remove(entity.method_5667()) != null) gone++
        if (adorers.remove(entity.method_5667()) != null) gone++
        if (mimics.remove(entity.method_5667()) != null) gone++
        if (silenced.remove(entity.method_5667()) != null) gone++
        gone += WitchRites.cleanse(entity)
        // Possession adds one only when expel reports that it removed something.
        if (Possession.expel(entity)) gone++
        return gone
    }

    /** Moves the harmful effects, dots, curses and madness from [from] to [to].
     *  Returns how many were moved. */
    fun moveCurses(from: class_1309, to: class_1309): Int {
        var moved = 0
        // The filter produces a separate list, so removing effects from from inside the loop does
        // not disturb the iteration; each effect is copied into a new class_1293 for to.
        for (e in from.method_6026().filter { it.method_5579().method_18792() == class_4081.field_18272 }
            .toList()) { to.method_6092(class_1293(e)); from.method_6016(e.method_5579()); moved++ }
        // Iterates a filtered copy of dots, which lets the loop remove from and append to dots
        // without concurrent-modification errors.
        for (d in dots.filter { it.entity === from }) {
            dots.remove(d)
            dots += Dot(to, d.caster, d.perSecond, d.until, d.kind, d.growth); moved++
        }
        for (f in CURSES) flagOf(from, f)?.let {
            // Any flag with the same id already on to is overwritten, while until, by and value
            // come from the original.
            unflag(from, f); flags.getOrPut(to.method_5667()) { HashMap() }[f] = Flag(to, it.until, it.by, it.value); moved++
        }
        // The original caster and expiry are kept, and any madness already on to is replaced.
        madness.remove(from.method_5667())?.let { madness[to.method_5667()] = Madness(to, it.caster, it.until); moved++ }
        return moved
    }

    /** Removes the protections on [entity]; with [theirOwn], also the spells it cast itself.
     *  Returns how many were removed. */
    fun dispel(entity: class_1309, theirOwn: Boolean): Int {
        var gone = 0
        // Every protection id is tried, and only the ones unflag actually removed are counted.
        for (f in PROTECTIONS) if (unflag(entity, f)) gone++
        if (uncloak(entity)) gone++
        if (unglamour(entity)) gone++
        lumens.remove(entity.method_5667())?.let { putOut(it); gone++ }
        // method_6016 returns whether the effect was present, so only removed effects count.
        for (e in listOf(
            class_1294.field_5905,
            class_1294.field_5907,
            class_1294.field_5898,
            class_1294.field_5910
        )) if (entity.method_6016(e)) gone++
        (entity as? class_3222)?.let {
            // Projections exist only for class_3222 entities, so other entities skip this step.
            projections.remove(it.method_5667())?.let { p -> endProjection(p); gone++ }
        }
        // Past this point the loop handles spells the entity cast on others, not spells on itself.
        if (!theirOwn) return gone
        // Walls match their owner by UUID, but zones and bonds below match by reference; every
        // wall is hidden before its entry is removed.
        val walls = boundaries.filter { it.owner == entity.method_5667() }
        walls.forEach(::hideWall); gone += walls.size; boundaries.removeAll(walls.toSet())
        gone += zones.count { it.owner === entity }; zones.removeIf { it.owner === entity }
        gone += unlinkAll(entity)
        // These maps are keyed by the target, so entries are found by the Bond owner instead.
        for (map in listOf(charms, adorers)) {
            gone += map.values.count { it.second.owner === entity }
            map.values.removeIf { it.second.owner === entity }
        }
        // The count is taken inside the predicate, so counting and removal happen in one pass.
        for (map in listOf(summons, servants)) map.values.removeIf {
            if (it.second.owner === entity) { gone++; true } else false
        }
        return gone
    }

    fun deathCurse(target: class_1309, caster: class_1309, seconds: Double) {
        // With method_6063() at 20, the rate is 0.2, which is raised to 0.5, and growth is 0.024;
        // at 100, the rate is 1.0 and growth is 0.12. Kind 2 is what spellsOn labels death_curse.
        dot(target, caster, (target.method_6063() * 0.01).coerceAtLeast(0.5), seconds, kind = 2,
            growth = target.method_6063() * 0.0012)
    }

    fun spellsOn(entity: class_1309): List<class_2561> {
        // Keeps first-seen order and drops duplicate names, such as a name WitchRites also
        // reports.
        val names = LinkedHashSet<String>()
        // Expired flags may still be stored, so only those whose until is later than the entity's
        // at() are listed.
        flags[entity.method_5667()]?.forEach { (f, fl) -> if (fl.until > at(entity)) names += FLAG_NAMES[f] }
        if (dots.any { it.entity === entity && it.kind == 2 }) names += "death_curse"
        if (dots.any { it.entity === entity && it.kind != 2 }) names += "pain"
        if (contains.containsKey(entity.method_5667())) names += "contained"
        if (cloaked(entity)) names += "cloaked"
        if (glamoured(entity)) names += "glamoured"
        if (isSilenced(entity)) names += "silenced"
        if (charms.containsKey(entity.method_5667())) names += "compelled"
        if (adorers.containsKey(entity.method_5667())) names += "love_charm"
        if (forgets.containsKey(entity.method_5667())) names += "forgetting"
        if (illusions.containsKey(entity.method_5667())) names += "illusion"
        if (madness.containsKey(entity.method_5667())) names += "madness"
        if (sleepers.containsKey(entity.method_5667())) names += "asleep"
        if (chambres.containsKey(entity.method_5667())) names += "chambre"
        if (mimics.containsKey(entity.method_5667())) names += "mimic"
        if (groups.any { entity in it.members }) names += "linked"
        if (binds.any { entity in it.members }) names += "life_bound"
        if (connections.any { it.witch === entity || it.immortal === entity }) names += "connected"
        if (conjuredBy(entity) != null) names += "conjured"
        if (fireRings.any { it.entity === entity }) names += "fire_ring"
        names += WitchRites.spellsOn(entity)
        // Each name becomes a key under the magic.tvd-vampires. prefix.
        return names.map { class_2561.method_43471("magic.tvd-vampires.$it") }
    }

    /** True while [entity] carries the dispel flag. */
    @JvmStatic
    fun ringDispelled(entity: class_1309): Boolean = flagged(entity, RING_DISPELLED)

    /** True while [entity] carries the oak-proof flag. */
    @JvmStatic
    fun oakProof(entity: class_1309): Boolean = flagged(entity, OAK_PROOF)

    /**
     * Forces the wolf state: false under flag 13 or 14, true under flag 15, the opposite of
     * [fullMoon] under flag 12. Null leaves it alone.
     */
    @JvmStatic
    fun wolfOverride(entity: class_1309, fullMoon: Boolean): Boolean? = when {
        /**
         * The order gives precedence. Flags 13 or 14 beat 15, and 15 beats 12, so an entity
         * holding both 12 and 15 is forced true whatever the moon.
         */
        flagged(entity, WOLF_BOUND) || flagged(entity, TURNED_BACK) -> false
        flagged(entity, RELEASED) -> true
        flagged(entity, CRESCENT) -> !fullMoon
        else -> null
    }

    @JvmStatic
    fun paced(entity: class_1309): Boolean = flagged(entity, PACED)

    /**
     * Returns true to cancel the hit. The checks that read no tracked state run before the
     * empty-maps exit, so they still apply when nothing is tracked.
     */
    @JvmStatic
    fun blockDamage(entity: class_1309, source: class_1282): Boolean {
        // A source tagged class_8103.field_42242 is never cancelled, whatever the later checks
        // would say.
        if (entity.method_37908().field_9236 || source.method_48789(class_8103.field_42242)) return false
        if (entity is class_1657 && OtherSide.crossingNow(entity)) return true

        if (WitchRites.dodges(entity, source.method_5529())) return true

        // Nothing is tracked, so nothing below can block.
        if (flags.isEmpty() && sleepers.isEmpty() && chambres.isEmpty()
            && projections.isEmpty() && relinquished.isEmpty()) return false

        // While the entity projects or sits in a chambre, every hit that reaches this point is
        // cancelled.
        if (entity.method_5667() in projections || entity.method_5667() in chambres) return true

        val deep = sleepers[entity.method_5667()]?.let { it.deep && it.until > at(entity) } == true
        if (deep) return true

        val attacker = source.method_5529()
        // An attacker that holds flag 7 or is projecting cannot harm anyone.
        if (attacker is class_1309 && (flagged(attacker, HALTED) || attacker.method_5667() in projections)) return true

        if (untouchable(entity) && (source.method_49708(class_8111.field_42349) || source.method_49708(class_8111.field_42329))) return true

        // Flag 1 sends projectiles back, now owned by the target.
        if (source.method_48789(class_8103.field_42247) && flagged(entity, DEFLECT)) {
            (source.method_5526() as? class_1676)?.let {
                // The velocity is reversed and scaled by 0.6, so a projectile moving at 2.0 flies
                // back at 1.2.
                it.method_18799(it.method_18798().method_1021(-0.6))
                it.method_7432(entity)
                it.field_6037 = true
            }
            // The hit is cancelled even when the direct source is not a class_1676 and nothing
            // gets turned back.
            return true
        }

        // Flag 0 absorbs projectile damage and the other listed kinds.
        if (flagged(entity, SHIELD) && (source.method_48789(class_8103.field_42247)
                || source.method_48789(class_8103.field_42249) || source.method_48789(class_8103.field_42246)
                || source.method_48789(class_8103.field_42253))) {
            (entity.method_37908() as class_3218).method_14199(class_2398.field_11208, entity.method_23317(), entity.method_23323(0.6), entity.method_23321(), 6, 0.4, 0.4, 0.4, 0.1)
            return true
        }

        return false
    }

    /** Scales and redirects incoming damage according to flags and effects. */
    @JvmStatic
    fun modifyDamage(entity: class_1309, source: class_1282, amount: Float): Float {
        // Skipping while sharing keeps damage dealt from inside share out of this method.
        if (entity.method_37908().field_9236 || amount <= 0f || sharing) return amount
        val attacker = source.method_5529() as? class_1309
        // A hit counts as melee only when the direct source is the attacker itself. A projectile's
        // direct source is the projectile, so arrow hits are not melee.
        val melee = attacker != null && source.method_5526() === attacker

        var out = if (melee && attacker != null) {
            WitchRites.weapon(attacker, entity, amount)
        } else amount
        out *= HollowDead.harmFactor(source.method_5529())

        if (source.method_49708(class_8111.field_42345)) out = WitchHollow.quakeFall(entity, out)

        // Spells wound a HOLLOW_BORN bearer less.
        if (spellHarm(source) && entity is class_1657 && Witchcraft.data(entity).witch
            && Witchcraft.trait(entity).has(WitchTrait.HOLLOW_BORN)) {
            // With the config set to 40, the amount is multiplied by 0.6.
            out *= (1.0 - TvdConfig.HOLLOW_SPELL_RESIST.value.toDouble() / 100.0).toFloat()
        }

        if (melee && attacker != null) {
            if (attacker.method_6047().method_7909() is SilverDaggerItem && isWolf(entity)) {
                out *= 1f + TvdConfig.SILVER_DAGGER_WEREWOLF.value.toFloat() / 100f
            }
            if (attacker.method_6047().method_7909() is PhoenixSwordItem && WitchDark.scarred(entity)) out *= 1.5f
            out *= WolfTitles.damageFactor(attacker, entity)
        }

        // Vampire strikes on a witch are resisted in proportion to her level.
        if (attacker != null && isVampire(attacker) && Witchcraft.isWitch(entity)) {
            val level = (entity as? class_1657)?.let { Witchcraft.data(it).level }
                ?: (entity as? WitchNpc)?.witchLevel ?: 1
            // The resistance is the config percent times the level, capped at 0.9. With 15 and
            // level 4 it is 0.6, so the hit keeps 40 percent. At level 7 it would be 1.05, capped
            // to 0.9, so the hit keeps 10 percent. A witch that is neither a player nor a WitchNpc
            // counts as level 1.
            out *= (1.0 - (TvdConfig.WITCH_VAMPIRE_RESIST.value.toDouble() / 100.0 * level).coerceIn(0.0, 0.9)).toFloat()
            if (melee && TvdConfig.WITCH_REPELS_VAMPIRES.value
                && (source.method_49708(class_8111.field_42320) || source.method_49708(class_8111.field_42360))) repel(entity, attacker)
        }

        // Every later step needs a flag or a connection, so with both empty the amount is final
        // here.
        if (flags.isEmpty() && connections.isEmpty()) return out

        // Flag 18 triples wooden hits; a stake also stuns.
        if (flagged(entity, STAKE_CURSE) && wooden(source, attacker)) {
            out *= 3f
            attacker?.method_6047()?.takeIf { StakeItem.isStake(it) }?.let {
                entity.method_6092(class_1293(ModEffects.STUNNED, 40, 0, false, false, false))
            }
        }

        if (attacker != null && melee) {
            if (flagged(entity, BURNING)) attacker.method_5639(4)

            // Flag 16 on the attacker hurts it by the flag's value and stuns it.
            flagOf(attacker, SHOCK)?.let { gale ->
                val back = gale.value.toFloat().coerceAtLeast(1f)
                // The returned hit is at least 1; a value of 0.3 still deals 1. It runs in share
                // so that this method does not process it again.
                share { attacker.method_5643(attacker.method_48923().method_48809(), back) }
                attacker.method_6092(class_1293(ModEffects.STUNNED, 20, 0, false, false, false))
                (attacker.method_37908() as class_3218).method_14199(class_2398.field_29644, attacker.method_23317(), attacker.method_23323(0.6), attacker.method_23321(), 12, 0.3, 0.4, 0.3, 0.2)
            }

            // Flag 3 on the attacker is spent to blind the target.
            if (unflag(attacker, POISON_KISS)) {
                entity.method_6092(class_1293(class_1294.field_5899, 200, 1, false, false, false))
                (entity.method_37908() as class_3218).method_14199(class_2398.field_11246, entity.method_23317(), entity.method_23323(0.6), entity.method_23321(), 8, 0.2, 0.2, 0.2, 0.05)
            }
        }

        // A linked immortal takes half of what the witch takes.
        connections.firstOrNull { it.witch === entity && it.immortal.method_5805() && it.immortal.method_37908() === entity.method_37908() && it.until > at(entity) }
            ?.let { link ->
                val pass = out / 2f
                // Only the first link that matches is used: its immortal must be alive, in the
                // same world, and not yet expired. A hit of 10 puts 5 on the immortal.
                share {
                    link.immortal.field_6008 = 0
                    link.immortal.method_5643(if (attacker != null) link.immortal.method_48923().method_48815(attacker, attacker)
                    else link.immortal.method_48923().method_48831(), pass)
                }
                // The witch keeps the other half, so in that example she also takes 5.
                out -= pass
            }

        return out
    }

    /**
     * The push runs horizontally from the witch toward the vampire, normalized and scaled by the
     * config strength, with a fixed upward 0.35. A vampire 3 east and 4 south with strength 2 gets
     * (1.2, 0.35, 1.6). When the two are within 0.01 horizontally, the witch's method_5720 is
     * flattened and used as the direction instead.
     */
    private fun repel(witch: class_1309, vampire: class_1309) {
        val push = vampire.method_19538().method_1020(witch.method_19538()).let { class_243(it.field_1352, 0.0, it.field_1350) }
            .let { if (it.method_1027() < 1e-4) witch.method_5720().method_18805(1.0, 0.0, 1.0) else it.method_1029() }
            .method_1021(TvdConfig.WITCH_REPEL_STRENGTH.value.toDouble())
        vampire.method_18799(class_243(push.field_1352, 0.35, push.field_1350))
        vampire.field_6037 = true
        SpellFx.hazeOn(witch, 9, 0xB070FF, 1.6f, 12)
        witch.method_37908().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14550, class_3419.field_15248, 0.5f, 1.6f)
    }

    /** Runs damage dealt from here without modifyDamage acting on it again. */
    private inline fun share(run: () -> Unit) {
        sharing = true
        // The finally block clears sharing even if the hit throws, so later calls are not left
        // bypassed.
        try { run() } finally { sharing = false }
    }

    /**
     * A class_1665 direct source always counts as wooden, even with no attacker. Otherwise it
     * counts only for a melee hit with a stake, or with a class_1831 whose method_8022 is
     * class_1834.field_8922.
     */
    private fun wooden(source: class_1282, attacker: class_1309?): Boolean {
        if (source.method_5526() is class_1665) return true
        val held = attacker?.method_6047() ?: return false
        if (source.method_5526() !== attacker) return false
        return StakeItem.isStake(held) || (held.method_7909() as? class_1831)?.method_8022() == class_1834.field_8922
    }

    /** Things that happen soon: (at, level, run). */
    private class Later(val at: Long, val level: class_3218, val run: () -> Unit)

    /**
     * Hooks the tick, the death and damage events and the door check that the handlers here are
     * written for; call once.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
        // false cancels the death.
        ServerLivingEntityEvents.ALLOW_DEATH.register { entity, source, _ -> allowDeath(entity, source) }
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, source -> died(entity, source) }
        // Linked entities share each hit; the hit itself always goes ahead.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, amount ->
            shareDamage(entity, source, amount)
            true
        }
        // A sealed door refuses everyone but the one who sealed it.
        UseBlockCallback.EVENT.register { player, level, _, hit ->
            if (!level.field_9236 && doorSealed(player, level, hit.method_17777())) class_1269.field_5814
            else class_1269.field_5811
        }
    }

    private fun tick(server: MinecraftServer) {
        now = server.method_30002().method_8510()
        val tick = server.method_3780()
        // True on ticks 0, 20, 40 and so on, which gates the once-a-second work.
        val second = tick % 20 == 0
        // Due callbacks run first, so anything they start is seen by the updates that follow in
        // the same tick.
        tickLaters()
        tickLifts()
        if (second) tickDots()
        tickBoundaries(tick)
        tickContains(tick)
        if (second) tickSuns()
        tickLinks()
        tickMimics()
        if (tick % 10 == 0) {
            tickBonds()
            tickCloaks()
            tickFlags(tick)
        }
        tickZones(tick)
        tickProjections()
        tickDecoys()
        if (tick % 2 == 0) tickFireRings(tick)
        if (tick % 2 == 0) tickFlocks(tick)
        if (tick % 3 == 0) tickBleeds()
        if (tick % 2 == 0) tickLumens()
        if (second) tickMadness()
        if (tick % 10 == 0) tickChambres(tick)
        tickGlamours(tick)
        if (tick % 40 == 0) tickTrails(server)
        if (second) {
            silenced.entries.removeIf { (_, until) -> until <= now }
            sleepers.values.removeIf { s -> (s.until <= now).also { if (it) rise(s.entity) } }
            cloaked.values.removeIf { it.until <= now }
            doorSeals.values.removeIf { it.until <= now }
            messages.values.removeIf { it.second <= now }
            aliases.values.removeIf { it.second <= now }
            writers.values.removeIf { it <= now }
            relinquished.values.removeIf { it.second <= now }
            fakes.keys.removeIf { id -> flags[id]?.get(DIVERTED)?.let { it.until > now } != true }
        }
        // Once a minute: deaths older than 18000 ticks and broken blocks older
        // than 12000 ticks are forgotten, along with stale siphon records.
        if (tick % 1200 == 0) {
            // The loop stops at the first entry that is young enough, so an older entry queued
            // behind it survives until it reaches the front.
            while (deaths.isNotEmpty() && deaths.first().time < now - 24000L * 3 / 4)
                deaths.removeFirst()
            while (broken.isNotEmpty() && broken.first().time < now - 24000L / 2)
                broken.removeFirst()
            for (list in siphonedFrom.values) list.removeIf { it.second < now - 6000L }
            siphonedFrom.values.removeIf { it.isEmpty() }
            noReturn.clear()
        }
    }

    private fun tickLaters() {
        if (laters.isEmpty()) return
        // Each callback is compared with the time of its own level, not with now.
        val due = laters.filter { it.at <= it.level.method_8510() }
        // Due entries are removed before any is run, so a callback that calls later is added to
        // the list and kept; it runs on a later pass even if its delay is zero.
        laters.removeAll(due.toSet())
        for (l in due) l.run()
    }

    fun later(level: class_3218, ticks: Int, run: () -> Unit) {
        // Example: if the level time is 1000 and ticks is 40, at is 1040 and the callback runs on
        // the first tick whose level time is 1040 or more.
        laters.add(Later(level.method_8510() + ticks, level, run))
    }

    private fun tickBoundaries(tick: Int) {
        boundaries.removeIf { boundaryExpired(it) }
        // Draw the rings for players nearby.
        if (tick % 100 == 0) for (b in boundaries) {
            // Every 100 ticks, players within 96 blocks of the centre are passed to showWall.
            val seen = PlayerLookup.around(b.level, b.centre, 96.0)
            showWall(b, seen)
        }
        // Walls push and stop things only on even ticks.
        if (tick % 2 != 0) return
        for (b in boundaries) {
            val level = b.level
            val time = level.method_8510()
            // Example: with radius 5 and centre (0, 64, 0) the box spans x and z from -8 to 8 and
            // y from 58 to 72.
            val box = class_238(
                b.centre.field_1352 - b.radius - 3, b.centre.field_1351 - 6, b.centre.field_1350 - b.radius - 3,
                b.centre.field_1352 + b.radius + 3, b.centre.field_1351 + 8, b.centre.field_1350 + b.radius + 3,
            )
            for (e in level.method_8390(class_1309::class.java, box) { heldBy(b, it) }) {
                // The distance is horizontal only, so inside the box the wall acts as an upright
                // cylinder.
                val out = class_243(e.method_23317() - b.centre.field_1352, 0.0, e.method_23321() - b.centre.field_1350)
                val d = out.method_1033()
                // When the entity is almost on the centre, +x is used as the direction, which
                // avoids dividing by a near-zero length.
                val dir = if (d < 0.05) class_243(1.0, 0.0, 0.0) else out.method_1021(1.0 / d)
                val touched = when (b.keep) {
                    // Example with radius 5: an entity at 4.5 is only pushed outward, while one at
                    // 3 is first moved to 5.6 along its direction, keeping its height.
                    Keep.OUT -> if (d <= b.radius + 0.4) {
                        if (d < b.radius - 1.0) e.method_5859(
                            b.centre.field_1352 + dir.field_1352 * (b.radius + 0.6), e.method_23318(),
                            b.centre.field_1350 + dir.field_1350 * (b.radius + 0.6),
                        )
                        e.method_18799(class_243(dir.field_1352 * 0.5, 0.1, dir.field_1350 * 0.5))
                        true
                    } else false
                    Keep.IN -> {
                        // An entity becomes held only after it comes within radius - 0.6, so one
                        // that never got inside is left alone.
                        if (d < b.radius - 0.6) b.inside.add(e.method_5667())
                        if (e.method_5667() in b.inside && d >= b.radius - 0.4) {
                            // Example with radius 5: an entity at 5 is pushed inward, and one at 7
                            // is moved back to 4.
                            if (d > b.radius + 1.5) e.method_5859(
                                b.centre.field_1352 + dir.field_1352 * (b.radius - 1.0), e.method_23318(),
                                b.centre.field_1350 + dir.field_1350 * (b.radius - 1.0),
                            )
                            e.method_18799(class_243(-dir.field_1352 * 0.5, 0.1, -dir.field_1350 * 0.5))
                            true
                        } else false
                    }
                }
                if (touched) {
                    e.field_6037 = true
                    if (e is class_1308 && e.method_5942().method_23966()) e.method_5942().method_6340()
                    // Ripples are limited to one per entity every 10 level ticks. A first touch
                    // reads 0 and always ripples.
                    if ((b.rippled[e.method_5667()] ?: 0L) + 10 <= time) {
                        b.rippled[e.method_5667()] = time
                        // The ripple is placed on the wall at the entity's bearing from the
                        // centre, one block above its feet.
                        ripple(level, b.colour, class_243(
                            b.centre.field_1352 + dir.field_1352 * b.radius, e.method_23318() + 1.0,
                            b.centre.field_1350 + dir.field_1350 * b.radius), b.centre, b.radius)
                    }
                }
            }
            // Projectiles shot by anyone the wall holds, or by no living owner, stop at the wall.
            if (b.projectiles) for (p in level.method_8390(class_1676::class.java, box) { projectileAlive(it) }) {
                val who = p.method_24921() as? class_1309
                if (who != null && (who.method_5667() == b.owner || !held(who, b))) continue
                // Only projectiles close to the wall are stopped.
                val d = class_243(p.method_23317() - b.centre.field_1352, 0.0, p.method_23321() - b.centre.field_1350).method_1033()
                // Example with radius 5: only projectiles between 3.5 and 5.6 from the centre are
                // stopped.
                if (d > b.radius + 0.6 || d < b.radius - 1.5) continue
                ripple(level, b.colour, p.method_19538(), b.centre, b.radius)
                p.method_31472()
            }
        }
    }

    /** Whether the wall acts on this entity: not its owner, alive, no spectator or creative player, and one it holds. */
    private fun held(e: class_1309, b: Boundary): Boolean {
        if (e.method_5667() != b.owner && e.method_5805() && !e.method_7325()) {
            // A player for whom method_7337 is true is never held, even if the wall would hold
            // them.
            if (e is class_1657 && e.method_7337()) return false
            return b.holds(e)
        }
        return false
    }

    private fun tickContains(tick: Int) {
        // An entry whose containEnded returns true is removed; the tick count is passed on as it is.
        contains.values.removeIf { c -> containEnded(tick, c) }
    }

    private fun tickSuns() {
        suns.removeIf { sunEnded(it) }
        for (sun in suns) {
            val level = sun.level
            val r = sun.radius
            // The box is only a coarse search; burnsInSun keeps the living vampires within r of the
            // centre, which cuts out the box's corners.
            val box = class_238.method_30048(sun.centre, r * 2, 16.0, r * 2)
            for (e in level.method_8390(class_1309::class.java, box) { burnsInSun(sun, r, it) }) {
                // Ring wearers and players in creative or spectator mode are spared.
                val ringed = when (e) {
                    is VampireNpc -> e.wearsRing() && !ringDispelled(e)
                    is class_1657 -> e.method_7337() || e.method_7325() || DaylightRingItem.isWorn(e)
                    else -> false
                }
                if (ringed) continue
                // A ward is checked only after ring wearers have been spared.
                if (sunWarded(e)) continue
                e.method_5639(3)
                e.field_6008 = 0
                // This runs once a second. Example: a method_6063 of 20 gives 1.2, so the floor of
                // 3 applies; a value of 100 gives 6.
                e.method_5643(
                    VampireCombat.source(e, Sunlight.SUNLIGHT, sun.caster),
                    Math.max(3.0f, e.method_6063() * 0.06f),
                )
                level.method_14199(
                    class_2398.field_11237, e.method_23317(), e.method_23323(0.6), e.method_23321(),
                    6, 0.25, 0.4, 0.25, 0.02,
                )
            }
        }
    }

    private fun tickLinks() {
        for (list in listOf(groups, binds)) {
            for (g in list) {
                // Dead members are removed first, so a group left with one member because the
                // others died is dropped in the same pass.
                g.members.removeIf { memberGone(it) }
            }
            list.removeIf { groupEnded(it) }
        }
        // Chains and connections both expire when now reaches their until time.
        chains.removeIf { chainEnded(it) }
        connections.removeIf { connectionEnded(it) }
    }

    private fun tickMimics() {
        // Checked every tick against the time stored at the start of tick.
        mimics.values.removeIf { mimicEnded(it) }
    }

    /** Flag kinds. A flag's value is the damage for the necrotic one. */
    const val PARALYSING = 6
    /**
     * The kinds are keys in each entity's inner flag map, so an entity holds at most one flag per
     * kind, and a new flag of the same kind replaces the old one.
     */
    const val NECROTIC   = 17
    const val SILENCE    = 10
    const val FRENZY     = 25

    // ══════ BONDS ══════════════════════════════════════════════════════

    /**
     * Runs each bond's own check, which steers its mob and reports when the bond has ended
     * (its entity gone or its deadline passed); ended bonds are dropped.
     */
    private fun tickBonds() {
        charms.entries.removeIf  { guardBondEnded(it) }
        adorers.entries.removeIf { followBondEnded(it) }
        forgets.entries.removeIf { truceBondEnded(it) }
        illusions.entries.removeIf { turnBondEnded(it) }
        // `summons` and `servants` are pruned by the same rule in one loop.
        for (map in listOf(summons, servants)) map.entries.removeIf { bondEnded(it) }
    }

    /** Dust where the entity stood, then it is gone. */
    private fun crumble(entity: class_1309) {
        (entity.method_37908() as? class_3218)?.method_14199(
            class_2398.field_11203, entity.method_23317(), entity.method_23323(0.5),
            entity.method_23321(), 30, 0.6, 1.0, 0.6, 0.02)
        // Runs even when the world is not a `class_3218` and no dust is spawned, so the entity is
        // always removed.
        entity.method_31472()
    }

    // ══════ CLOAKS ═════════════════════════════════════════════════════

    private fun tickCloaks() {
        /**
         * Removing through `values` also drops the key; an entry goes once its `until` is at or
         * below `at(entity)`.
         */
        cloaked.values.removeIf { cloakEnded(it) }
    }

    // ══════ FLAGS ══════════════════════════════════════════════════════

    /**
     * Expires flags, drops empty inner maps, and applies each live flag's effect for this tick.
     */
    private fun tickFlags(tick: Int) {
        /**
         * The walk runs over a copy of the entries, so an empty inner map, or one a death removes,
         * can be dropped during it without a concurrent-modification error.
         */
        val iterator = flags.entries.toList().iterator()
        while (iterator.hasNext()) {
            val (id, map) = iterator.next()
            map.values.removeIf { flagEnded(it) }
            if (map.isEmpty()) {
                if (flags[id] === map) flags.remove(id)
                continue
            }
            // The inner map is walked through a copy, since a hit dealt here may change it.
            for ((kind, f) in map.toList()) {
                val e = f.entity
                if (!e.method_5805()) continue
                when (kind) {
                    PARALYSING -> {
                        // Calls `method_6340` on the `method_5942` result of every `class_1308`
                        // each tick while the flag lasts; other entity types are left alone.
                        if (e is class_1308) e.method_5942().method_6340()
                    }
                    // Strips each entry of `AILMENTS` on every tick, so none of them lasts while
                    // SILENCE is set.
                    SILENCE -> for (bad in AILMENTS) e.method_6016(bad)
                    NECROTIC -> {
                        // Hits once every 80 ticks, for example at tick 0, 80 and 160.
                        if (tick % 80 == 0) {
                            e.field_6008 = 0
                            val by = f.by
                            val src = if (by != null) e.method_48923().method_48815(by, by)
                                      else e.method_48923().method_48831()
                            // The source names the flag's `by` entity when there is one; damage is
                            // at least 1, so a value of 0.4 still deals 1.0.
                            e.method_5643(src, f.value.toFloat().coerceAtLeast(1f))
                            // Blood burst at 0.4 of the entity's height, marking each necrotic
                            // hit.
                            BloodParticles.burst(e, 0, e.method_23317(), e.method_23323(0.4), e.method_23321(),
                                4, 0.2, 0.0, 1.2f)
                        }
                    }
                    FRENZY -> {
                        // Removes `ModEffects.FRENZY` every tick while the flag holds.
                        e.method_6016(ModEffects.FRENZY)
                        // A `class_1308` drops its `method_5968` target unless that target is the
                        // very object `method_6065` returns.
                        if (e is class_1308 && e.method_5968() != null
                            && e.method_5968() !== e.method_6065()) e.method_5980(null)
                    }
                }
            }
        }
    }

    // ══════ ZONES ══════════════════════════════════════════════════════

    /**
     * Zones stay until `zoneEnded` reports them over: their time is up, or an inferno's owner is gone.
     */
    private fun tickZones(tick: Int) {
        zones.removeIf { zoneEnded(it) }
        for (z in zones) {
            val level = z.level
            when (z.kind) {
                // Every 20 ticks, reports each new entity within `r` of the centre to the owner
                // once, with the owner's rounded distance to the centre.
                Z_ALARM -> {
                    if (tick % 20 == 0) {
                        // Inside the `for`, `continue` skips this zone when its owner is not a
                        // `class_3222`.
                        val owner = z.owner as? class_3222 ?: continue
                        for (e in around(level, z.centre, z.r) { zoneHurts(owner, it) }) {
                            // `known.add` returns false for a UUID already seen, so each entity
                            // triggers only one message and one sound per zone.
                            if (z.known.add(e.method_5667())) {
                                owner.method_43496(class_2561.method_43469("message.tvd-vampires.spell_alarm",
                                    e.method_5476(),
                                    Math.round(owner.method_19538().method_1022(z.centre)).toInt())
                                    .method_27692(class_124.field_1065))
                                owner.method_17356(class_3417.field_17265, class_3419.field_15248, 0.8f, 1.4f)
                            }
                        }
                    }
                }
                // Dust shows every 20 ticks; the knock-out scan runs every 4 ticks.
                Z_ASH -> {
                    if (tick % 20 == 0) {
                        level.method_14199(class_2398.field_23956, z.centre.field_1352,
                            z.centre.field_1351 + 0.1, z.centre.field_1350, 10, z.r * 0.5, 0.02,
                            z.r * 0.5, 0.0)
                    }
                    if (tick % 4 == 0) {
                        // Searching `r + 1` gathers entities near the edge; the test below keeps
                        // only those truly inside.
                        for (e in around(level, z.centre, z.r + 1.0) { zoneCatches(z, it) }) {
                            // only those standing on the ground inside the circle, once each
                            if (e.method_24828() && !(Math.abs(e.method_23318() - z.centre.field_1351) > 1.5)
                                && !(class_243(e.method_23317() - z.centre.field_1352, 0.0,
                                    e.method_23321() - z.centre.field_1350).method_1033() > z.r)
                                && z.known.add(e.method_5667())) {
                                // The hit counts only when `method_24828` holds, the height is
                                // within 1.5 of the centre and the flat distance is at most `r`,
                                // for example dx 2, dz 2, r 3 gives 2.83; `known` limits each
                                // entity to one knock-out.
                                SpellsOffensive.knockOut(z.owner, e, z.value)
                                level.method_14199(class_2398.field_23956, e.method_23317(),
                                    e.method_23318() + 0.3, e.method_23321(), 20, 0.3, 0.2, 0.3, 0.02)
                            }
                        }
                    }
                }
                // Particles every 2 ticks; fire, damage and rim pushback every 10 ticks.
                Z_INFERNO -> {
                    if (tick % 2 == 0) {
                        repeat(10) {
                            val a = level.field_9229.method_43058() * Math.PI * 2
                            // The square root of a uniform draw spreads points evenly over the
                            // disc area instead of bunching them at the centre.
                            val d = Math.sqrt(level.field_9229.method_43058()) * z.r
                            level.method_14199(class_2398.field_11240,
                                z.centre.field_1352 + Math.cos(a) * d, z.centre.field_1351 + 0.1,
                                z.centre.field_1350 + Math.sin(a) * d, 1, 0.05, 0.3, 0.05, 0.02)
                        }
                        SpellEffects.ring(level, z.centre, z.r, class_2398.field_11240, 12)
                    }
                    if (tick % 10 == 0) {
                        // Reaches `r + 1.5`, so entities just outside the rim are also burned and
                        // pushed.
                        for (e in around(level, z.centre, z.r + 1.5) { zoneAffects(z, it) }) {
                            e.method_5639(4)
                            e.field_6008 = 0
                            e.method_5643(e.method_48923().method_48794(), 2.0f)
                            // Flat offset from the centre; the height difference is ignored.
                            val out = class_243(e.method_23317() - z.centre.field_1352, 0.0,
                                e.method_23321() - z.centre.field_1350)
                            // near the rim: thrown back inwards
                            if (out.method_1033() > z.r - 0.6) {
                                // With `r` 4, anything more than 3.4 from the centre is pushed
                                // toward it at half a block per tick and lifted 0.15.
                                val dir = out.method_1029()
                                e.method_18799(class_243(-dir.field_1352 * 0.5, 0.15, -dir.field_1350 * 0.5))
                                e.field_6037 = true
                            }
                        }
                    }
                }
                // Visuals every 2 ticks; the pull acts every tick on entities within `r` that pass
                // `ofMagic`.
                Z_PIT -> {
                    if (tick % 2 == 0) {
                        SpellEffects.ring(level, z.centre, z.r * 0.3, class_2398.field_11233, 16)
                        level.method_14199(class_2398.field_23190, z.centre.field_1352,
                            z.centre.field_1351 + 0.2, z.centre.field_1350, 6, z.r * 0.2, 0.1,
                            z.r * 0.2, 0.05)
                        level.method_14199(class_2398.field_11237, z.centre.field_1352,
                            z.centre.field_1351 + 0.2, z.centre.field_1350, 3, z.r * 0.15, 0.1,
                            z.r * 0.15, 0.01)
                    }
                    for (e in around(level, z.centre, z.r) { zoneReaches(z, it) }) {
                        if (!ofMagic(e)) continue
                        // Vector from the entity to the centre; its length is the distance used
                        // below.
                        val toward = z.centre.method_1020(e.method_19538())
                        val d = toward.method_1033()
                        // swallowed at the centre - players are only hurt
                        if (d < 1.2 && e !is class_1657) {
                            // Non-players closer than 1.2 get dust and a sound, are removed with
                            // `method_31472`, and are skipped for the rest of the tick.
                            level.method_14199(class_2398.field_11233, e.method_23317(),
                                e.method_23323(0.5), e.method_23321(), 30, 0.3, 0.5, 0.3, 0.1)
                            level.method_43128(null, e.method_23317(), e.method_23318(), e.method_23321(),
                                class_3417.field_14879, class_3419.field_15251, 0.8f, 0.4f)
                            e.method_31472()
                            continue
                        }
                        // Adds 0.12 along the unit direction to the current velocity each tick, so
                        // the pull builds up over time.
                        e.method_18799(e.method_18798().method_1019(toward.method_1029().method_1021(0.12)))
                        e.field_6037 = true
                        // Players within 1.5 take 4 damage every 10 ticks, credited to the zone
                        // owner.
                        if (e is class_1657 && d < 1.5 && tick % 10 == 0) {
                            e.field_6008 = 0
                            e.method_5643(e.method_48923().method_48815(z.owner, z.owner), 4.0f)
                        }
                    }
                }
            }
        }
    }

    /**
     * True for a `class_1569`, a vampire, a wolf, a witch, or anything with a conjurer, so only
     * these feel the pull.
     */
    private fun ofMagic(e: class_1309): Boolean =
        e is class_1569 || isVampire(e) || isWolf(e) || Witchcraft.isWitch(e) || conjuredBy(e) != null

    // ══════ FIRE RINGS ═════════════════════════════════════════════════

    private fun hideFire(r: FireRing) {
        // `count = 0` with the ring's radius and colour is what is sent to clients when a ring
        // expires.
        SpellFx.send(r.level, 14, 16738848, r.centre, radius = r.radius.toFloat(), ticks = 0)
    }

    private fun tickFireRings(tick: Int) {
        // A ring remains until `fireRingEnded` reports it over; it sends `hideFire` itself when
        // the ring ends early.
        fireRings.removeIf { r -> fireRingEnded(tick, r) }
    }

    // ══════ FLOCKS ═════════════════════════════════════════════════════

    private class Flock(val bats: List<class_1420>, val target: class_1309, val caster: class_1309, val until: Long)

    private fun tickFlocks(tick: Int) {
        /**
         * The flock ends at its deadline or once its target fails `method_5805`; every bat is then
         * crumbled into dust.
         */
        flocks.removeIf { f -> flockEnded(tick, f) }
    }

    // ══════ BLEEDS ═════════════════════════════════════════════════════

    /**
     * Bleeds are keyed by the entity object itself, not its UUID.
     */
    private fun tickBleeds() {
        val iterator = bleeds.entries.iterator()
        while (iterator.hasNext()) {
            val (e, until) = iterator.next()
            // A bleed lasts while the entity passes `method_5805`, fails `method_31481` and has
            // time left; otherwise the entry is removed.
            if (e.method_5805() && !e.method_31481() && until > at(e)) {
                // drops at the nose, following the head's turn
                val ahead = facing(e.method_36455(), e.field_6241)
                // Lowering pitch by 90 degrees points up from the face: for pitch 0 and yaw 0,
                // `ahead` is (0, 0, 1) and `up` is (0, 1, 0).
                val up = facing(e.method_36455() - 90.0f, e.field_6241)
                // Scales the offsets by height, so an entity whose `method_17682` is 1.8 uses them
                // as written.
                val head = e.method_17682() / 1.8
                val neck = e.method_33571().method_1023(0.0, 0.2 * head, 0.0)
                // The drip point starts 0.2 below the eye position, then moves 0.14 along `up` and
                // 0.26 along `ahead`.
                val nose = neck.method_1019(up.method_1021(0.14 * head))
                    .method_1019(ahead.method_1021(0.26 * head))
                BloodParticles.burst(e, 0, nose.field_1352, nose.field_1351, nose.field_1350, 2, 0.012, 0.0, 1.3f)
                // `continue` skips the removal below and keeps the bleed alive.
                continue
            }
            iterator.remove()
        }
    }

    /** Unit vector for a pitch and yaw in degrees. */
    private fun facing(pitch: Float, yaw: Float): class_243 {
        val p = Math.toRadians(pitch.toDouble())
        // Yaw is negated so that its sine and cosine give the x and z parts; pitch scales those
        // down and sets a negative y, so a positive pitch gives a vector pointing down.
        val y = Math.toRadians(-yaw.toDouble())
        return class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p))
    }

    // ══════ LUMENS, MADNESS, CHAMBRES, GLAMOURS ════════════════════════

    /**
     * Lumens and madness expire like cloaks: on a failed `method_5805` or once `at(entity)`
     * reaches `until`.
     */
    private fun tickLumens() {
        lumens.values.removeIf { lumenEnded(it) }
    }

    private fun tickMadness() {
        madness.values.removeIf { tickMadness(it) }
    }

    /**
     * Chambres and glamours run their per-entry ticks, which end them once their entity is gone or
     * `at(entity)` reaches `until`.
     */
    private fun tickChambres(tick: Int) {
        chambres.values.removeIf { c -> tickChambres(tick, c) }
    }

    private fun tickGlamours(tick: Int) {
        glamours.values.removeIf { g -> tickGlamours(tick, g) }
    }

    // ══════ HOME SPELLS ════════════════════════════════════════════════

    private fun tickDecoys() {
        // A decoy whose stand, owner or time is gone is unglamoured, puffed away and removed from
        // the world before it is dropped.
        decoys.removeIf { tickDecoys(it) }
    }

    private fun tickProjections() {
        // Ends when the player fails `method_5805` or time runs out, and `endProjection` runs
        // before the entry is dropped.
        projections.values.removeIf { p -> tickProjections(p) }
    }

    /** Puts the player back at the body, wherever the projection went. */
    private fun endProjection(p: Projection) {
        val player = p.player
        // The shell is unglamoured before it is removed.
        p.shell?.let {
            unglamour(it)
            it.method_31472()
        }
        // `class_1294.field_5905` is stripped even from a player who failed `method_5805`.
        player.method_6016(class_1294.field_5905)
        if (player.method_5805()) {
            // Same world: `method_5859` moves the player to `body`. Another world: `method_14251`
            // carries the player to `p.level`, keeping yaw and pitch.
            if (player.method_37908() === p.level) player.method_5859(p.body.field_1352, p.body.field_1351, p.body.field_1350)
            else player.method_14251(p.level, p.body.field_1352, p.body.field_1351, p.body.field_1350,
                player.method_36454(), player.method_36455())
            player.method_38785()
        }
        // Players for whom `method_7337` or `method_7325` holds keep their ability flags; all
        // others have both cleared, then `method_7355` is called.
        if (!player.method_7337() && !player.method_7325()) {
            player.method_31549().field_7478 = false
            player.method_31549().field_7479 = false
            player.method_7355()
        }
    }

    /**
     * Records at most one step per player per call, and only for players where method_7325 is
     * false.
     */
    private fun tickTrails(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            if (player.method_7325()) continue
            val steps = trails.getOrPut(player.method_5667()) { ArrayDeque() }
            trailNames[player.method_5667()] = player.method_5476()
            val last = steps.lastOrNull()
            // A step is skipped when it is in the same world as the last one and method_1025 to it
            // is under 2.25.
            if (last != null && last.world == player.method_37908().method_27983() &&
                last.at.method_1025(player.method_19538()) < 2.25) continue
            steps.addLast(Step(player.method_37908().method_27983(), player.method_19538(), player.method_37908().method_8510()))
            // Keeps the newest 300 steps; the 301st step pushes out the oldest.
            while (steps.size > 300) steps.removeFirst()
        }
    }

    private fun shareDamage(entity: class_1309, source: class_1282, amount: Float) {
        if (sharing || groups.isEmpty() || amount <= 0f) return
        // Members of every group holding the victim are merged, and distinct makes each hit once.
        // Example: groups [A,B] and [A,C,B], A takes 4, so B and C take 4 each.
        val others = groups.filter { entity in it.members }.flatMap { it.members }
            .filter { it !== entity }.distinct()
        if (others.isEmpty()) return
        sharing = true
        try {
            for (other in others) {
                if (other.method_5805()) {
                    other.field_6008 = 0
                    val attacker = source.method_5529() as? class_1309
                    // The new source names the original attacker when it is a class_1309,
                    // otherwise falls back to method_48831.
                    other.method_5643(
                        if (attacker != null) other.method_48923().method_48815(attacker, attacker)
                        else other.method_48923().method_48831(), amount
                    )
                    val level = other.method_37908() as class_3218
                    level.method_14199(class_2398.field_11249, other.method_23317(), other.method_23323(0.6), other.method_23321(), 6, 0.2, 0.3, 0.2, 0.0)
                }
            }
        } finally {
            sharing = false
        }
    }

    /**
     * Returns true to let the death happen and false to cancel it; checks run in order and the
     * first match wins.
     */
    private fun allowDeath(entity: class_1309, source: class_1282): Boolean {
        if (source.method_48789(class_8103.field_42242)) return true
        if (entity.method_5667() in noReturn) return true
        // Flag 22 cancels the death every time and leaves health at 1.
        if (flagged(entity, IMMORTAL)) {
            entity.method_6033(1f)
            return false
        }
        if (WitchRites.saveFromDeath(entity)) return false
        if (WitchDark.keepsAlive(entity, source)) return false
        val witchLife = entity is class_3222 &&
            Witchcraft.data(entity).secondLifeUntil > at(entity)
        // unflag runs before witchLife is read, so flag 21 is used up even when a player's second
        // life alone would have saved them.
        if (!unflag(entity, SECOND_LIFE) && !witchLife) return true
        // Health becomes half of method_6063, e.g. 20 gives 10.
        entity.method_6033(entity.method_6063() / 2f)
        entity.method_6012()
        entity.method_6092(class_1293(class_1294.field_5924, 200, 1, false, false, false))
        entity.method_6092(class_1293(class_1294.field_5907, 100, 2, false, false, false))
        val level = entity.method_37908() as class_3218
        level.method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(), class_3417.field_14931, class_3419.field_15248, 1f, 0.8f)
        val pos = entity.method_19538().method_1031(0.0, 1.0, 0.0)
        SpellEffects.burst(level, pos, 0xFFE0A0, 60, 1.0)
        if (entity is class_3222) {
            // Cleared so the player's second life works only once.
            Witchcraft.data(entity).secondLifeUntil = 0L
            entity.method_7353(class_2561.method_43471("message.tvd-vampires.witch_second_life"), true)
            if (Witchcraft.isWitch(entity)) Witchcraft.sync(entity)
        }
        return false
    }

    private fun died(entity: class_1309, source: class_1282) {
        val level = entity.method_37908() as? class_3218 ?: return
        val killer = source.method_5529() as? class_1309
        if (entity is class_3222) {
            if (killer != null && killer !== entity) killers[entity.method_5667()] = killer.method_5476()
            else killers.remove(entity.method_5667())
            keepFixed(entity)
            flags.remove(entity.method_5667())
        }
        // Partners are gathered before the groups are removed. Removing first means that if their
        // own deaths reach died, these groups do not fire again.
        val bound = binds.filter { diedGroup(entity, it) }.flatMap { it.members }
            .filter { it !== entity && it.method_5805() }.distinct()
        binds.removeAll { diedGroup(entity, it) }
        for (other in bound) {
            other.field_6008 = 0
            other.method_5643(other.method_48923().method_51847(), Float.MAX_VALUE)
        }
        chambres.values.removeAll { diedChambre(entity, it) }
        // remove returns true when the UUID was present, so a noReturn entity gets no death record
        // and loses its entry.
        if (entity !is class_1657 && !noReturn.remove(entity.method_5667()) && !Realms.claims(entity)) {
            val loved = cherished(entity)
            val soul = flagOf(entity, SOULBOUND)
            flags.remove(entity.method_5667())
            // The entity's data is saved only when it will be needed for a cherished record or for
            // rebuilding under flag 23.
            val tag = if (loved || soul != null) {
                class_2487().also { entity.method_5647(it) }
            } else null
            deaths.addLast(Death(
                level.method_27983(), entity.method_19538(), entity.method_5864(), tag, level.method_8510(), loved))
            while (deaths.size > 300) deaths.removeFirst()
            if (soul != null && tag != null) {
                // Owner, position, type and seconds are captured now, since the callback runs 25
                // later, after the entity is gone.
                val owner = soul.by
                val at = entity.method_19538()
                val type = entity.method_5864()
                val seconds = soul.value
                later(level, 25) {
                    val mob = recreate(level, type, tag, at) as? class_1308 ?: return@later
                    if (owner != null && owner.method_5805()) servant(mob, owner, seconds)
                    level.method_14199(
                        class_2398.field_23114, at.field_1352, at.field_1351 + 0.5, at.field_1350, 20, 0.3, 0.6, 0.3, 0.03)
                    level.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                        class_3417.field_15168, class_3419.field_15251, 0.8f, 0.6f)
                }
            }
        }
    }

    /**
     * Takes class_1542 entities within 3.0 around the player whose stack tag holds TvdFixed equal
     * to the player's UUID. It stores copies in keptItems, appending to any already there, and
     * removes those entities.
     */
    private fun keepFixed(player: class_3222) {
        val level = player.method_51469()
        val kept = ArrayList<class_1799>()
        for (item in level.method_8390(
            class_1542::class.java, player.method_5829().method_1014(3.0)) { keepFixed(it) }) {
            val tag = item.method_6983().method_7969() ?: continue
            if (tag.method_25928("TvdFixed") && tag.method_25926("TvdFixed") == player.method_5667()) {
                kept.add(item.method_6983().method_7972())
                item.method_31472()
            }
        }
        if (kept.isNotEmpty()) keptItems.getOrPut(player.method_5667()) { ArrayList() }.addAll(kept)
    }

    /**
     * True only while an unexpired seal exists at that world and position and the player is not
     * its owner; expired seals stay in the map but no longer block.
     */
    private fun doorSealed(player: class_1657, level: class_1937, pos: class_2338): Boolean {
        val seal = doorSeals[level.method_27983() to pos] ?: return false
        return seal.until > level.method_8510() && seal.owner != player.method_5667()
    }

    /** Slams lifted bodies down once their rise stalls, and hurts them when they land. */
    fun tickLifts() {
        /**
         * A lift passes through two phases: rising, then slammed; slammed is set once and never
         * cleared, so each lift slams at most once.
         */
        lifts.removeIf { lift ->
            val e = lift.entity
            // Hard timeout: a lift started at tick 100 is dropped at tick 181 whatever its phase.
            if (!e.method_5805() || e.method_31481() || at(e) - lift.start > 80) {
                true
            } else if (!lift.slammed && e.method_18798().field_1351 < 0.05 && at(e) - lift.start > 4) {
                // The rise has stalled: slam them down now.
                lift.slammed = true
                // A strong downward push; method_24828 on a later tick marks the landing.
                e.method_18799(class_243(0.0, -1.8, 0.0))
                e.field_6037 = true
                false
            } else if (lift.slammed && e.method_24828()) {
                // Zeroed before every damage call in this object, in tickDots as well as here.
                e.field_6008 = 0
                e.method_5643(e.method_48923().method_48815(lift.caster, lift.caster), lift.damage.toFloat())
                e.method_38785()
                val level = e.method_37908() as class_3218
                level.method_14199(class_2398.field_11236, e.method_23317(), e.method_23318() + 0.2, e.method_23321(), 2, 0.3, 0.1, 0.3, 0.0)
                e.method_37908().method_43128(
                    null, e.method_23317(), e.method_23318(), e.method_23321(),
                    class_3417.field_15152, class_3419.field_15248, 0.5f, 1.4f
                )
                // Removed at once, so each slam deals its damage only once.
                true
            } else {
                false
            }
        }
    }

    /** Deals each damage-over-time effect's damage, grows it, and drops it once it runs out. */
    fun tickDots() {
        // Each call is one hit, so the caller decides the damage rate.
        dots.removeIf { dot ->
            val e = dot.entity
            if (!e.method_5805() || e.method_31481() || dot.until <= at(e)) {
                true
            } else {
                e.field_6008 = 0
                // Kind 0 deals damage through painHurt; every other kind goes through method_5643
                // with the caster as source.
                if (dot.kind == 0) {
                    painHurt(dot.caster, e, dot.perSecond.toFloat())
                } else {
                    e.method_5643(e.method_48923().method_48815(dot.caster, dot.caster), dot.perSecond.toFloat())
                }
                // Damage ramps after each hit: perSecond 2 with growth 1 deals 2, 3, 4 on
                // successive calls.
                dot.perSecond += dot.growth
                val level = e.method_37908() as class_3218
                when (dot.kind) {
                    0 -> level.method_14199(class_2398.field_11209, e.method_23317(), e.method_23320() + 0.2, e.method_23321(), 3, 0.2, 0.1, 0.2, 0.05)
                    1 -> {
                        // Only kind 1 calls method_5855(0), besides spawning its particles.
                        e.method_5855(0)
                        level.method_14199(class_2398.field_11241, e.method_23317(), e.method_23320(), e.method_23321(), 6, 0.2, 0.1, 0.2, 0.02)
                    }
                    else -> level.method_14199(class_2398.field_23114, e.method_23317(), e.method_23323(0.5), e.method_23321(), 3, 0.3, 0.4, 0.3, 0.01)
                }
                false
            }
        }
    }

    /** True once the boundary's time is up. */
    private fun boundaryExpired(boundary: Boundary): Boolean =
        boundary.until <= boundary.level.method_8510()

    /**
     * Passes the arguments to held in the opposite order.
     */
    private fun heldBy(boundary: Boundary, entity: class_1309): Boolean = held(entity, boundary)

    private fun projectileAlive(projectile: class_1676): Boolean = projectile.method_5805()

    /**
     * Keeps a contained entity at the containment centre, pulling it back when it strays.
     * A lifted entity is re-contained where it now is. True once the containment ends.
     */
    private fun containEnded(tick: Int, c: Contain): Boolean {
        val e = c.entity
        if (!e.method_5805() || e.method_31481() || c.until <= at(e)) return true
        // While lifted, the containment follows the entity: the centre moves to its current
        // position and the original until is kept, so the pull never fights the lift.
        if (WitchAbilities.lifted(e)) {
            contains[e.method_5667()] = Contain(e, e.method_19538(), c.until)
            return false
        }
        // 1.44 is 1.2 squared, the same squared form burnsInSun uses for its radius; an entity 1.5
        // blocks from the centre is snapped back.
        if (e.method_19538().method_1025(c.centre) > 1.44) {
            e.method_5859(c.centre.field_1352, c.centre.field_1351, c.centre.field_1350)
            // Velocity is zeroed after the snap so the entity does not carry on drifting out
            // again.
            e.method_18799(class_243.field_1353)
            e.field_6037 = true
            // At most one ripple every 10 ticks.
            if (c.rippled + 10 <= at(e)) {
                c.rippled = at(e)
                val level = e.method_37908() as class_3218
                ripple(level, 11571440, e.method_19538().method_1031(0.0, e.method_17682() * 0.5, 0.0), c.centre, 1.0)
            }
        }
        // Depends on the caller's tick value, not the entity's time, so all contained class_1308
        // entities get this call on the same ticks.
        if (tick % 20 == 0 && e is class_1308) {
            e.method_5942().method_6340()
        }
        return false
    }

    /** True once the sun has run out or its caster is dead. */
    private fun sunEnded(sun: Sun): Boolean =
        sun.until <= sun.level.method_8510() || !sun.caster.method_5805()

    /** A living vampire within [radius] of the sun's centre. */
    private fun burnsInSun(sun: Sun, radius: Double, entity: class_1309): Boolean =
        entity.method_5805() && entity.method_5707(sun.centre) <= radius * radius && isVampire(entity)

    private fun memberGone(member: class_1309): Boolean = !member.method_5805() || member.method_31481()

    private fun groupEnded(group: Group): Boolean = group.members.size < 2 || group.until <= now

    private fun chainEnded(chain: Chain): Boolean =
        !chain.a.method_5805() || !chain.b.method_5805() || chain.until <= now

    /** Regenerates a hurt witch every 40 ticks while the connection lasts. True once it ends. */
    private fun connectionEnded(c: Connection): Boolean {
        if (!c.witch.method_5805() || !c.immortal.method_5805() || c.until <= now) return true
        // The effect lasts 60 ticks and is renewed every 40, so it runs unbroken while method_6032
        // stays below method_6063.
        if (now % 40 == 0L && c.witch.method_6032() < c.witch.method_6063()) {
            c.witch.method_6092(class_1293(class_1294.field_5924, 60, 0, false, false, false))
        }
        return false
    }

    /** Moves and turns the entity the way its caster moves and turns. True once the mimic ends. */
    private fun mimicEnded(m: Mimic): Boolean {
        val e = m.entity
        val c = m.caster
        if (!e.method_5805() || !c.method_5805() || e.method_37908() !== c.method_37908() || m.until <= at(e)) return true
        // The caster's displacement since the last call; last is updated even when the move is not
        // copied, so after a teleport copying starts again from the new spot.
        val moved = c.method_19538().method_1020(m.last)
        m.last = c.method_19538()
        // Larger jumps (teleports) are not copied.
        if (moved.method_1027() < 4.0) {
            e.method_18799(
                class_243(
                    moved.field_1352,
                    if (moved.field_1351 > 0.2 && e.method_24828()) 0.42 else e.method_18798().field_1351,
                    moved.field_1350
                )
            )
            e.field_6037 = true
        }
        // Facing is copied every call, even on ticks when the move itself is skipped.
        e.method_36456(c.method_36454())
        e.field_6241 = c.field_6241
        e.method_36457(c.method_36455())
        if (e is class_1308) {
            e.method_5942().method_6340()
        }
        return false
    }

    /** A bound mob fights whoever hurt its owner, else the nearest unclaimed monster. True once the bond ends. */
    private fun guardBondEnded(entry: Map.Entry<*, Pair<class_1309, Bond>>): Boolean {
        val (mob, bond) = entry.value
        if (mob !is class_1308 || !mob.method_5805() || mob.method_31481() ||
            !bond.owner.method_5805() || bond.until <= at(mob)
        ) return true
        // Cleared first, so the mob can never keep its owner as target.
        if (mob.method_5968() === bond.owner) {
            mob.method_5980(null)
        }
        // The owner's own attackers come first if within 576 (24 squared); only when none
        // qualifies is a 16-block box scanned for the nearest uncharmed class_1569.
        val foe = listOf(bond.owner.method_6052(), bond.owner.method_6065())
            .firstOrNull { it != null && it.method_5805() && it !== mob && it.method_5858(mob) < 576.0 }
            ?: mob.method_37908().method_8390(class_1309::class.java, mob.method_5829().method_1014(16.0)) {
                unclaimedMonster(it) && it !== mob
            }.minByOrNull { it.method_5858(mob) }
        // Retargets only on change, leaving a current matching target untouched.
        if (foe != null && mob.method_5968() !== foe) {
            mob.method_5980(foe)
        }
        return false
    }

    /** A bound mob leaves its owner alone and follows them. True once the bond ends. */
    private fun followBondEnded(entry: Map.Entry<*, Pair<class_1309, Bond>>): Boolean {
        val (mob, bond) = entry.value
        if (mob !is class_1308 || !mob.method_5805() || !bond.owner.method_5805() || bond.until <= at(mob)) return true
        if (mob.method_5968() === bond.owner) {
            mob.method_5980(null)
        }
        if (mob.method_6065() === bond.owner) {
            mob.method_6015(null)
        }
        // 16.0 is 4 squared: the mob only walks back, at speed 1.1, when more than 4 blocks away
        // and in the owner's level.
        if (mob.method_5858(bond.owner) > 16.0 && mob.method_37908() === bond.owner.method_37908()) {
            mob.method_5942().method_6335(bond.owner, 1.1)
        }
        // About one call in six spawns a marker particle above the mob's head.
        if (mob.method_6051().method_43048(6) == 0) {
            (mob.method_37908() as class_3218).method_14199(
                class_2398.field_11201, mob.method_23317(),
                mob.method_23318() + mob.method_17682() + 0.3,
                mob.method_23321(), 1, 0.2, 0.1, 0.2, 0.0
            )
        }
        return false
    }

    /** A bound mob will not target its owner. True once the bond ends. */
    private fun truceBondEnded(entry: Map.Entry<*, Pair<class_1309, Bond>>): Boolean {
        val (mob, bond) = entry.value
        // Unlike the other bonds, this one does not check the owner, so the truce holds until
        // expiry even after the owner fails method_5805.
        if (mob !is class_1308 || !mob.method_5805() || bond.until <= at(mob)) return true
        if (mob.method_5968() === bond.owner) {
            mob.method_5980(null)
        }
        if (mob.method_6065() === bond.owner) {
            mob.method_6015(null)
        }
        return false
    }

    /** A bound mob with no other target turns on the nearest non-player besides its owner. True once the bond ends. */
    private fun turnBondEnded(entry: Map.Entry<*, Pair<class_1309, Bond>>): Boolean {
        val (e, bond) = entry.value
        if (!e.method_5805() || bond.until <= at(e)) return true
        // Any entity may hold this bond, but only class_1308 entities are retargeted, and only
        // when they have no target or are targeting the owner.
        if (e is class_1308 && (e.method_5968() == null || e.method_5968() === bond.owner)) {
            e.method_37908().method_8390(class_1309::class.java, e.method_5829().method_1014(12.0)) {
                // Excludes class_1657 entities, so players are never picked; the nearest remaining
                // entity within 12 blocks becomes the target.
                it !== e && it !== bond.owner && it.method_5805() && it !is class_1657
            }.minByOrNull { it.method_5858(e) }?.let {
                e.method_5980(it)
            }
        }
        return false
    }

    /** A living monster that nobody has charmed. */
    private fun unclaimedMonster(entity: class_1309): Boolean =
        entity is class_1569 && entity.method_5805() && charmedBy(entity) == null

    // ----- Bargained golems ---------------------------------------------------
    // A bound golem fights for its owner and follows it; when the bond runs out,
    // or the owner dies, the golem crumbles.
    /** Returns true once the bond has ended; otherwise steers the golem for this tick. */
    private fun bondEnded(entry: Map.Entry<*, Pair<class_1309, Bond>>): Boolean {
        /**
         * The map value pairs the golem with its bond; the key is never read.
         */
        val (golem, bond) = entry.value
        /**
         * A golem that is dead or removed ends the bond at once, without crumble, since there is
         * nothing left to crumble.
         */
        if (!golem.method_5805() || golem.method_31481()) return true
        /**
         * Expiry or a dead owner ends the bond through crumble, so the golem is removed on purpose
         * rather than left behind unbound.
         */
        if (bond.until <= at(golem) || !bond.owner.method_5805()) {
            crumble(golem)
            return true
        }
        /**
         * Golems outside class_1308 keep the bond until it expires but get no targeting or
         * following.
         */
        if (golem !is class_1308) return false
        // never turn on the owner or on anything the owner has charmed
        if (golem.method_5968() === bond.owner) {
            golem.method_5980(null)
        } else if (golem.method_5968() != null && charmedBy(golem.method_5968()!!) == bond.owner.method_5667()) {
            golem.method_5980(null)
        }
        // whoever fought the owner last comes first, else the nearest foe around the golem
        val foe = listOf(bond.owner.method_6052(), bond.owner.method_6065())
            .firstOrNull { it != null && it.method_5805() && it !== golem && charmedBy(it) != bond.owner.method_5667() }
            ?: golem.method_37908()
                .method_8390(class_1309::class.java, golem.method_5829().method_1014(16.0)) { it is class_1569 && it.method_5805() }
                .minByOrNull { it.method_5858(golem) }
        /**
         * The target is set only when it changes, so an ongoing fight is not reassigned every
         * tick.
         */
        if (foe != null && golem.method_5968() !== foe) golem.method_5980(foe)
        // with nothing to fight, walk back to the owner once more than 10 blocks away
        if (golem.method_5968() == null && golem.method_5858(bond.owner) > 100.0 &&
            golem.method_37908() === bond.owner.method_37908()
        ) {
            // The same-level test keeps the golem from pathing toward an owner in another level;
            // 1.2 is the speed passed to navigation.
            golem.method_5942().method_6335(bond.owner, 1.2)
        }
        return false
    }

    /** While the cloak lasts, mobs more than 6 blocks away lose the wearer as their target. */
    private fun cloakEnded(c: Timed): Boolean {
        // The cloak ends as soon as the wearer is dead or its time is up; nothing is undone on
        // ending.
        val e = c.entity
        if (e.method_5805() && c.until > at(e)) {
            // Distances are squared: a mob 7 blocks away gives 49 > 36 and drops its target, while
            // one 5 blocks away gives 25 and keeps it.
            for (mob in e.method_37908().method_8390(class_1308::class.java, e.method_5829().method_1014(32.0)) {
                it.method_5968() === e && it.method_5858(e) > 36.0
            }) {
                mob.method_5980(null)
            }
            return false
        }
        return true
    }

    /**
     * A dead entity ends its flag early, whatever its until.
     */
    private fun flagEnded(it: Flag): Boolean = it.until <= now || !it.entity.method_5805()

    /**
     * && binds tighter than ||, so a zone ends when its time runs out, or when it is of kind 5 and
     * its owner is no longer alive.
     */
    private fun zoneEnded(it: Zone): Boolean =
        it.until <= it.level.method_8510() || it.kind == Z_INFERNO && !it.owner.method_5805()

    /**
     * The owner is never hurt; players count only outside the two excluded player states, and any
     * other entity only when hostileTo says so.
     */
    private fun zoneHurts(owner: class_3222, it: class_1309): Boolean =
        it !== owner && (it is class_1657 && !it.method_7337() && !it.method_7325() || hostileTo(owner, it))

    /**
     * The owner and anything charmed by the owner are excluded, and players only in the two
     * excluded states; every other living entity is affected.
     */
    private fun zoneAffects(z: Zone, it: class_1309): Boolean =
        it !== z.owner && charmedBy(it) != z.owner.method_5667() &&
            (it !is class_1657 || !it.method_7337() && !it.method_7325())

    /**
     * Same rule as zoneAffects: not the owner, not charmed by the owner, and players only outside
     * the two excluded states.
     */
    private fun zoneReaches(z: Zone, it: class_1309): Boolean =
        it !== z.owner && charmedBy(it) != z.owner.method_5667() &&
            (it !is class_1657 || !it.method_7337() && !it.method_7325())

    /**
     * Same rule again, for the zones that catch entities.
     */
    private fun zoneCatches(z: Zone, it: class_1309): Boolean =
        it !== z.owner && charmedBy(it) != z.owner.method_5667() &&
            (it !is class_1657 || !it.method_7337() && !it.method_7325())

    /**
     * A keep-out ring throws others back out and burns them; otherwise the ring holds its
     * entity inside and burns it when it strays to the edge.
     */
    private fun fireRingEnded(tick: Int, r: FireRing): Boolean {
        // The ring ends when its entity dies or is removed or the level time reaches until.
        val e = r.entity
        if (e.method_5805() && !e.method_31481() && r.until > r.level.method_8510()) {
            // Every 100 ticks the ring's effect is re-sent with the ticks still left, so its shown
            // duration counts down with the spell.
            if (tick % 100 == 0) {
                SpellFx.send(
                    r.level, 14, r.colour, r.centre,
                    radius = r.radius.toFloat(),
                    ticks = (r.until - r.level.method_8510()).toInt(),
                    tinted = false
                )
            }
            if (r.keepOut) {
                // The search box reaches 2 blocks past the radius on each side and from 2 below to
                // 4 above the centre; with radius 5 it is 14 blocks across.
                val box = class_238(
                    r.centre.field_1352 - r.radius - 2, r.centre.field_1351 - 2, r.centre.field_1350 - r.radius - 2,
                    r.centre.field_1352 + r.radius + 2, r.centre.field_1351 + 4, r.centre.field_1350 + r.radius + 2
                )
                for (o in r.level.method_8390(class_1309::class.java, box) {
                    it !== e && it.method_5805() && !it.method_7325() && (it !is class_1657 || !it.method_7337())
                }) {
                    if (charmedBy(o) == e.method_5667()) continue
                    val out = class_243(o.method_23317() - r.centre.field_1352, 0.0, o.method_23321() - r.centre.field_1350)
                    val d = out.method_1033()
                    // Only others within radius + 0.5 horizontally are pushed; height is ignored
                    // in the distance.
                    if (d > r.radius + 0.5) continue
                    // Below 0.05 blocks from the centre there is no usable direction, so +x is
                    // used rather than dividing by almost zero.
                    val dir = if (d < 0.05) class_243(1.0, 0.0, 0.0) else out.method_1021(1.0 / d)
                    // With radius 5, anyone nearer than 4.2 is set down at 5.6 from the centre;
                    // those between 4.2 and 5.5 are only shoved outward and burned.
                    if (d < r.radius - 0.8) {
                        o.method_5859(
                            r.centre.field_1352 + dir.field_1352 * (r.radius + 0.6),
                            o.method_23318(),
                            r.centre.field_1350 + dir.field_1350 * (r.radius + 0.6)
                        )
                    }
                    o.method_18799(class_243(dir.field_1352 * 0.6, 0.2, dir.field_1350 * 0.6))
                    o.field_6037 = true
                    r.burn(o, 4)
                    if (o is class_1308) o.method_5942().method_6340()
                }
            }
            val out = class_243(e.method_23317() - r.centre.field_1352, 0.0, e.method_23321() - r.centre.field_1350)
            val d = out.method_1033()
            // Only a holding ring acts on its own entity: with radius 5, past 4.6 it is pushed
            // back inward and burned.
            if (!r.keepOut && d > r.radius - 0.4) {
                val dir = if (d < 0.05) class_243(1.0, 0.0, 0.0) else out.method_1021(1.0 / d)
                // Past radius + 1.5 (6.5 for radius 5) the entity is set back at the centre before
                // the inward push.
                if (d > r.radius + 1.5) {
                    e.method_5859(r.centre.field_1352, e.method_23318(), r.centre.field_1350)
                }
                e.method_18799(class_243(-dir.field_1352 * 0.5, 0.15, -dir.field_1350 * 0.5))
                e.field_6037 = true
                r.burn(e, 3)
                if (e is class_1308) e.method_5942().method_6340()
            }
            // Flames are shown at two heights on different periods, and the sound plays every 20
            // ticks.
            if (tick % 8 == 0) {
                SpellEffects.ring(r.level, r.centre.method_1031(0.0, 1.4, 0.0), r.radius, class_2398.field_11251, 6)
            }
            if (tick % 14 == 0) {
                SpellEffects.ring(r.level, r.centre.method_1031(0.0, 0.4, 0.0), r.radius, class_2398.field_11239, 2)
            }
            if (tick % 20 == 0) {
                r.level.method_43128(
                    null, r.centre.field_1352, r.centre.field_1351, r.centre.field_1350,
                    class_3417.field_14993, class_3419.field_15248, 0.8f, 0.8f
                )
            }
            return false
        }
        // hideFire runs only when the ring ended with time still left, that is, when its entity
        // died or was removed early.
        if (r.until > r.level.method_8510()) hideFire(r)
        return true
    }

    // ----- Bats ---------------------------------------------------------------
    // A cloud of bats circles a target and bites it now and again.
    /** Keeps the bats circling the target; once the flock ends, the bats vanish in smoke. */
    private fun flockEnded(tick: Int, f: Flock): Boolean {
        val t = f.target
        // The flock goes on while the target lives, its time has not run out and at least one bat
        // is alive; otherwise every bat is removed.
        if (t.method_5805() && f.until > at(t)) {
            if (!f.bats.none { it.method_5805() }) {
                f.bats.forEachIndexed { i, bat ->
                    if (bat.method_5805()) {
                        // Bats are spread evenly around the circle: with 4 bats they sit π/2
                        // apart, and the radius swings between 0.5 and 1.1.
                        val a = tick * 0.25 + i * Math.PI * 2 / f.bats.size
                        val r = 0.8 + 0.3 * Math.sin(tick * 0.3 + i)
                        val goal = class_243(
                            t.method_23317() + Math.cos(a) * r,
                            t.method_23320() + 0.2 + 0.4 * Math.sin(tick * 0.2 + i * 1.7),
                            t.method_23321() + Math.sin(a) * r
                        )
                        // The goal is blended with the bat's current position by a factor of 0.5,
                        // so bats close in over several ticks instead of jumping.
                        val step = bat.method_19538().method_35590(goal, 0.5)
                        bat.method_5808(step.field_1352, step.field_1351, step.field_1350, (Math.toDegrees(a) + 90).toFloat(), 0.0f)
                    }
                }
                if (tick % 20 == 0) {
                    // This field is set to zero right before the bite, so the bite does not depend
                    // on any value left there from earlier hits.
                    t.field_6008 = 0
                    t.method_5643(t.method_48923().method_48815(f.caster, f.caster), 1.5f)
                    // About one bite in three, when the random draw is 0, also applies a 30-tick
                    // effect.
                    if (t.method_6051().method_43048(3) == 0) {
                        spellEffect(t, class_1294.field_5919, 30, 0)
                    }
                }
                return false
            }
        }
        // Dead bats are included too, so each bat's position still gets smoke and a removal call.
        for (bat in f.bats) {
            (bat.method_37908() as? class_3218)?.method_14199(
                class_2398.field_11203, bat.method_23317(), bat.method_23318(), bat.method_23321(),
                3, 0.1, 0.1, 0.1, 0.01
            )
            bat.method_31472()
        }
        return true
    }

    /** Moves a light block along with the entity's eyes while the lumen lasts. */
    private fun lumenEnded(l: Lumen): Boolean {
        val e = l.entity
        if (e.method_5805() && !e.method_31481() && l.until > at(e)) {
            val level = e.method_37908()
            val want = class_2338.method_49637(e.method_23317(), e.method_23320(), e.method_23321())
            // If the eye block has not changed, the current light stays in place.
            if (want == l.light) return false
            val state = level.method_8320(want)
            // only air or an existing light block may be replaced
            if (!state.method_26215() && !state.method_27852(class_2246.field_31037)) return false
            // The old light is removed before the new one is placed, so at most one light block
            // exists per lumen.
            putOut(l)
            level.method_8652(
                want,
                class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 14),
                3
            )
            l.light = want
            return false
        }
        // On ending, the last placed light is removed.
        putOut(l)
        return true
    }

    /**
     * Any living entity other than e qualifies, except players in the excluded state.
     */
    private fun tickMadnessTarget(e: class_1309, it: class_1309): Boolean =
        it !== e && it.method_5805() && (it !is class_1657 || !it.method_7337())

    /* ---- madness + chambre ---------------------- */
    /**
     * Players get an effect, a screen tint and a phantom sound, while mobs either turn on a random
     * nearby class_1309 or drop their target and wander.
     */
    @JvmStatic
    private fun tickMadness(m: Madness): Boolean {
        val e = m.entity
        if (!e.method_5805() || m.until <= WitchMagic.at(e)) return true
        // only acts on about one tick in three
        if (e.method_6051().method_43048(3) != 0) return false
        val w = e.method_37908() as class_3218
        if (e is class_3222) {
            spellEffect(e, class_1294.field_5916, 100, 0)
            SpellFx.screen(e, 3, 0x8040A0, 50, 0.7f)
            // Indexing with method_43048(size) keeps the pick inside the list, for example 0 to 4
            // for the five sounds here.
            val snd = MAD_SOUNDS[e.method_6051().method_43048(MAD_SOUNDS.size)]
            // a random sound played only to this player, somewhere near them
            e.field_13987.method_14364(
                class_2767(
                    class_7923.field_41172.method_47983(snd), class_3419.field_15251,
                    e.method_23317() + (e.method_6051().method_43059() * 4),
                    e.method_23318(),
                    e.method_23321() + (e.method_6051().method_43059() * 4),
                    1f, 0.8f + (e.method_6051().method_43057() * 0.4f), e.method_6051().method_43055()
                )
            )
        } else if (e is class_1308) {
            // The search box is the mob's own box grown by 10 on each side, with tickMadnessTarget
            // deciding which entities count.
            val near = w.method_8390(class_1309::class.java, e.method_5829().method_1014(10.0)) { tickMadnessTarget(e, it) }
            // With a non-empty list, method_43056 decides between attacking and wandering; a
            // class_1308 that is not a class_1314 does nothing on the wander branch.
            if (near.isNotEmpty() && e.method_6051().method_43056()) {
                e.method_5980(near[e.method_6051().method_43048(near.size)])
            } else if (e is class_1314) {
                // The target is cleared before the move so the mob walks to a spot scattered by
                // method_43059 times 8 at speed 1.3 instead of chasing.
                e.method_5980(null); e.method_5942().method_6337(
                    e.method_23317() + (e.method_6051().method_43059() * 8),
                    e.method_23318(),
                    e.method_23321() + (e.method_6051().method_43059() * 8), 1.3
                )
            }
        }
        return false
    }

    private fun tickChambres(tick: Int, c: Chambre): Boolean {
        val e = c.entity
        /**
         * The chambre also ends when the caster fails method_5805, and removing a key that is
         * absent leaves the map unchanged.
         */
        if (!e.method_5805() || !c.caster.method_5805() || c.until <= at(e)) {
            contains.remove(e.method_5667()); return true
        }
        if (e is class_3222) {
            // Both effects are applied again on every tick with length 40, so they stay on for as
            // long as the chambre holds.
            spellEffect(e, class_1294.field_5919, 40, 0)
            e.method_6092(class_1293(ModEffects.STUNNED, 40, 0, false, false, false))
            // The tick argument comes from the caller, so the screen tint shows on each tick value
            // that is a multiple of 40.
            if (tick % 40 == 0) SpellFx.screen(e, 2, 0x6040A0, 50, 0.8f)
        }
        if (e is class_1308) {
            // Stopping navigation and clearing the target each tick keeps a held mob still.
            e.method_5942().method_6340(); e.method_5980(null)
        }
        return false
    }

    private fun tickGlamoursTarget(e: class_1309, it: class_1308): Boolean = it.method_5968() === e

    private fun tickGlamours(tick: Int, g: Glamour): Boolean {
        val e = g.entity
        // endGlamour runs before true is returned, so the glamour's cleanup happens on every way
        // it can end.
        if (!e.method_5805() || e.method_31481() || g.until <= at(e)) {
            endGlamour(g); return true
        }
        // The glamour is sent again to watchers(e) every 40th tick.
        if (tick % 40 == 0) sendGlamour(g, watchers(e))
        // nearby mobs of the glamour's type that the wearer has not hurt stop targeting it
        if (tick % 10 == 0 && g.profile == null) {
            // Matching is by registry id string, for example a mob whose id's toString equals
            // g.type, and only when g.profile is null.
            e.method_37908()
                .method_8390(class_1308::class.java, e.method_5829().method_1014(32.0)) { tickGlamoursTarget(e, it) }
                .filter { class_7923.field_41177.method_10221(it.method_5864()).toString() == g.type }
                .filter { it.method_6065() !== e }
                .forEach { it.method_5980(null) }
        }
        return false
    }

    private fun tickProjectionsTarget(player: class_3222, it: class_1308): Boolean = it.method_5968() === player

    private fun tickProjections(p: Projection): Boolean {
        val e = p.player
        if (!e.method_5805() || e.method_31481() || p.until <= at(e)) {
            endProjection(p); return true
        }
        // The flag and method_7355 change only when the flag is off, so the update is not resent
        // on every tick.
        if (!e.method_31549().field_7478) {
            e.method_31549().field_7478 = true; e.method_7355()
        } // the projection may fly
        // One particle every fourth value of field_6012, spread 0.2, 0.4 and 0.2 with speed 0.
        if (e.field_6012 % 4 == 0) (e.method_37908() as class_3218).method_14199(
            class_2398.field_22246, e.method_23317(),
            e.method_23323(0.5), e.method_23321(), 1, 0.2, 0.4, 0.2, 0.0
        )
        if (e.field_6012 % 10 == 0) {
            val w = e.method_37908()
            // Every tenth value of field_6012, mobs within 32 whose target is this player lose
            // that target.
            w.method_8390(class_1308::class.java, e.method_5829().method_1014(32.0)) { tickProjectionsTarget(e, it) }
                .forEach { m -> m.method_5980(null) }
        }
        return false
    }

    private fun tickDecoysTarget(d: Decoy, it: class_1308): Boolean = it.method_5968() === d.owner

    private fun tickDecoys(d: Decoy): Boolean {
        val s = d.stand
        // On ending, particles are spawned at the stand before method_31472, and the safe cast
        // skips them when the world is not a class_3218.
        if (!s.method_5805() || d.until <= at(s) || !d.owner.method_5805()) {
            unglamour(s); (s.method_37908() as? class_3218)?.method_14199(
                class_2398.field_11203, s.method_23317(),
                s.method_23323(0.5), s.method_23321(), 12, 0.3, 0.6, 0.3, 0.01
            ); s.method_31472(); return true
        }
        val v = s.method_18798()
        // hop when walking into something
        val jump = s.field_5976 && s.method_24828()
        // Horizontal speed is heading times 0.22; vertical speed is 0.42 on a hop and otherwise
        // keeps the current y velocity, so gravity still acts.
        s.method_18799(class_243(d.heading.field_1352 * 0.22, if (jump) 0.42 else v.field_1351, d.heading.field_1350 * 0.22))
        // Yaw is atan2(-x, z) in degrees: heading (0, 0, 1) gives 0 and heading (1, 0, 0) gives
        // -90.
        s.method_36456(Math.toDegrees(Math.atan2(-d.heading.field_1352, d.heading.field_1350)).toFloat())
        // Both fields are copied from method_36454 so the stand's body and head face the way it
        // walks.
        s.field_6283 = s.method_36454(); s.field_6241 = s.method_36454()
        // mobs chasing the owner turn on the decoy instead
        if (s.field_6012 % 10 == 0) {
            val w = s.method_37908()
            // The search is centred on the owner's box, not the stand's, so mobs near the owner
            // are redirected even when the decoy is far off.
            w.method_8390(class_1308::class.java, d.owner.method_5829().method_1014(32.0)) { tickDecoysTarget(d, it) }
                .forEach { m -> m.method_5980(s) }
        }
        return false
    }

    private class Boundary(
        val level: class_3218, val owner: UUID, val centre: class_243, val radius: Double,
        val until: Long, val keep: Keep, val holds: Function1<class_1309, Boolean>, val colour: Int, val projectiles: Boolean
    ) {
        /**
         * These sets and the map are mutable state kept per boundary, while the constructor values
         * stay fixed.
         */
        val inside = HashSet<UUID>()
        val rippled = HashMap<UUID, Long>()
        val seen = HashSet<UUID>()
    }

    /**
     * rippled starts at 0 and, with Death.raised, is one of the few mutable fields among these
     * holders.
     */
    private class Contain(val entity: class_1309, val centre: class_243, val until: Long, var rippled: Long = 0)

    class Dark(
        val world: class_5321<class_1937>, val at: class_243, val who: class_2561,
        val whoId: UUID, val time: Long
    )
    private class Death(
        val world: class_5321<class_1937>,
        val at: class_243,
        val type: class_1299<*>,
        val tag: class_2487?,
        val time: Long,
        val loved: Boolean,
        var raised: Boolean = false
    )

    /**
     * Membership uses the list's contains, so it goes by equals rather than identity.
     */
    private fun diedGroup(entity: class_1309, group: Group): Boolean = group.members.contains(entity)

    /**
     * Unlike diedGroup, this compares by identity and only matches the caster, not the held
     * entity.
     */
    private fun diedChambre(entity: class_1309, chambre: Chambre): Boolean = chambre.caster === entity

    /**
     * The result is just item.method_5805().
     */
    @JvmStatic
    private fun keepFixed(item: class_1542): Boolean = item.method_5805()

    /** Something a witch cast: the area it covers, when it lapses, and
        what kind of spell it is. */
    private class Zone(
        val kind: Int, val level: class_3218, val owner: class_1309,
        val centre: class_243, val r: Double, val until: Long, val value: Double = 0.0
    ) {
        /**
         * Mutable set of UUIDs that starts empty; as a HashSet, adding the same UUID twice keeps
         * one entry.
         */
        val known = HashSet<UUID>()
    }

    private class Mimic(val entity: class_1309, val caster: class_1309, val until: Long, var last: class_243)

    private class Lift(val entity: class_1309, val caster: class_1309, val damage: Double, val start: Long, var slammed: Boolean = false)

    /**
     * shell is nullable, so a Projection can exist without that entity.
     */
    private class Projection(val player: class_3222, val until: Long, val body: class_243, val level: class_3218, val shell: class_1531?)

    /** An effect over time on [entity] from [caster]; [kind] is one of the constants below. */
    class Dot(val entity: class_1309, val caster: class_1309, var perSecond: Double, val until: Long, val kind: Int, val growth: Double) {
        companion object {
            /**
             * The kinds are plain Int constants, so Dot.kind accepts any Int, not only these
             * three.
             */
            const val PAIN = 0; const val CHOKE = 1; const val CURSE = 2
        }
    }

    private class Glamour(
        val entity: class_1309, val profile: GameProfile?,
        val type: String, val tag: class_2487, val until: Long
    )

    private class FireRing(
        val level: class_3218, val entity: class_1309, val centre: class_243,
        val radius: Double, val until: Long, val keepOut: Boolean = false, val blue: Boolean = false
    ) {
        /** Ring colour as RGB: blue or orange. */
        val colour: Int get() = if (blue) 0x3A8CFF else 0xFF6A20
        /** Sets [o] alight; blue fire burns twice as long and also marks [o] with HollowFire, unless it is immune. */
        fun burn(o: class_1309, seconds: Int) {
            // Non-blue rings pass seconds through unchanged and skip the immunity check.
            if (!blue) { o.method_5639(seconds); return }
            // Immune targets get nothing from blue fire: no burn and no mark.
            if (HollowFire.immune(o)) return
            // A 5-second burn becomes 10 seconds here.
            o.method_5639(seconds * 2)
            // The mark gets seconds * 40, so 5 seconds gives 200, and no source entity.
            HollowFire.mark(o, null, seconds * 40)
        }
    }
}
