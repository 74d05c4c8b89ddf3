/*
 * Draws a custom boss bar on the client for any bar whose title style carries the witch insertion.
 * `ours` decides whether a bar gets this treatment. `drawBar` then paints the bar in layers from
 * back to front: aura, frame, track, fill, runes and end icons, so later layers cover earlier
 * ones. `drawTitle` paints a bold title and returns its right edge. Both draw methods animate from
 * the same `seconds()` clock, so their pulses stay in phase, and the end icons reuse
 * `WitchHud.pentacle`.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1259
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Custom rendering for the witch's boss bar: a glowing frame, an animated
 * fill, runes at each tenth and a framed pentacle at each end.
 */
@Environment(EnvType.CLIENT)
object WitchBossBar {

    /** Vanilla's fixed 182px bar width. */
    private const val WIDTH = 182

    /**
     * 3x3 rune glyphs drawn at the bar's tenths, one bit per pixel, with the
     * highest of the nine bits being the top-left pixel.
     */
    private val RUNES = intArrayOf(0xBA, 0x139, 0x1D2, 0x1AB, 0x155, 0xAA, 0xF3, 0x1EF, 0x7C)

    /** Is this the witch's boss bar? */
    @JvmStatic
    fun ours(event: class_1259): Boolean = ours(event.method_5414())

    /** The witch's bar is recognised by the insertion in its title's style. */
    @JvmStatic
    fun ours(name: class_2561): Boolean =
        name.method_10866().method_10955() == "tvd-vampires:witch"

    /** Seconds on a one-hour cycle, for the animations. */
    private fun seconds(): Float = (class_156.method_658() % 3_600_000L) / 1000f

    /** Draw the whole bar. */
    @JvmStatic
    fun drawBar(graphics: class_332, x: Int, y: Int, event: class_1259) {
        // The bar's fraction is clamped, so a value outside 0..1 can never draw a fill longer than
        // the track.
        val pct = event.method_5412().coerceIn(0f, 1f)
        val t = seconds()
        // Two sines of different speed give an irregular flicker; glow spans 0.6±0.25±0.15, that
        // is 0.2 to 1.0.
        val glow = 0.6f + 0.25f * sin(t * 2.3f) + 0.15f * sin(t * 7.1f + 1f)

        // --- The aura: four rings of decreasing alpha, flickering with [glow]. ---
        for (i in 4 downTo 1) {
            // Outer rings are fainter: at glow 1, ring 4 gets (20+32)×0.2 ≈ 10 alpha and ring 1
            // gets 52×0.8 ≈ 42.
            val a = ((0x14 + 32 * glow) * (1f - i / 5f)).roundToInt()
            graphics.method_25294(x - 6 - i * 2, y - 2 - i, x + WIDTH + 6 + i * 2, y + 7 + i,
                    VampireArt.argb(a, 0x6A2AC0))
        }

        // --- The frame. ---
        graphics.method_25294(x - 3, y - 3, x + WIDTH + 3, y + 8, 0xFF07040C.toInt())
        graphics.method_49601(x - 3, y - 3, WIDTH + 6, 11,
                VampireArt.lerp(0xFF6A6478.toInt(), 0xFFC8C0E0.toInt(), glow * 0.5f)) // the border, breathing
        graphics.method_25294(x - 2, y - 2, x + WIDTH + 2, y - 1, 0x40E0D8FF) // a sheen along the top

        // --- The track. ---
        graphics.method_25296(x, y, x + WIDTH, y + 5, 0xFF1A0E2A.toInt(), 0xFF0A0614.toInt())

        // --- The fill: three ripples running along it, a highlight, the edge and rising sparks. ---
        val fill = (WIDTH * pct).roundToInt()
        // With nothing to fill, the ripples, highlight, edge and sparks are skipped, and the spark
        // modulo below never sees zero.
        if (fill > 0) {
            graphics.method_25296(x, y, x + fill, y + 5, 0xFFC090FF.toInt(), 0xFF4A1A90.toInt())
            for (k in 0 until 3) {
                // Each ripple's phase in 0..1 is spread over fill+30 and shifted by −15, so it
                // slides in from 15px before the start to 15px past the edge; at fill 91 it runs
                // −15 to 106. The clip below hides the part outside the fill.
                val sweep = ((t * (0.35f + k * 0.13f) + k * 0.37f) % 1f * (fill + 30)).roundToInt() - 15
                for (i in -6..6) {
                    val sx = x + sweep + i
                    if (sx in x until x + fill) {
                        // The brightest pixel gets alpha 110 at i=0 and fades by 16 per step to 14
                        // at i=±6. The vertical wobble rounds to −2..2, so the dots stay inside
                        // the 5px track.
                        val wave = (sin((sx - x) * 0.4f + t * 5f + k) * 1.5f).roundToInt()
                        graphics.method_25294(sx, y + 2 + wave.coerceIn(-2, 2), sx + 1, y + 3 + wave.coerceIn(-2, 2),
                                VampireArt.argb(110 - abs(i) * 16, 0xFFFFFF))
                    }
                }
            }
            graphics.method_25294(x, y, x + fill, y + 1, 0x60FFFFFF)
            graphics.method_25294(x + fill - 1, y, x + fill, y + 5, 0xFFF0E0FF.toInt())
            for (i in 0 until 6) {
                val k = (t * 0.5f + i * 0.17f) % 1f
                // Sparks sit at fixed spots spread by a stride of 53, wrapped into the fill; at
                // fill 91, spark 2 sits at 113 % 91 = 22. Each one climbs up to 10px above the bar
                // while its alpha falls from 220 to 0.
                val sx = x + (i * 53 + 7) % fill.coerceAtLeast(1)
                val sy = y - 1 - (k * 10f).roundToInt()
                graphics.method_25294(sx, sy, sx + 1, sy + 1,
                        VampireArt.argb(((1f - k) * 220).roundToInt(), if (i % 2 == 0) 0xE8D8FF else 0xB070FF))
            }
        }

        // --- The runes, one at each tenth. ---
        for (k in 1 until 10) {
            // Integer division places rune k at 182·k/10 − 1, so rune 1 starts at x+17, one pixel
            // left of the exact tenth.
            val tick = x + WIDTH * k / 10 - 1
            val bits = RUNES[(k - 1) % RUNES.size]
            for (py in 0 until 3) for (px in 0 until 3) {
                // Bit 8 is the top-left pixel and bit 0 the bottom-right, reading row by row.
                val bit = 8 - (py * 3 + px)
                if ((bits shr bit) and 1 != 0) {
                    graphics.method_25294(tick + px, y + 1 + py, tick + px + 1, y + 2 + py, 0xC0E8E0FF.toInt())
                }
            }
        }

        // --- A framed pentacle at each end, with a small flickering flame above it. ---
        for (icon in intArrayOf(x - 12, x + WIDTH + 12)) {
            // Each end icon sits 12px beyond the bar's edge in a 14×14 dark box centred on it.
            graphics.method_25294(icon - 7, y - 5, icon + 7, y + 9, 0xFF07040C.toInt())
            graphics.method_49601(icon - 7, y - 5, 14, 14, 0xFF6A6478.toInt())
            WitchHud.pentacle(graphics, icon, y + 2, 4.5, t.toDouble())
            // Adding the icon's x to the phase sets the two flames flickering out of step. The
            // ±0.8 sway rounds to a shift of at most one pixel.
            val fx = sin(t * 9f + icon) * 0.8f
            graphics.method_25294(icon - 1, y - 9, icon + 1, y - 5, 0xFFFFC060.toInt())
            graphics.method_25294(icon + fx.roundToInt(), y - 11, 1 + icon + fx.roundToInt(), y - 9, 0xFFFFE8A0.toInt())
        }
    }

