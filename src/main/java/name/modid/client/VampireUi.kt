/*
 * Draws the client menus' shared look: Theme colour sets, helpers for panels, widget frames,
 * dividers and label/value text, and four widgets built on those helpers. Each widget's render
 * calls drawFrame with its hover and active flags, then paints its own content over the frame. The
 * only shared state is Dropdowns.open. A VampireDropdown's press toggles it, the dropdown reads it
 * to flip its arrow and keep its frame lit, and Dropdowns.render and Dropdowns.click draw and
 * handle the open list. Animation in panel, crest and drawFrame is recomputed every frame from the
 * time value of class_156.method_658, and nothing is stored between frames.
 */
package name.modid.client

import kotlin.math.roundToInt
import kotlin.math.sin
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_357
import net.minecraft.class_4185
import net.minecraft.class_5244

/**
 * Shared look for the in-game menus: colour themes, framed panels, dividers and themed
 * button, dropdown, slider and toggle widgets.
 */
@Environment(EnvType.CLIENT)
object VampireUi {

    /**
     * Eight packed ARGB colours that are read straight into drawing calls. Theme is not a data
     * class, so == compares identity: a new Theme built with TRIBRID's values does not get the
     * tribrid trim in panel.
     */
    @Environment(EnvType.CLIENT)
    class Theme(
        val rim: Int,          // frame rim
        val rimHover: Int,
        val top: Int,          // widget gradient
        val bottom: Int,
        val text: Int,
        val accent: Int,       // markers and slider fill
        val panelTop: Int,     // panel gradient
        val panelBottom: Int,
    )

    /**
     * The arguments are, in order, rim, rimHover, top, bottom, then text and accent, then panelTop
     * and panelBottom. toInt() is needed because Kotlin types hex literals above 0x7FFFFFFF as
     * Long. Widget colours carry alpha 0xFF, while both panel colours carry 0xF0 so the panel is
     * slightly translucent.
     */
    val BLOOD = Theme(
        0xFF7A0F18.toInt(), 0xFFE0303C.toInt(), 0xFF2C0910.toInt(), 0xFF120306.toInt(),
        0xFFEAD8D8.toInt(), 0xFFD8202E.toInt(),
        0xF0260509.toInt(), 0xF00A0103.toInt(),
    )
    val NIGHT = Theme(
        0xFF7A5A28.toInt(), 0xFFE0B860.toInt(), 0xFF1E1230.toInt(), 0xFF0A0612.toInt(),
        0xFFEDE4C4.toInt(), 0xFFE0B860.toInt(),
        0xF0160B24.toInt(), 0xF0050208.toInt(),
    )
    val BLOODLINE = Theme(
        0xFF5A1A6A.toInt(), 0xFFC04AD8.toInt(), 0xFF22082C.toInt(), 0xFF0C0210.toInt(),
        0xFFEAD8F0.toInt(), 0xFFB040D0.toInt(),
        0xF01C0624.toInt(), 0xF0070109.toInt(),
    )

    val CRIMSON = Theme(
        0xFF8A1A22.toInt(), 0xFFFF5A64.toInt(), 0xFF34080E.toInt(), 0xFF140305.toInt(),
        0xFFF2DEDE.toInt(), 0xFFFF3A48.toInt(),
        0xF02A0610.toInt(), 0xF00C0104.toInt(),
    )
    val EMBER = Theme(
        0xFF8A5422.toInt(), 0xFFF0A050.toInt(), 0xFF2E160A.toInt(), 0xFF120804.toInt(),
        0xFFF2E2CC.toInt(), 0xFFF08A30.toInt(),
        0xF0221008.toInt(), 0xF00A0402.toInt(),
    )

    val ORIGINAL = Theme(
        0xFF8A6A2A.toInt(), 0xFFF0D080.toInt(), 0xFF1E0C0A.toInt(), 0xFF070203.toInt(),
        0xFFF0E2C0.toInt(), 0xFFB0101C.toInt(),
        0xF0140506.toInt(), 0xF0030101.toInt(),
    )
    val UPGRADED = Theme(
        0xFF8A1020.toInt(), 0xFFF0C070.toInt(), 0xFF1A0408.toInt(), 0xFF050102.toInt(),
        0xFFF4DCD0.toInt(), 0xFFE01830.toInt(),
        0xF0120306.toInt(), 0xF0020001.toInt(),
    )
    val ANCIENT = Theme(
        0xFF6E5E44.toInt(), 0xFFD8C08A.toInt(), 0xFF2A241C.toInt(), 0xFF100D0A.toInt(),
        0xFFE6D8B8.toInt(), 0xFFB08A48.toInt(),
        0xF0221C16.toInt(), 0xF00C0A08.toInt(),
    )
    val INFAMY = Theme(
        0xFF6A4A36.toInt(), 0xFFE89A5A.toInt(), 0xFF22140E.toInt(), 0xFF0A0604.toInt(),
        0xFFEDE0D2.toInt(), 0xFFD04A2A.toInt(),
        0xF01A0E0A.toInt(), 0xF0060302.toInt(),
    )
    val WOLF = Theme(
        0xFF5A6A80.toInt(), 0xFFC8D8F0.toInt(), 0xFF161C26.toInt(), 0xFF080A0E.toInt(),
        0xFFE4E8F0.toInt(), 0xFFE8A030.toInt(),
        0xF0121820.toInt(), 0xF005070A.toInt(),
    )

