/*
 * Tracks per-entity casting gestures and forced poses sent by the server, and turns them into
 * model rotations, pose-stack tilts, particles and first-person hand offsets on the client. The
 * two packet receivers write into maps keyed by entity id on the client thread. The tick pass
 * moves gestures whose wind-up has elapsed into an ending map, expires old entries and spawns
 * blood particles for kind 9. The render hooks only read these maps. Each hook derives a 0..1
 * blend weight from FeedAnimations.now(), so every timing constant here is in that clock's units.
 * Poses ease in and out, so entries can be dropped without a visible snap.
 */
package name.modid.client

import name.modid.item.ModItems
import name.modid.spirit.BodyEntity
import name.modid.vampire.BloodParticleOptions
import name.modid.witch.GrimoireItem
import name.modid.witch.SpellFx
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1439
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_4587
import net.minecraft.class_572
import net.minecraft.class_574
import net.minecraft.class_583
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_746
import net.minecraft.class_7833
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Casting gestures and forced poses, received from the server and
 * applied to entity models on the client. Gestures blend the casting
 * arm toward a pose; after a gesture ends it is held briefly, then
 * eased back out.
 */
@Environment(EnvType.CLIENT)
object CastPoses {

    /**
     * kind selects the pose branch; start is the clock value when the packet arrived; windUp is
     * the number of ticks until the release; target is an entity id to aim at, with a negative
     * value meaning none.
     */
    @Environment(EnvType.CLIENT)
    private class Gesture(val kind: Int, val start: Float, val windUp: Int, val target: Int)

    /**
     * Live gestures keyed by entity id. An entry leaves this map when its wind-up elapses in tick
     * or when a negative-kind packet arrives, and in either case it moves to ending.
     */
    private val gestures = HashMap<Int, Gesture>()

    /** Forced poses on entities: id → (pose, start, ticks, by). */
    private val forced = HashMap<Int, Forced>()

    /**
     * pose selects the branch; start is the arrival time; ticks is how long the pose is held
     * before its 5-tick ease-out; by is the id of the entity applying it, which facing looks up.
     */
    @Environment(EnvType.CLIENT)
    private class Forced(val pose: Int, val start: Float, val ticks: Int, val by: Int)

