/*
 * Builds and draws the column of icon tabs beside the vampire screens, and turns a click on one
 * into opening the matching screen. The visible tabs are recomputed from client state and config
 * on every call of tabs(). Both render and click place each tab through tabY, so a tab's row
 * always follows its position in that list. render picks a colour theme per tab from themeOf,
 * draws a frame, gradient, rim and hand-drawn glyph, then shows a translated tooltip for the
 * hovered tab. click uses the same row geometry and hands the hit tab to open.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.Reputation
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.sin

/**
 * The left-hand tab rail of the vampire screens. Only the *available* tabs
 * appear; a hybrid also sees the hybrid tab.
 */
@Environment(EnvType.CLIENT)
object VampireTabs {
    /**
     * Tab ids are plain ints used only as keys compared in tabs, themeOf, render, click and open.
     * All of them are non-negative, which render relies on when it uses -1 for no hover.
     */
    const val VAMPIRE = 0
    const val QUALITY = 1
    const val TIMELINE = 2
    const val AGE = 3
    const val SIRED = 4
    const val SETTINGS = 5
    const val ORIGINALS = 6

    /** Reputation, behind the `reputation` config gate. */
    const val REPUTATION = 7

    /** The hybrid tab — a werewolf who is also a vampire, first in the rail. */
    const val HYBRID = 8

    /** Faction titles, behind the `titles` config gate. */
    const val TITLES = 9

    /** Sired NPCs: the sired screen opened in its lineage mode. */
    const val SIRED_NPCS = 10

    /** The tabs a given character sees, top to bottom. */
    private fun tabs(): List<Int> {
        // The order here is the top-to-bottom order of the rail: the hybrid tab, when present,
        // comes first, and settings always comes last. Because the list is rebuilt on each call,
        // toggling a config gate or becoming a hybrid changes the rail on the next frame without
        // any refresh.
        val out = mutableListOf<Int>()
        if (ClientWerewolf.localHybrid()) out += HYBRID
        out += listOf(VAMPIRE, QUALITY, TIMELINE, AGE, SIRED, SIRED_NPCS)
        // Behind their config gates: off, and the tab is simply not drawn.
        if (TvdConfig.REPUTATION.value) out += REPUTATION
        if (TvdConfig.TITLES.value) out += TITLES
        // Originals appear only when both flags hold, so an original who is not currently a
        // vampire gets no tab.
        if (ClientVampire.original && ClientVampire.localIsVampire()) out += ORIGINALS
        out += SETTINGS
        return out
    }

    /**
     * With no local player the lookup yields null, and the reputation tab falls back to the scales
     * glyph.
     */
    private fun feared(): Boolean =
        class_310.method_1551().field_1724?.let(Reputation::hasFear) ?: false

    // Sprite sheet for the vampire tab's blood drop.
    private val DROPS = TvdVampires.id("textures/gui/blood_drops.png")

    /**
     * VAMPIRE and any unknown id fall to the else branch and get BLOOD. TITLES and REPUTATION
     * share INFAMY, and the hybrid tab's theme depends on ClientVampire.original.
     */
    fun themeOf(tab: Int): VampireUi.Theme = when (tab) {
        QUALITY -> VampireUi.CRIMSON
        TIMELINE -> VampireUi.EMBER
        AGE -> VampireUi.NIGHT
        SIRED, SIRED_NPCS -> VampireUi.BLOODLINE
        SETTINGS -> VampireUi.IRON
        ORIGINALS -> VampireUi.ORIGINAL
        REPUTATION -> VampireUi.INFAMY
        HYBRID -> if (ClientVampire.original) VampireUi.ORIGINAL_HYBRID else VampireUi.HYBRID
        TITLES -> VampireUi.INFAMY
        else -> VampireUi.BLOOD
    }

    /**
     * Tab edge length in pixels; rows are spaced SIZE + 4 = 28 apart.
     */
    private val SIZE = 24

    /**
     * indexOf gives -1 for a tab that is not currently listed, and coerceAtLeast(0) puts such a
     * tab on the first row instead of above the rail. Example for a non-hybrid: AGE is index 3, so
     * its top is top + 8 + 3 × 28 = top + 92.
     */
    private fun tabY(top: Int, tab: Int): Int =
        top + 8 + tabs().indexOf(tab).coerceAtLeast(0) * (SIZE + 4)

