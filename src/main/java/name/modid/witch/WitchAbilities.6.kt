/*
 * Runs the telekinesis spells for witch players: each witch holds at most one lift, which
 * tickLifts moves every tick toward her aim point, either as one body or as a crowd of Held
 * bodies. A lift ends by a throw, a restraint, a drop or slam, or by lapsing inside tickLifts.
 * Every ending path takes the lift out of the map before release puts back each body's own gravity
 * state and clears its fall distance. A slam leaves a Slam queued, which tickLifts resolves once
 * the victim lands. Also holds the rupture targeting and the rules for what magic a victim can
 * give up.
 */
package name.modid.witch

import java.util.UUID
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import name.modid.config.TvdConfig
import name.modid.vampire.Blood
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireNpc
import net.minecraft.class_1293
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3959

object WitchAbilities {

    /**
     * One of several living things held at once by an Advanced Telekinesis lift,
     * each with its own spot in the air ([anchor]) and its gravity state before the lift.
     */
    private class Held(val victim: class_1309, val weightless: Boolean, var anchor: class_243)
    /**
     * Keyed by the witch's UUID, so a second lift for the same witch replaces the first; every
     * ending path removes the entry before release.
     */
    private val lifts = HashMap<UUID, Lift>()

    /**
     * Slams waiting for their victim to land; tickLifts resolves each one and removes it.
     */
    private val slams = ArrayList<Slam>()

    /**
     * Switches the victim's gravity off (release later restores the saved state), detaches it and
     * stops a mob's pathing, then adds haze, an optional glow for the given ticks, a screen tint
     * and a sound; a lifted player also gets a message naming the witch.
     */
    private fun raise(witch: class_3222, victim: class_1309, ticks: Int, colour: Int) {
        val level = witch.method_51469()
        victim.method_5875(true)
        victim.method_5848()
        (victim as? class_1308)?.method_5942()?.method_6340()
        SpellFx.hazeOn(victim, 10, colour, 1.5f, 20)
        if (TvdConfig.TELEKINESIS_AURA.value) SpellFx.glow(victim, colour, ticks)
        SpellFx.screen(victim, 0, colour, 16, 0.7f)
        level.method_43128(null, victim.method_23317(), victim.method_23318(), victim.method_23321(),
            class_3417.field_14941, class_3419.field_15248, 0.9f, 0.7f)
        if (victim is class_3222) victim.method_7353(class_2561.method_43469("message.tvd-vampires.telekinesis_you", witch.method_5476()), true)
    }

