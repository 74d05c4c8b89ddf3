/*
 * Tracks, on the client, the vampire actions the server reports and the blood they leave behind,
 * keyed by entity id. handle records each action in byActor and byTarget. It also schedules
 * stains, wounds, pools, headless times and a pending local splatter, all at times taken from
 * FeedAnimations.now(). tick runs once per client tick: it prunes what has expired, places pools
 * that are due, starts wound healing, emits drip particles and fires camera shakes. Renderers read
 * the results through queries such as handBlood, wound, trophy and the camera offsets, which
 * compare stored times against the same clock, and clear empties every shared store.
 */
package name.modid.client

import kotlin.jvm.JvmStatic
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.BloodParticleOptions
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireDaggers
import name.modid.vampire.VampireDecapitation
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_243
import net.minecraft.class_310

/**
 * Client-side state of vampire actions: who is acting on whom, and the blood
 * the animations leave on hands, wrists, mouths and bodies.
 */
@Environment(EnvType.CLIENT)
object VampireActions {

    /**
     * One reported action. Its age is measured in speed-scaled ticks, so an action that starts at
     * 100 with speed 1.5 is 15 ticks old at 110. Every tick threshold in this object compares
     * against that scaled age.
     */
    @Environment(EnvType.CLIENT)
    class Action(
        val type: Int,
        val actorId: Int,
        val targetId: Int,
        val outcome: Int,
        val behind: Boolean,
        val sleeping: Boolean,
        val start: Float,
        val speed: Float = 1f,
    ) {
        /** the trophy shown in hand, worked out once per action */
        var trophy: class_1799? = null

        /** Ticks into the action, scaled by its speed. */
        fun age(now: Float) = (now - start) * speed
    }

