/*
 * Turns feed, shove and stagger records into rotations on client model parts, and into
 * first-person arm offsets, each frame. Every entry point first lets ActionPoses claim the entity.
 * It then looks the entity's id up in the FeedAnimations maps and picks a pose from its role and
 * its sleeping and behind flags. Time curves are built from the record's ticks and one shared
 * clock. poseTo blends parts toward targets by those curves, so whatever the model already set
 * survives wherever a weight is 0. Nothing is kept between calls.
 */
package name.modid.client

import kotlin.math.sin
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_310
import net.minecraft.class_572
import net.minecraft.class_630

/**
 * Client-side poses for the feed animation. Every value is derived from the
 * feed's start tick, its last sip tick and the current time, and is eased in
 * by [reach].
 */
@Environment(EnvType.CLIENT)
object FeedPoses {
    /**
     * A Float constant keeps all angle math in Float without Double conversions.
     */
    private const val PI = 3.1415927f

    // --- timings, in ticks -----------------------------------------------------

    private const val LUNGE_TICKS = 6f   // lunge into the bite
    /**
     * Also the width of gulp's window: more than 8 ticks after the last sip, gulp is 0.
     */
    private const val GULP_TICKS = 8f    // one swallow
    /**
     * strike runs its stages back to back from startTick: coil over [0,4), bite over [4,8), then a
     * 6-tick withdrawal that ends at t = 14.
     */
    private const val REAR_TICKS = 4f    // coil back before the strike
    private const val BITE_TICKS = 4f    // the strike itself

    /**
     * fading starts 20 ticks after startTick, so the victim is fully limp at t = 180.
     */
    private const val FADE_TICKS = 160f  // how long the victim takes to go limp

    /** Reach 0→1 over the lunge, eased with an overshoot ([easeOutBack]). */
    fun reach(feed: FeedAnimations.Feed, now: Float): Float =
        easeOutBack(((now - feed.startTick) / LUNGE_TICKS).coerceIn(0f, 1f))

    /** Head beat: a coil back, a strike with overshoot, then an eased withdrawal to 0. */
    private fun strike(feed: FeedAnimations.Feed, now: Float): Float {
        // strike uses the same startTick clock as reach, so the coil starts while the lunge is
        // still easing in.
        val t = now - feed.startTick
        return when {
            // A start tick still in the future adds nothing.
            t < 0f -> 0f
            // At t = 2 this gives -sin(π/4) ≈ -0.71, and at t = 4 it reaches -1. That matches the
            // bite stage's start value, -1 + 1.35 × easeOutBack(0) = -1.
            t < REAR_TICKS -> -kotlin.math.sin(t / REAR_TICKS * PI / 2) // coil back
            // The bite peaks near -1 + 1.35 × 1.1 ≈ 0.485 and ends at 0.35. The withdrawal starts
            // from that same 0.35, reaches 0.175 at t = 11, and is clamped to 0 from t = 14.
            t < REAR_TICKS + BITE_TICKS -> -1f + 1.35f * easeOutBack((t - REAR_TICKS) / BITE_TICKS) // strike
            // withdraw over 6 ticks
            else -> (0.35f * (1f - (t - REAR_TICKS - BITE_TICKS) / 6f)).coerceAtLeast(0f)
        }
    }

    /** 0 while the victim still struggles, rising to 1 as it goes limp;
     *  starts 20 ticks after the feed began. */
    private fun fading(feed: FeedAnimations.Feed, now: Float): Float =
        ((now - feed.startTick - 20f) / FADE_TICKS).coerceIn(0f, 1f)

    /** -1 if the vampire is known and not right-handed, otherwise +1. */
    private fun biteSide(feed: FeedAnimations.Feed): Float {
        // Null when there is no client world, no entity with that id, or the entity is not a
        // class_1309. In those cases the side defaults to +1.
        val vampire = class_310.method_1551().field_1687?.method_8469(feed.vampireId) as? class_1309
        // Callers multiply yaw and roll targets by this sign to mirror the pose; pitches are never
        // mirrored.
        return if (vampire != null && vampire.method_6068() != class_1306.field_6183) -1f else 1f
    }

