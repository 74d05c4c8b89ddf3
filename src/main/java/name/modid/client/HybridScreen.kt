/*
 * Draws the hybrid's menu, a fixed 300 by 286 panel whose page index picks between an overview of
 * both forms and a scrolling list of abilities. Four tabs on the left edge either reopen this
 * screen on another page or switch to the vampire or werewolf screens. Each frame lays down the
 * backdrop art first, then the current page, then the base class's drawing, and the tabs last so
 * they sit on top. The `left` and `top` values set in `initMenu` anchor every drawing and hit
 * test, and the abilities page keeps its scroll position between frames in `scroll`. Every look,
 * heading and trait branches on `original`, which is read once when the screen is built.
 */
package name.modid.client

import kotlin.math.roundToInt

import name.modid.config.TvdConfig
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.WerewolfStats
import name.modid.werewolf.Werewolfism
import name.modid.werewolf.Werewolves

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_490
import net.minecraft.class_5244

/**
 * The hybrid panel.
 *
 *  - **Overview** — both forms side by side, their levels, the sire, and the
 *    hybrid's traits.
 *  - **Abilities** — the hybrid's abilities in a scrolling list, each with its
 *    key or marked as passive.
 *  - Tabs down the left edge switch between the pages or open the vampire and
 *    werewolf screens.
 *
 * Drawn in either the hybrid or the original look.
 */