    /**
     * Flag bit 1 marks behind, bit 2 marks sleeping and bit 4 raises the speed to 1.5. Timed
     * effects are placed by dividing their nominal tick by speed. At 1.5, the rip that is
     * nominally at tick 20 lands 13.3 real ticks after now, which is exactly when the action's age
     * reaches 20.
     */
    fun handle(actorId: Int, targetId: Int, type: Int, outcome: Int, flags: Int) {
        val now = FeedAnimations.now()
        val level = class_310.method_1551().field_1687
        val target = level?.method_8469(targetId) as? class_1309

        // a mouth stain only, in the target's blood colour
        if (type == VampireAbilities.ACTION_MOUTH_BLOOD) {
            // Type 8 records only the stain and returns, so it never enters byActor or byTarget. A
            // missing target, or one with no blood colour, falls back to 0xD01826.
            val colour = if (target != null) Blood.colour(target) ?: 0xD01826
                         else 0xD01826
            mouthStains[actorId] = MouthStain(now, colour)
            return
        }

        val speed = if (flags and VampireAbilities.FLAG_SWIFT != 0) 1.5f else 1f
        val action = Action(
            type = type,
            actorId = actorId,
            targetId = targetId,
            outcome = outcome,
            behind = flags and VampireAbilities.FLAG_BEHIND != 0,
            sleeping = flags and VampireAbilities.FLAG_SLEEPING != 0,
            start = now,
            speed = speed,
        )
        byActor[actorId] = action
        // A negative or self target gets no byTarget entry, so a self-directed action exists only
        // under its actor.
        if (targetId >= 0 && targetId != actorId) byTarget[targetId] = action

        val mc = class_310.method_1551()
        // True only when the local player is the actor; the splatter, overlays and screen effects
        // below depend on it.
        val myAction = mc.field_1724 != null && actorId == mc.field_1724!!.method_5628()
        when (type) {
            // pierce at tick 10, rip at tick 20
            VampireAbilities.ACTION_HEART_RIP -> {
                val bloodTick = now + 10 / speed
                val stainFrom = bloodTick + 1
                val ripTick = now + 20 / speed
                // Unlike type 8, a target whose Blood.colour is null yields null here. That
                // suppresses the hand stain, splatter, wound and pool below, while a missing
                // target still uses 0xD01826.
                val chestColour = if (target == null) {
                    0xD01826
                } else Blood.colour(target)

                // Outcome 2 never bloodies the hand. The stain starts one tick after the pierce
                // and stays full until 220 ticks after the rip, fading over the last 70 of them.
                if (outcome != VampireRip.OUTCOME_IRON && chestColour != null) {
                    handStains[actorId] = Stain(stainFrom, ripTick + HAND_BLOOD_TICKS, HAND_BLOOD_FADE, chestColour)
                }
                if (myAction && outcome != VampireRip.OUTCOME_IRON && chestColour != null) {
                    // Only one splatter can wait at a time; a later report replaces one still
                    // pending.
                    pendingSplatter = Pair(ripTick, chestColour)
                }
                // the torn chest, and the blood pooling under it
                if (outcome == VampireRip.OUTCOME_HEART && chestColour != null && targetId >= 0) {
                    // The wound and its pool are separate objects because the pool entry is
                    // removed once placed, while the wound lives on.
                    wounds[targetId] = Wound(ripTick, chestColour, action.behind)
                    poolsDue[targetId] = Wound(ripTick, chestColour)
                }
                if (outcome == VampireRip.OUTCOME_SKULL && targetId >= 0) {
                    // isHeadless turns true only once ripTick is reached.
                    headless[targetId] = ripTick
                }
            }
            VampireAbilities.ACTION_SHARE_BLOOD -> {
                // This is not speed-scaled. With now at 0, the wrist shows from tick 6, stays full
                // until 70 and has faded to nothing at 100.
                wristStains[actorId] = Stain(now + 6f, now + 30 + WRIST_BLOOD_TICKS, WRIST_BLOOD_FADE)
            }
            VampireAbilities.ACTION_DODGE -> {
                if (myAction) VampireOverlays.dodged(outcome)
            }
            VampireAbilities.ACTION_AWAKEN -> {
                if (myAction) {
                    VampireOverlays.awakened()
                    CameraShake.start(2.5f, 30)
                }
            }
            // slamming a sleeper bloodies the hand
            VampireAbilities.ACTION_DECAPITATE -> {
                if (action.sleeping) {
                    // Only a sleeping target draws blood, 15 nominal ticks in. An awake slam or a
                    // colourless target leaves no stain.
                    val at = now + 15 / speed
                    val colour = if (target != null) Blood.colour(target) else null
                    if (colour != null) {
                        handStains[actorId] = Stain(at, at + HAND_BLOOD_TICKS, HAND_BLOOD_FADE, colour)
                        if (myAction) pendingSplatter = Pair(at, colour)
                    }
                }
            }
            // ripping out one's own heart: a red hand and a wound on the actor
            VampireAbilities.ACTION_SELF_HEART_RIP -> {
                // These times ignore speed, and the wound and pool go to the actor's own id.
                val bloodTick = now + 10
                val ripTick = now + 20
                val colour = if (target != null) Blood.colour(target) ?: 0xD01826
                             else 0xD01826
                handStains[actorId] = Stain(bloodTick + 1, ripTick + HAND_BLOOD_TICKS, HAND_BLOOD_FADE, colour)
                wounds[actorId] = Wound(ripTick, colour)
                poolsDue[actorId] = Wound(ripTick, colour)
                if (myAction) pendingSplatter = Pair(ripTick, colour)
            }
            else -> {}
        }
    }

    private fun drip(colour: Int) = BloodParticleOptions(colour, 0, 1.8f)

    /**
     * The mouth stays fully bloodied for 100 ticks after the stain starts; a 14-tick wipe follows.
     */
    const val MOUTH_BLOOD_TICKS = 100f
    const val WIPE_TICKS = 14f

    private const val HAND_BLOOD_TICKS = 220f   // stain lasts this long after the rip
    private const val HAND_BLOOD_FADE = 70f     // then fades out over this long
    // a smear from wiping the mouth is a faint stain
    private const val SMEAR_STRENGTH = 0.3f
    /**
     * A smear lasts 160 ticks, fading over the last 80. Its 0.3 strength is below the 0.35 drip
     * threshold, so smears never drip.
     */
    private const val SMEAR_TICKS = 160f
    private const val SMEAR_FADE = 80f
    private const val WRIST_BLOOD_TICKS = 70f
    private const val WRIST_BLOOD_FADE = 30f

    // live actions; pruned once their animation has played out
    val byActor = HashMap<Int, Action>()
    /**
     * Holds one action per target, so a newer action on the same target replaces the older one.
     * tick prunes these entries by targetLengthOf rather than lengthOf.
     */
    val byTarget = HashMap<Int, Action>()

