/*
 * Paints animated pixel-art backdrops for the pages of a witch menu, one scene per page index, all
 * built from a handful of drawing primitives. draw takes class_156.method_658() divided by 1000 as
 * the time t and dispatches on the page number. Every scene is a pure function of its page
 * rectangle and t, so nothing is stored between frames and motion comes only from t advancing.
 * Instead of a random generator, the hash rand(i, salt) gives each star, mote or bubble the same
 * place on every frame, and a separate salt per property keeps those values apart. All drawing
 * funnels through dot, line, circle and glow and the graphics object's method_25294 and
 * method_25296, with 24-bit colours and alpha passed separately to VampireArt.argb.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.witch.WitchTrait

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_332

/**
 * Holds no mutable state: RUNES is a constant table and every method receives the graphics object
 * and page rectangle as arguments, so calls are independent and may come in any order.
 */
@Environment(EnvType.CLIENT)
object WitchMenuDecor {

    /**
     * Rounds a fractional position to the nearest pixel and covers an s-by-s square there, so
     * callers can pass smooth sine-driven coordinates. Alpha is clamped to 0..255 first, which
     * lets callers hand in values such as 150 + 90·sin(...) that swing past that range. For
     * example x = 10.6, y = 4.4, s = 2 passes the corners (11, 4) and (13, 6) to method_25294.
     */
    private fun dot(g: class_332, x: Double, y: Double, c: Int, a: Int, s: Int = 1) {
        val px = x.roundToInt(); val py = y.roundToInt()
        g.method_25294(px, py, px + s, py + s, VampireArt.argb(a.coerceIn(0, 255), c))
    }

    /**
     * Draws a segment as a run of dots, one per pixel along the longer axis, so diagonals have no
     * gaps; steps is at least 1, so a zero-length segment plots its point rather than dividing by
     * zero. From (0, 0) to (5, 2): steps = 5, f = 0, 0.2 … 1, giving dots at x = 0..5 with y
     * rounding to 0, 0, 1, 1, 2, 2.
     */
    private fun line(g: class_332, x0: Double, y0: Double, x1: Double, y1: Double, c: Int, a: Int) {
        val steps = max(abs(x1 - x0), abs(y1 - y0)).roundToInt().coerceAtLeast(1)
        for (i in 0..steps) {
            val f = i.toDouble() / steps
            dot(g, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, c, a)
        }
    }

    /**
     * Spaces dots evenly round the circle; r·6.3 is close to the circumference 2πr, so neighbours
     * sit about a pixel apart, and the floor of 8 keeps tiny circles from collapsing to a few
     * points. r = 14 gives 88 dots, r = 1 gives 8.
     */
    private fun circle(g: class_332, cx: Double, cy: Double, r: Double, c: Int, a: Int) {
        val steps = (r * 6.3).roundToInt().coerceAtLeast(8)
        for (i in 0 until steps) {
            val ang = i.toDouble() * (2 * Math.PI) / steps
            dot(g, cx + cos(ang) * r, cy + sin(ang) * r, c, a)
        }
    }

    /**
     * Builds a soft disc from five concentric filled discs of radii r, 0.8r, 0.6r, 0.4r and 0.2r,
     * each at alpha a/5, so overlapping layers make the centre up to five times as opaque as the
     * rim. With r = 10 and a = 40 each layer gets alpha 8; the coerceAtLeast(1) keeps layers
     * visible when a/5 rounds to zero, including when a is 0.
     */
    private fun glow(g: class_332, cx: Double, cy: Double, r: Double, c: Int, a: Int) {
        val layers = 5
        for (l in 0 until layers) {
            val rr = r * (1.0 - l.toDouble() / layers)
            val aa = (a.toDouble() / layers).roundToInt().coerceAtLeast(1)
            val ri = rr.roundToInt()
            for (dy in -ri..ri) {
                // Half-width of the chord at row dy, from x² + dy² = rr². Rounding ri up can make
                // |dy| exceed rr on the outer row (rr = 6.6 gives ri = 7), and the coerce keeps
                // the square root real there.
                val half = sqrt((rr * rr - dy * dy).coerceAtLeast(0.0)).roundToInt()
                g.method_25294(
                    (cx - half).roundToInt(), (cy + dy).roundToInt(),
                    (cx + half).roundToInt(), (cy + dy).roundToInt() + 1,
                    VampireArt.argb(aa, c),
                )
            }
        }
    }

    /**
     * Paints the page ground: the rectangle inset 3 pixels on every side goes to method_25296 with
     * top1 and bot, both at alpha a, then eight one-pixel strips shade the left, right and bottom
     * inner edges. Strip i has alpha 26 - 3i, so the shading falls from 26 at the edge to 5 eight
     * pixels in; the top edge gets no strips here.
     */
    private fun wash(g: class_332, left: Int, top: Int, w: Int, h: Int, top1: Int, bot: Int, a: Int) {
        g.method_25296(left + 3, top + 3, left + w - 3, top + h - 3,
            VampireArt.argb(a, top1), VampireArt.argb(a, bot))
        for (i in 0 until 8) {
            val aa = 26 - i * 3
            g.method_25294(left + 3 + i, top + 3, left + 4 + i, top + h - 3, VampireArt.argb(aa, 0))
            g.method_25294(left + w - 4 - i, top + 3, left + w - 3 - i, top + h - 3, VampireArt.argb(aa, 0))
            g.method_25294(left + 3, top + h - 4 - i, left + w - 3, top + h - 3 - i, VampireArt.argb(aa, 0))
        }
    }

    /**
     * Tests every pixel of the bounding square against the radius: pixels within 0.9 of the rim
     * form the bright edge at three quarters of a, inner pixels a faint fill at a/7, lighter where
     * dy ≤ 0 than below. ri is r truncated plus one so the square always reaches the r + 0.5
     * cutoff; with r = 1.6, ri = 2 and pixels out to distance 2.1 are drawn.
     */
    private fun bubble(g: class_332, x: Double, y: Double, r: Double, a: Int) {
        val ri = r.toInt() + 1
        for (dy in -ri..ri) for (dx in -ri..ri) {
            val d = sqrt((dx * dx + dy * dy).toDouble())
            if (d > r + 0.5) continue
            val edge = d > r - 0.9
            dot(g, x + dx, y + dy,
                if (edge) 0xC8F0FF else if (dy > 0) 0x3A90C0 else 0x6AC0E8,
                if (edge) a * 3 / 4 else a / 7)
        }
        // a glint, and a fainter one opposite on larger bubbles
        dot(g, x - r * 0.45, y - r * 0.45, 0xFFFFFF, a, if (r >= 2.5) 2 else 1)
        // The upper-left glint grows to 2 pixels only at r ≥ 2.5, and this lower-right one appears
        // only from r ≥ 2.0, at two fifths of a.
        if (r >= 2.0) dot(g, x + r * 0.4, y + r * 0.45, 0xE0F8FF, a * 2 / 5)
    }

    /**
     * Draws a four-armed cross whose size and brightness follow k, a 0..1 twinkle value in every
     * caller: the centre is white at 220k and each arm pixel fades linearly outward. Nothing is
     * drawn at k ≤ 0.05. With k = 1: a = 220, arm = round(3.5) = 4, and the arm pixels get alpha
     * 176, 132, 88 and 44.
     */
    private fun sparkle(g: class_332, x: Double, y: Double, c: Int, k: Double) {
        if (k <= 0.05) return
        val a = (220 * k).roundToInt()
        dot(g, x, y, 0xFFFFFF, a)
        val arm = (1 + k * 2.5).roundToInt()
        for (i in 1..arm) {
            val fa = (a * (1.0 - i.toDouble() / (arm + 1))).roundToInt()
            dot(g, x + i, y, c, fa); dot(g, x - i, y, c, fa)
            dot(g, x, y + i, c, fa); dot(g, x, y - i, c, fa)
        }
    }

    /**
     * A stateless integer hash from (i, salt) to 0..1, used everywhere in place of a random
     * generator so that the same item lands on the same spot every frame. Int multiplication wraps
     * on overflow, which is part of the mixing; only the low 16 bits survive and are divided by
     * 65535, so results run in 65536 steps from 0.0 to 1.0 inclusive. Each property of an item (x,
     * y, speed, phase) uses its own salt so the values are not tied together.
     */
    private fun rand(i: Int, salt: Int = 0): Double {
        var n = i * 374761393 + salt * 668265263
        n = (n xor (n ushr 13)) * 1274126177
        n = n xor (n ushr 16)
        return (n and 0xFFFF) / 65535.0
    }

    // Six 3x5 glyphs, one row per int, the high bit leftmost.
    private val RUNES = arrayOf(
        intArrayOf(0b010, 0b111, 0b010, 0b010, 0b010),
        intArrayOf(0b101, 0b101, 0b010, 0b101, 0b101),
        intArrayOf(0b110, 0b101, 0b110, 0b101, 0b110),
        intArrayOf(0b111, 0b100, 0b111, 0b001, 0b111),
        intArrayOf(0b001, 0b010, 0b100, 0b010, 0b001),
        intArrayOf(0b101, 0b111, 0b101, 0b000, 0b010),
    )

    /**
     * Tests bit 2 - col of each row, so the high bit lands in column 0: row 0b110 lights columns 0
     * and 1. Only the low three bits of each row are read.
     */
    private fun rune(g: class_332, glyph: IntArray, x: Double, y: Double, c: Int, a: Int) {
        for (row in glyph.indices) for (col in 0 until 3) {
            if ((glyph[row] shr (2 - col)) and 1 == 1) dot(g, x + col, y + row, c, a)
        }
    }

    /**
     * Public entry point: the clock is read once so every element of a frame shares one t, and
     * pages outside 0..12 match no branch and draw nothing. Page 3 takes its trait from
     * ClientWitch.trait rather than from an argument, while page 8 uses the passed traitColour.
     */
    fun draw(graphics: class_332, page: Int, left: Int, top: Int, w: Int, h: Int, traitColour: Int) {
        val t = class_156.method_658() / 1000.0
        // Keeping only the low 24 bits drops any alpha byte in traitColour, so candles can apply
        // its own alpha values to the colour.
        val tc = traitColour and 0xFFFFFF
        when (page) {
            0 -> night(graphics, left, top, w, h, t)
            1 -> study(graphics, left, top, w, h, t)
            2 -> works(graphics, left, top, w, h, t)
            3 -> traitPage(graphics, left, top, w, h, t, ClientWitch.trait)
            4 -> threads(graphics, left, top, w, h, t)
            5 -> gilt(graphics, left, top, w, h, t)
            6 -> elder(graphics, left, top, w, h, t)
            7 -> hollow(graphics, left, top, w, h, t)
            8 -> candles(graphics, left, top, w, h, t, tc)
            9 -> gems(graphics, left, top, w, h, t)
            10 -> mind(graphics, left, top, w, h, t)
            11 -> time(graphics, left, top, w, h, t)
            12 -> water(graphics, left, top, w, h, t)
        }
    }

