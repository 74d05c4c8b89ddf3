/*
 * Draws the local werewolf's first-person bite and supplies the matching camera offsets and arm
 * poses. One clock drives it all: since() gives the ticks since the player's action 1 plus the
 * frame fraction, and only while that lies in 0..14. gap, lunge and blood turn that time into jaw
 * spacing, forward push and tooth redness. render pushes the pose stack, applies the lunge and the
 * hold shake, then has jaw emit gum and face bands along an arch plus mirrored teeth, every vertex
 * going through vertex(). The one shared field, jolted, makes cameraOffsets start a camera shake
 * once per bite.
 */
package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_742
import net.minecraft.class_7833

import org.joml.Matrix3f
import org.joml.Matrix4f
import org.joml.Vector3f

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * First-person view of the werewolf bite: jaws closing in front of the camera, a camera jolt on the
 * snap and the arms reaching forward to hold the victim.
 */
@Environment(EnvType.CLIENT)
object WerewolfBiteView {
    private val TEXTURE = TvdVampires.id("textures/entity/werewolf_bite/jaws.png")
    /**
     * World tick at which the current bite reached SNAP, as worked out in cameraOffsets; -1 before
     * any bite.
     */
    private var jolted = -1L

    /** Animation length in ticks. */
    private const val LENGTH = 14f

    // Phase ends in ticks: jaws open, snap shut, hold; after HOLD they drop away.
    private const val GAPE = 4f
    /**
     * The phases are back to back: 0–4 opening, 4–6 snapping, 6–10 holding, 10–14 dropping away.
     */
    private const val SNAP = 6f
    private const val HOLD = 10f

    // ── Jaw geometry ──────────

    private const val GONE = 0.5f      // jaws out of view
    private const val OPEN = 0.205f    // gape before the snap
    /**
     * Negative, so at SHUT each jaw passes slightly beyond the centre line.
     */
    private const val SHUT = -0.012f   // jaws closed

    private const val ARCH_WIDTH = 0.27f  // half the width of the jaw arch
    private const val ARCH_DEPTH = 0.26f
    /**
     * The arch bows away from the camera: its front point sits at z = -0.12 - 0.26 = -0.38 and its
     * ends near z = -0.12.
     */
    private const val ARCH_NEAR = 0.12f   // z offset of the arch's ends

    // Teeth per side, front tooth first: angle along the arch in degrees, length, width.
    private class Tooth(val angle: Float, val length: Float, val width: Float)
    /**
     * The fourth entry is far longer than the others (0.125 against at most 0.065).
     */
    private val TEETH = listOf(
        Tooth(7f,  0.042f, 0.026f),
        Tooth(21f, 0.046f, 0.027f),
        Tooth(35f, 0.050f, 0.028f),
        Tooth(52f, 0.125f, 0.042f),
        Tooth(67f, 0.055f, 0.036f),
        Tooth(78f, 0.065f, 0.040f),
        Tooth(88f, 0.050f, 0.044f),
    )

    /** Height of the gum strip along each jaw's edge. */
    private const val GUM = 0.04f

    /** Ticks since the bite began plus the frame fraction, or null outside first person, when not drawn as a wolf, or outside the animation. */
    private fun since(partial: Float): Float? {
        val client = class_310.method_1551()
        val self = ClientSpirit.self(client) ?: return null
        // Returns null unless the perspective check passes and the player is drawn as a wolf.
        if (!client.field_1690.method_31044().method_31034() || !ClientWerewolf.drawnAsWolf(self)) return null
        // sinceAction returns whole ticks, so adding partial gives a smooth time; the range check
        // includes both 0 and 14.
        return ((ClientWerewolf.sinceAction(self.method_5628(), 1) ?: return null) + partial)
            .takeIf { it in 0f..LENGTH }
    }

    /** Whether the local player's bite animation is running. */
    fun biting(): Boolean =
        class_310.method_1551().field_1724
            ?.let { ClientWerewolf.sinceAction(it.method_5628(), 1) }
            ?.let { it in 0..LENGTH.toLong() } == true

    /**
     * Smoothstep 3c² − 2c³ on t clamped to 0..1; for example ease(0.25) = 0.15625 and ease(0.5) =
     * 0.5.
     */
    private fun ease(t: Float): Float { val c = t.coerceIn(0f, 1f); return c * c * (3f - 2f * c) }
    private fun lerp(a: Float, b: Float, t: Float) = a + (b - a) * t

