/*
 * Draws an animated square button, WIDTH by HEIGHT, entirely in code: a flickering halo, an
 * outline that pulses outward, a plate, a pentacle shaded per pixel, rising sparks and four
 * orbiting runes. Every part is driven by one clock value t, read once per frame, so the layers
 * stay in step. Hover state speeds up the motion and brightens the colours. MenuButtonArt.plays
 * gates each effect by a number. Draw order does the depth work: back runes first, then the plate,
 * pentacle and sparks, then front runes, so the plate hides the far side of the orbit.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185

@Environment(EnvType.CLIENT)
class WitchMenuButton(x: Int, y: Int, onPress: class_4185.class_4241) :
    class_4185(x, y, WIDTH, HEIGHT, class_2561.method_43471("gui.tvd-vampires.open_witch_menu"), onPress, class_4185.field_40754) {

    /**
     * One placed glyph for this frame; front decides whether it is drawn before the plate or after
     * the pentacle.
     */
    @Environment(EnvType.CLIENT)
    private class Rune(val x: Int, val y: Int, val glyph: Int, val front: Boolean)

    override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        val hovered = field_22762
        /**
         * The method_658 value is scaled down by 1000, and every period and speed below (0.5, 1.8,
         * 3.0 and so on) is measured in these units.
         */
        val t = class_156.method_658() / 1000.0
        val x0 = method_46426()
        val y0 = method_46427()
        val x1 = method_46426() + field_22758
        val y1 = method_46427() + field_22759
        val cx = x0 + field_22758 / 2
        val cy = y0 + field_22759 / 2
        val glow = MenuButtonArt.plays(1, hovered)
        /**
         * Hover runs the flicker 1.7 times faster; when the halo is off, light stays 0, so the rim
         * below gets no flicker tint.
         */
        val light = if (glow) flicker(t * if (hovered) 1.7 else 1.0) else 0f

        // a flickering halo layered behind the plate
        if (glow) for (i in 4 downTo 1) {
            // The innermost ring is the most opaque: with hover and light 1, i=1 gives
            // 76*0.8=60.8, rounded to 61, while i=4 gives 76*0.2=15.2, rounded to 15.
            val a = ((24 + 52 * light) * (if (hovered) 1f else 0.6f) * (1f - i / 5f)).roundToInt()
            // light*1.5 rounds to at most 2, so the outermost ring reaches 6 pixels beyond the
            // plate.
            val spread = i + (light * 1.5f).roundToInt()
            MenuButtonArt.roundedRect(
                graphics, x0 - spread, y0 - spread, x1 + spread, y1 + spread,
                VampireArt.argb(a, 0x9A5AE0),
            )
        }

        // an outline periodically expands out from the plate and fades
        val every = if (hovered) 1.8 else 3.0
        val since = t % every
        /**
         * flare falls linearly from 1 to 0 over the first 0.5 of each cycle; the rim and pentacle
         * reuse it even when the outline itself is gated off.
         */
        val flare = if (since < 0.5) (1.0 - since / 0.5).toFloat() else 0f
        if (since < 0.5 && MenuButtonArt.plays(2, hovered)) {
            val k = (since / 0.5).toFloat()
            // r grows from 1 to 10 pixels over the 0.5 window, and alpha falls with the square of
            // 1-k; at k=0.5 with hover that is 0.25*190, rounded to 48.
            val r = 1 + (k * 9f).roundToInt()
            val a = ((1f - k) * (1f - k) * (if (hovered) 190 else 120)).roundToInt()
            MenuButtonArt.outline(graphics, x0 - r, y0 - r, x1 + r, y1 + r, VampireArt.argb(a, 0xC8A0FF))
        }

        // four sigils orbit the plate; the ones behind it read dimmer
        val runes = if (MenuButtonArt.plays(128, hovered)) runes(t, hovered, cx, cy) else emptyList()
        /**
         * A shadow of 0 makes drawRune skip its shadow pass.
         */
        for (rune in runes) if (!rune.front) drawRune(graphics, rune, VampireArt.argb(150, 0x5A2A9A), 0)

        // the plate itself
        MenuButtonArt.roundedRect(graphics, x0, y0, x1, y1, 0xFF06040C.toInt())
        /**
         * The blend toward near-white is at most 0.6, reached only at the start of a flare.
         */
        val rim = VampireArt.lerp(
            if (hovered) 0xFFB8A8E0.toInt() else 0xFF6A5A8A.toInt(),
            0xFFF0E4FF.toInt(),
            maxOf(light * 0.3f, flare * 0.6f),
        )
        MenuButtonArt.roundedRect(graphics, x0 + 1, y0 + 1, x1 - 1, y1 - 1, rim)
        graphics.method_25296(
            x0 + 2, y0 + 2, x1 - 2, y1 - 2,
            if (hovered) 0xFF3A1E5A.toInt() else 0xFF26123E.toInt(),
            0xFF0A0614.toInt(),
        )
        /**
         * A second, low-alpha white pass over the top half only, from alpha 0x40 down to 0x06.
         */
        graphics.method_25296(x0 + 2, y0 + 2, x1 - 2, y0 + field_22759 / 2, 0x40FFFFFF, 0x06FFFFFF)

        pentacle(graphics, x0, y0, flare, hovered)
        if (MenuButtonArt.plays(64, hovered)) sparks(graphics, x0, y0, t, hovered)

        // front runes last, so they cross the pentacle
        for (rune in runes) if (rune.front) drawRune(graphics, rune, 0xFFC8A0FF.toInt(), 0xFF1A0C30.toInt())
    }

    // three layered sines for an irregular flicker
    private fun flicker(t: Double): Float =
        (0.55 + 0.25 * sin(t * 2.1) + 0.12 * sin(t * 5.3 + 1.3) + 0.08 * sin(t * 11.7 + 0.4))
            .toFloat().coerceIn(0f, 1f)

    // ring and star shaded per pixel by their distance to the nearest line
    private fun pentacle(graphics: class_332, x0: Int, y0: Int, flare: Float, hovered: Boolean) {
        val ox = x0 + field_22758 / 2f
        // The extra half pixel moves the figure's centre down by half a pixel.
        val oy = y0 + field_22759 / 2f + 0.5f
        // Star tips lie on a circle of radius STAR, starting straight up at -π/2 and 72° apart;
        // RING is 0.5 larger, so the ring passes just outside the tips.
        val points = List(5) { k ->
            val a = -Math.PI / 2 + k * 2 * Math.PI / 5
            floatArrayOf(ox + STAR * cos(a).toFloat(), oy + STAR * sin(a).toFloat())
        }
        val bright = (if (hovered) 0.85f else 0.72f) + 0.28f * flare
        // The 2-pixel border is skipped, so the figure never paints over the rim.
        for (py in y0 + 2 until y0 + field_22759 - 2) for (px in x0 + 2 until x0 + field_22758 - 2) {
            val fx = px + 0.5f
            val fy = py + 0.5f
            var d = abs(hypot((fx - ox).toDouble(), (fy - oy).toDouble()).toFloat() - RING)
            for (k in 0 until 5) {
                val a = points[k]
                // Joining each tip to the one two steps on traces the five crossing lines of a
                // pentagram rather than a pentagon.
                val b = points[(k + 2) % 5]
                d = min(d, segment(fx, fy, a[0], a[1], b[0], b[1]))
            }
            val core = (1f - d / 0.7f).coerceIn(0f, 1f)
            // A line is solid within 0.7 pixel and fades out by 1.9. At d=1.0, core is 0 and haze
            // is about 0.47, so alpha is about 38*bright.
            val haze = (1f - d / 1.9f).coerceIn(0f, 1f)
            if (haze <= 0f) continue
            val a = ((core * 235 + (1 - core) * haze * 80) * bright).roundToInt().coerceIn(0, 255)
            val colour = VampireArt.lerp(0xFF8A4AE0.toInt(), 0xFFF6EEFF.toInt(), core * (0.6f + 0.4f * flare))
            // The lerped colour's own alpha is masked off, so only the computed alpha a applies.
            graphics.method_25294(px, py, px + 1, py + 1, VampireArt.argb(a, colour and 0xFFFFFF))
        }
    }

    /**
     * Returns the distance from (px,py) to the closest point of segment a–b. k is the projection
     * clamped to 0..1, so points past an end measure to that endpoint. The endpoints must differ,
     * and the star's tips always do.
     */
    private fun segment(px: Float, py: Float, ax: Float, ay: Float, bx: Float, by: Float): Float {
        val dx = bx - ax
        val dy = by - ay
        val k = (((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy)).coerceIn(0f, 1f)
        return hypot((px - (ax + k * dx)).toDouble(), (py - (ay + k * dy)).toDouble()).toFloat()
    }

    // sparks rise, drift and fade
    private fun sparks(graphics: class_332, x0: Int, y0: Int, t: Double, hovered: Boolean) {
        val count = if (hovered) 7 else 4
        for (i in 0 until count) {
            // % binds with *, so only i*0.37 wraps: i=3 gives 1.11%0.8=0.31, so the period is
            // 2.21.
            val period = 1.9 + i * 0.37 % 0.8
            // Each spark is offset by i*0.61, so their cycles don't line up.
            val k = ((t + i * 0.61) % period / period).toFloat()
            // Spreads the sparks across the width by a fixed scramble: i=0 gives 13/17, and i=1
            // gives 7932%17=10, so 10/17.
            val along = (i * 7919 + 13) % 17 / 17f
            val sx = x0 + 3 + along * (field_22758 - 6) + sin(t * 2.3 + i * 1.7).toFloat() * 1.6f * k
            // Each spark rises from 70% of the height to 11 pixels above the top. With HEIGHT 18
            // that runs from y0+12.6 to y0-11.
            val sy = y0 + field_22759 * 0.7f - k * (field_22759 * 0.7f + 11f)
            // Alpha ramps up over the first 15% of the cycle, then fades linearly to 0.
            val a = ((1f - k) * (if (k < 0.15f) k / 0.15f else 1f) * 235).roundToInt()
            val colour = if (i % 3 == 0) 0xFFFFFF else 0xD8B8FF
            graphics.method_25294(sx.roundToInt(), sy.roundToInt(), sx.roundToInt() + 1, sy.roundToInt() + 1, VampireArt.argb(a, colour))
            // A pixel just below, at a third of the alpha, acts as a short trail.
            graphics.method_25294(sx.roundToInt(), sy.roundToInt() + 1, sx.roundToInt() + 1, sy.roundToInt() + 2, VampireArt.argb(a / 3, colour))
        }
    }

    /**
     * Places four runes 90° apart on an ellipse that is 13 (15 on hover) wide by 4 tall. The half
     * with positive sine sits lower on screen and counts as the front; -1 centres the 3x3 glyph on
     * its point. Only the first four glyphs are used, since i stays below GLYPHS.size.
     */
    private fun runes(t: Double, hovered: Boolean, cx: Int, cy: Int): List<Rune> {
        val speed = if (hovered) 1.4 else 0.6
        val rx = if (hovered) 15.0 else 13.0
        return List(4) { i ->
            val angle = t * speed + i * PI * 2 / 4
            Rune(
                (cx + cos(angle) * rx).roundToInt() - 1,
                (cy + sin(angle) * 4.0).roundToInt() - 1,
                i % GLYPHS.size,
                sin(angle) > 0.0,
            )
        }
    }

    private fun drawRune(graphics: class_332, rune: Rune, colour: Int, shadow: Int) {
        val bits = GLYPHS[rune.glyph]
        if (shadow != 0) for (row in 0 until 3) for (col in 0 until 3) {
            // Cell (row, col) reads bit 8-(row*3+col), so the top-left cell is the highest of nine
            // bits, matching the row-major layout noted on GLYPHS.
            if ((bits ushr (8 - (row * 3 + col))) and 1 != 0) {
                // The shadow is offset one pixel down and right, and is drawn first so the glyph
                // covers it.
                graphics.method_25294(rune.x + col + 1, rune.y + row + 1, rune.x + col + 2, rune.y + row + 2, shadow)
            }
        }
        for (row in 0 until 3) for (col in 0 until 3) {
            if ((bits ushr (8 - (row * 3 + col))) and 1 != 0) {
                graphics.method_25294(rune.x + col, rune.y + row, rune.x + col + 1, rune.y + row + 1, colour)
            }
        }
    }

    @Environment(EnvType.CLIENT)
    companion object {
        const val WIDTH = 20
        const val HEIGHT = 18
        private const val RING = 6f
        private const val STAR = 5.5f
        private const val FLARE = 0.5
        private const val RUNES = 4

        // 3x3 rune glyphs, one bit per cell, row-major
        private val GLYPHS = intArrayOf(186, 313, 466, 427, 341, 170)
    }
}
