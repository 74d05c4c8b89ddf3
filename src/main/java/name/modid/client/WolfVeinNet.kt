/*
 * Builds a seeded vein texture. Shoots are seeded along the image border and near its corners into
 * a queue. Each shoot grows as a wandering polyline pulled toward the centre and can queue thinner
 * child shoots. All finished veins are then rasterised into three float buffers, which are packed
 * into opaque ARGB ints. A single Random seeded from the argument drives every choice, so the same
 * seed and size always give the same picture.
 */
package name.modid.client

import java.util.Random
import kotlin.collections.ArrayDeque
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Grows a web of veins from the edges toward the centre and renders it into a single texture.
 */
@Environment(EnvType.CLIENT)
object WolfVeinNet {

    /** Red is vein coverage, green is travel along the nearest shoot, blue is a soft wash around every vein. */
    class Picture(val width: Int, val height: Int, val pixels: IntArray)

    /**
     * Every length is scaled by the height (unit), so the vein layout keeps its proportions when
     * the height changes.
     */
    fun grow(seed: Long, width: Int, height: Int): Picture {
        val rng = Random(seed)
        val side = width.toFloat()
        val t = height.toFloat()
        val cx = side / 2f
        val cy = t / 2f
        val unit = t

        val queue = ArrayDeque<Shoot>()
        /**
         * Places 26 to 41 root shoots at random points on the four edges: 0 is the top, 1 the
         * right, 2 the bottom and anything else the left.
         */
        val start = 26 + rng.nextInt(16)
        for (i in 0 until start) {
            val along = rng.nextFloat()
            when (rng.nextInt(4)) {
                0 -> rise(cx, cy, queue, rng, unit, along * side, 0f)
                1 -> rise(cx, cy, queue, rng, unit, side, along * t)
                2 -> rise(cx, cy, queue, rng, unit, along * side, t)
                else -> rise(cx, cy, queue, rng, unit, 0f, along * t)
            }
        }
        // Corner shoots are pushed last, so they are the first to grow.
        val corners = listOf(0f to 0f, 1f to 0f, 0f to 1f, 1f to 1f)
        /**
         * Each pair holds the x and y fractions of one corner. Two to five shoots start within 14%
         * of each dimension inward from it; for example, corner (1, 0) gives x = (1 - r*0.14) *
         * side.
         */
        for ((corner, depth) in corners) {
            val count = 2 + rng.nextInt(4)
            for (i in 0 until count) {
                val x = (corner + rng.nextFloat() * 0.14f * (if (corner == 0f) 1f else -1f)) * side
                val y = (depth + rng.nextFloat() * 0.14f * (if (depth == 0f) 1f else -1f)) * t
                rise(cx, cy, queue, rng, unit, x, y)
            }
        }

        val grown = ArrayList<Vein>()
        /**
         * The growth step is 0.25% of the height; a height of 512 gives 1.28 px per step.
         */
        val step = unit * 0.0025f
        while (queue.isNotEmpty()) {
            // Taking from the end makes growth depth-first, so children queued during a parent's
            // walk grow before the older roots.
            val s = queue.removeLast()
            // Array capacity is the number of steps plus the start point plus one spare, which
            // bounds n.
            val top = (s.length / step).toInt() + 2
            val xs = FloatArray(top); val ys = FloatArray(top)
            val ws = FloatArray(top); val rs = FloatArray(top)
            var n = 0
            var x = s.x; var y = s.y; var h = s.heading; var bend = 0f; var trav = 0f
            val sweep = rng.nextFloat() * 6.28f
            xs[n] = x; ys[n] = y; ws[n] = s.width; rs[n] = s.base; n++
            while (trav < s.length && n < top) {
                // Bend is a damped random walk with decay 0.82, so the heading curves smoothly.
                // The sine term adds a wiggle with a random phase per shoot.
                bend = bend * 0.82f + gauss(rng, 0.06)
                h += bend * 0.5f + 0.05f * sin(sweep + trav / unit * 140f)
                val pull = atan2(cy - y, cx - x)
                var drift = pull - h
                // Wrapping drift into [-PI, PI] makes the turn toward the centre take the short
                // way round.
                while (drift > PI) drift -= 6.2831855f
                while (drift < -PI) drift += 6.2831855f
                // Roots steer toward the centre at 3% of the angle gap per step, branches at only
                // 0.8%.
                h += drift * (if (s.depth == 0) 0.03f else 0.008f)
                x += cos(h) * step
                y += sin(h) * step
                trav += step
                // Stop once the shoot reaches the clear area around the centre.
                if (hypot((x - cx) / side, (y - cy) / t * 1.1f) < 0.23f) break
                // Width tapers from s.width down to a floor of unit*0.0009. The 0.7 exponent keeps
                // veins thick for longer: halfway along, 0.5^0.7 gives about 0.62 of full width.
                val wall = s.width * (1f - trav / s.length).coerceAtLeast(0f).pow(0.7f) + unit * 0.0009f
                xs[n] = x; ys[n] = y; ws[n] = wall; rs[n] = s.base + trav; n++
                if (s.depth < 5 && wall > unit * 0.0016f && rng.nextFloat() < (if (s.depth < 2) 0.035f else 0.07f)) {
                    val lean = if (rng.nextBoolean()) 1 else -1
                    // The child starts here, turned 0.4 to 1.0 rad to one side, at 55–70% of the
                    // current wall. Its length is 30–80% of the smaller of the remaining length
                    // and 0.18 units. Its base continues the parent's travel.
                    queue.addLast(
                        Shoot(
                            x, y, h + lean * (0.4f + rng.nextFloat() * 0.6f),
                            wall * (0.55f + rng.nextFloat() * 0.15f),
                            min(s.length - trav, unit * 0.18f) * (0.3f + rng.nextFloat() * 0.5f),
                            s.depth + 1, s.base + trav,
                        )
                    )
                }
            }
            // A shoot that stopped on its first step has only its start point and is dropped.
            if (n > 1) grown += Vein(xs, ys, ws, rs, n)
        }

        // Coverage falls off over one pixel past the wall.
        val coverage = FloatArray(width * height)
        /**
         * MAX_VALUE marks pixels no vein reached, so the packing step can map them to 255.
         */
        val travel = FloatArray(width * height) { Float.MAX_VALUE }
        val wash = FloatArray(width * height)
        /**
         * Starting at 1 keeps the travel normalisation from dividing by zero.
         */
        var deepest = 1f
        for (vein in grown) {
            val n = vein.n
            for (i in 1 until n) {
                val half = vein.ws[i] / 2f
                stampCore(coverage, width, height, vein.xs[i - 1], vein.ys[i - 1], vein.xs[i], vein.ys[i], half)
                deepest = maxOf(deepest, vein.reaches[i])
                // Travel and wash are stamped over spans of three segments, plus the final span,
                // to cost less than one stamp per segment.
                if (i % 3 == 0 || i == vein.n - 1) {
                    val j = maxOf(0, i - 3)
                    // Minimum blending lets the shortest path from the border win where veins
                    // overlap.
                    stampMin(travel, width, height, vein.xs[j], vein.ys[j], vein.xs[i], vein.ys[i], half + unit * 0.015f, vein.reaches[i])
                    stampMax(wash, width, height, vein.xs[j], vein.ys[j], vein.xs[i], vein.ys[i], half * 2.2f + unit * 0.003f)
                }
            }
        }
        /**
         * Two box blurs of the same radius (0.6% of the height, at least 1 px) give a tent-shaped
         * softening of the binary wash mask.
         */
        val softened = blur(blur(wash, width, height, (unit * 0.006f).roundToInt().coerceAtLeast(1)), width, height, (unit * 0.006f).roundToInt().coerceAtLeast(1))

        val pixels = IntArray(width * height)
        for (k in pixels.indices) {
            val red = (coverage[k].coerceIn(0f, 1f) * 255).roundToInt()
            // Travel is scaled into 0..254, keeping 255 free for "no vein nearby".
            val trace = if (travel[k] == Float.MAX_VALUE) 255 else (travel[k] / deepest * 254f).roundToInt().coerceIn(0, 254)
            val glow = (softened[k].coerceIn(0f, 1f) * 255).roundToInt()
            // Coverage goes in bits 0–7, travel in 8–15 and the blurred wash in 16–23, with alpha
            // fixed at 255.
            pixels[k] = (0xFF shl 24) or (glow shl 16) or (trace shl 8) or red
        }
        return Picture(width, height, pixels)
    }

