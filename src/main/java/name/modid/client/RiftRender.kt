/*
 * Draws a camera-facing rift at a fixed point in the void dimension and animates its opening.
 * register hooks drawing after translucent world rendering and adds a packet receiver that sets or
 * clears openedAt. render turns the time since openedAt into an opening fraction and emits layered
 * lens quads through Sheet, which places each vertex relative to the camera. openedAt is the only
 * state, and it is reset whenever the level is not the void.
 */
package name.modid.client

import kotlin.math.abs
import kotlin.math.sin
import kotlin.math.sqrt
import name.modid.spirit.Sleepers
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_4588
import net.minecraft.class_638
import org.joml.Matrix4f
import org.joml.Vector3f

/**
 * The rift in the void dimension: a tear drawn as layered lens-shaped sheets
 * that turn about the vertical to face the camera. It opens over [OPEN_TICKS]
 * once the server says so, and is only drawn in the void.
 */
@Environment(EnvType.CLIENT)
object RiftRender {
    /** Where the rift hangs. */
    private const val X = 0.5
    private const val Y = 66.5
    private const val Z = 3.5

    /** Width of the tear, and its half-height when fully open. */
    private const val WIDTH = 1.3f
    private const val HEIGHT = 0.7f

    /** How long the tear takes to open fully. */
    private const val OPEN_TICKS = 28f
    /** Slices each lens is drawn in. */
    private const val STEPS = 24

    /** When the rift opened, by [FeedAnimations.now]. Negative means shut. */
    private var openedAt = -1f