    /** 0..1..0 over one swallow, starting at the last sip. */
    fun gulp(feed: FeedAnimations.Feed, now: Float): Float {
        // Measured from lastSipTick, so each new sip restarts the swallow.
        val t = now - feed.lastSipTick
        // t = 2 gives ≈ 0.71 and t = 4 gives the peak of 1. A negative t gives 0.
        return if (t in 0f..GULP_TICKS) kotlin.math.sin(t / GULP_TICKS * PI) else 0f
    }

    /** 0→1→0 over a 10-tick shove, or null outside it. */
    private fun shove(at: Float?, now: Float): Float? {
        // No timestamp means no shove is running.
        at ?: return null
        val t = now - at
        // The window is inclusive at both ends, so t = 10 returns 0 rather than null.
        if (t < 0f || t > 10f) return null
        // Rises over 3 ticks and falls over 7: t = 1.5 and t = 6.5 both give 0.5.
        return if (t < 3f) t / 3f else 1f - (t - 3f) / 7f
    }

    // --- shared math ----------------------------------------------------------

    /** Ease-out curve that overshoots past 1 before settling (c1 = 1.70158). */
    private fun easeOutBack(x: Float): Float {
        val c1 = 1.70158f
        val c3 = c1 + 1f
        // Inputs are not clamped here. reach clamps its input, and strike only passes values in
        // [0,1).
        val y = x - 1f
        // x = 0 gives 0 and x = 1 gives 1. The curve peaks at about 1.1 near x ≈ 0.58, which is
        // the overshoot.
        return 1f + c3 * y * y * y + c1 * y * y
    }

    /** Linear interpolation; t > 1 extrapolates. */
    private fun mix(from: Float, to: Float, t: Float): Float = from + (to - from) * t

    /** Two superposed sines, so the struggle doesn't look periodic. */
    private fun struggle(now: Float): Float =
        sin(now * 0.32f) * 0.75f + sin(now * 0.53f + 1.3f) * 0.25f

    /** Blends [part]'s rotation toward the target rotation by [t]. */
    private fun poseTo(part: class_630, xRot: Float, yRot: Float, zRot: Float, t: Float) {
        // Each axis is mixed from its current value, so t = 0 keeps it and t = 1 replaces it.
        // reach's peak of about 1.1 briefly pushes past the target.
        part.field_3654 = mix(part.field_3654, xRot, t)
        part.field_3675 = mix(part.field_3675, yRot, t)
        part.field_3674 = mix(part.field_3674, zRot, t)
    }

    // --- humanoids ------------------------------------------------------------

    /**
     * Poses a humanoid model for an action, a feed (as vampire or victim), a held
     * arrow or a shove. Returns true when an action or feed pose was applied.
     */
    @JvmStatic
    fun poseHumanoid(model: class_572<*>, entity: class_1309): Boolean {
        // The time is read once, so every curve in this call agrees.
        val now = FeedAnimations.now()
        val id = entity.method_5628()
        // Actions take priority over feeding, arrows and shoves.
        if (ActionPoses.pose(model, entity, now)) return true
        // Vampire is checked before victim, so an id in both maps gets the vampire pose.
        val asAggressor = FeedAnimations.byVampire[id]
        if (asAggressor != null) {
            val arms = ActionPoses.arms(model, entity)
            // sleeping is checked before behind.
            if (asAggressor.sleeping) vampireOverSleeper(model, arms, asAggressor, now)
            else if (asAggressor.behind) vampireBehind(model, arms, asAggressor, now)
            else vampireFront(model, arms, asAggressor, now)
            return true
        }
        val asVictim = FeedAnimations.byVictim[id]
        if (asVictim != null) {
            if (asVictim.sleeping) {
                // taken asleep: the head only turns toward the bite and jostles with each gulp
                model.field_3398.field_3675 =
                    mix(model.field_3398.field_3675, 0.5f, reach(asVictim, now)) + gulp(asVictim, now) * 0.1f
            } else if (asVictim.behind) victimBehind(model, asVictim, now)
            else victimFront(model, asVictim, now)
            // Returns true for every victim, including sleeping ones whose only change is the
            // head.
            return true
        }
        // a player holding an arrow raises the main arm, with a slight sway
        if (entity is class_1657 && !ClientVampire.heldArrow(entity).method_7960()) {
            // The arm and the sign both come from comparing method_6068() with
            // class_1306.field_6183.
            val arm = if (entity.method_6068() == class_1306.field_6183) model.field_3401 else model.field_27433
            val s = if (entity.method_6068() == class_1306.field_6183) 1f else -1f
            // Sways by ±0.05 with a period of about 42 ticks (2π / 0.15). There is no return here,
            // so a shove below can still blend over this arm.
            arm.field_3654 = -2.5f + sin(now * 0.15f) * 0.05f
            arm.field_3675 = -0.2f * s
            arm.field_3674 = 0.15f * s
        }
        // pushed: both arms thrust forward
        shove(FeedAnimations.pushedAt[id], now)?.let { s ->
            poseTo(model.field_3401, -1.55f, 0.15f, 0.0f, s)
            poseTo(model.field_27433, -1.55f, -0.15f, 0.0f, s)
            // pushed is checked before staggered, so only one of the two applies. Both return
            // false.
            return false
        }
        // staggered: arms thrown out to the sides, head tipped back
        shove(FeedAnimations.staggeredAt[id], now)?.let { s ->
            poseTo(model.field_3401, -0.4f, 0.0f, 0.9f, s)
            poseTo(model.field_27433, -0.4f, 0.0f, -0.9f, s)
            model.field_3398.field_3654 = mix(model.field_3398.field_3654, -0.4f, s)
            return false
        }
        // False even when the arrow pose was written.
        return false
    }

