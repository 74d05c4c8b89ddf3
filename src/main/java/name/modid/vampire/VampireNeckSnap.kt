/*
 * Runs the vampire neck-snap action on the server. use screens the target and either resolves at
 * once (crushing a fish, knocking off a skeleton head, provoking a golem) or records a timed grab
 * in snaps, keyed by the vampire's UUID, and freezes the victim. At the end of every server tick,
 * tick advances each grab in scaled action time. It pins the victim, plays the shove at GRAB_TICK,
 * resolves the crack through snap at SNAP_TICK and calls finish at DURATION, which unfreezes the
 * victim. Kills are recorded in corpses, whose countdown holdsCorpse spends.
 */
package name.modid.vampire

import java.util.HashMap
import java.util.UUID

import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1268
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1422
import net.minecraft.class_1439
import net.minecraft.class_1454
import net.minecraft.class_1462
import net.minecraft.class_1474
import net.minecraft.class_1477
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Neck snap: the vampire grabs the victim, holds it for [DURATION] ticks and
 * cracks its neck at [SNAP_TICK]. Fish are crushed instead, skeletons lose their
 * head, iron golems strike back, and vampires are knocked out rather than killed.
 */
object VampireNeckSnap {
    /** Total ticks the snap action runs. */
    const val DURATION = 16

    /** Tick the grab lands; the pin closes in on the victim until here. */
    const val GRAB_TICK = 4

    /** Tick the neck cracks. */
    const val SNAP_TICK = 9

    /** Strongest victim (power ratio vs the vampire) whose neck can still be snapped. */
    private const val MAX_RATIO = 0.6f

    /**
     * One running grab. start is the server tick count at the grab, and speed turns elapsed ticks
     * into action time, so a speed of 1.5 reaches SNAP_TICK 9 after 6 real ticks. behind is fixed
     * at the grab and passed to every pin.
     */
    private class Snap(
        val victim: class_1309,
        val behind: Boolean,
        val start: Int,
        val speed: Float,
    ) {
        /** Action time of the previous tick, so each threshold fires only once. */
        var lastT: Float = -1f
    }

    /**
     * Running grabs keyed by the vampire's UUID, so a vampire has at most one and a second use
     * overwrites the entry. Entries are added only in use and removed only in finish.
     */
    private val snaps = HashMap<UUID, Snap>()

    fun register() {
        // Grabs advance and finish only through this listener, so it must be registered once
        // before use is called.
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
    }

    /** True while [player] is mid neck-snap. */
    fun isActive(player: class_1657): Boolean =
        snaps.containsKey(player.method_5667())

    /** How long a snapped corpse is held in its pose. */
    const val CORPSE_TICKS = 50
    /** Death-time tick from which the corpse is held. */
    private const val CORPSE_HOLD_AT = 19

    /**
     * True while [entity] is a neck-snapped corpse still being held. Each call
     * counts the remaining hold down by one tick.
     */
    @JvmStatic
    fun holdsCorpse(entity: class_1309): Boolean {
        // Fast path: there is nothing to look up while no corpse is held.
        if (corpses.isEmpty()) return false
        val left = corpses[entity.method_5667()] ?: return false
        // The hold starts only once field_6213 reaches CORPSE_HOLD_AT, and earlier calls leave the
        // count untouched.
        if (entity.field_6213 < CORPSE_HOLD_AT) return false
        // The count runs down from CORPSE_TICKS 50. Calls 1 to 50 return true and leave 49 down to
        // 0, and the 51st finds 0, removes the entry and returns false.
        if (left <= 0) { corpses.remove(entity.method_5667()); return false }
        corpses[entity.method_5667()] = left - 1
        return true
    }

    /** Record that [victim] was neck-snapped, so its corpse is held. Players and
     *  living entities are skipped. */
    fun keepCorpse(victim: class_1309) {
        if (victim is class_1657 || !victim.method_29504()) return
        corpses[victim.method_5667()] = CORPSE_TICKS
        // Bound the map: drop entries whose entity is in no level any more.
        if (corpses.size > 64) {
            val server = victim.method_5682() ?: return
            corpses.keys.removeIf { id -> server.method_3738().none { it.method_14190(id) != null } }
        }
    }

    /** Snapped corpses by UUID to their remaining hold ticks. */
    private val corpses = HashMap<UUID, Int>()

    /** Whether [entity] has a neck to snap at all. */
    @JvmStatic
    fun hasNeck(entity: class_1309): Boolean =
        entity !is class_1477

    /** True when [entity] is a fish that gets crushed by [crush] instead of neck-snapped (config gated). */
    @JvmStatic
    fun crushes(entity: class_1309): Boolean =
        entity is class_1422 && TvdConfig.NECK_SNAP_CRUSHES_FISH.value