    // — The Night ————————————————————————————————————————————
    // A starry sky with shooting stars, a crescent moon in one
    // corner, and the moon's phases along the foot of the page.
    private fun night(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // Layers run back to front: the wash, the stars, the meteors, then the moon and its glow,
        // so later strokes sit over earlier ones.
        wash(g, left, top, w, h, 0x0A0A2A, 0x2A1450, 70)
        // Forty-six stars are fixed by rand with salts 1 and 2, spread across the page minus 8
        // pixels each side, starting 28 below the top and ending 32 above the foot.
        for (i in 0 until 46) {
            val x = left + 8 + rand(i, 1) * (w - 16)
            val y = top + 28 + rand(i, 2) * (h - 60)
            // Each star twinkles at its own rate of 0.8 to 2.4 radians a second with i as its
            // phase; squaring tw keeps stars dim most of the time with brief bright peaks. Every
            // sixth star (i = 0, 6, …) is a sparkle, the rest single dots at alpha 40 to 160.
            val tw = 0.5 + 0.5 * sin(t * (0.8 + rand(i, 3) * 1.6) + i)
            val k = tw * tw
            if (i % 6 == 0) sparkle(g, x, y, 0xC8B8FF, k * 0.8)
            else dot(g, x, y, 0xE8E0FF, (40 + 120 * k).roundToInt())
        }
        shootingStars(g, left, top, w, h, t)
        // a crescent moon, softly lit, low in one corner
        val mx = left + 28.0; val my = top + 40.0
        // The glow goes down before the disc so the moon's pixels sit on top of it.
        glow(g, mx, my, 26.0, 0xB8A8FF, 46)
        // The disc is every pixel within 11 of the centre (121 = 11²) minus those inside a second
        // disc of radius √90 ≈ 9.5 offset to (5, -2), which leaves a crescent on the left side.
        // For example (-10, 0) is outside the cut-out (225 + 4 > 90) and is drawn, while (5, -2)
        // is removed.
        for (dy in -11..11) for (dx in -11..11) {
            if (dx * dx + dy * dy > 121) continue
            val crescent = (dx - 5) * (dx - 5) + (dy + 2) * (dy + 2) <= 90
            if (crescent) continue
            // (dx + dy·3) % 7 == 0 speckles a regular pattern of slightly darker pixels; Kotlin's
            // % keeps the sign of the left operand, so negative sums that are multiples of 7 also
            // match and the speckle covers the whole disc. Alpha swings 120..180 with a wave
            // running down the rows.
            dot(g, mx + dx, my + dy, if ((dx + dy * 3) % 7 == 0) 0xC8C0E8 else 0xF0ECFF,
                150 + (30 * sin(t + dy * 0.3)).roundToInt())
        }
        // eight moon phases at the foot, one of them lit in turn
        val lit = ((t / 1.6).toInt()) % 8
        for (i in 0 until 8) {
            // Eight small discs 16 pixels apart, centred on the page: i = 0 sits 56 left of the
            // middle and i = 7 sits 56 right.
            val cx = left + w / 2 - 56 + i * 16.0
            val cy = top + h - 40.0
            if (i == lit) glow(g, cx, cy, 8.0, 0xD8C8FF, 40)
            for (dy in -3..3) for (dx in -3..3) {
                if (dx * dx + dy * dy > 9) continue
                // A pixel counts as lit when cos(i·π/4)·3 + dx > 0, a vertical terminator that
                // slides across the disc with i: i = 0 puts it at dx = -3, lighting all but the
                // left edge; i = 4 at dx = +3, lighting nothing; i = 2 lights roughly the right
                // half. Lit pixels get 200 on the current phase and 60 otherwise, and unlit ones
                // keep alpha 18 so every outline stays visible.
                val moon = cos(i.toDouble() / 8 * 2 * Math.PI) * 3 + dx > 0
                dot(g, cx + dx, cy + dy, 0xD8C8FF,
                    if (moon) (if (i == lit) 200 else 60) else 18)
            }
        }
    }

    /**
     * Three independent meteor slots with periods 5.5, 7.8 and 10.1 seconds, each shifted by 3.7
     * seconds so they do not start together. n counts the periods a slot has completed and seeds
     * all of a meteor's random choices, so each pass gets a new start, direction, slope and length
     * that hold for the whole pass.
     */
    private fun shootingStars(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        for (slot in 0 until 3) {
            val period = 5.5 + slot * 2.3
            val n = ((t + slot * 3.7) / period).toInt()
            // life is the time into the period divided by a duration factor between 1.0 and 1.8;
            // once it reaches 1 the meteor is gone and the slot stays empty until the period ends.
            // For slot 0 (period 5.5) with a factor of 1.5, the meteor flies for the first 1.5
            // seconds and the sky is clear for the other 4.
            val life = ((t + slot * 3.7) % period) / (1.0 + rand(n * 7 + slot, 30) * 0.8)
            if (life >= 1.0) continue
            val s = n * 7 + slot
            val x0 = left + 30 + rand(s, 31) * (w - 60)
            val y0 = top + 30 + rand(s, 32) * (h * 0.3)
            val dir = if (rand(s, 33) < 0.5) -1.0 else 1.0
            val slope = 0.25 + rand(s, 34) * 0.45
            val len = 60 + rand(s, 35) * 70
            // An ease-out, p = 1 - (1 - life)², so the head starts fast and slows; at life 0.5 it
            // has already covered 75% of its path.
            val p = 1 - (1 - life) * (1 - life)
            val hx = x0 + dir * len * p
            val hy = y0 + len * slope * p
            // Fades in over the first 15% of life and out over the last 20%; the out ramp is
            // scaled by 1.3, so it starts at 1.3 and stays at or above 1 until about life 0.85
            // before dropping to 0.
            val fade = when {
                life < 0.15 -> life / 0.15
                life > 0.8 -> (1 - life) / 0.2 * 1.3
                else -> 1.0
            }.coerceIn(0.0, 1.3)
            // The tail grows from 26 to 44 pixels over the flight. Each step walks back from the
            // head along the unit vector (dir, slope)/√(1 + slope²) at 1.1 pixels a step, so the
            // trail lies exactly on the meteor's path.
            val tail = 26 + life * 18
            for (k in 0 until tail.toInt()) {
                val f = k / tail
                val x = hx - dir * k * 1.1 / sqrt(1 + slope * slope)
                val y = hy - k * 1.1 * slope / sqrt(1 + slope * slope)
                // Colour is white near the head, pale violet through the middle and deep violet
                // for the last 45%, while alpha falls with (1 - f)² so the tail tapers fast; the
                // front 30% is doubled one pixel lower at half alpha to thicken the head.
                val c = when {
                    f < 0.2 -> 0xFFFFFF
                    f < 0.55 -> 0xE0D0FF
                    else -> 0x8A70E0
                }
                val a = (220 * (1 - f) * (1 - f) * fade).roundToInt()
                dot(g, x, y, c, a)
                if (f < 0.3) dot(g, x, y + 1, c, a / 2)
            }
            glow(g, hx, hy, 5.0, 0xD8C8FF, (60 * fade).roundToInt())
            sparkle(g, hx, hy, 0xF0E8FF, (0.7 * fade).coerceAtMost(1.0))
            // the star sheds sparks behind it
            for (k in 0 until 5) {
                // Five sparks trail at 8, 17, 26, 35 and 44 pixels behind the head, scaled by p,
                // each sliding up to 6 pixels downward as off grows and fading with it; off cycles
                // five times per flight, staggered by 0.2 so the sparks do not reset together.
                val off = ((life * 5) + k * 0.2) % 1.0
                val sx = hx - dir * (8 + k * 9) * p + sin(k * 2.0) * 2
                val sy = hy - (8 + k * 9) * slope * p + off * 6
                dot(g, sx, sy, 0xFFE8D0, ((1 - off) * 150 * fade).roundToInt())
            }
        }
    }

    // — The Study ————————————————————————————————————————————
    // Candlelight from five flames at the foot, a script that
    // writes itself out line by line then fades and begins again,
    // herbs hung at both top corners and bottles along the foot.
    private fun study(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // Layers run warm wash, candle glow from the foot, the self-writing script, then herbs and
        // bottles over all of it. The bottle row's middle bottle is centred at left + 169 whatever
        // w is, with the outer bottles 36 pixels either side.
        wash(g, left, top, w, h, 0x120A20, 0x2A1810, 70)
        candlelight(g, left, top, w, h, t)
        script(g, left, top, w, h, t)
        herbs(g, left + 9.0, top + 24.0, t, 0)
        herbs(g, left + w - 10.0, top + 24.0, t, 1)
        bottles(g, left + 169.0, top + h - 7.0, t)
    }

    /**
     * Approximates light from five flames: for each 6-pixel column it sums each flame's energy
     * times a Gaussian of horizontal distance, then paints the column as 2-pixel bands whose alpha
     * falls with height as (1 - f)². Flames sit at 12, 31, 50, 69 and 88% of the width, drifting
     * ±3 pixels, and each flickers between 0.5 and 1.0 as a product of two sines.
     */
    private fun candlelight(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        val n = 5
        val flame = DoubleArray(n) { left + w * (0.12 + it * 0.19) + sin(t * 1.3 + it) * 3 }
        val energy = DoubleArray(n) {
            0.75 + 0.25 * sin(t * (6.0 + it * 1.7) + it * 2.1) * sin(t * (2.3 + it * 0.6))
        }
        val reach = 96
        val y0 = top + h - 4
        val cols = 6
        var x = left + 4
        while (x < left + w - 4) {
            var glow = 0.0
            for (i in 0 until n) {
                // each flame's light falls off with horizontal distance
                val d = abs(x + cols / 2.0 - flame[i]) / (w * 0.22)
                glow += energy[i] * exp(-d * d)
            }
            // Bands step up 2 pixels at a time to 96 above the foot. k is clamped at 1.4 before it
            // sets alpha, so overlapping flames cannot push a band past 48, and bands where k tops
            // 0.9 switch to the brighter orange.
            for (dy in 0 until reach step 2) {
                val f = dy.toDouble() / reach
                val k = glow * (1 - f) * (1 - f)
                val a = (34 * k.coerceAtMost(1.4)).roundToInt()
                if (a <= 0) continue
                // Clamping the right edge keeps the last column inside the 4-pixel inner margin
                // when the width is not a multiple of 6.
                g.method_25294(x, y0 - dy - 1, (x + cols).coerceAtMost(left + w - 4), y0 - dy + 1,
                    VampireArt.argb(a, if (k > 0.9) 0xFFB050 else 0xE08030))
            }
            x += cols
        }
    }

    /**
     * Lines of mock handwriting appear one after another, each taking per seconds, then all hold,
     * fade and restart. All randomness is keyed on line and word indices, so a line redraws
     * identically each frame and only its runTo endpoint moves.
     */
    private fun script(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        val lineH = 15
        val per = 1.3                                       // seconds a line takes to write itself out
        // As many 15-pixel lines as fit after 84 pixels of margin, at least one; h = 200 gives 7
        // lines and a cycle of 7 × 1.3 + 3 = 12.1 seconds.
        val lines = ((h - 84) / lineH).coerceAtLeast(1)
        val cycle = lines * per + 3.0                       // a second's pause, then two to fade
        val tt = t % cycle
        // wipe stays 1 until one second after the last line finishes, then falls linearly to 0
        // over two seconds; at tt = lines·per + 2 it is 0.5.
        val wipe = (1.0 - ((tt - lines * per - 1.0) / 2.0)).coerceIn(0.0, 1.0)
        val startX = left + 28.0
        val span = w - 56.0
        for (L in 0 until lines) {
            val y = top + 46.0 + L * lineH
            // draw is how far line L has been written, 0..1; lines start in order, so the first
            // unstarted line ends the loop.
            val draw = ((tt - L * per) / per).coerceIn(0.0, 1.0)
            if (draw <= 0.0) break
            // each line runs out a slightly different length; the
            // last stops short
            val runTo = startX + span * (if (L == lines - 1) 0.55 else 0.92 + rand(L, 40) * 0.08) * draw
            // words of random length
            var x = startX
            var wd = 0
            while (x < runTo) {
                // Word lengths of 8 to 26 pixels come from a seed unique to the (line, word) pair,
                // with 5-pixel gaps; words are cut at runTo so a word being written shows only its
                // finished part.
                val wl = 8 + (rand(L * 31 + wd, 41) * 18).toInt()
                for (k in 0 until wl) {
                    val px = x + k
                    if (px >= runTo) break
                    // The baseline wobbles by the sum of two sines of x, phased per line and word,
                    // for up to about ±2.2 pixels.
                    val rise = sin(px * 0.9 + L * 7.0 + wd * 3.1) * 1.4 +
                        sin(px * 0.37 + (L * 7.0 + wd * 3.1) * 2) * 0.8
                    dot(g, px, y + rise, 0xC8A8E8, (26 * wipe).roundToInt())
                    // an ascender or a descender now and then
                    if ((k + wd * 5 + L) % 7 == 0) for (s in 1..3) {
                        dot(g, px, y + rise + (if ((k + L) % 2 == 0) -s else s),
                            0xC8A8E8, (20 * wipe).roundToInt())
                    }
                }
                x += wl + 5
                wd++
            }
            // the quill's nib while the line is still being written
            if (draw < 1.0) {
                // The sparkle sits at the current runTo, and vanishes once draw reaches 1 for that
                // line.
                val ny = y + sin(runTo * 0.9 + L * 7.0) * 1.4
                sparkle(g, runTo, ny, 0xE8D0FF, 0.55)
            }
        }
    }