    val HYBRID = Theme(
        0xFF8A5A24.toInt(), 0xFFF0B050.toInt(), 0xFF26140A.toInt(), 0xFF0C0604.toInt(),
        0xFFF2E4CC.toInt(), 0xFFC81E2C.toInt(),
        0xF01C0E06.toInt(), 0xF0070302.toInt(),
    )
    val ORIGINAL_HYBRID = Theme(
        0xFF8A6A2A.toInt(), 0xFFF0D080.toInt(), 0xFF1A0C06.toInt(), 0xFF050202.toInt(),
        0xFFF4E6C2.toInt(), 0xFFE89020.toInt(),
        0xF0120804.toInt(), 0xF0030101.toInt(),
    )
    val WITCH = Theme(
        0xFF6A4A9A.toInt(), 0xFFC8A0FF.toInt(), 0xFF1E1230.toInt(), 0xFF0A0614.toInt(),
        0xFFEDE4F8.toInt(), 0xFFB070FF.toInt(),
        0xF0180E28.toInt(), 0xF006030C.toInt(),
    )
    /** The tribrid's theme; panels drawn with it get animated trim and a crest. */
    val TRIBRID = Theme(
        0xFFA01028.toInt(), 0xFFE8C070.toInt(), 0xFF2A0816.toInt(), 0xFF0C0414.toInt(),
        0xFFF4E4F0.toInt(), 0xFFA060F0.toInt(),
        0xF0220612.toInt(), 0xF00C0418.toInt(),
    )
    /** The false tribrid's theme: the same trim and crest in dimmer colours. */
    val FALSE_TRIBRID = Theme(
        0xFF5A2A5A.toInt(), 0xFFC890D8.toInt(), 0xFF1A1020.toInt(), 0xFF08060A.toInt(),
        0xFFE6DCEA.toInt(), 0xFFA03070.toInt(),
        0xF0140C18.toInt(), 0xF0050307.toInt(),
    )

    val ASH = Theme(
        0xFF4E4E52.toInt(), 0xFFC4C4C8.toInt(), 0xFF1E1E20.toInt(), 0xFF0C0C0E.toInt(),
        0xFFE6E6E8.toInt(), 0xFFB8B8BC.toInt(),
        0xF0161618.toInt(), 0xF0060607.toInt(),
    )

    val IRON = Theme(
        0xFF4A4E5A.toInt(), 0xFFB8C0D0.toInt(), 0xFF1C1E24.toInt(), 0xFF0A0B0E.toInt(),
        0xFFE0E4EC.toInt(), 0xFFC81E2C.toInt(),
        0xF0141519.toInt(), 0xF0050507.toInt(),
    )

    /** Cuts [text] down to [width] pixels, ending it with "..." when it had to be shortened. */
    fun fit(font: class_327, text: String, width: Int): String =
        if (font.method_1727(text) <= width) text
        else font.method_27523(text, (width - font.method_1727("...")).coerceAtLeast(0)).trimEnd() + "..."

    /** While the player is a tribrid (1) or false tribrid (2), that theme replaces [theme]. */
    fun mine(theme: Theme): Theme = when (ClientWitch.tribrid) {
        // Any other value of ClientWitch.tribrid falls through to the caller's theme unchanged.
        1 -> TRIBRID
        2 -> FALSE_TRIBRID
        else -> theme
    }

    /**
     * A corner pixel plus unit steps dx and dy (+1 or -1) that point back into the shape, so one
     * drawing routine can be mirrored into all four corners.
     */
    @Environment(EnvType.CLIENT)
    private data class Corner(val x: Int, val y: Int, val dx: Int, val dy: Int)

    /**
     * A framed panel: the theme's panel gradient with shaded top and bottom edges, a double rim
     * and corner ornaments. Tribrid themes also get animated trim and a crest on the top edge.
     */
    fun panel(
        graphics: class_332, left: Int, top: Int, width: Int, height: Int, theme: Theme,
    ) {
        /**
         * right and bottom are exclusive edges: the last column painted is right - 1 and the last
         * row is bottom - 1, which is why the corner ornaments start there.
         */
        val right = left + width
        val bottom = top + height
        // dark margin around the panel
        graphics.method_25294(left - 3, top - 3, right + 3, bottom + 3, -0x60000000)
        /**
         * The margin painted just before uses -0x60000000, which is 0xA0000000 (black at alpha
         * 0xA0), and reaches 3 pixels past each side. The body is painted over its middle, so only
         * that 3-pixel ring stays visible.
         */
        graphics.method_25296(left, top, right, bottom, theme.panelTop, theme.panelBottom)
        // shade the top and bottom edges
        graphics.method_25296(left, top, right, top + 24, -0x70000000, 0)
        /**
         * The top band fades from alpha 0x90 (-0x70000000 is 0x90000000) to nothing over 24
         * pixels. This bottom band mirrors it over 30 pixels, fading from transparent to alpha
         * 0xA0.
         */
        graphics.method_25296(left, bottom - 30, right, bottom, 0, -0x60000000)
        // shaded side strips
        graphics.method_25294(left, top, left + 5, bottom, 0x40000000)
        graphics.method_25294(right - 5, top, right, bottom, 0x40000000)
        /**
         * Three outlines at offsets -2, -1 and +2: opaque black outermost, the theme rim just
         * inside it, and a faint rim line inside the panel.
         */
        graphics.method_49601(left - 2, top - 2, width + 4, height + 4, 0xFF000000.toInt())
        graphics.method_49601(left - 1, top - 1, width + 2, height + 2, theme.rim)
        /**
         * Masking with 0x00FFFFFF keeps the rim's RGB, and or-ing in 0x50000000 sets the alpha to
         * 0x50. For example, 0xFF7A0F18 becomes 0x507A0F18.
         */
        graphics.method_49601(left + 2, top + 2, width - 4, height - 4, (theme.rim and 0x00FFFFFF) or 0x50000000)
        /**
         * dx and dy point inward from each corner. The top-right corner sits at (right - 1, top)
         * with dx = -1, so that ornament's horizontal arm grows leftward into the panel.
         */
        for (c in listOf(
            Corner(left, top, 1, 1), Corner(right - 1, top, -1, 1),
            Corner(left, bottom - 1, 1, -1), Corner(right - 1, bottom - 1, -1, -1),
        )) {
            ornament(graphics, c.x, c.y, c.dx, c.dy, theme)
        }
        /**
         * Only the exact TRIBRID and FALSE_TRIBRID objects, such as those returned by mine,
         * trigger the trim and crest. A copy with equal colours does not.
         */
        if (theme == TRIBRID || theme == FALSE_TRIBRID) {
            tribridDecor(
                graphics, left, top, width, height, spoils = theme == TRIBRID,
            )
            // The crest is centred on the rim line at top - 1 and is 13 pixels tall, so it
            // straddles the edge with 6 rows above and 6 rows below.
            crest(graphics, (left + right) / 2, top - 1, theme == TRIBRID)
        }
    }

