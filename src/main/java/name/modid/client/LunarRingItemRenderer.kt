/*
 * Builds the ring from raw vertices every frame rather than from a baked model. render gets three
 * texture buffers and then calls strand twice (phases 0 and π), crescent once and dome twice: once
 * plain, and once as a lifted glint shell with shifted UVs. Every shape helper works in pixel
 * units (16 per block) around the shared centre CX/CY/CZ and passes its points to vertex. vertex
 * scales them to block units and applies the pose matrices. No state is kept between calls, so the
 * only thing that changes the output is the clock read at the start of render.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_156
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_811

import org.joml.Matrix3f
import org.joml.Matrix4f

/**
 * 3D lunar ring: two twisted metal strands wound around a torus, a crescent
 * on top, a stone dome and an animated glint moving over the stone.
 * Animation is driven by the client's measuring clock, so it also moves
 * outside of a world tick.
 */
@Environment(EnvType.CLIENT)
object LunarRingItemRenderer : BuiltinItemRendererRegistry.DynamicItemRenderer {
    private val METAL = TvdVampires.id("textures/item/lunar_ring_metal.png")
    private val STONE = TvdVampires.id("textures/item/lunar_ring_stone.png")
    private val GLINT = TvdVampires.id("textures/item/lunar_ring_glint.png")

    /**
     * Ring centre in pixel units. The loop lies in the Y–Z plane around the X axis, so CX also
     * sets where along X the strands sit.
     */
    private const val CX = 8f
    /**
     * Public, unlike its neighbours. Changing it moves only the loop, because the crescent and the
     * stone are placed from TOP and do not follow.
     */
    const val CY = 6.30f
    private const val CZ = 8f
    private const val RADIUS = 4.2f
    /**
     * With STRAND_SIDES steps around each strand's cross-section, this gives 96 × 8 = 768 quads
     * per strand.
     */
    private const val SEGMENTS = 96
    private const val STRAND_OFFSET = 0.42f
    private const val STRAND_RADIUS = 0.36f
    /**
     * Number of full turns each strand makes around the torus core in one lap of the ring.
     */
    private const val TWISTS = 7
    private const val STRAND_SIDES = 8
    /**
     * Reference height for the top pieces: the crescent runs from TOP − 0.25 to TOP +
     * CRESCENT_HEIGHT, and the dome base is TOP − 0.2.
     */
    private val TOP = 10.85f
    private const val STONE_R = 2.0f
    private const val STONE_H = 1.7f
    private const val CRESCENT_IN = 2.1f
    private const val CRESCENT_WIDTH = 1.05f
    private const val CRESCENT_HEIGHT = 0.9f
    private const val CRESCENT_SEGMENTS = 28

    override fun render(
        stack: class_1799,
        mode: class_811,
        pose: class_4587,
        buffers: class_4597,
        light: Int,
        overlay: Int
    ) {
        // The clock is wrapped to one hour before the conversion to seconds, which keeps the float
        // small enough for smooth sin and cos. As a result the animation jumps once an hour, when
        // the remainder resets.
        val time = (class_156.method_658() % 3_600_000L) / 1000f
        val matrix = pose.method_23760().method_23761()
        val normal = pose.method_23760().method_23762()
        val metal = buffers.getBuffer(class_1921.method_23578(METAL))
        // The two strands are half a twist apart, so at every point along the loop they sit on
        // opposite sides of the torus core.
        strand(metal, matrix, normal, light, overlay, 0f)
        strand(metal, matrix, normal, light, overlay, PI.toFloat())
        crescent(metal, matrix, normal, light, overlay)

        val stone = buffers.getBuffer(class_1921.method_23578(STONE))
        // The opaque stone is drawn first, with lift 0 and no glint offset, so it gets the plain
        // top-down UV mapping.
        dome(stone, matrix, normal, light, overlay, 0f, null)
        // UV offset for the glint, within ±0.4 on each axis. The different rates 0.45 and 0.37
        // keep the two axes out of step.
        val glintOffset = floatArrayOf(
            cos(time * 0.45f) * 0.4f,
            sin(time * 0.37f + 0.8f) * 0.4f
        )
        // Pulse in the range 0.45 to 1.0. The inner term runs from 0 to 1 and is squared, so the
        // glint stays dim for longer and peaks briefly. At sin = 0 it gives 0.45 + 0.55 × 0.25 =
        // 0.5875.
        val pulse = 0.45f + 0.55f * ((0.5f + 0.5f * sin(time * 1.1f)).pow(2))
        val glint = buffers.getBuffer(class_1921.method_23026(GLINT))
        // The glint shell is pushed 0.03 pixels outward along the dome normal so it sits above the
        // stone instead of sharing its depth. The pulse is passed in as the vertex shade.
        dome(glint, matrix, normal, light, overlay, 0.03f, glintOffset, pulse)
        // Anchored at height TOP − 0.2 + 1.53 = 12.18, just below the dome apex at 10.65 + 1.7 =
        // 12.35.
        RingSparkle.draw(pose, buffers, 7.4f, TOP - 0.2f + 1.53f, 7.4f, 4.2f, 6.7f, 2.4f)
    }

