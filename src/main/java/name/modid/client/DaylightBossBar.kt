/*
 * Draws a custom animated boss bar and title for any boss event whose name style carries one fixed
 * insertion string. Callers use ours to decide whether to apply the custom drawing, then drawBar
 * paints the bar from the event's progress and drawTitle paints the name. All animation comes from
 * the wall clock through seconds(), so nothing is stored between frames. heartbeat turns that
 * clock into a 0..1 pulse that brightens colours, and the bar's pulse speeds up as progress falls.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_1259
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Renders the Daylight boss bar in the vampire style.
 */
@Environment(EnvType.CLIENT)
object DaylightBossBar {
    /**
     * Bar length in pixels; the fill, notches, glow, panel and wing roots are all measured from
     * it.
     */
    private const val WIDTH = 182

    /**
     * Checks an event by testing its name with the overload below; both overloads are JvmStatic so
     * Java callers can reach them.
     */
    @JvmStatic
    fun ours(event: class_1259): Boolean =
        ours(event.method_5414())

    // The boss name is recognised by the insertion string on its style.
    @JvmStatic
    fun ours(name: class_2561): Boolean =
        name.method_10866().method_10955() == "tvd-vampires:daylight_vampire"

    /**
     * The millisecond clock is reduced modulo one hour before the float conversion, so the float
     * keeps sub-second precision; the result runs from 0 to 3600 s and jumps back to 0 every hour.
     */
    private fun seconds(): Float =
        (class_156.method_658() % 3_600_000L).toFloat() / 1000f

    /**
     * Gaussian bump that peaks at 1 when time equals at, with width 0.06; a point 0.06 away gives
     * exp(-1), about 0.37.
     */
    private fun pulse(time: Float, at: Float): Float {
        val t = (time - at) / 0.06f
        return exp(-t * t)
    }

    /**
     * Each cycle has a full beat at 0.10 and a 0.55-strength beat at 0.32, summed and capped at 1;
     * rate is cycles per second.
     */
    private fun heartbeat(rate: Float): Float {
        val time = (seconds() * rate) % 1f
        val pulse = min(1f, pulse(time, 0.10f) + pulse(time, 0.32f) * 0.55f)
        return pulse
    }

