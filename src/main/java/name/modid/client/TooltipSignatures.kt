/*
 * Gives each item whose registry namespace is "tvd-vampires" a fixed signature made of a border
 * motif, an interior effect and an accent colour, and draws that signature around a tooltip frame.
 * The signature table is built once, from those items sorted by path, so an item's signature
 * depends only on its rank in that order. draw puts the motif just outside each corner and, from
 * tier 1, at the top centre. It then animates the effect inside a 3-pixel inset, using a clock
 * that wraps every hour. Higher tiers give larger motifs, stronger alpha and more particles.
 */
package name.modid.client

import java.awt.Color
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_1792
import net.minecraft.class_332
import net.minecraft.class_7923

/**
 * Procedural decorations for tooltip frames: every item of the mod gets a signature
 * made of a border motif, an ambient interior effect and an accent colour, assigned
 * deterministically from the item's position in the id-sorted item list.
 *
 * The accent hue steps by the golden ratio so neighbouring items get distinct colours.
 */
@Environment(EnvType.CLIENT)
object TooltipSignatures {

    /**
     * Both counts must match the twelve branches (0–10 plus else) of the when blocks in motif and
     * effect.
     */
    const val MOTIFS = 12
    const val EFFECTS = 12

    /**
     * accent is 24-bit RGB with no alpha; argb adds the alpha when drawing.
     */
    class Signature(val motif: Int, val effect: Int, val accent: Int)

    /**
     * The lazy block runs on the first of() call, so items registered after that get no entry.
     */
    private val signatures: Map<class_1792, Signature> by lazy {
        val items = class_7923.field_41178
            .filter { class_7923.field_41178.method_10221(it).method_12836() == "tvd-vampires" }
            .sortedBy { class_7923.field_41178.method_10221(it).method_12832() }
        val out = HashMap<class_1792, Signature>()
        items.forEachIndexed { i, item ->
            // Stepping by 7 through all motif/effect combinations spreads neighbouring items apart.
            val combo = (i * 7) % (MOTIFS * EFFECTS)
            // The hue steps by the golden-ratio fraction; for example, i = 2 gives 1.236 % 1 =
            // 0.236.
            val hue = (i * 0.618034f) % 1f
            val accent = Color.HSBtoRGB(hue, 0.55f, 1.0f) and 0xFFFFFF
            // 7 and 144 share no factor, so the first 144 items all get different motif/effect
            // pairs; i = 21 gives combo 147 % 144 = 3, so motif 3 and effect 0. The i / 144 term
            // shifts the effect by one on each full cycle.
            out[item] = Signature(combo % MOTIFS, (combo / MOTIFS + i / (MOTIFS * EFFECTS)) % EFFECTS, accent)
        }
        out
    }

    /**
     * Returns null for any item not in the table.
     */
    fun of(item: class_1792): Signature? = signatures[item]

    /**
     * Taking the counter modulo 3,600,000 before dividing keeps the value below 3600, where a
     * Float still resolves the small per-frame steps.
     */
    private val seconds: Float get() = (class_156.method_658() % 3_600_000L) / 1000f

    /**
     * Alpha is clamped to 0–255; at tier 4 it would be 192 + 64 = 256 and becomes 255.
     */
    private fun argb(alpha: Int, rgb: Int): Int =
        (alpha.coerceIn(0, 255) shl 24) or (rgb and 0xFFFFFF)

    /**
     * Covers the span x..x+1, y..y+1, which is one cell.
     */
    private fun px(g: class_332, x: Int, y: Int, z: Int, c: Int) = g.method_51737(x, y, x + 1, y + 1, z, c)