    /**
     * Emits one vertex. The position is divided by 16 to turn pixel units into block units before
     * the pose matrix is applied. shade is used for all three colour channels, with alpha 1, and
     * the normal goes through the normal matrix. The chain ends with method_1344, which finishes
     * the vertex.
     */
    private fun vertex(
        consumer: class_4588,
        matrix: Matrix4f,
        normal: Matrix3f,
        x: Float,
        y: Float,
        z: Float,
        u: Float,
        v: Float,
        nx: Float,
        ny: Float,
        nz: Float,
        light: Int,
        overlay: Int,
        shade: Float = 1f
    ) {
        consumer.method_22918(matrix, x / 16f, y / 16f, z / 16f)
            .method_22915(shade, shade, shade, 1f)
            .method_22913(u, v)
            .method_22922(overlay)
            .method_22916(light)
            .method_23763(normal, nx, ny, nz)
            .method_1344()
    }

    /**
     * Returns eight floats: position x, y, z, then normal x, y, z, then u, v. theta walks the
     * loop, twist moves the strand centre 0.42 pixels around the core (rOff radially, xOff along
     * X), and phi walks the strand's round cross-section. Example: segment 0, side 0, phase 0
     * gives rho = 4.2 + 0 + 0.36 = 4.56, point (8.42, 10.86, 8), normal (0, 1, 0) and UV (0, 0).
     * Index SEGMENTS lands on 2π, which closes the loop exactly. u runs from 0 to 4 along the loop
     * and v from 0 to 1 around the strand.
     */
    private fun strandPoint(segment: Int, side: Int, phase: Float): FloatArray {
        val theta = segment.toFloat() / SEGMENTS * 2f * PI.toFloat()
        val twist = theta * TWISTS + phase
        val rOff = STRAND_OFFSET * sin(twist)
        val xOff = STRAND_OFFSET * cos(twist)
        val phi = side.toFloat() / STRAND_SIDES * 2f * PI.toFloat()
        val nr = cos(phi)
        val na = sin(phi)
        val rho = RADIUS + rOff + STRAND_RADIUS * nr
        return floatArrayOf(
            CX + xOff + STRAND_RADIUS * na,
            CY + rho * cos(theta),
            CZ + rho * sin(theta),
            na,
            nr * cos(theta),
            nr * sin(theta),
            segment.toFloat() / SEGMENTS * 4f,
            side.toFloat() / STRAND_SIDES
        )
    }