    @JvmStatic
    fun drawBar(graphics: class_332, x: Int, y: Int, event: class_1259) {
        val progress = event.method_5412().coerceIn(0f, 1f)
        // The heart rate grows as health falls: a full bar gives 0.9 beats per second and an empty
        // bar gives 2.2.
        val beat = heartbeat(0.9f + (1f - progress) * 1.3f)

        val pose = graphics.method_51448()
        pose.method_22903()
        pose.method_46416(0f, 0f, 0f)

        // Glow layers behind the panel, outermost first.
        for (i in 4 downTo 1) {
            // For i from 4 down to 1, the factor 1 - i/5 runs from 0.2 to 0.8, so wider layers are
            // fainter; the outermost layer at beat 0 gets round(0.2*22) = 4, and the innermost at
            // beat 1 gets round(0.8*56) = 45.
            val alpha = ((1f - i / 5f) * (22f + beat * 34f)).roundToInt()
            graphics.method_25294(
                x - 4 - i * 2,
                y - 2 - i,
                x + WIDTH + 4 + i * 2,
                y + 7 + i,
                VampireArt.argb(alpha, 0x9A0010)
            )
        }

        // Wings are drawn after the glow and before the panel, so the panel covers their roots.
        wings(graphics, x, y, beat)

        graphics.method_25294(x - 3, y - 3, x + WIDTH + 3, y + 8, 0xFF050102.toInt())
        // At peak beat the outline colour moves at most 60% of the way toward the brighter red.
        graphics.method_49601(x - 3, y - 3, WIDTH + 6, 11, VampireArt.lerp(0xFF6A0C16.toInt(), 0xFFC81E2C.toInt(), beat * 0.6f))
        graphics.method_25294(x - 2, y - 2, x + WIDTH + 2, y - 1, 0x40FF6070)

        // Dark slot behind the fill.
        graphics.method_25296(x, y, x + WIDTH, y + 5, 0xFF1C0306.toInt(), 0xFF0A0102.toInt())

        // Filled width in pixels; for example, progress 0.5 gives 91.
        val fill = (WIDTH * progress).roundToInt()
        // At zero fill this skips the 1-pixel edge at x+fill-1, which would otherwise sit left of
        // the bar.
        if (fill > 0) {
            val top = VampireArt.lerp(0xFFB0101C.toInt(), 0xFFF0303E.toInt(), beat)
            graphics.method_25296(x, y, x + fill, y + 5, top, 0xFF4A0008.toInt())
            graphics.method_25294(x, y, x + fill, y + 1, VampireArt.argb((80f + beat * 80f).roundToInt(), 0xFFB0B8))
            graphics.method_25294(x + fill - 1, y, x + fill, y + 5, 0xFFFF6070.toInt())
        }

        // Notches dividing the bar into tenths.
        for (i in 1 until 10) {
            // The multiply comes before the integer divide, so i=1 gives 18 and i=5 gives 91.
            val tx = x + WIDTH * i / 10
            graphics.method_25294(tx - 1, y, tx + 1, y + 2, 0xFFE8E0D4.toInt())
            graphics.method_25294(tx, y + 2, tx + 1, y + 3, 0xFFC8BCB0.toInt())
        }

        // Fang caps at the two bar ends.
        for (fx in intArrayOf(x - 1, x + WIDTH)) {
            graphics.method_25294(fx - 1, y + 6, fx + 2, y + 9, 0xFFF2EEE6.toInt())
            graphics.method_25294(fx, y + 9, fx + 1, y + 11, 0xFFD8D0C4.toInt())
        }

        // Red drips below the health fill.
        if (fill > 6) {
            // Drip columns start at 11, 48, 85, 122 and 159 and wrap modulo the fill so they stay
            // under the filled part; with fill 100, the 159 column lands at 59. Each drip is
            // offset in phase by 0.31 cycle.
            repeat(5) { i ->
                val dx = x + (11 + i * 37) % fill.coerceAtLeast(1)
                val t = (seconds() * 0.45f + i * 0.31f) % 1f
                // The squared phase makes the drop speed up as it falls, reaching up to 9 px below
                // y+8.
                val dy = y + 8 + (t * t * 9f).roundToInt()
                val alpha = (1f - t) * 0.9f
                // Alpha drops linearly with the phase, so each drip disappears once t passes about
                // 0.89.
                if (alpha > 0.1f) {
                    val c = VampireArt.fade(0xFFB0101C.toInt(), alpha)
                    graphics.method_25294(dx, dy, dx + 1, dy + 2, c)
                    graphics.method_25294(dx - 1, dy + 2, dx + 1, dy + 4, c)
                    VampireArt.px(graphics, dx - 1, dy + 2, VampireArt.fade(0xFFFF9AA2.toInt(), alpha * 0.8f))
                }
            }
        }

        // Matches the push at the start of drawBar.
        pose.method_22909()
    }

