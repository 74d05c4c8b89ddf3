/*
 * Runs a timed decapitation gesture and its aftermath on the server. use or useRanged checks the
 * rules through allowed, stores a Slam under the vampire's UUID and freezes the victim. The
 * end-of-tick handler advances each slam as elapsed server ticks times its speed. It calls
 * decapitate or crush once, when that scaled time crosses the strike tick, and drops the slam at
 * the gesture's duration. The strike moves the victim into headless with a death tick, calls
 * method_5803(true) and sends PACKET to every tracking player and to a victim player. tickHeadless
 * then holds and bleeds the body until it dies; sleeping mobs die in place, and their beds wait in
 * diedInBed until freeBeds clears them.
 */
package name.modid.vampire

import java.util.UUID

import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.witch.SpellCasting
import name.modid.witch.SpellFx
import name.modid.witch.WitchAbilities
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1299
import net.minecraft.class_1306
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1422
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2244
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2777
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer

/**
 * Grab the victim, snap their neck, separate the head from the body, then
 * toss the head aside. A sleeping victim has the head crushed instead.
 */
object VampireDecapitation {
    /**
     * The payload is only the victim's entity id, as written by send.
     */
    val PACKET = TvdVampires.id("decapitated")

    // ticks until the strike lands and until the gesture ends
    const val DURATION = 20
    /**
     * These are scaled gesture ticks, not server ticks: with speed 1.5 the strike at 9 lands after
     * 6 server ticks (6 × 1.5 = 9), and the gesture ends after 14 (13 × 1.5 = 19.5 is still short
     * of 20, 14 × 1.5 = 21 is not).
     */
    const val SLAM_TICK = 9

    /** the same, for crushing the head of a sleeping victim */
    const val CRUSH_TICK = 15
    /**
     * Ranged slams are always created with sleeping = false, so they use SLAM_TICK and DURATION
     * and never reach these.
     */
    const val CRUSH_DURATION = 28

    /** how long a decapitated body stands before it dies */
    const val HEADLESS_TICKS = 40

    /** mobs whose head doesn't come off, however the blade lands */
    private val NO_HEAD: Set<class_1299<out class_1309>> = setOf(
        class_1299.field_6119, class_1299.field_6116, class_1299.field_38095,
        class_1299.field_6069, class_1299.field_6102, class_1299.field_6107,
        class_1299.field_6099, class_1299.field_6059, class_1299.field_38384,
        class_1299.field_6109, class_1299.field_6125, class_1299.field_6128,
        class_1299.field_6131, class_1299.field_6108, class_1299.field_6078,
        class_1299.field_6114, class_1299.field_28402, class_1299.field_6147,
        class_1299.field_6047, class_1299.field_6118, class_1299.field_6086,
    )

    /** how long a body with a crushed head stands before it dies */
    const val CRUSHED_TICKS = 120

    /** mobs that died in their bed, and the bed to free once they are gone */
    private val diedInBed = HashMap<class_1309, class_2338>()

    /**
     * start is the server tick the gesture began and speed stays fixed for its whole length; lastT
     * keeps the previous scaled time so tick can see the strike tick being crossed, and -1 keeps
     * the first tick below any strike tick.
     */
    private class Slam(
        val victim: class_1309, val start: Int, val speed: Float,
        val sleeping: Boolean,
        val ranged: Boolean = false,
    ) { var lastT = -1f }
    /**
     * Keyed by the vampire, so one vampire has at most one gesture; a second use overwrites the
     * entry.
     */
    private val slams = HashMap<UUID, Slam>()

    /** victims whose head is gone, held until their body dies */
    private class Headless(val victim: class_1309, val killer: UUID, val dies: Int, val crushed: Boolean = false) {
        // Captured once, when the head comes off; tickHeadless reapplies it every tick through
        // hold.
        val facing = Facing.of(victim)
    }
    /**
     * Keyed by the victim; isDecapitated reads it, so allowed refuses these bodies and finish
     * leaves them frozen.
     */
    private val headless = HashMap<UUID, Headless>()

