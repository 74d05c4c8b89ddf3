/*
 * Runs a timed spine-break ability on the server. use checks the vampire and picks a victim, moves
 * the vampire behind it, freezes the victim and records a Break keyed by the vampire's UUID. The
 * tick handler, added once by register, walks those records every server tick. It pins the victim
 * until SNAP_TICK, calls stab and snap at their exact ticks, and calls finish at DURATION or as
 * soon as either side dies or the vampire cannot act. The breaks map is the only shared state, and
 * finish is the one place that removes an entry and unfreezes the victim.
 */
package name.modid.vampire

import java.util.UUID
import kotlin.math.roundToInt
import name.modid.config.TvdConfig
import name.modid.witch.SpellFx
import name.modid.witch.Witchcraft
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1293
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2246
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer

/**
 * Spine break: the vampire rushes behind a target and pins it, stabs its back
 * at [STAB_TICK], snaps its spine at [SNAP_TICK] and lets go at [DURATION].
 * The snap stuns the victim for the configured number of seconds.
 */
object VampireSpineBreak {
    /** Ticks into the break that the "stab" lands. */
    const val STAB_TICK = 5

    /** Ticks into the break that the spine *snaps*. */
    const val SNAP_TICK = 12

    /** Total ticks before the break ends and the victim is released. */
    const val DURATION = 20

    /**
     * start is the server tick count when use ran; tick subtracts it from the current count to get
     * the elapsed ticks.
     */
    private class Break(val victim: class_1309, val start: Int)

    /**
     * Keyed by the vampire's UUID, so each vampire has at most one running break; a new use by the
     * same vampire replaces its entry.
     */
    private val breaks = HashMap<UUID, Break>()

    fun register() {
        /**
         * Must be called once, since every break relies on this handler to advance and to unfreeze
         * its victim.
         */
        ServerTickEvents.END_SERVER_TICK.register(::tick)
    }

    /**
     * Requires both the SPINE_BREAK and ABILITY_PAGES config switches, plus original-vampire or
     * original-tribrid status; use checks this before anything else.
     */
    fun has(player: class_1657): Boolean =
        TvdConfig.SPINE_BREAK.value && TvdConfig.ABILITY_PAGES.value &&
            (Vampirism.isOriginal(player) || Witchcraft.isOriginalTribrid(player))

    /**
     * True from the moment use records a break until finish removes it.
     */
    fun isActive(player: class_1657): Boolean = breaks.containsKey(player.method_5667())

    /** Spine-breaks [targetId], or the nearest valid feed target. */
    fun use(vampire: class_3222, targetId: Int): Boolean {
        if (!has(vampire)) {
            VampireAbilities.message(vampire, "spine_break_original"); return false
        }
        // The range is compared against a squared distance, so no square root is needed: a range
        // of 6 accepts a squared distance up to 36.
        val range = TvdConfig.SPINE_BREAK_RANGE.value.toDouble()
        val wanted = vampire.method_37908().method_8469(targetId) as? class_1309
        // The requested entity is used only if every check passes; otherwise
        // BloodFeeding.findTarget picks one, so a stale or distant id still works when a nearby
        // target exists.
        val victim = wanted?.takeIf {
            it.method_5805() && it !== vampire && it.method_5858(vampire) <= range * range &&
                vampire.method_6057(it) && (it !is class_1657 || !it.method_7337() && !it.method_7325())
        } ?: BloodFeeding.findTarget(vampire)
        if (victim == null) { VampireAbilities.message(vampire, "no_ability_target"); return false }
        if (Vampirism.hasState(vampire, VampireStates.DESICCATED)) {
            VampireAbilities.message(vampire, "too_weak_desiccated"); return false
        }
        // Witches whose level is at least [gap] below the vampire's are refused.
        val gap = TvdConfig.SPINE_BREAK_WITCH_GAP.value.toInt()
        // A gap of zero or less turns the witch check off. With a gap of 5 and a vampire at level
        // 30, a witch at level 25 is refused and one at level 26 is not.
        if (gap > 0) {
            val target = victim as? class_1657
            if (target != null && Witchcraft.data(target).witch &&
                target.field_7520 <= vampire.field_7520 - gap
            ) {
                VampireAbilities.message(vampire, "spine_break_witch", target.method_5476()); return false
            }
        }
        // Already held, heartless or decapitated — nothing left to break.
        if (BloodFeeding.isHeld(victim) || VampireRip.isHeartless(victim) ||
            VampireDecapitation.isDecapitated(victim)
        ) {
            VampireAbilities.message(vampire, "cannot_feed"); return false
        }
        // Every refusal returns before this point, so a refused use leaves the vampire where it
        // was.
        val level = vampire.method_51469()
        val vanishFrom = vampire.method_19538()
        // Move the vampire right behind the victim, facing the way it faces.
        val behind = victim.field_6283
        // The offset is the mean of the two method_17681 sizes plus 0.3. With 0.6 for both, the
        // vampire lands 0.9 behind the victim's position, at the victim's height.
        val offset = class_243.method_1030(0f, behind)
            .method_1021((vampire.method_17681() + victim.method_17681()) / 2.0 + 0.3)
        val spot = victim.method_19538().method_1020(offset)
        vampire.method_14251(level, spot.field_1352, victim.method_23318(), spot.field_1350, victim.field_6283, 10f)
        vampire.method_5847(victim.field_6283)
        vampire.field_6017 = 0f
        SpellFx.send(level, 34, 0xD8D8E8,
            vanishFrom.method_1031(0.0, 1.0, 0.0), spot.method_1031(0.0, 1.0, 0.0), 1.4f, 10)
        level.method_14199(
            class_2398.field_11204, vanishFrom.field_1352, vanishFrom.field_1351 + 0.9, vanishFrom.field_1350,
            10, 0.25, 0.5, 0.25, 0.02,
        )
        ModSounds.play(level, spot.field_1352, spot.field_1351, spot.field_1350, ModSounds.VAMPIRE_RUSH, 0.9f, 1.2f)
        // The break is recorded before the victim is frozen, so tick picks it up and finish later
        // unfreezes this victim.
        breaks[vampire.method_5667()] = Break(victim, vampire.field_13995.method_3780())
        BloodFeeding.freeze(victim) // pin them while the break plays out
        ArrowCatching.dropHeld(vampire)
        VampireAbilities.sendAction(vampire, victim, VampireAbilities.ACTION_SPINE_BREAK, 0, 1)
        return true
    }