    /**
     * depth is 0 for roots, and base is the distance already travelled from the border where this
     * shoot begins.
     */
    private class Shoot(val x: Float, val y: Float, val heading: Float, val width: Float, val length: Float, val depth: Int, val base: Float)
    /**
     * Parallel arrays with n valid entries, where reaches holds the travel distance at each point.
     */
    private class Vein(val xs: FloatArray, val ys: FloatArray, val ws: FloatArray, val reaches: FloatArray, val n: Int)

    /**
     * Aims at the centre with about 0.35 rad of Gaussian jitter. Width is 0.75–1.25% and length
     * 24–50% of the unit, and base is up to 0.16 units so roots do not all start at zero travel.
     */
    private fun rise(cx: Float, cy: Float, queue: ArrayDeque<Shoot>, rng: Random, unit: Float, x: Float, y: Float) {
        val h = atan2(cy - y, cx - x) + gauss(rng, 0.35)
        queue.addLast(
            Shoot(x, y, h, unit * (0.0075f + rng.nextFloat() * 0.005f), unit * (0.24f + rng.nextFloat() * 0.26f), 0, rng.nextFloat() * 0.16f * unit)
        )
    }

    private fun gauss(rng: Random, sd: Double): Float = (rng.nextGaussian() * sd).toFloat()

    /**
     * Projects the point onto the segment with t clamped to [0, 1]. A near-zero segment is treated
     * as its start point.
     */
    private fun distance(px: Float, py: Float, ax: Float, ay: Float, bx: Float, by: Float): Float {
        val dx = bx - ax
        val dy = by - ay
        val len = dx * dx + dy * dy
        val t = if (len < 1e-6f) 0f else (((px - ax) * dx + (py - ay) * dy) / len).coerceIn(0f, 1f)
        return hypot(px - (ax + t * dx), py - (ay + t * dy))
    }

