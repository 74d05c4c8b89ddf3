/*
 * Keeps the witch spells' running state in one singleton: maps keyed by entity UUID for bonds,
 * cloaks, flags, lumens, madness, chambres, glamours and projections, plus lists for zones, fire
 * rings, flocks and decoys, and a bleed map keyed by entity object. Each private tick pass prunes
 * entries whose entity fails `method_5805` or whose deadline has passed, and some also act on what
 * remains. Deadlines are checked against `at(entity)` for most state, but against the passed
 * `tick` for chambres, glamours, fire rings and flocks. Periodic work is gated by `tick` modulo a
 * period, so it depends on the passed counter advancing by one per call.
 */
package name.modid.witch

import java.util.UUID
import name.modid.vampire.BloodParticles
import name.modid.vampire.ModEffects
import net.minecraft.class_124
import net.minecraft.class_1291
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1420
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * All state lives in plain `HashMap` and `ArrayList` fields with no locking, so every pass must
 * run on the same thread that adds entries.
 */
object WitchMagic {

    /** Flag kinds. A flag's value is the damage for the necrotic one. */
    const val PARALYSING = 6
    /**
     * The kinds are keys in each entity's inner flag map, so an entity holds at most one flag per
     * kind, and a new flag of the same kind replaces the old one.
     */
    const val NECROTIC   = 17
    const val SILENCE    = 10
    const val FRENZY     = 25

    /** The effects a SILENCE flag strips every tick. */
    private val AILMENTS: List<class_1291> = listOf(
        class_1294.field_5899, class_1294.field_5909, class_1294.field_5911, class_1294.field_38092
    )

    // ══════ BONDS ══════════════════════════════════════════════════════

    private val charms   = HashMap<UUID, Pair<class_1309, Bond>>()
    /**
     * Each bond map, like `charms`, stores the bound entity next to its `Bond`, so the prune pass
     * can test that entity directly without a lookup.
     */
    private val adorers  = HashMap<UUID, Pair<class_1309, Bond>>()
    private val forgets  = HashMap<UUID, Pair<class_1309, Bond>>()
    private val illusions = HashMap<UUID, Pair<class_1309, Bond>>()
    private val summons  = HashMap<UUID, Pair<class_1309, Bond>>()
    private val servants = HashMap<UUID, Pair<class_1309, Bond>>()

