/*
 * Paints parchment page images procedurally and returns texture ids for them, caching each one
 * under a numeric key. sheet folds age and variant into a key. On first use, paper or withered
 * paints a Canvas of float channels, and image() packs it into pixels that method_4617 registers.
 * Both painters seed a Rng and the noise from the key, so a key always yields the same picture.
 * Passes run in a fixed order: noisy base, fibre strokes, blots and marks, then edges, which
 * darkens the borders and clears alpha outside the ragged outline.
 */
package name.modid.client

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Procedurally generated page textures for the Grimoire.
 *
 * Five weathering ages with six variants each, plus four withered
 * ("forbidden") variants. Each sheet is painted from noise, strokes
 * and blots onto a per-pixel float canvas and registered as a
 * dynamic texture on first use.
 */
@Environment(EnvType.CLIENT)
object GrimoirePaper {
    const val WIDTH = 168
    const val HEIGHT = 200
    /**
     * All painting happens at W by H, twice WIDTH by HEIGHT, so every image is 336 by 400 pixels
     * and every coordinate below is in that doubled space.
     */
    private const val SCALE = 2
    private const val W = WIDTH * SCALE
    private const val H = HEIGHT * SCALE

    const val AGES = 5
    const val VARIANTS = 6
    private const val FORBIDDEN_VARIANTS = 4

    /**
     * Entries are never removed, so each key is painted and registered at most once.
     */
    private val made = HashMap<Int, class_2960>()

    /** Returns the texture id of the requested sheet, painting and registering it on first use. */
    fun sheet(age: Int, variant: Int, forbidden: Boolean): class_2960 {
        // Keys never collide. Plain sheets use age times 100 plus variant, spanning 0 to 405, and
        // forbidden sheets use 1000 to 1003 with age ignored. For example, age 7 and variant -1
        // give age 4 and floorMod 5, so key 405, while forbidden variant 6 gives 1002.
        val key = if (forbidden) 1000 + Math.floorMod(variant, FORBIDDEN_VARIANTS)
        else age.coerceIn(0, AGES - 1) * 100 + Math.floorMod(variant, VARIANTS)
        return made.getOrPut(key) {
            // The clamped age index becomes a fraction, so indices 0 to 4 map to 0, 0.25, 0.5,
            // 0.75 and 1.
            val image = if (forbidden) withered(key) else paper(age.coerceIn(0, AGES - 1) / (AGES - 1f), key)
            class_310.method_1551().method_1531()
                .method_4617("tvd_grimoire_page_$key", class_1043(image))
        }
    }

    // --- noise ---
    private fun hash(x: Int, y: Int, seed: Int): Float {
        // Int arithmetic wraps on overflow. The low 24 bits divided by 16777215 give a value from
        // 0 to 1 inclusive, fixed for each x, y and seed.
        var n = x * 374761393 + y * 668265263 + seed * 1442695041
        n = (n xor (n ushr 13)) * 1274126177
        n = n xor (n ushr 16)
        return (n and 0xffffff) / 16777215f
    }

    private fun smooth(x: Float, y: Float, seed: Int): Float {
        val x0 = floor(x).toInt()
        val y0 = floor(y).toInt()
        val fx = x - x0
        val fy = y - y0
        // Smoothstep weights 3f²−2f³ flatten the blend near lattice points, so fx 0.5 gives 0.5
        // but fx 0.1 gives 0.028. The result stays between the corner hashes.
        val sx = fx * fx * (3 - 2 * fx)
        val sy = fy * fy * (3 - 2 * fy)
        val a = hash(x0, y0, seed) + (hash(x0 + 1, y0, seed) - hash(x0, y0, seed)) * sx
        val b = hash(x0, y0 + 1, seed) + (hash(x0 + 1, y0 + 1, seed) - hash(x0, y0 + 1, seed)) * sx
        return a + (b - a) * sy
    }