    /**
     * Both receivers read all fields on the networking side and then defer the map writes to
     * client.execute, so the maps are only changed on the client thread, the same thread that
     * ticks and renders them.
     */
    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(SpellFx.GESTURE_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val kind = buf.method_10816()
            val windUp = buf.method_10816()
            buf.readInt()
            val target = buf.method_10816()
            val hollow = buf.readBoolean()
            client.execute {
                val now = FeedAnimations.now()
                if (hollow && kind >= 0) HollowEyes.cast(id, windUp)
                // A negative kind ends the entity's gesture.
                if (kind < 0) {
                    HollowEyes.end(id)
                    // The end time is the arrival time, so the FOLLOW hold and the fade count from
                    // the packet. If no live gesture exists, nothing is added to ending.
                    gestures.remove(id)?.let { ending[id] = now to it }
                } else {
                    // A new gesture for the same id replaces the live one and restarts at now. An
                    // older ending entry stays, but pose and firstPerson prefer the live entry.
                    gestures[id] = Gesture(kind, now, windUp, target)
                }
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(SpellFx.POSE_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val pose = buf.method_10816()
            val ticks = buf.method_10816()
            val by = buf.method_10816()
            // A repeated pose packet replaces the previous forced pose and restarts its timer.
            client.execute { forced[id] = Forced(pose, FeedAnimations.now(), ticks, by) }
        }
    }

    /** Gestures that have ended: entity id → (end time, gesture). */
    private val ending = HashMap<Int, Pair<Float, Gesture>>()

    /** Ticks a finished gesture is held before it fades out. */
    private const val FOLLOW = 8f

    /**
     * Expiry happens only here, so this pass is what bounds the three maps.
     */
    fun tick(mc: class_310) {
        // No world: drop all state, entity ids are not valid any more.
        if (mc.field_1687 == null) {
            gestures.clear()
            forced.clear()
            ending.clear()
            return
        }
        // Gestures whose wind-up has passed move to the ending list,
        // ending at start + windUp.
        val now = FeedAnimations.now()
        // filterValues builds a separate map, so removing from gestures inside forEach doesn't
        // change the map being iterated. The end time is start + windUp, not now. For example,
        // with start 100, windUp 10 and the tick at 111.3, the end is 110.
        gestures.filterValues { now - it.start >= it.windUp }.keys.forEach {
            gestures.remove(it)?.let { v -> ending[it] = (v.start + v.windUp) to v }
        }
        // Ending entries live 22 ticks past their end, which is the same window justFormed uses.
        // pose's fade finishes at end + 14 and firstPerson's at end + 16, both inside that window.
        ending.values.removeIf { now - it.first > 22f }
        // This runs after the wind-up pass, so only gestures still forming emit blood.
        bleed(mc)
        // Dropped 6 ticks after the duration, which is one tick after the 5-tick ease-out used by
        // the render hooks has reached zero.
        forced.values.removeIf { now - it.start > it.ticks + 6f }
    }

    /** Progress 0..1 of a forming blood blade (gesture kind 9), or null. */
    @JvmStatic
    fun forming(entity: class_1309): Float? {
        // Only a live kind 9 gesture counts; once it moves to ending this returns null.
        val g = gestures[entity.method_5628()]?.takeIf { it.kind == 9 } ?: return null
        // The divisor is kept at least 1 to avoid dividing by zero. For example, start 100, windUp
        // 20 and now 105 give 0.25.
        return clamp01((FeedAnimations.now() - g.start) / g.windUp.coerceAtLeast(1))
    }

    /** The hand holding the forming blade: the off hand when the grimoire is in the main hand. */
    @JvmStatic
    fun formingHand(entity: class_1309): class_1268 =
        if (entity.method_5998(class_1268.field_5808).method_7909() is GrimoireItem) class_1268.field_5810
        else class_1268.field_5808

    /** Whether a blood blade gesture ended within the last 22 ticks. */
    @JvmStatic
    fun justFormed(entity: class_1309): Boolean {
        // Entries that tick has not yet expired can be older than 22 ticks between ticks, so the
        // age is checked again below.
        val (at, g) = ending[entity.method_5628()] ?: return false
        return g.kind == 9 && FeedAnimations.now() - at < 22f
    }

    /** Scale of the forming blade: grows in with a slight wobble, never below 0.02. */
    @JvmStatic
    fun bladeScale(entity: class_1309): Float {
        // Outside formation the blade is drawn at full size.
        val p = forming(entity) ?: return 1f
        // The scale stays 0 until 30% of the wind-up, then smoothsteps to 1 at 95%. For example, p
        // = 0.625 gives x = 0.5 and s = 0.5.
        val s = ramp(p, 0.30f, 0.95f)
        // The wobble amplitude is 8% of (1 − s), so it dies out as the blade finishes. At s = 0.5
        // the factor swings between 0.96 and 1.04. The floor keeps the scale positive before
        // growth starts.
        return (s * (1f + 0.08f * (1f - s) * sin(FeedAnimations.now() * 1.4f))).coerceAtLeast(0.02f)
    }

    /** Item stack drawn as the forming blade. */
    @JvmStatic
    val FORMING_BLADE: class_1799 by lazy { class_1799(ModItems.BLOOD_BLADE) }

    /** Blood particles at the hand of each entity forming a blood blade. */
    private fun bleed(mc: class_310) {
        val world = mc.field_1687 ?: return
        gestures.forEach { (id, g) ->
            if (g.kind != 9) return@forEach
            // Ids with no entity in the world, or whose entity is not a class_1309, are skipped.
            val caster = world.method_8469(id) as? class_1309 ?: return@forEach
            val p = forming(caster) ?: return@forEach
            val firstPerson = caster === mc.field_1724 && mc.field_1690.method_31044().method_31034()
            // side is +1 when the forming hand is on the right. A main-hand blade with the right
            // arm as main gives true == true, so +1. An off-hand blade with the same arm gives −1.
            // Entities that are not class_1657 count as right-handed.
            val side = if ((formingHand(caster) == class_1268.field_5808) ==
                ((caster as? class_1657)?.method_6068() != class_1306.field_6182)) 1.0 else -1.0
            val yaw = Math.toRadians(
                (if (firstPerson) (caster as class_746).method_36454() else caster.field_6283).toDouble())
            // Yaw 0 gives forward (0, 0, 1); yaw 90 gives (−1, 0, 0). rt is perpendicular to this
            // and is flipped by side toward the forming hand.
            val fwd = class_243(-sin(yaw), 0.0, cos(yaw))
            val rt = class_243(-cos(yaw), 0.0, -sin(yaw)).method_1021(side)
            // Where the hand is.
            val at = if (firstPerson) {
                // The first-person point uses partial-tick values so it follows the camera between
                // ticks. It moves 0.55 along the caster's direction vector, 0.22 toward the hand
                // side and 0.28 down.
                caster.method_5836(mc.method_1488())
                    .method_1019(caster.method_5828(mc.method_1488()).method_1021(0.55))
                    .method_1019(rt.method_1021(0.22)).method_1031(0.0, -0.28, 0.0)
            } else {
                // The third-person point sits at 62% of the entity's height, 0.5 forward and 0.32
                // toward the hand side, using body yaw.
                caster.method_19538().method_1031(0.0, caster.method_17682() * 0.62, 0.0)
                    .method_1019(fwd.method_1021(0.5)).method_1019(rt.method_1021(0.32))
            }
            val blood = 0xD01826
            val rng = world.field_9229
            // A drop welling from the palm.
            if (rng.method_43057() < 0.8f) {
                world.method_8406(
                    BloodParticleOptions(blood, 1, 0.7f + rng.method_43057() * 0.4f),
                    at.field_1352, at.field_1351, at.field_1350,
                    (rng.method_43058() - 0.5) * 0.03, 0.02 + rng.method_43058() * 0.03,
                    (rng.method_43058() - 0.5) * 0.03)
            }
            // A drop hanging just below the hand.
            if (rng.method_43057() < 0.35f) {
                world.method_8406(
                    BloodParticleOptions(blood, 0, 0.9f),
                    at.field_1352, at.field_1351 - 0.05, at.field_1350, 0.0, 0.0, 0.0)
            }
            // Drops along the blade, reaching further as it grows.
            val s = ramp(p, 0.3f, 0.95f)
            // s is 0 until 30% of formation, so the stream starts only once the blade is visible.
            if (s > 0f) {
                repeat(2) {
                    // The offset is random in [0, 0.8·s) blocks, taken against rt and rising 0.15
                    // per block. With s = 1, a drop can land up to 0.8 across and 0.12 up.
                    val along = rng.method_43058() * s * 0.8
                    val streamAt = at.method_1019(rt.method_1021(-along)).method_1031(0.0, along * 0.15, 0.0)
                    world.method_8406(
                        BloodParticleOptions(blood, 1, 0.5f),
                        streamAt.field_1352, streamAt.field_1351, streamAt.field_1350, 0.0, 0.012, 0.0)
                }
            }
        }
    }

    /** Whether this entity has a live or just-ended gesture. */
    @JvmStatic
    fun gesturing(id: Int): Boolean = gestures.containsKey(id) || ending.containsKey(id)

    private fun clamp01(x: Float) = x.coerceIn(0f, 1f)

    /** Smoothstep of t between inStart and outStart. */
    private fun ramp(t: Float, inStart: Float, outStart: Float): Float {
        // Inputs below inStart give 0, and inputs above outStart give 1. For example, ramp(2.5, 0,
        // 10) gives x = 0.25, which yields 0.15625.
        val x = clamp01((t - inStart) / (outStart - inStart))
        return x * x * (3 - 2 * x)
    }

    /**
     * t = 0 gives a and t = 1 gives b; values outside 0..1 extrapolate.
     */
    private fun mix(a: Float, b: Float, t: Float) = a + (b - a) * t

    /** Ease-out that overshoots past 1 and settles back. */
    private fun overshoot(x: Float): Float {
        // Both ends are continuous: x = 0 gives 1 − 2.4 + 1.4 = 0. In between the value
        // overshoots; x = 0.8 gives about 1.037.
        if (x <= 0f) return 0f
        if (x >= 1f) return 1f
        val c = 1.4f
        val y = x - 1f
        return 1f + (c + 1f) * y * y * y + c * y * y
    }

    /** Blends this part's rotation toward (x, y, z) by t. */
    private fun class_630.to(x: Float, y: Float, z: Float, t: Float) {
        // t = 1 sets the rotation outright, and t = 0 keeps whatever the model's own animation
        // set.
        field_3654 = mix(field_3654, x, t)
        field_3675 = mix(field_3675, y, t)
        field_3674 = mix(field_3674, z, t)
    }

    /** Whether the casting arm is the right one: the main arm, unless the grimoire is held in it. */
    private fun castingRight(entity: class_1309): Boolean {
        // Entities that are not class_1657 count as right-handed.
        val mainRight = (entity as? class_1657)?.method_6068() != class_1306.field_6182
        val bookInMain = entity.method_5998(class_1268.field_5808).method_7909() is GrimoireItem
        return if (bookInMain) !mainRight else mainRight
    }

    /**
     * Blends the casting arm (or both arms) toward the current gesture's
     * pose, aimed at the gesture's target when there is one.
     */
    @JvmStatic
    fun pose(model: class_572<*>, entity: class_1309) {
        val now = FeedAnimations.now()
        val live = gestures[entity.method_5628()]
        // Falling back to ending keeps the pose visible through the hold and the fade after the
        // gesture ends.
        val g = live ?: ending[entity.method_5628()]?.second ?: return
        val t = now - g.start
        // The fade-in lasts min(6, windUp/2) ticks. For example, windUp 20 gives 6 ticks and
        // windUp 4 gives 2.
        val gather = ramp(t, 0f, minOf(6f, g.windUp * 0.5f))
        // A live gesture never fades out. An ended one stays full for FOLLOW ticks, then fades
        // over 6. For example, ending at 110 it is full until 118 and gone at 124.
        val endAt = if (live != null) Float.MAX_VALUE
            else ending[entity.method_5628()]?.first ?: now
        val out = 1f - ramp(now, endAt + FOLLOW, endAt + FOLLOW + 6f)
        val k = gather * out
        // Skipping tiny weights leaves the model's own rotations untouched.
        if (k <= 0.001f) return
        // release goes from 0 to 1 between windUp − 2 and windUp + 1.5. For windUp 20 that is t =
        // 18 to 21.5.
        val release = ramp(t, g.windUp - 2f, g.windUp + 1.5f)
        val right = castingRight(entity)
        val arm = if (right) model.field_3401 else model.field_27433
        val other = if (right) model.field_27433 else model.field_3401
        val side = if (right) 1f else -1f
        // With no target, the aim follows the head's pitch and yaw.
        var aimX = -1.57f + model.field_3398.field_3654
        var aimY = model.field_3398.field_3675
        // A target counts only if it exists in the world and is not the caster itself.
        val aimed = if (g.target >= 0)
            class_310.method_1551().field_1687?.method_8469(g.target)?.takeIf { it !== entity }
        else null
        // Aim the arm at the target, relative to the body's yaw.
        if (aimed != null) {
            val pt = class_310.method_1551().method_1488()
            // The line runs from 80% of the caster's height to 55% of the target's height, using
            // interpolated positions.
            val from = entity.method_30950(pt).method_1031(0.0, entity.method_17682() * 0.8, 0.0)
            val d = aimed.method_30950(pt).method_1031(0.0, aimed.method_17682() * 0.55, 0.0).method_1020(from)
            // This uses the same yaw convention as the forward vector in bleed: a direction of (0,
            // 0, 1) gives 0° and (−1, 0, 0) gives 90°.
            val towards = Math.toDegrees(atan2(-d.field_1352, d.field_1350)).toFloat()
            val body = class_3532.method_17821(pt, entity.field_6220, entity.field_6283)
            // The yaw is taken relative to the interpolated body yaw, wrapped to ±180°, converted
            // to radians and limited to ±1.4.
            aimY = Math.toRadians(class_3532.method_15393(towards - body).toDouble()).toFloat().coerceIn(-1.4f, 1.4f)
            // A level target leaves aimX at −1.57; a target higher up lowers it further, raising
            // the arm toward it.
            aimX = -1.57f - atan2(d.field_1351, sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350)).toFloat()
        }
        val shake = sin(now * 2.3f) * 0.03f
        // Kinds 0–2, 6, 7 and 9 move only the casting arm, mirrored by side. Kinds 3, 4, 5 and 8
        // move both arms, and some also move the head, without using side. Other kinds move
        // nothing.
        when (g.kind) {
            0 -> arm.to(mix(-1.2f, aimX - 0.1f, release), aimY + side * mix(-0.25f, 0.05f, release), 0f, k)
            1 -> {
                val twist = ramp(t, 0f, g.windUp.toFloat())
                arm.to(aimX + shake, aimY, side * (0.1f - 0.45f * twist) + shake, k)
            }
            2 -> arm.to(mix(aimX, -0.55f, release), mix(aimY, side * 0.5f, release), side * 0.1f, k)
            3 -> {
                val up = -2.95f + sin(now * 0.3f) * 0.05f
                model.field_3401.to(up, 0f, 0.55f + 0.2f * release, k)
                model.field_27433.to(up, 0f, -0.55f - 0.2f * release, k)
                model.field_3398.field_3654 = mix(model.field_3398.field_3654, -0.55f, k)
            }
            4 -> {
                model.field_3401.to(-0.7f, 0f, 0.25f + 0.4f * release, k)
                model.field_27433.to(-0.7f, 0f, -0.25f - 0.4f * release, k)
                model.field_3398.field_3654 = mix(model.field_3398.field_3654, 0.3f, k)
            }
            5 -> {
                model.field_3401.to(-1.05f, -0.55f + 0.4f * release, 0f, k)
                model.field_27433.to(-1.05f, 0.55f - 0.4f * release, 0f, k)
                model.field_3398.field_3654 = mix(model.field_3398.field_3654, 0.4f, k)
            }
            6 -> arm.to(mix(-1f, aimX * 0.7f, release), aimY - side * 0.15f, 0f, k)
            7 -> arm.to(-1.4f, mix(side * 0.9f, -side * 0.7f, release), mix(0f, side * 0.5f, release), k)
            8 -> {
                model.field_3401.to(-0.9f, mix(-0.8f, 0.1f, release), mix(0f, 0.7f, release), k)
                model.field_27433.to(-0.9f, mix(0.8f, -0.1f, release), mix(0f, -0.7f, release), k)
            }
            9 -> arm.to(mix(-1.3f + shake, -0.55f, release),
                side * mix(-0.15f, 0f, release), side * mix(1.35f, 0f, release), k)
            else -> {}
        }
        // This is set on the non-casting arm for every kind that reaches this point.
        other.field_37939 = 1f
    }