    /** Vertical distance of each jaw from the centre:
     *  opens --> snaps shut at SNAP --> chatters until HOLD --> drops away. */
    private fun gap(t: Float): Float = when {
        // At t = 2, ease(0.5) = 0.5, so the gap is halfway from 0.5 to 0.205, which is 0.3525.
        t < GAPE -> lerp(GONE, OPEN, ease(t / GAPE))
        // Squaring k makes the close speed up into the snap; at t = 5, k² = 0.25 gives a gap of
        // 0.205 − 0.217 × 0.25 ≈ 0.151.
        t < SNAP -> { val k = (t - GAPE) / (SNAP - GAPE); lerp(OPEN, SHUT, k * k) }
        // Chatters between SHUT and SHUT + 0.035 without opening further.
        t < HOLD -> SHUT + 0.035f * abs(sin(t * 2.2f))
        else -> lerp(SHUT, GONE, ease((t - HOLD) / (LENGTH - HOLD)))
    }

    /** Forward push of the jaws over the animation. */
    private fun lunge(t: Float): Float = when {
        // The jaws first draw back to −0.04, thrust to 0.1 at SNAP, ease to 0.05 by HOLD and
        // settle at 0 by LENGTH, with no jumps between phases.
        t < GAPE -> -0.04f * ease(t / GAPE)
        t < SNAP -> lerp(-0.04f, 0.1f, (t - GAPE) / (SNAP - GAPE))
        t < HOLD -> 0.1f - 0.05f * ease((t - SNAP) / (HOLD - SNAP))
        else -> 0.05f * (1f - ease((t - HOLD) / (LENGTH - HOLD)))
    }

    /** How red the tooth tips are, rising from just before the snap. */
    private fun blood(t: Float): Float = ((t - SNAP + 0.5f) / (HOLD - SNAP - 1f)).coerceIn(0f, 1f)

    /** Camera offsets during the bite as [shake, dip]; starts one camera shake per bite. */
    @JvmStatic
    fun cameraOffsets(partial: Float): FloatArray? {
        val t = since(partial) ?: return null
        val dip = when {
            // The dip climbs linearly to 7 at the snap; at t = 3 it is 3.5.
            t < SNAP -> 7f * (t / SNAP)
            t < HOLD -> 7f
            else -> 7f * (1f - (t - HOLD) / (LENGTH - HOLD))
        }
        val shake = if (t in SNAP..HOLD)
            // Sways with amplitude 3, fading to 0 by HOLD.
            sin(t * 3.1f) * 3f * (1f - (t - SNAP) / (HOLD - SNAP))
        else 0f
        val player = class_310.method_1551().field_1724
        // Keyed by the tick of the snap, so the shake starts once per bite
        if (t >= SNAP && player != null &&
            jolted != player.method_37908().method_8510() - (t - SNAP).toLong()) {
            // The key is the current world tick minus the whole ticks since the snap, which stays
            // the same through one bite. At world tick 1000 with t = 7.4 it is 999, and one tick
            // later with t = 8.4 it is 1001 − 2 = 999 again, so the shake is not restarted.
            jolted = player.method_37908().method_8510() - (t - SNAP).toLong()
            CameraShake.start(2.2f, 5)
        }
        return floatArrayOf(shake, dip)
    }

    /** Arm poses during the bite, four values per arm (right, then left). */
    @JvmStatic
    fun arms(): FloatArray? {
        // The frame fraction comes from the client here, not from a parameter.
        val t = since(class_310.method_1551().method_1488()) ?: return null
        val up = when { t < GAPE -> ease(t / GAPE); t < HOLD -> 1f; else -> 1f - ease((t - HOLD) / (LENGTH - HOLD)) }
        val cup = when {
            t < GAPE -> 0f
            t < SNAP -> ease((t - GAPE) / (SNAP - GAPE))
            t < HOLD -> 1f
            else -> 1f - ease((t - HOLD) / (LENGTH - HOLD) * 2f)
        }
        val rattle = if (t in SNAP..HOLD) sin(t * 3.3f) * 0.02f * (1f - (t - SNAP) / (HOLD - SNAP)) else 0f
        // The left arm mirrors the right in x and in angle, but rattle keeps the same sign on
        // both. With up = cup = 1, the right arm gets −0.20, 0.16, −0.18 and 34.
        return floatArrayOf(
            -0.30f * up + 0.10f * cup + rattle, 0.22f * up - 0.06f * cup, -0.30f * up + 0.12f * cup,
            24f * up + 10f * cup,
            +0.30f * up - 0.10f * cup + rattle, 0.22f * up - 0.06f * cup, -0.30f * up + 0.12f * cup,
            -24f * up - 10f * cup,
        )
    }

