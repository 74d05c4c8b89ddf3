/*
 * Turns per-entity claw and fang visibility into growth amounts, and draws each claw or fang as a
 * tapered, hooked spike made of flat-shaded quads. Growth is the larger of two values: a timed
 * slide kept in the slides map, or an eased creep driven by the werewolf turn progress. The render
 * methods then place spikes relative to an arm, the head or given tip points and pass them to
 * spike, which builds rings and emits the quads through vertex. Claw and fang slides share the map
 * but never a key, and every timestamp stored in it must come from the same tick-plus-partial
 * clock.
 */
package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1297
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742
import org.joml.Matrix3f
import org.joml.Matrix4f
import org.joml.Vector3f
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * Draws the vampire's claws and fangs, and the werewolf's claws, as tapering hooked spikes.
 */
@Environment(EnvType.CLIENT)
object Claws {
    private val TEXTURE: class_2960 = TvdVampires.id("textures/entity/claws.png")
    private val FANG_TEXTURE: class_2960 = TvdVampires.id("textures/entity/fangs.png")

    /** Full fang length, in model pixels. */
    private const val FANG_LENGTH = 1.7f
    /** Radius at the fang's root. */
    private const val FANG_ROOT = 0.4f

    /** Full claw length, in model pixels. */
    private const val LENGTH = 4.2f
    /** How far a claw tip hooks. */
    private const val HOOK = 1.6f
    /** Radius at the base of a claw. */
    private const val ROOT = 0.42f
    /** Rings along the claw. It tapers as it goes. */
    private const val SEGMENTS = 5

    // The werewolf's claws.
    private const val WOLF_LENGTH = 5.2f
    /**
     * Used only by renderWolf, where neither the length nor the hook is scaled by any growth
     * value.
     */
    private const val WOLF_HOOK = 2.2f
    private const val WOLF_ROOT = 0.62f

    /** Where the base of the blade sits on the hand. */
    private const val KNUCKLE_Y = 9.2f
    /** How far in from the side of the arm the blade sits. */
    private const val KNUCKLE_IN = 0.35f
    /** How far sideways a claw leans as it runs out. */
    private const val LEAN_OUT = 0.4f

    /** Ticks a full slide out or in takes. */
    private const val SLIDE = 4.0f

    /** Where in the turn the claws start to crawl out. */
    private const val CREEP_FROM = 0.08f

    /** Down in model space (+Y points down). */
    private val DOWN = Vector3f(0f, 1f, 0f)
    /** Up in model space. */
    private val UP = Vector3f(0f, -1f, 0f)
    /** Toward the face (-Z). */
    private val FORWARD = Vector3f(0f, 0f, -1f)
    /**
     * Away from the face (+Z); the werewolf claws hook toward it.
     */
    private val BACK = Vector3f(0f, 0f, 1f)

    /**
     * Slide state per entity: the key is the entity id times two for the claws, plus one for the fangs.
     */
    private val slides = HashMap<Long, Slide>()

    /**
     * Returns the 0..1 progress of the slide for key toward the requested direction. A missing
     * entry with out false returns 0 without storing anything. On a direction change the start
     * time is rebased so progress carries on from where it was: out since 10 and flipped to in at
     * 12, was is 0.5, at becomes 12 - 0.5 * 4 = 10, and in-progress 1 - (12 - 10) / 4 is again
     * 0.5.
     */
    private fun slide(key: Long, out: Boolean, now: Float): Float {
        var s = slides[key]
        if (s == null) {
            if (!out) return 0f
            s = Slide(true, now).also { slides[key] = it }
        }
        if (s.out != out) {
            val was = slideProgress(s, now)
            s.out = out
            s.at = if (out) now - was * SLIDE // reverse from the current progress
            else now - (1f - was) * SLIDE
        }
        val p = slideProgress(s, now)
        // Entries are dropped once fully in, so the map only holds entities whose slide is out or
        // still moving.
        if (!out && p <= 0f) slides.remove(key)
        return p
    }

    /**
     * The clock all slide timestamps use, in ticks with a fractional part; grownFor and
     * fangsGrownFor build the same sum inline.
     */
    private fun now(player: class_742): Float =
        player.method_37908().method_8510() + class_310.method_1551().method_1488()

