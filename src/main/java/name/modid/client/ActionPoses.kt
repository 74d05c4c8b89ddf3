/*
 * Poses a biped model and related views on the client while the mod's timed vampire actions play
 * out. pose is the main entry: it takes an action from VampireActions, keyed by actor id or by
 * target id, turns its age into a time t, and sends t to one private routine per action type. The
 * time-shaping helpers ramp, snap and writhe shape that time, and to or reach blend model parts
 * toward target angles. The other public functions let renderers read matching values for head
 * yaw, body fall, colour, first-person hands and held items, all on the same action timings. The
 * only state kept here is the daggeredYaw map.
 */
package name.modid.client

import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

import name.modid.item.ModItems
import name.modid.vampire.Coffins
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireDaggers
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_572
import net.minecraft.class_630

import org.joml.Quaternionf
import org.joml.Vector3f

/**
 * Holds no per-frame state except daggeredYaw. Each public function reads the current action from
 * VampireActions again, so callers can use them in any order within a frame.
 */
@Environment(EnvType.CLIENT)
object ActionPoses {
    /**
     * Radians, a quarter turn (90 degrees after Math.toDegrees), used as the yaw a snapped head
     * ends at.
     */
    private const val SNAPPED_HEAD_YAW = 1.5707964f
    /**
     * daggerFall's fall angle grows over the window from this age to DAGGER_FALL_END, and
     * daggerGrey's ramp also ends at DAGGER_FALL_END.
     */
    private const val DAGGER_FALL_START = 25f
    private const val DAGGER_FALL_END = 37f

    private fun clamp01(x: Float) = x.coerceIn(0f, 1f)

    // Irregular pulse from two out-of-phase sines.
    private fun writhe(t: Float): Float {
        // Stays within -1..1 because the two weights add to 1; for example writhe(0) = 0.3 *
        // sin(2.1), about 0.26. Callers scale it down to small jitters.
        return sin(t * 0.45f) * 0.7f + sin(t * 0.29f + 2.1f) * 0.3f
    }

    /**
     * Linear blend: t = 0 gives a, t = 1 gives b, and t = 0.25 between 0 and 4 gives 1.
     */
    private fun mix(a: Float, b: Float, t: Float): Float {
        return a + (b - a) * t
    }

    /**
     * Smoothstep of t across [from, to], clamped to 0 before and 1 after. For example ramp(1, 0,
     * 4) has x = 0.25 and returns 0.15625, and the midpoint returns 0.5. from must differ from to,
     * or the division is by zero.
     */
    private fun ramp(t: Float, from: Float, to: Float): Float {
        val x = clamp01((t - from) / (to - from))
        return x * x * (3 - 2 * x)
    }

    /**
     * Cubic ease-out across [from, to]: it moves fast at first and settles at 1. For example the
     * midpoint gives 1 - 0.5³ = 0.875, where ramp gives 0.5. So impacts use snap and slow moves
     * use ramp.
     */
    private fun snap(t: Float, from: Float, to: Float): Float {
        val x = clamp01((t - from) / (to - from))
        return 1f - (1f - x) * (1f - x) * (1f - x)
    }

    /**
     * Blends the three angle fields of part toward x, y, z by weight t. At weight 0 the part is
     * unchanged and at 1 it is overwritten. Each call starts from whatever the part already holds,
     * so a later call on the same part blends over an earlier one. The layered routines below
     * depend on that order.
     */
    private fun to(part: class_630, x: Float, y: Float, z: Float, t: Float) {
        part.field_3654 = mix(part.field_3654, x, t)
        part.field_3675 = mix(part.field_3675, y, t)
        part.field_3674 = mix(part.field_3674, z, t)
    }

    /**
     * main and off are the two arm parts. side is 1 or -1 and multiplies yaw and roll targets, so
     * one set of numbers mirrors for either handedness.
     */
    @Environment(EnvType.CLIENT)
    class Arms(val main: class_630, val off: class_630, val side: Float)

    /**
     * An entity that is a class_1657 and whose method_6068() equals class_1306.field_6182 gets
     * field_27433 as main and side -1. Every other entity gets field_3401 as main and side 1.
     */
    fun arms(model: class_572<*>, entity: class_1309): Arms {
        val left = entity is class_1657 && entity.method_6068() == class_1306.field_6182
        return if (left) Arms(model.field_27433, model.field_3401, -1f) else Arms(model.field_3401, model.field_27433, 1f)
    }

    /**
     * The same handedness test as arms, applied to the entity found by id through
     * class_310.method_1551().field_1687. It returns 1 when no world is loaded or the id finds
     * nothing, and victims use it to mirror toward the actor's side.
     */
    private fun sideOf(entityId: Int): Float {
        val actor = class_310.method_1551().field_1687?.method_8469(entityId)
        return if (actor is class_1657 && actor.method_6068() == class_1306.field_6182) -1f else 1f
    }

