/*
 * Draws and drives the witch's menu: a vertical rail of page tabs left of the panel, plus the
 * scroll and click routing for whichever page is open. Each instance shows one fixed page, so
 * switching tabs opens a new WitchScreen rather than mutating this one, and per-page state such as
 * scroll positions and picked players starts fresh. tabY supplies the tab positions that both the
 * rail drawing and the click test use, so the two stay aligned. The companion's traitIcon lets
 * other code draw a trait's sigil from a shared sprite sheet.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import java.util.UUID
import kotlin.math.min
import kotlin.math.roundToInt
import name.modid.witch.WitchTrait
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

/** The witch's menu. The tab rail on the left switches between its pages; each
 *  page owns the whole panel. */
@Environment(EnvType.CLIENT)
class WitchScreen(private val page: Int = 0) : VampireMenuScreen() {
    /**
     * Panel origin; the rail is drawn and hit-tested to the left of this x.
     */
    private var left = 0
    private var top = 0
    private val theme: VampireUi.Theme

    // One rail tab per page the witch has.
    private val tabs: List<Int>

    /**
     * Adjusted one step per wheel notch on page 8 and not clamped here.
     */
    private var traitScroll = 0
    /**
     * Takes wheel and left-button input only while page 5 is shown.
     */
    private val titleList: TitleList

    // Target picked on the mind seer page.
    private var mindSeer: UUID? = null

    // Player picked on the mind speaker page.
    private var mindSpeaker: UUID? = null

    // Scroll position of the personality timeline.
    private var timelineScroll = 0

    /** Position of rail tab `i`; the gap shrinks (down to 12) when the tabs would
     *  not fit on the screen. */
    private fun tabY(i: Int): Int {
        // Room between the first tab's top and the lowest tab's top, keeping the last tab 6 px
        // above the bottom edge. Example: field_22790 = 240, top = 40 gives 234 - 70 - 24 = 140.
        val space = (field_22790 - 6) - (top + 30) - 24
        // With 140 px of room, nine tabs get min(28, 140 / 8) = 17, and three tabs get min(28, 70)
        // = 28. The divisor is never zero because a single tab takes the fixed 28.
        val gap = if (tabs.size > 1) min(28, space / (tabs.size - 1)).coerceAtLeast(12) else 28
        return top + 30 + i * gap
    }