    private fun fbm(x: Float, y: Float, scale: Float, octaves: Int, seed: Int): Float {
        var sum = 0f
        var amp = 0.5f
        var f = 1f / scale
        var norm = 0f
        // Each octave halves the amplitude, doubles the frequency and shifts the seed by 31.
        // Dividing by the summed amplitudes keeps the result in 0 to 1. With 4 octaves the weights
        // 0.5, 0.25, 0.125 and 0.0625 sum to 0.9375.
        repeat(octaves) { o ->
            sum += smooth(x * f, y * f, seed + o * 31) * amp
            norm += amp
            amp *= 0.5f
            f *= 2f
        }
        return sum / norm
    }

    /** A painted blob: noise-wobbled disc fading inward, or a faint fill with a ring at its rim. */
    private fun blot(
        c: Canvas, cx: Float, cy: Float, radius: Float,
        cr: Float, cg: Float, cb: Float, strength: Float, seed: Int, ring: Float = 0f,
    ) {
        // wobble is at most 1.25, so a box of 1.5 times the radius always holds the stretched
        // disc, and the loops clamp that box to the canvas.
        val r = radius * 1.5f
        for (y in (cy - r).toInt().coerceAtLeast(0)..(cy + r).toInt().coerceAtMost(H - 1)) {
            for (x in (cx - r).toInt().coerceAtLeast(0)..(cx + r).toInt().coerceAtMost(W - 1)) {
                val dx = x - cx
                val dy = y - cy
                val wobble = 0.75f + 0.5f * fbm(x.toFloat(), y.toFloat(), radius * 0.6f + 2f, 2, seed)
                val d = sqrt(dx * dx + dy * dy) / (radius * wobble)
                if (d >= 1f) continue
                // Without a ring, the weight falls from strength at the centre to zero at the rim.
                // With a ring, a flat 0.35 times strength gets a peak of ring at d 0.93 that fades
                // within 0.07. So strength 0.25 and ring 0.6 give 0.0875 inside and 0.6875 on the
                // peak.
                val k = if (ring > 0f) {
                    strength * 0.35f + ring * max(1f - abs(d - 0.93f) / 0.07f, 0f)
                } else (1f - d) * strength
                c.mix(y * W + x, cr, cg, cb, k)
            }
        }
    }

    /** Scales the pixels along a line between two points by [factor]. */
    private fun stroke(c: Canvas, x0: Float, y0: Float, x1: Float, y1: Float, width: Float, factor: Float) {
        // About 1.5 samples per pixel along the longer axis leave no gaps, so a 10-pixel line
        // takes 16 samples. Pixels hit by several samples are scaled again, so the factor
        // compounds.
        val steps = (max(abs(x1 - x0), abs(y1 - y0)) * 1.5f).toInt().coerceAtLeast(1)
        for (s in 0..steps) {
            val t = s / steps.toFloat()
            val px = x0 + (x1 - x0) * t
            val py = y0 + (y1 - y0) * t
            // Width 0 touches one pixel per sample and width 1 a 3 by 3 square. Fractional widths
            // truncate.
            val w = width.toInt().coerceAtLeast(0)
            for (oy in -w..w) for (ox in -w..w) {
                val x = (px + ox).toInt()
                val y = (py + oy).toInt()
                // Creases and cracks reach off the canvas; those pixels are skipped, not clamped.
                if (x !in 0 until W || y !in 0 until H) continue
                c.shade(y * W + x, factor)
            }
        }
    }

