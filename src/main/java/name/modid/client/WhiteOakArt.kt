/*
 * Builds a tree picture once from a seed and redraws it every frame as animated rectangles. The
 * init block fills three lists, trunk and boughs, roots and foliage clumps, by recursing through
 * grow. After that the lists are only read. draw turns height fractions into pixels and paints in
 * a fixed order: glow, bark, knots, foliage in three light passes, falling leaves, then motes.
 * Every clump is drawn three times, once for each pass. drawCluster decides which of its leaves
 * belong to the current pass, and drawLeaf paints one leaf.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_5819

/**
 * A procedurally drawn white oak.
 *
 * The trunk, boughs, twigs and roots are generated once from a seed into a
 * fractal of tapered limbs, and the foliage into clumps. Clumps are drawn as
 * scattered leaves in three light passes (shadow, mid, lit). Everything reads
 * [time] live, so wind sway, leaf fall and rising motes animate; [alpha]
 * fades it.
 *
 * All geometry is in fractions of [height] from the planted base at
 * [baseX], [baseY]; negative y is up on the screen.
 */
@Environment(EnvType.CLIENT)
class WhiteOakArt(seed: Long) {

    /** A straight limb segment, both ends in fractions of the tree height. */
    @Environment(EnvType.CLIENT)
    private class Limb(
        val x0: Float, val y0: Float,
        val x1: Float, val y1: Float,
        val width: Float,   // widths shrink down the deeper levels so twigs stay thin
        val depth: Int,
    )

    /** A foliage clump: centre, radius, sway phase and shade. */
    @Environment(EnvType.CLIENT)
    private class Leaves(val x: Float, val y: Float, val r: Float, val phase: Float, val shade: Int)

    /**
     * Filled depth-first by grow, so a limb's children follow it in the list.
     */
    private val limbs = ArrayList<Limb>()
    /**
     * Never empty once init ends, because the crown clump is always added; the falling-leaf code
     * indexes it modulo its size.
     */
    private val leaves = ArrayList<Leaves>()
    private val roots = ArrayList<Limb>()

    init {
        /**
         * Every draw of geometry comes from this one seeded source, so the same seed always gives
         * the same tree.
         */
        val random = class_5819.method_43049(seed)

        // trunk leans slightly off-centre
        val lean = (random.method_43057() - 0.5f) * 0.06f
        /**
         * Trunk runs from the base (0,0) up to (lean, -0.42), which is where grow starts
         * branching.
         */
        limbs.add(Limb(0f, 0f, lean, -0.42f, 0.13f, 0))
        for (i in 0 until 6) {
            // Even-numbered roots go left (-1) and odd-numbered ones go right, so the six roots
            // alternate sides.
            val side = if (i % 2 == 0) -1f else 1f
            val reach = 0.08f + random.method_43057() * 0.14f
            roots.add(Limb(side * 0.03f, -0.02f - random.method_43057() * 0.04f,
                side * (0.08f + reach), 0.01f + random.method_43057() * 0.015f, 0.045f, 1))
        }
        /**
         * Starting angle -π/2 points straight up, because negative y is up; the first boughs are
         * 0.30 of the height long.
         */
        grow(random, lean, -0.42f, -Math.PI.toFloat() / 2f, 0.30f, 0.085f, 1)
        /**
         * A large crown clump sits above the trunk top, at -0.78 with radius 0.17.
         */
        leaves.add(Leaves(lean, -0.78f, 0.17f, random.method_43057() * 6f, 1))
    }