    private fun tick(server: MinecraftServer) {
        if (breaks.isEmpty()) return
        val now = server.method_3780()
        // Iterates over a copy because finish removes entries from the map, and removing them
        // while iterating the HashMap directly would throw.
        for ((uuid, b) in breaks.toList()) {
            val vampire = server.method_3760().method_14602(uuid)
            val victim = b.victim
            // Ending early still goes through finish, so the victim is unfrozen when the vampire
            // is gone, dead or unable to act.
            if (vampire == null || !vampire.method_5805() || !victim.method_5805() || VampireConditions.cannotAct(vampire)) {
                finish(uuid, b)
                continue
            }
            // stab and snap use exact equality, so each fires once: elapsed 5 stabs, elapsed 12
            // snaps, pinning stops after elapsed 11, and the victim is released at 20.
            val elapsed = now - b.start
            // Keep the victim pinned while the break lands.
            if (elapsed < SNAP_TICK) VampireAbilities.pin(vampire, victim, true, 0.30)
            if (elapsed == STAB_TICK) stab(vampire, victim)
            if (elapsed == SNAP_TICK) snap(vampire, victim)
            if (elapsed >= DURATION) finish(uuid, b)
        }
    }

    private fun finish(uuid: UUID, b: Break) {
        breaks.remove(uuid)
        BloodFeeding.unfreeze(b.victim)
    }

    /** The point on the victim's back, a little above mid-height. */
    private fun back(victim: class_1309): class_243 = victim.method_19538()
        .method_1031(0.0, victim.method_17682() * 0.62, 0.0)
        .method_1020(class_243.method_1030(0f, victim.field_6283).method_1021(victim.method_17681() * 0.5))

    /**
     * The victim is unfrozen for the hit and refrozen only if it is still alive. A killed victim
     * therefore stays unfrozen, and the next tick ends the break through finish.
     */
    private fun harm(vampire: class_3222, victim: class_1309, amount: Float) {
        BloodFeeding.unfreeze(victim)
        victim.field_6008 = 0
        victim.method_5643(vampire.method_48923().method_48802(vampire), amount)
        victim.method_18799(class_243.field_1353)
        victim.field_6037 = true
        if (victim.method_5805()) BloodFeeding.freeze(victim)
    }

    private fun stab(vampire: class_3222, victim: class_1309) {
        val level = vampire.method_51469()
        val at = back(victim)
        level.method_14178().method_18751(victim, class_8043(victim))
        ModSounds.play(level, at.field_1352, at.field_1351, at.field_1350, ModSounds.SPINE_STAB, 1.3f)
        // Blood particles appear only for victims that have a blood colour; the damage below
        // applies either way.
        if (Blood.colour(victim) != null) {
            BloodParticles.burst(victim, 1, at.field_1352, at.field_1351, at.field_1350, 26, 0.12, 0.22, 1.2f)
            BloodParticles.burst(victim, 0, at.field_1352, at.field_1351, at.field_1350, 10, 0.15, 0.0, 1.2f)
        }
        harm(vampire, victim, 2f)
    }

    private fun snap(vampire: class_3222, victim: class_1309) {
        val level = vampire.method_51469()
        val at = back(victim)
        // The crack of breaking vertebrae, and a flush of blood with it.
        ModSounds.play(level, at.field_1352, at.field_1351, at.field_1350, ModSounds.SPINE_SNAP, 1.5f)
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15016, class_3419.field_15248, 1.0f, 0.5f)
        level.method_14199(
            class_2388(class_2398.field_11217, class_2246.field_10166.method_9564()),
            at.field_1352, at.field_1351, at.field_1350, 18, 0.12, 0.15, 0.12, 0.12,
        )
        if (Blood.colour(victim) != null) {
            BloodParticles.burst(victim, 1, at.field_1352, at.field_1351, at.field_1350, 30, 0.15, 0.3, 1.3f)
        }
        harm(vampire, victim, 4f)
        val seconds = TvdConfig.SPINE_BREAK_SECONDS.value.toDouble()
        // Seconds are converted to ticks at 20 per second and rounded, so 1.5 s gives 30 ticks.
        // The victim's message formats the same value with no decimals, so it shows 2.
        val ticks = (seconds * 20).roundToInt()
        victim.method_6092(class_1293(ModEffects.STUNNED, ticks, 0, false, false, true))
        SpellFx.pose(victim, SpellFx.POSE_SPINE_BROKEN, ticks, by = vampire)
        if (victim is class_1308) victim.method_5942().method_6340()
        if (victim is class_3222) {
            victim.method_43496(
                class_2561.method_43469("message.tvd-vampires.spine_broken_victim", vampire.method_5476(), "%.0f".format(seconds)),
            )
        }
        VampireAbilities.message(vampire, "spine_broken", victim.method_5476())
    }
}