    /**
     * Returns true when one of its branches took over the pose. The branches are tried in this
     * order: coffin, an action the entity performs, an action it receives, NPC choking, NPC
     * staked, then the player state checks. The first branch that returns wins. Several reaction
     * branches only return once their start time has passed, so before that the later checks still
     * run.
     */
    fun pose(model: class_572<*>, entity: class_1309, now: Float): Boolean {
        val id = entity.method_5628()
        if (Coffins.inCoffin(entity)) {
            // Unlike the other branches, this one also moves the two arm pivots (field_3657) to
            // ±3.6 and writes absolute angles, not blends.
            model.field_3401.field_3657 = -3.6f
            model.field_27433.field_3657 = 3.6f
            model.field_3401.field_3654 = -0.34f
            model.field_3401.field_3675 = 0.0f
            model.field_3401.field_3674 = -0.85f
            model.field_27433.field_3654 = -0.18f
            model.field_27433.field_3675 = 0.0f
            model.field_27433.field_3674 = 0.85f
            return true
        }
        // ─── Vampire actions ───
        val action = VampireActions.byActor[id]
        // An action the entity performs outranks one aimed at it. t comes from action.age(now) and
        // is on the same scale as STAKE_LANDS.
        if (action != null) {
            val t = action.age(now)
            val limbs = arms(model, entity)
            when (action.type) {
                VampireAbilities.ACTION_HEART_RIP -> {
                    // outcome 4 selects the head variant before the sleeping check, so a sleeping
                    // target with outcome 4 still gets headRip.
                    if (action.outcome == VampireRip.OUTCOME_SKULL) headRip(model, limbs, t)
                    else if (action.sleeping) heartRipSleeper(model, limbs, t)
                    else heartRip(model, limbs, t)
                }

                VampireAbilities.ACTION_NECK_SNAP -> neckSnap(model, limbs, action.behind, t)
                VampireAbilities.ACTION_STAKE -> {
                    if (action.outcome == VampireDaggers.OUTCOME_PHOENIX) phoenixThrust(model, limbs, t) else stake(model, t)
                }

                VampireAbilities.ACTION_SHARE_BLOOD -> shareBlood(model, limbs, t)
                VampireAbilities.ACTION_REPELLED -> {
                    // s falls linearly from 1 at t = 0 to 0 at t = 10, so the arms and head ease
                    // out of the pose; at t = 5 they sit halfway. The branch still returns true
                    // after s reaches 0.
                    val s = 1f - clamp01(t / 10f)
                    to(model.field_3401, -0.3f, 0f, 1.1f, s)
                    to(model.field_27433, -0.3f, 0f, -1.1f, s)
                    model.field_3398.field_3654 = mix(model.field_3398.field_3654, -0.5f, s)
                }

                VampireAbilities.ACTION_ARROW_BLOCK -> arrowBlock(model, limbs, t)
                VampireAbilities.ACTION_BACK_STAB -> backStab(model, limbs, action.outcome, t)
                VampireAbilities.ACTION_COUNTER_STAKE -> counterStake(model, limbs, action.outcome, t)
                VampireAbilities.ACTION_SELF_STAKE -> selfStake(model, t)
                VampireAbilities.ACTION_DODGE -> dodge(model, action.outcome, t)
                VampireAbilities.ACTION_PULL_STAKE -> pullStake(model, limbs, t)
                VampireAbilities.ACTION_AWAKEN -> awaken(model, t)
                VampireAbilities.ACTION_DECAPITATE -> if (action.sleeping) crushSleeper(model, limbs, t) else decapitate(model, limbs, t)
                VampireAbilities.ACTION_HEAD_GRAB -> headGrab(model, limbs, t)
                VampireAbilities.ACTION_SELF_HEART_RIP -> selfHeartRip(model, limbs, t)
                VampireAbilities.ACTION_SPINE_BREAK -> spineBreak(model, limbs, t)
                VampireAbilities.ACTION_SELF_NECK_SNAP -> selfNeckSnap(model, t)
            }
            return true
        }

        // ─── Reactions to being hit ───
        val tAction = VampireActions.byTarget[id]
        // Reached only when the entity performs no action. Each case below picks its reaction on
        // its own timeline, usually timed to the matching actor routine.
        if (tAction != null) {
            val t = tAction.age(now)
            val limbs = arms(model, entity)
            when (tAction.type) {
                // Nothing happens before t = 10, and the check falls through to the later checks.
                // g then reaches full weight over 10..12.
                VampireAbilities.ACTION_HEART_RIP -> if (t >= 10f) {
                    val g = ramp(t, 10f, 12f)
                    if (tAction.outcome == VampireRip.OUTCOME_SKULL) {
                        skullTornVictim(model, limbs, sideOf(tAction.actorId), t)
                        return true
                    }
                    if (tAction.sleeping) {
                        to(model.field_3398, -0.7f, model.field_3398.field_3675, 0f, g)
                        to(model.field_3401, model.field_3401.field_3654 - 0.6f, 0f, 0.7f + writhe(t) * 0.1f, g)
                        to(model.field_27433, model.field_27433.field_3654 - 0.6f, 0f, -0.7f - writhe(t) * 0.1f, g)
                        return true
                    }
                    // For outcomes 1 and 2 after t = 20, s rises over 20..22 and fades over
                    // 23..27, so at t = 25 it is 0.5. Because this branch returns, the clutch pose
                    // at the end of this case is never reached again for those outcomes.
                    if (t >= 20f && tAction.outcome in 1..2) {
                        val s = ramp(t, 20f, 22f) * (1f - ramp(t, 23f, 27f))
                        to(model.field_3398, 0.6f, model.field_3398.field_3675, 0f, s)
                        to(limbs.main, -0.9f, -0.6f * limbs.side, 0f, s)
                        to(limbs.off, -0.7f, 0.5f * limbs.side, 0f, s)
                        return true
                    }
                    to(model.field_3398, -0.8f, model.field_3398.field_3675, 0.2f, g)
                    to(model.field_3401, -0.5f, 0f, 1.0f + writhe(t) * 0.1f, g)
                    to(model.field_27433, -0.5f, 0f, -1.0f - writhe(t) * 0.1f, g)
                    return true
                }

                VampireAbilities.ACTION_NECK_SNAP -> {
                    neckSnapVictim(model, sideOf(tAction.actorId), t)
                    return true
                }

                VampireAbilities.ACTION_STAKE -> {
                    if (tAction.outcome == VampireDaggers.OUTCOME_DAGGER) {
                        // r is raw now - start, not age(now), and the landing time divides
                        // STAKE_LANDS by speed; speed 2 lands at 2.5.
                        daggeredVictim(model, now - tAction.start, STAKE_LANDS / tAction.speed)
                        return true
                    }
                    // The jolt peaks just after 6.5 and fades over 9..15. The branch only claims
                    // the pose while jolt exceeds 0.05; otherwise it falls through, so a staked or
                    // flagged state can take over.
                    if (t >= 5f && t < 15f) {
                        val jolt = snap(t, 5f, 6.5f) * (1f - ramp(t, 9f, 15f))
                        to(model.field_3398, -0.85f, model.field_3398.field_3675, 0f, jolt)
                        to(model.field_3401, -0.45f, 0f, 1.05f + writhe(t) * 0.1f, jolt)
                        to(model.field_27433, -0.45f, 0f, -1.05f - writhe(t) * 0.1f, jolt)
                        model.field_3391.field_3654 = -0.15f * jolt
                        if (jolt > 0.05f) return true
                    }
                }

                // outcome 0 is a short flinch that fades over 9..14. Any other outcome holds the
                // slumped pose at full weight g from 7.5 on.
                VampireAbilities.ACTION_BACK_STAB -> if (t >= 6f) {
                    val g = snap(t, 6f, 7.5f)
                    if (tAction.outcome == VampireAbilities.BACK_STAB_MISS) {
                        val s = g * (1f - ramp(t, 9f, 14f))
                        to(model.field_3398, -0.7f, model.field_3398.field_3675, 0f, s)
                        to(model.field_3401, -0.2f, 0f, 0.6f, s)
                        to(model.field_27433, -0.2f, 0f, -0.6f, s)
                    } else {
                        to(model.field_3398, -0.9f, model.field_3398.field_3675, 0.15f, g)
                        to(model.field_3401, -0.4f, 0f, 1.0f, g)
                        to(model.field_27433, -0.4f, 0f, -1.0f, g)
                    }
                    return true
                }

                VampireAbilities.ACTION_COUNTER_STAKE -> {
                    // The victim's main arm reaches up over t 0..2 whatever the outcome. The head
                    // reaction then snaps in over 7..8, which is counterStake's strike window
                    // of c-1..c with c = 8.
                    val grab = ramp(t, 0f, 2f)
                    to(limbs.main, -1.2f, -0.2f * limbs.side, 0.9f * limbs.side, grab)
                    val hit = snap(t, 7f, 8f)
                    if (tAction.outcome == VampireAbilities.COUNTER_TEMPLE) {
                        to(model.field_3398, 0.2f, model.field_3398.field_3675 - 0.6f, 0.7f, hit)
                    } else {
                        to(model.field_3398, -0.8f, model.field_3398.field_3675, 0f, hit)
                        to(limbs.off, -0.4f, 0f, -1.0f * limbs.side, hit)
                    }
                    return true
                }

                VampireAbilities.ACTION_DECAPITATE -> {
                    if (tAction.sleeping) crushedVictim(model, t) else decapitatedVictim(model, t)
                    return true
                }

                // The reaction starts at t = 5, snaps in within 1.5 and fades out over 12..14.
                // After that the branch still returns true with g = 0.
                VampireAbilities.ACTION_SPINE_BREAK -> if (t >= 5f) {
                    val stab = 5f
                    val g = snap(t, stab, stab + 1.5f) * (1f - ramp(t, 12f, 14f))
                    to(model.field_3398, -0.9f, model.field_3398.field_3675, 0.1f, g)
                    to(model.field_3401, -0.3f, 0f, 0.9f + writhe(t) * 0.1f, g)
                    to(model.field_27433, -0.3f, 0f, -0.9f - writhe(t) * 0.1f, g)
                    return true
                }
            }
        }

        // Uses the absolute now rather than an action age, so the shake runs for as long as
        // isChoking holds. Weight 1 overwrites the angles outright.
        if (entity is VampireNpc && entity.isChoking) {
            val shake = sin(now * 2.1f) * 0.06f
            to(model.field_3401, -1.62f + shake, -0.62f, 0.0f, 1f)
            to(model.field_27433, -1.62f - shake, 0.62f, 0.0f, 1f)
            to(model.field_3398, -0.4f + sin(now * 0.9f) * 0.15f, sin(now * 1.3f) * 0.12f, 0f, 1f)
            return true
        }
        // An NPC that isKnockedOut skips this slump and falls through to return false.
        if (entity is VampireNpc && entity.isStaked && !entity.isKnockedOut) {
            to(model.field_3398, 0.75f, 0.0f, 0.1f, 1f)
            to(model.field_3401, -0.35f, 0f, 0.15f, 1f)
            to(model.field_27433, -0.35f, 0f, -0.15f, 1f)
            return true
        }
        // Players are read through Vampirism.data. The first two flags each take over the whole
        // pose. The later flags stack on one another and on the caller's pose, because this path
        // ends with return false.
        if (entity is class_1657) {
            val d = Vampirism.data(entity)
            // The same state bit that daggerFall checks for players.
            if (d.has(VampireStates.DAGGERED)) {
                to(model.field_3398, 0.05f, 0f, 0f, 1f)
                to(model.field_3401, -0.1f, 0f, 0.3f, 1f)
                to(model.field_27433, -0.1f, 0f, -0.3f, 1f)
                return true
            }
            if (d.has(VampireStates.STAKED)) {
                to(model.field_3398, 0.75f, 0f, 0.1f, 1f)
                to(model.field_3401, -0.35f, 0f, 0.15f, 1f)
                to(model.field_27433, -0.35f, 0f, -0.15f, 1f)
                return true
            }
            val limbs = arms(model, entity)
            // The flags 16, 2048 and 1024 can all be set together. They apply in this order, so
            // the arm changes from 2048 blend over those from 16.
            if (d.has(VampireStates.OFFERING)) {
                to(limbs.off, -1.45f, 0.15f * limbs.side, 0f, 1f)
            }
            if (d.has(VampireStates.BOTTLING)) {
                to(limbs.off, -1.0f, 0.35f * limbs.side, 0f, 1f)
                to(limbs.main, -1.4f, -0.6f * limbs.side, 0f, 1f)
            }
            if (d.has(VampireStates.ENTRANCED)) {
                to(model.field_3401, 0f, 0f, 0.05f, 0.85f)
                to(model.field_27433, 0f, 0f, -0.05f, 0.85f)
            }
            // wipe returns a progress value only while a wipe is running; wipeMouth expects it in
            // 0..1.
            VampireActions.wipe(entity.method_5628())?.let { wipeMouth(model, limbs, it) }
            // Applied last, so this head pitch blend sits over any head changes above.
            if (d.has(VampireStates.DESICCATED)) model.field_3398.field_3654 = mix(model.field_3398.field_3654, 0.4f, 0.6f)
        }

        // Also reached after the player flag adjustments above, so false does not always mean that
        // nothing was changed.
        return false
    }