    /**
     * Adds each fork as two limbs and recurses to depth 4; tips at depth 4 get a foliage clump,
     * and limbs at depth 2 or more get another clump at their middle.
     */
    private fun grow(random: class_5819, x: Float, y: Float, angle: Float, length: Float, width: Float, depth: Int) {
        // The first level always gets four boughs; deeper levels get two or three forks.
        val forks = if (depth == 1) 4 else 2 + random.method_43048(2)
        for (k in 0 until forks) {
            // At depth 1 the four forks fan out evenly at (k-1.5)*0.62, giving -0.93, -0.31, 0.31
            // and 0.93 radians.
            val spread = if (depth == 1) (k - (forks - 1) / 2.0f) * 0.62f
                         else (random.method_43057() - 0.5f) * 1.2f
            val a = angle + spread + (random.method_43057() - 0.5f) * 0.2f
            val l = length * (0.72f + random.method_43057() * 0.25f)
            val mx = x + cos(a) * l * 0.55f
            val my = y + sin(a) * l * 0.55f + l * 0.04f   // boughs droop a touch
            // The outer half's x uses the angle nudged by 0.12 radians, with the sign taken from
            // which side the limb points, so the limb kinks at its midpoint.
            val ex = mx + cos(a - 0.12f * (if (cos(a) > 0) 1 else -1)) * l * 0.45f
            val ey = my + sin(a) * l * 0.45f
            limbs.add(Limb(x, y, mx, my, width, depth))
            limbs.add(Limb(mx, my, ex, ey, width * 0.75f, depth))
            // Each level shortens limbs by 0.78 and thins them by 0.6 on top of the random length
            // factor.
            if (depth < 4) grow(random, ex, ey, a, l * 0.78f, width * 0.6f, depth + 1)
            else leaves.add(Leaves(ex, ey, 0.07f + random.method_43057() * 0.05f,
                random.method_43057() * 6f, random.method_43048(3)))
            // limbs past the first level also carry foliage along them
            if (depth >= 2) leaves.add(Leaves(
                (mx + ex) / 2f, (my + ey) / 2f - 0.02f,
                0.05f + random.method_43057() * 0.04f,
                random.method_43057() * 6f, random.method_43048(3)))
        }
    }

    /** Draws the leaves of one clump that fall into the given light pass. */
    private fun drawCluster(graphics: class_332, cluster: Leaves, index: Int, pass: Int,
        px: (Float) -> Int, py: (Float) -> Int, height: Int, leaf: Float, alpha: Float, time: Float
    ) {
        // Sway moves only the clump centre's x, by at most 0.006 of the height.
        val sway = sin(time * 1.1f + cluster.phase) * 0.006f
        val cx = px(cluster.x + sway)
        val cy = py(cluster.y)
        val r = cluster.r * height
        if (r < 1.5f) return
        // Leaf count grows with clump area over leaf area; for example r=18 and leaf=2 give
        // 324/12.8, which rounds to 25, always clamped to 6..90.
        val count = (r * r / (leaf * leaf * 3.2f)).roundToInt().coerceIn(6, 90)
        // Re-seeding from the index each frame repeats the same draws, so every leaf keeps its
        // spot, shape and layer, and only sway and flutter change.
        val random = class_5819.method_43049(index * 7919L + 17L)   // which spots are which is stable per clump
        for (k in 0 until count) {
            // spread over the disc, shaded by position: up-and-left is lit
            val angle = random.method_43057() * 6.2832f
            // The square root spreads leaves evenly over the disc instead of bunching them at the
            // centre.
            val spread = sqrt(random.method_43057()) * (0.75f + random.method_43057() * 0.3f)
            val lx = cos(angle) * spread
            val ly = sin(angle) * spread * 0.82f
            val phase = random.method_43057() * 6.2832f
            val shape = random.method_43048(4)
            val leaf01 = random.method_43057()
            // Light falls as lx and ly grow, so leaves up and to the left come out brighter, and
            // leaf01 adds ±0.25 of jitter.
            val lit = (0.55f - lx * 0.3f - ly * 0.45f + (leaf01 - 0.5f) * 0.5f).coerceIn(0f, 1f)
            val layer = when {
                lit < 0.33f -> 0
                spread < 0.35f && lit < 0.55f -> 0   // the inner core stays dark
                lit < 0.72f -> 1
                else -> 2
            }
            // Each call draws only the leaves of one layer; the caller runs all three passes.
            if (layer != pass) continue
            // A leaf flutters only while its slow sine is above 0.8, so only a few leaves jitter
            // at any moment.
            val flutter = if (sin(time * 0.9f + phase * 3f) > 0.8f)
                sin(time * 9f + phase) * leaf * 0.8f else 0f
            val wx0 = cx + (lx * r + flutter).roundToInt()
            val wy0 = cy + (ly * r).roundToInt()
            // darker passes take the darker shades
            val idx = when (pass) {
                // Pass 0 takes palette entries 0-1, pass 1 takes 2-3, and pass 2 takes 4-5.
                0 -> if (leaf01 < 0.5f) 0 else 1
                1 -> 2 + (leaf01 * 2).toInt().coerceAtMost(1)
                else -> 4 + (leaf01 * 2).toInt().coerceAtMost(1)
            }
            // Lighter passes are also more opaque.
            val a = when (pass) { 0 -> 210; 1 -> 235; else -> 250 }
            drawLeaf(graphics, wx0, wy0, leaf, shape, VampireArt.argb(
                (a * alpha).roundToInt().coerceIn(0, 255), PALETTE[idx]))
        }
    }

