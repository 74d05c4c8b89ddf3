/*
 * Keeps the live state of a set of spells in one shared object: walls, zones, containments,
 * sleepers, chambers, door seals, relinquishments, siphon records, dark casts and killers, keyed
 * by entity UUID or by dimension and block position. Casting methods add a zone or seal whose end
 * is the current game time from method_8510 plus ticks(seconds). Checks such as magicBlocked and
 * untouchable later compare those ends against at(entity). unseal and siphonPlace clear entries
 * near a point in a fixed order and add up how many gave way.
 */
package name.modid.witch

import java.util.UUID
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2323
import net.minecraft.class_2338
import net.minecraft.class_2349
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2533
import net.minecraft.class_2561
import net.minecraft.class_2741
import net.minecraft.class_2756
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5321

object WitchMagic {

    /** Standing walls. */
    private val boundaries = ArrayList<Boundary>()

    /** Who is where now: contained entity -> the bubble holding them. Lifts to nothing when it breaks. */
    private val contains = HashMap<UUID, Contain>()

    /** People put to sleep, to rise when the spell is lifted. */
    private val sleepers = HashMap<UUID, Sleep>()

    /** Chambers, keyed by the entity they belong to. */
    private val chambres = HashMap<UUID, Chambre>()

    /** A sealed door: who sealed it and when the seal ends; keyed by dimension and block position. */
    private class DoorSeal(val owner: UUID, val until: Long)
    /**
     * The key pairs the dimension from method_27983 with a block position. sealDoors stores a
     * class_2323 under two positions, so each of those entries is lifted and counted on its own.
     */
    private val doorSeals = HashMap<Pair<class_5321<class_1937>, class_2338>, DoorSeal>()

    /** Standing zones: domes, disruptions, alarms and ash clouds. */
    private val zones = ArrayList<Zone>()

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

    /** Entities marked as not coming back, by uuid. */
    private val noReturn = HashSet<UUID>()
    /**
     * The set holds each UUID once, so marking the same entity twice changes nothing.
     */
    fun noReturn(entity: class_1309) { noReturn += entity.method_5667() }

    /** Who gave their magic up, with the amount and the time it lasts until. */
    private val relinquished = HashMap<UUID, Pair<Float, Long>>()

    /** What was siphoned from each player, and when. */
    private val siphonedFrom = HashMap<UUID, ArrayList<Pair<Float, Long>>>()

    // ───────────────────────── The bell (Alarm) ─────────────────────────

    /** An alarm zone; the living already inside when it is cast count as known. */
    fun alarm(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double) {
        // Kind 3 marks an alarm zone.
        val z = Zone(3, level, owner, centre, radius, level.method_8510() + ticks(seconds))
        // Only living entities that around yields are added to known. The owner is not filtered
        // out, so an owner standing inside counts as known too.
        level.around(centre, radius) { it.method_5805() }
            .forEach { z.known += it.method_5667() }
        zones += z
    }

    // ───────────────────────── The dome (Conus) ─────────────────────────

    /** A dome zone (kind 1) around [centre]. */
    fun conus(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double) {
        // Kind 1. It carries no extra argument, unlike the ash zone.
        zones += Zone(1, level, owner, centre, radius, level.method_8510() + ticks(seconds))
    }

    // ───────────────────────── Disrupt ─────────────────────────

    /** A disruption zone (kind 2): others inside it cannot cast (see [magicBlocked]). */
    fun disrupt(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double) {
        // magicBlocked only looks at zones of this kind 2.
        zones += Zone(2, level, owner, centre, radius, level.method_8510() + ticks(seconds))
    }

    // ───────────────────────── Ash ─────────────────────────

    /** An ash cloud zone (kind 4), shown with a burst of ash particles. */
    fun ash(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double, knockSeconds: Double) {
        // Only the ash zone is given knockSeconds as a further Zone argument.
        zones += Zone(4, level, owner, centre, radius, level.method_8510() + ticks(seconds), knockSeconds)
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
        if (flagged(caster, 7) || flagged(caster, 24)) return true
        // Relinquishment holds while its end is later than now. With an end of 1000 and at() also
        // 1000, it has already lapsed.
        if (relinquished[caster.method_5667()]?.let { it.second > at(caster) } == true) return true
        return zones.any {
            // Only a live kind 2 zone owned by someone else, in the same level, whose own radius
            // reaches the caster, blocks casting.
            it.kind == 2 && it.owner !== caster && it.level == caster.method_37908() &&
                it.until > at(caster) && it.centre.method_1025(caster.method_19538()) <= it.r * it.r
        }
    }

    /** True while [entity]'s relinquishment lasts. */
    fun untouchable(entity: class_1309): Boolean =
        relinquished[entity.method_5667()]?.let { it.second > at(entity) } ?: false

    /**
     * Unlike magicBlocked, this ignores flag 7 and disruption zones.
     */
    fun magicWithheld(player: class_1657): Boolean = flagged(player, 24) || untouchable(player)

    // ───────────────────────── Meddling and rebound ─────────────────────────

    fun rebounds(target: class_1309): Boolean = flagged(target, 4)

    /** True when [target] is charmed. */
    fun curseWarded(target: class_1309): Boolean =
        SpellsCraft.charmed(target)

    // ───────────────────────── Dark magic, felt afterwards ─────────────────────────

    private val darks = ArrayDeque<Dark>()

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

    /** Who killed each player, by uuid. */
    private val killers = HashMap<UUID, class_2561>()
    /**
     * Returns null when no killer has been recorded for this player.
     */
    fun killerOf(player: class_3222): class_2561? = killers[player.method_5667()]

}
