/*
 * Builds a client-side list of reputation titles of one kind, plus an optional second kind, and
 * draws a window of rows starting at scroll. Clicks and wheel turns act on that same window. The
 * caller must set x, y, w and rows before render or click. titles is filtered once, when the list
 * is built, so a title that becomes relevant later only appears in a new list. render and click
 * share rowY and the same hit band, so a row's drawn box and its clickable box always match.
 * render returns the hovered title's tooltip lines rather than drawing them, which leaves layering
 * to the screen.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.config.TvdConfig
import name.modid.vampire.Reputation
import name.modid.witch.Spells
import name.modid.witch.WitchTitles

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5481

/**
 * A scrolling list of the titles of one kind (optionally together with a
 * second kind), one row per title, with a tooltip for the hovered row.
 */
@Environment(EnvType.CLIENT)
class TitleList(
    private val kind: Int,
    private val theme: VampireUi.Theme,
    private val also: Int = -1,
) {
    var x = 0
    var y = 0
    var w = 0
    var rows = 6
    private var scroll = 0

    /**
     * Millisecond timestamp taken at construction; render subtracts it to get the seconds that
     * drive the pulse and the sparks.
     */
    private val opened = class_156.method_658()

    /** Titles of [kind] or [also] that matter for the local player. */
    val titles: List<Reputation.Title> = Reputation.Title.entries.filter { (it.kind == kind || it.kind == also) && relevant(it) }

    /** Vampire titles (kind 0) are checked on the local player while titles
     *  are enabled; every other kind comes from [ClientTitles]. */
    private fun has(title: Reputation.Title): Boolean =
        if (title.kind != 0) ClientTitles.unlocked(title)
        else class_310.method_1551().field_1724?.let {
            // A null player makes the whole expression null, which == true turns into false; while
            // titles are off in config, no vampire title counts as held.
            TvdConfig.TITLES.value && Reputation.unlocked(it, title)
        } == true

    /** Vampire rows only count when they match the player's originals and
     *  upgrade state; witch rows tied to a trait count once unlocked or while
     *  the player has that trait. */
    private fun relevant(title: Reputation.Title): Boolean = when (title.kind) {
        // Upgraded titles need the upgraded state, while non-upgraded titles show in either state.
        0 -> title.forOriginals == ClientVampire.original && (!title.upgraded || ClientVampire.upgraded)
        2 -> {
            val trait = WitchTitles.traitOf(title)
            // A witch title with no trait is always shown.
            trait == null || ClientTitles.unlocked(title) || ClientWitch.trait.has(trait)
        }
        else -> true
    }

    /**
     * Each row takes ROW pixels and its last 2 are a gap, so row 2 starts at y + 52.
     */
    private fun rowY(i: Int) = y + i * ROW

    /**
     * Draws the list; returns the tooltip for the hovered row, if any, so the
     * caller can paint it over everything.
     */
    fun render(graphics: class_332, font: class_327, mouseX: Int, mouseY: Int): List<class_5481>? {
        // Seconds since the list was built; for example, 2500 ms gives 2.5.
        val now = (class_156.method_658() - opened) / 1000f
        if (!TvdConfig.TITLES.value) {
            graphics.method_27534(font, class_2561.method_43471("screen.tvd-vampires.titles.off"), x + w / 2, y + 30, 0xFF8A8090.toInt())
            return null
        }
        if (titles.isEmpty()) {
            graphics.method_27534(font, class_2561.method_43471("screen.tvd-vampires.titles.none"), x + w / 2, y + 30, 0xFF8A8090.toInt())
            return null
        }
        val worn = ClientTitles.worn()
        var hover: Reputation.Title? = null
        val stacked = graphics.method_51448()
        val witch = kind == 2
        for (row in 0 until rows) {
            // Stops once the window passes the end of titles, so a short list draws fewer than
            // rows rows.
            val title = titles.getOrNull(scroll + row) ?: break
            val rowTop = rowY(row)
            val earned = has(title)
            // The band leaves out the 2-pixel gap, so the pointer in the gap hovers no row.
            val inside = mouseX in x until (x + w) && mouseY in rowTop until (rowTop + ROW - 2)
            val equipped = worn == title
            // beat swings between 0 and 1, one full cycle about every 2.1 seconds (2π/3).
            val beat = 0.5f + 0.5f * sin(now * 3f)
            // Tint precedence: the worn title's colour at alpha 64 comes first, then a light hover
            // only on earned rows, then a faint dark fill.
            graphics.method_25294(x, rowTop, x + w, rowTop + ROW - 2,
                if (equipped) VampireArt.argb(64, title.colour)
                else if (inside && earned) 0x30FFFFFF
                else 0x20000000)

            // The worn title gets a pulsing outline.
            if (equipped) {
                // The outline alpha swings from 160 to 240 with beat.
                graphics.method_49601(x, rowTop, w, ROW - 2,
                    VampireArt.argb((160 + 80 * beat).roundToInt(), title.colour))
                if (witch) sparks(graphics, title, x, rowTop, w, now)
            }

            // An earned gem uses the title colour made opaque, and the worn one also lightens
            // toward white by up to 45%; a locked gem is a flat grey.
            gem(graphics, x + 7, rowTop + 7, if (earned)
                VampireArt.lerp(0xFF000000.toInt() or title.colour, 0xFFFFFFFF.toInt(),
                    if (equipped) beat * 0.45f else 0f)
            else 0xFF3A3440.toInt())

            // Names of tier 3 and above start 8 pixels further right.
            TitleFx.draw(
                graphics, font, title, x + 14 + (if (title.tier >= 3) 8 else 0),
                rowTop + 3, now, earned,
            )
            val status = class_2561.method_43471(when {
                equipped -> "screen.tvd-vampires.reputation.worn"
                earned -> "screen.tvd-vampires.reputation.wear"
                else -> "screen.tvd-vampires.titles.locked"
            })
            // Right-aligned so the status text ends 5 pixels inside the row's right edge.
            graphics.method_51439(font, status,
                x + w - 5 - font.method_27525(status), rowTop + 3,
                when {
                    equipped -> theme.rimHover
                    earned -> 0xFFD8C8B8.toInt()
                    else -> 0xFF6A6070.toInt()
                }, false)
            // The requirement line, drawn small under the name.
            stacked.method_22903()
            stacked.method_46416((x + 14).toFloat(), (rowTop + 14).toFloat(), 0f)
            // Text is drawn at 0.75 scale, so the fit width is divided by SMALL: with w = 256 it
            // is (256 − 24) / 0.75 = 309 unscaled pixels.
            stacked.method_22905(SMALL, SMALL, 1f)
            graphics.method_51433(font,
                VampireUi.fit(font, needs(title).string, ((w - 24) / SMALL).toInt()),
                0, 0, if (earned) 0xFFB8B0C0.toInt() else 0xFF6A6070.toInt(), false)
            // Must pair with the push above, or the offset and scale would carry into later rows
            // and the arrows.
            stacked.method_22909()

            // Rows never overlap, so at most one row sets hover.
            if (inside) hover = title
        }
        // The up arrow shows only when rows are hidden above; the down arrow below shows only when
        // rows are hidden past the window.
        if (scroll > 0) graphics.method_25300(font, "\u25b2", x + w + 4, y, theme.rim)
        if (scroll + rows < titles.size) {
            graphics.method_25300(font, "\u25bc", x + w + 4, rowY(rows) - 12, theme.rim)
        }
        // The tooltip is the title's name, then its requirement and its reward, each wrapped at
        // 200 pixels in its own colour.
        return hover?.let {
            val lines = ArrayList<class_5481>()
            lines.add(it.displayName.method_30937())
            lines.addAll(font.method_1728(needs(it).method_27661().method_27692(class_124.field_1080), 200))
            lines.addAll(font.method_1728(gives(it).method_27661().method_27692(class_124.field_1063), 200))
            lines
        }
    }

    /** Motes rising through the row of a worn witch title. */
    private fun sparks(graphics: class_332, title: Reputation.Title, x: Int, top: Int, w: Int, now: Float) {
        for (i in 0 until 10) {
            // Each mote's life cycles through 0..1. Speeds come in four steps from 0.35 to 0.59,
            // and i × 0.137 staggers the phases; mote 5, for instance, moves at 0.43.
            val life = (now * (0.35f + 0.08f * (i % 4)) + i * 0.137f) % 1f
            // Spreads the motes across the row: with w = 256, mote 0 lands at (0 + 17) % 248 = 17,
            // so at x + 21.
            val left = x + 4 + (i * 53 + 17) % (w - 8)
            // Each mote climbs 22 pixels from 4 pixels above the row's bottom over one life.
            val rise = top + ROW - 4 - (life * 22).roundToInt()
            // Alpha follows a half sine, 0 at both ends of a life and 200 at its middle.
            val alpha = (sin(life * PI.toFloat()) * 200).roundToInt()
            // Every third mote is white; the rest take the title colour.
            VampireArt.px(graphics, left, rise,
                VampireArt.argb(alpha, if (i % 3 == 0) 0xFFFFFF else title.colour))
        }
    }

    /** A small diamond: lit top half, darker bottom half, and a highlight pixel. */
    private fun gem(graphics: class_332, cx: Int, cy: Int, colour: Int) {
        // Each r draws one row above and one below the centre, 5, 3 and 1 pixels wide. At r = 0
        // both fill the centre row, so the darker lower colour ends on top.
        for (r in 0..2) {
            graphics.method_25294(cx - (2 - r), cy - r, cx + (2 - r) + 1, cy - r + 1, colour)
            graphics.method_25294(cx - (2 - r), cy + r, cx + (2 - r) + 1, cy + r + 1,
                VampireArt.lerp(colour, 0xFF000000.toInt(), 0.35f))
        }
        VampireArt.px(graphics, cx - 1, cy - 1, 0xC0FFFFFF.toInt())
    }

    /**
     * Only a row whose title is held counts; a click on a locked row falls through and returns
     * false.
     */
    fun click(mouseX: Double, mouseY: Double): Boolean {
        for (row in 0 until rows) {
            val title = titles.getOrNull(scroll + row) ?: break
            val rowTop = rowY(row)
            if (mouseX >= x && mouseX < x + w && mouseY >= rowTop && mouseY < rowTop + ROW - 2 && has(title)) {
                // Choosing the worn title again takes it off.
                ClientTitles.choose(if (ClientTitles.worn() == title) null else title)
                return true
            }
        }
        return false
    }

    fun scrolled(delta: Double) {
        // Each event moves one row whatever its size; a delta below 1 in size truncates to 0 and
        // does nothing. Positive delta scrolls up. With 10 titles and 6 rows, scroll stays within
        // 0..4.
        scroll = (scroll - delta.toInt().coerceIn(-1, 1)).coerceIn(0, (titles.size - rows).coerceAtLeast(0))
    }

    /**
     * Vampire requirements come from ReputationScreen; two titles fill in numbers from config or
     * spell data, and the rest use a key built from title.key.
     */
    private fun needs(title: Reputation.Title): class_2561 =
        if (title.kind == 0) ReputationScreen.requirement(title)
        else when (title) {
            Reputation.Title.VAMPIRE_PREDATOR ->
                class_2561.method_43469("title.tvd-vampires.vampire_predator.needs", TvdConfig.PREDATOR_KILLS.value)
            Reputation.Title.THE_HOLLOW ->
                class_2561.method_43469("title.tvd-vampires.the_hollow.needs", Spells.maxLevel)
            else -> class_2561.method_43471("title.tvd-vampires.${title.key}.needs")
        }

    /**
     * Same split as needs; titles with no listed reward fall back to a shared no-gift text.
     */
    private fun gives(title: Reputation.Title): class_2561 =
        if (title.kind == 0) ReputationScreen.gifts(title)
        else when (title) {
            Reputation.Title.VAMPIRE_PREDATOR -> class_2561.method_43469(
                "title.tvd-vampires.vampire_predator.gives",
                TvdConfig.PREDATOR_DAMAGE.value,
                TvdConfig.PREDATOR_BITE.value,
            )
            Reputation.Title.ALPHA -> class_2561.method_43469("title.tvd-vampires.alpha.gives", TvdConfig.ALPHA_STATS.value)
            Reputation.Title.LONE_WOLF -> class_2561.method_43469("title.tvd-vampires.lone_wolf.gives", TvdConfig.LONE_WOLF_STATS.value)
            else -> class_2561.method_43471("screen.tvd-vampires.titles.no_gift")
        }

    @Environment(EnvType.CLIENT)
    companion object {
        const val ROW = 26
        private const val SMALL = 0.75f

        /** A small pixel crown: gold band with a dark rim, three points, and a
         *  jewel in the middle, all faded by [lit]. */
        fun crown(graphics: class_332, x: Int, y: Int, lit: Float, jewel: Int) {
            // lit scales only the alpha: 0.5 gives 128.
            val gold = VampireArt.argb((255 * lit).roundToInt(), 0xE8C060)
            val shade = VampireArt.argb((255 * lit).roundToInt(), 0x8A6A2A)
            // The band, then its darker lower edge.
            graphics.method_25294(x + 1, y + 7, x + 15, y + 11, gold)
            graphics.method_25294(x + 1, y + 10, x + 15, y + 11, shade)
            // Three 2-pixel-wide points at offsets 1, 7 and 13, each topped by one paler row.
            for (px in intArrayOf(1, 7, 13)) {
                graphics.method_25294(x + px, y + 2, x + px + 2, y + 7, gold)
                graphics.method_25294(x + px, y + 1, x + px + 2, y + 2, VampireArt.argb((255 * lit).roundToInt(), 0xFFF0C0))
            }
            // Short spikes between the points, rising from y + 5 to the band.
            graphics.method_25294(x + 4, y + 5, x + 6, y + 7, gold)
            graphics.method_25294(x + 10, y + 5, x + 12, y + 7, gold)
            // A 2×2 jewel in the middle of the band.
            graphics.method_25294(x + 7, y + 8, x + 9, y + 10, VampireArt.argb((255 * lit).roundToInt(), jewel))
        }
    }
}
