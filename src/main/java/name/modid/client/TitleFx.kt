/*
 * Renders a reputation title's name with effects that build up by tier, returning the name's width
 * so callers can lay out what follows. Width is measured once from the same styled text every
 * layer uses, so glow, ornaments and sparks line up with the glyphs. An unearned title is drawn
 * flat in grey and returns early. Otherwise the layers are drawn back to front: backdrop and
 * border, ornaments, glow, sparks, then each glyph shifted and coloured by TitleStyle. All motion
 * comes from the time argument, and nothing is kept between calls.
 */
package name.modid.client

import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.vampire.Reputation

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Draws a title with its effect: a backdrop and border, ornaments, sparks,
 * glow, and per-glyph motion from [TitleStyle].
 *
 * A title that is not earned is still drawn, but greyed.
 */
@Environment(EnvType.CLIENT)
object TitleFx {

    /**
     * Draws [title] at [x],[y] and returns the font width of the title's name.
     */
    fun draw(
        graphics: class_332, font: class_327, title: Reputation.Title, x: Int, y: Int,
        time: Float, earned: Boolean,
    ): Int {
        val tier = title.tier
        // Bold starts at tier 3, and bold text measures wider, so the width must come from the
        // styled text, not the raw string.
        val bold = tier >= 3
        val text = class_2561.method_43471("title.tvd-vampires.${title.key}").string
        val width = font.method_27525(styled(bold, text))

        // Not earned: draw it greyed rather than hidden.
        if (!earned) {
            graphics.method_51439(font, styled(bold, text), x, y, 0xFF7A7080.toInt(), false)
            return width
        }

        val c = title.colour

        // Backdrop and a pulsing border, only for the top tier.
        if (tier >= 4) {
            graphics.method_25294(x - 9, y - 2, x + width + 9, y + 10, 0xC0080408.toInt())
            // Border alpha is 128 plus or minus 96, so it swings between 32 and 224. The clamp
            // only guards the range.
            graphics.method_49601(x - 9, y - 2, width + 18, 12, VampireArt.argb((128 + 96 * sin(time * 2f)).roundToInt().coerceIn(0, 255), c))
        }

        // Pixel ornaments either side of the name, mirrored on the right.
        if (tier >= 3) {
            // The left ornament sits at x-6 and the right at x+width+3. With x=10 and width 40
            // they sit at 4 and 53. Only the right one passes left > x.
            for (left in intArrayOf(x - 6, x + width + 3)) {
                // Position is added to the phase so the two ornaments flicker out of step. The
                // flick factor runs from 0.2 to 1.0.
                val flick = 0.6f + 0.4f * sin(time * 3f + left)
                val oc = VampireArt.argb(((if (tier >= 4) 255 else 170) * flick).roundToInt(), c)
                ornament(graphics, TitleStyle.ornament(title), left, y, oc, right = left > x)
            }
        }

        // Glow: the name offset one pixel each way in the title's colour,
        // pulsing from tier 3.
        if (tier >= 2) {
            val k = if (tier >= 3) 0.55f + 0.45f * sin(time * 2.4f) else 0.5f
            // At tier 2 the glow is steady at 34*0.5, which rounds to 17. From tier 3 it pulses
            // 72*k, roughly 7 to 72.
            val a = ((if (tier >= 3) 72 else 34) * k).roundToInt()
            for (o in listOf(-1 to 0, 1 to 0, 0 to -1, 0 to 1)) {
                graphics.method_51439(font, styled(bold, text), x + o.first, y + o.second, VampireArt.argb(a, c), false)
            }
        }

        // Sparks, placed by index and time. They rise above the name, or fall
        // below it where the style says so, fading as they go.
        if (tier >= 3) {
            // Tier 3 gets 5 sparks and tier 4 gets 6.
            val n = 2 + tier
            for (i in 0 until n) {
                // Each spark's progress is offset by 0.31 per index, so they are staggered through
                // the same cycle.
                val prog = (time * 0.6f + i * 0.31f) % 1f
                // The integer time step jumps every spark 13 pixels sideways twice per time unit.
                // The floor of 1 avoids a modulo by zero when the width is 0.
                val sx = x + ((i * 37 + (time * 2).toInt() * 13) % width.coerceAtLeast(1))
                val sc = TitleStyle.sparkColour(title, i)
                if (TitleStyle.sparksFall(title)) {
                    // Falling sparks travel up to 5 px below y+9, while rising ones reach up to 6
                    // px above y-1. Both fade from alpha 200 toward 0.
                    VampireArt.px(graphics, sx, y + 9 + (prog * 5).roundToInt(), VampireArt.argb(((1f - prog) * 200).roundToInt(), sc))
                } else {
                    VampireArt.px(graphics, sx, y - 1 - (prog * 6).roundToInt(), VampireArt.argb(((1f - prog) * 200).roundToInt(), sc))
                }
            }
        }

        // Motion: per-glyph offsets and colours from TitleStyle, each glyph
        // drawn with a shadow.
        val ms = graphics.method_51448()
        var gx = x.toFloat()
        // One glyph at a time, each advancing by its own font width.
        for (i in text.indices) {
            val piece = styled(bold, text[i].toString())
            val g = TitleStyle.glyph(title, i, text.length, time)
            ms.method_22903()
            ms.method_46416(gx + g.dx, (y + g.dy).toFloat(), 0f)
            // OR-ing in opaque black forces full alpha on TitleStyle's colour. The glyph is drawn
            // at 0,0 because the translation above has already placed it.
            graphics.method_51439(font, piece, 0, 0, 0xFF000000.toInt() or g.colour, true)
            ms.method_22909()
            // The advance uses the glyph's width without its dx, so offsets never build up along
            // the line.
            gx += font.method_27525(piece)
        }
        return width
    }