    /** A paper sheet at [age] in [0,1]: fresh cream through aged tan. */
    private fun paper(age: Float, key: Int): class_1011 {
        // Every later rng value depends on the exact sequence of calls before it, so reordering or
        // adding draws changes the whole sheet.
        val rng = Rng(key * 92821L + 7)
        val seed = key * 13 + 5
        val c = Canvas()
        val fresh = floatArrayOf(0.93f, 0.89f, 0.78f)
        val old = floatArrayOf(0.80f, 0.68f, 0.48f)
        // The colour moves linearly from fresh to old with age. At age 0.5 the base is 0.865,
        // 0.785, 0.63.
        val base = FloatArray(3) { i -> fresh[i] + (old[i] - fresh[i]) * age }
        val tint = rng.range(-0.025f, 0.025f)
        // plain fibrous paper, every pixel noisy
        for (y in 0 until H) for (x in 0 until W) {
            val i = y * W + x
            val cloud = fbm(x.toFloat(), y.toFloat(), 90f, 4, seed) - 0.5f
            val fine = fbm(x.toFloat(), y.toFloat(), 9f, 2, seed + 7) - 0.5f
            val grain = hash(x, y, seed) - 0.5f
            // Brightness is a multiplier around 1 built from three noise layers. Large clouds
            // strengthen with age, from ±0.07 at age 0 to ±0.13 at age 1.
            val light = 1f + cloud * (0.14f + 0.12f * age) + fine * 0.06f + grain * 0.04f
            c.red[i] = (base[0] + tint) * light
            c.green[i] = base[1] * light
            c.blue[i] = (base[2] - tint) * light
        }
        // directional fibre flecks, randomly slightly lighter or darker
        repeat(260 + (age * 160).toInt()) {
            val x = rng.range(0f, W.toFloat())
            val y = rng.range(0f, H.toFloat())
            val a = rng.range(0f, 6.283f)
            val len = rng.range(3f, 12f)
            stroke(c, x, y, x + cos(a) * len, y + sin(a) * len, 0f, if (rng.next() < 0.5f) 0.96f else 1.035f)
        }
        // faint lines of script
        repeat(13) { row ->
            if (rng.next() < 0.25f) return@repeat // blank line
            var x = 30f + rng.range(0f, 12f)
            // Thirteen rows 26 pixels apart run from y 50 to 362, inside the height. Each row
            // starts between x 30 and 42 and ends between 242 and 312, and words are clipped at
            // the end.
            val y = 50f + row * 26f + rng.range(-1f, 1f)
            val end = 312f - rng.range(0f, 70f)
            while (x < end) {
                val word = rng.range(8f, 30f)
                stroke(
                    c, x, y, min(x + word, end), y + rng.range(-0.6f, 0.6f),
                    width = 1f, factor = 0.985f - age * 0.012f,
                )
                x += word + rng.range(5f, 9f)
            }
        }
        // Truncating next times 0.6 plus 2.2 times age means fresh sheets never get stains, while
        // at age 1 they get up to two.
        repeat((rng.next() * (0.6f + age * 2.2f)).toInt()) {
            blot(
                c, rng.range(30f, W - 30f), rng.range(30f, H - 30f),
                rng.range(22f, 60f) * (0.7f + age * 0.5f),
                base[0] * 0.78f, base[1] * 0.68f, base[2] * 0.52f,
                0.25f, seed + 40 + it, ring = 0.35f + age * 0.25f,
            )
        }
        // small specks and spots
        repeat((10 + age * 70).toInt()) {
            // Specks number 10 at age 0 and 80 at age 1. About 15 percent are larger, and their
            // strength rises with age.
            val x = rng.range(4f, W - 4f)
            val y = rng.range(4f, H - 4f)
            val big = rng.next() < 0.15f
            blot(
                c, x, y, if (big) rng.range(3f, 7f) else rng.range(0.8f, 2.6f),
                0.55f, 0.36f, 0.18f, rng.range(0.25f, 0.6f) * (0.4f + age * 0.6f), seed + 100 + it,
            )
        }
        // A first crease appears with chance 0.35 plus half the age, and a second with chance 0.6
        // times age, so only aged sheets can get two.
        val creases = if (rng.next() < 0.35f + age * 0.5f) 1 + (if (rng.next() < age * 0.6f) 1 else 0) else 0
        repeat(creases) {
            val horizontal = rng.next() < 0.6f
            // Horizontal creases lie between y 100 and 300 and tilt by up to 14 pixels. Vertical
            // ones run top to bottom, crossing from the left half to the right half.
            val (x0, y0, x1, y1) = if (horizontal) {
                val y = rng.range(100f, H - 100f)
                listOf(0f, y, W.toFloat(), y + rng.range(-14f, 14f))
            } else {
                listOf(rng.range(0f, W / 2f), 0f, rng.range(W / 2f, W.toFloat()), H.toFloat())
            }
            // Three lines, each shifted one pixel down and right, form a light ridge, a dark fold
            // and a softer shadow.
            stroke(c, x0, y0, x1, y1, 0f, 1.06f)
            stroke(c, x0 + 1f, y0 + 1f, x1 + 1f, y1 + 1f, 0f, 0.9f - age * 0.04f)
            stroke(c, x0 + 2f, y0 + 2f, x1 + 2f, y1 + 2f, 0f, 0.96f)
        }
        // edges runs last so that its darkening and alpha cut lie over everything painted before
        // it.
        edges(c, age, seed, rng, scorch = 0f)
        return c.image()
    }