    /** Draws the rail just left of the panel ([left], [top] is its top edge). */
    fun render(graphics: class_332, left: Int, top: Int, active: Int, mouseX: Int, mouseY: Int) {
        // -1 means no hover, and every tab id is non-negative, so the check after the loop is
        // unambiguous. Tabs are 24 tall on a 28 pitch, so at most one tab can be under the cursor.
        var hovered = -1
        for (tab in tabs()) {
            val theme = themeOf(tab)
            val isActive = tab == active
            // Hover uses the idle tab's span, left − 26 up to left − 2, even for the active tab,
            // so the 3 extra pixels the active tab sticks out on the left do not count as hover.
            val over = (mouseX in (left - SIZE - 2) until (left - 2)) &&
                (mouseY in tabY(top, tab) until (tabY(top, tab) + SIZE))
            // The active tab moves 3 left and grows 5 wider, so with SIZE 24 it spans left − 29 to
            // left and touches the panel, while idle tabs stop 2 short of it.
            val x = left - SIZE - 2 - (if (isActive) 3 else 0)
            val y = tabY(top, tab)
            val w = SIZE + (if (isActive) 5 else 0)

            // A backing rectangle one pixel larger than the tab on the left, top and bottom, drawn
            // first so the gradient and rim overlay it.
            graphics.method_25294(x - 1, y - 1, x + w, y + SIZE + 1, -16777216)
            when {
                isActive -> {
                    graphics.method_25296(x, y, x + w, y + SIZE, theme.top, theme.panelTop)
                    graphics.method_49601(x, y, w, SIZE, theme.rimHover)
                }
                else -> {
                    // Idle tabs share one fixed gradient; only their rim takes the theme,
                    // switching to rimHover under the cursor.
                    graphics.method_25296(x, y, x + w, y + SIZE, -15727864, -16317942)
                    graphics.method_49601(x, y, w, SIZE, if (over) theme.rimHover else theme.rim)
                }
            }

            when (tab) {
                // The source arguments pick the 9×9 cell that starts 9 pixels into a 27×9 sheet,
                // the middle of three cells.
                VAMPIRE -> graphics.method_25290(DROPS, x + 7, y + 7, 9f, 0f, 9, 9, 27, 9)
                QUALITY -> graphics.method_51741 {
                    // The rank's colour, dimmed toward black unless the tab is lit.
                    val rank = ClientVampire.qualityRank.colour
                    val drop = if (isActive || over) rank else VampireArt.lerp(rank, -16777216, 0.35f)
                    VampireArt.drop(graphics, x + 12, y + 14, 4, drop, -1056964609)
                    VampireArt.px(graphics, x + 18, y + 6, -8032)
                    VampireArt.px(graphics, x + 17, y + 5, -2130714464)
                    VampireArt.px(graphics, x + 19, y + 7, -2130714464)
                }
                // Three gems joined by two line segments rising left to right; the last gem keeps
                // a fixed colour whether or not the tab is lit.
                TIMELINE -> graphics.method_51741 {
                    val moon = if (isActive || over) -1007536 else -5738432
                    VampireArt.line(graphics, x + 5, y + 18, x + 12, y + 12, moon)
                    VampireArt.line(graphics, x + 12, y + 12, x + 19, y + 6, moon)
                    VampireArt.gem(graphics, x + 5, y + 18, 2, moon)
                    VampireArt.gem(graphics, x + 12, y + 12, 2, moon)
                    VampireArt.gem(graphics, x + 19, y + 6, 2, -42438)
                }
                // Unlike most glyphs, the moon brightens only for the active tab, not on hover.
                AGE -> crescent(graphics, x + 12, y + 12, if (isActive) -1517152 else -5727120)
                // SIRED and SETTINGS reuse ability icons, drawn at 0.7 while neither active nor
                // hovered and at full strength otherwise.
                SIRED -> AbilityHud.drawIcon(
                    graphics,
                    2,
                    x + 4,
                    y + 4,
                    if (!isActive && !over) 0.7f else 1f,
                )
                SETTINGS -> AbilityHud.drawIcon(
                    graphics,
                    7,
                    x + 4,
                    y + 4,
                    if (!isActive && !over) 0.7f else 1f,
                )
                ORIGINALS -> graphics.method_51741 {
                    // A crown: two-row band with five points and a centre gem.
                    val gold = if (isActive || over) -995200 else -5731768
                    // The band spans x + 6 to x + 18, 13 columns, which lines up with the outer
                    // points at columns 6 and 18.
                    for (i in 0 until 13) VampireArt.px(graphics, x + 6 + i, y + 16, gold)
                    for (i in 0 until 13) VampireArt.px(graphics, x + 6 + i, y + 15, gold)
                    // Each pair is a column offset and a height. Points grow upward from row 14,
                    // so the centre point of height 8 reaches y + 7, and the gem at y + 12 sits on
                    // it.
                    for ((px, h) in listOf(6 to 6, 9 to 4, 12 to 8, 15 to 4, 18 to 6)) {
                        for (k in 0 until h) VampireArt.px(graphics, x + px, y + 14 - k, gold)
                    }
                    VampireArt.gem(graphics, x + 12, y + 12, 1, -4190180)
                }
                SIRED_NPCS -> graphics.method_51741 {
                    VampireArt.bat(graphics, x + 12, y + 12, 0.3f, if (isActive || over) -2080678 else -6279096)
                }
                HYBRID -> WerewolfHud.drawHybridBadge(graphics, x + 4, y + 4, if (isActive || over) 1f else 0.7f)
                TITLES -> graphics.method_51741 {
                    // A wax seal.
                    val a = if (isActive || over) 255 else 176
                    graphics.method_25294(x + 6, y + 6, x + 18, y + 18, VampireArt.argb(a, 15259824))
                    graphics.method_25294(x + 4, y + 4, x + 20, y + 7, VampireArt.argb(a, 13150320))
                    graphics.method_25294(x + 4, y + 17, x + 20, y + 20, VampireArt.argb(a, 13150320))
                    for (ly in intArrayOf(9, 12)) graphics.method_25294(x + 8, y + ly, x + 16, y + ly + 1, VampireArt.argb(a, 6965802))
                    graphics.method_25294(x + 8, y + 15, x + 12, y + 16, VampireArt.argb(a, 6965802))
                    VampireArt.gem(graphics, x + 15, y + 16, 1, VampireArt.argb(a, 13114924))
                }
                REPUTATION -> graphics.method_51741 {
                    val lit = isActive || over
                    // Fear swaps the scales for a skull.
                    if (feared()) skull(graphics, x, y, lit)
                    else scales(graphics, x, y, lit)
                }

                else -> {}
            }
            // Recorded after drawing so the tooltip, which is drawn after the loop, lies over
            // every tab.
            if (over) hovered = tab
        }
        if (hovered >= 0) {
            // VAMPIRE has no branch of its own and reaches the else, so its key is vampire. Each
            // key is appended to screen.tvd-vampires.tab. to form the translation key.
            val key = when (hovered) {
                QUALITY -> "quality"
                TIMELINE -> "timeline"
                AGE -> "age"
                SIRED -> "sired"
                SETTINGS -> "settings"
                ORIGINALS -> "originals"
                REPUTATION -> "reputation"
                HYBRID -> "hybrid"
                TITLES -> "titles"
                SIRED_NPCS -> "sired_npcs"
                else -> "vampire"
            }
            graphics.method_51438(
                MenuFonts.font,
                class_2561.method_43471("screen.tvd-vampires.tab.$key"),
                mouseX,
                mouseY,
            )
        }
    }