    fun slamTick(sleeping: Boolean): Int =
        if (sleeping) CRUSH_TICK else SLAM_TICK

    fun duration(sleeping: Boolean): Int =
        if (sleeping) CRUSH_DURATION else DURATION

    /** whether the player is mid-gesture */
    fun isActive(player: class_1657): Boolean = player.method_5667() in slams

    /**
     * JvmStatic lets Java callers reach it as a static method of the class.
     */
    @JvmStatic
    fun isDecapitated(entity: class_1309): Boolean = entity.method_5667() in headless

    /**
     * Each call adds another tick handler and another disconnect handler.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // A leaving vampire's grip ends through forget; a leaving headless player is dropped from
        // headless, so tickHeadless never kills them.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            forget(handler.field_14140)
            // a headless player who leaves is no longer held, so show them again
            if (headless.remove(handler.field_14140.method_5667()) != null) {
                handler.field_14140.method_5803(false)
            }
        }
    }

    /**
     * Players always count as having a head; other entities need a type outside NO_HEAD and must
     * not be a class_1422.
     */
    fun hasHead(victim: class_1309): Boolean =
        victim is class_1657 || victim.method_5864() !in NO_HEAD && victim !is class_1422

    /**
     * Returns false with nothing stored when allowed refuses, and allowed has already told the
     * vampire why.
     */
    fun use(vampire: class_3222, victim: class_1309): Boolean {
        if (!allowed(vampire, victim)) return false
        // Read once here: a victim who wakes during the gesture is still crushed on the crush
        // timings.
        val sleeping = victim.method_6113()
        slams[vampire.method_5667()] = Slam(victim, vampire.field_13995.method_3780(), VampireAbilities.actionSpeed(vampire), sleeping)
        BloodFeeding.freeze(victim)
        ArrowCatching.dropHeld(vampire)
        // Bit 2 marks a sleeping victim and is ORed onto swiftFlag; if swiftFlag gives 1, a
        // sleeping victim yields 3.
        val flags = VampireAbilities.swiftFlag(vampire) or if (sleeping) 2 else 0
        VampireAbilities.sendAction(vampire, victim, VampireAbilities.ACTION_DECAPITATE, 0, flags)
        return true
    }

    /** the telekinetic form: an original tribrid rips the head off from a distance */
    fun useRanged(vampire: class_3222, targetId: Int): Boolean {
        // The checks run in order, and each failure returns false before any state changes, the
        // cooldown included.
        if (!(TvdConfig.TELEKINETIC_HEAD_RIP.value && Witchcraft.isOriginalTribrid(vampire))) return false
        val victim = vampire.method_37908().method_8469(targetId) as? class_1309 ?: return false
        val reach = WitchAbilities.telekinesisReach(vampire)
        // Distances are compared squared: with a reach of 8 the squared distance may be at most
        // 64.
        if (!victim.method_5805() || victim === vampire || vampire.method_5858(victim) > reach * reach) return false
        if (!vampire.method_6057(victim)) return false
        if (victim is class_3222 && (victim.method_7337() || victim.method_7325())) return false
        // The cooldown is tested before allowed but only started at the end, so a refused target
        // costs no cooldown.
        if (WitchAbilities.cooling(vampire, 5)) return false
        if (!allowed(vampire, victim)) return false
        // sleeping is forced false, so a ranged victim is always decapitated, never crushed, and
        // tick lifts them instead of pinning them.
        slams[vampire.method_5667()] = Slam(victim, vampire.field_13995.method_3780(), VampireAbilities.actionSpeed(vampire), false, ranged = true)
        BloodFeeding.freeze(victim)
        val color = 0xB070FF
        SpellCasting.gesture(vampire, 1, DURATION, color, victim)
        // The beam runs from 0.6 ahead of the vampire's eyes and 0.3 lower to the victim's eyes,
        // and lasts the full gesture.
        SpellFx.send(vampire.method_51469(),
            0, color, vampire.method_33571().method_1019(vampire.method_5720().method_1021(0.6)).method_1023(0.0, 0.3, 0.0),
            victim.method_33571(), 0.25f, DURATION, vampire, victim)
        SpellFx.hazeOn(victim, 10, color, 1.2f, DURATION, up = victim.method_5751().toDouble())
        vampire.method_51469().method_43128(null, victim.method_23317(), victim.method_23318(), victim.method_23321(),
            class_3417.field_14941, class_3419.field_15248, 1.0f, 0.6f)
        WitchAbilities.startCooldown(vampire, 5)
        return true
    }