    /**
     * Draw the title in bold, centred where the plain title would be, and
     * return its right edge.
     */
    @JvmStatic
    fun drawTitle(graphics: class_332, font: class_327, name: class_2561, x: Int, top: Int): Int {
        // Clamped so a bar near the top of the screen still leaves its title two pixels clear of
        // the edge.
        val y = (top - 2).coerceAtLeast(2)
        val t = seconds()
        val glow = 0.6f + 0.4f * sin(t * 2.3f)
        // Only the bold width is taken from this copy; the text that is drawn is a second copy
        // carrying the colour.
        val centered = name.method_27661().method_27694 { it.method_10982(true) }
        val width = font.method_27525(name)
        val widthBold = font.method_27525(centered)
        // Bold text is wider, so it shifts left by half the difference to stay centred; plain 60px
        // and bold 66px give x1 = x − 3.
        val x1 = x - (widthBold - width) / 2
        val colour = VampireArt.lerp(0xFFB070FF.toInt(), 0xFFE8D0FF.toInt(), glow * 0.5f)
        graphics.method_25294(x1 - 8, y - 1, x1 + widthBold + 8, y + 9, 0x50000000)
        graphics.method_51439(font,
                name.method_27661().method_27694 { it.method_36139(colour and 0xFFFFFF).method_10982(true) },
                x1, y, colour, true)
        // Two small serifs, one either side of the name.
        for (i in intArrayOf(x1 - 6, x1 + widthBold + 4)) {
            // Each serif is a small plus shape: a 3px horizontal bar crossed by a 3px vertical
            // one.
            graphics.method_25294(i, y + 3, i + 3, y + 4, colour)
            graphics.method_25294(i + 1, y + 2, i + 2, y + 5, colour)
        }
        // The returned edge is the bold text's right end, not counting the serif beyond it.
        return x1 + widthBold
    }
}