    /** Draws the motif at each corner, an extra top-centre motif from tier 1 up, and the interior effect. */
    fun draw(
        g: class_332, sig: Signature, tier: Int,
        left: Int, top: Int, right: Int, bottom: Int, z: Int
    ) {
        val size = 2 + tier
        val bright = argb(192 + tier * 16, sig.accent)
        // Each row holds a corner cell and the x/y direction that points into the frame.
        val corners = arrayOf(
            intArrayOf(left, top, 1, 1),
            intArrayOf(right - 1, top, -1, 1),
            intArrayOf(left, bottom - 1, 1, -1),
            intArrayOf(right - 1, bottom - 1, -1, -1)
        )
        for ((cx, cy, sx, sy) in corners) {
            // The anchor moves two cells outside the corner, and the negated direction makes the
            // motif grow outward; at top-left it starts at (left-2, top-2) and grows left and up.
            motif(g, sig.motif, cx - sx * 2, cy - sy * 2, -sx, -sy, size, bright, z)
        }
        if (tier >= 1) {
            // sy = -1 makes this copy grow upward from two rows above the top edge, one size
            // smaller than the corners.
            motif(g, sig.motif, (left + right) / 2, top - 2, 1, -1, size - 1, bright, z)
        }
        effect(g, sig, tier, left + 3, top + 3, right - 3, bottom - 3, z)
    }

    private fun motif(
        g: class_332, kind: Int, x: Int, y: Int, sx: Int, sy: Int, s: Int, c: Int, z: Int
    ) {
        // sx and sy are ±1 direction factors; kinds 1, 4 and the else shape ignore them and stay
        // symmetric.
        when (kind) {
            0 -> for (k in 0 until s) { px(g, x, y + k * sy, z, c); px(g, x + 2 * sx, y + k * sy, z, c) } // two parallel lines
            1 -> for (k in -s / 2..s / 2) { px(g, x + k, y, z, c); px(g, x, y + k, z, c) } // plus
            2 -> for (k in 0..s) { px(g, x + k * sx, y, z, c); if (k % 2 == 1) px(g, x + k * sx, y + sy, z, c) } // comb
            3 -> for (a in 0 until 8) { // half-circle arc
                // Eight samples run from 0 to π, and sy picks which half the arc bulges toward.
                val t = a / 7f * Math.PI.toFloat()
                px(g, x + (cos(t) * s).roundToInt(), y + (sin(t) * s * 0.8f).roundToInt() * sy, z, c)
            }
            4 -> { px(g, x, y, z, c); for (k in 1..s / 2 + 1) { px(g, x + k, y, z, c); px(g, x - k, y, z, c); px(g, x, y + k, z, c); px(g, x, y - k, z, c) } } // cross star
            5 -> { for (k in 0..s) px(g, x, y + k * sy, z, c); for (k in 0..s / 2) px(g, x + k * sx, y + k * sy, z, c) } // pole with diagonal
            6 -> for (k in 0..s) if (k % 2 == 0) px(g, x + k * sx, y, z, c) // dotted line
            7 -> { for (k in 0..s) px(g, x + k * sx, y, z, c); px(g, x + s * sx, y + sy, z, c); px(g, x + (s - 1) * sx, y + 2 * sy, z, c) } // hook
            8 -> for (k in 0..s / 2) { px(g, x + k * sx, y + k * sy, z, c); px(g, x + (s - k) * sx, y + k * sy, z, c) } // chevron
            9 -> { px(g, x, y, z, c); for (k in 1..s) { px(g, x, y + k * sy, z, c); if (k >= s - 1) { px(g, x - 1, y + k * sy, z, c); px(g, x + 1, y + k * sy, z, c) } } } // stem with widened end
            10 -> for (k in 0..s) { px(g, x + k * sx, y + k * sy, z, c); if (k in 1..(s - 1)) px(g, x + (k + 1) * sx, y + (k - 1) * sy, z, c) } // doubled diagonal
            else -> { for (k in -s / 2..s / 2) { px(g, x + k, y - 1, z, c); px(g, x + k, y + 1, z, c) }; px(g, x, y, z, c) } // two bars around a centre dot
        }
    }