    /** Applied after the model's own animation: carrying and forced poses. */
    @JvmStatic
    fun afterAnim(model: class_583<*>, entity: class_1309) {
        // Only class_572 models have the named arm and head parts used below.
        if (model !is class_572<*>) return
        // An entity carrying a body holds both arms out in front.
        if (BodyEntity.carries(entity)) {
            // Carrying sets the arm rotations outright rather than blending them, and a forced
            // pose can still blend over them below.
            model.field_3401.field_3654 = -1.05f; model.field_3401.field_3675 = -0.25f; model.field_3401.field_3674 = 0f
            model.field_27433.field_3654 = -1.05f; model.field_27433.field_3675 = 0.25f; model.field_27433.field_3674 = 0f
            if (model is class_591<*>) {
                model.field_3484.method_17138(model.field_27433); model.field_3486.method_17138(model.field_3401)
            }
        }
        // Without a forced pose the head, hat and sleeves are left as they are.
        val f = forced[entity.method_5628()] ?: return
        victim(model, f, FeedAnimations.now())
        // The hat and sleeves follow the parts they cover.
        model.field_3394.method_17138(model.field_3398)
        if (model is class_591<*>) {
            model.field_3484.method_17138(model.field_27433)
            model.field_3486.method_17138(model.field_3401)
        }
    }

