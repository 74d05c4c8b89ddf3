/*
 * Runs per-tick upkeep for timed witch spells: each tick function or ...Ended predicate examines
 * one record, applies its effect to the entities involved, and returns true when the record should
 * be dropped, the shape removeIf expects. Expiry is measured against at(entity), a level's
 * method_8510, or the shared now counter, and most records also end early once a participant fails
 * method_5805. Containments sit in the UUID-keyed contains map and are replaced in place while
 * their entity is lifted. Wherever a velocity is set with method_18799, field_6037 is set to true
 * straight after.
 */
package name.modid.witch

import java.util.UUID
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1676
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419

object WitchMagic {

    /**
     * Keyed by the contained entity's method_5667, so each entity has at most one containment, and
     * a new one overwrites the old.
     */
    private val contains = HashMap<UUID, Contain>()

    /**
     * Shared tick counter read by groupEnded, chainEnded and connectionEnded, which use it in
     * place of a level's time.
     */
    private var now: Long = 0L

    /**
     * An owner plus an expiry tick; the bond predicates pair it with the mob it binds.
     */
    private class Bond(
        val owner: class_1309,
        val until: Long,
    )

    /**
     * Links two entities until a tick; chainEnded drops it once either fails method_5805.
     */
    private class Chain(
        val a: class_1309,
        val b: class_1309,
        val until: Long,
    )

    private class Connection(
        val witch: class_1309,
        val immortal: class_1309,
        val until: Long,
    )

    /**
     * Mutable so members can be removed one by one; groupEnded ends the group when fewer than two
     * remain.
     */
    private class Group(
        val members: MutableList<class_1309>,
        val until: Long,
    )

    /**
     * Keeps its own level so sunEnded can read that level's time without going through the caster.
     */
    private class Sun(
        val level: class_3218,
        val caster: class_1309,
        val centre: class_243,
        val radius: Double,
        val until: Long,
    )

    /** Slams lifted bodies down once their rise stalls, and hurts them when they land. */
    fun tickLifts() {
        /**
         * A lift passes through two phases: rising, then slammed; slammed is set once and never
         * cleared, so each lift slams at most once.
         */
        LIFTS.removeIf { lift ->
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
        DOTS.removeIf { dot ->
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
                it is class_1569 && it.method_5805() && it !== mob && charmedBy(it) == null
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
}