    fun register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register { render(it) }
        ClientPlayNetworking.registerGlobalReceiver(Sleepers.RIFT_PACKET) { mc, _, buf, _ ->
            val open = buf.readBoolean()
            // The handler passes the change to mc.execute, so openedAt is written on the thread
            // that reads it in render.
            mc.execute { openedAt = if (open) FeedAnimations.now() else -1f }
        }
    }

    private fun render(context: WorldRenderContext) {
        val mc = class_310.method_1551()
        val level: class_638 = mc.field_1687 ?: return
        if (level.method_27983() != Sleepers.VOID) {
            // Leaving the void shuts the rift, so on return it stays closed until another open
            // packet arrives.
            openedAt = -1f
            return
        }
        val now = FeedAnimations.now()

        val cam = context.camera().method_19326()
        // Vertices are emitted relative to the camera, so the fixed world point is offset by the
        // camera position.
        val cx = (X - cam.field_1352).toFloat()
        val cy = (Y - cam.field_1351).toFloat()
        val cz = (Z - cam.field_1350).toFloat()

        // A billboard about the vertical: the sheet spans the camera's left
        // vector, flattened to the horizontal, and the up axis.
        val across = Vector3f(context.camera().method_35689()).also { it.y = 0f }
        // Looking straight up or down leaves no horizontal part, so the X axis is used to give
        // normalize a nonzero vector.
        if (across.lengthSquared() < 1e-4f) across[1f, 0f] = 0f
        across.normalize()
        // Horizontal direction toward the camera; the lenses are stacked along it.
        val toward = Vector3f(-cx, 0f, -cz).let {
            // Standing on the rift's vertical line gives no direction, so +Z is used instead.
            if (it.lengthSquared() < 1e-4f) Vector3f(0f, 0f, 1f) else it.normalize()
        }

        // Smoothstepped so the tear peels rather than snapping.
        val t = if (openedAt < 0f) 0f else ((now - openedAt) / OPEN_TICKS).coerceIn(0f, 1f)
        // Example: 14 ticks after opening, t is 0.5 and s is 0.5; at 7 ticks t is 0.25 and s is
        // 0.0625 × 2.5 = 0.15625.
        val s = t * t * (3 - 2 * t)
        // Never below a sliver, with a slight shimmer.
        val open = 0.05f + 0.95f * s + 0.02f * sin(now * 0.15f)

        val buffers = mc.method_22940().method_23000()
        val type = class_1921.method_49042()
        val vc = buffers.getBuffer(type)
        val pose = context.matrixStack().method_23760().method_23761()

        val sheet = Sheet(vc, pose, cx, cy, cz, across, toward)
        val half = WIDTH * 0.5f

        // Three layered lenses, the widest first, each a little nearer the camera.
        sheet.lens(half + 0.25f, HEIGHT * open + 0.18f, 0.00f, 0x7A30D8, 90) { 1f }
        sheet.lens(half + 0.08f, HEIGHT * open + 0.06f, 0.01f, 0xB070FF, 170) { 1f }
        sheet.lens(half, HEIGHT * open, 0.02f, 0xEDE4F4, 255) { 1f }

        // Once the tear is open enough: an iris disc and a dark slit down its middle.
        if (open > 0.12f) {
            val iris = 0.42f
            // With half 0.65 and iris 0.42, the disc covers the middle 0.84 of the width and
            // reaches 0.42 / 0.7 = 0.6 of the lens height at centre.
            sheet.lens(half, HEIGHT * open, 0.03f, 0xA0101C, 255) { disc(it, half, iris) }
            sheet.lens(half, HEIGHT * open, 0.04f, 0x0A0006, 255) {
                // The slit keeps points within 0.07 of centre; with 24 slices that is a = 11/24
                // through 13/24, at 0.55 of the lens height.
                if (abs((it * 2f - 1f) * half) < 0.07f) 0.55f else 0f
            }
        }

        // Ends the batch so this render type's quads are drawn now, within this render event.
        buffers.method_22994(type)
    }

    /** Height of a circle of radius [r] at [t] across a lens [half] wide each
     *  side, as a fraction of [HEIGHT], capped at 1. */
    private fun disc(t: Float, half: Float, r: Float): Float {
        // Maps t from 0..1 onto x from -half to half, the same mapping lens uses for its vertices.
        val x = (t * 2f - 1f) * half
        // Outside the circle the height is zero, and lens skips a slice whose ends are both zero.
        if (x * x >= r * r) return 0f
        return (sqrt(r * r - x * x) / HEIGHT).coerceAtMost(1f)
    }

    /** Camera-facing geometry at the rift's offset from the camera; each lens
     *  is drawn as [STEPS] slices. */
    @Environment(EnvType.CLIENT)
    private class Sheet(
        val out: class_4588,
        val pose: Matrix4f,
        val x: Float, val y: Float, val z: Float,
        val left: Vector3f, val toward: Vector3f,
    ) {
        /**
         * A lens [half] wide each side and [height] tall each way at its middle,
         * pushed [lift] toward the camera. [cut] scales its height at each
         * point across it, from 0 to 1.
         */
        fun lens(
            half: Float, height: Float, lift: Float, rgb: Int, alpha: Int,
            cut: (Float) -> Float,
        ) {
            val red = rgb shr 16 and 0xFF
            val green = rgb shr 8 and 0xFF
            val blue = rgb and 0xFF
            for (i in 0 until STEPS) {
                val a = i / STEPS.toFloat()
                val b = (i + 1) / STEPS.toFloat()
                // Height follows a sine arch, zero at both ends and full at the middle, then is
                // scaled by cut capped at 1.
                val ya = height * sin(a * Math.PI.toFloat()) * cut(a).coerceAtMost(1f)
                val yb = height * sin(b * Math.PI.toFloat()) * cut(b).coerceAtMost(1f)
                // A slice with no height at either end would have no area, so it is skipped.
                if (ya <= 0f && yb <= 0f) continue
                val xa = (a * 2f - 1f) * half
                val xb = (b * 2f - 1f) * half
                // The corners go bottom-left, bottom-right, top-right, top-left, making one quad
                // that spans -y to +y.
                vertex(xa, -ya, lift, red, green, blue, alpha)
                vertex(xb, -yb, lift, red, green, blue, alpha)
                vertex(xb, yb, lift, red, green, blue, alpha)
                vertex(xa, ya, lift, red, green, blue, alpha)
            }
        }

        private fun vertex(along: Float, up: Float, lift: Float, r: Int, g: Int, b: Int, a: Int) {
            // The horizontal offset runs along the camera-left vector and lift along toward, while
            // up is plain world Y, so the sheet only turns about the vertical.
            out.method_22918(
                pose,
                x + left.x * along + toward.x * lift,
                y + up,
                z + left.z * along + toward.z * lift,
            ).method_1336(r, g, b, a).method_1344()
        }
    }
}