    /**
     * How far the player's claws are out: the slide, or the creep during a turn, whichever is larger.
     */
    fun grown(player: class_742): Float {
        // Key id * 2 keeps the claw slide apart from the fang slide at id * 2 + 1. The creep can
        // reach 1.2380953, so during a turn the result may exceed 1.
        return maxOf(
            slide(player.method_5628() * 2L, ClientWerewolf.clawsOut(player), now(player)),
            creeping(player)
        )
    }

    /** The fangs come out with the claws, with fangsOut, or while the local player's fang preview
     *  is open. Keyed apart from the claws so the two slides never share one clock. */
    fun fangsGrown(player: class_742): Float {
        // The preview counts only for the local player, and only while FangPreview.active holds.
        val p = FangPreview.active && player === class_310.method_1551().field_1724
        val now = now(player)
        val out = slide(
            player.method_5628() * 2L + 1L,
            ClientWerewolf.clawsOut(player) || ClientWerewolf.fangsOut(player) || p,
            now
        )
        // The creep is capped at 1 here, so a turn never grows the fangs past full length, unlike
        // the claws.
        return maxOf(out, creeping(player).coerceAtMost(1f))
    }

    /**
     * The eased claw growth during a transformation; zero when the player is not turning.
     */
    fun creeping(player: class_742): Float {
        // A null form, or any form value other than 1 or 3, gives 0.
        val form = ClientWerewolf.formOf(player) ?: return 0f
        val wolf = form.form
        val p = ClientWerewolf.turnProgress(player, class_310.method_1551().method_1488())
        val raw = when (wolf) {
            // Form 1 waits until progress 0.08 and reaches full by 0.55; for example, p = 0.315
            // gives raw 0.5.
            1 -> (p - CREEP_FROM) / 0.47000003f  // OUT: the claws waiting, then crawling
            // Form 3 shrinks as progress nears 1 and stays full up to p = 0.55.
            3 -> (1f - p) / 0.45f                // IN
            else -> return 0f
        }.coerceIn(0f, 1f)
        // Smoothstep maps raw 0.5 to 0.5, and the scale then gives 0.619. At raw 1 the result is
        // 1.2380953, the same value renderFirstPerson uses for a player drawn as a wolf.
        return raw * raw * (3f - 2f * raw) * 1.2380953f // smoothstep, scaled
    }

    /** The same eased growth for a countdown of [left] ticks out of seventy. */
    fun creepingFor(left: Int, partialTick: Float): Float {
        // Zero or negative ticks left means no creep.
        if (left <= 0) return 0f
        // Seventy ticks left with no partial tick is progress 0; 35 left is 0.5.
        val p = 1f - (left - partialTick) / 70
        // Unlike creeping, the ramp runs from 0.08 all the way to the end: p = 0.5 gives raw 0.42
        // / 0.92 ≈ 0.457, eased to 0.435 and scaled to about 0.538.
        val raw = ((p - CREEP_FROM) / (1f - CREEP_FROM)).coerceIn(0f, 1f)
        return raw * raw * (3f - 2f * raw) * 1.2380953f
    }

    /**
     * Works for any entity, with the caller deciding out. The key matches the one grown uses, so
     * for a player both methods drive the same timer.
     */
    fun grownFor(entity: class_1297, out: Boolean): Float =
        slide(entity.method_5628() * 2L, out,
            entity.method_37908().method_8510() + class_310.method_1551().method_1488())

    /**
     * Same as grownFor, but on the fang key id * 2 + 1.
     */
    fun fangsGrownFor(entity: class_1297, out: Boolean): Float =
        slide(entity.method_5628() * 2L + 1L, out,
            entity.method_37908().method_8510() + class_310.method_1551().method_1488())

    @JvmStatic
    fun renderFirstPerson(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        player: class_742,
        arm: class_630,
        model: class_591<*>
    ) {
        // A player drawn as a wolf always gets the full creep value, so the claws stand at their
        // longest.
        val grown = when {
            ClientWerewolf.drawnAsWolf(player) -> 1.2380953f
            else -> grown(player)
        }
        if (grown <= 0f) return
        // The left flag is true only when arm is the very same part object as that model field,
        // matching how ClawsLayer passes its left arm.
        render(poseStack, buffer, light, arm, player.method_3121() == "slim", arm === model.field_27433, grown)
    }