    // --- forbidden pages: page-shaped, rotting ---

    private fun withered(key: Int): class_1011 {
        val rng = Rng(key * 7741L + 3)
        val seed = key * 17 + 11
        val c = Canvas()
        val base = floatArrayOf(0.66f, 0.55f, 0.38f)
        for (y in 0 until H) for (x in 0 until W) {
            val i = y * W + x
            val cloud = fbm(x.toFloat(), y.toFloat(), 70f, 5, seed) - 0.5f
            val fine = fbm(x.toFloat(), y.toFloat(), 7f, 2, seed + 7) - 0.5f
            val grain = hash(x, y, seed) - 0.5f
            val light = 1f + cloud * 0.34f + fine * 0.09f + grain * 0.06f
            // damp, discoloured pockets
            val damp = max(fbm(x.toFloat(), y.toFloat(), 50f, 3, seed + 3) - 0.45f, 0f) * 1.6f
            c.red[i] = base[0] * light * (1f - damp * 0.25f)
            c.green[i] = base[1] * light * (1f - damp * 0.08f)
            c.blue[i] = base[2] * light * (1f - damp * 0.05f)
        }
        // rough fibre burr
        repeat(420) {
            val x = rng.range(0f, W.toFloat())
            val y = rng.range(0f, H.toFloat())
            val a = rng.range(0f, 6.283f)
            val len = rng.range(3f, 14f)
            stroke(c, x, y, x + cos(a) * len, y + sin(a) * len, 0f, if (rng.next() < 0.6f) 0.92f else 1.05f)
        }
        // corruption blooms — painted, with ragged noise-shaped edges
        repeat(2 + (rng.next() * 3).toInt()) {
            blot(
                c, rng.range(20f, W - 20f), rng.range(20f, H - 20f), rng.range(35f, 90f),
                0.38f, 0.28f, 0.17f, strength = 0.30f, seed + 40 + it, ring = 0.5f,
            )
        }
        // grime: flecks, specks, and mould colonies
        repeat(110) {
            blot(c, rng.range(4f, W - 4f), rng.range(4f, H - 4f), rng.range(0.8f, 4f), 0.30f, 0.20f, 0.10f, rng.range(0.3f, 0.75f), seed + 100 + it)
        }
        repeat(3 + (rng.next() * 3).toInt()) {
            // Each colony is 40 small greenish blots within 22 pixels of its centre. Because k
            // stays below 40, the seed offset it times 50 plus k never repeats.
            val mx = rng.range(20f, W - 20f)
            val my = rng.range(20f, H - 20f)
            repeat(40) { k -> blot(c, mx + rng.range(-22f, 22f), my + rng.range(-22f, 22f), rng.range(1f, 3.5f), 0.46f, 0.52f, 0.40f, rng.range(0.25f, 0.55f), seed + 300 + it * 50 + k) }
        }
        // cracks
        repeat(5 + (rng.next() * 4).toInt()) {
            // Each crack is a random walk of 3-pixel steps whose heading drifts by up to 0.5
            // radians. It is drawn as a dark line with a light line one pixel to the right, so it
            // reads as a groove.
            var x = rng.range(0f, W.toFloat())
            var y = rng.range(0f, H.toFloat())
            var a = rng.range(0f, 6.283f)
            repeat((40 + rng.next() * 90).toInt()) {
                val nx = x + cos(a) * 3f
                val ny = y + sin(a) * 3f
                stroke(c, x, y, nx, ny, 0f, 0.66f)
                stroke(c, x + 1f, y, nx + 1f, ny, 0f, 1.08f)
                x = nx; y = ny
                a += rng.range(-0.5f, 0.5f)
                // A 4 percent chance per step sprouts a 12-step branch that turns more gently and
                // draws only the dark line. The main walk continues from its own position.
                if (rng.next() < 0.04f) { // branch
                    var bx = x; var by = y; var ba = a + rng.range(-1.2f, 1.2f)
                    repeat(12) { _ ->
                        val ex = bx + cos(ba) * 3f
                        val ey = by + sin(ba) * 3f
                        stroke(c, bx, by, ex, ey, 0f, 0.65f)
                        bx = ex; by = ey
                        ba += rng.range(-0.4f, 0.4f)
                    }
                }
            }
        }
        // Scorch 1 makes every corner's draw succeed, so all four corners are notched.
        edges(c, age = 1f, seed, rng, scorch = 1f)
        // burn marks
        repeat(1 + (rng.next() * 3).toInt()) {
            // Holes come after edges, so the border pass does not brown them. mix leaves alpha
            // alone, so a hole over a cut edge stays transparent.
            hole(c, rng.range(24f, W - 24f), rng.range(30f, H - 30f), rng.range(4f, 11f), seed + 500 + it)
        }
        return c.image()
    }