    private fun effect(
        g: class_332, sig: Signature, tier: Int,
        l: Int, t: Int, r: Int, b: Int, z: Int
    ) {
        // The floor of 1 keeps the later modulo operations from dividing by zero when the frame is
        // narrower than the inset.
        val w = (r - l).coerceAtLeast(1)
        val h = (b - t).coerceAtLeast(1)
        val s = seconds
        val count = 2 + tier * 3
        val strength = 64 + tier * 40
        for (i in 0 until count) {
            // The seed fixes each particle's column and row offsets by its index and the effect
            // number.
            val seed = i * 37 + sig.effect * 11
            val x0 = l + (seed * 53) % w
            // f is a phase in [0, 1) that cycles at 0.12, 0.17 or 0.22 per second depending on i %
            // 3, offset per particle so they stay out of step.
            val f = ((s * (0.12f + (i % 3) * 0.05f) + i * 0.173f) % 1f)
            val fade = sin(f * Math.PI.toFloat())
            // The alpha peaks at f = 0.5; at tier 0, f = 0.05 gives fade ≈ 0.156 and a = 10, and
            // values of 4 or less are skipped.
            val a = (strength * fade).roundToInt()
            if (a <= 4) continue
            when (sig.effect) {
                0 -> px(g, x0, b - (f * h).roundToInt(), z, argb(a, sig.accent)) // rising motes
                1 -> { val y = t + (f * h).roundToInt(); px(g, x0, y, z, argb(a, sig.accent)); px(g, x0, y - 1, z, argb(a / 3, sig.accent)) } // falling motes with trail
                // Because the integer changes nine times a second, every third step hides the
                // mote, which makes it flicker.
                2 -> if ((s * 9 + i).toInt() % 3 != 0) { // flickering, wobbling rising motes
                    px(g, x0 + (sin((s * 2 + i).toDouble()).toFloat() * 2).roundToInt(), b - (f * h).roundToInt(), z,
                        argb(a, if (i % 2 == 0) 0xFFC060 else sig.accent))
                }
                3 -> { val y = t + (seed * 31) % h; px(g, x0, y, z, argb(a, 0xE8F4FF)); if (fade > 0.7f) { px(g, x0 - 1, y, z, argb(a / 2, sig.accent)); px(g, x0 + 1, y, z, argb(a / 2, sig.accent)) } } // twinkles
                // Particles sit evenly spaced in angle and turn at 1.2 rad/s, and their radius
                // pulses between 60% and 100% of 35% of the smaller side.
                4 -> { val ang = s * 1.2f + i * (6.283f / count); val rr = minOf(w, h) * 0.35f * (0.6f + 0.4f * f)
                    px(g, (l + w / 2 + cos(ang) * rr).roundToInt(), (t + h / 2 + sin(ang) * rr * 0.6f).roundToInt(), z, argb(a, sig.accent)) } // orbit
                5 -> { val ang = i * (6.283f / count); val rr = f * minOf(w, h) * 0.5f
                    px(g, (l + w / 2 + cos(ang) * rr).roundToInt(), (t + h / 2 + sin(ang) * rr * 0.6f).roundToInt(), z, argb(a, sig.accent)) } // outward burst
                // The dash is three cells wide but is cut off at the right edge r.
                6 -> { val y = t + (seed * 31) % h; val x = l + (f * w).roundToInt(); g.method_51737(x, y, (x + 3).coerceAtMost(r), y + 1, z, argb(a, sig.accent)) } // sweeping dashes
                // k changes six times a second, so each point jumps to a new pseudo-random cell
                // instead of gliding.
                7 -> { val k = (s * 6 + i).toInt(); px(g, l + (k * 97 + seed) % w, t + (k * 61 + seed) % h, z, argb(a, sig.accent)) } // jumping points
                8 -> px(g, x0 + (sin((s + i).toDouble()).toFloat() * 3).roundToInt(), t + (f * h).roundToInt(), z, argb(a, 0xF4F4FF)) // falling, wobbling motes
                // Only particle 0 draws, so count sets nothing here but the fade timing.
                9 -> if (i == 0) { val y = t + (f * h).roundToInt(); g.method_51737(l, y, r, y + 1, z, argb(a / 2, sig.accent)) } // sweeping horizontal line
                10 -> { val x = l + (seed * 13 + (s * 20).toInt() * 7) % w; px(g, x, t, z, argb(a, sig.accent)); px(g, x + 1, t + 1, z, argb(a / 2, sig.accent)) } // hopping pairs along the top
                else -> if (i == 0) { // sweeping vertical line with a faint edge
                    val x = l + (f * w).roundToInt(); g.method_51737(x, t, x + 1, b, z, argb(a / 3, sig.accent))
                    g.method_51737(x + 1, t, x + 2, b, z, argb(a / 6, sig.accent))
                }
            }
        }
        @Suppress("UNUSED_EXPRESSION") abs(0)
    }
}