    /** Point (x, z) on the jaw arch at an angle in degrees; 0 is the front. */
    private fun arch(angle: Float): Pair<Float, Float> {
        val a = Math.toRadians(angle.toDouble()).toFloat()
        // At 0° this gives (0, −0.38) and at ±90° it gives (±0.27, −0.12); jaw sweeps to ±95°, so
        // the ends curl slightly back toward the camera.
        return Pair(ARCH_WIDTH * sin(a), -ARCH_NEAR - ARCH_DEPTH * cos(a))
    }

    /**
     * Draws nothing outside the bite; both jaws share the transform set up here.
     */
    @JvmStatic
    fun render(poseStack: class_4587, buffer: class_4597, light: Int, player: class_742, partial: Float) {
        val t = since(partial) ?: return
        val consumer = buffer.getBuffer(class_1921.method_23578(TEXTURE))
        val g = gap(t)
        val bloody = blood(t)
        // Must stay paired with the pop below, or the lunge and shake leak into later rendering.
        poseStack.method_22903()
        // The arch lies at negative z, so a positive lunge moves the jaws away from the camera.
        poseStack.method_46416(0f, 0f, -lunge(t))
        // Jaws shake while holding, fading out towards the end of the hold
        if (t in SNAP..HOLD) {
            val fade = 1f - (t - SNAP) / (HOLD - SNAP)
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(sin(t * 3.3f) * 4f * fade))
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(sin(t * 2.6f + 1f) * 3f * fade))
        }
        // Read after all transforms, so both jaws use the lunge and the shake.
        val m = poseStack.method_23760().method_23761()
        val n = poseStack.method_23760().method_23762()

        // The jaws sit apart unequally. At SHUT the upper one is at −0.0114 and the lower at
        // +0.01296, so they overlap slightly.
        jaw(consumer, m, n, light, y = g * 0.95f, upper = true, bloody)
        jaw(consumer, m, n, light, y = -g * 1.08f, upper = false, bloody)
        poseStack.method_22909()
    }

    /** One jaw: gum and face bands along the arch, then the teeth on both sides. */
    private fun jaw(c: class_4588, m: Matrix4f, n: Matrix3f, light: Int, y: Float, upper: Boolean, bloody: Float) {
        // For the upper jaw dir is −1, so its gum and face rise above y while its teeth point
        // down; the lower jaw is the mirror image.
        val dir = if (upper) -1f else 1f
        val steps = 24
        for (i in 0 until steps) {
            // 24 segments across 190°, each about 7.92° wide.
            val a0 = -95f + 190f * i / steps
            val a1 = -95f + 190f * (i + 1) / steps
            val (x0, z0) = arch(a0)
            val (x1, z1) = arch(a1)
            // Gum strip at the jaw's edge, then the jaw face behind it
            band(c, m, n, light, x0, z0, x1, z1, y, y - dir * GUM, 16f, 0f, 32f, 16f, upper)
            // The face band reaches 0.41 beyond the gum. UVs are texel numbers on a 32×32 grid:
            // gum from (16,0)–(32,16), face from (0,16)–(16,32).
            band(c, m, n, light, x0, z0, x1, z1, y - dir * GUM, y - dir * (GUM + 0.41f), 0f, 16f, 16f, 32f, upper)
        }
        // Only the lower jaw's teeth are pulled 1.2% toward the centre line and 0.012 toward the
        // camera, so they clear the upper row.
        val inset = if (upper) 0f else 0.012f
        for (tooth in TEETH) {
            for (side in floatArrayOf(-1f, 1f)) { // mirrored on both sides of the arch
                val (x, z) = arch(tooth.angle * side)
                tooth(c, m, n, light, x * (1f - inset), y, z + inset, tooth, dir, bloody)
            }
        }
    }

    /** A textured quad between two arch points, from height ya to yb. */
    private fun band(
        c: class_4588, m: Matrix4f, n: Matrix3f, light: Int,
        x0: Float, z0: Float, x1: Float, z1: Float,
        ya: Float, yb: Float, u0: Float, v0: Float, u1: Float, v1: Float, upper: Boolean,
    ) {
        // Normal of the segment, tilted slightly down for the upper jaw and up for the lower one
        val ox = -(z1 - z0); val oz = x1 - x0
        // Clamping keeps a zero-length segment from dividing by zero.
        val len = sqrt(ox * ox + oz * oz).coerceAtLeast(1e-5f)
        val norm = Vector3f(-ox / len, if (upper) -0.2f else 0.2f, -oz / len).normalize()
        // Corners are emitted in order around the quad, and the texel UVs are divided by 32.
        vertex(c, m, n, x0, ya, z0, u0 / 32f, v0 / 32f, norm, light)
        vertex(c, m, n, x1, ya, z1, u1 / 32f, v0 / 32f, norm, light)
        vertex(c, m, n, x1, yb, z1, u1 / 32f, v1 / 32f, norm, light)
        vertex(c, m, n, x0, yb, z0, u0 / 32f, v1 / 32f, norm, light)
    }

    /** A tooth: four triangular faces from a square root to the tip; the tip reddens with blood. */
    private fun tooth(
        c: class_4588, m: Matrix4f, n: Matrix3f, light: Int,
        x: Float, y: Float, z: Float, tooth: Tooth, dir: Float, bloody: Float,
    ) {
        // The root spans the full width in x but only 0.7 of it in z.
        val h = tooth.width / 2f
        val ry = y - dir * 0.006f // root sunk slightly into the gum
        // The tip leans 4% toward the centre line and 0.012 toward the camera.
        val tipX = x * 0.96f;
        val tipY = y + dir * tooth.length;
        val tipZ = z + 0.012f
        val root = listOf(
            Vector3f(x - h, ry, z - h * 0.7f), Vector3f(x + h, ry, z - h * 0.7f),
            Vector3f(x + h, ry, z + h * 0.7f), Vector3f(x - h, ry, z + h * 0.7f),
        )
        // Only the tip vertex gets this tint, so redness fades toward the root; at full blood it
        // is (0.82, 0.28, 0.30).
        val br = 1f - 0.18f * bloody;
        val bg = 1f - 0.72f * bloody;
        val bb = 1f - 0.70f * bloody
        for (i in 0 until 4) {
            val a = root[i];
            val b = root[(i + 1) % 4]
            // Face normal is (b − a) × (tip − a).
            val norm = Vector3f(b).sub(a).cross(Vector3f(tipX, tipY, tipZ).sub(a)).normalize()
            // The lower teeth point the other way, which reverses the winding, so their normal is
            // flipped to face outward.
            if (dir > 0f) norm.negate()
            vertex(c, m, n, a.x, a.y, a.z, 0f, 15f / 32f, norm, light)
            vertex(c, m, n, b.x, b.y, b.z, 15f / 32f, 15f / 32f, norm, light)
            vertex(c, m, n, tipX, tipY, tipZ, 8f / 32f, 1f / 32f, norm, light, br, bg, bb)
            vertex(c, m, n, tipX, tipY, tipZ, 8f / 32f, 1f / 32f, norm, light, br, bg, bb) // tip repeated: the quad is drawn as a triangle
        }
    }

    /**
     * Emits one complete vertex: position through m, colour, UV, no overlay, light and normal
     * through n.
     */
    private fun vertex(
        c: class_4588, m: Matrix4f, n: Matrix3f,
        x: Float, y: Float, z: Float, u: Float, v: Float, norm: Vector3f, light: Int,
        r: Float = 1f, g: Float = 1f, b: Float = 1f,
    ) {
        c.method_22918(m, x, y, z).method_22915(r, g, b, 1f).method_22913(u, v)
            .method_22922(class_4608.field_21444).method_22916(light)
            .method_23763(n, norm.x, norm.y, norm.z).method_1344()
    }
}
