/*
 * Collects water tubes and ellipsoids queued by other code during a frame, then draws them all in
 * one pass as quads with the water sprite, a fixed blue tint and each shape's alpha. draw empties
 * both queues every call, so shapes must be queued again each frame. The splashed map remembers,
 * per seed, the level tick of the last particle burst, so extra frames within one tick throw no
 * more particles. Tube and ellipsoid meshes are built as grids of position-normal pairs, with
 * shared edges, and turned into quads by vertex.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.minecraft.class_1058
import net.minecraft.class_1723
import net.minecraft.class_1921
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_4588
import net.minecraft.class_4608
import net.minecraft.class_761
import org.joml.Matrix3f
import org.joml.Matrix4f
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Water shapes (tubes and balls) queued during a frame and drawn together
 * in the world pass with the water texture, throwing splash particles at
 * most once per game tick for each seed.
 */
@Environment(EnvType.CLIENT)
object WaterMesh {
    /**
     * Segment from a to b. The seed offsets its ripple and sway phases and keys its splash
     * throttle.
     */
    @Environment(EnvType.CLIENT)
    private class Tube(
        val a: class_243,
        val b: class_243,
        val radius: Float,
        val alpha: Float,
        val seed: Int,
    )

    /**
     * tall is the vertical radius; radius is used for both horizontal axes.
     */
    @Environment(EnvType.CLIENT)
    private class Ball(val centre: class_243, val radius: Float, val alpha: Float, val seed: Int, val tall: Float = radius)

    /**
     * Per-shape settings handed to vertex: the buffer, the pose and normal matrices, the water
     * sprite, the packed light and the alpha from 0 to 255.
     */
    @Environment(EnvType.CLIENT)
    private class Out(
        val consumer: class_4588,
        val pose: Matrix4f,
        val normal: Matrix3f,
        val sprite: class_1058,
        val light: Int,
        val alpha: Int,
    )

    private val tubes = ArrayList<Tube>()
    private val balls = ArrayList<Ball>()
    /**
     * Maps a seed to the level tick of its last splash; emptied in draw once it holds more than 64
     * entries.
     */
    private val splashed = HashMap<Int, Long>()
    private val WATER = class_2960("block/water_still")
    private const val TINT = 0x3F76E4 // 63, 118, 228 packed as RGB

    /** Queues a water tube from [a] to [b] for this frame's draw. */
    fun tube(a: class_243, b: class_243, radius: Float, alpha: Float, seed: Int) {
        // Nearly invisible shapes are dropped here, so they throw no splashes either.
        if (alpha > 0.01f) tubes.add(Tube(a, b, radius, alpha, seed))
    }

    /** Queues a water ellipsoid around [centre]; [tall] is its vertical radius, defaulting to [radius]. */
    fun ball(centre: class_243, radius: Float, alpha: Float, seed: Int, tall: Float = radius) {
        if (alpha > 0.01f) balls.add(Ball(centre, radius, alpha, seed, tall))
    }

    /**
     * Emits one vertex with the fixed tint, the shape's alpha, the default overlay and the shape's
     * light. Four calls in a row form one quad.
     */
    private fun vertex(out: Out, p: class_243, n: class_243, u: Float, v: Float) {
        // u, v run 0..1 across the sprite; the sprite lookup takes 0..16.
        out.consumer.method_22918(out.pose, p.field_1352.toFloat(), p.field_1351.toFloat(), p.field_1350.toFloat())
            .method_1336(63, 118, 228, out.alpha)
            .method_22913(out.sprite.method_4580(u * 16.0), out.sprite.method_4570(v * 16.0))
            .method_22922(class_4608.field_21444)
            .method_22916(out.light)
            .method_23763(out.normal, n.field_1352.toFloat(), n.field_1351.toFloat(), n.field_1350.toFloat())
            .method_1344()
    }

