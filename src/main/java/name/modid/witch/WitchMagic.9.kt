/*
 * Holds the server-side state of timed witch effects and advances all of it from one tick routine.
 * tick first stores the time of the server's method_30002 level in now, so every expiry check in
 * that pass uses one clock. It then updates each subsystem on its own cadence: every tick, or
 * every 2, 3, 10, 20, 40 or 1200 ticks. Effects live in lists, or in maps keyed by UUID or by
 * position, and most are dropped once now reaches their until time. Callbacks queued through later
 * run before anything else in a tick.
 */
package name.modid.witch

import java.util.UUID

import kotlin.Pair

import kotlin.collections.ArrayDeque

import name.modid.item.DaylightRingItem
import name.modid.vampire.Sunlight
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1676
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_5321
import net.minecraft.server.MinecraftServer

object WitchMagic {

    /**
     * OUT pushes held entities out of the ring. IN acts only on entities that have once been
     * inside it, and pulls them back in.
     */
    enum class Keep { IN, OUT }

    private val lifts = arrayListOf<Lift>()

    private val dots = arrayListOf<Dot>()

    private val boundaries = arrayListOf<Boundary>()

    private val contains = hashMapOf<UUID, Contain>()

    private val suns = arrayListOf<Sun>()

    private val groups = arrayListOf<Group>()
    private val binds = arrayListOf<Group>()

    private val chains = arrayListOf<Chain>()

    private val connections = arrayListOf<Connection>()

    private val cloaked = hashMapOf<UUID, Timed>()

    private class DoorSeal(val owner: UUID, val until: Long)

    /**
     * Keyed by the level key and block position together, so the same position in two levels holds
     * two separate seals.
     */
    private val doorSeals = hashMapOf<Pair<class_5321<class_1937>, class_2338>, DoorSeal>()

    /**
     * Trimmed only from the front, so the minute sweep drops old entries only while they lead the
     * queue.
     */
    private val deaths = ArrayDeque<Death>()

    /** A sleeping entity: (entity, until, deep). */
    private class Sleep(val entity: class_1309, val until: Long, val deep: Boolean)

    private val sleepers = hashMapOf<UUID, Sleep>()

    /** Things that happen soon: (at, level, run). */
    private class Later(val at: Long, val level: class_3218, val run: () -> Unit)

    private val laters = arrayListOf<Later>()

    private class Timed(val entity: class_1309, val until: Long)

    private class Broken(val world: class_5321<class_1937>, val pos: class_2338,
                         val state: class_2680, val time: Long)

    private val broken = ArrayDeque<Broken>()

    /**
     * Emptied in full once a minute, whatever was added.
     */
    private val noReturn = hashSetOf<UUID>()

    private val silenced = hashMapOf<UUID, Long>()
    private val fakes = hashMapOf<UUID, class_243>()

    /**
     * The Long in each pair is the expiry compared with now; the Float is not read here.
     */
    private val relinquished = hashMapOf<UUID, Pair<Float, Long>>()

    /**
     * Each entry expires on its own, and a UUID whose list becomes empty is removed.
     */
    private val siphonedFrom = hashMapOf<UUID, ArrayList<Pair<Float, Long>>>()

    private val messages = hashMapOf<UUID, Pair<UUID, Long>>()

    private val aliases = hashMapOf<UUID, Pair<class_2561, Long>>()

    private val writers = hashMapOf<UUID, Long>()

    /**
     * Set at the start of every tick, so expiry checks made outside tick see the time of the last
     * pass.
     */
    private var now = 0L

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
            sleepers.values.removeIf { it.until <= now }
            cloaked.values.removeIf { it.until <= now }
            doorSeals.values.removeIf { it.until <= now }
            messages.values.removeIf { it.second <= now }
            aliases.values.removeIf { it.second <= now }
            writers.values.removeIf { it <= now }
            relinquished.values.removeIf { it.second <= now }
            fakes.keys.removeIf { id -> id !in silenced }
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
            for (list in siphonedFrom.values) list.removeIf { it.second <= now }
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

    private fun tickLifts() {
        // The postfix decrement compares the old value. A lift with ticksLeft 3 lives through
        // three passes and is removed on the fourth; a lift with 0 is removed at once.
        lifts.removeIf { it.ticksLeft-- <= 0 }
    }

    private fun tickDots() {
        // Nothing here lowers remaining, so a dot is kept until its value drops to zero or below.
        dots.removeIf { dot -> dot.remaining <= 0f }
    }

    private fun tickBoundaries(tick: Int) {
        boundaries.removeIf { now >= it.until }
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
            for (e in level.method_8390(class_1309::class.java, box) { held(it, b) }) {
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
            if (b.projectiles) for (p in level.method_8390(class_1676::class.java, box) { it.method_5805() }) {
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
        // An entry whose update returns true is removed; the tick count is passed on as it is.
        contains.values.removeIf { c -> c.update(tick) }
    }

    private fun tickSuns() {
        suns.removeIf { now >= it.until }
        for (sun in suns) {
            val level = sun.level
            val r = sun.radius
            // The box is only a coarse search; the filter below keeps entities within r of the
            // centre horizontally, which cuts out the box's corners.
            val box = class_238.method_30048(sun.centre, r * 2, 16.0, r * 2)
            for (e in level.method_8390(class_1309::class.java, box) {
                it.method_5805() && class_243(
                    it.method_23317() - sun.centre.field_1352, 0.0, it.method_23321() - sun.centre.field_1350,
                ).method_1033() <= r
            }) {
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
                g.members.removeIf { !it.method_5805() }
            }
            list.removeIf { it.members.size <= 1 }
        }
        // Chains and connections both expire when now reaches their until time.
        chains.removeIf { now >= it.until }
        connections.removeIf { now >= it.until }
    }

    private fun tickMimics() {
        // Checked every tick against the time stored at the start of tick.
        mimics.values.removeIf { now >= it.until }
    }
}