    /**
     * Animated trim for the tribrid panels: colour washes, a light trail circling the inner rim,
     * pulsing side lines and corner brackets. The true tribrid's is brighter and faster than the
     * false tribrid's.
     */
    private fun tribridDecor(
        graphics: class_332, left: Int, top: Int, width: Int, height: Int, spoils: Boolean,
    ) {
        // t is the time value divided by 1000, treated as seconds. Every sin(t * 2.4) here repeats
        // about every 2.6 seconds (2π / 2.4), and breathe maps it into 0..1.
        val t = class_156.method_658() / 1000.0
        val breathe = (0.5 + 0.5 * sin(t * 2.4)).toFloat()
        // These three are 24-bit RGB values with no alpha byte. Each use supplies the alpha,
        // either as the first argument to VampireArt.argb or by or-ing in 0xFF000000 for opaque
        // pixels.
        val wraith = if (spoils) 0xA060F0 else 0x6A4A7A   // violet
        val dusk = if (spoils) 0xC8102E else 0x7A2A50     // crimson
        val gold = if (spoils) 0xE8C070 else 0x8A7A60
        val right = left + width
        val bottom = top + height

        // violet wash under the top edge, crimson wash over the bottom edge
        graphics.method_25296(
            left + 3, top + 3, right - 3, top + 46,
            VampireArt.argb(if (spoils) 48 else 24, wraith),
            VampireArt.argb(0, wraith),
        )
        graphics.method_25296(
            left + 3, bottom - 40, right - 3, bottom - 3,
            VampireArt.argb(0, dusk),
            VampireArt.argb(if (spoils) 34 else 16, dusk),
        )
        // This outline at +4 is the path the light trail below follows. Its pixels span columns
        // left + 4 to right - 5 and rows top + 4 to bottom - 5.
        graphics.method_49601(left + 4, top + 4, width - 8, height - 8, VampireArt.argb(80, wraith))

        // a fading 24-pixel trail running clockwise along the inner rim
        val w = width - 8
        // w and h are that outline's side lengths, and perimeter counts the positions along all
        // four sides. For example, a 200 × 120 panel gives w = 192, h = 112 and 608 positions.
        val h = height - 8
        val perimeter = 2 * w + 2 * h
        // The head advances 120 positions per second for the true tribrid and 40 for the false
        // one, and % perimeter wraps it. At t = 10 s with perimeter 608, the head is at 1200 % 608
        // = 592, which falls on the left side.
        val head = ((t * (if (spoils) 120.0 else 40.0)) % perimeter).toInt()
        for (k in 0 until 24) {
            // Adding perimeter before % keeps p non-negative when k is larger than head, because
            // Kotlin's % takes the sign of the dividend. With head 3 and k 10, p = (3 - 10 + 608)
            // % 608 = 601.
            var p = (head - k + perimeter) % perimeter
            // Each branch subtracts the lengths already walked and maps p onto one side, going
            // clockwise from the top-left: the top row left to right, the right column downward,
            // the bottom row right to left, then the left column upward.
            val (px, py) = when {
                p < w -> left + 4 + p to top + 4
                p < w + h -> { p -= w; right - 5 to top + 4 + p }
                p < 2 * w + h -> { p -= w + h; right - 5 - p to bottom - 5 }
                else -> { p -= 2 * w + h; left + 4 to bottom - 5 - p }
            }
            // Alpha falls linearly from 224 at the head (k = 0) to 224 / 24 ≈ 9 at k = 23. The two
            // leading pixels use a fixed highlight colour instead of wraith.
            VampireArt.px(graphics, px, py, VampireArt.argb(
                (224 * (1f - k / 24f)).toInt(), if (k < 2) 0xF8E8FF else wraith,
            ))
        }

        // pulsing side lines, crimson fading into violet
        for (x in intArrayOf(left + 2, right - 3)) {
            // The side lines sit at left + 2 and right - 3, between the rim and the inner outline.
            // As breathe swings, their alpha runs from 80 to 192 at the top end and from 64 to 160
            // at the bottom end.
            graphics.method_25296(
                x, top + 12, x + 1, bottom - 12,
                VampireArt.argb((80 + 112 * breathe).toInt(), dusk),
                VampireArt.argb((64 + 96 * breathe).toInt(), wraith),
            )
        }

        // gold corner brackets with a crimson and a violet tip
        for (c in listOf(
            Corner(left - 2, top - 2, 1, 1), Corner(right + 1, top - 2, -1, 1),
            Corner(left - 2, bottom + 1, 1, -1), Corner(right + 1, bottom + 1, -1, -1),
        )) {
            // Each corner lies on the black outer outline, whose columns run from left - 2 to
            // right + 1. The gold arms overwrite that outline for 10 pixels in each direction.
            for (k in 0 until 10) {
                graphics.method_25294(c.x + k * c.dx, c.y, c.x + k * c.dx + 1, c.y + 1, 0xFF000000.toInt() or gold)
                graphics.method_25294(c.x, c.y + k * c.dy, c.x + 1, c.y + k * c.dy + 1, 0xFF000000.toInt() or gold)
            }
            // Offset 10 is one past the gold run, so each arm ends in a single tip pixel: dusk on
            // the horizontal arm and wraith on the vertical one.
            graphics.method_25294(c.x + 10 * c.dx, c.y, c.x + 10 * c.dx + 1, c.y + 1, 0xFF000000.toInt() or dusk)
            graphics.method_25294(c.x, c.y + 10 * c.dy, c.x + 1, c.y + 10 * c.dy + 1, 0xFF000000.toInt() or wraith)
        }
    }