    /**
     * Draws a small pixel ornament of the given kind beside the name. Every
     * kind except the star is a list of lit pixels; the right-hand ornament
     * is mirrored.
     */
    private fun ornament(graphics: class_332, kind: TitleStyle.Ornament, x: Int, y: Int, c: Int, right: Boolean) {
        // (dx, dy): dx counts towards the text, dy from its top line.
        val pixels: List<Pair<Int, Int>> = when (kind) {
            // A four-pointed spark: a column and a row.
            TitleStyle.Ornament.STAR -> {
                graphics.method_25294(x + 1, y + 1, x + 2, y + 8, c)
                graphics.method_25294(x - 1, y + 4, x + 4, y + 5, c)
                // The star is filled directly as two rectangles, so it has no pixel list.
                emptyList()
            }
            // A fang, hanging.
            TitleStyle.Ornament.FANG ->
                listOf(-1 to 1, 0 to 1, 1 to 1, 2 to 1, -1 to 2, 2 to 2, -1 to 3, 2 to 3, -1 to 4, 2 to 4, -1 to 5, 2 to 5, -1 to 6, 2 to 6)
            // A crescent.
            TitleStyle.Ornament.MOON ->
                listOf(0 to 1, 1 to 1, -1 to 2, -1 to 3, -1 to 4, -1 to 5, -1 to 6, 0 to 7, 1 to 7, 0 to 2, 0 to 6)
            // A rune: a vertical stave with branches.
            TitleStyle.Ornament.RUNE ->
                listOf(0 to 1, 0 to 2, 0 to 3, 0 to 4, 0 to 5, 0 to 6, 0 to 7, 1 to 2, 2 to 3, 1 to 4, -1 to 5, -2 to 6)
            // A knot.
            TitleStyle.Ornament.KNOT ->
                listOf(
                    0 to 1, -1 to 2, 1 to 2, 0 to 3, -2 to 4, 2 to 4,
                    -1 to 5, 1 to 5, -2 to 6, 0 to 6, 2 to 6, -1 to 7, 1 to 7,
                )
            // Three points over a band: a crown.
            TitleStyle.Ornament.CROWN ->
                listOf(
                    -2 to 2, 0 to 1, 2 to 2,
                    -2 to 3, -1 to 3, 0 to 3, 1 to 3, 2 to 3,
                    -2 to 4, 0 to 4, 2 to 4,
                    -2 to 5, -1 to 5, 0 to 5, 1 to 5, 2 to 5,
                )
            // An eye: a lid pair and a pupil.
            TitleStyle.Ornament.EYE ->
                listOf(
                    -1 to 3, 0 to 2, 1 to 2, 2 to 3,
                    -1 to 5, 0 to 6, 1 to 6, 2 to 5,
                    0 to 4, 1 to 4, -2 to 4, 3 to 4,
                )
        }
        for ((dx, dy) in pixels) {
            // On the right, dx is negated and 1 is added. A fang pixel at dx=-1 lands at x+0 on
            // the left and x+2 on the right.
            VampireArt.px(graphics, x + (if (right) -dx else dx) + 1, y + dy, c)
        }
    }

    /**
     * Wraps the string as literal text with only the bold flag set, so every layer measures and
     * draws alike.
     */
    private fun styled(bold: Boolean, s: String): class_2561 =
        class_2561.method_43470(s).method_27694 { it.method_10982(bold) }
}
