/*
 * Holds the per-tick checks for the witch's lasting spells: each check takes one active entry,
 * returns true when that entry has finished so the caller can drop it, and otherwise does that
 * spell's work for the tick. Golem bonds, cloaks, fire rings, bat flocks and lumens run their
 * effects inside the check. Checks that take a tick number use it with modulo tests to space out
 * particles, sounds and bites. Most expiry tests compare an entry's until against at() or the
 * level's time, while flags compare against the shared now counter.
 */
package name.modid.witch

import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1420
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_6089

/**
 * Bookkeeping for the witch's lasting spells: each entry is checked on its tick and
 * dropped once it reports that it has ended.
 */
object WitchMagic {

    /**
     * Shared clock read only by flagEnded; a flag counts as expired once its until is at or below
     * this value.
     */
    private var now = 0L

    // ----- Bargained golems ---------------------------------------------------
    // A bound golem fights for its owner and follows it; when the bond runs out,
    // or the owner dies, the golem crumbles.
    private class Bond(val owner: class_1309, val until: Long)

    /**
     * A timed entry on an entity with an optional source entity and a numeric value; only until
     * and entity decide when it ends.
     */
    class Flag(val entity: class_1309, val until: Long, val by: class_1309?, val value: Double)

    // ----- Bats ---------------------------------------------------------------
    // A cloud of bats circles a target and bites it now and again.
    private class Flock(val bats: List<class_1420>, val target: class_1309, val caster: class_1309, val until: Long)

    /**
     * light is the position of the light block this lumen last placed, or null before the first
     * placement, so that block can be removed when the lumen moves or ends.
     */
    private class Lumen(val entity: class_1309, val until: Long, var light: class_2338? = null)

    /**
     * A spell entry that only needs its entity and an end time, as used by the cloak.
     */
    private class Timed(val entity: class_1309, val until: Long)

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
        it.until <= it.level.method_8510() || it.kind == 5 && !it.owner.method_5805()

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
                    duration = (r.until - r.level.method_8510()).toInt(),
                    sound = false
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
    private fun madnessTarget(e: class_1309, it: class_1309): Boolean =
        it !== e && it.method_5805() && (it !is class_1657 || !it.method_7337())
}