    /**
     * A small pulsing emblem centred on (cx, cy): a ringed plate with a red figure, a gold mark
     * and a violet star; dimmer colours when [original] is false.
     */
    private fun crest(graphics: class_332, cx: Int, cy: Int, original: Boolean) {
        // beat swings between 0.2 and 1.0 at the same 2.4 rate and phase as breathe in
        // tribridDecor, so the crest pulses in step with the side lines.
        val beat = (0.6 + 0.4 * sin(class_156.method_658() / 1000.0 * 2.4)).toFloat()
        val ring = if (original) VampireArt.lerp(0xFF8A1E3C.toInt(), 0xFFE02040.toInt(), beat)
        else VampireArt.lerp(0xFF5A2A5A.toInt(), 0xFF9A5A9A.toInt(), beat)
        // The plate covers cx - 13 to cx + 13 and cy - 6 to cy + 6. The fill sits one pixel inside
        // it, and the 27 × 13 ring outline traces the outer edge.
        graphics.method_25294(cx - 13, cy - 6, cx + 14, cy + 7, 0xFF000000.toInt())
        graphics.method_25294(cx - 12, cy - 5, cx + 13, cy + 6, if (original) 0xFF14040C.toInt() else 0xFF120A14.toInt())
        graphics.method_49601(cx - 13, cy - 6, 27, 13, ring)

        // The red figure occupies the plate's left part, from cx - 10 to cx - 6, with a single
        // lighter pixel drawn over it last.
        val red = if (original) 0xFFD01830.toInt() else 0xFF902040.toInt()
        VampireArt.px(graphics, cx - 8, cy - 3, red)
        graphics.method_25294(cx - 9, cy - 2, cx - 6, cy, red)
        graphics.method_25294(cx - 10, cy, cx - 5, cy + 3, red)
        VampireArt.px(graphics, cx - 9, cy, 0xFFFFC0C0.toInt())

        val gold = if (original) 0xFFF0B860.toInt() else 0xFFB89870.toInt()
        // Offsets are relative to the centre and stay within one column and three rows of it, so
        // the gold mark sits in the middle of the plate.
        for ((dx, dy) in listOf(
            0 to -3, 1 to -3, -1 to -2, -1 to -1, -1 to 0, -1 to 1,
            -1 to 2, 0 to 3, 1 to 3, 0 to -2, 0 to 2,
        )) {
            VampireArt.px(graphics, cx + dx, cy + dy, gold)
        }

        val violet = if (original) VampireArt.lerp(0xFF8A4AE0.toInt(), 0xFFF0E0FF.toInt(), beat) else 0xFF7A5A8A.toInt()
        // The star is centred 8 pixels right of the crest's centre: a 5-pixel plus sign with four
        // diagonal pixels filling its inner corners.
        val sx = cx + 8
        graphics.method_25294(sx - 2, cy, sx + 3, cy + 1, violet)
        graphics.method_25294(sx, cy - 2, sx + 1, cy + 3, violet)
        VampireArt.px(graphics, sx - 1, cy - 1, violet)
        VampireArt.px(graphics, sx + 1, cy - 1, violet)
        VampireArt.px(graphics, sx - 1, cy + 1, violet)
        VampireArt.px(graphics, sx + 1, cy + 1, violet)
        // A 9-pixel line in the ring colour on row cy + 4, running from cx - 4 to cx + 4 under the
        // gold mark.
        graphics.method_25294(cx - 4, cy + 4, cx + 5, cy + 5, ring)
    }

    /** The open/closed arrow of a [VampireDropdown]: a 5-wide, 3-row triangle. */
    private fun arrow(graphics: class_332, x: Int, y: Int, up: Boolean, colour: Int) {
        // Row 0 is the top. When up is true, inset runs 2, 1, 0, so the rows are 1, 3 and 5 pixels
        // wide and the triangle points up. Otherwise the order flips and it points down.
        for (row in 0 until 3) {
            val inset = if (up) 2 - row else row
            graphics.method_25294(x + inset, y + row, x + 5 - inset, y + row + 1, colour)
        }
    }