    fun render(poseStack: class_4587, buffer: class_4597, light: Int, arm: class_630, slim: Boolean, left: Boolean, grown: Float) {
        // Returns before touching the pose stack, so nothing needs undoing.
        if (!arm.field_3665) return  // arm hidden
        // Paired with the call at the end; the arm transform applied next stays inside this pair,
        // so the caller's pose is left as it was.
        poseStack.method_22903()
        arm.method_22703(poseStack)

        val c = buffer.getBuffer(class_1921.method_23578(TEXTURE))
        val pose = poseStack.method_23760().method_23761()
        val normal = poseStack.method_23760().method_23762()

        val width = if (slim) 3f else 4f
        // Claws grow on the outside of each arm.
        val out = if (left) 1f else -1f
        // Sits inside the arm's outer edge: a wide left arm gives 4 - 1 - 0.35 = 2.65, and a slim
        // right arm gives -1.65.
        val handX = out * (width - 1f - KNUCKLE_IN)

        // Four claws across the knuckles: the two middle ones full length, the outer two shorter.
        for (i in 0 until 4) {
            // Spreads the four roots 0.95 apart, centred on zero: -1.425, -0.475, 0.475 and 1.425.
            val z = (i - 1.5f) * 0.95f
            // Outer claws are 0.82 of full length, for example 4.2 * 0.82 = 3.444 at grown 1.
            // Length keeps scaling with grown past 1, while the hook below is capped at grown 1.
            val length = LENGTH * grown * when (i) { 1, 2 -> 1f; else -> 0.82f }
            spike(
                c, pose, normal, light,
                root = Vector3f(handX, KNUCKLE_Y, z),
                dir = Vector3f(out * LEAN_OUT, 1f, 0f).normalize(),
                hookDir = Vector3f(-out, 0f, 0f),
                length = length,
                hook = 0.8f * grown.coerceAtMost(1f),
                thickness = ROOT * when (i) { 1, 2 -> 1f; else -> 0.85f }
            )
        }
        poseStack.method_22909()
    }

    /**
     * The fangs: two spikes hanging from the head, at the form's fang height and spread.
     */
    fun renderFangs(poseStack: class_4587, buffer: class_4597, light: Int, head: class_630, grown: Float, form: ClientWerewolf.Form?) {
        if (!head.field_3665) return
        poseStack.method_22903()
        head.method_22703(poseStack)

        val c = buffer.getBuffer(class_1921.method_23578(FANG_TEXTURE))
        val pose = poseStack.method_23760().method_23761()
        val normal = poseStack.method_23760().method_23762()

        // Form values are in tenths of a model pixel. With no form, the fangs sit 2.1 up (negative
        // Y is up) and 1.6 either side of centre.
        val height = (form?.fangHeight ?: 21) / 10f
        val apart = (form?.fangSpread ?: 16) / 10f
        // One spike per side, mirrored across X.
        val fs = floatArrayOf(-apart, apart)
        for (x in fs) {
            // Fang roots sit 4.25 toward the face. Each fang hangs down and hooks only slightly
            // forward, and its thickness does not scale with grown.
            spike(
                c, pose, normal, light,
                root = Vector3f(x, -height, -4.25f),
                dir = DOWN,
                hookDir = FORWARD,
                length = FANG_LENGTH * grown,
                hook = 0.12f * grown,
                thickness = FANG_ROOT
            )
        }
        poseStack.method_22909()
    }

    /**
     * The werewolf's claws, one at each of [tips] with X mirrored, standing up and hooking back.
     */
    fun renderWolf(poseStack: class_4587, buffer: class_4597, light: Int, tips: List<Vector3f>) {
        // Draws in the current pose without opening a new entry, so the caller must already have
        // placed the pose stack where the tips are measured.
        val c = buffer.getBuffer(class_1921.method_23578(TEXTURE))
        val pose = poseStack.method_23760().method_23761()
        val normal = poseStack.method_23760().method_23762()
        tips.forEachIndexed { i, t ->
            // Tips 1 and 2 run full length, the rest shorter.
            val length = WOLF_LENGTH * when (i) { 1, 2 -> 1f; else -> 0.85f }
            // Each tip's X is negated, mirroring the list across the model's centre; tips other
            // than 1 and 2 come out 5.2 * 0.85 = 4.42 long.
            spike(c, pose, normal, light,
                root = Vector3f(-t.x, t.y, t.z),
                dir = UP, hookDir = BACK, length = length, hook = WOLF_HOOK, thickness = WOLF_ROOT)
        }
    }