    /** Vampire biting a standing victim from the front. */
    private fun vampireFront(model: class_572<*>, arms: ActionPoses.Arms, feed: FeedAnimations.Feed, now: Float) {
        val k = reach(feed, now)
        val g = gulp(feed, now)
        val c = strike(feed, now)
        // The side flips only yaw and roll.
        val s = arms.side
        poseTo(arms.main, -2.05f - 0.08f * g, -0.5f * s, 0.15f * s, k)
        poseTo(arms.off, -1.2f, 0.85f * s, -0.1f * s, k)
        // During the coil (c = -1) the head pitch target drops to 0.15, lifting the head. At the
        // strike peak (c ≈ 0.485) it rises to about 0.67, plus up to 0.18 from gulp.
        poseTo(model.field_3398, 0.5f + 0.35f * c + 0.18f * g, 0.5f * s, 0.42f * s, k)
        // Only the pitch is mixed here, so the other axes of field_3391 stay as they were.
        model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.14f + 0.06f * g, k)
    }

    /** Vampire leaning over a sleeping victim. */
    private fun vampireOverSleeper(model: class_572<*>, arms: ActionPoses.Arms, feed: FeedAnimations.Feed, now: Float) {
        // Settles at 80% of the targets, peaking near 0.88 during the lunge's overshoot. There is
        // no strike beat over a sleeper.
        val k = (reach(feed, now) * 0.8f).coerceAtMost(1f)
        val g = gulp(feed, now)
        val s = arms.side
        poseTo(arms.main, -0.75f, -0.35f * s, 0.1f * s, k)
        poseTo(arms.off, -0.75f, 0.35f * s, -0.1f * s, k)
        poseTo(
            model.field_3398, 1.1f + 0.2f * g, 0.0f, 0.15f * s, k,
        ) // head bowed down, dipping with each gulp
    }

    /** Vampire biting a standing victim from behind. */
    private fun vampireBehind(model: class_572<*>, arms: ActionPoses.Arms, feed: FeedAnimations.Feed, now: Float) {
        val k = reach(feed, now)
        val g = gulp(feed, now)
        val c = strike(feed, now)
        val s = arms.side
        poseTo(arms.main, -1.35f - 0.1f * g, -1.0f * s, 0.0f, k)
        poseTo(arms.off, -2.5f, 0.5f * s, -0.2f * s, k)
        // Yaw and roll lean opposite to the front pose; otherwise it follows the same strike and
        // gulp scheme as vampireFront.
        poseTo(model.field_3398, 0.55f + 0.3f * c + 0.25f * g, -0.45f * s, -0.35f * s, k)
        model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.1f + 0.05f * g, k)
    }

    /** Victim bitten from the front: head tipped away from the bite, arms
     *  struggling until the fade lets them drop. */
    private fun victimFront(model: class_572<*>, feed: FeedAnimations.Feed, now: Float) {
        val k = reach(feed, now)
        val g = gulp(feed, now)
        val d = fading(feed, now)
        val s = biteSide(feed)
        // The flail is fully gone once d = 1, 180 ticks after the start.
        val flail = struggle(now) * (1f - d)  // struggle dies out with the fade
        // The coil's negative values are dropped. Only the strike and its withdrawal jolt the
        // head, by up to about 0.485 × 0.3 ≈ 0.15.
        val c = (strike(feed, now) * 0.3f).coerceAtLeast(0f) // jolt from the strike's overshoot
        poseTo(model.field_3398, -0.6f - 0.25f * d - 0.08f * g - c, -0.35f * s, -0.55f * s, k)
        // g0 blends each arm target between clutching (1) and hanging (0). With d = 0.5, the pitch
        // target is mix(-0.35, -1.75 + 0.22·flail, 0.5) = -1.05 + 0.11·flail.
        val g0 = 1f - d // how much the arms still clutch
        poseTo(
            model.field_3401,
            mix(-0.35f, -1.75f + 0.22f * flail, g0),
            mix(0.05f, -0.4f, g0),
            mix(0.12f, 0.2f, g0),
            k,
        )
        // Mirrors field_3401, with the flail, yaw and roll signs flipped so the arms move against
        // each other.
        poseTo(
            model.field_27433, mix(-0.35f, -1.75f - 0.22f * flail, g0), mix(-0.05f, 0.4f, g0), mix(-0.12f, -0.2f, g0), k,
        )
        model.field_3391.field_3654 = mix(model.field_3391.field_3654, -0.1f - 0.12f * d, k) // body leans back
        // legs buckle as the victim fades
        poseTo(model.field_3392, -0.18f * d, 0.0f, 0.06f * d, k)
        // At d = 0 the leg targets are 0, so reach pulls the legs toward neutral before they
        // buckle.
        poseTo(model.field_3397, -0.18f * d, 0.0f, -0.06f * d, k)
    }

    /** Victim bitten from behind: head tilted aside, arms struggling until the fade. */
    private fun victimBehind(model: class_572<*>, feed: FeedAnimations.Feed, now: Float) {
        val k = reach(feed, now)
        val g = gulp(feed, now)
        val d = fading(feed, now)
        val flail = struggle(now) * (1f - d)
        // Yaw targets the part's current yaw, so it is left unchanged. Roll is fixed at 0.55 and
        // does not follow biteSide.
        poseTo(model.field_3398, -0.25f - 0.1f * g - 0.2f * d, model.field_3398.field_3675, 0.55f, k)
        val g0 = 1f - d
        // Unlike the front pose, roll is pulled toward 0 here.
        poseTo(model.field_3401, mix(-0.3f, -0.9f + 0.22f * flail, g0), mix(0.0f, -0.5f, g0), 0.0f, k)
        poseTo(model.field_27433, mix(-0.3f, -0.9f - 0.22f * flail, g0), mix(0.0f, 0.5f, g0), 0.0f, k)
        poseTo(model.field_3392, -0.15f * d, 0.0f, 0.05f * d, k)
        poseTo(model.field_3397, -0.15f * d, 0.0f, -0.05f * d, k)
    }

    // --- quadrupeds -----------------------------------------------------------

    /** Poses a quadruped victim that is awake: head turned to the bite, legs shaking and splaying as it fades. */
    @JvmStatic
    fun poseQuadruped(head: class_630, legs: Array<class_630>, entity: class_1309) {
        // Only victims are posed; with no record the parts are untouched.
        val feed = FeedAnimations.byVictim[entity.method_5628()] ?: return
        if (feed.sleeping) return
        val now = FeedAnimations.now()
        val k = reach(feed, now)
        val g = gulp(feed, now)
        val d = fading(feed, now)
        val s = biteSide(feed)
        // A fast shake with a period of about 2.7 ticks (2π / 2.3) and an amplitude of 0.06,
        // fading with d.
        val c = sin(now * 2.3f) * 0.06f * (1f - d) // leg shake, dying out with the fade
        poseTo(head, -0.55f - 0.12f * g, 0.45f * s, 0.3f * s, k)
        legs.forEachIndexed { i, leg ->
            val hind = i >= 2
            // Index 2 and above counts as hind; even indices get side +1 and odd ones -1.
            val side = if (i % 2 == 0) 1f else -1f
            // The base pitch is 0.15 for front legs and -0.12 for hind legs. At d = 1 these become
            // -0.10 and 0.23, so front and hind legs swing opposite ways.
            leg.field_3654 = mix(leg.field_3654, (if (hind) -0.12f else 0.15f) + c * side + (if (hind) 0.35f else -0.25f) * d, k)
            // The roll target grows from 0.04 at d = 0 to 0.12 at d = 1, times side.
            leg.field_3674 = mix(leg.field_3674, 0.08f * side * (0.5f + d), k) // legs splay further as it fades
        }
    }

    // --- villagers ------------------------------------------------------------

    /** Poses a villager for an action, as a feed victim, or when pushed. */
    @JvmStatic
    fun poseVillager(head: class_630, arms: class_630, entity: class_1309) {
        val now = FeedAnimations.now()
        val id = entity.method_5628()
        // Actions win, as in poseHumanoid.
        if (ActionPoses.poseVillager(head, arms, entity, now)) return
        val feed = FeedAnimations.byVictim[id]
        if (feed != null) {
            // Returning here also skips the pushed branch, so a sleeping victim is never shown
            // pushed.
            if (feed.sleeping) return
            val k = reach(feed, now)
            val g = gulp(feed, now)
            // Only the front case gets the gulp term, because it belongs to the else branch. Yaw
            // keeps its current value.
            poseTo(head, if (feed.behind) -0.25f else -1.25f - 0.1f * g, head.field_3675, if (feed.behind) 0.5f else -0.35f, k)
            // the folded arms tremble with the struggle
            arms.field_3654 += struggle(now) * 0.12f * k
        } else shove(FeedAnimations.pushedAt[id], now)?.let { s ->
            // pushed: arms swing forward and up
            arms.field_3654 = mix(arms.field_3654, -1.6f, s)
            // Unlike the pitch, this is subtracted rather than mixed: 2.0 at the shove's peak,
            // fading back to nothing.
            arms.field_3655 -= 2.0f * s
        }
    }

    /**
     * First-person arm offsets for [playerId] (eight values), or null when
     * no pose applies. Actions take priority, then the local player's
     * werewolf views, then feeding, then a stagger.
     */
    @JvmStatic
    fun firstPerson(playerId: Int): FloatArray? {
        val now = FeedAnimations.now()
        // The first non-null source returns, so their order decides priority.
        ActionPoses.firstPerson(playerId, now)?.let { return it }
        // The werewolf views apply only when playerId is the local player.
        if (class_310.method_1551().field_1724?.method_5628() == playerId) {
            WerewolfBiteView.arms()?.let { return it }
            WolfStrikeView.arms()?.let { return it }
            WolfCrawlView.arms()?.let { return it }
        }
        // Only the vampire role has first-person offsets; victims fall through to the stagger.
        val feed = FeedAnimations.byVampire[playerId]
        if (feed != null) {
            val k = reach(feed, now)
            val g = gulp(feed, now)
            return if (feed.sleeping) {
                // The eight values form two groups of four, and each group's last value uses a
                // much larger scale than the other three. Every value is 0 before the lunge starts
                // (k = 0).
                floatArrayOf(
                    -0.20f * k, -0.08f * k - 0.03f * g, -0.35f * k, 12f * k,
                    0.20f * k, -0.08f * k - 0.03f * g, -0.35f * k, -12f * k,
                )
            } else if (feed.behind) {
                // At k = 1 with no gulp, this gives (-0.55, 0.05, -0.15, 25) and (0.20, 0.38,
                // -0.30, -15).
                floatArrayOf(
                    -0.55f * k, 0.05f * k, -0.15f * k - 0.05f * g, 25f * k,
                    0.20f * k, 0.38f * k + 0.04f * g, -0.30f * k, -15f * k,
                )
            } else {
                // The gulp also nudges the second group's third value, by -0.10·g.
                floatArrayOf(
                    -0.22f * k, 0.45f * k + 0.03f * g, -0.30f * k, 20f * k,
                    0.32f * k, 0.12f * k + 0.05f * g, -0.20f * k - 0.10f * g, -10f * k,
                )
            }
        }
        // Only reached without a feed, since every feed branch returns. pushedAt plays no part in
        // first person. At the shove's peak the two groups differ only in the sign of their first
        // and last values.
        shove(FeedAnimations.staggeredAt[playerId], now)?.let { s ->
            return floatArrayOf(
                0.15f * s, -0.30f * s, 0.25f * s, -20f * s,
                -0.15f * s, -0.30f * s, 0.25f * s, 20f * s,
            )
        }
        // Null leaves the first-person arms to the caller.
        return null
    }

}