    /**
     * Draws [label] on the left and [value] right-aligned, both with shadow. When they don't fit
     * side by side, each is scaled down on its own, to no less than 0.66.
     */
    fun drawLabelAndValue(
        graphics: class_332, label: class_2561, value: class_2561,
        left: Int, right: Int, y: Int, labelColor: Int, valueColor: Int,
    ) {
        val font = MenuFonts.font
        val gap = 5
        // room is the width left for both texts after a fixed 5-pixel gap between them.
        val room = right - left - gap
        val labelWidth = font.method_27525(label)
        val valueWidth = font.method_27525(value)
        if (labelWidth + valueWidth <= room) {
            graphics.method_51439(font, label, left, y, labelColor, true)
            graphics.method_51439(font, value, right - valueWidth, y, valueColor, true)
            return
        }
        // too tight: the value shrinks first, the label takes what is left
        val valueScale = ((room - labelWidth).toFloat() / valueWidth).coerceIn(0.66f, 1f)
        val labelScale = ((room - valueWidth * valueScale) / labelWidth).coerceIn(0.66f, 1f)
        // paint draws at (0, 0) after moving and scaling the pose, so both the position and the
        // scale come from the pose rather than from the draw call.
        fun paint(text: class_2561, x: Float, scale: Float, color: Int) {
            val pose = graphics.method_51448()
            pose.method_22903()
            // The 8 is the text height assumed throughout this file. Offsetting by (8 - 8 × scale)
            // / 2 keeps scaled text centred on the unscaled line; at scale 0.66 it moves down 1.36
            // pixels.
            pose.method_46416(x, y + (8f - 8f * scale) / 2f, 0f)
            pose.method_22905(scale, scale, 1f)
            graphics.method_51439(font, text, 0, 0, color, true)
            pose.method_22909()
        }
        paint(label, left.toFloat(), labelScale, labelColor)
        // Starting at right minus the scaled width puts the value's scaled right edge exactly on
        // right.
        paint(value, (right - valueWidth * valueScale), valueScale, valueColor)
    }