    /**
     * Keyed by actor id. A new stain replaces the old one outright, except in the state-driven
     * refresh in tick, which keeps the earlier start.
     */
    private val handStains = HashMap<Int, Stain>()
    private val wristStains = HashMap<Int, Stain>()
    @Environment(EnvType.CLIENT)
    private class MouthStain(val start: Float, val colour: Int)
    /**
     * Entries restart every tick while the vampire feeds. Otherwise they are dropped 114 ticks
     * after their start, just as the wipe ends.
     */
    private val mouthStains = HashMap<Int, MouthStain>()

    // torn chests, kept until the body gets back up and the wound has healed
    @Environment(EnvType.CLIENT)
    private class Wound(val from: Float, val colour: Int, val back: Boolean = false, val ribs: Boolean = false) {
        /** when the flesh began closing over, and how long it takes. */
        var healFrom: Float? = null
        // Read only once healFrom is set; healWound replaces it with the tick count it is given.
        var healTicks: Float = 60f
    }
    /**
     * Written by handle, healWound and tornChest, with one wound per entity and the newest
     * replacing any older one. tick drops a wound once it has healed or once its id no longer
     * resolves in the level.
     */
    private val wounds = HashMap<Int, Wound>()
    // wounds whose blood pool has yet to be placed
    private val poolsDue = HashMap<Int, Wound>()

    /**
     * Records a wound that is already closing, because healFrom is set to now. With ticks at 60,
     * woundHealed reports 0.5 thirty ticks later, and tick removes the wound after 60.
     */
    fun healWound(entityId: Int, colour: Int, ticks: Int) {
        val now = FeedAnimations.now()
        wounds[entityId] = Wound(now, colour).also {
            it.healFrom = now
            it.healTicks = ticks.toFloat()
        }
    }

    /** how far a wound has closed: 0 fresh, 1 healed or no wound. */
    @JvmStatic
    fun woundHealed(entityId: Int): Float {
        // No entry counts as fully healed, and an entry that has not started healing counts as
        // fresh. For example, healTicks 60 and 30 ticks since healFrom gives 0.5.
        val w = wounds[entityId] ?: return 1f
        val h = w.healFrom ?: return 0f
        return ((FeedAnimations.now() - h) / w.healTicks).coerceIn(0f, 1f)
    }

    /**
     * Emptied in this object only by clear.
     */
    val ribless = HashSet<Int>()

    // entities whose head is gone, from the given time on
    private val headless = HashMap<Int, Float>()
    /**
     * Unlike headless, stumps carry no start time. Both are pruned once the id no longer resolves
     * in the level.
     */
    private val stumps = HashSet<Int>()

    fun tornChest(entityId: Int, colour: Int) {
        val now = FeedAnimations.now()
        // Flagged with ribs so ribsOut can report them. The pool copy is due at once and is placed
        // on the next tick that has a level.
        wounds[entityId] = Wound(now, colour, ribs = true)
        poolsDue[entityId] = Wound(now, colour)
    }

    fun decapitated(entityId: Int) {
        headless[entityId] = FeedAnimations.now()
        stumps += entityId
        // Only the local player's own decapitation triggers the splatter, and it fires
        // immediately.
        if (entityId == class_310.method_1551().field_1724?.method_5628()) VampireSenses.splatter(0xD01826)
    }
    @JvmStatic
    fun hasStump(entityId: Int) = entityId in stumps

    // the local splatter overlay waits for the rip: (time, colour)
    private var pendingSplatter: Pair<Float, Int>? = null

    /**
     * Empties every per-entity store, including BloodPools and the played shake keys, so no stale
     * ids remain.
     */
    fun clear() {
        byActor.clear(); byTarget.clear()
        handStains.clear(); wristStains.clear(); mouthStains.clear()
        wounds.clear(); poolsDue.clear(); BloodPools.clear(); shaken.clear()
        ribless.clear(); headless.clear()
        stumps.clear()
    }

    /**
     * The speed-scaled age after which an actor's entry is pruned, with 10 for unknown types. Type
     * 12 lasts 11, which is the span that dodgeCamera's curve covers.
     */
    private fun lengthOf(type: Int): Float = when (type) {
        VampireAbilities.ACTION_HEART_RIP -> 54f
        VampireAbilities.ACTION_NECK_SNAP -> 18f
        VampireAbilities.ACTION_STAKE -> 14f
        VampireAbilities.ACTION_SHARE_BLOOD -> 30f
        VampireAbilities.ACTION_ARROW_BLOCK -> 8f
        VampireAbilities.ACTION_BACK_STAB -> 16f
        VampireAbilities.ACTION_COUNTER_STAKE -> 18f
        VampireAbilities.ACTION_SELF_STAKE -> 18f
        VampireAbilities.ACTION_DODGE -> 11f
        VampireAbilities.ACTION_PULL_STAKE -> 16f
        VampireAbilities.ACTION_AWAKEN -> 60f
        VampireAbilities.ACTION_DECAPITATE -> 30f
        VampireAbilities.ACTION_HEAD_GRAB -> 32f
        VampireAbilities.ACTION_SELF_HEART_RIP -> 75f
        VampireAbilities.ACTION_SPINE_BREAK -> 22f
        VampireAbilities.ACTION_SELF_NECK_SNAP -> 72f
        else -> 10f
    }