    // The rail as one unit: the active tab sticks out a few pixels further, and
    // the hovered tab shows its page name as a tooltip.
    private fun tabs(graphics: class_332, mouseX: Int, mouseY: Int) {
        var hovered: Int? = null
        tabs.forEachIndexed { i, tab ->
            val active = tab == page
            val oy = tabY(i)
            // Hovering is tested against the inactive tab's bounds, even for the active tab.
            val over =
                mouseX in (left - 24 - 2) until (left - 2) && mouseY in oy until (oy + 24)
            // The active tab starts 3 px further left and is 5 px wider, so its right edge reaches
            // left instead of left - 2 and it touches the panel.
            val x = left - 24 - 2 - if (active) 3 else 0
            val w = 24 + if (active) 5 else 0
            // Ink outline behind the tab.
            graphics.method_25294(x - 1, oy - 1, x + w, oy + 25, 0xFF000000.toInt())
            if (active) {
                graphics.method_25296(x, oy, x + w, oy + 24, theme.top, theme.panelTop)
            } else {
                graphics.method_25296(x, oy, x + w, oy + 24, 0xFF120A1C.toInt(), 0xFF07040C.toInt())
            }
            graphics.method_49601(
                x, oy, w, 24,
                if (active || over) theme.rimHover else theme.rim,
            )
            // Alpha for the icon: 0.7 gives round(178.5) = 179; the smaller gems at dim * 0.6 get
            // round(107.1) = 107.
            val dim = if (active || over) 1f else 0.7f
            when (tab) {
                // The only icon that ignores dim. It takes a time value in seconds, so it can
                // change from frame to frame.
                0 -> WitchHud.pentacle(
                    graphics,
                    x + 12,
                    oy + 12,
                    6.0,
                    class_156.method_658() / 1000.0,
                )
                1 -> book(graphics, x + 5, oy + 5, dim)
                3 -> {
                    gem(graphics, x + 12, oy + 12, ClientWitch.trait.colour, dim)
                    gem(graphics, x + 6, oy + 7, 0xD8C0FF, dim * 0.6f)
                    gem(graphics, x + 18, oy + 17, 0xD8C0FF, dim * 0.6f)
                }
                4 -> WitchAbilityHud.drawIcon(graphics, 6, x + 4, oy + 4, dim)
                5 -> crown(graphics, x + 4, oy + 6, dim)
                6 -> {
                    AbilityHud.drawIcon(graphics, 7, x + 4, oy + 4, dim)
                    gem(graphics, x + 18, oy + 18, 0xF0B060, dim)
                }
                7 -> WitchMenuDecor.hollowEye(graphics, x + 12, oy + 12, dim)
                9 -> {
                    gem(graphics, x + 7, oy + 8, 0x9AD0FF, dim)
                    gem(graphics, x + 17, oy + 8, 0xE04060, dim)
                    gem(graphics, x + 12, oy + 16, 0x50A0FF, dim)
                }
                10 -> {
                    WitchMenuDecor.hollowEye(graphics, x + 12, oy + 9, dim * 0.8f)
                    for (i in 0 until 3) graphics.method_25294(
                        x + 6 + i * 5, oy + 16, x + 9 + i * 5, oy + 18,
                        VampireArt.argb((255 * dim).roundToInt(), 0x9AB8E8),
                    )
                }
                11 -> {
                    val c = VampireArt.argb((255 * dim).roundToInt(), 0xC8A0FF)
                    graphics.method_25294(x + 11, oy + 4, x + 13, oy + 20, c) // the rod
                    for (i in 0 until 3) gem(
                        graphics, x + 12, oy + 6 + i * 6, if (i == 0) 0xFFD080 else 0xB070FF, dim,
                    )
                }
                12 -> {
                    val ice = VampireArt.argb((255 * dim).roundToInt(), 0xCFEFFF)
                    graphics.method_25294(x + 11, oy + 3, x + 13, oy + 15, ice) // the trunk
                    graphics.method_25294(x + 6, oy + 8, x + 18, oy + 10, ice) // cross arm
                    for (i in 0 until 3) {
                        graphics.method_25294(x + 7 + i * 4, oy + 4 + i * 4, x + 9 + i * 4, oy + 6 + i * 4, ice)
                        graphics.method_25294(x + 15 - i * 4, oy + 4 + i * 4, x + 17 - i * 4, oy + 6 + i * 4, ice)
                    }
                    val water = VampireArt.argb((255 * dim).roundToInt(), 0x3A8CFF)
                    graphics.method_25294(x + 10, oy + 17, x + 14, oy + 21, water) // the drop
                    graphics.method_25294(x + 11, oy + 16, x + 13, oy + 17, water)
                }
                else -> AbilityHud.drawIcon(graphics, 7, x + 4, oy + 4, dim)
            }
            // The tab is only recorded here so the tooltip can be drawn after the loop, on top of
            // every tab.
            if (over) hovered = tab
        }
        // PAGES is indexed by the tab value, so it needs an entry for each page number that
        // appears in tabs.
        hovered?.let { graphics.method_51438(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.page.${PAGES[it]}"), mouseX, mouseY) }
    }

    /** A small three-pointed crown. */
    private fun crown(graphics: class_332, x: Int, y: Int, dim: Float) {
        val gold = VampireArt.argb((255 * dim).roundToInt(), 0xE8C060)
        val shade = VampireArt.argb((255 * dim).roundToInt(), 0x8A6A2A)
        // The crown's band, with its bottom row redrawn in the darker shade.
        graphics.method_25294(x + 1, y + 7, x + 15, y + 11, gold)
        graphics.method_25294(x + 1, y + 10, x + 15, y + 11, shade)
        // Three points, each 2 px wide, with a lighter top pixel.
        for (px in intArrayOf(1, 7, 13)) {
            graphics.method_25294(x + px, y + 2, x + px + 2, y + 7, gold)
            graphics.method_25294(x + px, y + 1, x + px + 2, y + 2, VampireArt.argb((255 * dim).roundToInt(), 0xFFF0C0))
        }
        graphics.method_25294(x + 4, y + 5, x + 6, y + 7, gold)
        graphics.method_25294(x + 10, y + 5, x + 12, y + 7, gold)
        // Centre jewel in the current trait's colour.
        graphics.method_25294(x + 7, y + 8, x + 9, y + 10, VampireArt.argb((255 * dim).roundToInt(), ClientWitch.trait.colour))
    }

    /** A small open book — two leaves over a cover. */
    private fun book(graphics: class_332, x: Int, y: Int, dim: Float) {
        val cover = VampireArt.argb((255 * dim).roundToInt(), 0x6A3A9A)
        val leaf = VampireArt.argb((255 * dim).roundToInt(), 0xE8DCC0)
        graphics.method_25294(x, y + 2, x + 14, y + 13, cover)
        graphics.method_25294(x + 1, y + 1, x + 7, y + 11, leaf)
        graphics.method_25294(x + 7, y + 1, x + 13, y + 11, leaf)
        // Starts and ends at x + 7, so the rectangle has no width.
        graphics.method_25294(x + 7, y + 1, x + 7, y + 12, 0xFF000000.toInt()) // the spine
        // A few lines of ink on each leaf.
        for (row in 0 until 4) {
            // The ink colour carries its own alpha and is not scaled by dim.
            graphics.method_25294(x + 2, y + 3 + row * 2, x + 6, y + 4 + row * 2, 0x60402A20)
            graphics.method_25294(x + 8, y + 3 + row * 2, x + 12, y + 4 + row * 2, 0x60402A20)
        }
    }

    override fun method_25421(): Boolean = false // the screen doesn't pause the game

    override fun menuScrolled(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // Each page that scrolls claims the wheel event outright. Other pages fall through to the
        // base screen.
        if (page == 5) {
            titleList.scrolled(delta)
            return true
        }
        if (page == 8) {
            // Fractional deltas such as 0.5 truncate to 0 and move nothing. Larger ones are
            // capped, so one event moves at most one step, and a positive delta scrolls up.
            traitScroll -= delta.toInt().coerceIn(-1, 1)
            return true
        }
        if (page == 11) {
            timelineScroll -= delta.toInt().coerceIn(-1, 1)
            return true
        }
        return super.menuScrolled(mouseX, mouseY, delta)
    }

    // Rail clicks switch the page.
    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Open dropdowns are checked first, so a click on one is not also taken by the title list
        // or a tab under it.
        if (VampireUi.Dropdowns.click(mouseX, mouseY, menuHeight)) return true
        if (page == 5 && button == 0 && titleList.click(mouseX, mouseY)) return true
        tabs.forEachIndexed { i, tab ->
            val oy = tabY(i)
            // The hit area reaches 3 px further left than the hover test, which covers the active
            // tab's protruding part.
            if (mouseX >= left - 24 - 5 && mouseX < left - 2 && mouseY >= oy && mouseY < oy + 24) {
                // Clicking the tab already shown still consumes the click but does not reopen the
                // screen.
                if (tab != page) class_310.method_1551().method_1507(WitchScreen(tab))
                return true
            }
        }
        return super.menuClicked(mouseX, mouseY, button)
    }

    @Environment(EnvType.CLIENT)
    companion object {
        /**
         * Translation suffixes for the page tooltips, indexed by page number.
         */
        private val PAGES: List<String>
        /**
         * Small sprite sheet with 32 px cells, one trait per cell in ordinal order. Used for sizes
         * up to 32.
         */
        private val TRAIT_ICONS: class_2960

        // 128px cells, one trait per cell across the sheet; used for sizes above 32.
        private val TRAIT_ICONS_LARGE: class_2960

        /** A trait's sigil drawn at `size`, centred on (cx, cy). */
        fun traitIcon(graphics: class_332, cx: Int, cy: Int, trait: WitchTrait, size: Int = 12) {
            // Blending is turned on before drawing, so transparent parts of the sigil blend with
            // what is behind it.
            RenderSystem.enableBlend()
            // Example: size 48 picks the 128 px sheet, with the cell at u = ordinal * 128 on a
            // sheet 128 * traitCount wide. Size 12 picks the 32 px sheet.
            val src = if (size > 32) 128 else 32
            graphics.method_25293(
                if (src == 128) TRAIT_ICONS_LARGE else TRAIT_ICONS,
                cx - size / 2,
                cy - size / 2,
                size,
                size,
                trait.ordinal.toFloat() * src,
                0f,
                src,
                src,
                src * WitchTrait.values().size,
                src,
            )
        }
    }

    /** An entry of the witch's timeline. */
    @Environment(EnvType.CLIENT)
    private class Step(val level: Int, val ability: Int, val name: class_2561, val about: class_2561)
}