    private fun strand(
        consumer: class_4588,
        matrix: Matrix4f,
        normal: Matrix3f,
        light: Int,
        overlay: Int,
        phase: Float
    ) {
        // Each quad recomputes its four corners, so a shared corner is evaluated up to four times.
        // The corner order fixes the winding the consumer receives.
        for (i in 0 until SEGMENTS) {
            for (j in 0 until STRAND_SIDES) {
                val quad = arrayOf(
                    strandPoint(i, j, phase),
                    strandPoint(i + 1, j, phase),
                    strandPoint(i + 1, j + 1, phase),
                    strandPoint(i, j + 1, phase)
                )
                // Reads by strandPoint's layout: indices 6 and 7 are the UV, and 3 to 5 are the
                // normal.
                for (p in quad) {
                    vertex(
                        consumer,
                        matrix,
                        normal,
                        p[0],
                        p[1],
                        p[2],
                        p[6],
                        p[7],
                        p[3],
                        p[4],
                        p[5],
                        light,
                        overlay
                    )
                }
            }
        }
    }

    /**
     * Radial thickness of the crescent at arc position t (0 to 1). It is 0.12 at both tips and
     * widest at t = 0.5, with 0.12 + 1.05 = 1.17. The 0.8 power makes the sides swell faster than
     * a plain sine would.
     */
    private fun width(t: Float): Float =
        0.12f + CRESCENT_WIDTH * max(0f, sin(PI.toFloat() * t)).pow(0.8f)