    /** how long the target's side of an action is kept. */
    private fun targetLengthOf(action: Action): Float = when {
        // Pierce outcomes 1 and 2 release the target sooner than the default 84 for type 1.
        action.type == VampireAbilities.ACTION_HEART_RIP && (action.outcome == VampireRip.OUTCOME_RIB || action.outcome == VampireRip.OUTCOME_IRON) -> 27f
        action.type == VampireAbilities.ACTION_BACK_STAB && action.outcome == VampireAbilities.BACK_STAB_MISS -> 14f
        // Age is already speed-scaled, so 50 times speed means 50 real ticks; at speed 1.5 the
        // limit is 75.
        action.type == VampireAbilities.ACTION_STAKE && action.outcome == VampireDaggers.OUTCOME_DAGGER -> 50 * action.speed
        // Type 2 entries can also end earlier in tick, once the target is up again after age 19.
        action.type == VampireAbilities.ACTION_NECK_SNAP -> 94f
        action.type == VampireAbilities.ACTION_DECAPITATE -> if (action.sleeping) 160f else 74f
        else -> lengthOf(action.type) + 30f
    }

    /** whether the entity is back on its feet */
    fun upAgain(entity: class_1309): Boolean = when (entity) {
        is VampireNpc -> !entity.isKnockedOut
        is class_1657 -> Vampirism.isVampire(entity) && !Vampirism.hasState(entity, 4104)
        else -> false
    }