    /** Forced pose on a humanoid model, eased in over 4 ticks and out after its duration. */
    private fun victim(model: class_572<*>, f: Forced, now: Float) {
        val t = now - f.start
        // k rises over the first 4 ticks and falls from ticks to ticks + 5. For example, with
        // ticks = 40 it is full from 4 to 40 and zero by 45.
        val k = ramp(t, 0f, 4f) * (1f - ramp(t, f.ticks.toFloat(), f.ticks + 5f))
        if (k <= 0.001f) return
        val tremble = sin(now * 2.9f) * 0.04f
        // Pose 3 has no branch here; its effect comes only from neckSnapYaw.
        when (f.pose) {
            0 -> {
                // pull grows over the first 80% of the duration, so the arms and head keep moving
                // while the pose is held.
                val pull = ramp(t, 0f, f.ticks * 0.8f)
                model.field_3401.to(0.55f + 0.35f * pull + tremble, 0f, 0.35f + 0.15f * pull, k)
                model.field_27433.to(0.55f + 0.35f * pull - tremble, 0f, -0.35f - 0.15f * pull, k)
                model.field_3398.to(-0.45f - 0.25f * pull, 0f, tremble, k)
            }
            1 -> {
                model.field_3401.to(-1.15f + tremble, -0.65f, 0.10f, k)
                model.field_27433.to(-1.15f - tremble, 0.65f, -0.10f, k)
                model.field_3398.to(0.45f, 0f, 0f, k)
            }
            2 -> {
                val rock = sin(now * 0.45f) * 0.14f
                model.field_3401.to(-2.35f + tremble, -0.2f, -0.25f, k)
                model.field_27433.to(-2.35f - tremble, 0.2f, 0.25f, k)
                // Head yaw clamped to ±50°, then eased out.
                model.field_3398.field_3675 = class_3532.method_15393(
                    Math.toDegrees(model.field_3398.field_3675.toDouble()).toFloat()
                ).coerceIn(-50f, 50f) * 0.017453292f
                // Because the target yaw is the current yaw times (1 − k), the result is yaw·(1 −
                // k²) + rock·k. At full weight only the rocking remains.
                model.field_3398.to(0.6f, model.field_3398.field_3675 * (1f - k) + rock, rock * 0.5f, k)
            }
            4 -> {
                model.field_3401.to(-1.5f + tremble, -0.42f, 1.45f, k)
                model.field_27433.to(-1.5f - tremble, 0.42f, -1.45f, k)
                // Passing the current yaw as the target leaves the head yaw unchanged and blends
                // only pitch and roll.
                model.field_3398.to(-0.2f, model.field_3398.field_3675, 0f, k)
            }
            5 -> {
                val sway = sin(now * 0.3f) * 0.06f
                model.field_3401.to(0.15f + sway, 0f, 0.12f, k)
                model.field_27433.to(0.15f - sway, 0f, -0.12f, k)
                // This uses the same shrinking-target trick as pose 2, so the head yaw fades
                // toward 0 at full weight.
                model.field_3398.to(0.95f, model.field_3398.field_3675 * (1f - k), 0.25f + sway, k)
                // Pose 5 also bends the two remaining parts, mirrored in yaw and roll.
                model.field_3392.to(-0.9f, 0.15f, 0.08f, k)
                model.field_3397.to(-0.9f, -0.15f, -0.08f, k)
            }
            else -> {}
        }
    }