    // A bunch of herbs hung from a string, tied at the top, its stems swaying.
    private fun herbs(g: class_332, x: Double, y: Double, t: Double, side: Int) {
        // sway rocks the whole bunch by at most 0.07 radians, and side shifts its phase by 2 so
        // the two bunches do not move in step.
        val sway = sin(t * 0.9 + side * 2.0) * 0.07
        line(g, x, y, x, y + 7, 0x8A6A44, 150)
        val tx = x; val ty = y + 8
        g.method_25294(tx.roundToInt() - 2, ty.roundToInt(), tx.roundToInt() + 2, ty.roundToInt() + 2,
            VampireArt.argb(200, 0xA88050))
        for (s in 0 until 9) {
            // Nine stems fan around π/2, the +y direction the string hangs in, 0.11 radians apart,
            // so the bunch spans about ±0.44 radians.
            val ang = PI / 2 + sway + (s - 4) * 0.11
            // By precedence len = 14 + (s·5 % 7), giving stem lengths 14, 19, 17, 15, 20, 18, 16,
            // 14, 19.
            val len = 14 + s * 5 % 7
            val col = if (s % 3 == 0) 0x8A9A5A else if (s % 3 == 1) 0x6A8A4A else 0x7A7048
            for (k in 0 until len) {
                val px = tx + cos(ang) * k
                val py = ty + 2 + sin(ang) * k
                dot(g, px, py, col, 150)
                // leaves, alternating sides down the stem
                if (k > 3 && k % 3 == 0) {
                    val w = if ((k + s) % 2 == 0) 1 else -1
                    dot(g, px + w, py - 1,
                        VampireArt.lerp(0xFF000000.toInt() or col, 0xFFC8D8A0.toInt(), 0.25f) and 0xFFFFFF, 130)
                }
            }
            // flowers at the tips of two stems
            when (s) {
                // Stems 2 and 6 end in four purple dots from the tip back, every other one nudged
                // down a pixel.
                2, 6 -> for (k in 0..3) dot(g, tx + cos(ang) * (len - k),
                    ty + 2 + sin(ang) * (len - k) + k % 2, 0xA88AD8, 190)
            }
        }
    }

    // Five bottles on a shelf, each part full, with a surface line
    // and rising bubbles, and vapour drifting above the middle one.
    private fun bottles(g: class_332, cx: Double, base: Double, t: Double) {
        // half-width of each row, from the base up
        val flask = DoubleArray(17) { if (it <= 10) sqrt((30.25 - (it - 5.0) * (it - 5.0)).coerceAtLeast(1.0)) else 1.5 }
        // flask rows 0..10 have half-width √(30.25 - (row - 5)²), a circle of radius 5.5 centred
        // on row 5, so row 5 is 5.5 each side and rows 0 and 10 about 2.3, and rows 11..16 form a
        // 1.5 neck. vial is a straight tube of half-width 2 with a 2.5 lip on its top two rows,
        // and sq is a 4.5 block with a stepped shoulder of 3, 2, then 1.5.
        val vial = DoubleArray(19) { if (it >= 17) 2.5 else 2.0 }
        val sq = DoubleArray(17) { if (it <= 9) 4.5 else if (it == 10) 3.0 else if (it == 11) 2.0 else 1.5 }
        // Each entry is a profile, a liquid colour and the fraction filled; the first and fourth
        // share the flask profile.
        val forms = listOf(
            Triple(flask, 0xB060FF, 0.6),
            Triple(vial, 0x40E0A0, 0.8),
            Triple(sq, 0xF04060, 0.5),
            Triple(flask, 0x50A8FF, 0.7),
            Triple(vial, 0xF0C040, 0.45))
        forms.forEachIndexed { j, (form, col, full) ->
            val bx = cx + (j - 2) * 18
            glow(g, bx, base - 4, 11.0, col, 26)
            // The top two rows of every profile are neck and stopper, so total counts body rows
            // only; the flask (17 rows) at 0.6 full has total 15 and liquid in rows 0..8.
            val total = form.size - 2
            val waterTop = (total * full).toInt()   // rows below this are liquid
            for (ry in form.indices) {
                val hw = form[ry]
                val y = base - ry
                val left = (bx - hw).roundToInt(); val right = (bx + hw).roundToInt()
                // The very top row is the lighter stopper; both top rows are drawn one pixel past
                // the right wall and skip the liquid and wall steps.
                if (ry >= form.size - 2) {          // the neck and stopper
                    g.method_25294(left, y.roundToInt(), right + 1, y.roundToInt() + 1,
                        VampireArt.argb(220, if (ry == form.size - 1) 0xB08858 else 0x8A6640))
                    continue
                }
                // liquid or empty glass inside, walls at each edge
                val liquidCol = if (ry < waterTop) VampireArt.argb(150,
                    VampireArt.lerp(0xFF000000.toInt() or col, -1, 0.15f * ry / total) and 0xFFFFFF)
                    else VampireArt.argb(22, 0xFFFFFF)
                // Bodies less than two pixels across get only walls; the walls themselves are
                // single dots on the rounded edge columns of every body row.
                if (right - left > 1) g.method_25294(left + 1, y.roundToInt(), right, y.roundToInt() + 1, liquidCol)
                dot(g, left.toDouble(), y, 0xD8E8F8, 130)
                dot(g, right.toDouble(), y, 0xD8E8F8, 130)
                // a glint when there's glass to catch it
                if (ry in 2 until total - 1 && right - left > 3) dot(g, left + 1.0, y, 0xFFFFFF, 70)
            }
            // the liquid's surface
            if (waterTop in 1 until total) {
                // The surface line sits on row waterTop, one pixel narrower each side than that
                // row, and bobs by ±0.4 with a wave offset per bottle.
                val hw = form[waterTop].roundToInt() - 1
                for (dx in -hw..hw) dot(g, bx + dx, base - waterTop + sin(t * 3 + dx + j) * 0.4,
                    VampireArt.lerp(0xFF000000.toInt() or col, -1, 0.6f) and 0xFFFFFF, 170)
            }
            // three bubbles rising in each
            for (k in 0 until 3) {
                // Each bubble's speed (0.5 to 0.9 loops a second) and phase come from rand, and ry
                // maps its life onto liquid rows 0..waterTop - 2. The index is coerced into the
                // profile, and hw > 0 skips rows no wider than 1.5, which in these profiles are
                // only neck rows.
                val life = (t * (0.5 + rand(j * 3 + k, 42) * 0.4) + rand(j * 3 + k, 43)) % 1.0
                val ry = (life * (waterTop - 1)).toInt()
                val hw = form[ry.coerceIn(0, form.size - 1)] - 1.5
                if (hw > 0) dot(g, bx + sin(t * 2 + k * 2.0 + j) * hw * 0.6, base - ry,
                    0xFFFFFF, (200 * (1 - life * 0.5)).roundToInt())
            }
        }
        // vapour rising above the middle bottle
        // Ten vapour dots share one loop of about 2.9 seconds, staggered by a tenth; each rises 22
        // pixels from 18 above the base, drifting sideways more as it climbs, doubling in size
        // past half-life and fading out.
        for (k in 0 until 10) {
            val life = (t * 0.35 + k / 10.0) % 1.0
            dot(g, cx + sin(t * 1.7 + k * 0.9) * 3 * life, base - 18 - life * 22,
                0xF07090, ((1 - life) * 90).roundToInt(), if (life > 0.5) 2 else 1)
        }
    }

    // A gear: rim, axle, teeth around the rim and four spokes.
    private fun gear(g: class_332, cx: Double, cy: Double, r: Double, teeth: Int, spin: Double, c: Int, a: Int) {
        circle(g, cx, cy, r, c, a)                          // rim
        circle(g, cx, cy, r * 0.35, c, a)                   // axle
        for (i in 0 until teeth) {
            val ang = spin + i * 2 * PI / teeth
            // Each tooth is a trapezoid: its sides run from the rim at ang ± tip out to r + 4 at
            // ang ± 0.7·tip, and a cap line joins their outer ends. tip is 45% of half the tooth
            // pitch, so with 12 teeth (30° pitch) a tooth is 13.5° wide at the rim.
            val tip = PI / teeth * 0.45
            for (s in intArrayOf(-1, 1)) {                  // tooth sides
                line(g, cx + cos(ang + s * tip) * r, cy + sin(ang + s * tip) * r,
                    cx + cos(ang + s * tip * 0.7) * (r + 4), cy + sin(ang + s * tip * 0.7) * (r + 4), c, a)
            }
            line(g, cx + cos(ang - tip * 0.7) * (r + 4), cy + sin(ang - tip * 0.7) * (r + 4),
                cx + cos(ang + tip * 0.7) * (r + 4), cy + sin(ang + tip * 0.7) * (r + 4), c, a)
        }
        for (i in 0 until 4) {                               // spokes
            val ang = spin + i * PI / 2
            // Spokes run from the axle ring at 0.35r out to the rim, at half alpha.
            line(g, cx + cos(ang) * r * 0.35, cy + sin(ang) * r * 0.35,
                cx + cos(ang) * r, cy + sin(ang) * r, c, a / 2)
        }
    }

