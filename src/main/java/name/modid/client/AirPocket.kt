package name.modid.client

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.minecraft.class_1921
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_4608
import net.minecraft.class_761

/**
 * Draws air pockets as translucent, gently wobbling spheres, brighter at the
 * rim and near the top. Pockets are queued with [add] during a frame and drawn,
 * then cleared, in [draw].
 */
@Environment(EnvType.CLIENT)
object AirPocket {

    @Environment(EnvType.CLIENT)
    private class Pocket(val centre: class_243, val radius: Float, val seed: Int, val alpha: Float)

    /**
     * Shared between add and draw. It only grows until the next draw empties it.
     */
    private val pockets = ArrayList<Pocket>()

    /** Queues a pocket for this frame; nearly transparent ones are skipped. */
    fun add(centre: class_243, radius: Float, seed: Int, alpha: Float) {
        /**
         * Pockets with alpha of 0.01 or less are never stored, so they cost nothing to draw.
         */
        if (alpha > 0.01f) pockets.add(Pocket(centre, radius, seed, alpha))
    }

    /** Now and then releases a bubble particle from the top of the pocket. */
    fun escape(centre: class_243, radius: Float) {
        val level = class_310.method_1551().field_1687 ?: return
        // A bubble appears on about one call in four.
        if (level.field_9229.method_43048(4) != 0) return
        val a = level.field_9229.method_43058() * Math.PI * 2
        // The bubble starts at a random point within a disc of half the radius, 0.8 radius above
        // the centre, and rises at 0.06 per tick.
        val r = radius * 0.5 * level.field_9229.method_43058()
        level.method_8406(class_2398.field_11247,
            centre.field_1352 + cos(a) * r, centre.field_1351 + radius * 0.8, centre.field_1350 + sin(a) * r,
            0.0, 0.06, 0.0)
    }

    fun draw(context: WorldRenderContext) {
        if (pockets.isEmpty()) return
        val mc = class_310.method_1551()
        // Without a level the queue is discarded, so stale pockets do not carry over to a later
        // frame.
        val level = mc.field_1687 ?: run { pockets.clear(); return }
        val eye = context.camera().method_19326()
        // This is animation time in seconds, including the partial tick. It wraps every 24000
        // ticks, which is every 1200 seconds.
        val time = ((level.method_8510() % 24000L) + context.tickDelta()) / 20f

        val buffers = mc.method_22940().method_23000()
        val type = class_1921.method_23580(TEXTURE)
        val consumer = buffers.getBuffer(type)
        val pose = context.matrixStack().method_23760()
        val matrix = pose.method_23761()
        val normalMatrix = pose.method_23762()

        // Each pocket costs 12 × 20 = 240 quads, which is 960 vertices.
        val rings = 12
        val segments = 20

        for (pocket in pockets) {
            val light = class_761.method_23794(level, class_2338.method_49638(pocket.centre))
            // Vertices are emitted relative to the camera eye, not in world coordinates.
            val c = pocket.centre.method_1020(eye)

            // a unit sphere, slightly flattened and wobbling over time
            fun point(i: Int, j: Int): Pair<class_243, class_243> {
                // At i = 0, cos th = 1, so the rings run from the top pole down to the bottom pole
                // as i rises to rings.
                val th = Math.PI * i / rings
                val ph = Math.PI * 2 * j / segments
                val n = class_243(sin(th) * cos(ph), cos(th), sin(th) * sin(ph))
                // The radius varies by at most ±10%, so it stays between 0.9 and 1.1 times the
                // pocket radius.
                val wobble =
                    1.0 +
                    0.06 * sin(time * 3.1 + ph * 3 + pocket.seed) * sin(th * 2 + time * 2.3) +
                    0.04 * sin(time * 5.0 + th * 5 + ph * 2)
                // The height scale oscillates between 0.88 and 0.96. The returned normal is the
                // unsquashed unit direction.
                val squash = class_243(1.0, 0.92 + 0.04 * sin(time * 1.7 + pocket.seed), 1.0)
                val at = class_243(n.field_1352 * squash.field_1352, n.field_1351 * squash.field_1351, n.field_1350 * squash.field_1350)
                    .method_1021(pocket.radius * wobble)
                return c.method_1019(at) to n
            }

            for (i in 0 until rings) for (j in 0 until segments) {
                val quad = listOf(
                    point(i, j), point(i + 1, j), point(i + 1, j + 1), point(i, j + 1))
                val uv = listOf(
                    j.toFloat() / segments to i.toFloat() / rings,
                    j.toFloat() / segments to (i + 1).toFloat() / rings,
                    (j + 1).toFloat() / segments to (i + 1).toFloat() / rings,
                    (j + 1).toFloat() / segments to i.toFloat() / rings
                )
                for (k in quad.indices) {
                    val (at, n) = quad[k]
                    val view = at.method_1029()
                    // With n the unit normal and view from method_1029, a value near 1 means the
                    // surface faces the camera and a value near 0 means it is seen edge-on.
                    val facing = abs(n.method_1026(view)).toFloat()   // edge-on = the rim
                    // For example, facing 0.5 gives rim = 0.5^2.2 ≈ 0.22, while an edge-on vertex
                    // gives 1.
                    val rim = (1f - facing).pow(2.2f)                 // brightest where the surface turns away
                    // The crown is zero wherever n.y is below 0.55 and rises to 1 at n.y 0.8, so
                    // only the upper cap glints.
                    val crown = ((n.field_1351 - 0.55) * 4.0).coerceIn(0.0, 1.0).toFloat()
                    val glint = crown * (0.4f + 0.6f * (1f - facing))
                    // A face-on vertex away from the crown gets 0.06 × alpha. An edge-on vertex
                    // off the crown gets 0.68 × alpha before clamping.
                    val a = ((0.06f + 0.62f * rim + 0.35f * glint) * pocket.alpha)
                        .coerceIn(0f, 1f)
                    // The blue channel is taken 4% above the shade and capped at 1, which gives a
                    // slight cool tint.
                    val shade = (0.82f + 0.18f * rim + 0.20f * glint).coerceAtMost(1f)
                    consumer.method_22918(matrix, at.field_1352.toFloat(), at.field_1351.toFloat(), at.field_1350.toFloat())
                        .method_22915(shade, shade, (shade * 1.04f).coerceAtMost(1f), a)
                        .method_22913(uv[k].first, uv[k].second)
                        .method_22922(class_4608.field_21444)
                        .method_22916(light)
                        .method_23763(normalMatrix, n.field_1352.toFloat(), n.field_1351.toFloat(), n.field_1350.toFloat())
                        .method_1344()
                }
            }
        }

        // The queue is emptied before method_22994 is called on this render type's buffer, so the
        // next frame starts empty.
        pockets.clear()
        buffers.method_22994(type)
    }

    private val TEXTURE = TvdVampires.id("textures/entity/air_pocket.png")
}