    /**
     * Drops every bond whose stored entity fails `method_5805`; bond deadlines are not checked
     * here.
     */
    private fun tickBonds() {
        charms.entries.removeIf  { !it.value.first.method_5805() }
        adorers.entries.removeIf { !it.value.first.method_5805() }
        forgets.entries.removeIf { !it.value.first.method_5805() }
        illusions.entries.removeIf { !it.value.first.method_5805() }
        // `summons` and `servants` are pruned by the same rule in one loop.
        for (map in listOf(summons, servants)) map.entries.removeIf { !it.value.first.method_5805() }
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

    private class Timed(val entity: class_1309, val until: Long)
    /**
     * Keyed by UUID, so cloaking the same entity again overwrites its earlier deadline.
     */
    private val cloaked = HashMap<UUID, Timed>()

    private fun tickCloaks() {
        /**
         * Removing through `values` also drops the key; an entry goes once its `until` is at or
         * below `at(entity)`.
         */
        cloaked.values.removeIf { !it.entity.method_5805() || it.until <= at(it.entity) }
    }

    // ══════ FLAGS ══════════════════════════════════════════════════════

    class Flag(val entity: class_1309, val until: Long, val by: class_1309?, val value: Double)
    /**
     * Outer key is the flagged entity's UUID, inner key is the flag kind.
     */
    private val flags = HashMap<UUID, HashMap<Int, Flag>>()

    /**
     * Expires flags, drops empty inner maps, and applies each live flag's effect for this tick.
     */
    private fun tickFlags(tick: Int) {
        /**
         * An explicit iterator lets an empty inner map be removed during the walk without a
         * concurrent-modification error.
         */
        val iterator = flags.entries.iterator()
        while (iterator.hasNext()) {
            val (_, map) = iterator.next()
            map.values.removeIf { !it.entity.method_5805() || it.until <= at(it.entity) }
            if (map.isEmpty()) {
                iterator.remove()
                continue
            }
            // The inner map is read only and not changed here, so iterating it directly is fine.
            for ((kind, f) in map) {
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

    private val zones = ArrayList<Zone>()

    /**
     * Zones stay until their owner fails `method_5805`; nothing here expires them by time.
     */
    private fun tickZones(tick: Int) {
        zones.removeIf { !it.owner.method_5805() }
        for (z in zones) {
            val level = z.level
            when (z.kind) {
                // Every 20 ticks, reports each new entity within `r` of the centre to the owner
                // once, with the owner's rounded distance to the centre.
                3 -> {
                    if (tick % 20 == 0) {
                        // Inside the `for`, `continue` skips this zone when its owner is not a
                        // `class_3222`.
                        val owner = z.owner as? class_3222 ?: continue
                        for (e in around(level, z.centre, z.r) { it !== owner }) {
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
                4 -> {
                    if (tick % 20 == 0) {
                        level.method_14199(class_2398.field_23956, z.centre.field_1352,
                            z.centre.field_1351 + 0.1, z.centre.field_1350, 10, z.r * 0.5, 0.02,
                            z.r * 0.5, 0.0)
                    }
                    if (tick % 4 == 0) {
                        // Searching `r + 1` gathers entities near the edge; the test below keeps
                        // only those truly inside.
                        for (e in around(level, z.centre, z.r + 1.0) { it !== z.owner }) {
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
                5 -> {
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
                        for (e in around(level, z.centre, z.r + 1.5) { it !== z.owner }) {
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
                6 -> {
                    if (tick % 2 == 0) {
                        SpellEffects.ring(level, z.centre, z.r * 0.3, class_2398.field_11233, 16)
                        level.method_14199(class_2398.field_23190, z.centre.field_1352,
                            z.centre.field_1351 + 0.2, z.centre.field_1350, 6, z.r * 0.2, 0.1,
                            z.r * 0.2, 0.05)
                        level.method_14199(class_2398.field_11237, z.centre.field_1352,
                            z.centre.field_1351 + 0.2, z.centre.field_1350, 3, z.r * 0.15, 0.1,
                            z.r * 0.15, 0.01)
                    }
                    for (e in around(level, z.centre, z.r) { it !== z.owner }) {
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

    private val fireRings = ArrayList<FireRing>()

    private fun hideFire(r: FireRing) {
        // `count = 0` with the ring's radius and colour is what is sent to clients when a ring
        // expires.
        SpellFx.send(r.level, 14, 16738848, r.centre, radius = r.radius.toFloat(), count = 0)
    }

    private fun tickFireRings(tick: Int) {
        // A ring remains while `until` is above `tick`; at or below it, `hideFire` is sent once
        // and the ring is dropped.
        fireRings.removeIf { r ->
            if (r.until > tick) false
            else { hideFire(r); true }
        }
    }

    // ══════ FLOCKS ═════════════════════════════════════════════════════

    private class Flock(val bats: List<class_1420>, val target: class_1309, val caster: class_1309, val until: Long)
    /**
     * Each flock ties its bats to one target and one caster until its deadline.
     */
    private val flocks = ArrayList<Flock>()

    private fun tickFlocks(tick: Int) {
        /**
         * The flock ends at its deadline or once its target fails `method_5805`; every bat is then
         * crumbled into dust.
         */
        flocks.removeIf { f ->
            if (f.until > tick && f.target.method_5805()) false
            else { f.bats.forEach { crumble(it) }; true }
        }
    }

    // ══════ BLEEDS ═════════════════════════════════════════════════════

    private val bleeds = HashMap<class_1309, Long>()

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

    private class Lumen(val entity: class_1309, val until: Long, var light: class_2338? = null)
    /**
     * `light` starts null and is the only mutable field of a lumen.
     */
    private val lumens = HashMap<UUID, Lumen>()

    private class Madness(val entity: class_1309, val caster: class_1309, val until: Long)
    private val madness = HashMap<UUID, Madness>()

    private val chambres = HashMap<UUID, Chambre>()
    private val glamours = HashMap<UUID, Glamour>()

    /**
     * Lumens and madness expire like cloaks: on a failed `method_5805` or once `at(entity)`
     * reaches `until`.
     */
    private fun tickLumens() {
        lumens.values.removeIf { !it.entity.method_5805() || it.until <= at(it.entity) }
    }

    private fun tickMadness() {
        madness.values.removeIf { !it.entity.method_5805() || it.until <= at(it.entity) }
    }

    /**
     * Chambres and glamours expire by the passed tick alone, whatever state their entities are in.
     */
    private fun tickChambres(tick: Int) {
        chambres.values.removeIf { c -> c.until <= tick }
    }

    private fun tickGlamours(tick: Int) {
        glamours.values.removeIf { g -> g.until <= tick }
    }

    // ══════ HOME SPELLS ════════════════════════════════════════════════

    private fun tickDecoys() {
        // A stand that already fails `method_5805` is only dropped; one whose time is up is
        // removed from the world first.
        decoys.removeIf {
            if (!it.stand.method_5805()) true
            else if (it.until <= at(it.stand)) { it.stand.method_31472(); true }
            else false
        }
    }

    private fun tickProjections() {
        // Ends when the player fails `method_5805` or time runs out, and `endProjection` runs
        // before the entry is dropped.
        projections.values.removeIf { p ->
            if (p.player.method_5805() && p.until > at(p.player)) false
            else { endProjection(p); true }
        }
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
}