    // — The Works ————————————————————————————————————————————
    // A drafting grid, pairs of meshing gears in both foot
    // corners, and a light sliding to and fro between them.
    private fun works(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x101428, 0x1A1030, 70)
        // Vertical rules every 16 pixels from 12 in, running from top + 28 to 6 above the foot;
        // the horizontal rules below use the same literal colour passed straight to method_25294.
        for (x in (left + 12) until (left + w - 12) step 16) {
            g.method_25294(x, top + 28, x + 1, top + h - 6, 0x0CB0A0FF)
        }
        for (y in (top + 32) until (top + h - 6) step 16) {
            g.method_25294(left + 6, y, left + w - 6, y + 1, 0x0CB0A0FF)
        }
        // gears: each small one turns against its large one
        val spin = t * 0.35
        gear(g, left + 18.0, top + h - 18.0, 26.0, 12, spin, 0xB890FF, 70)
        gear(g, left + 58.0, top + h - 10.0, 14.0, 7, -spin * 26 / 14 + 0.2, 0xD8C0FF, 60)
        gear(g, left + w - 18.0, top + h - 18.0, 26.0, 12, -spin, 0xB890FF, 70)
        gear(g, left + w - 58.0, top + h - 10.0, 14.0, 7, spin * 26 / 14 + 0.2, 0xD8C0FF, 60)
        // a light sliding along the foot
        val arm = 0.5 + 0.5 * sin(t * 1.4)
        glow(g, left + 80 + arm * (w - 160), top + h - 8.0, 6.0, 0xD8C0FF, 60)
    }

    // — The trait page: a backdrop tinted by the trait, then the trait's own picture.
    private fun traitPage(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double, trait: WitchTrait) {
        // The wash runs from near-black to near-black blended with the trait colour at 0.16
        // through VampireArt.lerp, at alpha 120, heavier than the 70 most pages use.
        val c = trait.colour and 0xFFFFFF
        wash(g, left, top, w, h, 0x040306,
            VampireArt.lerp(0xFF040306.toInt(), 0xFF000000.toInt() or c, 0.16f) and 0xFFFFFF, 120)
        // darken the top and both sides
        for (i in 0 until 14) {
            val a = 40 - i * 3
            g.method_25294(left + 3, top + 3 + i, left + w - 3, top + 4 + i, VampireArt.argb(a, 0))
            g.method_25294(left + 3 + i, top + 3, left + 4 + i, top + h - 3, VampireArt.argb(a, 0))
            g.method_25294(left + w - 4 - i, top + 3, left + w - 3 - i, top + h - 3, VampireArt.argb(a, 0))
        }
        // Each trait maps to one scene drawn over the same tinted backdrop; these scenes use rand
        // salts from 50 upward, none of which the other pages use.
        when (trait) {
            WitchTrait.NONE -> charms(g, left, top, w, h, t)
            WitchTrait.GIFTED -> omen(g, left, top, w, h, t)
            WitchTrait.PRODIGY -> burningPages(g, left, top, w, h, t)
            WitchTrait.ANCESTRAL -> graves(g, left, top, w, h, t)
            WitchTrait.ELDER -> roots(g, left, top, w, h, t)
            WitchTrait.EXPRESSIONIST -> cracks(g, left, top, w, h, t)
            WitchTrait.PSYCHIC -> eyes(g, left, top, w, h, t)
            WitchTrait.SIPHONER -> drain(g, left, top, w, h, t)
            WitchTrait.HOLLOW_BORN -> rift(g, left, top, w, h, t)
            WitchTrait.FIRSTBLOOD -> bloodTree(g, left, top, w, h, t)
            WitchTrait.WEREWITCH -> moonClaws(g, left, top, w, h, t)
            WitchTrait.OMNIPOTENT -> eclipse(g, left, top, w, h, t)
        }
    }

    // A line broken into steps, each inner joint pushed off by a seeded random amount.
    private fun jagged(g: class_332, x0: Double, y0: Double, x1: Double, y1: Double, steps: Int, rough: Double,
                       seed: Int, c: Int, a: Int) {
        // Walks from (x0, y0) to (x1, y1) in equal steps, pushing every inner joint by up to
        // ±rough/2 on each axis while the last joint lands exactly on the end. Offsets depend only
        // on seed and joint index, so one seed redraws the same shape every frame, and two calls
        // with the same seed (as root and cracks make for their shadow strokes) run parallel.
        var px = x0
        var py = y0
        for (i in 1..steps) {
            val k = i.toDouble() / steps
            val nx = x0 + (x1 - x0) * k + (if (i < steps) (rand(seed * 31 + i, 50) - 0.5) * rough else 0.0)
            val ny = y0 + (y1 - y0) * k + (if (i < steps) (rand(seed * 31 + i, 51) - 0.5) * rough else 0.0)
            line(g, px, py, nx, ny, c, a)
            px = nx
            py = ny
        }
    }

    // — NONE: charms hung down both margins (skulls and crossed
    // bones), and a row of smoking candles at the foot.
    private fun charms(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // Eight charms alternate between the left margin (even i) and the right (odd i), two per
        // 44-pixel row, so their cords start at top + 30, 74, 118 and 162.
        for (i in 0 until 8) {
            val x = if (i % 2 == 0) left + 9.0 else left + w - 10.0
            val y0 = top + 30.0 + i / 2 * 44
            val len = 10 + rand(i, 52) * 14
            // The cord swings by at most 0.08 radians, so the charm moves only about len·0.08
            // sideways, while ey stays at y0 + len and its height never changes.
            val sway = sin(t * 0.7 + i * 1.9) * 0.08
            val ex = x + sin(sway) * len
            val ey = y0 + len
            line(g, x, y0 - 6, x, y0, 0x6A5A44, 110)
            line(g, x, y0, ex, ey, 0x6A5A44, 110)
            // i % 3 == 1 makes charms 1, 4 and 7 skulls; the other five carry crossed bones.
            if (i % 3 == 1) {
                // a small skull
                for (dy in 0 until 4) for (dx in -2..2) {
                    // The skull is a 5-by-4 block with its bottom corners cut, two dark eye dots,
                    // and three jaw dots on the row below the block.
                    if (dy != 3 || abs(dx) != 2) dot(g, ex + dx, ey + dy, 0xB8B0A0, 150)
                }
                dot(g, ex - 1, ey + 1, 0x100808, 220)
                dot(g, ex + 1, ey + 1, 0x100808, 220)
                for (dx in -1..1) dot(g, ex + dx, ey + 4, 0xA8A090, 130)
            } else {
                // crossed bones
                line(g, ex - 3, ey, ex + 3, ey + 6, 0xB0A898, 140)
                line(g, ex + 3, ey, ex - 3, ey + 6, 0x989080, 140)
                dot(g, ex - 3, ey, 0xD0C8B8, 160)
                dot(g, ex + 3, ey + 6, 0xD0C8B8, 160)
            }
        }
        // Five candles from left + 116, 22 apart; tall = 6 + (i·7 % 6) gives heights 6, 7, 8, 9,
        // 10.
        for (i in 0 until 5) {
            val x = left + 116 + i * 22.0
            val tall = 6 + i * 7 % 6
            val base = top + h - 6
            g.method_25294(x.roundToInt(), base - tall, x.roundToInt() + 4, base, VampireArt.argb(220, 0x141016))
            // A highlight on the candle's left column for even i and its right column for odd i, 3
            // to 5 pixels long.
            g.method_25294(x.roundToInt() + i % 2 * 3, base - tall, x.roundToInt() + 1 + i % 2 * 3,
                base - tall + 3 + i % 3, VampireArt.argb(220, 0x221C24))
            // flick runs 0.4..1.0 and drives the glow radius and both flame dots together.
            val flick = 0.7 + 0.3 * sin(t * 8 + i * 2.3)
            glow(g, x + 2, base - tall - 3.0, 7.0 * flick, 0xD08030, 30)
            dot(g, x + 2, base - tall - 2.0, 0xFFC060, (200 * flick).roundToInt())
            dot(g, x + 2 + sin(t * 5 + i) * 0.5, base - tall - 3.0, 0xF08030, (150 * flick).roundToInt())
            // smoke
            for (k in 0 until 6) {
                // Six smoke puffs per candle in a loop of about 3.3 seconds, offset per candle;
                // each rises 30 pixels, spreads to ±3 sideways and fades from alpha 50.
                val life = (t * 0.3 + i * 0.4 + k / 6.0) % 1.0
                dot(g, x + 2 + sin(t * 1.5 + k + i) * 3 * life, base - tall - 6 - life * 30,
                    0x707078, ((1 - life) * 50).roundToInt())
            }
        }
    }

    // — GIFTED: a pulsing star throwing jagged rays, with motes drifting down.
    private fun omen(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // The star sits 52 pixels in from the top-right corner; beat = 0.6 + 0.4·sin² pulses
        // between 0.6 and 1.0 twice per sine period.
        val sx = left + w - 52.0
        val sy = top + 52.0
        val s = sin(t * 1.1)
        val beat = 0.6 + 0.4 * (s * s)
        // Seven rays 2π/7 apart, 30 to 70 long as fixed by rand, each a 6-step jagged line seeded
        // 7..13, so the rays keep their shapes while their alpha pulses 40..90 with the beat.
        for (i in 0 until 7) {
            val a = i * 2 * PI / 7 + 0.4
            val reach = 30 + rand(i, 53) * 40
            jagged(g, sx, sy, sx + cos(a) * reach, sy + sin(a) * reach, 6, 6.0, i + 7, 0x8AB8E8,
                (40 + 50 * beat).roundToInt())
        }
        glow(g, sx, sy, 16.0 * beat, 0x6A9AD8, 50)
        sparkle(g, sx, sy, 0xB0D0FF, beat)
        // Forty motes fall from top + 26 to the foot at 0.03 to 0.06 page heights a second; 1 -
        // |life - 0.5|·2 makes each fade in to full at mid-page and out again by the bottom.
        for (i in 0 until 40) {
            val life = (t * (0.03 + rand(i, 54) * 0.03) + rand(i, 55)) % 1.0
            val x = left + 8 + rand(i, 56) * (w - 16) + sin(t * 0.6 + i) * 6
            val y = top + 26 + life * (h - 34)
            dot(g, x, y, if (i % 4 == 0) 0x9AA0A8 else 0x585C64,
                ((1 - abs(life - 0.5) * 2) * 120).roundToInt())
        }
    }

    // — PRODIGY: pages rising on a fire's glow, burning away from the top down.
    private fun burningPages(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // A wide faint glow centred 6 pixels below the foot lights the lower page as the fire.
        glow(g, left + w / 2.0, top + h + 6.0, w * 0.45, 0xC04010, 26)
        for (i in 0 until 9) {
            // Each of nine pages rises from 8 above the foot to top + 22 as life goes 0..1,
            // drifting sideways more as it climbs.
            val life = (t * (0.05 + rand(i, 57) * 0.04) + rand(i, 58)) % 1.0
            val x = left + 16 + rand(i, 59) * (w - 32) + sin(t * 0.8 + i * 2) * 8 * life
            val y = top + h - 8 - life * (h - 30)
            // turn = |cos| narrows the page's half-width between 3.6 and 0.6, so it seems to spin
            // edge-on.
            val turn = abs(cos(t * 1.2 + i))
            val half = 3 * turn + 0.6
            // burnt is 0 until life 0.35 and 1 by 0.95. Rows with row < burnt·0.9 are gone and the
            // next 0.15 of the height glows; with burnt = 0.5, rows 0..3 are skipped and row 4 is
            // the burning edge.
            val burnt = ((life - 0.35) / 0.6).coerceIn(0.0, 1.0)
            for (dy in 0 until 9) {
                val row = dy / 8.0
                if (row < burnt * 0.9) continue
                val edge = row < burnt * 0.9 + 0.15
                // Paper colour is passed to VampireArt.lerp with a charred brown at up to 0.8 as
                // it burns, and its alpha drops to 40% of 150.
                val paper = VampireArt.lerp(0xFFC8B890.toInt(), 0xFF2A2018.toInt(), (burnt * 0.8).toFloat()) and 0xFFFFFF
                for (dx in -(half.toInt())..half.toInt()) {
                    dot(g, x + dx, y + dy, if (edge) 0xF07020 else paper,
                        if (edge) 210 else (150 * (1 - burnt * 0.6)).roundToInt())
                }
                // lines of writing
                if (!edge && dy % 3 == 1 && half > 1.5) dot(g, x - 1, y + dy, 0x3A2A20, 140)
            }
            // sparks
            for (k in 0 until 3) {
                // Three sparks per page rise 10 pixels in turn; before the page catches they show
                // at 30% alpha, and past half burnt the third turns grey as smoke.
                val e = (life * 3 + k / 3.0) % 1.0
                dot(g, x + sin(t * 3 + k + i) * 4, y - e * 10,
                    if (burnt > 0.5 && k == 2) 0x606060 else 0xF09030,
                    ((1 - e) * 180 * (if (burnt > 0.0) 1.0 else 0.3)).roundToInt())
            }
        }
    }

    // — ANCESTRAL: gravestones with spirits rising from them, and mist along the ground.
    private fun graves(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // Four stones from left + 112, 26 apart, with heights 14 + (i·5 % 9) = 14, 19, 15, 20 and
        // widths 9, 11, 13, 9.
        val base = top + h - 6
        for (i in 0 until 4) {
            val x = left + 112 + i * 26
            val tall = 14 + i * 5 % 9
            val wide = 9 + i % 3 * 2
            val lean = if (i % 2 == 0) 0 else 1
            for (dy in 0 until tall) {
                // Rows go bottom up: the top two narrow by 1 and 2 pixels each side to round the
                // stone, and on odd stones dy·lean/8 shifts each row right by one pixel per eight
                // rows so the stone leans.
                val round = if (dy > tall - 3) dy - (tall - 3) else 0
                g.method_25294(x + round + dy * lean / 8, base - dy, x + wide - round + dy * lean / 8,
                    base - dy + 1, VampireArt.argb(235, if (dy % 5 == 0) 0x1C1A20 else 0x242228))
            }
            // A pale one-pixel highlight runs up the left edge, stopping 2 rows short of the top.
            g.method_25294(x, base - tall + 2, x + 1, base, VampireArt.argb(80, 0x8890A0))
            // Stones 0 and 3 carry the carved cross.
            if (i % 3 == 0) {
                // a carved cross
                g.method_25294(x + wide / 2, base - tall + 4, x + wide / 2 + 1, base - tall + 11,
                    VampireArt.argb(90, 0x050407))
                g.method_25294(x + wide / 2 - 2, base - tall + 6, x + wide / 2 + 3, base - tall + 7,
                    VampireArt.argb(90, 0x050407))
            }
            // a spirit rising from the stone
            val life = (t * 0.12 + rand(i, 60)) % 1.0
            for (k in 0 until 14) {
                val y = base - tall - 4 - life * 70 - k * 2.0
                val x2 = x + wide / 2.0 + sin(t * 1.3 + k * 0.5 + i) * (2 + k * 0.4)
                dot(g, x2, y, 0xA8C0D0, ((1 - life) * (140 - k * 8)).roundToInt().coerceAtLeast(0),
                    if (k < 4) 2 else 1)
            }
        }
        // ground mist
        for (i in 0 until 30) {
            // Mist dots scroll right at 4 to 8 pixels a second and wrap across the page through
            // the modulo; each is a 3-pixel square at alpha 30 within 10 pixels above the ground.
            val x = left + 6 + (t * (4 + i % 5) + i * 37) % (w - 12)
            val y = base - 2 - rand(i, 61) * 10
            dot(g, x, y, 0x707880, 30, 3)
        }
    }

    // — ELDER: roots forking in from all four corners.
    private fun roots(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // Four root systems grow inward from the corners: the bottom pair angle toward smaller y,
        // three levels deep, the top pair toward larger y, two levels deep, with seeds 1..4 so
        // their jags and forks differ.
        root(g, t, left + 4.0, top + h - 4.0, -0.75, 34.0, 3, 1)
        root(g, t, left + w - 4.0, top + h - 4.0, -PI + 0.75, 34.0, 3, 2)
        root(g, t, left + 4.0, top + 26.0, 0.6, 24.0, 2, 3)
        root(g, t, left + w - 4.0, top + 26.0, PI - 0.6, 24.0, 2, 4)
    }

    // — PSYCHIC: eyes around the edges, blinking and all
    // following one wandering point.
    private fun eyes(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // The look point wanders ±40 by ±20 pixels about the page centre, and every open eye turns
        // its iris toward it.
        val lookX = left + w / 2.0 + sin(t * 0.3) * 40
        val lookY = top + h / 2.0 + cos(t * 0.23) * 20
        for (i in 0 until 10) {
            // i % 4 picks an edge: 0 the left margin, 1 the right, 2 along the top at top + 30, 3
            // along the foot; the single rand value k sets the place along that edge. Of the ten
            // eyes, edges 0 and 1 get three each and edges 2 and 3 two each.
            val edge = i % 4
            val k = rand(i, 67)
            val x = when (edge) {
                0 -> left + 14.0
                1 -> left + w - 14.0
                else -> left + 20 + k * (w - 40)
            }
            val y = when (edge) {
                0, 1 -> top + 40 + k * (h - 70)
                2 -> top + 30.0
                else -> top + h - 14.0
            }
            // Each eye blinks on a 5-second loop with its own phase: open follows half a sine over
            // the first 60%, widest 1.5 seconds in, and the eye stays shut for the last 2 seconds,
            // drawn as a dark line whenever open is below 0.05.
            val cycle = (t * 0.2 + rand(i, 68)) % 1.0
            val open = (if (cycle < 0.6) sin(cycle / 0.6 * PI) else 0.0).coerceIn(0.0, 1.0)
            if (open < 0.05) {
                line(g, x - 9, y, x + 9, y, 0x2A2040, 160)
            } else {
                glow(g, x, y, 14.0 * open, 0x5030A0, 40)
                for (dx in -10..10) {
                    // The lids form a parabola 6·open pixels tall at the centre and zero at dx =
                    // ±10, filled pale between dark outline dots.
                    val lid = (1 - dx / 10.0 * (dx / 10.0)) * 6 * open
                    for (dy in -(lid.toInt())..lid.toInt()) dot(g, x + dx, y + dy, 0xC8C0D0, 90)
                    dot(g, x + dx, y - lid, 0x1A1028, 230)
                    dot(g, x + dx, y + lid, 0x1A1028, 230)
                }
                // the iris turns toward the look point
                val d = sqrt((lookX - x) * (lookX - x) + (lookY - y) * (lookY - y)).coerceAtLeast(1.0)
                val px = x + (lookX - x) / d * 4
                val py = y + (lookY - y) / d * 2 * open
                for (dy in -3..3) for (dx in -3..3) {
                    // Iris pixels are clipped to |dy| ≤ 6·open, so a half-closed lid hides the
                    // iris's top and bottom.
                    if (dx * dx + dy * dy <= 9 && abs(dy) <= 6 * open) {
                        dot(g, px + dx, py + dy, 0x7040C0, (220 * open).roundToInt())
                    }
                }
                dot(g, px, py, 0x050208, 255)
                dot(g, px - 1, py - 1, 0xFFFFFF, (200 * open).roundToInt())
            }
        }
    }

    // — SIPHONER: veins drawn in from the edges to a dark core,
    // motes of red flowing along them.
    private fun drain(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // Eleven veins start where rays from the core, 200 across by 160 down, are clamped to the
        // page, which puts their starts at or near the margins; each is an 8-step jagged line into
        // the core.
        val cx = left + w - 62.0
        val cy = top + h / 2.0 + 20
        for (i in 0 until 11) {
            val a = i * 2 * PI / 11 + 0.2
            val sx = (cx + cos(a) * 200).coerceIn(left + 4.0, left + w - 4.0)
            val sy = (cy + sin(a) * 160).coerceIn(top + 24.0, top + h - 4.0)
            jagged(g, sx, sy, cx, cy, 8, 7.0, i + 40, 0x501018, 150)
            for (m in 0 until 3) {
                // Three motes per vein travel inward at a quarter loop a second, a third of a loop
                // apart; k = p² makes them speed up toward the core and brighten from alpha 80 to
                // 230.
                val p = (t * 0.25 + m / 3.0 + rand(i, 69)) % 1.0
                val k = p * p
                dot(g, sx + (cx - sx) * k, sy + (cy - sy) * k, if (m == 0) 0xFF6070 else 0xC02840,
                    (80 + 150 * k).roundToInt(), 2)
            }
        }
        // The core's glow radius pulses between 0.6 and 1.0 of 18, and a solid dark disc of radius
        // 5 is drawn over its centre.
        val pull = 0.8 + 0.2 * sin(t * 2.2)
        glow(g, cx, cy, 18.0 * pull, 0x801020, 70)
        for (dy in -5..5) for (dx in -5..5) {
            if (dx * dx + dy * dy <= 25) dot(g, cx + dx, cy + dy, 0x050103, 240)
        }
    }

    // — WEREWITCH: a full moon with three claw marks across it,
    // and mist rising from below.
    private fun moonClaws(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        val cx = left + w - 66.0; val cy = top + 64.0
        // beat runs 0.7..1.0 and scales the outer glow and the face brightness; the inner glow
        // stays fixed.
        val beat = 0.85 + 0.15 * sin(t * 0.9)
        glow(g, cx, cy, 46.0 * beat, 0xB08850, 46)
        glow(g, cx, cy, 30.0, 0xE8D8A8, 60)
        // the moon's face, maria and all
        for (dy in -22..22) for (dx in -22..22) {
            val d = dx * dx + dy * dy
            if (d > 484) continue
            // A pixel is sea if rand at index (dx + 40)·97 + (dy + 40) falls below 0.08, fixed per
            // offset so the pattern never shifts, or if it lies in one of two discs, radius about
            // 6.3 at (-6, 4) and about 4.7 at (8, -7).
            val sea = rand((dx + 40) * 97 + (dy + 40), 81) < 0.08 ||
                (dx + 6) * (dx + 6) + (dy - 4) * (dy - 4) < 40 ||
                (dx - 8) * (dx - 8) + (dy + 7) * (dy + 7) < 22
            // shade dims the face from 1.0 at the centre to 0.65 at the rim.
            val shade = 0.65 + 0.35 * (1.0 - d / 484.0)
            dot(g, cx + dx, cy + dy, if (sea) 0xA89870 else 0xE8DCB8,
                (230 * shade * beat).roundToInt().coerceIn(0, 255))
        }
        // three claw marks across the moon
        for (k in 0 until 3) {
            // Three slashes start 44 left of and 30 above the centre, 13 apart; each is 41 steps
            // running 34 right and 70 down, widening to ±3 pixels mid-slash, with a flickering
            // bright core over a dark brown wound.
            val x = cx - 44.0 + k * 13; val y0 = cy - 30.0 + k * 3
            for (i in 0..40) {
                val f = i / 40.0
                val x1 = x + f * 34 + sin(f * PI) * 4          // a slight bend
                val y1 = y0 + f * 70
                // widest mid-slash
                val well = (sin(f * PI) * 2.6).roundToInt()
                for (s in -well..well) dot(g, x1 + s, y1, if (s == 0) 0xFFC060 else 0x5A2A08,
                    if (s == 0) (160 + 80 * sin(t * 3 + k)).roundToInt().coerceIn(0, 255) else 200)
            }
        }
        // mist rising from below
        for (i in 0 until 26) {
            // Mist puffs rise 90 pixels in about 14 seconds, growing from radius 8 to 14 as they
            // fade.
            val f = (t * 0.07 + rand(i, 82)) % 1.0
            val x = (left + 12.0) + rand(i, 83) * (w - 24)
            val y = (top + h - 8.0) - f * 90
            glow(g, x + sin(t + i) * 6, y, 8.0 + f * 6, 0x9A9070, ((1 - f) * 40).roundToInt())
        }
    }

    // — EXPRESSIONIST: cracks spreading from a point of impact
    // that pulses like a heartbeat, shards falling from their ends.
    private fun cracks(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // a strong beat, then a weaker echo
        val phase = t % 1.1
        // impact traces a heartbeat on a 1.1-second loop: up to 1 over 0.12 s and down over 0.18
        // s, then an echo peaking at 0.7 at 0.42 s, then rest. At phase 0.06 it is 0.5; at 0.42 it
        // is 0.7.
        val impact = when {
            phase < 0.12 -> phase / 0.12
            phase < 0.3 -> 1 - (phase - 0.12) / 0.18
            else -> 0.0
        } + 0.7 * when {
            phase in 0.3..0.42 -> (phase - 0.3) / 0.12
            phase in 0.42..0.6 -> 1 - (phase - 0.42) / 0.18
            else -> 0.0
        }
        val ox = left + w - 40.0; val oy = top + h - 36.0
        glow(g, ox, oy, 26.0 + 6 * impact, 0xA01020, (30 + 50 * impact).roundToInt())
        for (i in 0 until 9) {
            // Nine cracks fan leftward around angle π, spread ±1.32 radians plus jitter, 60 to 180
            // pixels long with their vertical reach scaled by 0.8; the dark copy reuses the seed
            // one pixel lower, so it shadows the bright stroke exactly.
            val ang = PI + (i - 4) * 0.33 + rand(i, 64) * 0.2
            val len = 60 + rand(i, 65) * 120
            val bx = ox + cos(ang) * len; val by = oy + sin(ang) * len * 0.8
            // the bright crack pulses with the beat, a dark one beneath
            jagged(g, ox, oy, bx, by, 9, 9.0, i + 20, 0xE02030, (70 + 120 * impact).roundToInt())
            jagged(g, ox, oy + 1, bx, by + 1, 9, 9.0, i + 20, 0x400408, 160)
            // a shard falling from the crack's end
            val shard = (t * 0.5 + rand(i, 66)) % 1.0
            val sy = by + shard * 30
            if (sy < top + h - 6) dot(g, bx, sy, 0xC01020, ((1 - shard) * 200).roundToInt(), 2)
        }
    }

    // — HOLLOW_BORN: a dark rift with glowing edges, particles
    // drawn into it, and now and then a bolt out of it.
    private fun rift(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // The rift is 22 slices from top + 40 to 20 above the foot; each slice's half-width
        // follows sin(kπ), zero at both ends and 10 ± 3 mid-page, and rand shifts its centre by up
        // to ±3 to tear the edges. Each slice is a near-black band about one slice spacing tall
        // with flickering blue dots on both edges.
        val cx = left + w - 60.0
        val y0 = top + 40.0
        val y1 = top + h - 20.0
        val steps = 22
        for (i in 0 until steps) {
            val k = i / (steps - 1.0)
            val y = y0 + (y1 - y0) * k
            val wide = sin(k * PI) * (10 + 3 * sin(t * 2 + i))
            val off = (rand(i, 70) - 0.5) * 6
            g.method_25294((cx + off - wide).roundToInt(), y.roundToInt(),
                (cx + off + wide).roundToInt(), y.roundToInt() + ((y1 - y0) / steps).roundToInt() + 1,
                VampireArt.argb(250, 0x000004))
            dot(g, cx + off - wide - 1, y, 0x4A90FF, (150 + 90 * sin(t * 6 + i)).roundToInt().coerceIn(0, 255), 2)
            dot(g, cx + off + wide, y, 0x4A90FF, (150 + 90 * sin(t * 5 + i * 2)).roundToInt().coerceIn(0, 255), 2)
        }
        // Thirty particles fall inward from radius 110 to the centre over about 5.6 seconds each,
        // brightening as they near it, on a path squashed to 70% vertically.
        for (i in 0 until 30) {
            val k = (t * 0.18 + rand(i, 71)) % 1.0
            val a = rand(i, 72) * 2 * PI
            val r = (1 - k) * 110
            dot(g, cx + cos(a) * r, top + h / 2.0 + sin(a) * r * 0.7,
                if (i % 3 == 0) 0x6AA0FF else 0x303848, (k * 180).roundToInt())
        }
        // A bolt fires for the first 8% of each window of about 1.67 seconds, roughly 0.13 s; seed
        // is the window number, so every bolt has its own shape and endpoint to the left of the
        // rift.
        val flash = t * 0.6 % 1.0
        if (flash < 0.08) {
            val seed = (t * 0.6).toInt()
            jagged(g, cx, top + h / 2.0, cx - 70 - rand(seed, 73) * 80, top + 30 + rand(seed, 74) * (h - 60), 10,
                14.0, seed, 0xC8E0FF, 220)
        }
    }

    // — FIRSTBLOOD: a tree on a mound, a glow climbing its
    // levels, and drops swelling at its tips and falling.
    private fun bloodTree(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        val cx = left + w - 72.0
        val foot = top + h - 8.0
        // The mound is a parabola 3 pixels high at the centre across 81 columns, each filled down
        // to two pixels below foot.
        for (dx in -40..40) {
            val d = 1 - dx / 40.0 * (dx / 40.0)
            g.method_25294((cx + dx).roundToInt(), (foot - d * 3).roundToInt(),
                (cx + dx).roundToInt() + 1, foot.roundToInt() + 2, VampireArt.argb(200, 0x3A0408))
        }
        // climb runs -0.5..6.5 on a loop of about 15.6 seconds; branch lights level i (trunk 0,
        // tips 5) by 1 - |climb - i|, so the glow passes up the levels in turn.
        val climb = t * 0.45 % 7.0 - 0.5
        branch(t, g, foot, climb, cx, foot - 4, -PI / 2, 40.0, 5)
    }

    // — OMNIPOTENT: an eclipsed sun with flaring corona and drifting embers.
    private fun eclipse(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        // 48 rays around a disc of radius 20 turn at 0.02 radians a second, each flaring 6 to 21
        // pixels with its own phase and strength; the dark disc is drawn after the corona and glow
        // and covers their inner parts.
        val cx = left + w - 64.0
        val cy = top + 72.0
        val r = 20.0
        for (i in 0 until 48) {
            val a = i * 2 * PI / 48 + t * 0.02
            val flare = 6 + 10 * (0.5 + 0.5 * sin(t * 1.7 + i * 2.3)) * (0.5 + rand(i, 75))
            for (k in 0 until flare.toInt()) {
                dot(g, cx + cos(a) * (r + k), cy + sin(a) * (r + k),
                    if (k < 3) 0xFFF0C0 else 0xE0A030, (120 * (1 - k / flare)).roundToInt())
            }
        }
        glow(g, cx, cy, r + 22, 0xC08020, 40)
        // The disc is filled row by row with chord half-width √(r² - dy²); dy stays within ±r, so
        // the root stays real.
        for (dy in -(r.toInt())..r.toInt()) {
            val half = sqrt(r * r - dy * dy)
            g.method_25294((cx - half).roundToInt(), (cy + dy).roundToInt(),
                (cx + half).roundToInt(), (cy + dy).roundToInt() + 1, VampireArt.argb(255, 0x020101))
        }
        // Thirty embers fall down the page at their own speeds, fading as they go.
        for (i in 0 until 30) {
            val life = (t * (0.04 + rand(i, 76) * 0.04) + rand(i, 77)) % 1.0
            dot(g, left + 10 + rand(i, 78) * (w - 20), top + 26 + life * (h - 34), 0xE0B050,
                ((1 - life) * 110).roundToInt())
        }
    }

    // A branch of the blood tree, forking until depth runs out.
    private fun branch(t: Double, g: class_332, foot: Double, climb: Double, x: Double, y: Double,
                       angle: Double, len: Double, depth: Int) {
        // the climbing glow lights one level of the tree at a time
        fun lit(i: Int): Double = (1.0 - abs(climb - i)).coerceIn(0.0, 1.0)
        // sway scales with depth, so the trunk (depth 5) rocks by up to 0.075 radians and depth-0
        // tips add none of their own, moving only with their parents.
        val sway = sin(t * 0.5 + depth * 1.3 + x * 0.05) * 0.015 * depth
        val ex = x + cos(angle + sway) * len
        val ey = y + sin(angle + sway) * len
        val d = lit(5 - depth)
        // Thickness comes from repeating the segment at offsets -⌈depth/2⌉..⌈depth/2⌉ at its base,
        // narrowing to half at the far end, with the leftmost copy dark as a shadow; a bright
        // centre stroke on top carries the climbing glow.
        for (o in -((depth + 1) / 2)..((depth + 1) / 2))
            line(g, x + o, y, ex + o * 0.5, ey, if (o == -((depth + 1) / 2)) 0x200204 else 0x6A0810,
                (170 + 70 * d).roundToInt())
        line(g, x, y, ex, ey, 0xD02030, (40 + 160 * d).roundToInt())
        // Depth 0 ends the recursion; a depth-5 call reaches 32 tips, each with a drop of radius 1
        // in the first half of its cycle and 2 in the second, phased by the tip's x, that falls to
        // foot over the last 30%.
        if (depth == 0) {
            // a drop swells at the tip
            val f = (t * 0.3 + ex * 0.017) % 1.0
            val r = 1 + (f * 2).toInt()
            for (dy in 0..r) for (dx in -1..1) {
                if (abs(dx) + dy <= r) dot(g, ex + dx, ey + 1 + dy, 0xA00818, 230)
            }
            dot(g, ex - 1, ey + 1, 0xFF8080, 160)
            if (f > 0.7) {                                  // then falls to the ground
                val drop = (f - 0.7) / 0.3
                dot(g, ex, ey + 4 + drop * (foot - ey - 4), 0xA00818, 220, 2)
            }
            return
        }
        // Children turn by ±(0.42 + 0.06·depth) radians, wider near the trunk, and shrink to 74%
        // of the parent's length.
        branch(t, g, foot, climb, ex, ey, angle - (0.42 + 0.06 * depth), len * 0.74, depth - 1)
        branch(t, g, foot, climb, ex, ey, angle + (0.42 + 0.06 * depth), len * 0.74, depth - 1)
    }

    /**
     * Draws one arm of the puppeteer's cross, length 2·half at angle a with its vertical extent
     * halved, as a dark line with a darker one a pixel below, then appends both end points to
     * ends, minus end first, for the strings to hang from.
     */
    private fun bar(g: class_332, cx: Double, cy: Double, ends: ArrayList<Pair<Double, Double>>, a: Double, half: Double) {
        val dx = cos(a) * half; val dy = sin(a) * half * 0.5
        for (o in 0..1) line(g, cx - dx, cy - dy + o, cx + dx, cy + dy + o, if (o == 0) 0x3A2830 else 0x140A10, 230)
        ends.add((cx - dx) to (cy - dy)); ends.add((cx + dx) to (cy + dy))
    }

    // — THREADS / GILT / HOLLOW / TIME / WATER ———————————————————

    // A constellation: each star threaded to its two nearest neighbours.
    private fun threads(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x081420, 0x180C30, 70)
        val n = 11
        // Eleven stars sit at rand positions and bob along a diagonal, x and y moving by opposite
        // ±2.
        val pts = (0 until n).map { i ->
            val x = (left + 14 + rand(i, 9) * (w - 28)) + sin(t * 0.4 + i) * 2
            val y = (top + 34 + rand(i, 10) * (h - 64)) - sin(t * 0.4 + i) * 2
            x to y
        }
        // each point links to its two nearest neighbours, once
        val seen = HashSet<Int>()
        for (i in pts.indices) {
            val (ax, ay) = pts[i]
            // Brute-force nearest neighbours: each star sorts the other ten by squared distance
            // and takes the first two.
            val near = pts.indices.filter { it != i }.sortedBy { j ->
                (pts[j].first - ax).let { dx -> dx * dx } + (pts[j].second - ay).let { dy -> dy * dy }
            }.take(2)
            for (j in near) {
                // The key min·100 + max is unique while n ≤ 100, and seen.add returns false for a
                // pair already drawn from its other end, so a link chosen by both stars is drawn
                // and lit once; a star can still end with more than two threads when others choose
                // it.
                val key = minOf(i, j) * 100 + maxOf(i, j)
                if (!seen.add(key)) continue
                val (bx, by) = pts[j]
                line(g, ax, ay, bx, by, 0x80C0E0, 26)
                // a light runs along each thread
                val f = (t * 0.3 + key * 0.13) % 1.0
                glow(g, ax + (bx - ax) * f, ay + (by - ay) * f, 3.5, 0xC0F0FF, 120)
            }
        }
        // the stars themselves, breathing
        for ((i, p) in pts.withIndex()) {
            val (x, y) = p
            // k runs 0.2..1.0, so each star's glow breathes between radius 1.2 and 6.
            val k = 0.6 + 0.4 * sin(t * 2 + i)
            glow(g, x, y, 6.0 * k, 0x90D8FF, 70)
            dot(g, x - 1, y - 1, 0xE8F8FF, 200, 2)
        }
    }

    // Gilded vines up both margins with a shine travelling up them,
    // gold dust drifting down the page, and a gleam sweeping the top rule.
    private fun gilt(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x1A1008, 0x2A1A06, 70)
        for (side in 0..1) {
            // Vines sit 8 pixels in from each side; every 9 pixels up from 16 above the foot a
            // node draws two stem dots and two diagonal leaf strokes of five dots, pointing toward
            // the page interior through f.
            val ax = if (side == 0) left + 8.0 else left + w - 9.0
            val f = if (side == 0) 1 else -1                 // which way the leaves point
            for (k in 0 until 20) {
                val y = (top + h - 16.0) - k * 9
                // Nodes stop once they would rise above top + 30, so short pages get fewer than
                // 20.
                if (y < top + 30) break
                dot(g, ax, y, 0xC8A050, 140)                 // the stem
                dot(g, ax, y + 4, 0xC8A050, 140)
                // a shine travelling up the vine
                val bell = 0.5 + 0.5 * sin(t * 1.5 - k * 0.5)
                // the leaves
                for (l in 0..4) {
                    // bell is a wave whose crests climb the nodes at three nodes a second,
                    // brightening both leaf strokes as they pass.
                    dot(g, ax + f * (1 + l), y - l * 0.6, 0xF0C860, (70 + 120 * bell).roundToInt())
                    dot(g, ax + f * (l * 0.9), y - 2 - l * 0.7, 0xE0B050, (50 + 90 * bell).roundToInt())
                }
            }
        }
        // gold dust drifting down and twinkling
        for (i in 0 until 30) {
            // Dust falls 0.08 to 0.14 page heights a second, fading out toward the foot; tw above
            // 0.8 switches a mote to the paler gold for a twinkle.
            val f = (t * (0.08 + rand(i, 11) * 0.06) + rand(i, 12)) % 1.0
            val x = (left + 16) + rand(i, 13) * (w - 32) + sin(t + i) * 4
            val y = (top + 28) + f * (h - 36)
            val tw = 0.5 + 0.5 * sin(t * 4 + i)
            dot(g, x, y, if (tw > 0.8) 0xFFF0C0 else 0xE8B848, ((1 - f) * (90 + 120 * tw)).roundToInt())
        }
        // light runs 0..1.4, so the gleam crosses the width in 4 seconds and is past the right
        // edge for the remaining 1.6 seconds of a 5.6-second loop; it is 29 pixels wide, alpha
        // falling linearly from 140 at its centre.
        val light = (t * 0.25) % 1.4
        val lx = left + light * w
        for (dx in -14..14) {
            val a = (140 * (1 - abs(dx) / 14.0)).roundToInt()
            g.method_25294((lx + dx).roundToInt(), top + 22, (lx + dx).roundToInt() + 1, top + 25,
                VampireArt.argb(a, 0xFFE8A0))
        }
    }

    // An eye centred on (cx, cy), its opacity scaled by lit.
    fun hollowEye(graphics: class_332, cx: Int, cy: Int, lit: Float) {
        // Unlike the scenes, this draws at whole-pixel positions straight through method_25294,
        // with one alpha for every part taken from lit; lit = 0.5 gives 128.
        val a = (lit * 255).roundToInt()
        // upper and lower lids, bowed out
        for (dx in -8..8) {
            // The lids form a parabola 4 pixels tall at the centre and 0 at dx = ±8.
            val bow = ((1 - (dx / 8.0) * (dx / 8.0)) * 4).roundToInt()
            graphics.method_25294(cx + dx, cy - bow, cx + dx + 1, cy - bow + 1, VampireArt.argb(a, 0x6AA0FF))
            graphics.method_25294(cx + dx, cy + bow, cx + dx + 1, cy + bow + 1, VampireArt.argb(a, 0x6AA0FF))
        }
        // the iris and its glint
        graphics.method_25294(cx - 2, cy - 2, cx + 3, cy + 3, VampireArt.argb(a, 0x2A60E0))
        // The highlight runs from (cx - 1, cy - 1) to (cx + 1, cy + 1), up and left within the
        // iris block.
        graphics.method_25294(cx - 1, cy - 1, cx + 1, cy + 1, VampireArt.argb(a, 0xD8ECFF))
    }

    // — The Hollow ————————————————————————————————————————————
    // Dark motes rising, faint twinkles, and an eye at the foot
    // that slowly opens and closes.
    private fun hollow(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x02040A, 0x0A1A3A, 85)
        // flecks climbing upward from below the page
        for (i in 0 until 110) {
            // 110 flecks rise through three quarters of the page height; i·0.618 spreads their
            // phases round the loop and (i·53) % (w - 20) scatters their columns without rand.
            // They grow from 2 to 5 pixels and fade as they climb.
            val f = (t * 0.12 + i * 0.618) % 1.0
            val x = (left + 10) + ((i * 53) % (w - 20)) + sin(t * 0.8 + i) * 7 * f
            val y = (top + h - 8) - f * (h * 0.75)
            val a = ((1 - f) * 90).roundToInt()
            dot(g, x, y, if (i % 3 == 0) 0x3A70D0 else 0x060C1C, a, 2 + (f * 4).toInt())
        }
        // faint twinkles drifting upward
        for (i in 0 until 20) {
            val tw = 0.5 + 0.5 * sin(t * 1.3 + i * 1.7)
            val k = tw * tw
            val x = (left + 10) + rand(i, 17) * (w - 20)
            // By precedence y subtracts (t·3) % 20, so every twinkle slides up 20 pixels over
            // about 6.7 seconds and all jump back together.
            val y = (top + 30) + rand(i, 18) * (h - 50) - t * 3 % 20
            dot(g, x, y, 0xA8D0FF, (160 * k).roundToInt())
        }
        // the eye, slowly opening and closing
        val open = (0.5 + 0.5 * sin(t * 0.5)).coerceIn(0.0, 1.0)
        val cx = left + w / 2.0; val cy = top + h - 54.0
        glow(g, cx, cy, 34.0 * open + 4, 0x2A60E0, (60 * open).roundToInt())
        for (dx in -28..28) {
            // The lids bow by 10·open at the centre; the iris is a disc of radius 6·√open, drawn
            // only while open exceeds 0.3.
            val bow = (1 - (dx / 28.0) * (dx / 28.0)) * 10 * open
            dot(g, cx + dx, cy - bow, 0x6AA0FF, 130)
            dot(g, cx + dx, cy + bow, 0x6AA0FF, 130)
        }
        if (open > 0.3) {
            for (dy in -6..6) for (dx in -6..6) {
                if (dx * dx + dy * dy <= 36 * open) dot(g, cx + dx, cy + dy, 0x2A60E0, (170 * open).roundToInt())
            }
            dot(g, cx - 1, cy - 1, 0xD8ECFF, (230 * open).roundToInt(), 2)
        }
    }

    // — The Mind ——————————————————————————————————————————————
    // A puppeteer's cross at the top with strings hanging down the
    // page, a light pulled along each string, and faint lines of
    // writing drifting across.
    private fun mind(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x060309, 0x1E0822, 110)
        val cx = left + w - 70.0
        val cy = top + 34.0
        // The crossbar rocks by ±0.18 radians and the upright tilts ±0.12 off vertical, at
        // different rates.
        val rock = sin(t * 0.8) * 0.18
        val tilt = sin(t * 0.55 + 1.0) * 0.12
        // ends collects the four bar tips, two per bar, and each tip gets a string to its own foot
        // point, 30 pixels further right per index.
        val ends = ArrayList<Pair<Double, Double>>()
        bar(g, cx, cy, ends, rock, 30.0)
        bar(g, cx, cy, ends, PI / 2 + tilt, 16.0)
        dot(g, cx - 1, cy - 1, 0x5A4048, 230, 3)
        // A 3-pixel knot marks the crossing and a line runs up to top + 22, hanging the cross from
        // above.
        line(g, cx, top + 22.0, cx, cy, 0x887080, 120)
        for ((i, end) in ends.withIndex()) {
            val (ex, ey) = end
            val footX = left + w * 0.45 + i * 30 + sin(t * 0.7 + i * 1.3) * 6
            val footY = top + h - 6.0
            val n = 24
            var px = ex
            var py = ey
            // the string, bowed slightly
            for (k in 1..n) {
                val f = k.toDouble() / n
                // The string is 24 short lines bowing sideways by sin(fπ) times 4 to 7 pixels,
                // zero at both ends.
                val x = ex + (footX - ex) * f + sin(f * PI) * (4 + 3 * sin(t * 0.9 + i))
                val y = ey + (footY - ey) * f
                line(g, px, py, x, y, 0xB898C0, 115)
                px = x
                py = y
            }
            // Each string's light runs down it in about 2.9 seconds and is hidden for the rest of
            // a 4.6-second loop; its position repeats the string's bow formula so it sits on the
            // drawn curve.
            val pull = (t * 0.35 + i * 0.27) % 1.6
            if (pull < 1.0) {
                val x = ex + (footX - ex) * pull + sin(pull * PI) * (4 + 3 * sin(t * 0.9 + i))
                val y = ey + (footY - ey) * pull
                glow(g, x, y, 4.0, 0xD070F0, 90)
                dot(g, x, y, 0xF8E0FF, 220)
            }
        }
        // faint lines of writing drifting across
        for (i in 0 until 9) {
            // By precedence y = top + 100 + (i·13 % (h - 120)), so the nine lines sit at fixed
            // heights 13 apart, wrapping within h - 120 on short pages; coerceAtLeast(1) keeps the
            // modulo from dividing by zero.
            val y = top + 100 + i * 13 % (h - 120).coerceAtLeast(1)
            // Lines drift right at 5, 7 or 9 pixels a second and wrap within w - 60.
            val x0 = left + 10 + (t * (5.0 + i % 3 * 2) + i * 53) % (w - 60)
            val s = 0.5 + 0.5 * sin(t * 0.7 + i * 1.7)
            val fade = s * s
            // Each line is 26 to 38 pixels of wavy dots with a gap wherever (k + i) % 7 == 6 and
            // scattered ascender dots two above, fading in and out with s².
            for (k in 0 until 26 + i % 4 * 4) {
                if ((k + i) % 7 == 6) continue
                val dy = sin(k * 1.3 + i) * 1.2
                dot(g, x0 + k, y + dy, 0xC890D8, (60 * fade).roundToInt())
                if ((k * 3 + i) % 5 == 0) dot(g, x0 + k, y + dy - 2, 0xC890D8, (40 * fade).roundToInt())
            }
        }
    }

    // — TIME ——————————————————————————————————————————————
    // An hourglass emptying over twenty seconds, with streaks
    // drifting across the page behind it.
    private fun time(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x140E08, 0x241808, 70)
        // streaks drifting right to left
        for (i in 0 until 18) {
            // Eighteen streaks move leftward at 20 to 50 pixels a second; f wraps at w + len, so
            // each leaves past the left edge before reappearing at the right, brightest at its
            // leading left end.
            val y = top + 30 + rand(i, 19) * (h - 50)
            val len = 10 + rand(i, 20) * 30
            val f = (t * (20 + rand(i, 21) * 30) + rand(i, 22) * w) % (w + len)
            val x = left + w - f
            for (k in 0 until len.toInt())
                dot(g, x + k, y, 0xE8C890, (50 * (1 - k / len)).roundToInt())
        }
        // the glass
        val cx = left + w - 56.0; val cy = top + 52.0
        // The frame is two 24-pixel bars 36 apart joined by four diagonals meeting at the neck
        // (cx, cy).
        val glass = 0xD8B070
        // frames
        line(g, cx - 12, cy - 18, cx + 12, cy - 18, glass, 160)
        line(g, cx - 12, cy + 18, cx + 12, cy + 18, glass, 160)
        line(g, cx - 10, cy - 17, cx, cy, 0xE8E0D0, 90)
        line(g, cx + 10, cy - 17, cx, cy, 0xE8E0D0, 90)
        line(g, cx - 10, cy + 17, cx, cy, 0xE8E0D0, 90)
        line(g, cx + 10, cy + 17, cx, cy, 0xE8E0D0, 90)
        // phase completes every 20 seconds: the upper sand shrinks from 14 rows to 0, emptying
        // from the top, while the lower grows from 0 to 11 rows from the bottom, both as
        // horizontal lines whose widths follow the bulb; the local w in each loop shadows the page
        // width.
        val phase = (t / 20.0) % 1.0
        // upper bulb emptying, lower bulb filling
        val upper = ((1 - phase) * 14).toInt()
        for (dy in 0 until upper) {
            val w = (dy + 3) * 0.5
            line(g, cx - w, cy - 3 - dy, cx + w, cy - 3 - dy, 0xE0B060, 120)
        }
        val lower = (phase * 12).toInt()
        for (dy in 0 until lower) {
            val w = (12 - dy) * 0.7
            line(g, cx - w, cy + 16 - dy, cx + w, cy + 16 - dy, 0xE0B060, 120)
        }
        // the falling stream
        for (k in 0 until 14)
            // The stream runs 14 pixels down from the neck with every third pixel dark, and the
            // gap pattern shifts by a pixel every twentieth of a second.
            if (((t * 20 + k).toInt()) % 3 != 0) dot(g, cx, cy + k, 0xF0C880, 160)
        glow(g, cx, cy, 24.0, 0xE0B060, 22)
    }

    // — WATER —————————————————————————————————————————————
    // A rippling surface over the lower page, bubbles rising from
    // the bed and bursting at the surface, and a snowflake in each
    // top corner.
    private fun water(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x081020, 0x082A3A, 75)
        // The surface sits 36 above the foot and ripples by up to ±3.7 pixels as two travelling
        // waves; under each surface pixel a faint column fills down to 4 above the foot.
        val y0 = (top + h - 36)
        // the surface, rippling
        for (x in (left + 4)..(left + w - 5)) {
            val y = y0 + sin(t * 1.6 + x * 0.06) * 2.5 + sin(t * 2.3 + x * 0.13) * 1.2
            dot(g, x.toDouble(), y, 0x8ED8F0, 150)
            g.method_25294(x, y.roundToInt() + 1, x + 1, top + h - 4, VampireArt.argb(40, 0x2A80B0))
        }
        // bubbles rising from the bed: many small ones and now and then a slower big one
        val bot = top + h - 6.0
        for (i in 0 until 22) {
            val big = i % 7 == 0
            // Every seventh bubble (i = 0, 7, 14, 21) is big and rises at 0.22 trips a second; the
            // rest at 0.38 to 0.68.
            val rise = t * (if (big) 0.22 else 0.38 + rand(i, 23) * 0.3) + rand(i, 24)
            val f = rise % 1.0
            // each trip rises from a new column
            val x0 = (left + 14) + rand(i * 977 + rise.toInt(), 27) * (w - 28)
            // A bubble climbs from the bed at f = 0 to 3 pixels below the mean surface at f = 1,
            // wobbling more as it rises.
            val y = bot - f * (bot - y0 - 3)
            val wob = sin(t * (if (big) 3.0 else 5.0) + i * 1.9) * (if (big) 2.2 else 1.0) * f
            val x = x0 + wob
            // Radius starts at 70% of its full size and reaches it at the surface: 4.5 for big
            // bubbles, 1.6 to 3.0 for small ones.
            val rad = (if (big) 4.5 else 1.6 + rand(i, 26) * 1.4) * (0.7 + 0.3 * f)   // swells as it rises
            // From f = 0.94 on, the bubble is replaced by five droplets at angles π to 2π, where
            // sin ≤ 0 sends them toward smaller y, flying out to 6 across and 5 up while the b²·4
            // term pulls them back and they fade out.
            if (f < 0.94) {
                bubble(g, x, y, rad, (230 * (0.5 + 0.5 * f)).roundToInt())
            } else {                                        // bursts into five droplets at the surface
                val b = (f - 0.94) / 0.06
                for (d in 0..4) {
                    val ang = PI + d * PI / 4
                    dot(g, x + cos(ang) * (2 + b * 4), y0 - 1 + sin(ang) * (1 + b * 4) + b * b * 4,
                        0xE0F8FF, ((1 - b) * 200).roundToInt())
                }
            }
        }
        // a snowflake in each top corner
        for ((i, px) in doubleArrayOf(left + 18.0, left + w - 18.0).withIndex()) {
            val cy = top + 40.0
            // Six arms 11 pixels long, each with a pair of 4-pixel barbs 6 pixels out; the right
            // flake is turned 0.3 radians from the left, and the centre sparkles with its own
            // phase.
            for (j in 0..5) {                                // six arms
                val a = j * PI / 3 + i * 0.3
                line(g, px, cy, px + cos(a) * 11, cy + sin(a) * 11, 0xD8F4FF, 110)
                // a pair of barbs on each arm
                for (s in intArrayOf(-1, 1)) line(g, px + cos(a) * 6, cy + sin(a) * 6,
                    px + cos(a) * 6 + cos(a + s * 0.8) * 4, cy + sin(a) * 6 + sin(a + s * 0.8) * 4,
                    0xD8F4FF, 90)
            }
            val k = 0.5 + 0.5 * sin(t * 1.4 + i * 2)
            sparkle(g, px, cy, 0xC8F0FF, k * k)
        }
    }

    /**
     * One gem per WitchTrait value orbits an ellipse 60 by 26 pixels around a point 74% across and
     * 60% down; gems where sin(ang) > 0, on the larger-y half of the ellipse, count as in front
     * and are drawn bigger and brighter. Faint spokes behind turn at a third of the orbit speed.
     */
    private fun gems(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x0A0814, 0x140A20, 70)
        // values() lists the traits in declaration order, so the ring gains or loses gems as the
        // enum changes and the spacing 2π/size adjusts.
        val trinket = WitchTrait.values().map { it.colour and 0xFFFFFF }
        val cx = left + w * 0.74; val cy = top + h * 0.6
        // faint spokes behind the orbit
        for ((i, tc) in trinket.withIndex()) {
            val ang = t * 0.1 + i * (2 * PI / trinket.size)
            line(g, cx, cy, cx + cos(ang) * 110, cy + sin(ang) * 80, tc, 34)
        }
        for ((i, tc) in trinket.withIndex()) {
            val ang = t * 0.3 + i * (2 * PI / trinket.size)
            val x = cx + cos(ang) * 60; val y = cy + sin(ang) * 26
            val front = sin(ang) > 0
            glow(g, x, y, if (front) 9.0 else 6.0, tc, if (front) 70 else 34)
            val rr = if (front) 3 else 2
            // Each gem is a diamond of radius rr, 3 in front and 2 behind, each row's half-width
            // rr - |dy|.
            for (dy in -rr..rr) {
                val half = rr - abs(dy)
                g.method_25294((x - half).roundToInt(), (y + dy).roundToInt(),
                    (x + half + 1).roundToInt(), (y + dy + 1).roundToInt(),
                    VampireArt.argb(if (front) 220 else 120, tc))
            }
            dot(g, x - 1, y - 1, 0xFFFFFF, if (front) 220 else 100)
        }
    }

    private fun candles(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double, tc: Int) {
        // The bottom colour of the wash is the dark ground passed with the trait colour to
        // VampireArt.lerp at 0.25. Candle spacing uses integer division, so (w - 60)/8 truncates:
        // with w = 190 the step is 16 and the last candle stands at left + 158 rather than 160.
        wash(g, left, top, w, h, 0x0C0810, VampireArt.lerp(0xFF0C0810.toInt(), 0xFF000000.toInt() or tc, 0.25f) and 0xFFFFFF, 75)
        val n = 9
        for (i in 0 until n) {
            val x = left + 30 + i * ((w - 60) / (n - 1))
            val base = top + h - 6
            // ht = 9 + (i·5 % 8) gives heights 9, 14, 11, 16, 13, 10, 15, 12, 9.
            val ht = 9 + i * 5 % 8
            // a stub of wax
            g.method_25294(x, base - ht, x + 3, base, 0xE8DCC0.let { VampireArt.argb(150, it) })
            g.method_25294(x, base - ht, x + 1, base, 0xFFF4E0.let { VampireArt.argb(120, it) })
            // the flame
            val sway = sin(t * 3 + i * 1.7) * 1.2
            // The flame is six stacked dots, the top one leaning by the full sway, the lower two
            // pale yellow and the rest in the trait colour, alpha falling from 230 to 80 upward;
            // flick runs 0.6..1.0 and sets the glow radius.
            val flick = 0.8 + 0.2 * sin(t * 9 + i * 2.1)
            glow(g, x + 1.5, base - ht - 4.0, 12.0 * flick, tc, 50)
            for (k in 0 until 6) dot(g, x + 1 + sway * k / 5.0,
                base - ht - 1.0 - k, if (k < 2) 0xFFE080 else tc, 230 - k * 30)
            // smoke drifting off
            for (k in 0 until 8) {
                // Eight smoke puffs per candle on a 2.5-second loop, each rising 40 pixels,
                // spreading to ±4 and fading from alpha 50.
                val f = (t * 0.4 + i * 0.3 + k / 8.0) % 1.0
                dot(g, x + 1 + sin(t * 2 + k + i) * 4 * f, base - ht - 8 - f * 40,
                    0xA0A0B0, ((1 - f) * 50).roundToInt())
            }
        }
    }

    // A forking root with small side twigs; a glow travels along each segment.
    private fun root(g: class_332, t: Double, x0: Double, y0: Double, angle: Double, len: Double, depth: Int, seed: Int) {
        // Each segment is a jagged stroke plus a darker copy one pixel right with the same seed,
        // three short twigs at its quarter points, and a glow crossing it once every 6.7 seconds.
        // It then recurses into two children turned -0.5 to -0.8 and +0.4 to +0.7 radians, shrunk
        // to 70% and 66%, with seeds 2·seed + 1 and 2·seed + 2; depth 3 draws 15 segments, depth 2
        // draws 7.
        val x1 = x0 + cos(angle) * len
        val y1 = y0 + sin(angle) * len
        jagged(g, x0, y0, x1, y1, 5, 3.0, seed, 0x2A1E14, 230)
        jagged(g, x0 + 1, y0, x1 + 1, y1, 5, 3.0, seed, 0x1A120C, 200)
        // twigs off alternating sides
        for (k in 1..3) {
            val ex = x0 + (x1 - x0) * k / 4.0
            val ey = y0 + (y1 - y0) * k / 4.0
            // Twigs alternate sides by the parity of k + seed.
            val w = if ((k + seed) % 2 == 0) 1 else -1
            line(g, ex, ey, ex + cos(angle + w * 1.2) * 3, ey + sin(angle + w * 1.2) * 3, 0x3A2A1C, 220)
        }
        val f = (t * 0.15 + seed * 0.37) % 1.0
        glow(g, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 3.0, 0xE09030, 70)
        if (depth == 0) return
        root(g, t, x1, y1, angle - 0.5 - rand(seed, 62) * 0.3, len * 0.7, depth - 1, seed * 2 + 1)
        root(g, t, x1, y1, angle + 0.4 + rand(seed, 63) * 0.3, len * 0.66, depth - 1, seed * 2 + 2)
    }

    private fun elder(g: class_332, left: Int, top: Int, w: Int, h: Int, t: Double) {
        wash(g, left, top, w, h, 0x140A04, 0x2A1406, 75)
        // The rings are centred 10 below the page middle, the outer one 184 pixels across, sized
        // without reference to w or h.
        val cx = left + w / 2.0; val cy = top + h / 2.0 + 10
        val r = 92.0; val spin = t * 0.06
        // three concentric rings
        glow(g, cx, cy, r * 0.6, 0xF0A040, 26)
        circle(g, cx, cy, r, 0xF0B060, 60)
        circle(g, cx, cy, r - 3, 0xF0B060, 30)
        circle(g, cx, cy, r * 0.82, 0xF0B060, 44)            // the inner ring
        // a seven-pointed star inside the inner ring, its points lit on the outer one
        for (i in 0 until 7) {
            // Joining point i to point i + 3 of seven traces a seven-pointed star; the angle for i
            // + 3 past 6 simply wraps through cos and sin, and the shared spin turns the star once
            // about every 105 seconds.
            val ang = spin + i * (2 * PI / 7)
            line(g, cx + cos(ang) * r * 0.82, cy + sin(ang) * r * 0.82,
                cx + cos(spin + (i + 3) * (2 * PI / 7)) * r * 0.82,
                cy + sin(spin + (i + 3) * (2 * PI / 7)) * r * 0.82, 0xF0B060, 36)
            glow(g, cx + cos(ang) * r, cy + sin(ang) * r, 5.0, 0xFFD890, 90)
        }
        // runes along the ring, turning against it
        for (i in 0 until 14) {
            // Fourteen runes cycle through the six glyphs just inside the outer ring, turning the
            // other way at 1.4 times the star's speed; the - 1 and - 2 offsets centre each 3-by-5
            // glyph on its point.
            val ang = -spin * 1.4 + i * (2 * PI / 14) + PI / 14
            rune(g, RUNES[i % RUNES.size], cx + cos(ang) * (r - 1.5) - 1, cy + sin(ang) * (r - 1.5) - 2,
                0xFFD890, 60)
        }
        // rising motes
        for (i in 0 until 26) {
            // Motes rise from 8 above the foot to top + 22 at 0.12 to 0.22 page heights a second,
            // pale gold for their first 30% and orange after, fading as they rise.
            val f = (t * (0.12 + rand(i, 14) * 0.1) + rand(i, 15)) % 1.0
            val x = (left + 14) + rand(i, 16) * (w - 28) + sin(t * 1.5 + i) * 5 * f
            val y = (top + h - 8) - f * (h - 30)
            dot(g, x, y, if (f < 0.3) 0xFFE0A0 else 0xF08030, ((1 - f) * 200).roundToInt())
        }
    }

}