    fun draw(context: WorldRenderContext) {
        if (tubes.isEmpty() && balls.isEmpty()) return
        val mc = class_310.method_1551()
        val level = mc.field_1687
        // Even without a level the queues are emptied, so shapes do not carry into a later frame.
        if (level == null) {
            tubes.clear(); balls.clear(); return
        }
        val eye = context.camera().method_19326()
        val partial = context.tickDelta()
        // Wrapping the level tick at 24000 keeps the animation clock between 0 and 1200 seconds;
        // it jumps back at each wrap.
        val time = (level.method_8510() % 24000 + partial) / 20f
        val sprite = mc.method_1549(class_1723.field_21668).apply(WATER)
        val buffers = mc.method_22940().method_23000()
        val type = class_1921.method_23580(class_1723.field_21668)
        val consumer = buffers.getBuffer(type)
        val last = context.matrixStack().method_23760()
        // Unsmoothed tick number compared against splashed to throttle particles.
        val now = level.method_8510()

        for (t in tubes) {
            // Light is sampled at the tube's end b for the whole tube.
            val light = class_761.method_23794(level, class_2338.method_49638(t.b))
            // Alpha 1 becomes 190 for tubes; balls below use 170.
            val out = Out(consumer, last.method_23761(), last.method_23762(), sprite, light, (t.alpha * 190).toInt())
            drawTube(out, t, eye, time)
            val last2 = splashed[t.seed]
            // Any frame in a new tick splashes once; later frames in the same tick skip this
            // block.
            if (last2 == null || last2 != now) {
                splashed[t.seed] = now
                val d = t.b.method_1020(t.a)
                // Two particles scattered within a cube of ±radius around b, moving slowly upward.
                for (i in 0..1) level.method_8406(
                    class_2398.field_11202,
                    t.b.field_1352 + (level.field_9229.method_43058() - 0.5) * t.radius * 2,
                    t.b.field_1351 + (level.field_9229.method_43058() - 0.5) * t.radius * 2,
                    t.b.field_1350 + (level.field_9229.method_43058() - 0.5) * t.radius * 2,
                    0.0, 0.1, 0.0
                )
                // One more particle at a random point along a to b, lowered by the radius.
                val k = level.field_9229.method_43058()
                level.method_8406(
                    class_2398.field_18306,
                    t.a.field_1352 + d.field_1352 * k, t.a.field_1351 + d.field_1351 * k - t.radius, t.a.field_1350 + d.field_1350 * k,
                    0.0, 0.0, 0.0
                )
            }
        }
        for (b in balls) {
            val light = class_761.method_23794(level, class_2338.method_49638(b.centre))
            val out = Out(consumer, last.method_23761(), last.method_23762(), sprite, light, (b.alpha * 170).toInt())
            drawBall(out, b, eye, time)
            val last2 = splashed[b.seed]
            if (last2 == null || last2 != now) {
                splashed[b.seed] = now
                // Same swirl angle drawBall uses, so droplets slide with the turning surface.
                val turn = time * 1.6 + b.seed
                // Side-surface droplet: ring position (tall-scaled), a gentle upward launch and an outward tangential slide
                // around the turn.
                for (i in 0..2) {
                    val a = level.field_9229.method_43058() * Math.PI * 2
                    // y spans ±0.7 scaled by tall over radius. When tall equals radius, y = 0.7
                    // gives ring sqrt(1 − 0.25) ≈ 0.87. The 0.2 floor keeps the ring from
                    // collapsing for very tall balls.
                    val y = (level.field_9229.method_43058() - 0.5) * 1.4 * (b.tall / b.radius)
                    val ring = sqrt((1.0 - y * y / 0.49 * 0.25).coerceAtLeast(0.2))
                    val x = cos(a + turn) * ring
                    val z = sin(a + turn) * ring
                    val r = b.radius.toDouble()
                    level.method_8406(
                        class_2398.field_11202,
                        b.centre.field_1352 + x * r, b.centre.field_1351 + y * r, b.centre.field_1350 + z * r,
                        -z * 0.25 + x * 0.08, 0.12, x * 0.25 + z * 0.08
                    )
                }
            }
        }
        // Queues are per frame, and the splash map is dropped wholesale once it grows past 64
        // seeds.
        tubes.clear(); balls.clear()
        if (splashed.size > 64) splashed.clear()
        // Submits this layer's batched quads now instead of waiting for a later flush.
        buffers.method_22994(type)
    }