    // Three overlapping phases: impact jolt, clutching the stake, then going limp.
    private fun daggeredVictim(model: class_572<*>, r: Float, land: Float) {
        // Nothing moves before the stake lands at land.
        if (r < land) return
        // For example with land = 5 and r = 6, snap gives 1 - (1/3)³, about 0.96, and the fade has
        // not started, so jolt is about 0.96.
        val jolt = snap(r, land, land + 1.5f) * (1f - ramp(r, land + 2f, land + 6f))
        // The clutch starts as the jolt fades. Its fade-out and the limp use fixed times of 20, 28
        // and 37, whatever land is, so the limp ends at DAGGER_FALL_END.
        val clutch = ramp(r, land + 2f, land + 7f) * (1f - ramp(r, 20f, 28f))
        val limp = ramp(r, 20f, 37f)
        val tremble = sin(r * 2.3f) * 0.05f * clutch
        // The three layers are applied in order and each blends over the last. As clutch and then
        // limp grow, they take over from the earlier phase.
        to(model.field_3398, -0.85f, model.field_3398.field_3675, 0f, jolt)
        to(model.field_3401, -0.45f, 0f, 1.05f, jolt)
        to(model.field_27433, -0.45f, 0f, -1.05f, jolt)
        model.field_3391.field_3654 = -0.15f * jolt
        // tremble is scaled by clutch, so it only shows while the clutch layer is weighted.
        to(model.field_3398, 0.65f + tremble, 0f, 0f, clutch)
        to(model.field_3401, -1.0f + tremble, -0.5f, 0f, clutch)
        to(model.field_27433, -1.0f - tremble, 0.5f, 0f, clutch)
        model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.12f, clutch)
        to(model.field_3398, -0.45f, 0.2f, 0.12f, limp)
        to(model.field_3401, -0.35f, 0f, 0.45f, limp)
        to(model.field_27433, -0.35f, 0f, -0.45f, limp)
    }

    // Returns {fall angle in degrees, yaw kept from when the fall began}, or null when not daggered.
    @JvmStatic
    fun daggerFall(entity: class_1309, bodyYaw: Float): FloatArray? {
        // NPCs count as daggered through isDaggered, players through state bit 16384.
        val npc = entity is VampireNpc && entity.isDaggered
        // Leaving the daggered state drops the saved yaw, so the next fall records a fresh one.
        if (!npc && !(entity is class_1657 && Vampirism.hasState(entity, VampireStates.DAGGERED))) {
            daggeredYaw.remove(entity.method_5628())
            return null
        }
        // The first daggered call stores bodyYaw. Later calls return that stored value, so the
        // fallen body keeps the heading it had when it fell.
        val aim = daggeredYaw.getOrPut(entity.method_5628()) { bodyYaw }
        val action = VampireActions.byTarget[entity.method_5628()]
            ?.takeIf { it.type == VampireAbilities.ACTION_STAKE && it.outcome == VampireDaggers.OUTCOME_DAGGER }
        val corpsed = entity is class_1657 && Vampirism.hasState(entity, VampireStates.DAGGER_FALLING)
        val deg = if (action != null) {
            val t = FeedAnimations.now() - action.start
            // x rises linearly from 0 at age 25 to 1 at 37. The angle 90·x² speeds up like a fall:
            // at age 31, x = 0.5 gives 22.5 degrees.
            val x = clamp01((t - DAGGER_FALL_START) / (DAGGER_FALL_END - DAGGER_FALL_START))
            // Between ages 37 and 40 a half sine lifts the body back by up to 5 degrees at 38.5,
            // giving 85, and returns it to 90.
            val bounce = if (t > DAGGER_FALL_END && t < 40f)
                sin((t - DAGGER_FALL_END) / 3f * Math.PI.toFloat()) * 5f else 0f
            90f * x * x - bounce
        } else if (corpsed) 0f else 90f
        return floatArrayOf(deg, aim)
    }

    // Colour drains from the stake's landing until the fall ends.
    @JvmStatic
    fun daggerGrey(entity: class_1309): Float {
        val action = VampireActions.byTarget[entity.method_5628()]
            ?.takeIf { it.type == VampireAbilities.ACTION_STAKE && it.outcome == VampireDaggers.OUTCOME_DAGGER }
            ?: return 1f
        // Measured as FeedAnimations.now() - action.start, the same clock daggerFall uses.
        val t = FeedAnimations.now() - action.start
        // 0 until the stake lands at STAKE_LANDS / speed, then a smoothstep up to 1 at
        // DAGGER_FALL_END. With no type 3, outcome 1 action the result is always 1.
        return ramp(t, STAKE_LANDS / action.speed, DAGGER_FALL_END)
    }

    /**
     * Keyed by entity id. Written only by daggerFall's getOrPut and cleared only there.
     */
    private val daggeredYaw = HashMap<Int, Float>()

    // Tick at which a thrown stake lands.
    const val STAKE_LANDS = 5f

    /**
     * pierce and rule split the time into reach (before 10), thrust (10 to 20) and pull-out (after
     * 20). The off arm and head blend in over the first few units whatever the phase.
     */
    private fun heartRip(model: class_572<*>, limbs: Arms, t: Float) {
        val pierce = 10f
        val rip = 20f
        // The off arm reaches forward over t 0..3. Its yaw target is scaled by side so it mirrors
        // with handedness.
        to(limbs.off, -1.45f, 0.45f * limbs.side, 0f, ramp(t, 0f, 3f))
        to(model.field_3398, 0.25f, model.field_3398.field_3675, 0f, ramp(t, 0f, 4f))
        if (t < pierce) {
            to(limbs.main, -0.45f, 0.25f * limbs.side, 0.6f * limbs.side, ramp(t, 0f, pierce))
        } else if (t < rip) {
            // The thrust snaps in within 1.5 of pierce, and writhe adds a small roll jitter once
            // the hand is in.
            val thrust = snap(t, pierce, pierce + 1.5f)
            to(limbs.main, -1.7f, -0.3f * limbs.side, 0.05f * limbs.side + writhe(t) * 0.05f * thrust, thrust)
            // This shifts the arm's current field_3655 by up to 3.5 rather than setting it, so it
            // moves the pivot forward from whatever value the part holds.
            limbs.main.field_3655 -= 3.5f * thrust
        } else {
            // Over 2.5 after rip the arm swings up toward -2.1, and its field_3655 is shifted by
            // up to 1.5 the other way.
            val yank = ramp(t, rip, rip + 2.5f)
            to(limbs.main, -2.1f, -0.15f * limbs.side, 0.1f * limbs.side, yank)
            limbs.main.field_3655 += 1.5f * yank
        }
    }

    /**
     * Both hands close in by t = 6 (grip · 0.6). Until t = 20 they twist with wrench, then the
     * main arm yanks up and the off arm lets go.
     */
    private fun headRip(model: class_572<*>, limbs: Arms, t: Float) {
        val grip = 10f
        val rip = 20f
        val s = limbs.side
        val reach = snap(t, 0f, grip * 0.6f)
        to(model.field_3398, 0.2f, model.field_3398.field_3675, 0f, reach)
        if (t < rip) {
            to(limbs.main, -2.05f, -0.4f * s, 0f, reach)
            to(limbs.off, -2.05f, 0.4f * s, 0f, reach)
            val wrench = ramp(t, grip, rip)
            // The twist is added on top of the blended angles, so it grows from 0 at grip to the
            // full 0.95 roll at rip.
            limbs.main.field_3674 += 0.95f * s * wrench
            limbs.off.field_3674 += 0.95f * s * wrench
            limbs.main.field_3654 += 0.35f * wrench
            limbs.off.field_3654 -= 0.35f * wrench
        } else {
            // Weight 1 makes these absolute targets. The mixes inside them carry the arm from the
            // end of the twist to the yank pose over 2 units.
            val yank = snap(t, rip, rip + 2f)
            to(limbs.main, mix(-2.05f, -2.9f, yank), mix(-0.4f, -0.15f, yank) * s, mix(0.95f, 0.25f, yank) * s, 1f)
            // The off arm leaves over rip..rip+4 along its own ramp, separate from the faster
            // yank.
            to(limbs.off, mix(-1.7f, -0.3f, ramp(t, rip, rip + 4f)), 0.4f * s * (1f - ramp(t, rip, rip + 4f)), -0.15f * s, 1f)
            to(model.field_3398, -0.3f, model.field_3398.field_3675, 0f, yank)
        }
    }

    /**
     * twist is the actor's side from sideOf, so the head turns toward the actor's handedness. Its
     * timeline matches headRip: grip at 10, rip at 20.
     */
    private fun skullTornVictim(model: class_572<*>, limbs: Arms, twist: Float, t: Float) {
        val grip = 10f
        val rip = 20f
        if (t < rip) {
            val g = ramp(t, grip, grip + 2f)
            // The head yaw and roll grow with ramp(grip, rip), reaching -1.45 yaw at rip, while g
            // brings the arms up within 2.
            to(model.field_3398, -0.2f, -1.45f * twist * ramp(t, grip, rip), 0.2f * twist * ramp(t, grip, rip), g)
            to(model.field_3401, -2.3f + writhe(t) * 0.1f, -0.35f, 0.15f, g)
            to(model.field_27433, -2.3f - writhe(t) * 0.1f, 0.35f, -0.15f, g)
        } else {
            // After rip the arms and body go limp over 3, with a slight writhe sway.
            val limp = ramp(t, rip, rip + 3f)
            val sway = writhe(t) * 0.06f
            to(model.field_3401, 0.1f + sway, 0f, 0.12f, limp)
            to(model.field_27433, 0.1f - sway, 0f, -0.12f, limp)
            model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.08f + sway * 0.5f, limp)
        }
    }

    /**
     * k snaps in within 1.5 and fades over 5..11.
     */
    private fun dodge(model: class_572<*>, side: Int, t: Float) {
        val k = snap(t, 0f, 1.5f) * (1f - ramp(t, 5f, 11f))
        // side 0 turns one way (dir 1) and any other value turns the other way.
        val dir = if (side == 0) 1f else -1f
        val turn = 0.75f * dir * k
        model.field_3391.field_3675 = turn
        // Arm pivots follow the turned body
        model.field_3401.field_3655 = sin(turn) * 5f
        // The arm pivots sit on a circle of radius 5 around the turned body. At turn 0 they are at
        // x = ∓5 with no z offset. At k = 1 and dir 1 the turn is 0.75 rad and field_3401 moves to
        // about (-3.66, z 3.41).
        model.field_3401.field_3657 = -cos(turn) * 5f
        model.field_27433.field_3655 = -sin(turn) * 5f
        model.field_27433.field_3657 = cos(turn) * 5f
        model.field_3401.field_3675 += turn
        model.field_27433.field_3675 += turn
        // The arm on the far side of the turn swings out; its roll target is signed by dir.
        val out = if (dir > 0) model.field_27433 else model.field_3401
        to(out, -0.6f, 0f, -0.9f * dir, k)
        to(model.field_3398, 0.35f, model.field_3398.field_3675 + turn * 0.6f, 0.4f * dir, k)
    }

    /**
     * Three poses on the main arm: grab by t = 3, yank at 4..6 and fling at 6..8. Each blends over
     * the previous one. back fades all of them out over 10..16.
     */
    private fun pullStake(model: class_572<*>, limbs: Arms, t: Float) {
        val grab = ramp(t, 0f, 3f)
        val yank = snap(t, 4f, 6f)
        val fling = snap(t, 6f, 8f)
        val back = 1f - ramp(t, 10f, 16f)
        to(limbs.main, -1.1f, -0.7f * limbs.side, 0f, grab * back)
        to(limbs.main, -1.5f, 0.3f * limbs.side, 0.6f * limbs.side, yank * back)
        to(limbs.main, -0.9f, 0.2f * limbs.side, 1.3f * limbs.side, fling * back)
        // The head pitch target itself moves with yank, from 0.45 down to -0.15.
        to(model.field_3398, 0.45f - 0.6f * yank, model.field_3398.field_3675, 0f, grab * back)
        to(limbs.off, -0.3f, 0f, -0.35f * limbs.side, yank * back)
    }

    private fun awaken(model: class_572<*>, t: Float) {
        // Fades in over t 0..8, holds until 40 and fades out over 40..60. shudder is scaled by k
        // so it vanishes with the pose.
        val k = ramp(t, 0f, 8f) * (1f - ramp(t, 40f, 60f))
        val shudder = writhe(t) * 0.05f * k
        to(model.field_3398, -0.85f + shudder, model.field_3398.field_3675, 0f, k)
        to(model.field_3401, -0.35f + shudder, 0f, 0.75f, k)
        to(model.field_27433, -0.35f - shudder, 0f, -0.75f, k)
    }

    /**
     * Same phases as heartRip: reach before 10, thrust 10..20, pull after 20. Here the arm rises
     * steeply (-2.9) and plunges down to -0.75 rather than forward.
     */
    private fun heartRipSleeper(model: class_572<*>, limbs: Arms, t: Float) {
        val pierce = 10f
        val rip = 20f
        to(model.field_3398, 0.85f, model.field_3398.field_3675, 0f, ramp(t, 0f, 4f))
        to(limbs.off, -0.8f, 0.2f * limbs.side, 0f, ramp(t, 0f, 3f))
        if (t < pierce) {
            to(limbs.main, -2.9f, -0.1f * limbs.side, 0.2f * limbs.side, ramp(t, 0f, pierce))
        } else if (t < rip) {
            // The plunge snaps in within 1.2. The pivot shift of 2 is applied to the current
            // field_3655, not set.
            val plunge = snap(t, pierce, pierce + 1.2f)
            to(limbs.main, -0.75f, -0.2f * limbs.side, writhe(t) * 0.04f * plunge, plunge)
            limbs.main.field_3655 -= 2f * plunge
        } else {
            to(limbs.main, -2.5f, -0.1f * limbs.side, 0.15f * limbs.side, ramp(t, rip, rip + 2.5f))
        }
    }

    /**
     * The slam lands at 15, the time crushedVictim and firstPerson's sleeping crush also use.
     */
    private fun crushSleeper(model: class_572<*>, limbs: Arms, t: Float) {
        val slamAt = 15f
        val s = limbs.side
        // The arm rises over 0..13.5. The 1 - snap(14..15) term drops the raised pose just as slam
        // takes over.
        val raise = ramp(t, 0f, slamAt - 1.5f) * (1f - snap(t, slamAt - 1f, slamAt))
        val slam = snap(t, slamAt - 1f, slamAt + 0.4f)
        // release runs 19..28 and fades both the slam pose and the off arm.
        val release = ramp(t, slamAt + 4f, 28f)
        to(model.field_3398, 0.9f, model.field_3398.field_3675, 0f, ramp(t, 0f, 3f))
        to(limbs.off, -0.85f, 0.25f * s, 0f, ramp(t, 0f, 3f) * (1f - release))
        to(limbs.main, -3.05f, -0.15f * s, 0.25f * s, raise)
        // This sets the body tilt outright, then the slam below mixes it toward 0.42.
        model.field_3391.field_3654 = -0.12f * raise
        // The block only applies from t = 14, once slam's window opens.
        if (slam > 0f) {
            val k = slam * (1f - release)
            to(limbs.main, -0.55f, -0.2f * s, 0.05f * s, k)
            limbs.main.field_3655 -= 1.5f * k
            model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.42f, k)
            model.field_3398.field_3654 = mix(model.field_3398.field_3654, 1.05f, k)
        }
    }

    /**
     * The victim's jerk starts at slamAt 15, matching crushSleeper.
     */
    private fun crushedVictim(model: class_572<*>, t: Float) {
        val slamAt = 15f
        if (t < slamAt) return
        // It snaps in over 15..16 and fades over 16.5..21. The arm targets are offsets from the
        // current pitch, so they add to the pose already there.
        val jerk = snap(t, slamAt, slamAt + 1f) * (1f - ramp(t, slamAt + 1.5f, slamAt + 6f))
        to(model.field_3401, model.field_3401.field_3654 - 0.4f * jerk, 0f, 0.35f * jerk, 1f)
        to(model.field_27433, model.field_27433.field_3654 - 0.4f * jerk, 0f, -0.35f * jerk, 1f)
    }

    /**
     * slamAt is 9 here, the time firstPerson's non-sleeping type 15 swing uses.
     */
    private fun decapitatedVictim(model: class_572<*>, t: Float) {
        val slamAt = 9f
        // Before the hit the head turns slowly, reaching full weight at t = 9.
        if (t < slamAt) {
            val k = ramp(t, 0f, slamAt)
            to(model.field_3398, -0.1f, 0.35f, 0f, k)
            return
        }
        val jerk = snap(t, slamAt, slamAt + 1.5f) * (1f - ramp(t, slamAt + 2f, slamAt + 14f))
        // writhe(3t) jitters three times faster and dies out over 9..49.
        val twitch = writhe(t * 3f) * 0.18f * (1f - ramp(t, slamAt, slamAt + 40))
        to(model.field_3401, -0.6f * jerk + twitch, 0f, 0.55f * jerk + 0.05f, 1f)
        to(model.field_27433, -0.6f * jerk - twitch, 0f, -0.55f * jerk - 0.05f, 1f)
        model.field_3391.field_3654 = 0.08f * jerk
    }

    /**
     * Both arms rise to -2.9 over t 0..3. snap over 4..5.5 brings them down to -1.1, across
     * STAKE_LANDS at 5.
     */
    private fun stake(model: class_572<*>, t: Float) {
        val up = ramp(t, 0f, 3f)
        // x moves the arm target from raised to lowered, while up stays the weight, so after t = 3
        // only down changes the pose.
        val down = snap(t, 4f, 5.5f)
        val x = mix(-2.9f, -1.1f, down)
        to(model.field_3401, x, -0.35f, 0f, up)
        to(model.field_27433, x, 0.35f, 0f, up)
        to(model.field_3398, 0.35f * down, 0f, 0f, up)
    }

    /**
     * Same timings as itemOffset's type 3, outcome 2: draw 0..3, thrust 4..5.5, withdraw 10..14.
     */
    private fun phoenixThrust(model: class_572<*>, limbs: Arms, t: Float) {
        val draw = ramp(t, 0f, 3f)
        val thrust = snap(t, 4f, 5.5f)
        val away = ramp(t, 10f, 14f)
        to(limbs.off, -1.45f, 0.3f * limbs.side, 0f, draw * (1f - away))
        // Before the thrust the main arm is drawn back (positive pitch). draw · (1 - thrust) hands
        // it over to the thrust pose.
        to(limbs.main, 0.5f, 0.15f * limbs.side, 0.3f * limbs.side, draw * (1f - thrust))
        to(limbs.main, -0.85f, -0.25f * limbs.side, 0f, thrust * (1f - away))
        model.field_3391.field_3654 = 0.22f * thrust * (1f - away)
        to(model.field_3398, 0.3f, model.field_3398.field_3675, 0f, draw * (1f - away))
    }

    /**
     * The split at t = 10 and the 10..13 settle match firstPerson's type 4 arrays.
     */
    private fun shareBlood(model: class_572<*>, limbs: Arms, t: Float) {
        if (t < 10f) {
            val g = ramp(t, 0f, 4f)
            to(limbs.off, -1.9f, 0.75f * limbs.side, 0f, g)
            to(model.field_3398, 0.45f, 0.3f * limbs.side, 0f, g)
        } else {
            val g = ramp(t, 10f, 13f)
            to(limbs.off, -1.5f, 0.2f * limbs.side, 0f, g)
        }
    }

    private fun arrowBlock(model: class_572<*>, limbs: Arms, t: Float) {
        // Same k as itemOffset type 7: snaps up within 1.5 and fades over 4..8.
        val k = snap(t, 0f, 1.5f) * (1f - ramp(t, 4f, 8f))
        to(limbs.main, -1.75f, -0.75f * limbs.side, 0.2f * limbs.side, k)
        // The pitch and yaw targets equal their current values, so only the head roll is pulled
        // toward 0.
        to(model.field_3398, model.field_3398.field_3654, model.field_3398.field_3675, 0f, k)
    }

    /**
     * The off arm and head settle over t 0..3, and the stab shares its draw and thrust times with
     * itemOffset type 9.
     */
    private fun backStab(model: class_572<*>, limbs: Arms, outcome: Int, t: Float) {
        to(limbs.off, -1.5f, 0.3f * limbs.side, 0f, ramp(t, 0f, 3f))
        to(model.field_3398, 0.25f, model.field_3398.field_3675, 0f, ramp(t, 0f, 3f))
        // Draw, then the forward thrust
        val draw = ramp(t, 0f, 4.5f)
        val thrust = snap(t, 5f, 6.2f)
        to(limbs.main, -0.35f, 0.2f * limbs.side, 0.55f * limbs.side, draw * (1f - thrust))
        to(limbs.main, -1.65f, -0.15f * limbs.side, 0f, thrust)
        // Only outcome 0 pulls the arm back over 9..13; other outcomes hold the thrust.
        if (outcome == VampireAbilities.BACK_STAB_MISS) to(limbs.main, -0.8f, 0f, 0.3f * limbs.side, ramp(t, 9f, 13f))
    }

    /**
     * c = 8 is the strike time. The victim's branch and itemOffset type 10 use the same 7..8 snap
     * window.
     */
    private fun counterStake(model: class_572<*>, limbs: Arms, outcome: Int, t: Float) {
        val c = 8f
        // The off arm snaps into its guard within t 0..1.5.
        to(limbs.off, -1.45f, 0.35f * limbs.side, 0f, snap(t, 0f, 1.5f))
        val raise = ramp(t, 1.5f, c - 1.5f)
        val strike = snap(t, c - 1f, c)
        // outcome 0 swings across (yaw -0.95·side). Other outcomes drive straight down from nearly
        // overhead.
        if (outcome == VampireAbilities.COUNTER_TEMPLE) {
            to(limbs.main, -2.4f, 0.4f * limbs.side, 0.7f * limbs.side, raise * (1f - strike))
            to(limbs.main, -1.95f, -0.95f * limbs.side, 0f, strike)
        } else {
            to(limbs.main, -2.6f, 0f, 0.2f * limbs.side, raise * (1f - strike))
            to(limbs.main, -1.55f, -0.1f * limbs.side, 0f, strike)
        }
        to(model.field_3398, 0.15f, model.field_3398.field_3675, 0f, raise)
    }

    /**
     * Both hands reach the victim's head by grab 4, wind up, and twist at snapAt 9, the time the
     * victim's head yaw snaps in snappedHeadYaw and firstPerson's type 2 twist lands. From behind
     * the hands come in higher and less from the sides. The hands let go over 12..16.
     */
    private fun neckSnap(model: class_572<*>, limbs: Arms, behind: Boolean, t: Float) {
        val grab = 4f
        val snapAt = 9f
        val s = limbs.side
        val reach = snap(t, 0f, grab)
        val windUp = ramp(t, grab, snapAt - 1f) * (1f - snap(t, snapAt - 1f, snapAt))
        val twist = snap(t, snapAt - 0.6f, snapAt + 0.3f)
        val release = ramp(t, snapAt + 3f, 16f)
        val r = reach * (1f - release)
        val k = twist * (1f - release)
        val pitch = if (behind) -1.75f else -1.55f
        val inward = if (behind) 0.25f else 0.45f
        to(limbs.main, pitch, -inward * s, 0f, r)
        to(limbs.off, pitch, inward * s, 0f, r)
        // The wind-up turns both hands against the snap; the twist then rolls them the other way
        // together, the main hand lifting as the off hand drops.
        limbs.main.field_3674 += (0.35f * windUp - 0.9f * k) * s
        limbs.off.field_3674 += (0.35f * windUp - 0.9f * k) * s
        limbs.main.field_3654 -= 0.3f * k
        limbs.off.field_3654 += 0.3f * k
        to(model.field_3398, 0.2f, model.field_3398.field_3675, 0f, r)
    }

    /**
     * twist is the actor's side from sideOf. The hands claw at the grip until the snap at 9; then
     * the head tips over and the arms drop limp within 1.5.
     */
    private fun neckSnapVictim(model: class_572<*>, twist: Float, t: Float) {
        val snapAt = 9f
        if (t < snapAt) {
            val g = ramp(t, 0f, 4f)
            to(model.field_3398, -0.3f, model.field_3398.field_3675, 0f, g)
            to(model.field_3401, -1.3f + writhe(t) * 0.12f, -0.3f, 0.25f, g)
            to(model.field_27433, -1.3f - writhe(t) * 0.12f, 0.3f, -0.25f, g)
            return
        }
        val limp = snap(t, snapAt, snapAt + 1.5f)
        model.field_3398.field_3674 = mix(model.field_3398.field_3674, 0.2f * twist, limp)
        to(model.field_3401, 0.1f, 0f, 0.12f, limp)
        to(model.field_27433, 0.1f, 0f, -0.12f, limp)
        model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.1f, limp)
    }

    /**
     * The awake decapitation swings on slamAt 9, the time decapitatedVictim and firstPerson's
     * non-sleeping type 15 swing use: the main arm draws back and out, then chops across while the
     * off hand holds the victim; the pose fades over 12..20.
     */
    private fun decapitate(model: class_572<*>, limbs: Arms, t: Float) {
        val slamAt = 9f
        val s = limbs.side
        val back = ramp(t, 0f, slamAt - 1.5f) * (1f - snap(t, slamAt - 1f, slamAt))
        val swing = snap(t, slamAt - 1f, slamAt + 0.6f) * (1f - ramp(t, slamAt + 3f, 20f))
        val hold = ramp(t, 0f, 3f) * (1f - ramp(t, slamAt + 3f, 20f))
        to(limbs.off, -1.35f, 0.3f * s, 0f, hold)
        to(limbs.main, -1.9f, 0.9f * s, 0.45f * s, back)
        to(limbs.main, -1.5f, -0.95f * s, -0.1f * s, swing)
        to(model.field_3398, 0.2f, model.field_3398.field_3675, 0f, hold)
    }

    /**
     * A head grab holds the target's head in both hands for the grab's 30 ticks: the hands close in
     * within 3, squeeze with a slight tremble, and let go over 28..32, the action's length.
     */
    private fun headGrab(model: class_572<*>, limbs: Arms, t: Float) {
        val s = limbs.side
        val k = snap(t, 0f, 3f) * (1f - ramp(t, 28f, 32f))
        val tremble = sin(t * 2.3f) * 0.03f * k
        to(limbs.main, -1.65f + tremble, -0.4f * s, 0f, k)
        to(limbs.off, -1.65f - tremble, 0.4f * s, 0f, k)
        to(model.field_3398, 0.25f, model.field_3398.field_3675, 0f, k)
    }

    /**
     * The off hand takes the shoulder by 3, the main hand draws back and drives into the back at
     * stab 5, the time the victim's type 18 reaction starts, wrenches over 7..9 and lets go over
     * 12..14 like that reaction.
     */
    private fun spineBreak(model: class_572<*>, limbs: Arms, t: Float) {
        val stab = 5f
        val s = limbs.side
        val away = 1f - ramp(t, 12f, 14f)
        val draw = ramp(t, 0f, stab - 1f)
        val thrust = snap(t, stab - 0.5f, stab + 0.7f)
        val wrench = ramp(t, 7f, 9f)
        to(limbs.off, -1.5f, 0.3f * s, 0f, ramp(t, 0f, 3f) * away)
        to(limbs.main, -0.35f, 0.2f * s, 0.55f * s, draw * (1f - thrust) * away)
        to(limbs.main, -1.6f, -0.1f * s, 0.5f * s * wrench, thrust * away)
        limbs.main.field_3655 -= 2f * thrust * away
        to(model.field_3398, 0.3f, model.field_3398.field_3675, 0f, draw * away)
    }

    /**
     * snapAt 12 matches the type 19 yaw twist in snappedHeadYaw.
     */
    private fun selfNeckSnap(model: class_572<*>, t: Float) {
        val snapAt = 12f
        val reach = ramp(t, 0f, snapAt * 0.5f)
        val shake = if (t < snapAt) writhe(t * 3f) * 0.06f * reach else 0f
        val drop = snap(t, snapAt + 0.5f, snapAt + 3f)
        to(model.field_3401, -2.5f + shake, -0.35f, 0.55f, reach * (1f - drop))
        to(model.field_27433, -2.2f - shake, 0.5f, -0.45f, reach * (1f - drop))
        if (drop > 0f) {
            to(model.field_3401, 0f, 0f, 0.1f, drop)
            to(model.field_27433, 0f, 0f, -0.1f, drop)
        }
        // Uses the same 11.7..12.4 window as that yaw twist, so the roll and the yaw arrive
        // together.
        model.field_3398.field_3674 = 0.2f * snap(t, snapAt - 0.3f, snapAt + 0.4f)
    }

    /**
     * inside is positive from the thrust at 10 until the yank ends at 23. While it is, the hand is
     * aimed with reach rather than fixed angles.
     */
    private fun selfHeartRip(model: class_572<*>, limbs: Arms, t: Float) {
        val pierce = 10f
        val rip = 20f
        val up = ramp(t, 0f, pierce - 1f)
        val thrust = snap(t, pierce, pierce + 1.5f)
        val yank = ramp(t, rip, rip + 3f)
        // For example at t = 21.5 the thrust is 1 and yank is 0.5, so inside is 0.5.
        val inside = thrust * (1f - yank)
        to(limbs.main, -2.3f, 0.35f * limbs.side, 0.25f * limbs.side, up * (1f - thrust))
        to(model.field_3398, 0.35f, model.field_3398.field_3675, 0f, up * (1f - thrust))
        if (inside > 0f) {
            val dig = writhe(t)
            model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.3f, inside)
            // Aim the hand at a point on the chest, taken in the body's frame
            val shoulder = Vector3f(-4.6f * limbs.side, 2.6f, -2.7f)
            // The target point is built in the frame of field_3391, so it follows that part's
            // current angles, which the line above has just tilted.
            val hand = partToModel(model.field_3391, (0.7f + 0.3f * dig) * limbs.side, 5f + 0.4f * dig, 0.4f)
            reach(limbs.main, shoulder, hand, inside)
            to(limbs.off, -0.4f + writhe(t + 3f) * 0.08f, 0.7f * limbs.side, 0f, inside)
            to(model.field_3398, 0.8f, model.field_3398.field_3675, 0f, inside)
        }
        // The yank blends over the inside pose. sway only starts at rip+8 and reaches full weight
        // at rip+20.
        if (yank > 0f) {
            val sway = writhe(t) * ramp(t, rip + 8f, rip + 20f)
            to(limbs.main, -1.75f + 0.1f * sway, -0.35f * limbs.side, 0.05f * limbs.side, yank)
            to(limbs.off, -0.15f, 0f, -0.25f * limbs.side + 0.1f * sway, yank)
            to(model.field_3398, 0.25f + 0.15f * sway, model.field_3398.field_3675, 0.1f * sway, yank)
            model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.08f, yank)
        }
    }

    // Points the arm from the shoulder at the hand and stretches it to the distance.
    private fun reach(arm: class_630, shoulder: Vector3f, hand: Vector3f, k: Float) {
        // For example a direction of (0, 1, 0) gives angles (0, 0), and (0, 0, -1) gives (-π/2,
        // 0). acos's input is clamped against rounding.
        val toHand = Vector3f(hand).sub(shoulder)
        val length = toHand.length()
        // The 0.01 floor avoids a division by zero when hand and shoulder meet; the direction then
        // comes out as the zero vector.
        val dir = toHand.div(length.coerceAtLeast(0.01f))
        to(arm, -acos(dir.y.coerceIn(-1f, 1f)), atan2(-dir.x, -dir.z), 0f, k)
        arm.field_3657 = mix(arm.field_3657, shoulder.x, k)
        arm.field_3656 = mix(arm.field_3656, shoulder.y, k)
        arm.field_3655 = mix(arm.field_3655, shoulder.z, k)
        // Moves the pivot to the shoulder. field_37939 is blended toward length / 10, so a reach
        // of 12 gives 1.2.
        arm.field_37939 = mix(arm.field_37939, length / 10f, k)
    }

    /**
     * Both arms rise over t 0..5, then the plunge at 6..7.5 moves their targets down. itemOffset
     * type 11 uses the same times.
     */
    private fun selfStake(model: class_572<*>, t: Float) {
        val up = ramp(t, 0f, 5f)
        val plunge = snap(t, 6f, 7.5f)
        to(model.field_3401, mix(-2.8f, -0.75f, plunge), mix(-0.3f, -0.55f, plunge), 0f, up)
        to(model.field_27433, mix(-2.8f, -0.75f, plunge), mix(0.3f, 0.55f, plunge), 0f, up)
        to(model.field_3398, mix(-0.2f, 0.8f, plunge), 0f, 0f, up)
    }

    private fun wipeMouth(model: class_572<*>, limbs: Arms, w: Float) {
        // lift rises over w 0..0.26 and falls over 0.8..1.
        val lift = ramp(w, 0f, 0.26f) * (1f - ramp(w, 0.8f, 1f))
        // Skips the work when the hand is all but down, and leaves the pose untouched.
        if (lift <= 0.001f) return
        val sweep = ramp(w, 0.24f, 0.78f)
        val head = model.field_3398
        head.field_3654 = mix(head.field_3654, head.field_3654 * 0.6f + 0.12f, lift)
        head.field_3675 = mix(head.field_3675, head.field_3675 * 0.8f + 0.2f * limbs.side, lift)
        // The hand sweeps across the mouth; the arm pivot is moved so the hand lands there
        val across = mix(2.2f, -3.2f, sweep) * limbs.side
        // The target point sweeps in the head's frame from 2.2 to -3.2 across (times side), so it
        // follows the head after it is tilted above.
        val target = partToModel(head, across, -1.7f, -6.1f)
        val shoulder = Vector3f(limbs.main.field_3657, limbs.main.field_3656, limbs.main.field_3655)
        val toTarget = Vector3f(target).sub(shoulder)
        val distance = toTarget.length()
        val dir = Vector3f(toTarget).div(distance.coerceAtLeast(0.01f))
        val reach = 9.06f
        // Unlike reach, the arm length stays fixed at 9.06. The pivot moves so that a point 9.06
        // along the direction lands on the target.
        val pivot = Vector3f(target).sub(Vector3f(dir).mul(reach))
        val x = -acos(dir.y.coerceIn(-1f, 1f))
        val y = atan2(-dir.x, -dir.z)
        to(limbs.main, x, y, 0f, lift)
        limbs.main.field_3657 = mix(limbs.main.field_3657, pivot.x, lift)
        limbs.main.field_3656 = mix(limbs.main.field_3656, pivot.y, lift)
        limbs.main.field_3655 = mix(limbs.main.field_3655, pivot.z, lift)
    }

    // Transforms a point from a part's local frame into model space.
    private fun partToModel(part: class_630, x: Float, y: Float, z: Float): Vector3f {
        // JOML rotationZYX takes the angles in Z, Y, X order, so field_3674, field_3675,
        // field_3654 are applied as Z, then Y, then X. The pivot offset is added after the
        // rotation.
        return Vector3f(x, y, z)
            .rotate(Quaternionf().rotationZYX(part.field_3674, part.field_3675, part.field_3654))
            .add(part.field_3657, part.field_3656, part.field_3655)
    }

    /**
     * Returns degrees. CastPoses has first say; then an own type 19 action, then a received type 2
     * action; otherwise netHeadYaw is returned unchanged.
     */
    @JvmStatic
    fun snappedHeadYaw(entity: class_1309, netHeadYaw: Float): Float {
        CastPoses.neckSnapYaw(entity, netHeadYaw)?.let { return it }
        VampireActions.byActor[entity.method_5628()]?.takeIf { it.type == VampireAbilities.ACTION_SELF_NECK_SNAP }?.let { own ->
            val at = 12f
            val t = own.age(FeedAnimations.now())
            // Before 11.7 the yaw is unchanged. From there it snaps to 90 degrees by 12.4.
            if (t < at - 0.3f) return netHeadYaw
            return mix(netHeadYaw, Math.toDegrees(SNAPPED_HEAD_YAW.toDouble()).toFloat(), snap(t, at - 0.3f, at + 0.4f))
        }
        VampireActions.byTarget[entity.method_5628()]?.takeIf { it.type == VampireAbilities.ACTION_NECK_SNAP }?.let { action ->
            val snapAt = 9f
            val t = action.age(FeedAnimations.now())
            if (t < snapAt - 0.3f) return netHeadYaw
            val k = snap(t, snapAt - 0.3f, snapAt + 0.4f)
            // The 90 degrees is signed by the actor's side. At t = 9, for example, k is about
            // 0.81, so the yaw is mostly at ±90.
            return mix(netHeadYaw, Math.toDegrees(SNAPPED_HEAD_YAW.toDouble()).toFloat() * sideOf(action.actorId), k)
        }
        return netHeadYaw
    }

    /**
     * A cut-down pose for a model that has one head part and one arms part. It reacts only to
     * actions aimed at the entity, with the same timings as pose's victim branches.
     */
    fun poseVillager(head: class_630, arms: class_630, entity: class_1309, now: Float): Boolean {
        val action = VampireActions.byTarget[entity.method_5628()] ?: return false
        val t = action.age(now)
        when (action.type) {
            VampireAbilities.ACTION_HEART_RIP -> if (t >= 10f) {
                head.field_3654 = -0.8f
                arms.field_3654 = -1.2f + writhe(t) * 0.1f
                return true
            }

            VampireAbilities.ACTION_NECK_SNAP -> {
                val snapAt = 9f
                // From 8.7 the head yaw snaps from -0.25 to SNAPPED_HEAD_YAW radians, matching the
                // degree form in snappedHeadYaw.
                if (t >= snapAt - 0.3f) {
                    val k = snap(t, snapAt - 0.3f, snapAt + 0.4f)
                    head.field_3675 = mix(-0.25f, SNAPPED_HEAD_YAW, k)
                    head.field_3674 = 0.2f * k
                    return true
                }
                head.field_3654 = mix(head.field_3654, -0.3f, ramp(t, 0f, 4f))
                arms.field_3654 = -0.3f + writhe(t) * 0.1f
                return true
            }
        }
        return false
    }

    // Hand offsets for the first-person view, or null to leave the hands alone.
    fun firstPerson(playerId: Int, now: Float): FloatArray? {
        // data comes from class_310.method_1551().field_1724, not from playerId, and is only used
        // in the fallback below.
        val data = class_310.method_1551().field_1724?.let { Vampirism.data(it) }
        // Arrays hold eight values, or ten in the type 1 and sleeping type 15 branches. Where the
        // fifth entry is Float.NaN followed by three zeros, only the first four values change over
        // time.
        val action = VampireActions.byActor[playerId]
        if (action != null) {
            val t = action.age(now)
            when (action.type) {
                VampireAbilities.ACTION_HEART_RIP -> {
                    if (action.outcome == VampireRip.OUTCOME_SKULL) return headRipFirstPerson(t)
                    // After t = 20 the heart rip returns null, so the hands are left alone for the
                    // pull-out.
                    if (t >= 20f) return null
                    val pierce = 10f
                    // back rises over 0..9 and is cut by the snap at 9.5..10.5, while thrust snaps
                    // in over 9.5..11, so the two hand over around t = 10.
                    val back = ramp(t, 0f, pierce - 1f) * (1f - snap(t, pierce - 0.5f, pierce + 0.5f))
                    val thrust = snap(t, pierce - 0.5f, pierce + 1f)
                    val dig = writhe(t) * thrust
                    if (action.sleeping) {
                        return floatArrayOf(
                            0f,
                            0.3f * back - 0.3f * thrust + 0.012f * dig,
                            0.05f * back - 0.05f * thrust,
                            -6f * back,
                            Float.NaN, 0f, 0f, 0f,
                            (0.25f + 0.015f * dig) * thrust,
                            0f
                        )
                    }
                    return floatArrayOf(
                        0.06f * back,
                        -0.1f * back - 0.1f * thrust + 0.012f * dig,
                        0.14f * back - 0.12f * thrust,
                        -10f * back,
                        Float.NaN, 0f, 0f, 0f,
                        (0.25f + 0.015f * dig) * thrust,
                        0f
                    )
                }

                VampireAbilities.ACTION_NECK_SNAP -> {
                    val grab = 4f
                    val snapAt = 9f
                    // The two groups mirror: the first three values differ only in sign from the
                    // next three. The angles share windUp and the 65-degree twist k, which snaps
                    // in over 8.4..9.3 and is released over 12..16.
                    val reach = snap(t, 0f, grab)
                    val windUp = ramp(t, grab, snapAt - 1f) * (1f - snap(t, snapAt - 1f, snapAt))
                    val twist = snap(t, snapAt - 0.6f, snapAt + 0.3f)
                    val release = ramp(t, snapAt + 3f, 16f)
                    val k = twist * (1f - release)
                    val r = reach * (1f - release)
                    return floatArrayOf(
                        -0.28f * r,
                        0.42f * r - 0.14f * k,
                        -0.38f * r,
                        15f * r - 10f * windUp + 65f * k,
                        0.28f * r,
                        0.42f * r + 0.14f * k,
                        -0.38f * r,
                        -15f * r - 10f * windUp + 65f * k
                    )
                }

                VampireAbilities.ACTION_SHARE_BLOOD -> {
                    if (t < 10f) {
                        val g = ramp(t, 0f, 4f)
                        return floatArrayOf(0f, -0.15f * g, 0.2f * g, 0f, -0.3f * g, 0.45f * g, -0.05f * g, -35f * g)
                    }
                    val g = ramp(t, 10f, 13f)
                    return floatArrayOf(
                        0f, -0.15f, 0.2f, 0f,
                        -0.3f + 0.4f * g,
                        0.45f - 0.3f * g,
                        -0.05f - 0.35f * g,
                        -35f + 30f * g
                    )
                }

                // These types return null explicitly. Types with no case fall through to the flag
                // check below.
                VampireAbilities.ACTION_ARROW_BLOCK, VampireAbilities.ACTION_BACK_STAB, VampireAbilities.ACTION_COUNTER_STAKE, VampireAbilities.ACTION_SELF_STAKE -> return null
                VampireAbilities.ACTION_DECAPITATE -> {
                    val slamAt = 9f
                    if (action.sleeping) {
                        val crushAt = 15f
                        val end = 28f
                        // pin holds the second group from t = 3 and fades it over 22..28.
                        val pin = ramp(t, 0f, 3f) * (1f - ramp(t, crushAt + 7f, end))
                        val rise = ramp(t, 1f, crushAt - 4f)
                        // rise is smoothed a second time, and the raised hand drops over 14..15 as
                        // strike takes over.
                        val raise = rise * rise * (3f - 2f * rise) * (1f - snap(t, crushAt - 1f, crushAt))
                        val tremble = if (t in (crushAt - 4f)..(crushAt - 1f)) sin(t * 9f) * 0.012f else 0f
                        val strike = snap(t, crushAt - 1f, crushAt + 0.25f) * (1f - ramp(t, crushAt + 6f, end))
                        // grind is a half sine over 16..19, peaking at 0.05 at 17.5. tremble
                        // shakes only over 11..14.
                        val grind = if (t in (crushAt + 1f)..(crushAt + 4f))
                            sin((t - crushAt - 1f) / 3f * Math.PI.toFloat()) * 0.05f else 0f
                        return floatArrayOf(
                            -0.04f * raise - 0.2f * strike,
                            0.42f * raise + tremble - 0.08f * strike - grind,
                            0.06f * raise - 0.12f * strike,
                            18f * raise - 6f * strike,
                            0.2f * pin,
                            -0.12f * pin,
                            -0.25f * pin,
                            -18f * pin,
                            0.18f * strike,
                            0f
                        )
                    }
                    // Non-sleeping swing on slamAt 9, the same time decapitatedVictim uses.
                    val back = ramp(t, 0f, slamAt - 1.5f) * (1f - snap(t, slamAt - 1f, slamAt))
                    val swing = snap(t, slamAt - 1f, slamAt + 0.6f) * (1f - ramp(t, slamAt + 3f, 20f))
                    return floatArrayOf(
                        0.34f * back - 0.46f * swing,
                        0.1f * back + 0.16f * swing,
                        0.1f * back - 0.3f * swing,
                        -40f * back + 85f * swing,
                        Float.NaN, 0f, 0f, 0f
                    )
                }

                VampireAbilities.ACTION_SELF_HEART_RIP -> {
                    // Returns null after t = 20; before that the hand rises until 9, then snaps
                    // down over 9.5..11.
                    if (t >= 20f) return null
                    val pierce = 10f
                    val up = ramp(t, 0f, pierce - 1f)
                    val down = snap(t, pierce - 0.5f, pierce + 1f)
                    val dig = writhe(t) * down
                    return floatArrayOf(
                        -0.12f * up + 0.06f * down,
                        0.12f * up - 0.55f * down + 0.01f * dig,
                        -0.05f * up + 0.1f * down,
                        25f * up - 40f * down,
                        Float.NaN, 0f, 0f, 0f
                    )
                }
            }
        }
        // Reached by an action type with no case, or when playerId has no action. It depends on
        // the local player's flag 16, not on playerId.
        if (data != null && data.has(VampireStates.OFFERING)) {
            return floatArrayOf(0f, -0.15f, 0.2f, 0f, 0.1f, 0.12f, -0.4f, -5f)
        }
        return null
    }

    private fun headRipFirstPerson(t: Float): FloatArray? {
        val grip = 10f
        val rip = 20f
        // The hands are released 2 after the rip at 20.
        if (t >= rip + 2f) return null
        val reach = snap(t, 0f, grip * 0.6f)
        val wrench = ramp(t, grip, rip)
        val yank = snap(t, rip, rip + 1.5f)
        val drop = ramp(t, rip, rip + 2f)
        return floatArrayOf(
            -0.26f * reach + 0.04f * wrench,
            0.46f * reach - 0.07f * wrench + 0.3f * yank,
            -0.4f * reach + 0.12f * yank,
            18f * reach + 28f * wrench - 30f * yank,
            (0.26f * reach + 0.04f * wrench) * (1f - drop),
            (0.46f * reach + 0.07f * wrench) * (1f - drop) - 0.3f * drop,
            -0.4f * reach * (1f - drop),
            (-18f * reach + 28f * wrench) * (1f - drop)
        )
    }

    /**
     * True while either map still holds the neck-snap action, whether received (type 2) or
     * self-inflicted (type 19).
     */
    @JvmStatic
    fun isSnappedCorpse(entity: class_1309): Boolean {
        return VampireActions.byTarget[entity.method_5628()]?.type == VampireAbilities.ACTION_NECK_SNAP ||
                VampireActions.byActor[entity.method_5628()]?.type == VampireAbilities.ACTION_SELF_NECK_SNAP
    }

    // Held-item offsets: x, y, z and three rotations in degrees.
    @JvmStatic
    fun itemOffset(playerId: Int): FloatArray? {
        // Returns six values, or null for players with no action and for types with no case.
        val action = VampireActions.byActor[playerId] ?: return null
        val t = action.age(FeedAnimations.now())
        return when (action.type) {
            VampireAbilities.ACTION_STAKE -> {
                // Same timings as phoenixThrust, so the item follows the thrusting arm.
                if (action.outcome == VampireDaggers.OUTCOME_PHOENIX) {
                    val draw = ramp(t, 0f, 3f)
                    val thrust = snap(t, 4f, 5.5f)
                    val away = ramp(t, 10f, 14f)
                    val d = draw * (1f - thrust)
                    val th = thrust * (1f - away)
                    floatArrayOf(
                        0.05f * d - 0.3f * th,
                        -0.03f * d + 0.12f * th,
                        0.1f * d - 0.45f * th,
                        10f * d - 85f * th,
                        0f,
                        35f * th
                    )
                } else {
                    // Follows stake's raise and plunge and is withdrawn over 7..13.
                    val up = ramp(t, 0f, 3f)
                    val down = snap(t, 4f, 5.5f)
                    val away = ramp(t, 7f, 13f)
                    val u = up * (1f - down)
                    val d = down * (1f - away)
                    floatArrayOf(
                        0.02f * u - 0.22f * d,
                        0.2f * u - 0.02f * d,
                        0.05f * u - 0.3f * d,
                        20f * u,
                        0f,
                        -15f * u
                    )
                }
            }

            VampireAbilities.ACTION_ARROW_BLOCK -> {
                // The same k as arrowBlock.
                val k = snap(t, 0f, 1.5f) * (1f - ramp(t, 4f, 8f))
                floatArrayOf(-0.3f * k, 0.2f * k, 0f, 0f, 35f * k, 50f * k)
            }

            VampireAbilities.ACTION_BACK_STAB -> {
                val draw = ramp(t, 0f, 4.5f)
                val thrust = snap(t, 5f, 6.2f)
                // outcome 0 withdraws over 9..13, as backStab's arm does.
                val back = if (action.outcome == VampireAbilities.BACK_STAB_MISS) ramp(t, 9f, 13f) else 0f
                val d = draw * (1f - thrust)
                val th = thrust * (1f - back)
                floatArrayOf(
                    0.1f * d - 0.15f * th,
                    -0.05f * d + 0.05f * th,
                    0.2f * d - 0.45f * th,
                    -20f * d + 75f * th,
                    0f,
                    0f
                )
            }

            // Uses counterStake's c, raise and strike, so the item turns with the striking arm.
            VampireAbilities.ACTION_COUNTER_STAKE -> {
                val c = 8f
                val raise = ramp(t, 1.5f, c - 1.5f)
                val strike = snap(t, c - 1f, c)
                if (action.outcome == VampireAbilities.COUNTER_TEMPLE) {
                    floatArrayOf(
                        0.2f * raise - 0.45f * strike,
                        0.25f * raise,
                        -0.2f * strike,
                        0f,
                        0f,
                        -30f * raise + 80f * strike
                    )
                } else {
                    floatArrayOf(
                        -0.1f * strike,
                        0.3f * raise - 0.1f * strike,
                        0.1f * raise - 0.5f * strike,
                        -30f * raise + 90f * strike,
                        0f,
                        0f
                    )
                }
            }

            // selfStake's timings. The item turns 160 degrees as it plunges.
            VampireAbilities.ACTION_SELF_STAKE -> {
                val up = ramp(t, 0f, 5f)
                val plunge = snap(t, 6f, 7.5f)
                floatArrayOf(
                    -0.25f * up,
                    0.35f * up - 0.75f * plunge,
                    0.1f * plunge,
                    160f * plunge,
                    0f,
                    20f * up
                )
            }

            else -> null
        }
    }

    @JvmStatic
    fun offhandOffset(player: class_1657): FloatArray? {
        // The same flag 2048 pose applies to the off arm; the small sine sway runs on
        // FeedAnimations.now().
        if (!Vampirism.hasState(player, VampireStates.BOTTLING)) return null
        val sway = sin(FeedAnimations.now() * 0.15f) * 0.01f
        return floatArrayOf(0.42f, 0.2f + sway, -0.15f, -20f, 15f, 0f)
    }

    /**
     * True for the whole time a type 10 action is held, whatever its age.
     */
    @JvmStatic
    fun countersWithStake(playerId: Int): Boolean {
        return VampireActions.byActor[playerId]?.type == VampireAbilities.ACTION_COUNTER_STAKE
    }

    @JvmStatic
    fun heldStake(player: class_1657): class_1799? {
        val action = VampireActions.byActor[player.method_5628()] ?: return null
        // Each call for type 10 builds a new stack.
        if (action.type == VampireAbilities.ACTION_COUNTER_STAKE) return class_1799(ModItems.STAKE)
        // Only while the thrown stake has not landed. From STAKE_LANDS on, and for other types,
        // the result is null.
        if (action.type == VampireAbilities.ACTION_STAKE && !(action.age(FeedAnimations.now()) >= STAKE_LANDS)) {
            if (action.outcome == VampireDaggers.OUTCOME_PHOENIX) return player.method_6047()
            // outcome 1 returns the one shared DAGGER stack, not a new one.
            if (action.outcome == VampireDaggers.OUTCOME_DAGGER) return DAGGER
            // Show the stake the target carries, falling back to a plain one
            val target = class_310.method_1551().field_1687?.method_8469(action.targetId)
            // An unresolved or other target gives class_1799.field_8037, and an empty stack there
            // falls back to a new plain stake.
            val stake = when (target) {
                is VampireNpc -> target.stakeInHeart
                is class_1657 -> Vampirism.data(target).stakeItem
                else -> class_1799.field_8037
            }
            return if (stake.method_7960()) class_1799(ModItems.STAKE) else stake
        }
        return null
    }

    @JvmStatic
    fun stakeStillComing(entity: class_1309): Boolean {
        val action = VampireActions.byTarget[entity.method_5628()] ?: return false
        // The target-side partner of heldStake's check: true only before STAKE_LANDS of a type 3
        // action.
        return action.type == VampireAbilities.ACTION_STAKE && action.age(FeedAnimations.now()) < STAKE_LANDS
    }

    /**
     * Created once and handed out by reference from heldStake.
     */
    private val DAGGER = class_1799(ModItems.WHITE_OAK_ASH_DAGGER)
}