@Environment(EnvType.CLIENT)
class HybridScreen(private val page: Int = 0) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.hybrid.title")) {

    @Environment(EnvType.CLIENT)
    companion object {
        /**
         * Page numbers double as tab indices: 0 and 1 are pages of this screen, while 2 and 3 only
         * ever open other screens through `menuClicked`.
         */
        const val OVERVIEW = 0
        const val ABILITIES = 1
        const val VAMPIRE = 2
        const val WOLF = 3
        /**
         * Number of tabs drawn and hit-tested, one per index from OVERVIEW to WOLF.
         */
        private const val TABS = 4

        private const val PANEL_WIDTH = 300
        private const val PANEL_HEIGHT = 286
        /**
         * Side length in pixels of each square tab; `tabY` spaces them TAB + 4 apart.
         */
        private const val TAB = 24
    }

    /**
     * Panel origin, zero until `initMenu` runs; every draw and click position is offset from it.
     */
    private var left = 0
    private var top = 0

    /**
     * Read once when the screen is built, so the look, traits and tabs keep the value this screen
     * was opened with.
     */
    private val original = ClientVampire.original
    private val theme = VampireUi.mine(if (original) VampireUi.ORIGINAL_HYBRID else VampireUi.HYBRID)
    private val pal = if (original) WolfMenuArt.ORIGINAL_HYBRID_PALETTE else WolfMenuArt.HYBRID_PALETTE

    /** The hybrid's own wolf — for the model on the Overview page. */
    private val wolf: WerewolfEntity? by lazy {
        // With no `field_1687` the wolf stays null, and the Overview page then leaves the wolf
        // portrait empty. Being lazy, it is built at most once per screen.
        val world = class_310.method_1551().field_1687 ?: return@lazy null
        Werewolves.WEREWOLF.method_5883(world)?.apply {
            // A negative coat value is raised to 0 before it is applied.
            coat = ClientWerewolf.coat.coerceAtLeast(0)
            wolfLevel = ClientWerewolf.level
        }
    }

    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = PANEL_HEIGHT

    /** Mouse-wheel position of the abilities list, in whole rows. */
    private var scroll = 0

    override fun initMenu() {
        VampireUi.Dropdowns.close()
        // Centres the panel on `field_22789` and `field_22790`: with 400 there, left = (400 - 300)
        // / 2 = 50.
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2

        // Sits in the bottom-right corner at left + 224, top + 264, 60 by 16, and calls
        // `method_25419` when pressed.
        method_37063(VampireUi.VampireButton(
            left + PANEL_WIDTH - 76, top + PANEL_HEIGHT - 22, 60, 16,
            class_5244.field_24334, theme,
        ) { method_25419() })
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context)
        VampireUi.panel(context, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        WolfMenuArt.backdrop(context, left, top, PANEL_WIDTH, PANEL_HEIGHT, pal)
        if (original) {
            HybridMenuArt.ancient(context, left, top, PANEL_WIDTH, PANEL_HEIGHT)
        } else {
            WolfMenuArt.watermark(context, left + PANEL_WIDTH - 100, top + PANEL_HEIGHT / 2 + 26, 54, pal)
        }
        WolfMenuArt.innerFrame(context, left, top, PANEL_WIDTH, PANEL_HEIGHT, pal)
        WolfMenuArt.stars(context, left + 4, top + 4, left + PANEL_WIDTH - 4, top + PANEL_HEIGHT - 24, 50, 0.8f)
        WolfMenuArt.treeline(context, left + 3, left + PANEL_WIDTH - 3, top + PANEL_HEIGHT - 3)
        // The original is always drawn at full menace; a hybrid's grows with its levels.
        val threat = if (original) 1f else menace()
        if (!original) HybridMenuArt.menace(context, left, top, PANEL_WIDTH, PANEL_HEIGHT, threat)
        HybridMenuArt.drips(context, left, top, PANEL_WIDTH, if (original) 10 else 5 + (threat * 9).roundToInt(), threat)
        WolfMenuArt.claws(context, left + 8, top + 6, 1, 1)
        WolfMenuArt.claws(context, left + PANEL_WIDTH - 9, top + 6, -1, 1)
        WolfMenuArt.ornaments(context, left, top, PANEL_WIDTH, PANEL_HEIGHT, pal)
        if (original) {
            HybridMenuArt.ancientFrame(context, left, top, PANEL_WIDTH, PANEL_HEIGHT)
        }
        WolfMenuArt.howler(context, left + PANEL_WIDTH - 64, top + 23, pal)

        // The Abilities page has its own heading; every other page index shows the form's name.
        val heading = class_2561.method_43471(when (page) {
            ABILITIES -> "screen.tvd-vampires.hybrid.page.abilities"
            else -> if (original) "screen.tvd-vampires.hybrid.original" else "screen.tvd-vampires.hybrid.hybrid"
        })
        WolfMenuArt.heading(context, field_22793, heading, left + PANEL_WIDTH / 2, top + 10, theme.rimHover)
        if (original) {
            HybridMenuArt.runeDivider(context, left + 16, left + PANEL_WIDTH - 16, top + 23, left + PANEL_WIDTH - 66, left + PANEL_WIDTH - 40)
        } else {
            VampireUi.divider(context, left + 16, left + PANEL_WIDTH - 16, top + 23, theme)
        }

        when (page) {
            OVERVIEW -> overview(context, mouseX, mouseY)
            ABILITIES -> abilities(context)
        }

        // The tabs come after the base class's drawing so nothing it draws can cover them.
        super.method_25394(context, mouseX, mouseY, delta)
        tabs(context, mouseX, mouseY)
    }

    /** How far the hybrid has come, 0..1 — averaged from both levels. */
    private fun menace(): Float {
        // Each level is placed on 0..1 as (level - 1) / (max - 1), with the divisor kept at 1 or
        // more, so a maximum of 1 cannot divide by zero. With vampire level 5 of 9 that gives 0.5;
        // with wolf level 1 it gives 0. The average is then 0.25.
        val vampire = (ClientVampire.level - 1f) / (TvdConfig.MAX_LEVEL.value.toFloat() - 1f).coerceAtLeast(1f)
        val wolf = (ClientWerewolf.level - 1f) / (Werewolfism.maxLevel - 1f).coerceAtLeast(1f)
        // Levels above their maximum are clamped to 1 before averaging, so the result never leaves
        // 0..1.
        return ((vampire.coerceIn(0f, 1f) + wolf.coerceIn(0f, 1f)) / 2f)
    }

    // ── Overview ────────────────────────────────────────────────────────────

    private fun overview(context: class_332, mouseX: Int, mouseY: Int) {
        // With no `field_1724` the whole page is skipped, including the info column and traits.
        val player = class_310.method_1551().field_1724 ?: return

        val py = top + 30
        portrait(context, left + 14, py, class_2561.method_43471("screen.tvd-vampires.hybrid.vampire"))
        // The flag is true only for this one call, and the `finally` clears it even if the call
        // throws.
        WolfFormRenderer.asThemselves = true
        try {
            class_490.method_2486(context, left + 54, py + 86, 34, left + 54 - mouseX.toFloat(), py + 30 - mouseY.toFloat(), player)
        } finally {
            WolfFormRenderer.asThemselves = false
        }

        portrait(context, left + 100, py, class_2561.method_43471("screen.tvd-vampires.hybrid.wolf"))
        // Drawn only when the lazy wolf could be built; otherwise the framed portrait stays empty.
        wolf?.let { class_490.method_2486(context, left + 140, py + 90, 25, left + 140 - mouseX.toFloat(), py + 30 - mouseY.toFloat(), it) }

        // The info column starts right of both portraits, 94 pixels wide, leaving a 16-pixel
        // margin to the panel's right edge.
        val infoLeft = left + 190
        val infoWidth = PANEL_WIDTH - 206
        var y = top + 32
        // `para` returns the y below its last wrapped line, so each paragraph follows the previous
        // one plus a small gap.
        y = para(context, class_2561.method_43469("screen.tvd-vampires.hybrid.vampire_level", ClientVampire.level), infoLeft, y, infoWidth, theme.text) + 2
        y = para(context, class_2561.method_43469("screen.tvd-vampires.hybrid.wolf_level", ClientWerewolf.level, Werewolfism.maxLevel), infoLeft, y, infoWidth, theme.text) + 4
        // An original is described as made by no sire. For anyone else an empty sire name shows as
        // "?".
        y = para(context,
            if (original) class_2561.method_43471("screen.tvd-vampires.hybrid.made_original")
            else class_2561.method_43469("screen.tvd-vampires.hybrid.made", ClientVampire.sireName.ifEmpty { "?" }),
            infoLeft, y, infoWidth, 0xFFB8A890.toInt(),
        ) + 4
        para(context, class_2561.method_43471("screen.tvd-vampires.hybrid.eyes"),
            infoLeft, y, infoWidth, VampireArt.lerp(0xFFE08020.toInt(), 0xFFFFD060.toInt(), 0.5f))

        // The hybrid's traits, below both portraits.
        y = py + 104
        VampireUi.divider(context, left + 16, left + PANEL_WIDTH - 16, y - 4, theme)
        val tw = PANEL_WIDTH - 40
        val tx = left + 22
        val traits = mutableListOf<class_2561>()
        // The first trait always appears; its wording depends on whether the full moon forces the
        // turn.
        traits += class_2561.method_43471(if (TvdConfig.HYBRID_FULL_MOON_FORCED.value) "screen.tvd-vampires.hybrid.trait.turn_moon" else "screen.tvd-vampires.hybrid.trait.turn")
        if (TvdConfig.HYBRID_VENOM_IMMUNE.value) {
            traits += class_2561.method_43471("screen.tvd-vampires.hybrid.trait.immune")
        }
        if (original) {
            traits += class_2561.method_43469("screen.tvd-vampires.hybrid.trait.claws",
                TvdVampiresClient.clawsKey.method_16007(),
                TvdVampiresClient.feedKey.method_16007(),
                TvdVampiresClient.hearingKey.method_16007())
        } else {
            traits += class_2561.method_43469("screen.tvd-vampires.hybrid.trait.claws_bite",
                TvdVampiresClient.clawsKey.method_16007(),
                TvdVampiresClient.feedKey.method_16007())
        }
        // The human-form trait is listed only when at least one of its two bonuses is positive.
        if (TvdConfig.HYBRID_HUMAN_SPEED.value > 0 || TvdConfig.HYBRID_HUMAN_DAMAGE.value > 0) {
            traits += class_2561.method_43469("screen.tvd-vampires.hybrid.trait.human",
                TvdConfig.HYBRID_HUMAN_SPEED.value,
                TvdConfig.HYBRID_HUMAN_DAMAGE.value)
        }
        // Computed for both kinds because the original's "stronger" line reuses the same speed
        // figure.
        val faster = WerewolfStats.hybridSpeed(true, original).roundToInt()
        if (!original) {
            traits += class_2561.method_43469("screen.tvd-vampires.hybrid.trait.faster", faster)
        }
        if (original) {
            traits += class_2561.method_43469("screen.tvd-vampires.hybrid.trait.stronger",
                faster,
                TvdConfig.ORIGINAL_HYBRID_DAMAGE.value,
                fmt(TvdConfig.ORIGINAL_HYBRID_HEALTH.value.toDouble() / 2))
            traits += class_2561.method_43471("screen.tvd-vampires.hybrid.trait.more")
        }
        for (line in traits) {
            WolfMenuArt.paw(context, tx - 6, y + 3, theme.rimHover)
            y = para(context, line, tx, y, tw, theme.text) + 3
        }
    }

    /**
     * Draws a fixed 80 by 96 frame: a black border one pixel outside it, the night backdrop, two
     * outlines, a gem on each corner and the label centred at the top.
     */
    private fun portrait(context: class_332, x: Int, y: Int, label: class_2561) {
        val w = 80
        val h = 96
        context.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000.toInt())
        WolfMenuArt.portraitNight(context, x, y, w, h, pal)
        context.method_49601(x, y, w, h, theme.rim)
        // Keeps the rim's colour bits and replaces its alpha with 0x60, giving a fainter inner
        // outline.
        context.method_49601(x + 2, y + 2, w - 4, h - 4, (theme.rim and 0xFFFFFF) or 0x60000000)
        VampireArt.gem(context, x, y, 2, theme.rimHover)
        VampireArt.gem(context, x + w - 1, y, 2, theme.rimHover)
        VampireArt.gem(context, x, y + h - 1, 2, theme.rimHover)
        VampireArt.gem(context, x + w - 1, y + h - 1, 2, theme.rimHover)
        context.method_27534(field_22793, label, x + w / 2, y + 4, theme.rimHover)
    }

    // ── Abilities ───────────────────────────────────────────────────────────

    private fun abilities(context: class_332) {
        val x = left + 40
        // The text column runs from left + 40 for 220 pixels; the icon frame sits in the margin at
        // left + 16.
        val w = PANEL_WIDTH - 2 * 40
        // Each ability is measured as it is collected; it is drawn only once the
        // list knows which rows are visible.
        val entries = mutableListOf<Entry>()

        fun ability(icon: Int, key: class_304?, name: String, about: class_2561) {
            // A row's height is 11 for the title line, 10 per wrapped line of the description and
            // 8 of spacing. For example, three wrapped lines give 11 + 30 + 8 = 49. The lambda
            // only receives its y when the row is actually drawn.
            entries += Entry(11 + field_22793.method_1728(about, w).size * 10 + 8) { y ->
                WolfMenuArt.frame(context, left + 16, y - 2, theme.rim)
                WerewolfHud.drawIcon(context, icon, left + 16, y - 2)
                context.method_51439(field_22793,
                    class_2561.method_43471("screen.tvd-vampires.hybrid.ability.$name").method_10852(
                        if (key != null) class_2561.method_43470("  [").method_10852(key.method_16007()).method_27693("]")
                        else class_2561.method_43470("  ").method_10852(class_2561.method_43471("screen.tvd-vampires.werewolf.ability.passive").method_27692(class_124.field_1080))
                    ), x, y, theme.rimHover, true)
                para(context, about, x, y + 11, w, 0xFFC8B8A0.toInt())
            }
        }

        ability(0, TvdVampiresClient.transformKey, "transform",
            class_2561.method_43471(if (TvdConfig.HYBRID_FULL_MOON_FORCED.value) "screen.tvd-vampires.hybrid.ability.transform.about_moon" else "screen.tvd-vampires.hybrid.ability.transform.about"))
        ability(14, TvdVampiresClient.clawsKey, "claws",
            class_2561.method_43469(if (original) "screen.tvd-vampires.hybrid.ability.claws.about" else "screen.tvd-vampires.hybrid.ability.claws.about_bite",
                fmt(TvdConfig.HYBRID_CLAWS_DAMAGE.value.toDouble())))
        ability(1, TvdVampiresClient.feedKey, "bite",
            class_2561.method_43469("screen.tvd-vampires.hybrid.ability.bite.about", TvdConfig.HYBRID_BITE_SHARE.value))
        ability(2, TvdVampiresClient.hearingKey, "sniff",
            class_2561.method_43471(if (original) "screen.tvd-vampires.hybrid.ability.sniff.about" else "screen.tvd-vampires.hybrid.ability.sniff.about_wolf"))

        // ── Passive traits, and the original's extras.
        if (TvdConfig.HYBRID_VENOM_IMMUNE.value) {
            ability(15, null, "immune", class_2561.method_43471("screen.tvd-vampires.hybrid.ability.immune.about"))
        }
        // The original's extra rows come last, and the cure row also needs its config switch.
        if (original) {
            ability(4, null, "original_wolf",
                class_2561.method_43469("screen.tvd-vampires.hybrid.ability.original_wolf.about",
                    WerewolfStats.hybridSpeed(true, true).roundToInt(),
                    TvdConfig.ORIGINAL_HYBRID_DAMAGE.value,
                    fmt(TvdConfig.ORIGINAL_HYBRID_HEALTH.value.toDouble() / 2)))
            if (TvdConfig.ORIGINAL_HYBRID_BLOOD_CURES.value) {
                ability(12, null, "cure",
                    class_2561.method_43469("screen.tvd-vampires.hybrid.ability.cure.about", TvdVampiresClient.shareBloodKey.method_16007()))
            }
            ability(0, null, "sire", class_2561.method_43471("screen.tvd-vampires.hybrid.ability.sire.about"))
        }

        // Clamp the scroll so it never goes past the point where the tail of the
        // list already fits in the window.
        val listTop = top + 32
        val listBottom = top + PANEL_HEIGHT - 30
        // Walks back from the last row, adding heights while they fit in the 224-pixel window plus
        // 6 pixels of slack. It stops at the last row that would not fit, so maxScroll + 1 is the
        // first row of the tail that fits. With seven 49-pixel rows, rows 6 to 3 fit (196 ≤ 230),
        // maxScroll ends at 2 and scroll is capped at 3. If every row fits, maxScroll ends at -1
        // and scroll is forced to 0.
        var maxScroll = entries.lastIndex
        var tail = 0
        while (maxScroll >= 0 && tail + entries[maxScroll].height <= listBottom - listTop + 6) {
            tail += entries[maxScroll].height
            maxScroll--
        }
        scroll = scroll.coerceIn(0, maxScroll + 1)
        // Draw the rows that fit, starting from the scroll position.
        var y = listTop
        var shownTo = scroll
        for (i in scroll..entries.lastIndex) {
            val entry = entries[i]
            // Uses the same 6-pixel slack as the tail measurement, so at the maximum scroll every
            // remaining row is drawn.
            if (y + entry.height - 6 > listBottom) break
            // Dividers go only between rows, never above the first one shown.
            if (i > scroll) {
                WolfMenuArt.pawDivider(context, left + 40, left + PANEL_WIDTH - 40, y - 4, theme.rim)
            }
            entry.draw(y)
            y += entry.height
            // Exclusive end of the drawn rows, passed with `scroll` and the total to the scroll
            // hint.
            shownTo = i + 1
        }
        WolfMenuArt.scrollHint(context, field_22793, left + 14, left + PANEL_WIDTH - 13,
            listTop - 2, listBottom + 4, scroll, shownTo, entries.size, theme.rimHover, 0xF0070302.toInt())
        // The ▲ above the first row, while there is more above it.
        if (scroll > 0) {
            context.method_51433(field_22793, "▲", left + PANEL_WIDTH - 24, listTop - 10, theme.rimHover, true)
        }
    }

    /** Mouse wheel over the abilities list — whole rows. */
    override fun menuScrolled(mouseX: Double, mouseY: Double, amount: Double): Boolean {
        // Off the Abilities page, or with no wheel movement, the event goes to the base class.
        if (page != ABILITIES || amount == 0.0) return super.menuScrolled(mouseX, mouseY, amount)
        // One row per wheel step whatever the amount, and a positive amount moves toward the top.
        // Only the lower bound is applied here; the upper bound is applied on the next draw.
        scroll = (scroll - Math.signum(amount).toInt()).coerceAtLeast(0)
        return true
    }

    /** One ability, measured before it is given a y. */
    @Environment(EnvType.CLIENT)
    private class Entry(val height: Int, val draw: (Int) -> Unit)

    /**
     * Whole values print without a decimal point, for example 7.0 as "7"; others print with one
     * decimal place, for example 7.25 as "7.3".
     */
    private fun fmt(v: Double) = if (v == v.roundToInt().toDouble()) v.roundToInt().toString() else "%.1f".format(v)

    private fun para(context: class_332, text: class_2561, x: Int, y: Int, width: Int, colour: Int): Int {
        var yy = y
        for (line in field_22793.method_1728(text, width)) {
            context.method_51430(field_22793, line, x, yy, colour, false)
            yy += 10
        }
        return yy
    }

    // ── Tabs ────────────────────────────────────────────────────────────────

    private fun tabY(i: Int) = top + 8 + i * (TAB + 4)

    private fun tabs(context: class_332, mouseX: Int, mouseY: Int) {
        var hovered = -1
        for (i in 0 until TABS) {
            val active = i == page
            val y = tabY(i)
            // The active tab sticks out 3 pixels further left and is 5 pixels wider than the
            // others.
            val x = left - TAB - 2 - (if (active) 3 else 0)
            val w = TAB + (if (active) 5 else 0)
            // Hover is tested against the inactive tab's span, from left - 26 up to left - 2,
            // whichever tab is active.
            val over = mouseX >= left - TAB - 2 && mouseX < left - 2 && mouseY >= y && mouseY < y + TAB
            context.method_25294(x - 1, y - 1, x + w, y + TAB + 1, 0xFF000000.toInt())
            if (active) context.method_25296(x, y, x + w, y + TAB, theme.top, theme.panelTop)
            else context.method_25296(x, y, x + w, y + TAB, 0xFF140A06.toInt(), 0xFF070302.toInt())
            context.method_49601(x, y, w, TAB, if (active || over) theme.rimHover else theme.rim)
            val px = x + 4
            val py = y + 4
            // Tabs that are neither active nor hovered draw their icon at 0.7 scale.
            val zoom = if (active || over) 1f else 0.7f
            // The hybrid's own tab keeps the fused mark; the others show the two
            // forms' own glyphs, so the tab says which screen it opens.
            when (i) {
                OVERVIEW -> WerewolfHud.drawHybridBadge(context, px, py, zoom)
                ABILITIES -> WerewolfHud.drawIcon(context, 14, px, py, zoom)
                VAMPIRE -> AbilityHud.drawIcon(context, 5, px, py, zoom)
                else -> WerewolfHud.drawIcon(context, 4, px, py, zoom)
            }
            if (over) hovered = i
        }
        // The tooltip is drawn after the loop so it lies over every tab.
        if (hovered >= 0) {
            val key = when (hovered) {
                // These keys match the page headings and the screens each tab leads to.
                0 -> if (original) "screen.tvd-vampires.hybrid.original" else "screen.tvd-vampires.hybrid.hybrid"
                1 -> "screen.tvd-vampires.hybrid.page.abilities"
                2 -> "screen.tvd-vampires.hybrid.page.vampire"
                else -> "screen.tvd-vampires.hybrid.page.wolf"
            }
            context.method_51438(field_22793, class_2561.method_43471(key), mouseX, mouseY)
        }
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Open dropdowns get the click first and swallow it when they use it.
        if (VampireUi.Dropdowns.click(mouseX, mouseY, menuHeight)) return true
        for (i in 0 until TABS) {
            val y = tabY(i)
            // This span starts 3 pixels further left than the hover test, so it also covers the
            // active tab's protruding edge.
            if (mouseX >= left - TAB - 5 && mouseX < left - 2 && mouseY >= y && mouseY < y + TAB) {
                when (i) {
                    VAMPIRE -> class_310.method_1551().method_1507(VampireScreen())
                    WOLF -> class_310.method_1551().method_1507(WerewolfScreen())
                    else -> if (i != page) class_310.method_1551().method_1507(HybridScreen(i))
                }
                return true
            }
        }
        // Clicks outside every tab fall through to the base class.
        return super.menuClicked(mouseX, mouseY, button)
    }

    override fun method_25421() = false
}