    /** A pair of balance scales, the reputation glyph. */
    private fun scales(graphics: class_332, x: Int, y: Int, lit: Boolean) {
        // Each colour has a lit and an idle variant; brass marks the main strokes, and dim marks
        // the undersides and strings.
        val brass = if (lit) -1523600 else -5732278
        val dim = if (lit) -5734342 else -9546192
        for (k in 0 until 12) VampireArt.px(graphics, x + 12, y + 6 + k, brass)
        VampireArt.line(graphics, x + 9, y + 18, x + 15, y + 18, brass)
        VampireArt.line(graphics, x + 8, y + 19, x + 16, y + 19, dim)
        VampireArt.px(graphics, x + 12, y + 4, brass)
        VampireArt.px(graphics, x + 12, y + 5, brass)
        // The beam runs from (5, 8) to (19, 6), higher on the right, and the pans hang to match:
        // the left pan sits at row 15 and the right at row 13.
        VampireArt.line(graphics, x + 5, y + 8, x + 19, y + 6, brass)
        VampireArt.line(graphics, x + 5, y + 9, x + 3, y + 14, dim)
        VampireArt.line(graphics, x + 5, y + 9, x + 7, y + 14, dim)
        VampireArt.line(graphics, x + 19, y + 7, x + 17, y + 12, dim)
        VampireArt.line(graphics, x + 19, y + 7, x + 21, y + 12, dim)
        VampireArt.line(graphics, x + 2, y + 15, x + 8, y + 15, brass)
        VampireArt.line(graphics, x + 3, y + 16, x + 7, y + 16, dim)
        VampireArt.line(graphics, x + 16, y + 13, x + 22, y + 13, brass)
        VampireArt.line(graphics, x + 17, y + 14, x + 21, y + 14, dim)
        // Two coloured pixels rest just above the left pan line, each with its own lit and idle
        // shade.
        VampireArt.px(graphics, x + 5, y + 14, if (lit) -2084804 else -6676440)
        VampireArt.px(graphics, x + 4, y + 14, if (lit) -5236702 else -9433064)
    }