    /**
     * Both wings are mirrored through side = -1 or 1; flap, from a sine of the clock, moves the
     * wing tops by up to 1.2 px.
     */
    private fun wings(graphics: class_332, x: Int, y: Int, beat: Float) {
        val beat2 = seconds() * 2f
        val flap = sin(beat2) * 1.2f
        val span = 22
        for (side in intArrayOf(-1, 1)) {
            val root = if (side < 0) x - 3 else x + WIDTH + 2
            // Membrane fill.
            for (i in 0 until span) {
                val f = i / (span - 1f)
                // The height profile rises linearly to 1 at f = 0.65 and then falls to 0.4 at the
                // tip; f = 1 gives 1 - 0.6 = 0.4.
                val rise = if (f < 0.65f) f / 0.65f else 1f - ((f - 0.65f) / 0.35f) * 0.6f
                val top = (y + 2 - rise * (8f + flap)).roundToInt()
                // Scalloped lower edge.
                val scallop = abs(sin(f * 3f * PI.toFloat()))
                // The lower edge rises 5 px toward the tip and has three scallops whose depth
                // shrinks from 3.5 to 1.5 px; it is forced at least one pixel below top so that no
                // column is empty.
                val bottom = (y + 7 - f * 5f - scallop * (3.5f - 2f * f)).roundToInt().coerceAtLeast(top + 1)
                val cx = root + side * i
                graphics.method_25294(cx, top, cx + 1, bottom, VampireArt.lerp(0xF04A0A14.toInt(), 0xF0220408.toInt(), f))
                // Highlighted upper edge.
                graphics.method_25294(cx, top, cx + 1, top + 1, VampireArt.lerp(0xFF2A0608.toInt(), 0xFF8A1A22.toInt(), beat * 0.5f))
            }
            // Veins radiating from the root.
            for (v in 1 until 4) {
                // Veins run from the root at y+2 to the lower-edge line at one third, two thirds
                // and the full span.
                val f = v / 3f
                val tx = root + side * ((span - 1) * f).roundToInt()
                val ty = (y + 7 - f * 5f).roundToInt()
                VampireArt.line(graphics, root, y + 2, tx, ty, 0xC0180306.toInt())
            }
            // Finger tips.
            val px = root + side * ((span - 1) * 0.65f).roundToInt()
            // Tip pixels sit at the f = 0.65 peak column, one pixel above that column's top.
            val py = (y + 1 - (8f + flap)).roundToInt()
            VampireArt.px(graphics, px, py, 0xFFE8E0D4.toInt())
            VampireArt.px(graphics, px + side, py - 1, 0xFFE8E0D4.toInt())
        }
    }

    @JvmStatic
    fun drawTitle(graphics: class_332, font: class_327, name: class_2561, x: Int, top: Int): Int {
        // The title is drawn 2 px above the given top but never above y = 2.
        val y = (top - 2).coerceAtLeast(2)
        val beat = heartbeat(0.9f)
        // This bold copy is used only to measure the width.
        val bold = name.method_27661().method_27694 { it.method_10982(true) }
        val plainWidth = font.method_27525(name)
        val width = font.method_27525(bold)
        // Shifts left by half the extra width that bold adds; a plain width of 60 and a bold width
        // of 66 give x0 = x - 3.
        val x0 = x - (width - plainWidth) / 2

        // Uses the slow resting rate of 0.9, whatever the bar's progress.
        val color = VampireArt.lerp(0xFFD8202E.toInt(), 0xFFFF5060.toInt(), beat * 0.6f)
        graphics.method_25294(x0 - 7, y - 1, x0 + width + 7, y + 9, 0x50000000)
        graphics.method_51439(
            font,
            name.method_27661().method_27694 { it.method_36139(color and 0xFFFFFF).method_10982(true) },
            x0,
            y,
            color,
            true
        )

        // Small caps framing the title.
        for ((fx, dir) in listOf(x0 - 5 to 1, x0 + width + 4 to -1)) {
            // The left cap at x0-5 faces right (dir 1) and the right cap at x0+width+4 faces left.
            graphics.method_25294(fx - 1, y + 1, fx + 2, y + 2, 0xFF8A1A22.toInt())
            graphics.method_25294(fx, y + 2, fx + 1, y + 6, 0xFFF2EEE6.toInt())
            graphics.method_25294(fx + dir, y + 2, fx + dir + 1, y + 4, 0xFFF2EEE6.toInt())
            VampireArt.px(graphics, fx, y + 7, 0xFFC0101C.toInt())
        }
        // Right edge of the bold text.
        return x0 + width
    }
}