    /** Paints a ragged, noise-shaped burn mark with a dark scorched halo. */
    private fun hole(c: Canvas, cx: Float, cy: Float, radius: Float, seed: Int) {
        val r = radius * 2.6f
        for (y in (cy - r).toInt().coerceAtLeast(0)..(cy + r).toInt().coerceAtMost(H - 1)) {
            for (x in (cx - r).toInt().coerceAtLeast(0)..(cx + r).toInt().coerceAtMost(W - 1)) {
                val wobble = 0.7f + 0.6f * fbm(x.toFloat(), y.toFloat(), 6f, 3, seed)
                val d = sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (radius * wobble)
                val i = y * W + x
                // Inside d 1 the colour is replaced outright. The halo fades linearly from full at
                // d 1 to nothing at d 2.2, so d 1.6 mixes half.
                when {
                    d < 1f -> c.mix(i, 0.24f, 0.17f, 0.10f, 1f) // burned centre
                    d < 2.2f -> c.mix(i, 0.10f, 0.06f, 0.03f, (2.2f - d) / 1.2f)
                }
            }
        }
    }

    /** Rough, browned borders cut to transparency; [scorch] adds burned ruin. */
    private fun edges(c: Canvas, age: Float, seed: Int, rng: Rng, scorch: Float) {
        // reach is how far inward the browning spreads and tear is the depth of the ragged
        // outline. They are 14 and 1.5 for a fresh sheet, 40 and 8.5 at age 1, and 60 and 17.5 for
        // a withered sheet.
        val reach = 14f + age * 26f + scorch * 20f
        val tear = 1.5f + age * 7f + scorch * 9f
        // corner notches, more likely on older or scorched pages
        val chips = FloatArray(4) {
            // A value is drawn for every corner even when no notch results, keeping the rng
            // sequence fixed. At age 0 without scorch, no corner is notched.
            if (rng.next() < age * 0.7f + scorch) rng.range(6f, 14f + 18f * age) else 0f
        }
        for (y in 0 until H) for (x in 0 until W) {
            val i = y * W + x
            val ragged = fbm(x.toFloat(), y.toFloat(), 10f, 3, seed + 900) * tear +
                fbm(x.toFloat(), y.toFloat(), 3f, 1, seed + 901) * tear * 0.35f
            // cut is the distance to the nearest border minus noise, so the outline wanders inward
            // by up to 1.35 times tear. Anything below 0 lies outside the sheet.
            var cut = minOf(x, W - 1 - x, y, H - 1 - y).toFloat() - ragged
            // notched-out corners: clear everything past the cut line
            val corner = when {
                x < W / 2 && y < H / 2 -> 0
                x >= W / 2 && y < H / 2 -> 1
                x < W / 2 -> 2
                else -> 3
            }
            if (chips[corner] > 0f) {
                // Mirroring makes each corner's own position the origin. (cx+cy)·0.7071 is then
                // the distance along the diagonal, cutting a notch chips deep.
                val cx = if (corner % 2 == 0) x.toFloat() else (W - 1 - x).toFloat()
                val cy = if (corner < 2) y.toFloat() else (H - 1 - y).toFloat()
                val diag = (cx + cy) * 0.7071f
                cut = minOf(cut, diag - chips[corner] - ragged * 0.6f)
            }
            if (cut < 0f) {
                c.alpha[i] = 0f
                continue
            }
            // k is 1 on the outline and 0 at reach or deeper. Squaring makes the browning hug the
            // edge, so halfway in it has a quarter of its strength.
            val k = 1f - (cut / reach).coerceIn(0f, 1f)
            val dark = k * k * (0.22f + age * 0.34f)
            c.shade(i, 1f - dark)
            c.mix(i, 0.55f, 0.36f, 0.16f, k * k * (0.15f + age * 0.25f)) // brownish gnaw
            // Char covers the outer 9 pixels. At the outline its weight of 1.1 is capped to a full
            // replace by mix.
            if (scorch > 0f && cut < 9f) { // char fading inward
                val burn = 1f - cut / 9f
                c.mix(i, 0.07f, 0.04f, 0.02f, burn * burn * 1.1f)
                c.mix(i, 0.30f, 0.15f, 0.05f, burn * 0.5f)
            }
            if (cut < 1.2f) c.shade(i, 0.72f) // dark outline on the edge itself
        }
    }