    /** Head yaw for forced pose 3: turned toward 90 degrees over two ticks, or null. */
    @JvmStatic
    fun neckSnapYaw(entity: class_1309, netHeadYaw: Float): Float? {
        val f = forced[entity.method_5628()]
        if (f != null && f.pose == 3) {
            // There is no ease-out: the override stops at ticks + 5 and the normal yaw returns.
            val t = FeedAnimations.now() - f.start
            if (t > f.ticks + 5f) return null
            val x = clamp01(t / 2f)
            // The ease-out curve 1 − (1 − x)² reaches 0.75 of the way to 90° at t = 1 and all the
            // way at t = 2.
            return mix(netHeadYaw, 90f, 1f - (1f - x) * (1f - x))
        }
        return null
    }

    /** Forced poses for models with a single head part and a single arms part. */
    @JvmStatic
    fun poseVillager(head: class_630, arms: class_630, entity: class_1309) {
        // This uses the same 4-tick ease-in and 5-tick ease-out as victim; only poses 0–2 have an
        // effect here.
        val f = forced[entity.method_5628()] ?: return
        val t = FeedAnimations.now() - f.start
        val k = ramp(t, 0f, 4f) * (1f - ramp(t, f.ticks.toFloat(), f.ticks + 5f))
        if (k <= 0.001f) return
        when (f.pose) {
            0 -> head.field_3654 = mix(head.field_3654, -0.6f, k)
            1 -> {
                head.field_3654 = mix(head.field_3654, 0.5f, k)
                arms.field_3654 = mix(arms.field_3654, -0.4f, k)
            }
            2 -> {
                head.field_3654 = mix(head.field_3654, 0.6f, k)
                head.field_3674 = mix(head.field_3674, sin(FeedAnimations.now() * 0.45f) * 0.15f, k)
                arms.field_3654 = mix(arms.field_3654, -1.1f, k)
            }
            else -> {}
        }
    }