    /**
     * Order matters here. Expired stains are pruned before the smear check reads handBlood, and
     * mouth stains are pruned before feeding refreshes them. Everything from pool placement
     * onwards needs a level and is skipped without one.
     */
    fun tick(mc: class_310) {
        val now = FeedAnimations.now()

        byActor.values.removeIf { it.age(now) > lengthOf(it.type) }
        byTarget.values.removeIf { it.age(now) > targetLengthOf(it) }

        handStains.values.removeIf { it.until < now }
        wristStains.values.removeIf { it.until < now }

        // wiping the mouth smears its blood onto the hand
        for ((id, m) in mouthStains) {
            // The smear fires once the wipe is half done, 107 ticks after the stain started, and
            // only if the hand holds less than 0.3 blood. The smear's own strength is 0.3, so it
            // is not rebuilt on each later tick.
            val w = wipe(id) ?: continue
            if (w >= 0.5f && handBlood(id) < 0.3f) {
                handStains[id] = Stain(
                    from = now, until = now + SMEAR_TICKS, fade = SMEAR_FADE,
                    colour = m.colour, strength = SMEAR_STRENGTH,
                )
            }
        }

        mouthStains.values.removeIf { now - it.start > 114f }

        // a vampire still feeding keeps a fresh mouth stain
        for ((id, m) in mouthStains.entries.toList()) {
            // Iterates over a copy because the map is written inside the loop. The restart also
            // keeps wipe from ever beginning while the vampire feeds.
            if (id in FeedAnimations.byVampire) mouthStains[id] = MouthStain(now, m.colour)
        }

        val level = mc.field_1687 ?: return

        // place blood pools once their wound is due
        val lying = poolsDue.entries.toList()
        // Iterates over a copy so entries can be removed inside the loop. A due pool whose id no
        // longer resolves to a class_1309 is dropped without being placed.
        for ((id, w) in lying) {
            if (now < w.from) continue
            poolsDue.remove(id)
            (level.method_8469(id) as? class_1309)?.let { BloodPools.add(it, w.colour) }
        }

        // wounds start healing once the body is up again, and go once healed
        // or once the body is gone
        wounds.entries.removeIf { (id, w) ->
            val e = level.method_8469(id) as? class_1309
            // Healing starts at most once: no earlier than 40 ticks after the wound opened, and
            // only when method_5805 holds and upAgain is true. upAgain is false for anything other
            // than VampireNpc and players, so their wounds stay open until the entity is gone.
            if (e != null && w.healFrom == null && now - w.from > 40f && e.method_5805() && upAgain(e)) {
                w.healFrom = now
            }
            e == null || w.healFrom?.let { now - it > w.healTicks } == true
        }

        byTarget.entries.removeIf { (id, a) ->
            val e = level.method_8469(id) as? class_1309
            // Type 2 target entries end early once the target is up again after age 19.
            a.type == VampireAbilities.ACTION_NECK_SNAP &&
                e != null && a.age(now) > 19f && e.method_5805() && upAgain(e)
        }

        headless.keys.removeIf { level.method_8469(it) == null }
        stumps.removeIf { level.method_8469(it) == null }

        // Fires the single pending splatter once its time has passed, then clears the slot.
        pendingSplatter?.let { (at, colour) ->
            if (now >= at) {
                pendingSplatter = null
                VampireSenses.splatter(colour)
            }
        }

        BloodPools.tick()

        // State 16 keeps the wrist stain topped up every tick, and state 2048 does the same for
        // the hand stain. The end time moves to now plus 70, so each stain stays full for 40 ticks
        // after the state ends and then fades over 30. minOf keeps an earlier start and pulls a
        // future one back to now. The hand refresh uses the default colour.
        for (player in level.method_18456()) {
            val data = Vampirism.data(player)
            if (data.has(VampireStates.OFFERING)) {
                val prev = wristStains[player.method_5628()]; val from = prev?.let { minOf(it.from, now) } ?: now
                wristStains[player.method_5628()] = Stain(from, now + WRIST_BLOOD_TICKS, WRIST_BLOOD_FADE)
            }
            if (data.has(VampireStates.BOTTLING)) {
                val prev = handStains[player.method_5628()]; val from = prev?.let { minOf(it.from, now) } ?: now
                handStains[player.method_5628()] = Stain(from, now + WRIST_BLOOD_TICKS, WRIST_BLOOD_FADE)
            }
        }

        // blood running from the local player's hand every other tick
        val local = ClientSpirit.self(mc)
        // Runs on even game ticks while the local player has state 2048. The two branches place
        // the particle using the same view check that dripFrom uses.
        if (local != null && Vampirism.hasState(local, VampireStates.BOTTLING) && level.method_8510() % 2L == 0L) {
            if (mc.field_1690.method_31044().method_31034()) {
                val dir = local.method_5720()
                // side and below are perpendicular to the look direction. They come from cross
                // products, first with straight up and then with dir, and are normalised.
                val side = dir.method_1036(class_243(0.0, 1.0, 0.0)).method_1029()
                val below = side.method_1036(dir).method_1029()
                val sign = if (local.method_6068() == class_1306.field_6183) 1.0 else -1.0
                val hand = local.method_5836(1f)
                    .method_1019(dir.method_1021(0.6)).method_1019(side.method_1021(0.34 * sign))
                    .method_1019(below.method_1021(-0.07))
                level.method_8406(
                    BloodParticleOptions(0xD01826, 2, 0.3f),
                    hand.field_1352, hand.field_1351, hand.field_1350, 0.0, 0.0, 0.0,
                )
            } else {
                // Otherwise the particle sits 0.45 ahead along the body's yaw and 1.2 above the
                // feet.
                val forward = class_243.method_1030(0f, local.field_6283)
                val hand = local.method_19538().method_1019(forward.method_1021(0.45)).method_1031(0.0, 1.2, 0.0)
                level.method_8406(
                    BloodParticleOptions(0xD01826, 2, 0.6f),
                    hand.field_1352, hand.field_1351, hand.field_1350, 0.0, 0.0, 0.0,
                )
            }
        }

        // camera shakes for the local player's own actions
        val self = ClientSpirit.self(mc) ?: return
        // Each shakeOnce fires once, when the action's age passes its tick. For example, a type 1
        // action shakes at 2.2 at age 10 and at 3.0 at age 20.
        val a = byActor[self.method_5628()]
        if (a != null) {
            val t = a.age(now)
            when (a.type) {
                VampireAbilities.ACTION_HEART_RIP -> {
                    shakeOnce(a, t, "pierce", 10, 2.2f)
                    shakeOnce(a, t, "rip", 20, 3.0f)
                }
                VampireAbilities.ACTION_NECK_SNAP -> {
                    shakeOnce(a, t, "grab", 4, 0.8f, ticks = 4)
                    shakeOnce(a, t, "snap", 9, 3.2f, ticks = 8)
                }
                VampireAbilities.ACTION_STAKE -> shakeOnce(a, t, "stake", 5, 1.6f)
                VampireAbilities.ACTION_BACK_STAB -> shakeOnce(a, t, "stab", 6, 1.8f)
                VampireAbilities.ACTION_COUNTER_STAKE -> shakeOnce(a, t, "counter", 8, 2.4f)
                VampireAbilities.ACTION_SELF_STAKE -> shakeOnce(a, t, "self", 7, 3.0f, ticks = 8)
                VampireAbilities.ACTION_DECAPITATE -> {
                    shakeOnce(a, t, "slam", VampireDecapitation.slamTick(a.sleeping),
                        if (a.sleeping) 4.5f else 2.6f, ticks = if (a.sleeping) 10 else 7)
                }
                VampireAbilities.ACTION_SELF_HEART_RIP -> {
                    shakeOnce(a, t, "pierce", 10, 3.0f, ticks = 8)
                    shakeOnce(a, t, "rip", 20, 3.5f, ticks = 8)
                }
                else -> {}
            }
        }

        // and for actions landing on the local player
        val h = byTarget[self.method_5628()]
        if (h != null) {
            val ht = h.age(now)
            // Keyed by the action's start, so one landed action shakes the local target only once.
            val key = "${h.start}:hit"
            // Despite its name, strength is the age at which the hit shake fires; other types give
            // no shake.
            val strength = when (h.type) {
                VampireAbilities.ACTION_HEART_RIP -> 10
                VampireAbilities.ACTION_NECK_SNAP -> 9
                VampireAbilities.ACTION_BACK_STAB -> 6
                else -> null
            }
            if (strength != null && ht >= strength && key !in shaken) {
                shaken.add(key)
                CameraShake.start(2.5f, 7)
            }
        }
        // Bounds the key set by forgetting the played shakes of actions no longer running here.
        if (shaken.size > 64) shaken.retainAll { it.startsWith("${a?.start}:") || it.startsWith("${h?.start}:") }

        // blood keeps dripping for as long as it's still on them
        if (level.method_8510() % 3L == 0L) {
            // Hand drips come every third game tick, only from stains at 0.35 or more, and only on
            // players.
            for ((id, stain) in handStains) {
                if (handBlood(id) < 0.35f) continue
                val player = level.method_8469(id) as? class_1657 ?: continue
                val from = dripFrom(mc, player, player.method_6068())
                level.method_8406(drip(stain.colour), from.field_1352, from.field_1351, from.field_1350, 0.0, 0.0, 0.0)
            }
        }
        if (level.method_8510() % 6L == 0L) {
            for (id in wristStains.keys) {
                // Wrist drips come every sixth tick at 0.5 or more, always in 0xD01826, from the
                // arm off.
                if (wristBlood(id) < 0.5f) continue
                val player = level.method_8469(id) as? class_1657 ?: continue
                val off = player.method_6068().method_5928()
                val from = dripFrom(mc, player, off)
                level.method_8406(drip(0xD01826), from.field_1352, from.field_1351, from.field_1350, 0.0, 0.0, 0.0)
            }
        }
    }