    /**
     * A blade from [root] along [dir], curving toward [hookDir] and tapering to a point.
     */
    private fun spike(
        c: class_4588, pose: Matrix4f, normal: Matrix3f, light: Int,
        root: Vector3f, dir: Vector3f, hookDir: Vector3f,
        length: Float, hook: Float, thickness: Float
    ) {
        // The cross-section's two axes: across the hook (width) and along the hook (depth).
        val side = Vector3f(dir).cross(hookDir).normalize()
        // dir and hookDir must not be parallel, or the cross product is zero and side cannot be
        // normalized. Since side is perpendicular to hookDir, side and front always form a right
        // angle.
        val front = Vector3f(hookDir).normalize()

        // Rings along the length, so it can taper: thick at the root, a point at the tip.
        val rings = Array(SEGMENTS + 1) { s ->
            val t = s / SEGMENTS.toFloat()
            // Six rings sit at t = 0, 0.2 ... 1. At t = 0.5 the hook offset is hook * 0.5^1.6 ≈
            // 0.33 * hook and the radius is about 0.555 of thickness. At t = 1 the radius is 0, so
            // the last ring collapses to the tip.
            val centre = Vector3f(root)
                .add(Vector3f(dir).mul(length * t))
                // The hook grows faster toward the tip.
                .add(Vector3f(hookDir).mul(hook * t.pow(1.6f)))
            // ^0.85 holds the width near the root and then tapers.
            val r = thickness * (1f - t).pow(0.85f)
            // Four points per ring, narrower across the hook than along it.
            Array(4) { k ->
                val a = k * PI.toFloat() / 2f
                // k = 0..3 go to +side, +front, -side and -front in 90° steps, with the side
                // offset only 0.75 of the radius.
                Vector3f(centre)
                    .add(Vector3f(side).mul(cos(a) * r * 0.75f))
                    .add(Vector3f(front).mul(sin(a) * r))
            }
        }

        for (s in 0 until SEGMENTS) {
            val v0 = s / SEGMENTS.toFloat()
            val v1 = (s + 1) / SEGMENTS.toFloat()
            for (k in 0 until 4) {
                // Wraps the fourth face back to the first corner.
                val k2 = (k + 1) % 4
                val a = rings[s][k]
                val b = rings[s][k2]
                val c2 = rings[s + 1][k2]
                val d = rings[s + 1][k]
                // Flat-shade each face with its own normal so the blade reads as sharp, not soft.
                val ang = (k + 0.5f) * PI.toFloat() / 2f
                // The normal points halfway between the face's two corner directions, at 45°,
                // 135°, 225° and 315°; 5 segments times 4 faces give 20 quads per spike.
                val n = Vector3f(side).mul(cos(ang)).add(Vector3f(front).mul(sin(ang)))
                // U runs around the circumference and V along the length.
                val u0 = k / 4f
                val u1 = (k + 1) / 4f
                // Corners go a, b, c2, d, giving every face the same winding.
                vertex(c, pose, normal, a, u0, v0, light, n); vertex(c, pose, normal, b, u1, v0, light, n)
                vertex(c, pose, normal, c2, u1, v1, light, n); vertex(c, pose, normal, d, u0, v1, light, n)
            }
        }
    }

    /**
     * Every vertex of a spike receives the same pose and normal matrices and light; only position,
     * UV and normal vary per call.
     */
    private fun vertex(c: class_4588, pose: Matrix4f, normal: Matrix3f, p: Vector3f, u: Float, v: Float, light: Int, n: Vector3f) {
        // Model units are 1/16 of a block.
        c.method_22918(pose, p.x / 16f, p.y / 16f, p.z / 16f)
            .method_22915(1f, 1f, 1f, 1f)
            .method_22913(u, v)
            .method_22922(class_4608.field_21444)
            .method_22916(light)
            .method_23763(normal, n.x, n.y, n.z)
            .method_1344()
    }

    /** A slide's direction and start time, so it can reverse from wherever it is. */
    @Environment(EnvType.CLIENT)
    private class Slide(var out: Boolean, var at: Float)

    /**
     * Out: (now - at) / 4, clamped, so 2 ticks after the start gives 0.5. In: 1 minus that, so the
     * same 2 ticks leaves 0.5 and 4 ticks reaches 0.
     */
    private fun slideProgress(s: Slide, now: Float): Float =
        if (s.out) ((now - s.at) / SLIDE).coerceIn(0f, 1f)
        else (1f - (now - s.at) / SLIDE).coerceIn(0f, 1f)
}
