/*
 * Holds the server-side state of a set of witch spells in one singleton: lists and UUID-keyed maps
 * of timed links, bonds, zones, flocks, decoys and recorded deaths. Most entries store an absolute
 * expiry tick computed as at(entity) plus ticks(seconds). Cast methods only add entries and spawn
 * entities where needed, while mindless and forbidsTarget are read by mob logic to decide whether
 * a mob acts on its own or may pick a target. unlinkAll pulls one entity out of every link
 * structure at once, and raiseDead and resurrect consume the deaths queue newest first.
 */
package name.modid.witch

import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin
import name.modid.spirit.Astral
import name.modid.vampire.ModEffects
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1420
import net.minecraft.class_1531
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3730

object WitchMagic {

    /**
     * Shared by groups and binds. The members list is mutable so that unlinkAll can drop single
     * entities without rebuilding the group.
     */
    private class Group(val members: MutableList<class_1309>, val until: Long)
    private class Chain(val a: class_1309, val b: class_1309, val until: Long)
    private class Bond(val owner: class_1309, val until: Long)
    /**
     * until is compared with at(mob) in mindless. deep is not read in this object.
     */
    private class Sleep(val entity: class_1309, val until: Long, val deep: Boolean)
    /**
     * heading is a horizontal unit vector fixed when the decoy is cast.
     */
    private class Decoy(
        val stand: class_1531, val owner: class_3222,
        val until: Long, val heading: class_243
    )
    private class Connection(val witch: class_1309, val immortal: class_1309, val until: Long)

    private val groups = ArrayList<Group>()
    private val binds = ArrayList<Group>()
    private val chains = ArrayList<Chain>()
    /**
     * Keyed by the golem's UUID. summon keeps at most one entry per owner.
     */
    private val summons = HashMap<UUID, Pair<class_1309, Bond>>()
    private val servants = HashMap<UUID, Pair<class_1309, Bond>>()
    private val mimics = HashMap<UUID, Mimic>()
    private val connections = ArrayList<Connection>()
    private val zones = ArrayList<Zone>()
    private val sleepers = HashMap<UUID, Sleep>()
    private val projections = HashMap<UUID, Projection>()
    private val chambres = HashMap<UUID, Chambre>()
    private val decoys = ArrayList<Decoy>()
    private val flocks = ArrayList<Flock>()
    /**
     * Records are read from the tail, newest first, by both raiseDead and resurrect.
     */
    private val deaths = ArrayDeque<Death>()

    /** True while the mob's own mind is taken: flag 6, a running sleep, a chambre or a mimic. */
    @JvmStatic
    fun mindless(mob: class_1308): Boolean {
        /**
         * A sleep counts only while its until is ahead of the mob's current tick, so an expired
         * entry left in the map returns false. A chambre or mimic counts by mere presence, with no
         * time check here.
         */
        return flagged(mob, 6)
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
        if (flagged(mob, 25) && target !== mob.method_6065()) return true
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
        zones.add(Zone(6, level, caster, centre, radius, level.method_8510() + ticks(seconds)))
        level.method_43128(null, centre.field_1352, centre.field_1351, centre.field_1350, class_3417.field_14981, class_3419.field_15251, 0.8f, 0.5f)
    }

    fun purify(entity: class_1309, caster: class_1309, seconds: Double) {
        cleanse(entity)
        dispel(entity, true)
        if (entity.isVampire()) {
            entity.method_6092(class_1293(ModEffects.VERVAIN_SICKNESS, 200, 0, false, false, false))
            // ticks(seconds) is truncated by toInt for the effect duration.
            entity.method_6092(class_1293(class_1294.field_5911, ticks(seconds).toInt(), 1, false, false, false))
            entity.method_6092(class_1293(class_1294.field_5909, ticks(seconds).toInt(), 0, false, false, false))
        }
        // Flags depend on the entity's kind. An entity matching several checks gets each of them.
        if (entity.isWolf()) flag(entity, 13, seconds, caster)
        if (Witchcraft.isWitch(entity)) flag(entity, 24, seconds, caster)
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

}