    /**
     * Each refusal sends its own message key and stops, so when several apply, the earliest check
     * decides the message.
     */
    private fun allowed(vampire: class_3222, victim: class_1309): Boolean {
        if (!Vampirism.isOriginal(vampire)) { VampireAbilities.message(vampire, "decapitate_original"); return false }
        if (Vampirism.data(vampire).level < TvdConfig.DECAPITATE_LEVEL.value) {
            VampireAbilities.message(vampire, "decapitate_level", TvdConfig.DECAPITATE_LEVEL.value); return false
        }
        if (Vampirism.hasState(vampire, VampireStates.DESICCATED)) {
            VampireAbilities.message(vampire, "too_weak_desiccated"); return false
        }
        if (!hasHead(victim)) {
            VampireAbilities.message(vampire, "cant_decapitate", victim.method_5476()); return false
        }
        // Original players and guardian NPCs can never be decapitated, whatever the power ratio.
        if ((victim is class_1657 && Vampirism.isOriginal(victim)) ||
            (victim is VampireNpc && victim.isGuardian)) {
            VampireAbilities.message(vampire, "cant_decapitate_original"); return false
        }
        // A victim already held by BloodFeeding, heartless or headless can't be taken again.
        if (BloodFeeding.isHeld(victim) || VampireRip.isHeartless(victim) || isDecapitated(victim)) {
            VampireAbilities.message(vampire, "cannot_feed"); return false
        }
        // Only a ratio above 1.0 refuses; exactly 1.0 still passes.
        if (VampirePower.ratio(vampire, victim) > 1.0f) {
            VampireAbilities.message(vampire, "too_strong_to_decapitate", victim.method_5476()); return false
        }
        return true
    }

    /**
     * Headless bodies are handled before slams, so a victim decapitated this tick is first held on
     * the next tick.
     */
    private fun tick(server: MinecraftServer) {
        tickHeadless(server)
        if (diedInBed.isNotEmpty()) freeBeds()

        if (slams.isEmpty()) return
        val now = server.method_3780()
        // Iterates over a copy because finish removes entries from slams inside the loop.
        for ((uuid, slam) in slams.entries.toList()) {
            val vampire = server.method_3760().method_14602(uuid)
            val victim = slam.victim
            // The gesture ends without a strike; finish unfreezes the victim.
            if (vampire == null || !vampire.method_5805() || VampireConditions.cannotAct(vampire)) {
                finish(uuid, slam)
                continue
            }
            // Example: 5 ticks after start at speed 1.2 gives t = 6.0.
            val t = (now - slam.start) * slam.speed
            val last = slam.lastT
            slam.lastT = t
            val slamAt = slamTick(slam.sleeping)
            // hold them in the grip until the strike
            if (victim.method_5805() && t < slamAt && !slam.sleeping && !slam.ranged) {
                VampireAbilities.pin(vampire, victim, VampireAbilities.isBehind(vampire, victim), 0.45)
            }
            // telekinetic hold: no drifting, and a small lift off the ground
            if (victim.method_5805() && t < slamAt && slam.ranged) {
                // The velocity is overwritten every tick: 0.12 upward while on the ground,
                // otherwise zero, so the victim neither drifts nor falls.
                victim.method_18799(class_243(0.0, if (victim.method_24828()) 0.12 else 0.0, 0.0))
                victim.field_6037 = true
            }
            // the strike, once: stepping over the marker means no frame skips it
            if (last < slamAt && t >= slamAt && victim.method_5805()) {
                if (slam.sleeping) crush(vampire, victim) else decapitate(vampire, victim)
            }
            // After a strike the victim is headless, so finish keeps it frozen for tickHeadless.
            if (t >= duration(slam.sleeping)) finish(uuid, slam)
        }
    }

