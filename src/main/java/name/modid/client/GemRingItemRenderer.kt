/*
 * Draws a gem ring item in code: a thickened metal band, an elliptical collet seat, tapered claws,
 * a gemstone dome, a moving glint shell over the dome, and sparkle motes. render reads the pose's
 * position and normal matrices once and passes them to every geometry helper. All geometry ends in
 * vertex, which takes model coordinates in sixteenths. Band, collet and claws share one metal
 * buffer. The stone and the glint each get their own buffer, so the glint is a second copy of the
 * dome with a small outward offset and shifted UVs. The constructor's stone radii and height size
 * the dome, the collet and the claw placement together.
 */
package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_156
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_811

import org.joml.Matrix3f
import org.joml.Matrix4f

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt

/** Shared 3D renderer for the gem rings: a metal band with a perched gemstone. */
@Environment(EnvType.CLIENT)
open class GemRingItemRenderer(
    name: String,
    private val stoneA: Float,
    private val stoneB: Float,
    private val stoneH: Float,
    private val claws: Int,
) : BuiltinItemRendererRegistry.DynamicItemRenderer {

    /**
     * Texture ids are built from the constructor name, so a name of x reads
     * textures/item/x_metal.png, x_stone.png and x_glint.png.
     */
    private val METAL: class_2960 = TvdVampires.id("textures/item/${name}_metal.png")
    private val STONE: class_2960 = TvdVampires.id("textures/item/${name}_stone.png")
    private val GLINT: class_2960 = TvdVampires.id("textures/item/${name}_glint.png")
    // collet seat outer radii
    private val COLLET_A = stoneA + 0.40f
    /**
     * The collet's outer wall sits 0.40 outside the stone on the A axis and 0.38 on the B axis.
     */
    private val COLLET_B = stoneB + 0.38f
    /**
     * The band's highest point is at theta 0 on the outer face: 6.3 + 4.2 + 0.48 × 1.3 = 11.124.
     * The collet bottom therefore starts about 0.55 inside the thickened knuckle.
     */
    private val COLLET_BOTTOM = 10.573999f   // slightly below band top
    /**
     * This is 10.574 + 1.15 ≈ 11.724. The dome, the claws and the sparkle are all placed relative
     * to this value.
     */
    private val COLLET_TOP = COLLET_BOTTOM + COLLET_H

    override fun render(
        stack: class_1799, mode: class_811, pose: class_4587,
        buffers: class_4597, light: Int, overlay: Int,
    ) {
        // The clock value wraps every 3,600,000 and is divided by 1000, so time stays below 3600.
        // That keeps the float phases of the sin and cos animations precise.
        val time = (class_156.method_658() % 3_600_000L) / 1000f
        // m and n are the 4x4 position matrix and 3x3 normal matrix of the current pose entry.
        // Every vertex is transformed by them.
        val last = pose.method_23760()
        val m = last.method_23761()
        val n = last.method_23762()

        // 1. band
        buffers.getBuffer(class_1921.method_23578(METAL))
            .let { c ->
                band(c, m, n, light, overlay)
                // collet + claws
                collet(c, m, n, light, overlay)
                // The claws go into the same metal buffer, so they share the band texture.
                claws(c, m, n, light, overlay)
            }

        // 2. gemstone dome
        val wobbleX = 0.42f * cos(time * 0.7f)
        // The two axes use different frequencies, 0.7 and 0.53, so the glint offset traces a path
        // that takes a long time to repeat.
        val wobbleZ = 0.34f * sin(time * 0.53f + 1f)
        // With lift 0 and a null glint, domePoint uses the plain planar UV mapping for the stone.
        buffers.getBuffer(class_1921.method_23578(STONE))
            .let { c -> dome(c, m, n, light, overlay, 0f, null) }
        // 3. glint highlight, drifting and pulsing
        val pulse = 0.55f + 0.45f * (0.5f + 0.5f * sin(time * 1.9f)).pow(3)
        // (0.5 + 0.5 sin) lies in 0..1, and cubing it keeps it low most of the time. Pulse
        // therefore ranges from 0.55 to 1.0 with short peaks, for example 0.55 + 0.45 × 0.125 ≈
        // 0.606 when the sine is 0. The glint is lifted 0.03 along the normals so it sits just
        // above the stone surface.
        buffers.getBuffer(class_1921.method_23026(GLINT))
            .let { c -> dome(c, m, n, light, overlay, 0.03f, floatArrayOf(wobbleX, wobbleZ), pulse) }

        // 4. sparkle motes
        RingSparkle.draw(
            pose, buffers,
            CX - stoneA * 0.3f, COLLET_TOP - 0.2f + stoneH * 0.9f, CZ - stoneB * 0.3f,
            4.2f, 5.3f, 0f,
        )
    }

    private fun vertex(
        c: class_4588, m: Matrix4f, n: Matrix3f,
        x: Float, y: Float, z: Float, u: Float, v: Float,
        nx: Float, ny: Float, nz: Float, light: Int, overlay: Int, shade: Float = 1f,
    ) {
        // Coordinates are divided by 16 here, so every helper works in 0..16 model units around
        // the centre (8, 8).
        c.method_22918(m, x / 16f, y / 16f, z / 16f)
            .method_22915(shade, shade, shade, 1f)
            .method_22913(u, v)
            .method_22922(overlay)
            .method_22916(light)
            .method_23763(n, nx, ny, nz)
            .method_1344()
    }

    // signed power for smooth roundovers
    private fun spow(x: Float, p: Float): Float = sign(x) * abs(x).pow(p)

    // evaluate the band surface point (knuckle-thickened, squircle in cross-section)
    private fun bandPoint(i: Int, j: Int): FloatArray {
        // theta runs around the ring, and i = SEGMENTS gives 2π, which closes the loop at the
        // start point. phi runs around the band's cross-section.
        val theta = (i.toFloat() / SEGMENTS) * 2f * PI.toFloat()
        val phi = (j.toFloat() / SECTION) * 2f * PI.toFloat()
        // Only the half of the ring facing +theta=0 is thickened. cos is clamped at 0, so at theta
        // π the knuckle is 0. At theta 0 the half-width grows to 1.575 and the half-thickness to
        // 0.624.
        val u = (cos(theta)).coerceAtLeast(0f)
        val knuckle = u.pow(3)
        val hw = HALF_WIDTH * (1f + 0.5f * knuckle)
        val ht = HALF_THICK * (1f + 0.30f * knuckle)
        val cp = cos(phi)
        val sp = sin(phi)
        // An exponent of 0.7 pushes the ellipse toward a squircle: spow(0.5, 0.7) ≈ 0.62, which
        // fills the corners of the cross-section.
        val xz = ht * spow(cp, 0.7f)
        val ye = hw * spow(sp, 0.7f)
        val r = RADIUS + xz
        val xout = CX + ye
        val yout = CY + r * cos(theta)
        val zout = CZ + r * sin(theta)
        // The normal is taken from the gradient of the ellipse with semi-axes ht and hw, then
        // normalised. The radial part is then rotated by theta into y and z.
        var anx = cp / ht
        var any = sp / hw
        val len = sqrt(anx * anx + any * any).coerceAtLeast(1e-4f)
        anx /= len
        any /= len
        // {x,y,z,nx,ny,nz,u,v}
        return floatArrayOf(
            xout, yout, zout,
            any, anx * cos(theta), anx * sin(theta),
            2f * (i.toFloat() / SEGMENTS), j.toFloat() / SECTION,
        )
    }

    /**
     * The helper emits four vertices per grid cell. bandPoint is called separately for each
     * corner, so shared corners are recomputed rather than cached. u runs 0..2, so the band
     * texture repeats twice around the ring.
     */
    private fun band(c: class_4588, m: Matrix4f, n: Matrix3f, light: Int, overlay: Int) {
        for (i in 0 until SEGMENTS) for (j in 0 until SECTION) {
            val quad = arrayOf(bandPoint(i, j), bandPoint(i + 1, j), bandPoint(i + 1, j + 1), bandPoint(i, j + 1))
            for (p in quad) vertex(c, m, n, p[0], p[1], p[2], p[6], p[7], p[3], p[4], p[5], light, overlay)
        }
    }

    // collet seat along the (offset) outer rim of the dome footprint, so it hugs the stone properly
    private fun colletOx(a: Float) = CX + COLLET_A * cos(a)
    /**
     * These give the outer wall at angle a as an ellipse with radii COLLET_A and COLLET_B.
     */
    private fun colletOz(a: Float) = CZ + COLLET_B * sin(a)
    // inner (stone-seat) radii
    private fun colletIx(innerA: Float, a: Float) = CX + innerA * cos(a)
    private fun colletIz(innerB: Float, a: Float) = CZ + innerB * sin(a)

    /**
     * Each of the 32 sides emits twelve vertices, taken as three four-vertex faces. The first is
     * the outer wall. The second is the top strip from the flared rim down to the inner ledge. The
     * third is a bottom face that repeats the centre point, making it a triangle fan onto the
     * band.
     */
    private fun collet(c: class_4588, m: Matrix4f, n: Matrix3f, light: Int, overlay: Int) {
        val sides = 32
        val y0 = COLLET_BOTTOM
        val y1 = COLLET_TOP
        // inner seat hugs the stone footprint a touch
        val innerA = stoneA + 0.06f
        // The ledge is 0.06 larger than the stone footprint, so the dome's rim rests just inside
        // it.
        val innerB = stoneB + 0.06f
        for (s in 0 until sides) {
            val a0 = (s.toFloat() / sides) * 2f * PI.toFloat()
            val a1 = ((s + 1).toFloat() / sides) * 2f * PI.toFloat()
            val u0 = s.toFloat() / sides * 2f
            val u1 = (s + 1).toFloat() / sides * 2f
            // The top of the outer wall is scaled 6% outward from the centre, so the wall widens
            // upward.
            val flare = 1.06f
            // outer wall (flaring outward toward the top, like a seat)
            vertex(c, m, n, colletOx(a0), y0, colletOz(a0), u0, 0.85f, cos(a0), 0f, sin(a0), light, overlay, 0.8f)
            vertex(c, m, n, colletOx(a1), y0, colletOz(a1), u1, 0.85f, cos(a1), 0f, sin(a1), light, overlay, 0.8f)
            vertex(c, m, n, CX + (colletOx(a1) - CX) * flare, y1, CZ + (colletOz(a1) - CZ) * flare, u1, 0.15f, cos(a1), 0.2f, sin(a1), light, overlay)
            vertex(c, m, n, CX + (colletOx(a0) - CX) * flare, y1, CZ + (colletOz(a0) - CZ) * flare, u0, 0.15f, cos(a0), 0.2f, sin(a0), light, overlay)
            // top rim ring
            vertex(c, m, n, CX + (colletOx(a0) - CX) * flare, y1, CZ + (colletOz(a0) - CZ) * flare, u0, 0.05f, 0f, 1f, 0f, light, overlay)
            vertex(c, m, n, CX + (colletOx(a1) - CX) * flare, y1, CZ + (colletOz(a1) - CZ) * flare, u1, 0.05f, 0f, 1f, 0f, light, overlay)
            // inner ledge (the stone rests on this)
            vertex(c, m, n, colletIx(innerA, a1), y1 + 0.12f, colletIz(innerB, a1), u1, 0.3f, 0f, 1f, 0f, light, overlay)
            vertex(c, m, n, colletIx(innerA, a0), y1 + 0.12f, colletIz(innerB, a0), u0, 0.3f, 0f, 1f, 0f, light, overlay)
            // bottom plug onto the band
            vertex(c, m, n, CX, y0, CZ, u0, 0.5f, 0f, -1f, 0f, light, overlay, 0.6f)
            vertex(c, m, n, colletOx(a0), y0, colletOz(a0), u0, 0.6f, 0f, -1f, 0f, light, overlay, 0.6f)
            vertex(c, m, n, colletOx(a1), y0, colletOz(a1), u1, 0.6f, 0f, -1f, 0f, light, overlay, 0.6f)
            vertex(c, m, n, CX, y0, CZ, u1, 0.5f, 0f, -1f, 0f, light, overlay, 0.6f)
        }
    }

    private fun claws(c: class_4588, m: Matrix4f, n: Matrix3f, light: Int, overlay: Int) {
        for (k in 0 until claws) {
            // The claws are offset by half a step, so four claws sit at 45°, 135°, 225° and 315°,
            // between the stone's axes.
            val a = (PI / claws + k * 2 * PI / claws).toFloat()
            val dx = cos(a)
            val dz = sin(a)
            // claw leans from outside the stone rim inward over it
            val bx = CX + (stoneA + 0.25f) * dx
            val bz = CZ + (stoneB + 0.25f) * dz
            val tx = CX + (stoneA - 0.25f) * dx
            val tz = CZ + (stoneB - 0.25f) * dz
            // Each claw rises from 0.2 below the collet top to 0.75 above it. It tapers from
            // half-width 0.34 to 0.20 and moves from 0.25 outside the stone rim to 0.25 inside it,
            // so it leans over the stone.
            box(c, m, n, bx, COLLET_TOP - 0.2f, bz, 0.34f, tx, COLLET_TOP + 0.75f, tz, 0.20f, light, overlay)
        }
    }

    // tiny 4-sided tapered column
    private fun box(
        c: class_4588, m: Matrix4f, n: Matrix3f,
        bx: Float, by: Float, bz: Float, baseHalf: Float,
        tx: Float, ty: Float, tz: Float, topHalf: Float,
        light: Int, overlay: Int,
    ) {
        // The corners are listed in order around the square, so corners s and s + 1 always bound
        // one side face.
        val corners = arrayOf(
            floatArrayOf(-1f, -1f), floatArrayOf(1f, -1f), floatArrayOf(1f, 1f), floatArrayOf(-1f, 1f),
        )
        for (s in 0 until 4) {
            val (cxn, czn) = corners[s]
            val (cx2, cz2) = corners[(s + 1) % 4]
            // The face normal is the midpoint of its two corners. For example, (-1,-1) and (1,-1)
            // give (0, -1), with a 0.15 upward tilt added.
            val nx = (cxn + cx2) / 2f
            val nz = (czn + cz2) / 2f
            // side face
            vertex(c, m, n, bx + cxn * baseHalf, by, bz + czn * baseHalf, 0.1f, 0.4f, nx, 0.15f, nz, light, overlay, 0.85f)
            vertex(c, m, n, bx + cx2 * baseHalf, by, bz + cz2 * baseHalf, 0.2f, 0.4f, nx, 0.15f, nz, light, overlay, 0.85f)
            vertex(c, m, n, tx + cx2 * topHalf, ty, tz + cz2 * topHalf, 0.2f, 0.1f, nx, 0.15f, nz, light, overlay)
            vertex(c, m, n, tx + cxn * topHalf, ty, tz + czn * topHalf, 0.1f, 0.1f, nx, 0.15f, nz, light, overlay)
        }
        // top cap (prong tip)
        for (i in intArrayOf(0, 1, 2, 3)) {
            val (cxn, czn) = corners[i]
            vertex(c, m, n, tx + cxn * topHalf, ty, tz + czn * topHalf, 0.15f, 0.02f, 0f, 1f, 0f, light, overlay)
        }
    }

    /**
     * rr is the radial fraction and h = sqrt(1 − rr²) is the height of a unit hemisphere. Scaling
     * by stoneA, stoneH and stoneB turns it into an ellipsoid cap. At k = 0 every side meets at
     * the apex, and at k = STONE_RINGS the cap reaches h = 0 at the rim.
     */
    private fun domePoint(glint: FloatArray?, lift: Float, base: Float, k: Int, s: Int): FloatArray {
        val rr = k.toFloat() / STONE_RINGS
        val psi = (s.toFloat() / STONE_SIDES) * 2f * PI.toFloat()
        // The clamp stops rounding from making a negative value under the square root at rr = 1.
        val h = sqrt((1f - rr * rr).coerceAtLeast(0f))
        // Dividing by each semi-axis gives the ellipsoid's true surface normal.
        var nx = rr * cos(psi) / stoneA
        var ny = h / stoneH
        var nz = rr * sin(psi) / stoneB
        val len = sqrt(nx * nx + ny * ny + nz * nz).coerceAtLeast(1e-4f)
        nx /= len; ny /= len; nz /= len
        val px = rr * cos(psi)
        val pz = rr * sin(psi)
        val u: Float
        val v: Float
        if (glint == null) {
            u = 0.5f + 0.5f * px; v = 0.5f + 0.5f * pz
        } else {
            // Glint UVs are offset by the wobble and scaled by 0.75, so the highlight texture
            // slides across the dome over time.
            u = 0.5f + (px - glint[0]) * 0.75f; v = 0.5f + (pz - glint[1]) * 0.75f
        }
        return floatArrayOf(CX + stoneA * px + nx * lift, base + stoneH * h + ny * lift, CZ + stoneB * pz + nz * lift, nx, ny, nz, u, v)
    }

    private fun dome(
        c: class_4588, m: Matrix4f, n: Matrix3f,
        light: Int, overlay: Int, lift: Float, glint: FloatArray?, brightness: Float = 1f,
    ) {
        // The dome's base sits 0.2 below COLLET_TOP, which puts its rim below the ledge at
        // COLLET_TOP + 0.12.
        val base = COLLET_TOP - 0.2f // sink slightly into the collet
        for (k in 0 until STONE_RINGS) for (s in 0 until STONE_SIDES) {
            val quad = arrayOf(
                domePoint(glint, lift, base, k, s), domePoint(glint, lift, base, k + 1, s),
                domePoint(glint, lift, base, k + 1, s + 1), domePoint(glint, lift, base, k, s + 1),
            )
            // brightness is passed as the vertex shade, so the glint pulse dims the colour
            // uniformly.
            for (p in quad) vertex(c, m, n, p[0], p[1], p[2], p[6], p[7], p[3], p[4], p[5], light, overlay, brightness)
        }
    }

    private companion object {
        const val CX = 8f
        const val CY = 6.3f
        const val CZ = 8f
        const val RADIUS = 4.2f
        const val HALF_THICK = 0.48f // radial
        const val HALF_WIDTH = 1.05f // axial
        const val SEGMENTS = 48
        const val SECTION = 12
        const val COLLET_H = 1.15f
        const val STONE_RINGS = 8
        const val STONE_SIDES = 32
    }
}