    /**
     * Resets the golem's arm yaw/roll and head roll, then, for forced
     * pose 0, blends in clawing arms, a trembling head and shifted legs.
     */
    @JvmStatic
    fun poseGolem(model: class_574<*>, entity: class_1309) {
        // The reset runs on every call, even without a forced pose. The blends below start from
        // the parts' current values, so without it a pose blended earlier would stay on the model.
        val root = model.method_32008()
        for (name in arrayOf("right_arm", "left_arm")) {
            root.method_32086(name).let {
                it.field_3675 = 0f
                it.field_3674 = 0f
            }
        }
        root.method_32086("head").field_3674 = 0f
        // Only pose 0 affects golems.
        val f = forced[entity.method_5628()]?.takeIf { it.pose == 0 } ?: return
        val now = FeedAnimations.now()
        val t = now - f.start
        val k = ramp(t, 0f, 4f) * (1f - ramp(t, f.ticks.toFloat(), f.ticks + 5f))
        if (k <= 0.001f) return
        val pull = ramp(t, 0f, f.ticks * 0.8f)

        val armature = model.method_32008()
        val head = armature.method_32086("head")
        val right = armature.method_32086("right_arm")
        val left = armature.method_32086("left_arm")
        val legR = armature.method_32086("right_leg")
        val legL = armature.method_32086("left_leg")

        // Arms swing out of phase with each other.
        val tremble = sin(now * 3.1f) * 0.05f
        // Each swing stays within 0..1 and is scaled by pull. The 2.6-radian phase offset keeps
        // the arms from moving together.
        val swingR = (0.5f + 0.5f * sin(now * 0.55f)) * pull
        val swingL = (0.5f + 0.5f * sin(now * 0.55f + 2.6f)) * pull
        right.field_3654 = mix(right.field_3654, -0.5f - 0.9f * swingR + tremble, k)
        right.field_3674 = mix(right.field_3674, 0.85f - 1.05f * swingR, k)
        right.field_3675 = mix(right.field_3675, 0.35f * swingR, k)
        left.field_3654 = mix(left.field_3654, -0.5f - 0.9f * swingL - tremble, k)
        left.field_3674 = mix(left.field_3674, -0.85f + 1.05f * swingL, k)
        left.field_3675 = mix(left.field_3675, -0.35f * swingL, k)
        head.field_3654 = mix(head.field_3654, -0.55f - 0.25f * pull + tremble, k)
        head.field_3674 = mix(head.field_3674, sin(now * 1.7f) * 0.12f * pull, k)
        legR.field_3654 = mix(legR.field_3654, 0.5f * pull, k)
        legL.field_3654 = mix(legL.field_3654, -0.3f * pull, k)
    }