    private fun crescent(
        consumer: class_4588,
        matrix: Matrix4f,
        normal: Matrix3f,
        light: Int,
        overlay: Int
    ) {
        // Start and end angle of the crescent arc
        val aStart = 0.87964594f
        // The arc spans about 4.52 radians. Since 5.4035 ≈ 2π − 0.8796, the open gap is centred on
        // angle 0, the +X side of the centre.
        val aEnd = 5.4035397f
        // The crescent spans heights 10.6 to 11.75. Its top face drops 0.15 from the inner edge to
        // the outer edge.
        val bottom = TOP - 0.25f
        val tip = TOP + CRESCENT_HEIGHT
        // Each arc step emits four quads in this order: top, outer wall, inner wall and bottom.
        // Shade falls from 1 on top to 0.55 underneath to imitate lighting.
        for (s in 0 until CRESCENT_SEGMENTS) {
            val t0 = s.toFloat() / CRESCENT_SEGMENTS
            val t1 = (s + 1).toFloat() / CRESCENT_SEGMENTS
            // Each result holds x and z, followed by the radial direction, which is reused as the
            // wall normal.
            val inner0 = crescentRing(aStart, aEnd, t0, CRESCENT_IN)
            val inner1 = crescentRing(aStart, aEnd, t1, CRESCENT_IN)
            val outer0 = crescentRing(aStart, aEnd, t0, CRESCENT_IN + width(t0))
            val outer1 = crescentRing(aStart, aEnd, t1, CRESCENT_IN + width(t1))
            val u0 = t0 * 3f
            val u1 = t1 * 3f
            vertex(
                consumer,
                matrix,
                normal,
                inner0[0],
                tip,
                inner0[1],
                u0,
                0.2f,
                0f,
                1f,
                0f,
                light,
                overlay
            )
            vertex(
                consumer,
                matrix,
                normal,
                inner1[0],
                tip,
                inner1[1],
                u1,
                0.2f,
                0f,
                1f,
                0f,
                light,
                overlay
            )
            // Outer edge of the top face. The normal points mostly up, with a 0.3 outward part to
            // match the 0.15 slope.
            vertex(
                consumer,
                matrix,
                normal,
                outer1[0],
                tip - 0.15f,
                outer1[1],
                u1,
                0.5f,
                outer1[2] * 0.3f,
                0.95f,
                outer1[3] * 0.3f,
                light,
                overlay
            )
            vertex(
                consumer,
                matrix,
                normal,
                outer0[0],
                tip - 0.15f,
                outer0[1],
                u0,
                0.5f,
                outer0[2] * 0.3f,
                0.95f,
                outer0[3] * 0.3f,
                light,
                overlay
            )
            // Outer wall quad. Its normal points radially outward, and its shade drops to 0.75 at
            // the bottom edge.
            vertex(
                consumer,
                matrix,
                normal,
                outer0[0],
                tip - 0.15f,
                outer0[1],
                u0,
                0.5f,
                outer0[2],
                0f,
                outer0[3],
                light,
                overlay
            )
            vertex(
                consumer,
                matrix,
                normal,
                outer1[0],
                tip - 0.15f,
                outer1[1],
                u1,
                0.5f,
                outer1[2],
                0f,
                outer1[3],
                light,
                overlay
            )
            vertex(
                consumer,
                matrix,
                normal,
                outer1[0],
                bottom,
                outer1[1],
                u1,
                0.9f,
                outer1[2],
                0f,
                outer1[3],
                light,
                overlay,
                0.75f
            )
            vertex(
                consumer,
                matrix,
                normal,
                outer0[0],
                bottom,
                outer0[1],
                u0,
                0.9f,
                outer0[2],
                0f,
                outer0[3],
                light,
                overlay,
                0.75f
            )
            // The inner wall negates the radial direction so that it faces the ring centre.
            vertex(
                consumer,
                matrix,
                normal,
                inner1[0],
                tip,
                inner1[1],
                u1,
                0.1f,
                -inner1[2],
                0f,
                -inner1[3],
                light,
                overlay,
                0.7f
            )
            vertex(
                consumer,
                matrix,
                normal,
                inner0[0],
                tip,
                inner0[1],
                u0,
                0.1f,
                -inner0[2],
                0f,
                -inner0[3],
                light,
                overlay,
                0.7f
            )
            vertex(
                consumer,
                matrix,
                normal,
                inner0[0],
                bottom,
                inner0[1],
                u0,
                0.4f,
                -inner0[2],
                0f,
                -inner0[3],
                light,
                overlay,
                0.6f
            )
            vertex(
                consumer,
                matrix,
                normal,
                inner1[0],
                bottom,
                inner1[1],
                u1,
                0.4f,
                -inner1[2],
                0f,
                -inner1[3],
                light,
                overlay,
                0.6f
            )
            // Bottom face: all four points sit at height bottom, with a normal straight down.
            vertex(
                consumer,
                matrix,
                normal,
                inner0[0],
                bottom,
                inner0[1],
                u0,
                0.6f,
                0f,
                -1f,
                0f,
                light,
                overlay,
                0.55f
            )
            vertex(
                consumer,
                matrix,
                normal,
                outer0[0],
                bottom,
                outer0[1],
                u0,
                0.7f,
                0f,
                -1f,
                0f,
                light,
                overlay,
                0.55f
            )
            vertex(
                consumer,
                matrix,
                normal,
                outer1[0],
                bottom,
                outer1[1],
                u1,
                0.7f,
                0f,
                -1f,
                0f,
                light,
                overlay,
                0.55f
            )
            vertex(
                consumer,
                matrix,
                normal,
                inner1[0],
                bottom,
                inner1[1],
                u1,
                0.6f,
                0f,
                -1f,
                0f,
                light,
                overlay,
                0.55f
            )
        }

        // Caps the two open tips. The normal is the arc tangent (−sin a, cos a), flipped at t = 0
        // so that both caps face away from the arc.
        for ((t, sign) in listOf(0f to -1f, 1f to 1f)) {
            val inner = crescentRing(aStart, aEnd, t, CRESCENT_IN)
            val outer = crescentRing(aStart, aEnd, t, CRESCENT_IN + width(t))
            val tx = -inner[3] * sign
            val tz = inner[2] * sign
            vertex(
                consumer,
                matrix,
                normal,
                inner[0],
                bottom,
                inner[1],
                0.1f,
                0.5f,
                tx,
                0f,
                tz,
                light,
                overlay,
                0.8f
            )
            vertex(
                consumer,
                matrix,
                normal,
                outer[0],
                bottom,
                outer[1],
                0.2f,
                0.5f,
                tx,
                0f,
                tz,
                light,
                overlay,
                0.8f
            )
            vertex(
                consumer,
                matrix,
                normal,
                outer[0],
                tip - 0.15f,
                outer[1],
                0.2f,
                0.3f,
                tx,
                0f,
                tz,
                light,
                overlay
            )
            vertex(
                consumer,
                matrix,
                normal,
                inner[0],
                tip,
                inner[1],
                0.1f,
                0.3f,
                tx,
                0f,
                tz,
                light,
                overlay
            )
        }
    }