    /** Hurl the held thing away from you. */
    private fun throwAway(witch: class_3222) {
        // Removing first means a second call finds nothing and returns.
        val l = lifts.remove(witch.method_5667()) ?: return
        val base = TvdConfig.TELEKINESIS_THROW.value
        // An advanced lift scales the throw by ADV_TELEKINESIS_SPEED as a percentage: for example,
        // a base of 2.0 at 150 gives 3.0.
        val speed = base * if (l.advanced) (TvdConfig.ADV_TELEKINESIS_SPEED.value / 100.0) else 1.0
        // Gravity is restored before the push, so the body flies in an arc instead of floating.
        release(l)
        for (v in l.all()) {
            if (!v.method_5805() || v.method_31481()) continue
            // The horizontal line from witch to body is used, or her look direction if the body is
            // almost straight above or below her (squared length under 1e-4). It is normalised,
            // added to her look and normalised again, so the throw bends toward where she is
            // looking.
            val away = v.method_19538().method_1020(witch.method_19538()).let {
                class_243(it.field_1352, 0.0, it.field_1350)
            }.let { if (it.method_1027() < 1.0e-4) class_243(witch.method_5720().field_1352, 0.0, witch.method_5720().field_1350) else it }
                .method_1029().method_1019(witch.method_5720()).method_1029()
            val s = speed * if (mighty(v)) 0.4 else 1.0
            // The upward part grows with the speed: at s = 3.0 the horizontal speed is 3.0 and the
            // vertical speed is 0.45 + 0.45 = 0.9.
            v.method_18799(class_243(away.field_1352 * s, 0.45 + s * 0.15, away.field_1350 * s))
            v.field_6037 = true
            SpellFx.hazeOn(v, 9, l.colour, 2.0f, 14)
        }
        SpellCasting.gesture(witch, 0, 4, l.colour, l.victim)
        witch.method_51469().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_14858, class_3419.field_15248, 0.7f, 0.9f)
        startCooldown(witch, 5)
    }

    /** Advanced lifts only: let go and restrain everything held for the configured time. */
    private fun restrain(witch: class_3222) {
        // Read rather than removed, so that a basic lift stays held when the early return below is
        // taken.
        val l = lifts[witch.method_5667()] ?: return
        if (!l.advanced) return
        lifts.remove(witch.method_5667())
        release(l)
        // Seconds become ticks at 20 per second: 2.5 gives 50.
        val ticks = (TvdConfig.ADV_TELEKINESIS_RESTRAIN.value * 20).roundToInt()
        for (v in l.all()) {
            if (!v.method_5805() || v.method_31481()) continue
            WitchMagic.restrain(v, ticks)
            SpellFx.send(witch.method_51469(), 32, 0x3A8CFF, v.method_19538(), ticks = ticks, entity = v, force = false)
            SpellFx.glow(v, 0x3A8CFF, ticks)
            (v as? class_3222)?.method_7353(class_2561.method_43469(
                "message.tvd-vampires.restrained_you", witch.method_5476(), TvdConfig.ADV_TELEKINESIS_RESTRAIN.value.roundToInt()), true)
        }
        SpellCasting.gesture(witch, 1, 6, 0x3A8CFF, l.victim)
        witch.method_51469().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_24063, class_3419.field_15248, 1.0f, 0.6f)
        startCooldown(witch, 5)
    }

    /** Let go of everything the lift holds: gravity back, glow off, fall distance cleared. */
    private fun release(l: Lift) {
        // The witch's gesture ends even when the lift lapses on its own.
        SpellCasting.endGesture(l.witch)
        val level = l.witch.method_51469()
        // Restore each held thing's own gravity state from before the lift.
        if (l.crowd.isEmpty()) {
            l.victim.method_5875(l.weightless)
            SpellFx.glow(l.victim, l.colour, 0)
            // Water-bound lifts leave a splash behind.
            if (l.water > 0f) SpellFx.send(level, 24, 0x2E78E0, l.victim.method_19538(), ticks = 0, entity = l.victim, force = false)
        } else for (h in l.crowd) {
            h.victim.method_5875(h.weightless)
            SpellFx.glow(h.victim, l.colour, 0)
            if (l.water > 0f) SpellFx.send(level, 24, 0x2E78E0, h.victim.method_19538(), ticks = 0, entity = h.victim, force = false)
        }
        // Runs over everything held, so no one takes fall damage for the height they were carried
        // to.
        for (v in l.all()) v.field_6017 = 0f
    }

    private fun drop(witch: class_3222, slam: Boolean) {
        // Does nothing when the witch has no lift.
        val l = lifts.remove(witch.method_5667()) ?: return
        endLift(l, slam)
    }

    /** Ends a lift: a slam drives the held down for damage on landing, otherwise they drift down. */
    private fun endLift(l: Lift, slam: Boolean) {
        val witch = l.witch
        release(l)
        for (v in l.all()) {
            if (!v.method_5805() || v.method_31481()) continue
            // If the witch has died, a slam turns into a plain drop.
            if (slam && witch.method_5805()) {
                val lvl = Witchcraft.data(witch).level
                // The damage is (base + per-level × (level − 1)) × 0.4 for mighty bodies × the
                // advanced percentage. For example, 6 + 1 × 2 = 8 at level 3, then × 1.5 gives 12,
                // or 4.8 for a mighty body.
                val dmg = (TvdConfig.TELEKINESIS_SLAM.value +
                    TvdConfig.TELEKINESIS_SLAM_PER_LEVEL.value * (lvl - 1)) *
                    (if (mighty(v)) 0.4 else 1.0) *
                    (if (l.advanced) (TvdConfig.ADV_TELEKINESIS_SLAM.value / 100.0) else 1.0)
                v.method_18799(class_243(0.0, if (l.advanced) -3.4 else -2.6, 0.0))
                v.field_6037 = true
                // Records the current game time next to the damage; the damage lands later in
                // tickLifts.
                slams += Slam(witch, v, dmg, v.method_37908().method_8510(), l.advanced)
            } else {
                // Keeps only 30% of the current motion, so the body sinks gently.
                v.method_18799(v.method_18798().method_1021(0.3))
                v.field_6037 = true
            }
        }
        if (slam && witch.method_5805()) SpellCasting.gesture(witch, 7, 6, l.colour, l.victim)
        // The cooldown is applied on every ending, including a lift that lapses inside tickLifts.
        startCooldown(witch, 5)
    }

    /** Tick every live lift: keep the held things at the grip, end lapsed lifts, land the slams. */
    private fun tickLifts() {
        if (lifts.isNotEmpty()) {
            // An explicit iterator lets a lapsed lift be removed during the loop; endLift never
            // touches the map.
            val iterator = lifts.values.iterator()
            while (iterator.hasNext()) {
                val l = iterator.next()
                val w = l.witch
                val v = l.victim
                val level = w.method_51469()
                val now = level.method_8510()
                // Comparisons below use squared distance against this reach plus 16 blocks.
                val maxDist = telekinesisReach(w) + 16.0
                // Crowd members that died, changed world or strayed too far get their own gravity
                // back as they drop out.
                if (l.crowd.isNotEmpty()) l.crowd.removeIf { h ->
                    val e = h.victim
                    val lost = !e.method_5805() || e.method_31481() || e.method_37908() != w.method_37908() ||
                        e.method_5858(w) > maxDist * maxDist
                    if (lost) e.method_5875(h.weightless)
                    lost
                }
                // With a crowd, the main victim is not checked; once the whole crowd is lost, the
                // crowd is empty and the lift falls back to checking the main victim.
                val keep = w.method_5805() && !w.method_31481() && !w.method_6059(ModEffects.STUNNED) &&
                    now < l.until && !WitchMagic.magicBlocked(w) &&
                    (if (l.crowd.isNotEmpty()) true else v.method_5805() && !v.method_31481() &&
                        v.method_37908() == w.method_37908() && v.method_5858(w) <= maxDist * maxDist)
                if (!keep) {
                    iterator.remove()
                    endLift(l, slam = false)
                    continue
                }
                // Water-bound lifts choke those held that can drown, once a second.
                if (l.water > 0f && (now - l.until) % 20 == 0L) for (e in l.all()) if (WitchWater.canChoke(e)) {
                    e.method_5855((e.method_5669() - (60 * l.water).roundToInt()).coerceAtLeast(-20))
                    if (e.method_5669() <= 0) { e.field_6008 = 0; e.method_5643(e.method_48923().method_48824(), 2.0f + 2.0f * l.water) }
                }
                // Advanced lifts scale both the pull and its cap: at 150 the pull is 0.525 of the
                // gap and the cap is 2.25.
                val friction = if (l.advanced) TvdConfig.ADV_TELEKINESIS_SPEED.value / 100.0 else 1.0
                if (l.crowd.isNotEmpty()) {
                    val eye = w.method_33571()
                    val end = eye.method_1019(w.method_5720().method_1021(l.distance))
                    val hit = level.method_17742(class_3959(eye, end, net.minecraft.class_3959.class_3960.field_17558,
                        net.minecraft.class_3959.class_242.field_1348, w))
                    // A block in the way stops the point 0.6 short of the hit along the look
                    // direction.
                    val dragAt = if (hit.method_17783() == class_239.class_240.field_1333) end else hit.method_17784().method_1020(w.method_5720().method_1021(0.6))
                    // Dragging moves the group to the aim point, keeping its spread; otherwise each stays at its anchor.
                    val centre = l.crowd.fold(class_243.field_1353) { s, h -> s.method_1019(h.anchor) }.method_1021(1.0 / l.crowd.size)
                    for (h in l.crowd) {
                        val e = h.victim
                        val at = (if (l.dragging) dragAt.method_1019(h.anchor.method_1020(centre).method_1021(0.6)) else h.anchor)
                            .method_1023(0.0, e.method_17682() * 0.5, 0.0)
                        // Each tick closes 35% of the gap. A 10-block gap gives 3.5, which is then
                        // capped at 1.5 × friction.
                        val to = at.method_1020(e.method_19538()).method_1021(0.35 * friction)
                        e.method_18799(if (to.method_1033() > 1.5 * friction) to.method_1029().method_1021(1.5 * friction) else to)
                        e.field_6037 = true
                        e.field_6017 = 0f
                        (e as? class_1308)?.let { it.method_5942().method_6340(); it.method_5980(null) }
                        // A 14-tick stun renewed every 10 ticks overlaps, so it never runs out
                        // during the lift.
                        if ((l.until - now) % 10 == 0L) e.method_6092(class_1293(ModEffects.STUNNED, 14, 0, false, false, false))
                    }
                    // Skips the single-victim handling below.
                    continue
                }
                // The aim point: where you're looking, stopped just short of any block in the way.
                val eye = w.method_33571()
                val end = eye.method_1019(w.method_5720().method_1021(l.distance))
                val hit = level.method_17742(class_3959(eye, end, net.minecraft.class_3959.class_3960.field_17558,
                    net.minecraft.class_3959.class_242.field_1348, w))
                val aim = if (hit.method_17783() == class_239.class_240.field_1333) end
                    else hit.method_17784().method_1020(w.method_5720().method_1021(0.6))
                // Centre the body on that point.
                val target = aim.method_1023(0.0, v.method_17682() * 0.5, 0.0)
                val cap = 1.5 * friction
                val to = target.method_1020(v.method_19538()).method_1021(0.35 * friction)
                // The same 35% pull and cap as for a crowd.
                v.method_18799(if (to.method_1033() > cap) to.method_1029().method_1021(cap) else to)
                v.field_6037 = true
                v.field_6017 = 0f
                (v as? class_1308)?.let { it.method_5942().method_6340(); it.method_5980(null) }
                // Every half second, renew the stun and the haze.
                if ((l.until - now) % 10 == 0L) {
                    v.method_6092(class_1293(ModEffects.STUNNED, 14, 0, false, false, false))
                    SpellFx.hazeOn(v, 11, l.colour, 1.2f, 14)
                }
            }
        }
        if (slams.isNotEmpty()) {
            // A slam lands once its victim is on the ground; victims that are gone are dropped.
            slams.removeIf { s ->
                val v = s.victim
                if (!v.method_5805() || v.method_31481()) return@removeIf true
                // A slam stays queued while its victim is still in the air.
                if (!v.method_24828()) return@removeIf false
                // The damage is credited to the witch as the attacker.
                v.method_5643(v.method_48923().method_48802(s.witch), s.damage.toFloat())
                true
            }
        }
    }

    /** Rupture the ground at the sighted creature's feet, else at the block you're eyeing. */
    private fun rupture(witch: class_3222, aim: SpellEffects.Aimed): Boolean {
        // Returns false, after telling the witch, when there is no point to aim at.
        val level = witch.method_51469()
        // The sighted creature's position, else the block hit within 24 blocks.
        var point = aim.creature?.method_19538()
        if (point == null) {
            val eye = witch.method_33571()
            val hit = level.method_17742(class_3959(eye, eye.method_1019(witch.method_5720().method_1021(24.0)),
                net.minecraft.class_3959.class_3960.field_17558,
                net.minecraft.class_3959.class_242.field_1348, witch))
            // A miss within 24 blocks leaves no point.
            point = if (hit.method_17783() == class_239.class_240.field_1333) null else hit.method_17784()
        }
        // Step down through blocks without collision (at most six) to the floor beneath the point.
        val hit0 = point ?: run { tell(witch, "spell_no_point"); return false }
        var floor = class_2338.method_49638(hit0)
        var probe = 0
        // Each step checks whether the block below has an empty collision shape and moves down
        // into it, up to six times.
        while (probe++ < 6 &&
            level.method_8320(floor.method_10074()).method_26220(level, floor.method_10074()).method_1110()) floor = floor.method_10074()
        // probe ends above 1 only if at least one step down was taken. In that case the height
        // snaps to the bottom of the floor block; otherwise the exact hit height is kept.
        val y = if (probe > 1) floor.method_10264().toDouble() else hit0.field_1351
        return WitchHollow.rupture(witch, class_243(hit0.field_1352, y, hit0.field_1350))
    }

    /** Whether magic can be siphoned from this victim: witches, vampires and wolves. */
    private fun siphonable(victim: class_1309): Boolean =
        Witchcraft.isWitch(victim) ||
            isVampire(victim) ||
            isWolf(victim)
    /**
     * The witch-player check comes first, so that a witch player gives magic, not blood. A witch
     * NPC gives three times its health (20 health gives 60), other players and vampire NPCs give
     * blood × SIPHON_BLOOD_MAGIC, and anything else gives health × SIPHON_HEALTH_MAGIC.
     */
    private fun takeable(victim: class_1309): Float = when {
        victim is class_1657 && Witchcraft.data(victim).witch -> Witchcraft.data(victim).magic
        victim is WitchNpc -> victim.method_6032() * 3.0f
        victim is class_1657 || victim is VampireNpc ->
            Blood.get(victim) * TvdConfig.SIPHON_BLOOD_MAGIC.value.toFloat()
        else -> victim.method_6032() * TvdConfig.SIPHON_HEALTH_MAGIC.value.toFloat()
    }

}