    private fun stampCore(into: FloatArray, w: Int, h: Int, ax: Float, ay: Float, bx: Float, by: Float, radius: Float) {
        // A shoot too thin to cover a pixel stamps a faint core instead of nothing at all.
        val solid = radius.coerceAtLeast(0.8f)
        // Thin veins are dimmed in proportion, so a radius of 0.4 stamps at solid 0.8 with weight
        // 0.5.
        val weight = (radius / 0.8f).coerceAtMost(1f)
        forBox(w, h, ax, ay, bx, by, solid + 1f) { k, px, py ->
            val d = distance(px, py, ax, ay, bx, by)
            val v = when {
                // Inside the core a rounded profile runs from 1.0 at the centre line down to 0.27
                // at the edge, then fades linearly to 0 over one pixel.
                d < solid -> 0.27f + 0.73f * sqrt(1f - (d / solid) * (d / solid))
                d < solid + 1f -> 0.27f * (1f - (d - solid))
                else -> 0f
            } * weight
            // Max blending keeps joints between consecutive segments from adding up brighter.
            if (v > into[k]) into[k] = v
        }
    }

    private inline fun forBox(
        w: Int, h: Int, ax: Float, ay: Float, bx: Float, by: Float, pad: Float, each: (k: Int, px: Float, py: Float) -> Unit,
    ) {
        // The padded segment bounding box is clipped to the image, and pixels are sampled at their
        // centres (+0.5).
        val x0 = maxOf(0, minOf(ax, bx).minus(pad).toInt())
        val x1 = minOf(w - 1, maxOf(ax, bx).plus(pad).toInt() + 1)
        val y0 = maxOf(0, minOf(ay, by).minus(pad).toInt())
        val y1 = minOf(h - 1, maxOf(ay, by).plus(pad).toInt() + 1)
        for (py in y0..y1) {
            val row = py * w
            for (px in x0..x1) each(row + px, px + 0.5f, py + 0.5f)
        }
    }

    /**
     * A pixel within radius of the segment takes value only if that is smaller than what it holds.
     */
    private fun stampMin(into: FloatArray, w: Int, h: Int, ax: Float, ay: Float, bx: Float, by: Float, radius: Float, value: Float) {
        val x0 = maxOf(0, minOf(ax, bx).minus(radius).toInt())
        val x1 = minOf(w - 1, maxOf(ax, bx).plus(radius).toInt() + 1)
        val y0 = maxOf(0, minOf(ay, by).minus(radius).toInt())
        val y1 = minOf(h - 1, maxOf(ay, by).plus(radius).toInt() + 1)
        for (py in y0..y1) {
            val row = py * w
            for (px in x0..x1) {
                val k = row + px
                if (value < into[k] && distance(px + 0.5f, py + 0.5f, ax, ay, bx, by) < radius) into[k] = value
            }
        }
    }

    /**
     * Marks every pixel within radius with 1, building a binary mask that is blurred afterwards.
     */
    private fun stampMax(into: FloatArray, w: Int, h: Int, ax: Float, ay: Float, bx: Float, by: Float, radius: Float) {
        val x0 = maxOf(0, minOf(ax, bx).minus(radius).toInt())
        val x1 = minOf(w - 1, maxOf(ax, bx).plus(radius).toInt() + 1)
        val y0 = maxOf(0, minOf(ay, by).minus(radius).toInt())
        val y1 = minOf(h - 1, maxOf(ay, by).plus(radius).toInt() + 1)
        for (py in y0..y1) {
            val row = py * w
            for (px in x0..x1) {
                val k = row + px
                if (into[k] < 1f && distance(px + 0.5f, py + 0.5f, ax, ay, bx, by) < radius) into[k] = 1f
            }
        }
    }

    /**
     * Runs a separable box blur with a window of 2r+1, first along rows into tmp and then along
     * columns. Indices outside the image clamp to the nearest edge pixel.
     */
    private fun blur(src: FloatArray, w: Int, h: Int, r: Int): FloatArray {
        val tmp = FloatArray(src.size)
        val out = FloatArray(src.size)
        val n = 2 * r + 1
        for (y in 0 until h) {
            var sum = 0f
            for (x in -r..r) sum += src[y * w + x.coerceIn(0, w - 1)]
            for (x in 0 until w) {
                tmp[y * w + x] = sum / n
                // The running sum slides one pixel by adding the sample entering the window and
                // removing the one leaving.
                sum += src[y * w + (x + r + 1).coerceAtMost(w - 1)] - src[y * w + (x - r).coerceAtLeast(0)]
            }
        }
        for (x in 0 until w) {
            var sum = 0f
            for (y in -r..r) sum += tmp[y.coerceIn(0, h - 1) * w + x]
            for (y in 0 until h) {
                out[y * w + x] = sum / n
                sum += tmp[(y + r + 1).coerceAtMost(h - 1) * w + x] - tmp[(y - r).coerceAtLeast(0) * w + x]
            }
        }
        return out
    }
}