    /**
     * The shared widget frame: black border, gradient, top highlight and bottom shade. An
     * inactive widget gets a dull rim and top colour; a hovered active one a pulsing outer glow
     * and a small accent mark under its bottom edge.
     */
    fun drawFrame(
        graphics: class_332, x: Int, y: Int, width: Int, height: Int,
        theme: Theme, hovered: Boolean, active: Boolean,
    ) {
        // hoverGlow is 0 unless the widget is both hovered and active. Otherwise the sine of the
        // time value / 220 is mapped into 0..1, repeating every 2π × 220 ≈ 1382 units, about 1.4 s
        // at the 1000-units-per-second scale panel uses.
        val hoverGlow = if (hovered && active) (sin(class_156.method_658() / 220.0) * 0.5 + 0.5).toFloat() else 0f
        graphics.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF000000.toInt())
        // An inactive widget's gradient starts from a fixed dull colour instead of theme.top, but
        // still ends in theme.bottom.
        graphics.method_25296(x, y, x + width, y + height, if (active) theme.top else 0xFF161214.toInt(), theme.bottom)
        graphics.method_25294(x, y, x + width, y + 1, 0x30FFFFFF)
        graphics.method_25294(x, y + height - 1, x + width, y + height, 0x60000000)
        // The inactive check comes first, so a disabled widget keeps its dull rim even while
        // hovered.
        val rim = if (!active) 0xFF2A2024.toInt() else if (hovered) theme.rimHover else theme.rim
        graphics.method_49601(x, y, width, height, rim)
        if (hoverGlow > 0f) {
            // pulsing outer border + a small mark under the frame
            val alpha = (hoverGlow * 80).roundToInt()
            graphics.method_49601(
                x - 1, y - 1, width + 2, height + 2, (alpha shl 24) or (theme.rimHover and 0x00FFFFFF),
            )
            val cx = x + width / 2
            // drop grows from 0 to 3, so the accent mark under the centre is 2 pixels wide and 1
            // to 4 pixels tall.
            val drop = (hoverGlow * 3).roundToInt()
            graphics.method_25294(cx - 1, y + height, cx + 1, y + height + 1 + drop, theme.accent)
        }
    }

    /**
     * Paints the single pixel at offset (ox, oy) from the corner, mirrored by dx and dy. The
     * callers always pass non-negative offsets, so the signs of dx and dy alone choose the
     * direction.
     */
    private fun ornamentPx(
        graphics: class_332, x: Int, dx: Int, y: Int, dy: Int, ox: Int, oy: Int, color: Int,
    ) = graphics.method_25294(x + ox * dx, y + oy * dy, x + ox * dx + 1, y + oy * dy + 1, color)

    /**
     * Each arm is 8 pixels long (offsets 0 to 7). The diagonal runs from 1 to 4, with pairs
     * mirrored across it at (5,2)/(2,5) and (6,1)/(1,6). The accent dot at (3,3) is drawn last, so
     * it covers that diagonal pixel.
     */
    private fun ornament(graphics: class_332, x: Int, y: Int, dx: Int, dy: Int, theme: Theme) {
        // corner ornament: an L in rimHover, a diagonal flourish in rim and an accent dot
        for (i in 0..7) {
            ornamentPx(graphics, x, dx, y, dy, i, 0, theme.rimHover)
            ornamentPx(graphics, x, dx, y, dy, 0, i, theme.rimHover)
        }
        for (i in 1..4) ornamentPx(graphics, x, dx, y, dy, i, i, theme.rim)
        ornamentPx(graphics, x, dx, y, dy, 5, 2, theme.rim)
        ornamentPx(graphics, x, dx, y, dy, 2, 5, theme.rim)
        ornamentPx(graphics, x, dx, y, dy, 6, 1, theme.rim)
        ornamentPx(graphics, x, dx, y, dy, 1, 6, theme.rim)
        ornamentPx(graphics, x, dx, y, dy, 3, 3, theme.accent)
    }

    /** Centered section separator with a tiny diamond. */
    fun divider(graphics: class_332, left: Int, right: Int, y: Int, theme: Theme) {
        // The left line fades from transparent (rim with its alpha cleared) up to the rim colour
        // toward the centre, while the right line uses rim at both ends and is solid. The 10-pixel
        // gap from cx - 5 to cx + 5 holds the marker.
        val cx = (left + right) / 2
        graphics.method_25296(left, y, cx - 5, y + 1, theme.rim and 0x00FFFFFF, theme.rim)
        graphics.method_25296(cx + 5, y, right, y + 1, theme.rim, theme.rim)
        // A 5 × 5 black backing, a 3 × 3 accent centre, then one opaque white pixel on the
        // accent's top-left corner as a highlight.
        graphics.method_25294(cx - 2, y - 2, cx + 3, y + 3, 0xFF000000.toInt())
        graphics.method_25294(cx - 1, y - 1, cx + 2, y + 2, theme.accent)
        graphics.method_25294(cx - 1, y - 1, cx, y, 0xFFFFFFFF.toInt())
    }

    /**
     * Keeps track of the one open [VampireDropdown] and draws its option list below it, or above
     * it when there is no room below. Any click while it is open closes it.
     */
    @Environment(EnvType.CLIENT)
    object Dropdowns {

        /**
         * This one reference is why at most one list is open at a time. Checks use ===, so two
         * dropdowns with equal contents never stand in for each other.
         */
        private var open: VampireDropdown? = null

        /**
         * Height in pixels of one option row. The list's total height is options.size × 14.
         */
        private const val ROW = 14

        fun isOpen(dropdown: VampireDropdown) = open === dropdown

        fun anyOpen() = open != null

        fun toggle(dropdown: VampireDropdown) {
            // Pressing the open dropdown closes it, and pressing a different one switches the list
            // to it in a single step.
            open = if (open === dropdown) null else dropdown
        }

        fun close() { open = null }

        /**
         * The space below is preferred whenever the whole list ends at least 2 pixels above
         * screenHeight. Otherwise the list ends 1 pixel above the dropdown. Example: with 200 and
         * 20 from the two calls, 5 options (70 px) and height 280, below = 221, and 291 > 278, so
         * top = 200 - 1 - 70 = 129.
         */
        private fun listTop(dropdown: VampireDropdown, screenHeight: Int): Int {
            val height = dropdown.options.size * ROW
            val below = dropdown.method_46427() + dropdown.method_25364() + 1
            return if (below + height <= screenHeight - 2) below else dropdown.method_46427() - 1 - height
        }

        /**
         * Returns -1 for points outside the dropdown's horizontal span or above the list. Points
         * below the last row give an index past options and also return -1. toInt() floors here,
         * because mouseY - top is never negative at that point.
         */
        private fun rowAt(dropdown: VampireDropdown, mouseX: Double, mouseY: Double, screenHeight: Int): Int {
            val top = listTop(dropdown, screenHeight)
            if (mouseX < dropdown.method_46426() || mouseX >= dropdown.method_46426() + dropdown.method_25368() || mouseY < top) return -1
            val row = ((mouseY - top) / ROW).toInt()
            return if (row in dropdown.options.indices) row else -1
        }

        fun render(graphics: class_332, mouseX: Int, mouseY: Int) {
            val dropdown = open ?: return
            // If field_22764 or field_22763 (the flag the widgets pass to drawFrame as active) is
            // false, the list is closed instead of drawn.
            if (!dropdown.field_22764 || !dropdown.field_22763) { open = null; return }
            val theme = dropdown.theme
            val font = MenuFonts.font
            // The same height value is passed to rowAt, so the highlighted row lines up with the
            // drawn rows. click takes its height from the caller, which must pass this same value
            // for clicks to land on the rows shown.
            val top = listTop(dropdown, MenuScale.tooltipHeight(graphics.method_51443()))
            val x = dropdown.method_46426()
            val width = dropdown.method_25368()
            val hovered = rowAt(dropdown, mouseX.toDouble(), mouseY.toDouble(), MenuScale.tooltipHeight(graphics.method_51443()))
            val selected = dropdown.selectedIndex()

            val pose = graphics.method_51448()
            pose.method_22903()
            pose.method_46416(0f, 0f, 400f)   // drawn above the screen's other widgets
            val bottom = top + dropdown.options.size * ROW
            // A translucent shadow 2 pixels out and an opaque black border 1 pixel out, then the
            // gradient body and the rimHover outline.
            graphics.method_25294(x - 2, top - 2, x + width + 2, bottom + 2, 0xC0000000.toInt())
            graphics.method_25294(x - 1, top - 1, x + width + 1, bottom + 1, 0xFF000000.toInt())
            graphics.method_25296(x, top, x + width, bottom, theme.top, theme.bottom)
            graphics.method_49601(x - 1, top - 1, width + 2, bottom - top + 2, theme.rimHover)
            for ((i, option) in dropdown.options.withIndex()) {
                val rowTop = top + i * ROW
                // The hover wash is rimHover's RGB at alpha 0x40. Separators start from the second
                // row, so the top row has none.
                if (i == hovered) graphics.method_25294(x, rowTop, x + width, rowTop + ROW, (theme.rimHover and 0x00FFFFFF) or 0x40000000)
                if (i > 0) graphics.method_25294(x + 3, rowTop, x + width - 3, rowTop + 1, 0x30FFFFFF)
                if (i == selected) {
                    // marker for the selected option
                    graphics.method_25294(x + 4, rowTop + 5, x + 7, rowTop + 9, theme.accent)
                    graphics.method_25294(x + 5, rowTop + 4, x + 6, rowTop + 5, theme.accent)
                }
                // Hover takes priority over selection for the text colour; the selection marker
                // still shows under the hover wash.
                val colour = when { i == hovered -> 0xFFFFFFFF.toInt(); i == selected -> theme.rimHover; else -> theme.text }
                graphics.method_51439(font, option, x + 11, rowTop + 3, colour, true)
            }
            pose.method_22909()
        }

        /** Handles a click while a dropdown is open; returns true if it consumed the click. */
        fun click(mouseX: Double, mouseY: Double, screenHeight: Int): Boolean {
            // Every click closes the list, whether it lands inside the list or not. While a list
            // was open, the click is always reported as consumed. A caller that stops on true
            // keeps the click away from widgets underneath, including the dropdown's own button,
            // whose toggle would otherwise reopen the list.
            val dropdown = open ?: return false
            val row = rowAt(dropdown, mouseX, mouseY, screenHeight)
            open = null
            if (row >= 0) {
                // select only notifies onSelect when the row differs from the shown choice.
                dropdown.select(row)
                dropdown.method_25354(class_310.method_1551().method_1483())
            }
            return true
        }
    }

    /** A plain button on the shared frame with its message centred. */
    @Environment(EnvType.CLIENT)
    class VampireButton(
        x: Int, y: Int, width: Int, height: Int,
        message: class_2561,
        private val theme: Theme,
        onPress: class_4185.class_4241,
    ) : class_4185(x, y, width, height, message, onPress, class_4185.field_40754) {

        /**
         * Inactive text falls back to a fixed grey. The message is centred horizontally and placed
         * (height - 8) / 2 down, which is 6 pixels on a 20-tall button.
         */
        override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
            drawFrame(graphics, method_46426(), method_46427(), field_22758, field_22759, theme, field_22762, field_22763)
            val color = if (field_22763) theme.text else 0xFF6A5E62.toInt()
            val font = MenuFonts.font
            graphics.method_27534(font, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, color)
        }
    }

    /** The shared select-box widget. Options index-mapped onto anything by the caller. */
    @Environment(EnvType.CLIENT)
    class VampireDropdown(
        x: Int, y: Int, width: Int, height: Int,
        private val label: class_2561,
        val theme: Theme,
        val options: List<class_2561>,
        private val selected: () -> Int,
        private val onSelect: (Int) -> Unit,
    ) : class_4185(x, y, width, height, label, { Dropdowns.toggle(it as VampireDropdown) }, class_4185.field_40754) {

        // Clamps whatever selected() reports into 0..size - 1, so an out-of-range index still
        // shows an option. This requires at least one option, because coerceIn rejects the range
        // 0..-1.
        fun selectedIndex() = selected().coerceIn(0, options.size - 1)

        // The comparison uses the clamped index, so picking the option already shown does nothing,
        // even when selected() itself is out of range.
        fun select(index: Int) {
            if (index != selectedIndex()) onSelect(index)
        }

        override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
            val open = Dropdowns.isOpen(this)
            // Passing hovered || open keeps the hover rim and glow on while the list is open, even
            // with the mouse elsewhere.
            drawFrame(graphics, method_46426(), method_46427(), field_22758, field_22759, theme, field_22762 || open, field_22763)
            val textY = method_46427() + (field_22759 - 8) / 2
            // right is 5 pixels in from the edge. The arrow fills right - 5 to right, and the
            // value text ends at right - 8, which leaves 3 pixels between them.
            val right = method_46426() + field_22758 - 5
            val arrowColour = if (field_22763) theme.rimHover else 0xFF6A5E62.toInt()
            // open is passed as up, so the arrow points up while the list is open. The y position
            // centres its 3 rows on the widget.
            arrow(graphics, right - 5, method_46427() + field_22759 / 2 - 1, open, arrowColour)
            // label on the left, current choice right-aligned
            drawLabelAndValue(
                graphics, label, options[selectedIndex()], method_46426() + 5, right - 8, textY,
                if (field_22763) theme.text else 0xFF6A5E62.toInt(), arrowColour,
            )
        }

    }

    /**
     * An on/off switch button: the label on the left, shrunk and trimmed when it is too wide,
     * and a pill switch on the right showing the state read from [getter].
     */
    @Environment(EnvType.CLIENT)
    class VampireToggle(
        x: Int, y: Int, width: Int, height: Int,
        private val label: class_2561,
        private val theme: Theme,
        private val getter: () -> Boolean,
        setter: class_4185.class_4241,
    ) : class_4185(x, y, width, height, label, setter, class_4185.field_40754) {

        override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
            drawFrame(graphics, method_46426(), method_46427(), field_22758, field_22759, theme, field_22762, field_22763)
            val font = MenuFonts.font
            val box = 18

            // room leaves out the 18-pixel switch and 14 pixels of padding: 5 before the label, 4
            // between the label and the switch, and 5 after the switch.
            val room = field_22758 - box - 14
            val wide = font.method_27525(label)
            val colour = if (field_22763) theme.text else 0xFF6A5E62.toInt()
            // keep the label clear of the switch
            graphics.method_44379(
                method_46426() + 2, method_46427(),
                method_46426() + field_22758 - box - 7, method_46427() + field_22759,
            )
            if (wide <= room) {
                graphics.method_51439(
                    font, label, method_46426() + 5,
                    method_46427() + (field_22759 - 8) / 2, colour, true,
                )
            } else {
                // too wide: scale down (to no less than half size) and trim what still doesn't fit
                val k = (room.toFloat() / wide).coerceAtLeast(0.5f)
                val pose = graphics.method_51448()
                pose.method_22903()
                pose.method_46416(
                    (method_46426() + 5).toFloat(),
                    method_46427() + (field_22759 - 8 * k) / 2f, 0f,
                )
                pose.method_22905(k, k, 1f)
                // room / k turns room back into unscaled pixels; at k = 0.5 with room 88, fit
                // allows 176.
                graphics.method_51433(font, fit(font, label.string, (room / k).toInt()), 0, 0, colour, true)
                pose.method_22909()
            }
            graphics.method_44380()

            // The state is read fresh every frame, so the switch follows outside changes without
            // the widget storing them.
            val checked = getter()
            // the switch: a dark track with an 8-px knob at the left (off) or right (on)
            val pillW = 18
            val pillH = 8
            // The 18 × 8 track sits 5 pixels in from the right edge and is centred vertically.
            val x = method_46426() + field_22758 - pillW - 5
            val y = method_46427() + (field_22759 - pillH) / 2
            graphics.method_25294(x - 1, y - 1, x + pillW + 1, y + pillH + 1, 0xFF000000.toInt())
            val ground = when {
                !field_22763 -> 0xFF241C20.toInt()
                // When on, the track is accent's RGB at alpha 0xA0.
                checked -> (theme.accent and 0x00FFFFFF) or 0xA0000000.toInt()
                else -> 0xFF2A2226.toInt()
            }
            graphics.method_25294(x, y, x + pillW, y + pillH, ground)
            // The knob is 8 of the track's 18 pixels: x to x + 8 when off, and x + 10 to x + 18
            // when on.
            val kx = if (checked) x + pillW - 8 else x
            val knob = when { !field_22763 -> 0xFF4A3E42.toInt(); checked -> theme.rimHover; else -> 0xFF8A7E82.toInt() }
            graphics.method_25294(kx, y, kx + 8, y + pillH, knob)
            graphics.method_25294(kx, y, kx + 8, y + 1, 0x60FFFFFF)
        }
    }

    /**
     * A slider on the shared frame. With both [label] and [valueText] it shows them as a
     * label/value pair above a slim rail and knob; otherwise its message is centred over a flat
     * bar with a framed handle.
     */
    @Environment(EnvType.CLIENT)
    abstract class VampireSlider(
        x: Int, y: Int, width: Int, height: Int,
        value: Double,
        private val theme: Theme,
    ) : class_357(x, y, width, height, class_5244.field_39003, value) {

        /**
         * If a subclass overrides method_25346, that override runs here, before the subclass's own
         * properties are initialised, so it sees them as null or zero.
         */
        init {
            method_25346()
        }

        /** The control's name, shown left of the value. */
        open fun label(): class_2561? = null

        /** The control's live value, shown right-aligned. */
        open fun valueText(): class_2561? = null

        public override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
            drawFrame(graphics, method_46426(), method_46427(), field_22758, field_22759, theme, field_22762, field_22763)
            val font = MenuFonts.font
            val label = label()
            val value = valueText()
            // split needs both texts. A subclass that overrides only one of label() and
            // valueText() still gets the centred-message layout.
            val split = label != null && value != null
            if (split) {
                // a slender rail near the frame's bottom with a theme-filled run + knob to match
                val railY = method_46427() + field_22759 - 3
                graphics.method_25294(method_46426() + 3, railY, method_46426() + field_22758 - 3, railY + 1, 0xFF2A2428.toInt())
                // The fill spans width - 6 pixels scaled by field_22753. With width 150 and
                // field_22753 = 0.5, fillX = x + 3 + 72 = x + 75.
                val fillX = method_46426() + 3 + ((field_22758 - 6) * field_22753).roundToInt()
                graphics.method_25294(method_46426() + 3, railY, fillX, railY + 1, if (field_22763) theme.accent else 0xFF4A3E42.toInt())
                // The 4-pixel knob is centred on fillX and clamped into x + 2 .. x + width - 6. At
                // 0, fillX is x + 3, so knobLeft would be x + 1 and is clamped to x + 2.
                val knobLeft = (fillX - 2).coerceIn(method_46426() + 2, method_46426() + field_22758 - 6)
                graphics.method_25294(knobLeft, railY - 2, knobLeft + 4, railY + 2, 0xFF000000.toInt())
                graphics.method_25294(
                    knobLeft + 1, railY - 1, knobLeft + 3, railY + 1,
                    if (!field_22763) 0xFF4A3E42.toInt() else if (field_22762) theme.rimHover else theme.text,
                )
            } else {
                // flat bar: accent fill near the bottom, framed handle with a sheen
                val fillX = method_46426() + 2 + ((field_22758 - 4) * field_22753).roundToInt()
                // The fill fades along its length from accent to accent at alpha 0x80, in a
                // 2-pixel band just above the bottom edge.
                graphics.method_25296(method_46426() + 2, method_46427() + field_22759 - 3, fillX, method_46427() + field_22759 - 1, theme.accent, (theme.accent and 0x00FFFFFF) or 0x80000000.toInt())
                // The 6-pixel handle moves across width - 6, so across the full range it spans x
                // to x + width and covers the frame's rim column at either end.
                val knobLeft = method_46426() + ((field_22758 - 6) * field_22753).roundToInt()
                graphics.method_25294(knobLeft, method_46427() + 1, knobLeft + 6, method_46427() + field_22759 - 1, 0xFF000000.toInt())
                graphics.method_25294(knobLeft + 1, method_46427() + 2, knobLeft + 5, method_46427() + field_22759 - 2, if (field_22762) theme.rimHover else theme.rim)
                graphics.method_25294(knobLeft + 1, method_46427() + 2, knobLeft + 5, method_46427() + 3, 0x60FFFFFF)
            }
            // text moves up a pixel when the rail is shown
            val textY = method_46427() + (field_22759 - 8) / 2 - if (split) 1 else 0
            // The test is repeated on the locals instead of reading split because Kotlin
            // smart-casts label and value to non-null only through this direct check.
            if (label != null && value != null) {
                drawLabelAndValue(
                    graphics, label, value, method_46426() + 5, method_46426() + field_22758 - 5,
                    textY, if (field_22763) theme.text else 0xFF6A5E62.toInt(),
                    if (field_22763) theme.rimHover else 0xFF6A5E62.toInt(),
                )
            } else {
                // The fallback draws the slider's message centred, in the same grey as the other
                // widgets when inactive.
                graphics.method_27534(font, method_25369(), method_46426() + field_22758 / 2, textY, if (field_22763) theme.text else 0xFF6A5E62.toInt())
            }
        }
    }
}