    /**
     * Crushes a fish in the claws: a bone crack, a burst of blood and a spray of
     * item bits, then a kill with the [VampireCombat.NECK_SNAP] source. A dead
     * fish is discarded.
     */
    fun crush(by: class_3222, fish: class_1309) {
        val level = by.method_51469()
        val x = fish.method_23317()
        val y = fish.method_23323(0.5)
        val z = fish.method_23321()
        ModSounds.play(level, x, y, z, ModSounds.BONE_CRACK, 0.7f, 1.5f)
        ModSounds.play(level, x, y, z, ModSounds.HEART_TEAR, 0.8f, 1.3f)
        BloodParticles.burst(level, 0x9A0E14, 1, x, y, z, 22, 0.18, 0.16)
        BloodParticles.burst(level, 0x7A0A10, 0, x, y, z, 8, 0.12, 0.0, 1.4f)
        // The item bits follow the fish subtype, with field_8429 for any other fish.
        val bits = class_1799(
            when (fish) {
                is class_1462 -> class_1802.field_8209
                is class_1454 -> class_1802.field_8323
                is class_1474 -> class_1802.field_8846
                else -> class_1802.field_8429
            },
        )
        level.method_14199(class_2392(class_2398.field_11218, bits), x, y, z, 16, 0.12, 0.10, 0.12, 0.14)
        // Float.MAX_VALUE damage takes the fish's health out of the outcome. A fish for which
        // method_29504 stays false is left in place.
        fish.method_5643(VampireCombat.source(fish, VampireCombat.NECK_SNAP, by), Float.MAX_VALUE)
        if (fish.method_29504()) fish.method_31472()
    }

    /** Entity types whose necks can't be snapped. */
    private val UNSNAPPABLE: Set<class_1299<*>> = setOf(
        class_1299.field_6119, class_1299.field_6116,
    )

    /**
     * Attempt a neck snap by [vampire] on [victim]. Returns true when something
     * happened (the grab started, a fish was crushed, a head knocked off or a
     * golem provoked), false when the snap is refused.
     */
    fun use(vampire: class_3222, victim: class_1309): Boolean {
        // Checks run in a fixed order: first the state that forbids acting, then the instant
        // outcomes for fish and skeletons, then the neck and type refusals, the golem, and last
        // the power ratio. Fish, skeletons and golems are therefore never refused for strength.
        if (Vampirism.hasState(vampire, VampireStates.DESICCATED)) {
            VampireAbilities.message(vampire, "too_weak_desiccated")
            return false
        }
        if (victim.method_6113()) {
            VampireAbilities.message(vampire, "cant_snap_sleeping")
            return false
        }
        // fish are crushed instead of grabbed
        if (crushes(victim)) {
            crush(vampire, victim)
            return true
        }
        // Skeletons have their head knocked off instead.
        if (victim.method_5864() in VampireRip.SKELETONS && TvdConfig.SKELETON_HEADS_OFF.value) {
            // A skeleton VampireRip reports as heartless is refused without a message.
            if (VampireRip.isHeartless(victim)) return false
            vampire.method_23667(class_1268.field_5808, true)
            VampireRip.headOff(victim, vampire, null)
            VampireAbilities.message(vampire, "head_knocked_off", victim.method_5476())
            return true
        }
        if (!hasNeck(victim)) {
            VampireAbilities.message(vampire, "cant_snap_no_neck")
            return false
        }
        if (victim.method_5864() in UNSNAPPABLE) {
            VampireAbilities.message(vampire, "cant_snap")
            return false
        }
        // An iron golem shrugs off the grab, strikes back and targets the vampire.
        if (victim is class_1439) {
            victim.method_6121(vampire)
            victim.method_5980(vampire)
            VampireAbilities.message(vampire, "golem_neck")
            return true
        }
        // Example: a ratio of 0.5 passes and 0.7 is refused, while exactly 0.6 still passes
        // because the test is strictly greater.
        if (VampirePower.ratio(vampire, victim) > MAX_RATIO) {
            VampireAbilities.message(vampire, "too_strong_to_snap", victim.method_5476())
            return false
        }
        // Refused without a message when BloodFeeding already reports the victim as held.
        if (BloodFeeding.isHeld(victim)) return false // already held

        val behind = VampireAbilities.isBehind(vampire, victim)
        // The start tick comes from the vampire's server, the same counter tick reads as now.
        snaps[vampire.method_5667()] =
            Snap(victim, behind, vampire.field_13995.method_3780(), VampireAbilities.actionSpeed(vampire))
        // This freeze is paired with the unfreeze in finish, reached either at DURATION or when
        // the vampire can no longer act.
        BloodFeeding.freeze(victim)
        ArrowCatching.dropHeld(vampire)
        // bit 0: snapped from behind
        var flags = if (behind) 1 else 0
        // swiftFlag is ORed in so that bit 0 for behind is kept alongside it.
        flags = flags or VampireAbilities.swiftFlag(vampire)
        VampireAbilities.sendAction(vampire, victim, VampireAbilities.ACTION_NECK_SNAP, 0, flags)
        return true
    }

