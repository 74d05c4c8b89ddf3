/*
 * Draws a timed, textured star glint at a point in a pose the caller supplies. draw derives a
 * phase from the wall clock and returns early outside the flash window. Otherwise it sizes,
 * brightens and turns three crossed quads, which quad emits into a buffer for the sparkle texture.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.sin
import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import org.joml.Matrix3f
import org.joml.Matrix4f

/**
 * A short star glint drawn in the pose's space: a [FLASH]-second flash once
 * every `period` seconds, so the caller places it and it follows the pose.
 */
@Environment(EnvType.CLIENT)
object RingSparkle {
    private val TEXTURE: class_2960 = TvdVampires.id("textures/item/ring_sparkle.png")

    private const val FLASH = 0.5f

    /**
     * Draws the star if it is time for it; outside the flash it draws nothing.
     * [x]/[y]/[z] are model-space coordinates in sixteenths; [period] is the
     * seconds between flashes; [offset] shifts the phase, in seconds.
     */
    fun draw(pose: class_4587, buffers: class_4597, x: Float, y: Float, z: Float, size: Float, period: Float, offset: Float) {
        // Milliseconds wrapped at one hour keep the seconds small for float precision. Example:
        // with period 4 and offset 0, at 8.25 s the remainder is 0.25 and flash is 0.5, the peak.
        val flash = ((class_156.method_658() % 3_600_000L) / 1000f + offset) % period / FLASH
        if (flash >= 1f) return
        val pulse = sin(Math.PI.toFloat() * flash)
        // Brightness and size both follow the pulse.
        val glow = 0.55f * pulse
        // At the peak with size 16, reach is 16 × 1 / 2 / 16 = 0.5 as a half-extent in pose units;
        // at the edges it shrinks to 0.225.
        val reach = size * (0.45f + 0.55f * pulse) / 2f / 16f
        // A slight turn over the flash.
        val turn = flash * 0.6f
        // cs and sn form a rotated, scaled pair that each quad uses for its two edge vectors.
        val cs = cos(turn) * reach
        val sn = sin(turn) * reach

        val m = pose.method_23760().method_23761()
        val n = pose.method_23760().method_23762()
        val buffer = buffers.getBuffer(class_1921.method_23026(TEXTURE))
        val px = x / 16f
        val py = y / 16f
        val pz = z / 16f
        // Three crossed quads give the star volume from any angle: one across
        // the Z face, one across X, one across Y.
        quad(buffer, m, n, px, py, pz, cs, sn, 0f, -sn, cs, 0f, glow, 0f, 0f, 1f)
        quad(buffer, m, n, px, py, pz, 0f, sn, cs, 0f, cs, -sn, glow, 1f, 0f, 0f)
        quad(buffer, m, n, px, py, pz, cs, 0f, sn, -sn, 0f, cs, glow, 0f, 1f, 0f)
    }

    /**
     * One quad spanning the frame ([ux],[uy],[uz]) by ([vx],[vy],[vz]) about
     * ([x],[y],[z]), double-sided so culling cannot eat it wherever the pose
     * points.
     */
    private fun quad(
        c: class_4588, m: Matrix4f, n: Matrix3f,
        x: Float, y: Float, z: Float,
        ux: Float, uy: Float, uz: Float,
        vx: Float, vy: Float, vz: Float,
        glow: Float, nx: Float, ny: Float, nz: Float,
    ) {
        // Each corner is the centre plus du times the first edge vector plus dv times the second,
        // with the same grey glow in every colour channel.
        fun v(du: Float, dv: Float, u: Float, v: Float) {
            c.method_22918(m, x + ux * du + vx * dv, y + uy * du + vy * dv, z + uz * du + vz * dv)
                .method_22915(glow, glow, glow, 1f)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                // Full brightness.
                .method_22916(15728880)
                .method_23763(n, nx, ny, nz)
                .method_1344()
        }
        v(-1f, -1f, 0f, 0f)
        v(1f, -1f, 1f, 0f)
        v(1f, 1f, 1f, 1f)
        v(-1f, 1f, 0f, 1f)
        // These four corners repeat the first four in reverse order, giving the back face.
        v(-1f, 1f, 0f, 1f)
        v(1f, 1f, 1f, 1f)
        v(1f, -1f, 1f, 0f)
        v(-1f, -1f, 0f, 0f)
    }
}