    /** shakes the camera once per action and key, when the action reaches `at` */
    private fun shakeOnce(action: Action, t: Float, key: String, at: Int, strength: Float, ticks: Int = 6) {
        // The start time identifies the action, since a new action by the same actor gets a new
        // start.
        val id = "${action.start}:$key"
        if (t >= at && id !in shaken) {
            shaken.add(id)
            CameraShake.start(strength, ticks)
        }
    }

    /** Where drips start: the tracked wrist if there is one, else an estimate
     * in front of the camera in first person, else beside the body. */
    private fun dripFrom(mc: class_310, player: class_1657, arm: class_1306): class_243 {
        // A tracked wrist from HandPositions takes priority. The estimate in front of the camera
        // applies only to the local player.
        val live = HandPositions.wrist(player, arm)
        if (live != null) return live
        if (player === ClientSpirit.self(mc) && mc.field_1690.method_31044().method_31034()) {
            val dir = player.method_5720()
            val side = dir.method_1036(class_243(0.0, 1.0, 0.0)).method_1029()
            val below = side.method_1036(dir).method_1029()
            val sign = if (arm == class_1306.field_6183) 1.0 else -1.0
            return player.method_5836(1f)
                .method_1019(dir.method_1021(0.62)).method_1019(side.method_1021(0.36 * sign))
                .method_1019(below.method_1021(-0.36))
        }
        return handPosition(player, arm)
    }