    private fun drawLeaf(graphics: class_332, x: Int, y: Int, size: Float, shape: Int, colour: Int) {
        // Size is rounded and kept at least 1.
        val s = size.roundToInt().coerceAtLeast(1)
        when (shape) {
            // Shape 0 is a horizontal and a vertical bar that cross at the point; when s is 1 the
            // vertical bar is stretched to three pixels.
            0 -> { graphics.method_25294(x - s + 1, y, x + s, y + 1, colour)
                   if (s > 1) graphics.method_25294(x, y - s + 1, x + 1, y + s, colour)
                   else graphics.method_25294(x, y - 1, x + 1, y + 2, colour) }
            // Shapes 1 and 2 are two offset bars that form an L; any other value fills a square.
            1 -> { graphics.method_25294(x - s, y, x + 1, y + 1, colour)
                   graphics.method_25294(x, y - s, x + s + 1, y, colour) }
            2 -> { graphics.method_25294(x, y, x + s + 1, y + 1, colour)
                   graphics.method_25294(x - s, y - s, x + 1, y, colour) }
            else -> graphics.method_25294(x - s + 1, y - s + 1, x + s, y + s, colour)
        }
    }

    @Environment(EnvType.CLIENT)
    companion object {
        // leaf shades, darkest to lightest
        private val PALETTE = intArrayOf(
            0x52684E,
            0x627C5C,
            0x76926C,
            0x8EA680,
            0xA6BA96,
            0xC4D4B6,
        )

        private const val FALLING = 4
    }

    private fun hash(n: Int): Int {
        // Mixes the bits so that neighbouring inputs land on unrelated clumps.
        var h = n * -1640531527
        h = h xor (h ushr 15)
        h *= 739982445
        return h xor (h ushr 12)
    }