    /** A skull with pulsing ember eyes, shown while feared. */
    private fun skull(graphics: class_332, x: Int, y: Int, lit: Boolean) {
        val bone = if (lit) -1187128 else -5727098
        val shade = if (lit) -4675448 else -9016486
        // Hollow is the same in both states, so the eye sockets, nose and teeth stay dark whether
        // the tab is lit or not.
        val hollow = -15070712
        VampireArt.disc(graphics, x + 12, y + 10, 6, bone)
        graphics.method_25294(x + 8, y + 12, x + 17, y + 16, bone)
        graphics.method_25294(x + 9, y + 16, x + 16, y + 19, shade)
        // The sine argument is the clock value divided by 160, so one pulse takes about 2π × 160 ≈
        // 1005 units of that clock. 0.6 ± 0.4 keeps burn within 0.2 to 1.0, so coerceIn only
        // guards the ends. When unlit, burn is halved to 0.1 to 0.5, keeping the eyes nearer the
        // darker colour.
        val burn = (0.6f + 0.4f * sin(class_156.method_658() / 160.0).toFloat()).coerceIn(0f, 1f)
        val ember = VampireArt.lerp(-8384496, -50640, if (lit) burn else burn * 0.5f)
        for (cx in intArrayOf(x + 9, x + 15)) {
            graphics.method_25294(cx - 1, y + 10, cx + 2, y + 13, hollow)
            VampireArt.px(graphics, cx, y + 11, ember)
        }
        VampireArt.px(graphics, x + 12, y + 14, hollow)
        VampireArt.px(graphics, x + 11, y + 15, hollow)
        VampireArt.px(graphics, x + 13, y + 15, hollow)
        // Steps of 2 from x + 10 to x + 14 put three tooth gaps on row 17.
        for (tx in x + 10 until x + 16 step 2) VampireArt.px(graphics, tx, y + 17, hollow)
        VampireArt.line(graphics, x + 13, y + 5, x + 12, y + 8, shade)
        VampireArt.px(graphics, x + 13, y + 9, shade)
    }

    /** Draws a crescent moon of radius 6 centred on [cx], [cy]. */
    fun crescent(graphics: class_332, cx: Int, cy: Int, color: Int) {
        val r = 6
        // Scans the 13×13 square around the centre and fills single pixels.
        for (dy in -r..r) for (dx in -r..r) {
            // A crescent: big disc minus an offset disc.
            val inMoon = dx * dx + dy * dy <= r * r
            // The shadow disc has the same radius but is centred 3 right and 1 up, so the
            // crescent's lit side faces left. Example: (−6, 0) is in the moon (36 ≤ 36) and
            // outside the shadow (81 + 1 = 82 > 36), so it is drawn; (0, 0) lies inside the shadow
            // (9 + 1 = 10) and stays empty.
            val inShadow = (dx - 3) * (dx - 3) + (dy + 1) * (dy + 1) <= r * r
            if (inMoon && !inShadow) graphics.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color)
        }
    }

    /** Handles a tab click; returns true if one was hit. */
    fun click(mouseX: Double, mouseY: Double, left: Int, top: Int, active: Int): Boolean {
        for (tab in tabs()) {
            // The hit box starts at left − 29, the active tab's shifted left edge, and ends at
            // left − 2, so it is 3 pixels wider than the hover box in render. y uses the same tabY
            // as render.
            val x = left - SIZE - 5
            val y = tabY(top, tab)
            if (mouseX >= x && mouseX < left - 2 &&
                mouseY >= y && mouseY < y + SIZE) {
                // Clicking the tab that is already open still returns true and consumes the click,
                // but opens nothing.
                if (tab != active) {
                    val mc = class_310.method_1551()
                    mc.method_1507(open(tab))
                }
                return true
            }
        }
        return false
    }

    /**
     * Any id without a branch, VAMPIRE included, opens VampireScreen. SIRED_NPCS opens the sired
     * screen constructed with true.
     */
    fun open(tab: Int): class_437 = when (tab) {
        QUALITY -> QualityScreen()
        TIMELINE -> TimelineScreen()
        AGE -> AgeScreen()
        SIRED -> SiredScreen()
        SIRED_NPCS -> SiredScreen(true)
        SETTINGS -> SettingsScreen()
        ORIGINALS -> OriginalsScreen()
        REPUTATION -> ReputationScreen()
        // The titles screen receives the titles theme passed through VampireUi.mine, the TITLES id
        // itself, and 1 for a hybrid or -1 otherwise.
        TITLES -> TitlesScreen(
            0,
            VampireUi.mine(themeOf(TITLES)),
            if (ClientWerewolf.localHybrid()) 1 else -1,
            TITLES,
            { null },
        )
        HYBRID -> HybridScreen()
        else -> VampireScreen()
    }

}