    /**
     * Interpolates the angle linearly between the two ends, so t = 0 and t = 1 land exactly on the
     * endpoints. Returns x and z at radius r around the centre, followed by cos a and sin a.
     */
    private fun crescentRing(fromAngle: Float, toAngle: Float, t: Float, r: Float): FloatArray {
        val a = fromAngle + (toAngle - fromAngle) * t
        return floatArrayOf(CX + r * cos(a), CZ + r * sin(a), cos(a), sin(a))
    }

    /**
     * Builds an elliptical cap, 8 rings by 32 sides (256 quads), resting at TOP − 0.2. lift and
     * glint change only positions and UVs, so the plain pass and the glint pass share the same
     * mesh.
     */
    private fun dome(
        consumer: class_4588,
        matrix: Matrix4f,
        normal: Matrix3f,
        light: Int,
        overlay: Int,
        lift: Float,
        glint: FloatArray?,
        brightness: Float = 1f
    ) {
        val base = TOP - 0.2f
        val rings = 8
        val sides = 32
        for (k in 0 until rings) {
            for (s in 0 until sides) {
                val quad = arrayOf(
                    domePoint(rings, sides, glint, lift, base, k, s),
                    domePoint(rings, sides, glint, lift, base, k + 1, s),
                    domePoint(rings, sides, glint, lift, base, k + 1, s + 1),
                    domePoint(rings, sides, glint, lift, base, k, s + 1)
                )
                for (p in quad) {
                    vertex(
                        consumer,
                        matrix,
                        normal,
                        p[0],
                        p[1],
                        p[2],
                        p[6],
                        p[7],
                        p[3],
                        p[4],
                        p[5],
                        light,
                        overlay,
                        brightness
                    )
                }
            }
        }
    }

    /**
     * k = 0 is the apex and k = rings is the rim, where rr = 1 and h = 0. The divisor 2f equals
     * STONE_R; dividing nx0 by it and h by STONE_H gives the gradient of the ellipsoid, so the
     * normalised vector is its surface normal. Without glint, the UV is a top-down projection onto
     * 0 to 1. With glint, the UV is shifted by the offset and scaled by 0.6; for example, the apex
     * with offset (0.4, 0) gives u = 0.5 − 0.24 = 0.26. lift moves the point outward along the
     * normal.
     */
    private fun domePoint(
        rings: Int,
        sides: Int,
        glint: FloatArray?,
        lift: Float,
        base: Float,
        k: Int,
        s: Int
    ): FloatArray {
        val rr = k.toFloat() / rings
        val psi = s.toFloat() / sides * 2f * PI.toFloat()
        val h = sqrt(max(0f, 1f - rr * rr))
        val nx0 = rr * cos(psi)
        val nz0 = rr * sin(psi)
        var nx = nx0 / 2f
        var ny = h / STONE_H
        var nz = nz0 / 2f
        val len = sqrt(nx * nx + ny * ny + nz * nz).coerceAtLeast(1e-4f)
        nx /= len
        ny /= len
        nz /= len
        val u = if (glint == null) {
            0.5f + 0.5f * nx0
        } else {
            0.5f + (nx0 - glint[0]) * 0.6f
        }
        val v = if (glint == null) {
            0.5f + 0.5f * nz0
        } else {
            0.5f + (nz0 - glint[1]) * 0.6f
        }
        return floatArrayOf(CX + STONE_R * nx0 + nx * lift, base + STONE_H * h + ny * lift,
            CZ + STONE_R * nz0 + nz * lift, nx, ny, nz, u, v)
    }
}
