/*
 * Shows a configuration home page with a header, Done and Presets buttons, three species cards and
 * a full-width appearance card, and sends clicks on them to the matching page. The companion's
 * open picks the mode before the screen is shown, and that mode is passed unchanged to every page
 * opened from here. method_25426 must run before drawing or clicking, because it fills in the
 * panel fields and each card's x, y, w and h, which both method_25394 and method_25402 read.
 * method_25419 hands control back to parent.
 */
package name.modid.client

import name.modid.config.TvdConfig
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_437
import net.minecraft.class_5481
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The configuration home screen: one page for picking which species settings, the presets or the
 * appearance page to open.
 */
@Environment(EnvType.CLIENT)
class TvdConfigHome(
    private val parent: class_437?,
    private val mode: TvdConfigScreen.Mode
) : class_437(class_2561.method_43471("screen.tvd-vampires.home.title")) {

    /**
     * Panel bounds in screen pixels. They stay zero until method_25426 runs and are recomputed
     * there each time, so drawing and hit tests use the latest screen size.
     */
    private var panelLeft = 0
    private var panelTop = 0
    private var panelWidth = 0
    private var panelHeight = 0

    /**
     * [ready] cards open a settings page; the others only show a "later" note and cannot be clicked.
     */
    @Environment(EnvType.CLIENT)
    private class Card(
        val key: String,
        val ready: Boolean,
        val colour: Int,
        var x: Int = 0,
        var y: Int = 0,
        var w: Int = 0,
        var h: Int = 0
    )

    /**
     * List order sets each card's left-to-right slot. Each key also picks the icon in drawSpecies,
     * builds the translation keys and names the page passed to TvdConfigScreen.
     */
    private val species = listOf(
        Card("vampires", ready = true, colour = 0xFFC0303C.toInt()),
        Card("werewolves", ready = true, colour = 0xFFC89A50.toInt()),
        Card("witches", ready = true, colour = 0xFF9A5AD8.toInt())
    )

    /** A full-width card below the species row. */
    private val appearance = Card("appearance", ready = true, colour = 0xFF8C93A1.toInt())

    override fun method_25426() {
        /**
         * Set before any measuring, since the button widths and text splitting below depend on
         * this font.
         */
        field_22793 = MenuFonts.configFont
        /**
         * Worked example for a 500 by 300 screen: width min(470, 460) = 460, height min(276, 260)
         * = 260, left (500 - 460) / 2 = 20, top (300 - 260) / 2 = 20.
         */
        panelWidth = (field_22789 - 30).coerceAtMost(460)
        panelHeight = (field_22790 - 24).coerceAtMost(260)
        panelLeft = (field_22789 - panelWidth) / 2
        panelTop = (field_22790 - panelHeight) / 2

        /**
         * Continuing the example: inner = 432 after 14-pixel margins, and integer division gives
         * cardW = (432 - 16) / 3 = 138. Then top = 82 and cardH = 260 - 32 - 30 - 14 - 44 = 140.
         * The cards sit at x 34, 180 and 326, and the appearance row at y 230 with height 30.
         */
        val inner = panelWidth - 28
        val gap = 8
        val cardW = (inner - gap * 2) / 3
        val top = panelTop + HEADER + 30
        val cardH = (panelHeight - HEADER - 30 - 14 - 44).coerceAtLeast(70) // leave room for the appearance row

        species.forEachIndexed { index, card ->
            card.x = panelLeft + 14 + index * (cardW + gap)
            card.y = top
            card.w = cardW
            card.h = cardH
        }
        appearance.x = panelLeft + 14
        appearance.y = top + cardH + 8
        appearance.w = inner
        appearance.h = 30
    }

    /**
     * Ranges are half-open, so the column at x + w and the row at y + h fall outside the card.
     */
    private fun over(card: Card, mouseX: Int, mouseY: Int): Boolean =
        mouseX in card.x until card.x + card.w && mouseY in card.y until card.y + card.h

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        // Layers are drawn back to front: a shadow offset by 3 pixels, the panel, its border, then
        // the header band, whose last row is redrawn in BORDER as a divider.
        graphics.method_25294(panelLeft + 3, panelTop + 3, panelLeft + panelWidth + 3, panelTop + panelHeight + 3, 0x50000000)
        graphics.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, BG)
        graphics.method_49601(panelLeft, panelTop, panelWidth, panelHeight, BORDER)
        graphics.method_25294(panelLeft + 1, panelTop + 1, panelLeft + panelWidth - 1, panelTop + HEADER, HEADER_BG)
        graphics.method_25294(panelLeft + 1, panelTop + HEADER - 1, panelLeft + panelWidth - 1, panelTop + HEADER, BORDER)
        // A 3-pixel-wide ACCENT bar sits left of the title, which starts at panelLeft + 18.
        graphics.method_25294(panelLeft + 10, panelTop + 9, panelLeft + 13, panelTop + 23, ACCENT)
        graphics.method_51439(field_22793, field_22785, panelLeft + 18, panelTop + 8, TEXT, false)

        // Any mode other than LOCAL or READ_ONLY, such as SERVER, uses the generic subtitle.
        val subtitleKey = when (mode) {
            TvdConfigScreen.Mode.LOCAL -> "screen.tvd-vampires.config.subtitle_local"
            TvdConfigScreen.Mode.READ_ONLY -> "screen.tvd-vampires.config.subtitle_read_only"
            else -> "screen.tvd-vampires.config.subtitle"
        }
        graphics.method_51439(field_22793, class_2561.method_43471(subtitleKey), panelLeft + 18, panelTop + 19, MUTED, false)

        // Done, then Presets, anchored to the right edge.
        val done = class_2561.method_43471("gui.done")
        // method_25402 recomputes these Done and Presets bounds the same way, so both places must
        // change together or clicks will miss what is drawn. For example, a 24-pixel Done label
        // gives buttonW 42 and, with the example panel, buttonX 20 + 460 - 10 - 42 = 428.
        val buttonW = field_22793.method_27525(done) + 18
        val buttonX = panelLeft + panelWidth - 10 - buttonW
        val overDone = mouseX in buttonX until (buttonX + buttonW) && mouseY in (panelTop + 8) until (panelTop + 25)
        graphics.method_25294(buttonX, panelTop + 8, buttonX + buttonW, panelTop + 25, if (overDone) 0xFF3A3F4Au.toInt() else 0xFF2A2E36u.toInt())
        graphics.method_27534(field_22793, done, buttonX + buttonW / 2, panelTop + 13, TEXT)

        val (presetsX, presetsW) = presetsButton(buttonX)
        val overPresets = mouseX in presetsX until (presetsX + presetsW) && mouseY in (panelTop + 8) until (panelTop + 25)
        graphics.method_25294(presetsX, panelTop + 8, presetsX + presetsW, panelTop + 25, if (overPresets) 0xFF4A2A30u.toInt() else 0xFF34222Au.toInt())
        graphics.method_49601(presetsX, panelTop + 8, presetsW, 17, if (overPresets) ACCENT else 0xFF5A3038u.toInt())
        graphics.method_27534(
            field_22793, class_2561.method_43471("screen.tvd-vampires.presets.button"), presetsX + presetsW / 2, panelTop + 13, TEXT
        )

        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.home.pick"), panelLeft + 14, panelTop + HEADER + 12, MUTED, false)

        // One clock value drives both the fang drip and the sigil rotation, so the animations need
        // no stored state.
        val tick = (class_156.method_658() / 1000.0f)
        for (card in species) drawSpecies(graphics, card, over(card, mouseX, mouseY), tick)
        drawAppearance(graphics, over(appearance, mouseX, mouseY))
    }

    private fun drawSpecies(graphics: class_332, card: Card, hovered: Boolean, tick: Float) {
        // Only ready cards react to hover. A card that is not ready keeps its faint fill, dimmed
        // icon and dashed outline.
        val lit = card.ready && hovered
        val fill = when {
            !card.ready -> 0x0CFFFFFF
            lit -> 0x24FFFFFF
            else -> 0x14FFFFFF
        }
        graphics.method_25294(card.x, card.y, card.x + card.w, card.y + card.h, fill)
        // A hovered ready card gets its full colour as the rim; other ready cards get that colour
        // faded by VampireArt.fade at 0.6.
        val rim = when {
            !card.ready -> 0x40FFFFFF
            lit -> card.colour
            else -> VampireArt.fade(card.colour, 0.6f)
        }
        if (card.ready) graphics.method_49601(card.x, card.y, card.w, card.h, rim) else dashed(graphics, card, rim)

        val cx = card.x + card.w / 2
        // The icon centre sits 12 pixels above the card's middle. This leaves the lower part for
        // the name at h - 34 and up to two description lines at h - 22 and h - 14.
        val cy = card.y + card.h / 2 - 12
        val alpha = if (card.ready) 1.0f else 0.35f

        // Any key other than these two draws the sigil. The vampire drip moves only while the card
        // is lit, and sin(tick * 4) * 0.5 + 0.5 keeps it within 0 to 1.
        when (card.key) {
            "vampires" -> fangs(graphics, cx, cy, alpha, if (lit) (sin(tick * 4.0f) * 0.5f + 0.5f) else 0.0f)
            "werewolves" -> moon(graphics, cx, cy, alpha)
            else -> sigil(graphics, cx, cy, alpha, tick)
        }

        val name = class_2561.method_43471("screen.tvd-vampires.home.${card.key}")
        graphics.method_27534(field_22793, name, cx, card.y + card.h - 34, if (card.ready) TEXT else 0xFF5A606Cu.toInt())

        val about = if (card.ready) class_2561.method_43471("screen.tvd-vampires.home.${card.key}.about") else class_2561.method_43471("screen.tvd-vampires.home.later")
        // The text is split into lines that fit card.w - 10, and any line past the second is
        // dropped.
        val lines = field_22793.method_1728(about, card.w - 10)
        lines.take(2).forEachIndexed { index, line -> drawSmallCentered(graphics, line, cx, card.y + card.h - 22 + index * 8, if (card.ready) MUTED else 0xFF4A505Cu.toInt()) }
    }

    private fun drawAppearance(graphics: class_332, hovered: Boolean) {
        graphics.method_25294(appearance.x, appearance.y, appearance.x + appearance.w, appearance.y + appearance.h, if (hovered) 0x24FFFFFF else 0x14FFFFFF)
        graphics.method_49601(appearance.x, appearance.y, appearance.w, appearance.h, if (hovered) 0xFFC8CCD4u.toInt() else BORDER)

        // The small icon is a line with a disc at its lower end.
        VampireArt.line(graphics, appearance.x + 9, appearance.y + 21, appearance.x + 17, appearance.y + 9, 0xFFB8C0D0u.toInt())
        VampireArt.disc(graphics, appearance.x + 9, appearance.y + 21, 2, ACCENT)

        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.home.appearance"), appearance.x + 26, appearance.y + 6, TEXT, false)
        // method_30937 turns the text into the class_5481 form that drawSmall takes. It is drawn
        // as one line at 0.75 scale.
        val about = class_2561.method_43471("screen.tvd-vampires.home.appearance.about").method_30937()
        drawSmall(graphics, about, appearance.x + 26, appearance.y + 18, MUTED)
        graphics.method_51433(field_22793, ">", appearance.x + appearance.w - 12, appearance.y + 11, if (hovered) TEXT else MUTED, false)
    }

    /** A dashed outline for cards that are not ready. */
    private fun dashed(graphics: class_332, card: Card, colour: Int) {
        // Dashes are 2 pixels long and start every 4 pixels, each clipped to the card edge. With w
        // = 138, the last top dash starts at offset 136 and ends at 138.
        var x = card.x
        while (x < card.x + card.w) {
            graphics.method_25294(x, card.y, (x + 2).coerceAtMost(card.x + card.w), card.y + 1, colour)
            graphics.method_25294(x, card.y + card.h - 1, (x + 2).coerceAtMost(card.x + card.w), card.y + card.h, colour)
            x += 4
        }
        var y = card.y
        while (y < card.y + card.h) {
            graphics.method_25294(card.x, y, card.x + 1, (y + 2).coerceAtMost(card.y + card.h), colour)
            graphics.method_25294(card.x + card.w - 1, y, card.x + card.w, (y + 2).coerceAtMost(card.y + card.h), colour)
            y += 4
        }
    }

    private fun drawSmall(graphics: class_332, text: class_5481, x: Int, y: Int, colour: Int) {
        // The pose is pushed, moved to (x, y) and scaled by SMALL, so the text draws at the origin
        // in scaled space. The pop on the last line must stay paired with this push.
        val pose = graphics.method_51448()
        pose.method_22903()
        pose.method_46416(x.toFloat(), y.toFloat(), 0.0f)
        pose.method_22905(SMALL, SMALL, 1.0f)
        graphics.method_51430(field_22793, text, 0, 0, colour, false)
        pose.method_22909()
    }

    private fun drawSmallCentered(graphics: class_332, text: class_5481, cx: Int, y: Int, colour: Int) {
        // The width is scaled before halving. A 60-pixel line gives 60 * 0.75 / 2 = 22.5, which
        // rounds to 23, so the text starts 23 pixels left of cx.
        drawSmall(graphics, text, cx - (field_22793.method_30880(text) * SMALL / 2f).roundToInt(), y, colour)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Truncated to Int to match the integer ranges used when drawing.
        val mx = mouseX.toInt()
        val my = mouseY.toInt()

        val done = class_2561.method_43471("gui.done")
        val buttonW = field_22793.method_27525(done) + 18
        val buttonX = panelLeft + panelWidth - 10 - buttonW
        // Checks run in the order Done, Presets, then cards. The first hit returns true, so
        // nothing else reacts to the same click.
        if (mx in buttonX until (buttonX + buttonW) && my in (panelTop + 8) until (panelTop + 25)) {
            click()
            method_25419()
            return true
        }

        val (presetsX, presetsW) = presetsButton(buttonX)
        if (mx in presetsX until (presetsX + presetsW) && my in (panelTop + 8) until (panelTop + 25)) {
            click()
            // Every page opened here gets this screen as its parent and the same mode, so closing
            // that page returns here.
            field_22787?.method_1507(TvdConfigPresetsScreen(this, mode))
            return true
        }

        // Appearance is checked with the species cards, and its key "appearance" names the page to
        // open. Cards that are not ready are skipped, and the click falls through to super.
        for (card in species + appearance) {
            if (card.ready && over(card, mx, my)) {
                click()
                field_22787?.method_1507(TvdConfigScreen(this, mode, card.key))
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /** Presets sit to the left of Done; returns the button's x and width. */
    private fun presetsButton(doneX: Int): Pair<Int, Int> {
        // With a 40-pixel label, w = 58. With Done at 428, x = 428 - 6 - 58 = 364, which leaves a
        // 6-pixel gap.
        val w = field_22793.method_27525(class_2561.method_43471("screen.tvd-vampires.presets.button")) + 18
        return (doneX - 6 - w) to w
    }

    private fun click() {
        // Does nothing when field_22787 is null.
        field_22787?.method_1483()?.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f))
    }

    override fun method_25419() {
        // Goes to parent, which may be null.
        field_22787?.method_1507(parent)
    }

    /**
     * True only when a parent screen exists.
     */
    override fun method_25421(): Boolean = parent != null

    companion object {
        /**
         * HEADER is the height of the header band in pixels, and the card layout in method_25426
         * is offset from it too.
         */
        private const val HEADER = 32
        private const val BG = 0xF0181A1F.toInt()
        private const val HEADER_BG = 0xFF1E2127.toInt()
        private const val BORDER = 0xFF2E323B.toInt()
        private const val TEXT = 0xFFE8EAEE.toInt()
        private const val MUTED = 0xFF8C93A1.toInt()
        private const val ACCENT = 0xFFC0303C.toInt()
        /**
         * The scale factor used by drawSmall and drawSmallCentered.
         */
        private const val SMALL = 0.75f

        /**
         * Decides whether the reader may save before the page appears.
         */
        fun open(parent: class_437?) {
            // When field_1687 is null, the config is reloaded from TvdConfig and the screen opens
            // in LOCAL mode. Otherwise canEdit chooses the mode, and TvdConfig is not reloaded
            // here.
            val client = class_310.method_1551()
            if (client.field_1687 == null) {
                TvdConfig.load()
                client.method_1507(TvdConfigHome(parent, TvdConfigScreen.Mode.LOCAL))
                return
            }
            val mode = if (canEdit(client)) TvdConfigScreen.Mode.SERVER else TvdConfigScreen.Mode.READ_ONLY
            client.method_1507(TvdConfigHome(parent, mode))
        }

        private fun canEdit(client: class_310): Boolean {
            // With no player the answer is false. A player passing method_5687(2) may edit.
            // Otherwise method_19466 on the player's method_7334 decides, and the answer is false
            // when method_1576 is null.
            val player = client.field_1724 ?: return false
            if (player.method_5687(2)) return true
            val server = client.method_1576() ?: return false
            return server.method_19466(player.method_7334())
        }

        /**
         * Two tapering fangs under a lip, with a drop of blood below the right one that falls further
         * while the card is hovered.
         */
        private fun fangs(graphics: class_332, cx: Int, cy: Int, alpha: Float, drip: Float) {
            // Each colour is faded by alpha, so cards that are not ready show the icon at 0.35.
            val lip = VampireArt.fade(0xFF8A1A22u.toInt(), alpha)
            val tooth = VampireArt.fade(0xFFF2EEE6u.toInt(), alpha)
            val shade = VampireArt.fade(0xFFB8B0A4u.toInt(), alpha)

            // The lip bar is 26 pixels wide and three rows tall, directly above the fangs.
            graphics.method_25294(cx - 13, cy - 7, cx + 13, cy - 4, lip)
            for (side in intArrayOf(-1, 1)) {
                val tx = cx + side * 6
                // Taper to a point.
                for (row in 0 until 8) {
                    // half steps down every two rows. Rows 0-1 are 7 pixels wide, 2-3 are 5, 4-5
                    // are 3 and 6-7 are 1, and rows 6 and 7 use the shade colour.
                    val half = (3 - row / 2).coerceAtLeast(0)
                    graphics.method_25294(tx - half, cy - 4 + row, tx + half + 1, cy - 3 + row, if (row > 5) shade else tooth)
                }
            }
            // Two small front teeth between the fangs.
            for (tx in intArrayOf(cx - 2, cx + 1)) {
                graphics.method_25294(tx, cy - 4, tx + 2, cy - 1, tooth)
            }
            // As drip goes from 0 to 1, the drop moves from 0 to 4 pixels further below the right
            // fang.
            VampireArt.drop(graphics, cx + 6, cy + 6 + (drip * 4).roundToInt(), 2, VampireArt.fade(0xFFC0101Cu.toInt(), alpha), VampireArt.fade(0xFFFF6070u.toInt(), alpha))
        }

        /** Crescent moon with three claw scratches. */
        private fun moon(graphics: class_332, cx: Int, cy: Int, alpha: Float) {
            VampireArt.crescentMoon(graphics, cx, cy, 10, alpha)
            // The scratches at i = -1, 0 and 1 are shifted 3 pixels apart. Each runs from (cx - 8
            // + 3i, cy - 6) to (cx - 2 + 3i, cy + 7).
            for (i in -1..1) {
                VampireArt.line(graphics, cx - 8 + i * 3, cy - 6, cx - 2 + i * 3, cy + 7, VampireArt.fade(0xFF3A2A1Cu.toInt(), alpha))
            }
        }

        /** A ring with a slowly turning five-pointed star. */
        private fun sigil(graphics: class_332, cx: Int, cy: Int, alpha: Float, tick: Float) {
            val colour = VampireArt.fade(0xFFB07AE8u.toInt(), alpha)
            VampireArt.ring(graphics, cx, cy, 10, 1, colour)
            val points = (0 until 5).map { i ->
                val angle = tick * 0.3 + i * Math.PI * 2 / 5 - Math.PI / 2
                cx + (Math.cos(angle) * 9).roundToInt() to cy + (Math.sin(angle) * 9).roundToInt()
            }
            for (i in 0 until 5) {
                val (ax, ay) = points[i]
                // Joining each point to the one two ahead (0-2, 1-3, 2-4, 3-0, 4-1) draws a
                // pentagram rather than a pentagon.
                val (bx, by) = points[(i + 2) % 5]
                VampireArt.line(graphics, ax, ay, bx, by, colour)
            }
        }
    }
}