    private fun drawTube(out: Out, t: Tube, eye: class_243, time: Float) {
        // Vertices are relative to the camera, matching the matrix stack's pose.
        val a = t.a.method_1020(eye)
        val d = t.b.method_1020(t.a)
        val length = d.method_1033()
        if (length < 0.05) return
        val axis = d.method_1021(1.0 / length)
        // Builds an orthonormal frame around the axis. Crossing with the y axis would fail when
        // the axis is nearly vertical (|y| ≥ 0.9), so x is used there instead.
        val side = (if (Math.abs(axis.field_1351) < 0.9) axis.method_1036(class_243(0.0, 1.0, 0.0)) else axis.method_1036(class_243(1.0, 0.0, 0.0)))
            .method_1029()
        val other = axis.method_1036(side).method_1029()
        // Three segments per block of length, kept between 4 and 64: length 2 gives 6, and length
        // 0.5 gives 4.
        val along = (length * 3).toInt().coerceIn(4, 64)
        val around = 10

        // Pre-build positions + normals so adjacent rings share them exactly.
        val rings = Array(along + 1) { i ->
            val k = i.toDouble() / along
            // Waves run along the tube over time: the radius varies by ±18%.
            val ripple = 1.0 + 0.18 * sin(k * length * 5 - time * 9.0 + t.seed)
            // The taper grows with k⁴, so the b end is 0.65 times as wide and the a end keeps its
            // full width.
            val r = t.radius * ripple * (1.0 - 0.35 * k * k * k * k)
            val sway = side.method_1021(0.06 * sin(k * 7 + time * 5.0 + t.seed))
                .method_1019(other.method_1021(0.05 * cos(k * 5 + time * 4.0)))
            // Sway is scaled by sin(kπ), which is zero at both ends, so the tube still starts at a
            // and ends at b.
            val centre = a.method_1019(d.method_1021(k)).method_1019(sway.method_1021(sin(k * Math.PI)))
            Array(around + 1) { j ->
                val ang = j * Math.PI * 2 / around
                val n = side.method_1021(cos(ang)).method_1019(other.method_1021(sin(ang)))
                centre.method_1019(n.method_1021(r)) to n
            }
        }
        for (i in 0 until along) for (j in 0 until around) {
            val (pos0, norm0) = rings[i][j]
            val (pos1, norm1) = rings[i][j + 1]
            val (pos2, norm2) = rings[i + 1][j + 1]
            val (pos3, norm3) = rings[i + 1][j]
            // The texture repeats twice around the ring. Each column spans 0.2, and the clamp
            // keeps u1 from passing 1.
            val u0 = ((j.toFloat() / around) * 2) % 1f
            val u1 = u0 + 2f / around
            vertex(out, pos0, norm0, u0, 0f)
            vertex(out, pos1, norm1, u1.coerceAtMost(1f), 0f)
            vertex(out, pos2, norm2, u1.coerceAtMost(1f), 1f)
            vertex(out, pos3, norm3, u0, 1f)
        }
    }

    /** A latitude/longitude ellipsoid whose surface turns slowly and heaves in waves. */
    private fun drawBall(out: Out, b: Ball, eye: class_243, time: Float) {
        val c = b.centre.method_1020(eye)
        val lat = 9
        val lon = 16
        val turn = time * 1.6 + b.seed // slow swirl around the vertical axis
        // theta runs from pole to pole in 9 rows and phi around in 16 columns, offset by turn so
        // the surface rotates.
        val grid = Array(lat + 1) { i ->
            val theta = Math.PI * i / lat
            Array(lon + 1) { j ->
                val phi = Math.PI * 2 * j / lon + turn
                val n = class_243(sin(theta) * cos(phi), cos(theta), sin(theta) * sin(phi))
                // The radius varies by at most 14% in either direction from two travelling waves.
                val heave = 1.0 + 0.09 * sin(3.0 * theta + 2 * phi + time * 4.0) +
                        0.05 * sin(5 * phi - time * 6.0)
                // Positions stretch the unit direction by radius horizontally and tall vertically.
                // The normal stays that unit direction.
                c.method_1019(
                    class_243(n.field_1352 * b.radius, n.field_1351 * b.tall, n.field_1350 * b.radius)
                        .method_1021(heave)
                ) to n
            }
        }
        for (i in 0 until lat) for (j in 0 until lon) {
            val (pos0, norm0) = grid[i][j]
            val (pos1, norm1) = grid[i][j + 1]
            val (pos2, norm2) = grid[i + 1][j + 1]
            val (pos3, norm3) = grid[i + 1][j]
            // The texture repeats every 4 columns and every 3 rows, so it wraps 4 times around and
            // 3 times from top to bottom.
            val u0 = (j % 4) / 4f
            val u1 = u0 + 0.25f
            val v0 = (i % 3) / 3f
            val v1 = v0 + 1f / 3f
            vertex(out, pos0, norm0, u0, v0)
            vertex(out, pos1, norm1, u1, v0)
            vertex(out, pos2, norm2, u1, v1)
            vertex(out, pos3, norm3, u0, v1)
        }
    }
}