    private fun tick(server: MinecraftServer) {
        if (snaps.isEmpty()) return
        val now = server.method_3780()
        // Iterates over a copy because finish removes entries from snaps mid-loop, which would
        // otherwise throw ConcurrentModificationException.
        for ((id, snap) in snaps.entries.toList()) {
            val vampire = server.method_3760().method_14602(id)
            val victim = snap.victim
            // A vampire that left, died or cannot act ends the grab at once, and the victim is
            // still released through finish.
            if (vampire == null || !vampire.method_5805() || VampireConditions.cannotAct(vampire)) {
                finish(id, snap); continue
            }
            val t = (now - snap.start) * snap.speed
            // Each threshold fires when prev is below it and t has reached it. With fractional t
            // it therefore fires exactly once, even when no tick lands on the exact value.
            val prev = snap.lastT
            snap.lastT = t
            // Pin the victim from the grab through the crack, closing the gap until GRAB_TICK.
            if (victim.method_5805() && t <= SNAP_TICK) {
                // bite shrinks linearly from 0.25 at t 0 toward 0.03 at GRAB_TICK. For example, t
                // 2 gives 0.25 - 0.22 * 2 / 4 = 0.14, and from t 4 on it stays 0.03.
                val bite = if (t < GRAB_TICK) 0.25 - 0.22 * t / GRAB_TICK else 0.03
                VampireAbilities.pin(vampire, victim, snap.behind, bite)
            }
            if (prev < GRAB_TICK && t >= GRAB_TICK && victim.method_5805()) {
                ModSounds.play(victim, ModSounds.SHOVE, 0.7f, 1.0f, 0.9)
            }
            // A victim that died before the crack is not snapped, but the grab still runs on to
            // DURATION.
            if (prev < SNAP_TICK && t >= SNAP_TICK && victim.method_5805()) {
                snap(vampire, victim)
            }
            // With speed 1.5 the grab ends on the 11th elapsed tick, when t reaches 16.5.
            if (t >= DURATION) finish(id, snap)
        }
    }

    private fun finish(id: UUID, snap: Snap) {
        snaps.remove(id)
        // The victim is unfrozen even when it died or the grab was cut short.
        BloodFeeding.unfreeze(snap.victim)
    }

    /** Resolve the crack: a vampire NPC or vampire player is knocked out,
     *  anything else is killed with the neck-snap source and its corpse held. */
    private fun snap(vampire: class_3222, victim: class_1309) {
        val level = vampire.method_51469()
        ModSounds.play(level, victim.method_23317(), victim.method_23320(), victim.method_23321(), ModSounds.NECK_SNAP, 1.2f)
        // Vampire NPCs are checked before players, and only class_3222 victims for which
        // Vampirism.isVampire is true take the knockout branch. Neither branch deals damage, and
        // the player branch leaves the head untwisted.
        when {
            victim is VampireNpc -> {
                victim.knockOut(VampireStats.neckSnapKnockout(victim.vampireLevel), vampire)
                twistHead(victim)
                VampireAbilities.message(vampire, "neck_snapped_vampire_done", victim.method_5476())
            }
            victim is class_3222 && Vampirism.isVampire(victim) -> {
                val vd = Vampirism.data(victim)
                VampireConditions.knockOut(
                    victim,
                    VampireStats.neckSnapKnockout(vd.level, vd.original),
                    false,
                )
                victim.method_43496(class_2561.method_43471("message.tvd-vampires.neck_snapped_vampire"))
                VampireAbilities.message(vampire, "neck_snapped_vampire_done", victim.method_5476())
            }
            else -> {
                twistHead(victim)
                // This is the same Float.MAX_VALUE kill as crush, and the head is twisted before
                // the damage is applied.
                victim.method_5643(VampireCombat.source(victim, VampireCombat.NECK_SNAP, vampire), Float.MAX_VALUE)
                // hold the snapped corpse (not for players)
                if (victim !is class_1657 && victim.method_29504()) {
                    // Recording and the 64-entry cleanup match keepCorpse, here using the
                    // vampire's server for the level scan.
                    corpses[victim.method_5667()] = CORPSE_TICKS
                    // Bound the map: drop entries whose entity is in no level any more.
                    if (corpses.size > 64) {
                        corpses.keys.removeIf { id ->
                            vampire.field_13995.method_3738().none { it.method_14190(id) != null }
                        }
                    }
                }
            }
        }
    }

    /** Turn the head 90 degrees away from the body and tip it forward. */
    fun twistHead(victim: class_1309) {
        // Example: a field_6283 of 30 sets both field_6241 and field_6259 to 120.
        victim.field_6241 = victim.field_6283 + 90f
        victim.field_6259 = victim.field_6241
        victim.method_36457(25f) // chin down, so the body reads dead
    }
}