    /** Body yaw for forced pose 0: eased toward the entity applying the pose. */
    @JvmStatic
    fun facing(entity: class_1309, yaw: Float): Float {
        // Only pose 0 turns the body, and only while the applying entity is present in the world.
        val f = forced[entity.method_5628()] ?: return yaw
        if (f.pose != 0) return yaw
        val level = class_310.method_1551().field_1687 ?: return yaw
        val by = level.method_8469(f.by) ?: return yaw
        val dz = by.method_23321() - entity.method_23321()
        val dx = by.method_23317() - entity.method_23317()
        // Subtracting 90° matches the yaw convention. A direction of dz = 1 gives 0°, and dx = −1
        // gives 90°.
        val want = Math.toDegrees(atan2(dz, dx)).toFloat() - 90f
        // k uses a 5-tick ease-in rather than 4, followed by the same 5-tick ease-out.
        val k = ramp(FeedAnimations.now() - f.start, 0f, 5f) *
            (1f - ramp(FeedAnimations.now() - f.start, f.ticks.toFloat(), f.ticks + 5f))
        // The wrapped difference makes the turn take the short way. For example, yaw 170 and want
        // −170 give a turn of +20.
        return yaw + class_3532.method_15393(want - yaw) * k
    }

    /** Whole-body tilt and offset for forced poses, applied to the pose stack. */
    @JvmStatic
    fun lean(entity: class_1309, poseStack: class_4587) {
        val f = forced[entity.method_5628()] ?: return
        val t = FeedAnimations.now() - f.start
        // k uses a 5-tick ease-in and the same 5-tick ease-out after the duration.
        val k = ramp(t, 0f, 5f) * (1f - ramp(t, f.ticks.toFloat(), f.ticks + 5f))
        if (k <= 0.001f) return
        when (f.pose) {
            0 -> {
                // For pose 0, pull reaches full strength at 85% of the duration.
                val pull = ramp(t, 0f, f.ticks * 0.85f)
                if (entity is class_1439) {
                    // Golems only rock in place.
                    poseStack.method_22907(class_7833.field_40718.rotationDegrees(sin(t * 1.9f) * 4f * pull * k))
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees((5f * pull + sin(t * 3.1f) * 1.5f) * k))
                    return
                }
                // Other entities rise up to 0.08 and tilt by 12°, growing to 32° as pull rises,
                // plus a small wobble.
                poseStack.method_22904(0.0, 0.08 * k * pull, 0.0)
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(-(12f + 20f * pull + sin(t * 2.6f) * 1.5f) * k))
            }
            1 ->
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(-16f * k))
            5 -> {
                // Pose 5 lowers the entity by up to 0.42 and tilts it by 22°.
                poseStack.method_22904(0.0, -0.42 * k, 0.0)
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(-22f * k))
            }
            else -> {}
        }
    }

    /** First-person offsets for one hand, if the current gesture uses that hand. */
    @JvmStatic
    fun firstPersonOffset(player: class_1309, main: Boolean): FloatArray? =
        firstPerson(player)?.takeIf { it.second == main }?.first

    /**
     * First-person offsets [x, y, z, rotX, rotY, rotZ] of the casting
     * hand, and whether that hand is the main hand (it is the off hand
     * when the grimoire is held in the main hand).
     */
    fun firstPerson(player: class_1309): Pair<FloatArray, Boolean>? {
        // The live gesture is preferred; ending is used for the hold and the fade after the
        // release.
        val live = gestures[player.method_5628()]
        val g = live ?: ending[player.method_5628()]?.second ?: return null
        val now = FeedAnimations.now()
        val t = now - g.start
        // Keeping windUp at 2 or more keeps the anticipation and release windows in order for very
        // short gestures.
        val windUp = g.windUp.toFloat().coerceAtLeast(2f)
        // The fade-in lasts min(8, 0.6·windUp), but at least 3 ticks. For example, windUp 10 gives
        // 6 ticks.
        val gather = ramp(t, 0f, minOf(8f, windUp * 0.6f).coerceAtLeast(3f))
        val endAt = if (live != null) Float.MAX_VALUE
            else ending[player.method_5628()]?.first ?: now
        // After the end, the pose holds for FOLLOW ticks, then fades over 8.
        val out = 1f - ramp(now, endAt + FOLLOW, endAt + FOLLOW + 8f)
        val faded = gather * out
        if (faded <= 0.001f) return null
        // Pull back shortly before the release, then shoot forward with overshoot.
        val anticipate = ramp(t, windUp - 6f, windUp - 1.5f) *
            (1f - ramp(t, windUp - 1.5f, windUp + 0.5f))
        // shot runs from 0 to 1 over the 4.5 ticks after windUp − 1.5; overshoot makes release
        // pass 1 briefly before it settles at 1.
        val shot = clamp01((t - (windUp - 1.5f)) / 4.5f)
        val release = overshoot(shot)
        // settle grows from windUp + 4 to windUp + 12. Kinds 0 and 3 use it to pull back 30% and
        // 40% of their thrust.
        val settle = ramp(t, windUp + 4f, windUp + 12f)
        // The main hand is used unless the grimoire is in it, the same rule formingHand uses.
        val mainHand = player.method_5998(class_1268.field_5808).method_7909() !is GrimoireItem
        // Slow idle motion while the hand is up.
        val breath = sin(now * 0.15f)
        val drift = sin(now * 0.11f + 1.2f)
        // [x, y, z, rotx, roty, rotz]
        val out6 = when (g.kind) {
            0 -> {
                val rest = floatArrayOf(-0.06f, 0.10f, 0.02f + 0.06f * anticipate,
                    -8f - 6f * anticipate, 4f, -4f)
                val thrust = floatArrayOf(-0.04f, 0.14f, -0.26f, 20f, 0f, 0f)
                // With release and settle both at 1 the hand sits 70% of the way to the thrust.
                lerp6(rest, thrust, release * (1f - 0.30f * settle))
            }
            1 -> {
                // The roll grows steadily across the whole wind-up while a small jitter keeps
                // going.
                val draw = ramp(t, 0f, windUp)
                floatArrayOf(
                    -0.07f, 0.16f, -0.22f - 0.03f * draw,
                    12f + 6f * draw, 0f, -25f * draw + sin(now * 1.7f) * 1.2f
                )
            }
            2 -> {
                val rest = floatArrayOf(-0.06f, 0.15f, -0.22f + 0.03f * anticipate, 16f, 0f, -6f)
                val blown = floatArrayOf(-0.04f, 0.09f, 0.06f, -8f, 0f, 4f)
                lerp6(rest, blown, release)
            }
            3 -> {
                val rest = floatArrayOf(0f, 0.26f - 0.03f * anticipate, -0.12f, 26f, 0f, -8f)
                val hold = floatArrayOf(0f, 0.33f, -0.16f, 34f, 0f, -12f)
                lerp6(rest, hold, release * (1f - 0.40f * settle))
            }
            4 -> {
                val rest = floatArrayOf(0.10f, -0.04f, -0.20f + 0.04f * anticipate, -18f, 10f, 4f)
                val ripped = floatArrayOf(0.12f, -0.03f, -0.29f, -22f, 12f, 8f)
                lerp6(rest, ripped, release)
            }
            // Slow circling, held for as long as the gesture lasts.
            5 -> {
                val a = now * 0.12f
                floatArrayOf(
                    -0.20f + 0.014f * cos(a), 0.04f + 0.012f * sin(a), -0.08f,
                    8f, 14f, 3f * sin(a)
                )
            }
            6 -> {
                val rest = floatArrayOf(-0.04f, 0.02f, -0.26f + 0.03f * anticipate, -14f, 0f, 0f)
                val thrust = floatArrayOf(-0.04f, 0.01f, -0.31f, -18f, 0f, 0f)
                lerp6(rest, thrust, release)
            }
            // Sweeps across from one side to the other around the release.
            7 -> {
                val across = ramp(t, windUp - 2f, windUp + 4f)
                val rest = floatArrayOf(-0.32f - 0.04f * anticipate, 0.08f, -0.14f, 0f, 0f, 18f)
                val shut = floatArrayOf(0.20f, 0.07f, -0.20f, 0f, 0f, -20f)
                lerp6(rest, shut, across)
            }
            // Blood blade: held while it forms, then eased back to rest.
            9 -> {
                val grow = ramp(t, 0f, windUp)
                val held = floatArrayOf(-0.36f, -0.48f + 0.02f * grow, -0.05f,
                    -6f, 4f, 50f + 5f * grow)
                // After the wind-up, the pose blends toward all zeros over 14 ticks, so the
                // offsets return to none.
                lerp6(held, FloatArray(6), ramp(t, windUp, windUp + 8f + 6f))
            }
            else -> {
                val rest = floatArrayOf(-0.20f, 0.02f, 0.05f, 0f, 0f, 4f)
                val up = floatArrayOf(0.04f, 0.03f, -0.10f, 0f, 0f, 16f)
                lerp6(rest, up, release)
            }
        }
        // The idle motion scales with (1 − release), so it is gone once the release completes and
        // briefly reverses while the overshoot exceeds 1.
        out6[1] += 0.007f * breath * (1f - release)
        out6[5] += 1.2f * drift * (1f - release)
        // Fade the whole pose in and out.
        for (i in out6.indices) out6[i] *= faded
        return out6 to mainHand
    }

    /**
     * Both arrays must hold at least 6 values; x = 0 gives a and x = 1 gives b.
     */
    private fun lerp6(a: FloatArray, b: FloatArray, x: Float) = FloatArray(6) { i -> a[i] + (b[i] - a[i]) * x }
}