    // a hand's rough world position from the body's rotation
    private fun handPosition(player: class_1657, arm: class_1306): class_243 {
        // Works from body yaw. At yaw 0, right is (-1,0,0) and forward is (0,0,1), so the hand
        // sits 0.38 towards the arm's side, 0.1 ahead and 0.72 above the feet.
        val yaw = Math.toRadians(player.field_6283.toDouble())
        val side = if (arm == class_1306.field_6183) 1.0 else -1.0
        val right = class_243(-kotlin.math.cos(yaw), 0.0, -kotlin.math.sin(yaw)).method_1021(0.38 * side)
        val forward = class_243(-kotlin.math.sin(yaw), 0.0, kotlin.math.cos(yaw)).method_1021(0.1)
        return player.method_19538()
            .method_1019(right)
            .method_1019(forward)
            .method_1031(0.0, 0.72, 0.0)
    }

    /**
     * A timed stain: invisible before from, at full strength until fade ticks before until, then
     * falling linearly to zero. For example, with from 10, until 100 and fade 30, alpha at 80 is
     * 20/30 times strength.
     */
    @Environment(EnvType.CLIENT)
    private class Stain(
        val from: Float,
        val until: Float,
        val fade: Float,
        val colour: Int = 0xD01826,
        /** the stain's full opacity */
        val strength: Float = 1f,
    ) {
        fun alpha(now: Float): Float {
            if (now < from || now >= until) return 0f
            val a = if (now > until - fade) (until - now) / fade else 1f
            return strength * a
        }
    }

    /** 0..1 — the blood on the hand */
    @JvmStatic fun handBlood(entityId: Int): Float = handStains[entityId]?.alpha(FeedAnimations.now()) ?: 0f

    /** the colour of the blood on that hand */
    @JvmStatic fun handColour(entityId: Int): Int = handStains[entityId]?.colour ?: 0xD01826

    /** the colour of the entity's open wound, or null when there is none yet */
    @JvmStatic fun wound(entityId: Int): Int? {
        // Returns null both when there is no wound and before its start time, so a wound scheduled
        // by handle shows only from the rip.
        val w = wounds[entityId] ?: return null
        return if (FeedAnimations.now() >= w.from) w.colour else null
    }
    @JvmStatic fun isHeadless(entityId: Int) = headless[entityId]?.let { FeedAnimations.now() >= it } == true
    @JvmStatic fun woundInBack(entityId: Int) = wounds[entityId]?.back == true
    /** the ribcage, bared — only when the config allows it. */
    @JvmStatic fun ribsOut(entityId: Int) =
        wounds[entityId]?.let { it.ribs && TvdConfig.EXTRACTION_RIBCAGE.value } == true

    /** camera offset while the local player dodges, or null */
    @JvmStatic fun dodgeCamera(): FloatArray? {
        // Traces a sine arch over 11 ticks of age. k peaks at 1 at age 5.5, giving (±7, 3), and
        // returns to 0 at 11; outcome 0 makes the first component negative.
        val player = class_310.method_1551().field_1724 ?: return null
        val a = byActor[player.method_5628()]?.takeIf { it.type == VampireAbilities.ACTION_DODGE } ?: return null
        val t = a.age(FeedAnimations.now())
        val k = kotlin.math.sin((t / 11f).coerceIn(0f, 1f) * Math.PI.toFloat())
        val dir = if (a.outcome == VampireAbilities.DODGE_LEFT) -1f else 1f
        return floatArrayOf(dir * 7f * k, 3f * k)
    }

    /** camera offset while the local player rips out their own heart, or null */
    @JvmStatic fun selfRipCamera(): FloatArray? {
        val player = class_310.method_1551().field_1724 ?: return null
        val a = byActor[player.method_5628()]?.takeIf { it.type == VampireAbilities.ACTION_SELF_HEART_RIP } ?: return null
        val t = a.age(FeedAnimations.now())
        val pierce = 10f
        val rip = 20f
        // An ease-out rise from age 8.5 to 11, multiplied by a linear fall from age 20 to 24. For
        // example, age 9.75 gives 0.75. Outside 8.5 to 24 the dip is 0, so null is returned.
        val dip = ((t - pierce + 1.5f) / 2.5f).coerceIn(0f, 1f).let { 1f - (1f - it) * (1f - it) } *
            (1f - ((t - rip) / 4f).coerceIn(0f, 1f))
        if (dip <= 0f) return null
        // A small sine wobble rides on top. Both components scale with dip, so the offset settles
        // to zero along with it.
        val jolt = kotlin.math.sin(t * 0.9f) * 1.6f
        return floatArrayOf(jolt * 0.5f * dip, (38f + jolt) * dip)
    }