    /** Float pixel buffer with translucency — painting runs on this. */
    @Environment(EnvType.CLIENT)
    private class Canvas {
        /**
         * Channels stay unclamped while painting, since lightening strokes can push them above 1.
         * Only edges writes alpha.
         */
        val red = FloatArray(W * H)
        val green = FloatArray(W * H)
        val blue = FloatArray(W * H)
        val alpha = FloatArray(W * H) { 1f }

        /**
         * Moves the colour toward cr, cg, cb by k capped at 1, so k 1 replaces it and a
         * non-positive k changes nothing.
         */
        fun mix(i: Int, cr: Float, cg: Float, cb: Float, k: Float) {
            if (k <= 0f) return
            val t = min(k, 1f)
            red[i] += (cr - red[i]) * t
            green[i] += (cg - green[i]) * t
            blue[i] += (cb - blue[i]) * t
        }

        fun shade(i: Int, factor: Float) {
            red[i] *= factor
            green[i] *= factor
            blue[i] *= factor
        }

        fun image(): class_1011 {
            val image = class_1011(W, H, false)
            for (y in 0 until H) for (x in 0 until W) {
                val i = y * W + x
                val r = (red[i] * 255f).toInt().coerceIn(0, 255)
                val g = (green[i] * 255f).toInt().coerceIn(0, 255)
                val b = (blue[i] * 255f).toInt().coerceIn(0, 255)
                val a = (alpha[i] * 255f).toInt().coerceIn(0, 255)
                // Each channel is scaled to 0–255 and clamped, then packed with alpha in the top
                // byte followed by blue, green and red.
                image.method_4305(x, y, (a shl 24) or (b shl 16) or (g shl 8) or r)
            }
            return image
        }
    }

    /**
     * Long multiplication wraps. The 24 bits from bit 40 up give next a value from 0 to 1
     * inclusive, and range maps that onto a to b.
     */
    @Environment(EnvType.CLIENT)
    private class Rng(var state: Long) {
        fun next(): Float {
            state = state * 6364136223846793005L + 1442695040888963407L
            return ((state ushr 40) and 0xffffff).toFloat() / 16777215f
        }

        fun range(a: Float, b: Float): Float = a + (b - a) * next()
    }
}