    fun draw(graphics: class_332, baseX: Int, baseY: Int, height: Int, alpha: Float, time: Float) {
        // Pixel x is baseX plus the fraction times height, and py works the same way for y.
        fun px(x: Float) = baseX + (x * height).roundToInt()
        fun py(y: Float) = baseY + (y * height).roundToInt()
        fun scaledAlpha(base: Int) = (base * alpha).roundToInt().coerceIn(0, 255)

        // a soft pulsing glow behind the crown
        val glow = 0.5f + 0.5f * sin(time * 0.9f)
        VampireArt.disc(graphics, baseX, py(-0.7f), (height * 0.34f).roundToInt(),
            VampireArt.argb(scaledAlpha((10 + 8 * glow).roundToInt()), 0xF0F0D0))

        // bark: dark edge, pale highlight, a few mid streaks
        for (limb in roots + limbs) {
            // Bark is painted as n parallel lines, one pixel apart; a width of 0.13 at height 180
            // gives 23 lines, offset from -11.5 to 10.5.
            val w = (limb.width * height).coerceAtLeast(1.0f)
            val n = w.roundToInt().coerceAtLeast(1)
            for (k in 0 until n) {
                val off = k - n / 2.0f
                val line = when {
                    // The first line is the dark edge, the last is the highlight when there are
                    // more than two lines, and every fourth line, shifted by depth, is a mid
                    // streak.
                    k == 0 -> 0x8A8070
                    k == n - 1 && n > 2 -> 0xF0EAD8
                    (k + limb.depth) % 4 == 1 && n > 3 -> 0xB8AE98
                    else -> 0xDCD4C0
                }
                // taper toward the tip
                val taper = if (n > 1) 1f - 0.35f * (k.toFloat() / n) else 1f
                // The taper shortens only the x run of later lines, down to 65 percent, while
                // every line still ends at y1, and the 0.7 factor narrows the far end.
                VampireArt.line(graphics,
                    px(limb.x0) + off.roundToInt(), py(limb.y0),
                    px(limb.x0 + (limb.x1 - limb.x0) * taper) + (off * 0.7f).roundToInt(),
                    py(limb.y1), VampireArt.argb(scaledAlpha(255), line))
            }
        }
        // knots along the trunk
        for ((kx, ky) in listOf(-0.02f to -0.12f, 0.025f to -0.26f, -0.015f to -0.34f)) {
            VampireArt.disc(graphics, px(kx), py(ky),
                (height * 0.012f).roundToInt().coerceAtLeast(1),
                VampireArt.argb(scaledAlpha(200), 0x7A7060))
        }

        // Leaf size is height/90 clamped to 1..3 pixels; height 180 gives 2.
        val leaf = (height / 90.0f).coerceIn(1.0f, 3.0f)
        // All clumps draw their dark leaves before any clump draws its mid or lit leaves, so lit
        // leaves end up on top everywhere.
        for (pass in 0..2) for ((index, cluster) in leaves.withIndex())
            drawCluster(graphics, cluster, index, pass, ::px, ::py, height, leaf, alpha, time)

        // falling leaves, each on its own schedule
        for (i in 0 until 4) {
            // Each falling leaf repeats about every 14.3 time units, and the i/4 term spaces the
            // four leaves a quarter cycle apart.
            val cycle = time * 0.07f + i / 4f
            val cycleIndex = Math.floor(cycle.toDouble()).toInt()
            val t = cycle - cycleIndex
            // A new cycleIndex picks a new source clump.
            val from = leaves[Math.floorMod(hash(i * 31 + cycleIndex * 7), leaves.size)]
            val drift = sin(t * 9f + i) * 0.03f + t * 0.08f * (if (i % 2 == 0) 1f else -1f)
            val x = px(from.x + drift)
            // y moves from the clump down toward the base and reaches 5 percent of the clump
            // height as t approaches 1.
            val y = py(from.y + t * (-from.y) * 0.95f)
            // Fades in over the first sixth of the cycle, then fades out linearly; at t=0.5 the
            // fade is 0.5.
            val fade = (1f - t) * (t * 6f).coerceAtMost(1f)
            val colour = VampireArt.argb(scaledAlpha((230 * fade).roundToInt()),
                PALETTE[2 + (cycleIndex + i) % 3])
            drawLeaf(graphics, x, y, leaf, (t * 12f + i).toInt() % 4, colour)
        }

        // motes rising through the crown
        for (i in 0 until 10) {
            // Motes rise from -0.45 to -1.0 of the height, and their alpha follows sin(πt), which
            // peaks halfway.
            val t = ((time * 0.12f + i * 0.137f) % 1f)
            val x = px(sin(i * 2.3f) * 0.32f + sin(time * 0.7f + i) * 0.02f)
            val y = py(-0.45f - t * 0.55f)
            VampireArt.px(graphics, x, y, VampireArt.argb(
                scaledAlpha((200f * sin(t * Math.PI.toFloat())).roundToInt()), 0xFFF4C8))
        }
    }

}