    /** 0..1 — the blood on a vampire's wrist */
    @JvmStatic fun wristBlood(entityId: Int): Float = wristStains[entityId]?.alpha(FeedAnimations.now()) ?: 0f

    /** 0..1 — full for a while after MOUTH_BLOOD_TICKS, then gone during the wipe */
    fun mouthBlood(entityId: Int): Float {
        // Stays at 1 until 104.2 ticks after the start, then falls over 8.4 ticks to zero at
        // 112.6, within the 14-tick wipe.
        val m = mouthStains[entityId] ?: return 0f
        val t = FeedAnimations.now() - m.start
        return if (t < MOUTH_BLOOD_TICKS + WIPE_TICKS * 0.3f) 1f
        else (1f - (t - MOUTH_BLOOD_TICKS - WIPE_TICKS * 0.3f) / (WIPE_TICKS * 0.6f)).coerceIn(0f, 1f)
    }

    /** the colour the mouth is stained with */
    fun mouthColour(entityId: Int) = mouthStains[entityId]?.colour ?: 0xD01826

    /** 0..1 progress of an active wipe, null when not wiping */
    fun wipe(entityId: Int): Float? {
        // no wiping while still feeding
        if (entityId in FeedAnimations.byVampire) return null
        val m = mouthStains[entityId] ?: return null
        // Runs from 0 at 100 ticks after the start to 1 at 114. For example, 107 gives 0.5, the
        // point at which tick smears the hand.
        val t = FeedAnimations.now() - m.start - MOUTH_BLOOD_TICKS
        return if (t in 0f..WIPE_TICKS) t / WIPE_TICKS else null
    }

    /** whether the entity has blood on its hand */
    fun isBloody(entity: class_1297): Boolean = handBlood(entity.method_5628()) > 0f

    /** the item shown in the actor's hand after a rip, or an empty stack */
    @JvmStatic fun trophy(entity: class_1297): class_1799 {
        // No live action, or an action of any type other than 1 and 17, shows nothing.
        val a = byActor[entity.method_5628()] ?: return class_1799.field_8037
        val t = a.age(FeedAnimations.now())
        if (a.type == VampireAbilities.ACTION_SELF_HEART_RIP) {
            // the own heart shows only in an empty main hand
            if (t < 20f || ((entity as? class_1309)?.method_6047()?.method_7960() == false)) return class_1799.field_8037
            return class_1799(ModItems.VAMPIRE_HEART)
        }
        if (a.type != VampireAbilities.ACTION_HEART_RIP) return class_1799.field_8037
        // Rip trophies show only between age 20 and 30. The first stack chosen is cached on the
        // action, so the same item, even an empty one, is returned for the rest of that window.
        if (t < 20f || t >= 30f) return class_1799.field_8037
        a.trophy?.let { return it }
        val tore = when (a.outcome) {
            VampireRip.OUTCOME_HEART -> {
                val victim = class_310.method_1551().field_1687?.method_8469(a.targetId) as? class_1309
                // A target that no longer resolves gets ModItems.HEART rather than a type-specific
                // heart.
                val item = if (victim != null) VampireRip.heartItem(victim.method_5864(), victim) else ModItems.HEART
                class_1799(item)
            }
            VampireRip.OUTCOME_RIB -> {
                val victim = class_310.method_1551().field_1687?.method_8469(a.targetId)
                // Only the entity type class_1299.field_6076 gives WITHER_RIB.
                val rare = victim?.method_5864() == class_1299.field_6076
                class_1799(if (rare) ModItems.WITHER_RIB else ModItems.RIB)
            }
            VampireRip.OUTCOME_IRON -> class_1799(ModItems.IRON_CHUNK)
            VampireRip.OUTCOME_SKULL -> {
                val level = class_310.method_1551().field_1687
                // A target that no longer resolves falls back to type class_1299.field_6137.
                val of = level?.method_8469(a.targetId)?.method_5864() ?: class_1299.field_6137
                class_1799(VampireRip.skullOf(of))
            }
            else -> class_1799.field_8037
        }
        a.trophy = tore
        return tore
    }

    // "start:key" of camera shakes already played
    private val shaken = HashSet<String>()
}