    /**
     * Frees the victim only when no strike took the head; headless victims are unfrozen by
     * tickHeadless.
     */
    private fun finish(uuid: UUID, slam: Slam) {
        slams.remove(uuid)
        if (!isDecapitated(slam.victim)) BloodFeeding.unfreeze(slam.victim)
    }

    /** a little behind and below the eyes */
    private fun neck(victim: class_1309): class_243 {
        val eye = victim.method_33571()
        val back = class_243.method_1030(0f, victim.field_6283).method_1021(-victim.method_17681() * 0.25)
        return eye.method_1019(back).method_1023(0.0, (victim.method_5751() * 0.12).coerceIn(0.08, 0.3), 0.0)
    }

    private fun decapitate(vampire: class_3222, victim: class_1309) {
        val level = vampire.method_51469()
        val at = neck(victim)

        level.method_14178().method_18751(victim, class_8043(victim))
        ModSounds.play(level, at.field_1352, at.field_1351, at.field_1350, ModSounds.NECK_SNAP, 1.4f)
        ModSounds.play(level, at.field_1352, at.field_1351, at.field_1350, ModSounds.HEART_TEAR, 1.2f)
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15016, class_3419.field_15248, 1.2f, 0.6f)
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_21872, class_3419.field_15251, 1.1f, 0.5f)

        // the head is tossed to the side of the vampire's main arm
        val look = class_243.method_1030(0f, vampire.method_36454())
        // (-z, 0, x) is the flat look direction turned a quarter turn; over flips it by the main
        // arm. The result is 0.38 sideways, 0.15 forward and 0.36 up.
        val side = class_243(-look.field_1350, 0.0, look.field_1352)
        val over = if (vampire.method_6068() == class_1306.field_6183) 1.0 else -1.0
        val velocity = side.method_1021(over * 0.38).method_1019(look.method_1021(0.15)).method_1031(0.0, 0.36, 0.0)
        // The head starts 0.1 below the victim's eye height.
        val head = class_243(victim.method_23317(), victim.method_23320() - 0.1, victim.method_23321())
        SeveredHead.spawn(level, victim, head, velocity)

        // A null colour means no blood, so block particles are shown instead.
        val colour = Blood.colour(victim)
        if (colour != null) {
            BloodParticles.burst(victim, 1, at.field_1352, at.field_1351 + 0.1, at.field_1350, 40, 0.12, 0.3, 1.3f)
            BloodParticles.burst(victim, 0, at.field_1352, at.field_1351, at.field_1350, 14, 0.18, 0.0, 1.4f)
        } else {
            level.method_14199(
                class_2388(class_2398.field_11217, class_2246.field_10166.method_9564()),
                at.field_1352, at.field_1351, at.field_1350, 24, 0.15, 0.1, 0.15, 0.15,
            )
        }

        // The body dies HEADLESS_TICKS (40) server ticks after the strike, regardless of the
        // gesture's speed.
        headless[victim.method_5667()] = Headless(victim, vampire.method_5667(), vampire.field_13995.method_3780() + HEADLESS_TICKS)
        // Frozen again here, and only tickHeadless unfreezes it, when the body dies or disappears.
        BloodFeeding.freeze(victim)
        victim.method_5803(true)
        // The victim player is sent the packet separately as well as to its trackers.
        for (player in PlayerLookup.tracking(victim)) send(player, victim)
        if (victim is class_3222) {
            send(victim, victim)
            messageFor(victim)
        }

        VampireAbilities.message(vampire, "decapitated", victim.method_5476())
    }

    private fun crush(vampire: class_3222, victim: class_1309) {
        val level = vampire.method_51469()
        // The effects centre 0.25 above the victim's position, not at neck, since the victim is
        // lying asleep.
        val head = class_243(victim.method_23317(), victim.method_23318() + 0.25, victim.method_23321())

        level.method_14178().method_18751(victim, class_8043(victim))
        level.method_43128(null, head.field_1352, head.field_1351, head.field_1350, class_3417.field_15016, class_3419.field_15248, 1.3f, 0.5f)
        level.method_43128(null, head.field_1352, head.field_1351, head.field_1350, class_3417.field_21872, class_3419.field_15251, 1.4f, 0.45f)
        level.method_43128(null, head.field_1352, head.field_1351, head.field_1350, class_3417.field_15095, class_3419.field_15251, 1.0f, 0.6f)
        ModSounds.play(level, head.field_1352, head.field_1351, head.field_1350, ModSounds.HEART_TEAR, 1.1f)

        // Blood is only shown when the victim has a colour; the block particles below always play.
        if (Blood.colour(victim) != null) {
            BloodParticles.burst(victim, 1, head.field_1352, head.field_1351 + 0.1, head.field_1350, 46, 0.2, 0.32, 1.4f)
            BloodParticles.burst(victim, 0, head.field_1352, head.field_1351, head.field_1350, 18, 0.3, 0.0, 1.6f)
        }
        level.method_14199(
            class_2388(class_2398.field_11217, class_2246.field_10166.method_9564()),
            head.field_1352, head.field_1351, head.field_1350, 16, 0.12, 0.05, 0.12, 0.12,
        )

        // crushed = true picks the slower 120-tick death, the sparse bleeding and, for a
        // still-sleeping mob, dieInBed.
        headless[victim.method_5667()] = Headless(victim, vampire.method_5667(), vampire.field_13995.method_3780() + CRUSHED_TICKS, true)
        BloodFeeding.freeze(victim)
        victim.method_5803(true)
        for (player in PlayerLookup.tracking(victim)) send(player, victim)
        if (victim is class_3222) {
            send(victim, victim)
            victim.method_43496(class_2561.method_43471("message.tvd-vampires.crushed_victim"))
        }

        VampireAbilities.message(vampire, "crushed", victim.method_5476())
    }

    /** tells everyone who can see the victim, and the victim, that the head is gone */
    fun showHeadless(victim: class_1309) {
        for (player in PlayerLookup.tracking(victim)) send(player, victim)
        (victim as? class_3222)?.let { send(it, it) }
    }

    /**
     * The buffer carries only the victim's entity id from method_5628.
     */
    private fun send(receiver: class_3222, victim: class_1309) {
        val buf = PacketByteBufs.create()
        buf.method_10804(victim.method_5628())
        ServerPlayNetworking.send(receiver, PACKET, buf)
    }

    private fun tickHeadless(server: MinecraftServer) {
        if (headless.isEmpty()) return
        val now = server.method_3780()
        // Iterates over a copy because entries are removed inside the loop.
        for ((uuid, state) in headless.entries.toList()) {
            val victim = state.victim
            // A body that died or was removed early leaves the map, is unfrozen and, if a player,
            // gets method_5803(false).
            if (!victim.method_5805() || victim.method_31481()) {
                headless.remove(uuid)
                BloodFeeding.unfreeze(victim)
                (victim as? class_1657)?.method_5803(false)
                continue
            }
            // held still: only falling is allowed
            victim.method_18799(class_243(0.0, victim.method_18798().field_1351.coerceAtMost(0.0), 0.0))
            victim.field_6037 = true
            state.facing.hold(victim)
            val left = state.dies - now
            // A crushed body bleeds on ticks where left is a multiple of 9; the first tick sees
            // 119, so bursts fall at 117, 108 and so on down to 0.
            if (state.crushed && left % 9 == 0 && Blood.colour(victim) != null) {
                BloodParticles.burst(victim, 0, victim.method_23317(), victim.method_23318() + 0.3, victim.method_23321(),
                    3, 0.18, 0.0, 1.4f)
            }
            val neck = neck(victim)
            // Example: at left = 35, pouring is 0.875, giving 21 particles with spread 0.3825; at
            // left = 7 it is 0.175, giving 9 particles and 0.1725.
            if (!state.crushed && left % 7 == 0) {
                // the bleeding weakens as the body nears death
                val pouring = left.toDouble() / HEADLESS_TICKS
                if (Blood.colour(victim) != null) {
                    BloodParticles.burst(victim, 1, neck.field_1352, neck.field_1351 + 0.12, neck.field_1350,
                        (6 + pouring * 18).toInt(), 0.06, 0.12 + pouring * 0.3, 1.2f)
                    BloodParticles.burst(victim, 0, neck.field_1352, neck.field_1351, neck.field_1350, 4, 0.12, 0.0, 1.3f)
                } else (victim.method_37908() as? class_3218)?.method_14199(
                    class_2392(class_2398.field_11218, class_1799(
                        if (victim.method_5864() == class_1299.field_6076) class_1802.field_8713 else class_1802.field_8324)),
                    neck.field_1352, neck.field_1351, neck.field_1350, 3, 0.06, 0.02, 0.06, 0.02,
                )
            }
            if (now >= state.dies) {
                headless.remove(uuid)
                BloodFeeding.unfreeze(victim)
                val killer = server.method_3760().method_14602(state.killer)
                victim.field_6008 = 0
                // A mob still asleep dies through dieInBed and skips the damage below.
                if (state.crushed && victim is class_1308 && victim.method_6113()) {
                    dieInBed(victim, killer)
                    continue
                }
                // killer is null when the vampire is offline; Float.MAX_VALUE damage is meant to
                // end the body in one hit.
                victim.method_5643(VampireCombat.source(victim,
                    if (state.crushed) VampireCombat.HEAD_CRUSHED else VampireCombat.DECAPITATED, killer), Float.MAX_VALUE)
                if (victim is class_1657) victim.method_5803(false)
            }
        }
    }

    /** a sleeping mob dies lying in its bed, and the bed is freed once the body is gone */
    private fun dieInBed(victim: class_1308, killer: class_3222?) {
        // The bed is read before the mob dies, so it is still known afterwards.
        val bed = victim.method_18398().orElse(null)
        if (killer != null) victim.method_29505(killer)
        val source = VampireCombat.source(victim, VampireCombat.HEAD_CRUSHED, killer)
        victim.method_6033(0f)
        victim.method_6078(source)
        // Without a bed nothing is recorded, and freeBeds never sees this mob.
        if (bed == null) return

        victim.method_18403(bed)
        (victim.method_37908() as? class_3218)?.method_14178()?.method_18754(victim, class_2777(victim))

        // Kept until freeBeds sees the body removed.
        diedInBed[victim] = bed
    }

    /**
     * Entries stay while the body still exists; once it is removed, the bed at that position, if
     * still a class_2244, has field_9968 set false, and the entry is dropped even when the block
     * changed.
     */
    private fun freeBeds() = diedInBed.entries.removeIf { (victim, bed) ->
        if (!victim.method_31481()) return@removeIf false
        val level = victim.method_37908()
        val state = level.method_8320(bed)
        if (state.method_26204() is class_2244) level.method_8652(bed, state.method_11657(class_2244.field_9968, false), 3)
        true
    }

    /**
     * Drops the vampire's gesture and unfreezes its victim unless a strike took the head; it does
     * nothing when the vampire has no slam.
     */
    fun forget(player: class_3222) { slams.remove(player.method_5667())?.let { if (!isDecapitated(it.victim)) BloodFeeding.unfreeze(it.victim) } }

    /**
     * Used at decapitation; crushed victims get a different message key in crush.
     */
    fun messageFor(victim: class_3222) {
        victim.method_43496(class_2561.method_43471("message.tvd-vampires.decapitated_victim"))
    }
}
