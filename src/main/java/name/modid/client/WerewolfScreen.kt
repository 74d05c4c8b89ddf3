/*
 * Draws and drives a multi-page werewolf menu; a single WerewolfScreen instance shows one page,
 * chosen by the constructor's page index. Switching pages opens a fresh WerewolfScreen, and the
 * tab past PAGES opens HybridScreen. initMenu builds the widgets for the page, method_25394
 * redraws the art and page text every frame, and menuClicked and menuScrolled handle input the
 * widgets do not take. Most values come from shared client state in ClientWerewolf, ClientPacks,
 * ClientPrefs and TvdConfig. Changes go to the server through ClientPlayNetworking or
 * ClientPacks.act. On the pack page, method_25393 polls ClientPacks and calls method_41843 to
 * rebuild whenever ClientPacks.version moves past the version the widgets were built for.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.roundToInt
import name.modid.config.TvdConfig
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.WerewolfPack
import name.modid.werewolf.WerewolfPowers
import name.modid.werewolf.WerewolfStats
import name.modid.werewolf.Werewolfism
import name.modid.werewolf.Werewolves
import name.modid.werewolf.WolfAgeTier
import name.modid.werewolf.WolfPacks
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_342
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_7919

/**
 * The werewolf menu: overview, moon, abilities, age, settings, pack and titles pages,
 * plus a hybrid tab for hybrids.
 */
@Environment(EnvType.CLIENT)
class WerewolfScreen @JvmOverloads constructor(
    private val page: Int = OVERVIEW,
) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.werewolf.title")) {

    // The Titles page's list, created on first use.
    private val titleList by lazy { TitleList(1, theme) }
    /**
     * Top-left corner of the panel, recomputed in initMenu; every draw and hit test is offset from
     * these, so they must be set before the first render.
     */
    private var left = 0; private var top = 0
    private val theme: VampireUi.Theme = VampireUi.mine(VampireUi.WOLF)
    // Portrait entity, coloured and levelled like the player's own wolf.
    private val portrait: WerewolfEntity? by lazy {
        // Null when field_1687 is null, and every use goes through ?.let, so the overview then
        // skips the figure. The lazy value is made once per screen instance, so a coat chosen
        // later reaches it only through the explicit assignment in the coat buttons.
        class_310.method_1551().field_1687?.let { level ->
            Werewolves.WEREWOLF.method_5883(level)?.also {
                // Negative coat values are raised to 0 before they reach the entity.
                it.coat = ClientWerewolf.coat.coerceAtLeast(0)
                it.wolfLevel = ClientWerewolf.level
            }
        }
    }
    // The age tier shown in the detail card; starts on the current one.
    private var pickedAge: WolfAgeTier = WolfAgeTier.forDays(ClientWerewolf.ageDays)


    // moon phase drawn for each age tier
    private val AGE_PHASES = intArrayOf(4, 5, 6, 7, 0, 0, 0)


    /**
     * Fixed panel size from the companion constants, used by the base menu screen and by all
     * layout maths here.
     */
    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = PANEL_HEIGHT


    /**
     * Runs on every rebuild, including the method_41843 calls after a coat click or a pack sync,
     * so it must rebuild every widget from current state.
     */
    override fun initMenu() {
        // Closing shared dropdowns first stops a list opened before a rebuild from staying on
        // screen over the new widgets.
        VampireUi.Dropdowns.close()
        // Centres the panel: for example, with field_22789 at 500, left is (500 - 300) / 2 = 100.
        left = (field_22789 - PANEL_WIDTH) / 2; top = (field_22790 - PANEL_HEIGHT) / 2
        when (page) {
            OVERVIEW -> initOverview()
            SETTINGS -> initSettings()
            PACK -> initPack()
            TITLES -> {
                // The title list is positioned again on each rebuild because left and top can
                // change between rebuilds.
                titleList.x = left + 16; titleList.y = top + 30; titleList.w = PANEL_WIDTH - 36; titleList.rows = 6
                method_37063(ClientTitles.chatDropdown(left + 14, top + PANEL_HEIGHT - 22, 160, 1, theme))
            }
        }

        // The close button goes in the bottom-right corner of every page except settings; it is
        // added after the page's own widgets, so it still appears when initPack returns early.
        if (page != SETTINGS) method_37063(VampireUi.VampireButton(left + PANEL_WIDTH - 76, top + PANEL_HEIGHT - 22, 60, 16, class_5244.field_24334, theme) { method_25419() })
    }

    // -- overview -------------------------------------------------------------

    private fun initOverview() {
        // Coat buttons under the portrait; the choice goes to the server and to the portrait.
        listOf("grey", "black", "brown", "white").forEachIndexed { i, coat ->
            val x = left + 14 + (i % 2) * 46; val y = top + 162 + (i / 2) * 18
            // Two columns of two: index 0..3 gives x offsets 0, 46, 0, 46 and rows 0, 0, 18, 18
            // under the portrait.
            method_37063(VampireUi.VampireButton(x, y, 44, 16, class_2561.method_43471("screen.tvd-vampires.werewolf.coat.$coat"), theme) {
                // The coat index is written into the packet and sent as COAT_PACKET; the local
                // state and the portrait are updated at once rather than waiting for a reply.
                val buf = PacketByteBufs.create(); buf.method_10804(i)
                ClientPlayNetworking.send(Werewolfism.COAT_PACKET, buf)
                ClientWerewolf.coat = i; portrait?.coat = i
                method_41843() // rebuild so the button you clicked dims and the others wake up
            }.also { it.field_22763 = ClientWerewolf.coat != i })
        }
    }

    // -- settings -------------------------------------------------------------

    private fun initSettings() {
        // Each column is (260 - 8) / 2 = 126 wide, with an 8-pixel gap, so the second column
        // starts at left + 20 + 134 = left + 154.
        val gap = 8; val w = (260 - gap) / 2
        val xs = intArrayOf(left + 20, left + 20 + w + gap)
        // Both columns start at the same height; ys holds the next free y for each column.
        val ys = intArrayOf(top + 58, top + 58)
        var col = 0
        // Places a widget at the current column's next row, then moves that row down by
        // SETTING_ROW.
        fun add(widget: class_339) {
            widget.method_48229(xs[col], ys[col]); method_37063(widget)
            ys[col] += SETTING_ROW
            // The switch to column 1 happens only once the column passes top + 172 (58 + 6 * 19).
            // After six adds ys[0] is exactly top + 172, so a seventh still goes in column 0, and
            // after it column 1 takes every later widget with no further limit.
            if (ys[col] > top + 58 + 6 * SETTING_ROW) col = 1
        }
        // The dropdown's getter reads ClientPrefs.wolfHudSide, so a list index becomes the stored
        // value; the five labels must stay in the order the HUD code expects for that value.
        add(VampireUi.VampireDropdown(0, 0, w, 16, class_2561.method_43471("screen.tvd-vampires.werewolf.setting.hud"), theme,
            listOf(class_2561.method_43471("screen.tvd-vampires.setting.hud_off"), class_2561.method_43471("screen.tvd-vampires.setting.hud_left"),
                class_2561.method_43471("screen.tvd-vampires.setting.hud_right"), class_2561.method_43471("screen.tvd-vampires.setting.hud_top"),
                class_2561.method_43471("screen.tvd-vampires.setting.hud_bottom")),
            { ClientPrefs.wolfHudSide }) { ClientPrefs.wolfHudSide = it; ClientPrefs.save() })
        // The toggles flip the pref and save right away; the getter lambda lets the widget show
        // the current value on every rebuild.
        add(VampireUi.VampireToggle(0, 0, w, 16, class_2561.method_43471("screen.tvd-vampires.werewolf.setting.night_vision"), theme,
            { ClientPrefs.wolfNightVision }) { ClientPrefs.wolfNightVision = !ClientPrefs.wolfNightVision; ClientPrefs.save() })
        add(VampireUi.VampireToggle(0, 0, w, 16, class_2561.method_43471("screen.tvd-vampires.werewolf.setting.turn_veins"), theme,
            { ClientPrefs.turnVeins }) { ClientPrefs.turnVeins = !ClientPrefs.turnVeins; ClientPrefs.save() }
            .also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.werewolf.setting.turn_veins.tooltip"))) })
        // Opens FangEditorScreen with this screen passed in.
        add(VampireUi.VampireButton(0, 0, w, 16, class_2561.method_43471("screen.tvd-vampires.werewolf.setting.fangs"), theme) {
            field_22787?.method_1507(FangEditorScreen(this))
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.werewolf.setting.fangs.tooltip"))) })
        // Each shared setting is a factory taking a position; it is called with 0, 0 because add
        // overrides the position anyway. Shared rows get SETTING_ROW - 3 as their height.
        SharedSettings.all(SharedSettings.Place(this, theme, w, SETTING_ROW - 3)).forEach { add(it(0, 0)) }
    }

    // -- rendering ------------------------------------------------------------

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // The draw order matters: panel and backdrop first, then page content, then widgets
        // through super, then tabs, open dropdowns, and finally the title tooltip on top.
        method_25420(graphics)
        val pal = WolfMenuArt.WOLF_PALETTE
        VampireUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        WolfMenuArt.backdrop(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, pal)
        // the big watermark makes no sense under the MOON page - there the moon is the subject
        if (page != MOON) WolfMenuArt.watermark(graphics, left + PANEL_WIDTH - 100, top + PANEL_HEIGHT / 2 + 20, 54, pal)
        WolfMenuArt.innerFrame(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, pal)
        moonGlow(graphics)
        // The moon page gets 110 stars at scale 1.5 instead of 60 at scale 1; the star field stops
        // 24 pixels above the bottom edge.
        WolfMenuArt.stars(graphics, left + 4, top + 4, left + PANEL_WIDTH - 4, top + PANEL_HEIGHT - 24, if (page == MOON) 110 else 60, if (page == MOON) 1.5f else 1f)
        WolfMenuArt.treeline(graphics, left + 3, left + PANEL_WIDTH - 3, top + PANEL_HEIGHT - 3)
        WolfMenuArt.claws(graphics, left + 8, top + 6, 1, 1); WolfMenuArt.claws(graphics, left + PANEL_WIDTH - 9, top + 6, -1, 1)
        WolfMenuArt.ornaments(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, pal)
        WolfMenuArt.howler(graphics, left + PANEL_WIDTH - 64, top + 23, pal)
        // PAGES[page] builds the heading key, so page must always be a valid index into PAGES; the
        // hybrid tab index is never used as a page here.
        val heading = class_2561.method_43471("screen.tvd-vampires.werewolf.page." + PAGES[page])
        WolfMenuArt.heading(graphics, field_22793, heading, left + PANEL_WIDTH / 2, top + 10, theme.rimHover)
        VampireUi.divider(graphics, left + 16, left + PANEL_WIDTH - 16, top + 23, theme)
        when (page) {
            OVERVIEW -> overview(graphics, mouseX, mouseY)
            MOON -> moon(graphics)
            ABILITIES -> abilities(graphics)
            AGE -> age(graphics, mouseX, mouseY)
            SETTINGS -> settingsText(graphics)
            PACK -> pack(graphics, mouseX, mouseY)
        }
        // The title list draws before super so the widgets sit over it; its hover text is kept and
        // shown last so nothing covers it.
        val tip = if (page == TITLES) titleList.render(graphics, field_22793, mouseX, mouseY) else null
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        tabs(graphics, mouseX, mouseY)
        VampireUi.Dropdowns.render(graphics, mouseX, mouseY)
        tip?.let { graphics.method_51447(field_22793, it, mouseX, mouseY) }
    }

    /** A faint glow fading down from the top edge of the panel. */
    private fun moonGlow(graphics: class_332) {
        // The gradient runs from top + 2 to top + 60, fading from a faint colour to fully
        // transparent (0).
        graphics.method_25296(left + 2, top + 2, left + PANEL_WIDTH - 2, top + 60, 0x18B8C8E8, 0)
    }

    /**
     * Left column: a framed portrait; right column: level bar, XP line, then computed wolf stats,
     * counters and age line.
     */
    private fun overview(graphics: class_332, mouseX: Int, mouseY: Int) {
        // -- the portrait (left) -----------------------------------------------
        val px = left + 14; val py = top + 30

        // The portrait box is 90 by 116, and the four gems sit on its corners at offsets 0 and 89
        // by 0 and 115.
        WolfMenuArt.portraitNight(graphics, px, py, 90, 116, WolfMenuArt.WOLF_PALETTE)
        graphics.method_49601(px, py, 90, 116, theme.rim)
        listOf(px to py, px + 89 to py, px to py + 115, px + 89 to py + 115).forEach { (cx, cy) ->
            VampireArt.gem(graphics, cx, cy, 2, theme.rimHover)
        }
        // The entity is anchored at the box's horizontal centre near its bottom, and gets the
        // offset from a point at px + 45, py + 30 to the mouse.
        portrait?.let { class_490.method_2486(graphics, px + 45, py + 110, 30, ((px + 45) - mouseX).toFloat(), ((py + 30) - mouseY).toFloat(), it) }
        // -- the stats (right) -------------------------------------------------
        val level = ClientWerewolf.level
        val x = left + 116; var y = top + 32
        val barW = 168
        // y advances after each line, so the order of these calls sets the vertical layout.
        graphics.method_51439(field_22793, class_2561.method_43469("screen.tvd-vampires.werewolf.level", level, Werewolfism.maxLevel), x, y, theme.text, true); y += 12
        val toNext = Werewolfism.xpToNext(level)
        // At max level the bar is full. Otherwise xp / toNext is clamped to 0..1; for example, 30
        // of 120 XP fills 0.25 of 168, about 42 pixels.
        val fill = if (level >= Werewolfism.maxLevel) 1f else (ClientWerewolf.xp / toNext).coerceIn(0f, 1f)
        // A black strip one pixel larger on each side frames the bar.
        graphics.method_25294(x - 1, y - 1, x + barW + 1, y + 5, -0x1000000)
        graphics.method_25296(x, y, x + (barW * fill).roundToInt(), y + 4, 0xFFF0C060.toInt(), 0xFF8A5A18.toInt()); y += 8
        val xpLine = when {
            level >= Werewolfism.maxLevel -> class_2561.method_43471("screen.tvd-vampires.werewolf.max_level")
            else -> class_2561.method_43469("screen.tvd-vampires.werewolf.xp", ClientWerewolf.xp.roundToInt(), toNext)
        }
        graphics.method_51439(field_22793, xpLine, x, y, 0xFFA8B0C0.toInt(), false); y += 16
        // p is the level progress used to blend each config pair; base is the age tier for the
        // current ageDays.
        val p = Werewolfism.progress(level)
        val base = WolfAgeTier.forDays(ClientWerewolf.ageDays)
        // between the config's low and high value by level progress, scaled by the age tier
        fun between(a: Double, b: Double) = (a + (b - a) * p) * base.statMultiplier
        // The age tier's flat health bonus is added after the multiplier, so it is not scaled.
        val maxHp = between(TvdConfig.WOLF_HEALTH.value.toDouble(), TvdConfig.WOLF_HEALTH_MAX.value.toDouble()) + base.healthBonus

        // Health, bite and bleed values are shown halved through fmt; strength takes
        // WOLF_FEED_RESISTANCE as a factor for non-hybrids and 1.0 for hybrids.
        val statLines = listOf(
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.health", fmt(maxHp / 2)),
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.damage", fmt(between(TvdConfig.WOLF_DAMAGE.value.toDouble(), TvdConfig.WOLF_DAMAGE_MAX.value.toDouble()) + base.attackBonus)),
            speedLine(level),
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.armor", fmt(between(TvdConfig.WOLF_ARMOR.value.toDouble(), TvdConfig.WOLF_ARMOR_MAX.value.toDouble()))),
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.bite", fmt(WerewolfStats.biteDamage(level) / 2)),
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.bite_strength", fmt(WerewolfStats.biteStrength(level))),
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.bleed", fmt(bleed(level) / 2)),
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.strength",
                fmt(WerewolfStats.strength(level, true) * (if (ClientWerewolf.localHybrid()) 1.0 else TvdConfig.WOLF_FEED_RESISTANCE.value))),
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.knockback", fmt(WerewolfStats.knockbackBonus(level))),
            class_2561.method_43469("screen.tvd-vampires.werewolf.stat.fall", WerewolfStats.fallBlocks(level, true), WerewolfStats.fallBlocks(level, false)),
        )
        // Each stat goes through para, so a line that wraps pushes the following ones down.
        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.werewolf.as_wolf"), x, y, theme.rimHover, true); y += 11
        statLines.forEach { y = para(graphics, it, x + 4, y, barW - 4, theme.text) }
        // the human form's share of the combined health (not shown to hybrids)
        if (!ClientWerewolf.localHybrid()) {
            // Example: maxHp 40 and a share of 25 give (20 + 40) * 25 / 100 = 15, shown as 7.5.
            val shares = (20.0 + maxHp) * TvdConfig.WOLF_HUMAN_HEALTH_SHARE.value / 100.0
            y = para(graphics, class_2561.method_43469("screen.tvd-vampires.werewolf.stat.human_health", fmt(shares / 2)), x + 4, y, barW - 4, 0xFFA8B0C0.toInt())
        }
        y += 4
        // Kills and turns each take a fixed 10-pixel line; the age line is last and does not
        // advance y.
        graphics.method_51439(field_22793, class_2561.method_43469("screen.tvd-vampires.werewolf.kills", ClientWerewolf.kills), x, y, 0xFFA8B0C0.toInt(), false); y += 10
        graphics.method_51439(field_22793, class_2561.method_43469("screen.tvd-vampires.werewolf.turns", ClientWerewolf.turns), x, y, 0xFFA8B0C0.toInt(), false); y += 10
        graphics.method_51439(field_22793, class_2561.method_43469("screen.tvd-vampires.wolf_age.line", WolfAgeTier.forDays(ClientWerewolf.ageDays).displayName, ClientWerewolf.ageDays), x, y, theme.rimHover, false)
        // The coat label is placed at a fixed spot above the coat buttons, at top + 162,
        // regardless of how far the stat text ran.
        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.werewolf.coat"), left + 14, top + 151, theme.rimHover, false)
    }

    /**
     * Level 1 gets only BLEED_PER_SECOND; each level after it adds BLEED_PER_LEVEL once.
     */
    private fun bleed(level: Int) = TvdConfig.BLEED_PER_SECOND.value + TvdConfig.BLEED_PER_LEVEL.value * (level - 1)

    /** Where the milestone at [i] sits along the stretching moon's line. */
    private fun ageMoon(i: Int): Pair<Int, Int> {
        // Tiers are spread evenly from left + 30 to left + 270. A single-tier ALL would divide by
        // zero here.
        val n = WolfAgeTier.ALL.size; val x0 = left + 30; val x1 = left + PANEL_WIDTH - 30
        // Even indices sit 4 pixels higher and odd ones 4 lower, making a zigzag. With seven
        // tiers, i = 3 lands at x = left + 30 + 240 * 3 / 6 = left + 150, y = top + 108.
        return (x0 + (x1 - x0) * i / (n - 1)) to (top + 104 + if (i % 2 == 0) -4 else 4)
    }

    // -- the AGE tab ---------------------------------------------------------------
    // A row of moons, one per age tier, joined by a dotted line, and a card for the picked tier.
    private fun age(graphics: class_332, mouseX: Int, mouseY: Int) {
        // days and now are read once per frame; the ladder, the arc and the card all compare
        // against this one tier.
        val days = ClientWerewolf.ageDays
        val now = WolfAgeTier.forDays(days)
        val cx = left + PANEL_WIDTH / 2

        // -- the ladder ----------------------------------------------------
        graphics.method_27534(field_22793, now.displayName, cx, top + 32, theme.rimHover)
        graphics.method_27534(field_22793, class_2561.method_43469("screen.tvd-vampires.wolf_age.days", days), cx, top + 44, theme.text)
        // The third line picks, in order: ageing disabled, no next tier, or the days left until
        // the next tier's minDays.
        val nxt = now.next
        graphics.method_27534(field_22793, when {
            !TvdConfig.WOLF_AGEING.value -> class_2561.method_43471("screen.tvd-vampires.wolf_age.no_ageing")
            nxt == null -> class_2561.method_43471("screen.tvd-vampires.wolf_age.oldest")
            else       -> class_2561.method_43469("screen.tvd-vampires.wolf_age.next", nxt.minDays - days, nxt.displayName)
        }, cx, top + 56, 0xFF98A0B0.toInt())
        // -- the moon-arc: the line the phases ride along -------------------
        val ages = WolfAgeTier.ALL
        // Wraps the dot drawing in one method_51741 call.
        graphics.method_51741 {
            // Each segment between neighbouring moons is drawn as 25 one-pixel dots (k = 0..24),
            // stepping linearly from a to b.
            for (i in 0 until ages.size - 1) {
                val a = ageMoon(i); val b = ageMoon(i + 1)
                // A segment is lit once the tier it leads into has been reached, so the line fills
                // up to the current moon.
                val lit = ages[i + 1].ordinal <= now.ordinal
                for (k in 0..24) {
                    val mx = a.first + (b.first - a.first) * k / 24; val my = a.second + (b.second - a.second) * k / 24
                    graphics.method_25294(mx, my, mx + 1, my + 1, if (lit) theme.rimHover else 0x60808898)
                }
            }
        }


        // Set during the moon loop and used after the card, so the hover tooltip draws above
        // everything on this page.
        var hovered: WolfAgeTier? = null
        ages.forEachIndexed { i, t ->
            val (mx, my) = ageMoon(i); val r = 9
            // beyond marks tiers ordered after WolfAgeTier.oldest; those get the dimmest tag
            // colour.
            val beyond = t.ordinal > WolfAgeTier.oldest.ordinal; val passed = t.ordinal <= now.ordinal
            // unreached ages are tinted grey, PRIMAL red; the tint is reset after the moon
            if (!passed) RenderSystem.setShaderColor(0.45f, 0.48f, 0.55f, 1f)
            else if (t == WolfAgeTier.PRIMAL) RenderSystem.setShaderColor(1f, 0.45f, 0.4f, 1f)
            // AGE_PHASES[i] picks the moon phase drawn for tier i; the last argument is true only
            // for passed tiers at index 4 or later.
            WolfMenuArt.moon(graphics, mx, my, r, AGE_PHASES[i], passed && i >= 4)
            // The shader colour is global render state, so it must be reset here or the tint would
            // carry over to everything drawn afterwards.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
            // The current tier gets a bright outline 3 pixels outside the moon; a picked tier that
            // is not the current one gets the plain rim colour.
            if (t == now) graphics.method_49601(mx - r - 3, my - r - 3, r * 2 + 6, r * 2 + 6, theme.rimHover)
            // the picked age gets a plainer outline when it is not the current one
            if (t == pickedAge && t != now) graphics.method_49601(mx - r - 3, my - r - 3, r * 2 + 6, r * 2 + 6, theme.rim)
            val tag = class_2561.method_43469("screen.tvd-vampires.wolf_age.day_short", t.minDays)
            // Day tags go below moons at even indices and above those at odd indices, mirroring
            // the zigzag so tags stay clear of the line.
            graphics.method_27534(field_22793, tag, mx, if (i % 2 == 0) my + r + 5 else my - r - 13,
                if (beyond) 0xFF5A6070.toInt() else if (passed) theme.text else 0xFF98A0B0.toInt())
            // The hover box is r + 2 = 11 pixels out from the centre, the same reach menuClicked
            // uses to pick a moon.
            if (mouseX in (mx - r - 2)..(mx + r + 2) && mouseY in (my - r - 2)..(my + r + 2)) hovered = t
        }

        // -- the detail card for the PICKED age ---------------------------
        val cardY = top + 136; VampireUi.divider(graphics, left + 16, left + PANEL_WIDTH - 16, cardY - 6, theme)
        // The card spans the panel minus 22 pixels on each side; y steps down as each line is
        // drawn.
        val x = left + 22; val w = PANEL_WIDTH - 44; var y = cardY + 2
        graphics.method_51439(field_22793, pickedAge.displayName, x, y, theme.rimHover, true)
        // right-aligned on the card's edge
        val when_ = when {
            pickedAge.ordinal > WolfAgeTier.oldest.ordinal -> class_2561.method_43471("screen.tvd-vampires.wolf_age.beyond")
            pickedAge.ordinal <= now.ordinal              -> class_2561.method_43469("screen.tvd-vampires.wolf_age.since", pickedAge.minDays)
            else                                         -> class_2561.method_43469("screen.tvd-vampires.wolf_age.in", pickedAge.minDays - days)
        }
        // Right-aligned by subtracting the text's width from the card's right edge.
        graphics.method_51439(field_22793, when_, x + w - field_22793.method_27525(when_), y, 0xFF98A0B0.toInt(), false); y += 13

        // -- what this age GRANTS ----------
        val t = pickedAge; val gifts = mutableListOf<class_2561>()
        // Only non-zero grants are listed; health is halved like the overview stats.
        if (t.healthBonus   > 0)   gifts += class_2561.method_43469("screen.tvd-vampires.wolf_age.gift.health", fmt(t.healthBonus / 2))
        if (t.attackBonus   > 0)   gifts += class_2561.method_43469("screen.tvd-vampires.wolf_age.gift.attack", fmt(t.attackBonus))
        // Multiplier as a percentage: 1.15 gives (0.15 * 100) rounded = 15.
        if (t.statMultiplier > 1)  gifts += class_2561.method_43469("screen.tvd-vampires.wolf_age.gift.stats", ((t.statMultiplier - 1) * 100).roundToInt())
        if (t.quickerChange > 0)  gifts += class_2561.method_43469("screen.tvd-vampires.wolf_age.gift.change", t.quickerChange)
        if (t.extraRegen    > 0f)  gifts += class_2561.method_43469("screen.tvd-vampires.wolf_age.gift.regen", fmt(t.extraRegen.toDouble()))
        if (t.masterOfTheWolf)     gifts += class_2561.method_43471("screen.tvd-vampires.wolf_age.gift.master")
        // With no grants the card still gets one line.
        if (gifts.isEmpty())       gifts += class_2561.method_43471("screen.tvd-vampires.wolf_age.gift.none")
        // Each grant is prefixed with "- " and wraps under the others.
        for (gi in gifts) y = para(graphics, class_2561.method_43470("- ").method_10852(gi), x + 2, y, w - 2, theme.text)
        // Every tier after the first adds a note drawn 2 pixels below the grants; nothing is drawn
        // after it, so its returned y is not used.
        if (t.ordinal > 0) para(graphics, class_2561.method_43471("screen.tvd-vampires.wolf_age.keeps"), x + 2, y + 2, w - 2, 0xFF98A0B0.toInt())



        // Hover text only; the pick itself happens in menuClicked.
        hovered?.let { graphics.method_51438(field_22793, class_2561.method_43469("screen.tvd-vampires.wolf_age.pick", it.displayName), mouseX, mouseY) }
    }

    // the sidebar's AGE icon: three growing moons, lit in turn
    private fun ageIcon(graphics: class_332, x: Int, y: Int, lit: Float) {
        // lit scales the top byte; for example, 0.7 gives alpha 179, combined with the two fixed
        // RGB values.
        val a = (lit * 255).roundToInt()
        val silver = (a shl 24) or 0xD8E0EC; val dark = (a shl 24) or 0x30384A

        // Three discs with radii 1, 2 and 3 step up and to the right; a pixel is inside when dx
        // squared plus dy squared is at most r squared plus r.
        listOf(Triple(3, 12, 1), Triple(8, 8, 2), Triple(13, 4, 3)).forEachIndexed { k, (mx, my, r) ->
            for (dy in -r..r) for (dx in -r..r) if (dx * dx + dy * dy <= r * r + r)
                graphics.method_25294(x + mx + dx, y + my + dy, x + mx + dx + 1, y + my + dy + 1,
                    if (dx >= r - (k + 1) * (2 * r + 1) / 3) silver else dark)
        }
    }

    /** whole numbers lose their dot */
    private fun fmt(v: Double) = if (v == v.roundToInt().toDouble()) v.roundToInt().toString() else "%.1f".format(v)



    /**
     * Returns before drawing anything when field_1687 is null, leaving the page with only its
     * frame.
     */
    private fun moon(graphics: class_332) {
        val level = class_310.method_1551().field_1687 ?: return
        // The moon phase from method_30273 drives both the big moon and the cycle strip, and
        // selects the phase.N text key.
        WolfMenuArt.moon(graphics, left + 52, top + 66, 28, level.method_30273())
        WolfMenuArt.cycle(graphics, left + 52 - 35, top + 104, level.method_30273(), theme.rimHover)
        val x = left + 100; var y = top + 34; val w = PANEL_WIDTH - 116
        // Zero nights means the full-moon line says tonight; any other count is passed into the
        // nights text.
        val nights = ClientWerewolf.nightsToFullMoon
        val full = if (nights == 0) class_2561.method_43471("screen.tvd-vampires.werewolf.moon.tonight")
                   else class_2561.method_43469("screen.tvd-vampires.werewolf.moon.nights", nights)
        y = para(graphics, class_2561.method_43469("screen.tvd-vampires.werewolf.moon.phase", class_2561.method_43471("screen.tvd-vampires.werewolf.phase." + level.method_30273())), x, y, w, theme.text)
        y = para(graphics, full, x, y, w, theme.rimHover); y += 4
        // Without a local form the ring counts as not worn.
        val ring = ClientWerewolf.localForm()?.ring ?: false
        // The ring message wins over the forced message only when LUNAR_RING_PROTECTS is on;
        // otherwise FULL_MOON_FORCED decides.
        val key = when {
            ring && TvdConfig.LUNAR_RING_PROTECTS.value -> "screen.tvd-vampires.werewolf.moon.ring_protects"
            TvdConfig.FULL_MOON_FORCED.value -> "screen.tvd-vampires.werewolf.moon.forced"
            else -> "screen.tvd-vampires.werewolf.moon.not_forced"
        }
        y = para(graphics, class_2561.method_43471(key), x, y, w, 0xFFC8D0DC.toInt()); y += 4

        // -- the transformation: its length in seconds, and the levels where it speeds up --
        val secs = Werewolfism.turnTicks(ClientWerewolf.level) / 20
        y = para(graphics, class_2561.method_43469("screen.tvd-vampires.werewolf.moon.change", secs), x, y, w, theme.text)
        y = para(graphics, class_2561.method_43469("screen.tvd-vampires.werewolf.moon.tiers",
            TvdConfig.TURN_MID_LEVEL.value,  TvdConfig.TURN_SECONDS_MID.value.toDouble().roundToInt(),
            TvdConfig.TURN_FAST_LEVEL.value, TvdConfig.TURN_SECONDS_FAST.value.toDouble().roundToInt(),
            TvdConfig.SCREAMS_BELOW_LEVEL.value), x, y, w, 0xFF98A0B0.toInt())
        // The ring section starts no higher than top + 150, and lower if the text above ran long.
        y = maxOf(top + 150, y + 6)
        // -- the ring ---------
        VampireUi.divider(graphics, left + 16, left + PANEL_WIDTH - 16, y, theme)
        // The ring icon is drawn at half alpha when the ring is not worn.
        WerewolfHud.drawIcon(graphics, 3, left + 20, y + 10, if (ring) 1f else 0.5f)
        // roy is the y under the first paragraph, so the about text follows it with a 2-pixel gap.
        val roy = para(graphics, class_2561.method_43471(if (ring) "screen.tvd-vampires.werewolf.ring.worn" else "screen.tvd-vampires.werewolf.ring.not_worn"), left + 44, y + 8, 240, if (ring) theme.rimHover else theme.text)
        para(graphics, class_2561.method_43471("screen.tvd-vampires.werewolf.ring.about"), left + 44, roy + 2, 240, 0xFF98A0B0.toInt())
    }

    // -- abilities: a scrolling list, one entry per ability -------------------

    private var abilityScroll = 0

    /**
     * height must match what draw uses, because the scroll maths below works only from these
     * stored heights.
     */
    private class Entry(val height: Int, val draw: (Int) -> Unit)

    /**
     * The entry list is rebuilt each frame from config and level, so entries appear and disappear
     * as the config or level changes.
     */
    private fun abilities(graphics: class_332) {
        val x = left + 40; val w = PANEL_WIDTH - 56
        val entries = ArrayList<Entry>()

        /**
         * Adds one ability row; the key may be null for passive abilities.
         */
        fun e(icon: Int, key: class_304?, name: String, about: class_2561) {
            // Wrapped with the same width w that para uses in draw, so the stored height matches
            // what is drawn.
            val lines = field_22793.method_1728(about, w).size
            // Height is 11 for the title, 10 per wrapped line and 8 of spacing; three lines give
            // 11 + 30 + 8 = 49.
            entries += Entry(11 + lines * 10 + 8) { y ->
                WolfMenuArt.frame(graphics, left + 16, y - 2, theme.rim)

                // The frame and icon sit 24 pixels left of the text column, which starts at left +
                // 40.
                WerewolfHud.drawIcon(graphics, icon, left + 16, y - 2)
                val title = class_2561.method_43471("screen.tvd-vampires.werewolf.ability.$name")
                // Bound abilities show their key's name in brackets after the title; unbound ones
                // show the passive label.
                if (key != null) title.method_10852(class_2561.method_43470("  [").method_10852(key.method_16007()).method_27693("]"))
                else title.method_10852(class_2561.method_43470("  ").method_10852(
                    class_2561.method_43471("screen.tvd-vampires.werewolf.ability.passive").method_27692(class_124.field_1080)))
                graphics.method_51439(field_22793, title, x, y, theme.rimHover, true)
                para(graphics, about, x, y + 11, w, 0xFFB0B8C8.toInt())
            }
        }

        e(0, TvdVampiresClient.transformKey, "transform", class_2561.method_43471("screen.tvd-vampires.werewolf.ability.transform.about"))
        e(1, TvdVampiresClient.feedKey, "bite", class_2561.method_43469("screen.tvd-vampires.werewolf.ability.bite.about",
            fmt(TvdConfig.BITE_MINUTES.value.toDouble()), TvdConfig.BITE_HEALTH_PERCENT.value))
        e(7, TvdVampiresClient.heartRipKey, "sucker_punch", class_2561.method_43469("screen.tvd-vampires.werewolf.ability.sucker_punch.about",
            fmt(TvdConfig.SUCKER_PUNCH_BLOWS.value.toDouble()),
            TvdConfig.DAZED_SLOW.value, fmt(TvdConfig.DAZED_SECONDS.value.toDouble()),
            fmt(TvdConfig.SUCKER_PUNCH_COOLDOWN.value.toDouble())).also {
                // The human-form sentence is appended only when SUCKER_PUNCH_IN_HUMAN_FORM is on.
                if (TvdConfig.SUCKER_PUNCH_IN_HUMAN_FORM.value) it.method_10852(class_2561.method_43469(
                    "screen.tvd-vampires.werewolf.ability.sucker_punch.about_human", fmt(TvdConfig.SUCKER_PUNCH_HUMAN_BLOWS.value.toDouble()))) })

        /**
         * Shown only when partial turns are enabled and the player is not a hybrid; below
         * PARTIAL_TURN_LEVEL the entry shows the locked text with the level needed.
         */
        if (TvdConfig.PARTIAL_TURN.value && !ClientWerewolf.localHybrid()) {
            val needs = TvdConfig.PARTIAL_TURN_LEVEL.value
            val about = if (ClientWerewolf.level < needs) class_2561.method_43469("screen.tvd-vampires.werewolf.ability.partial.locked", needs)
            else class_2561.method_43469("screen.tvd-vampires.werewolf.ability.partial.about",
                fmt(TvdConfig.PARTIAL_CLAWS_DAMAGE.value.toDouble())).also { a ->
                if (TvdConfig.PARTIAL_FANGS.value) a.method_10852(class_2561.method_43469(
                    "screen.tvd-vampires.werewolf.ability.partial.about_fangs", TvdVampiresClient.feedKey.method_16007(), TvdConfig.PARTIAL_BITE_SHARE.value)) }
            // The fangs sentence is added only under PARTIAL_FANGS and names the feed key's
            // current binding.
            e(14, TvdVampiresClient.clawsKey, "partial", about)
        }
        e(2, TvdVampiresClient.hearingKey, "sniff", class_2561.method_43469("screen.tvd-vampires.werewolf.ability.sniff.about", TvdConfig.SNIFF_RANGE_WOLF.value, TvdConfig.SNIFF_RANGE_HUMAN.value))
        /**
         * Config-gated abilities leave no entry at all when their option is off, rather than a
         * disabled one.
         */
        if (TvdConfig.SLASHING_STORM.value)
            e(10, TvdVampiresClient.decapitateKey, "slashing_storm", class_2561.method_43469(
                "screen.tvd-vampires.werewolf.ability.slashing_storm.about",
                fmt(TvdConfig.SLASHING_STORM_SECONDS.value.toDouble()), fmt(TvdConfig.SLASHING_STORM_BLOWS.value.toDouble()),
                TvdConfig.SLASHING_STORM_BLEED.value, fmt(TvdConfig.SLASHING_STORM_COOLDOWN.value.toDouble())))
        if (TvdConfig.LEAP.value)
            e(11, TvdVampiresClient.leapKey, "leap", class_2561.method_43469(
                "screen.tvd-vampires.werewolf.ability.leap.about",
                WerewolfStats.leapDistance(ClientWerewolf.level).roundToInt(), fmt(TvdConfig.LEAP_BLOWS.value.toDouble()),
                TvdConfig.LEAP_BLEED.value, fmt(TvdConfig.LEAP_COOLDOWN.value.toDouble())))
        /**
         * Howl range comes from the pack range at the current level, rounded.
         */
        e(6, TvdVampiresClient.howlKey, "howl", class_2561.method_43469("screen.tvd-vampires.werewolf.ability.howl.about",
            WerewolfPack.range(ClientWerewolf.level).roundToInt(), TvdConfig.HOWL_SECONDS.value.toDouble().roundToInt()))

        /**
         * Jump height is rounded to whole blocks for the text.
         */
        if (TvdConfig.WOLF_SUPER_JUMP.value) {
            val h = Vampirism.jumpHeight(0.42 * WerewolfStats.superJumpMultiplier(ClientWerewolf.level))
            e(8, TvdVampiresClient.superJumpKey, "super_jump", class_2561.method_43469(
                "screen.tvd-vampires.werewolf.ability.super_jump.about",
                h.roundToInt(), fmt(TvdConfig.WOLF_SUPER_JUMP_COOLDOWN.value.toDouble())))
        }
        /**
         * Frenzy has no key; the text depends on whether it also applies in human form.
         */
        if (TvdConfig.FRENZY.value) {
            val key = if (TvdConfig.FRENZY_IN_HUMAN_FORM.value) "screen.tvd-vampires.werewolf.ability.frenzy.about_both"
            else "screen.tvd-vampires.werewolf.ability.frenzy.about"
            e(12, null, "frenzy", class_2561.method_43469(key,
                fmt(WerewolfPowers.frenzyHearts(ClientWerewolf.level)), TvdConfig.FRENZY_DAMAGE.value, TvdConfig.FRENZY_SPEED.value))
        }
        /**
         * A level of 0 hides the dodge entry; otherwise it reads as unlocked once the player's
         * level reaches it.
         */
        if (TvdConfig.ARROW_DODGE_LEVEL.value > 0) {
            val need = TvdConfig.ARROW_DODGE_LEVEL.value
            val key = if (ClientWerewolf.level >= need) "screen.tvd-vampires.werewolf.ability.dodge.about"
            else "screen.tvd-vampires.werewolf.ability.dodge.locked"
            e(13, null, "dodge", class_2561.method_43469(key, need))
        }
        /**
         * The appetite entry is hidden for hybrids.
         */
        if (TvdConfig.BIG_APPETITE.value && !ClientWerewolf.localHybrid()) e(9, null, "appetite", class_2561.method_43471("screen.tvd-vampires.werewolf.ability.appetite.about"))

        // caveats as one entry at the end

        val caveats = mutableListOf<Pair<class_2561, Int>>()
        /**
         * Caveats are collected with their own colours and then drawn as one last entry.
         */
        if (TvdConfig.WOLF_COMPULSION_IMMUNE.value) caveats += class_2561.method_43471("screen.tvd-vampires.werewolf.ability.compulsion") to theme.text
        /**
         * Below FRENZY_BELOW_LEVEL the takeover warning is drawn in a warning colour; at or above
         * it a tamed note is drawn in grey.
         */
        if (TvdConfig.FRENZY_BELOW_LEVEL.value > 0) {
            val feral = ClientWerewolf.level < TvdConfig.FRENZY_BELOW_LEVEL.value
            val key = if (feral) "screen.tvd-vampires.werewolf.ability.takeover" else "screen.tvd-vampires.werewolf.ability.takeover_tamed"
            caveats += class_2561.method_43469(key, TvdConfig.FRENZY_BELOW_LEVEL.value) to (if (feral) 0xFFE07060.toInt() else 0xFF98A0B0.toInt())
        }
        /**
         * Each caveat takes its wrapped lines times 10 plus 3 for spacing, and the entry adds 4 at
         * the end, matching the draw lambda's steps.
         */
        if (caveats.isNotEmpty()) entries += Entry(caveats.sumOf { field_22793.method_1728(it.first, w).size * 10 + 3 } + 4) { y ->
            var yy = y
            caveats.forEach { (text, col) -> yy = para(graphics, text, x, yy, w, col) + 3 }
        }

        /**
         * The visible band runs from top + 32 to top + 232, that is 200 pixels; the fit check
         * allows 6 more because each entry's height includes trailing space.
         */
        val top0 = top + 32; val bottom = top + PANEL_HEIGHT - 30
        // how many entries from the end fit on one page; scrolling stops once they are all shown
        var last = entries.size - 1; var fit = 0
        /**
         * Walks back from the last entry, summing heights while they fit in 206 pixels. last stops
         * on the first entry that does not fit, or -1 if everything fits.
         */
        while (last >= 0 && fit + entries[last].height <= bottom - top0 + 6) { fit += entries[last].height; last-- }
        /**
         * maxScroll is the first index from which all remaining entries fit; if the whole list
         * fits it is 0 and scrolling does nothing.
         */
        val maxScroll = last + 1
        /**
         * menuScrolled only clamps at 0, so the upper bound is applied here, each frame, before
         * drawing.
         */
        abilityScroll = abilityScroll.coerceIn(0, maxScroll)

        var y = top0; var drawn = abilityScroll
        /**
         * Entries are drawn from the scroll index down until the next one would cross the bottom;
         * drawn ends as the index after the last one drawn.
         */
        for (i in abilityScroll until entries.size) {
            val e = entries[i]; if (y + e.height - 6 > bottom) break
            // A paw divider goes between entries, never above the first visible one.
            if (i > abilityScroll) WolfMenuArt.pawDivider(graphics, left + 40, left + PANEL_WIDTH - 40, y - 4, theme.rim)
            e.draw(y); y += e.height; drawn = i + 1
        }
        /**
         * The hint is given the scroll index, how far drawing got and the total count, so it can
         * tell whether entries lie above or below.
         */
        WolfMenuArt.scrollHint(graphics, field_22793, left + 14, left + PANEL_WIDTH - 13, top0 - 2, bottom + 4,
            abilityScroll, drawn, entries.size, theme.rimHover, 0xF0080A0E.toInt())
        /**
         * An up arrow above the list marks entries hidden above.
         */
        if (abilityScroll > 0) graphics.method_51433(field_22793, "\u25b2", left + PANEL_WIDTH - 24, top0 - 10, theme.rimHover, true)
    }

    override fun menuScrolled(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // One step per scroll event whatever the delta's size; a positive delta moves up the list.
        // The upper clamp happens in abilities.
        if (page == ABILITIES && delta != 0.0) { abilityScroll = (abilityScroll - Math.signum(delta).toInt()).coerceAtLeast(0); return true }
        // On the titles page every scroll is taken by the list, even with a zero delta.
        if (page == TITLES) { titleList.scrolled(delta); return true }
        return super.menuScrolled(mouseX, mouseY, delta)
    }

    /**
     * The settings page's only drawn text; the widgets come from initSettings.
     */
    private fun settingsText(graphics: class_332) {
        para(graphics, class_2561.method_43471("screen.tvd-vampires.werewolf.setting.about"), left + 20, top + 30, PANEL_WIDTH - 40, 0xFF98A0B0.toInt())
    }

    /** draws wrapped, returns the y underneath it */
    private fun para(graphics: class_332, text: class_2561, x: Int, y: Int, width: Int, colour: Int): Int {
        // Each wrapped line takes 10 pixels, so an empty text returns y unchanged and callers can
        // chain the returned value.
        var yy = y
        for (line in field_22793.method_1728(text, width)) { graphics.method_51430(field_22793, line, x, yy, colour, false); yy += 10 }
        return yy
    }

    // -- pack ----------------------------------------------------------------

    private var packBox: class_342? = null
    /**
     * The ClientPacks.version the pack widgets were built for; -1 never matches, so a pack page
     * always checks on its first tick.
     */
    private var packBuiltFor = -1
    /**
     * Ticks spent on the pack page, used to poll ClientPacks every 20 ticks.
     */
    private var packAge = 0

    // x of the colour swatch at [i]
    private fun swatchX(i: Int) = left + 18 + 78 + i * 16
    private fun initPack() {
        // A fresh request is sent and the current version recorded before any widget is built, so
        // a reply that changes the version triggers one rebuild from method_25393.
        ClientPacks.request(); packBuiltFor = ClientPacks.version; packBox = null
        val bottom = top + PANEL_HEIGHT - 22
        // With packs disabled no pack widgets are made; the close button from initMenu still
        // appears.
        if (!ClientPacks.enabled) return
        val pack = ClientPacks.name
        // Without a pack there are two layouts: join and decline buttons when an invite is
        // pending, otherwise a name box with a create button.
        if (pack == null) {
            // Two doors: make your own - or answer the wolf who asked.
            if (ClientPacks.invitePack != null) {
                method_37063(VampireUi.VampireButton(left + 18, top + 76, 80, 16,
                    class_2561.method_43471("screen.tvd-vampires.pack.join"), theme) {
                    // The join button passes code 3 to ClientPacks.act, and the decline button
                    // passes code 4.
                    ClientPacks.act(3) })
                method_37063(VampireUi.VampireButton(left + 104, top + 76, 80, 16,
                    class_2561.method_43471("screen.tvd-vampires.pack.decline"), theme) {
                    ClientPacks.act(4) })
            } else {
                // the name box and its create button
                val box = class_342(field_22793, left + 19, top + 99, 150, 14, class_2561.method_43471("screen.tvd-vampires.pack.name"))
                // box.method_1880 is given 24.
                box.method_1880(24)
                box.method_47404(class_2561.method_43471("screen.tvd-vampires.pack.name").method_27692(class_124.field_1063))
                // The box is filled from packDraft and writes every edit back to it, so typed text
                // survives the rebuilds that pack syncs cause.
                box.method_1852(packDraft); box.method_1863 { packDraft = it }
                method_37063(box); packBox = box
                method_37063(VampireUi.VampireButton(left + 176, top + 98, 100, 16,
                    class_2561.method_43471("screen.tvd-vampires.pack.create"), theme) {
                    val wanted = packDraft.trim()
                    // Names shorter than 3 characters after trimming are ignored; a valid one is
                    // sent with code 1 and the draft is cleared.
                    if (wanted.length >= 3) { ClientPacks.act(1, null, wanted, 0); packDraft = "" }
                })
            }
            return
        }
        // Only the leader gets kick and ask buttons; everyone in a pack gets the visibility
        // dropdown, the markers toggle and the leave button.
        val leader = ClientPacks.leads()
        // Compared against member ids so the leader gets no kick button on their own row; if
        // field_1724 is null, me is null and every row gets one.
        val me = class_310.method_1551().field_1724?.method_5667()
        if (leader) {
            ClientPacks.members.forEachIndexed { i, m ->
                // Offline members get a kick button too.
                if (m.id != me) method_37063(VampireUi.VampireButton(left + PANEL_WIDTH - 62, top + 46 + i * MEMBER_ROW, 46, 13,
                    class_2561.method_43471("screen.tvd-vampires.pack.kick"), theme) {
                    // The kick button passes code 6 with the member's id.
                    ClientPacks.act(6, m.id) })
            }
            // Ask buttons appear only while there is room, and at most four, each 67 pixels apart;
            // the name is trimmed to fit 58 pixels and the full name is in the tooltip.
            if (ClientPacks.members.size < ClientPacks.max) {
                ClientPacks.askable.take(4).forEachIndexed { i, (id, name) ->
                    val ask = VampireUi.VampireButton(left + 18 + i * 67, top + SWATCH_Y + 26, 64, 14,
                        class_2561.method_43470(VampireUi.fit(field_22793, name, 58)), theme) {
                        // The ask button passes code 2 with the id of the player to ask.
                        ClientPacks.act(2, id) }
                    ask.method_47400(class_7919.method_47407(class_2561.method_43469("screen.tvd-vampires.pack.ask.tooltip", name)))
                    method_37063(ask)
                }
            }
        }
        // List order and sent value differ: index 0 sends 1, index 1 sends 2, and index 2 sends 0.
        val choices = listOf(1 to "everyone", 2 to "wolves", 0 to "no_one")
        // The getter maps the stored value back to its list index and falls back to index 0 when
        // the value is not one of the three.
        val shown = VampireUi.VampireDropdown(left + 18, top + SWATCH_Y + 46, 132, 16,
            class_2561.method_43471("screen.tvd-vampires.pack.shown"), theme,
            choices.map { class_2561.method_43471("screen.tvd-vampires.pack.shown.${it.second}") },
            { choices.indexOfFirst { c -> c.first == ClientPacks.shown }.coerceAtLeast(0) }) {
            // The value is stored locally at once and sent with code 8, so the dropdown shows the
            // new choice before the server replies.
            ClientPacks.shown = choices[it].first; ClientPacks.act(8, null, null, choices[it].first)
        }
        shown.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.pack.shown.tooltip")))
        method_37063(shown)
        // The markers toggle changes only a client pref and saves it; nothing is sent.
        val markers = VampireUi.VampireToggle(left + 156, top + SWATCH_Y + 46, 126, 16,
            class_2561.method_43471("screen.tvd-vampires.pack.markers"), theme,
            { ClientPrefs.packMarkers }) { ClientPrefs.packMarkers = !ClientPrefs.packMarkers; ClientPrefs.save() }
        markers.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.pack.markers.tooltip")))
        method_37063(markers)

        // The leave button passes code 5 and sits in the bottom-left corner, level with the close
        // button.
        method_37063(VampireUi.VampireButton(left + 14, bottom, 60, 16,
            class_2561.method_43471("screen.tvd-vampires.pack.leave"), theme) { ClientPacks.act(5) }
            .also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.pack.leave.tooltip"))) })
    }

    /**
     * The tick handler does something only on the pack page.
     */
    override fun method_25393() {
        super.method_25393()
        if (page != PACK) return
        // Polls pack data about once a second at 20 ticks per second; the first request comes from
        // initPack itself.
        if (++packAge % 20 == 0) ClientPacks.request()
        if (ClientPacks.version != packBuiltFor) method_41843()   // the roster changed - rebuild the kick buttons
    }

    // draws a line at three-quarter size
    private fun packSmall(graphics: class_332, text: class_2561, x: Int, y: Int, colour: Int) {

        val pose = graphics.method_51448(); pose.method_22903()
        pose.method_46416(x.toFloat(), y.toFloat(), 0f); pose.method_22905(0.75f, 0.75f, 1f)
        graphics.method_51439(field_22793, text, 0, 0, colour, false)
        // The pose is pushed before the move and scale and popped here, so the 0.75 scale applies
        // to this one line only.
        pose.method_22909()
    }

    /**
     * Text is drawn to match the widgets initPack placed, so the fixed y values here and there
     * must change together.
     */
    private fun pack(graphics: class_332, mouseX: Int, mouseY: Int) {
        val x = left + 18; var y = top + 32; val w = PANEL_WIDTH - 36
        // Like para, but it moves the shared y directly so several calls can stack.
        fun wrapped(text: class_2561, colour: Int) {
            for (line in field_22793.method_1728(text, w)) { graphics.method_51430(field_22793, line, x, y, colour, false); y += 10 }
        }
        // With packs disabled the page shows one message and nothing else.
        if (!ClientPacks.enabled) { wrapped(class_2561.method_43471("screen.tvd-vampires.pack.off"), 0xFF8A94A8.toInt()); return }
        val pack = ClientPacks.name
        if (pack == null) {
            // The per-member bonus is shown with one decimal place.
            wrapped(class_2561.method_43469("screen.tvd-vampires.pack.none", ClientPacks.max, "%.1f".format(ClientPacks.bonus)), 0xFFB8C4D8.toInt()); y += 6
            val invite = ClientPacks.invitePack
            if (invite != null) wrapped(class_2561.method_43469("screen.tvd-vampires.pack.asked", ClientPacks.inviteFrom, invite), 0xFFE8C070.toInt())
            else {
                // The begin label and the lone-wolf text sit at fixed heights, top + 86 and top +
                // 122, above and below the name box at top + 99.
                graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.pack.begin"), x, top + 86, theme.rimHover, false)
                y = top + 122
                wrapped(class_2561.method_43469("screen.tvd-vampires.pack.lone", TvdConfig.LONE_WOLF_STATS.value), 0xFF8A94A8.toInt())
            }
            return
        }
        val leader = ClientPacks.leads()
        // the name, then headcount, cap and current bonus, right-aligned
        graphics.method_51439(field_22793, WolfPacks.tag(pack, ClientPacks.colour, true), x, y, 0xFFFFFFFF.toInt(), true)
        // The total bonus is headcount times the per-member bonus; for example, 3 members at 1.5
        // give 4.5.
        val worth = class_2561.method_43469("screen.tvd-vampires.pack.count", ClientPacks.members.size, ClientPacks.max,
            "%.1f".format(ClientPacks.members.size * ClientPacks.bonus))
        graphics.method_51439(field_22793, worth, left + PANEL_WIDTH - 18 - field_22793.method_27525(worth), y, 0xFFE8C070.toInt(), false)
        val me = class_310.method_1551().field_1724
        // the roster: name, then where each member is
        ClientPacks.members.forEachIndexed { i, m ->
            val my = top + 46 + i * MEMBER_ROW; val isLead = m.id == ClientPacks.leader
            // Each member gets a dark row of MEMBER_ROW height, minus a small gap.
            graphics.method_25294(x - 4, my - 1, left + PANEL_WIDTH - 14, my + MEMBER_ROW - 3, 0x30101820)
            // The pack colour has no alpha of its own, so 0xFF000000 is ORed in to make the
            // leader's gem opaque.
            if (isLead) VampireArt.gem(graphics, x + 1, my + 5, 2, 0xFF000000.toInt() or ClientPacks.colour)
            // Offline members' names are drawn dimmed; names are trimmed to 86 pixels so they stay
            // left of the place text at x + 100.
            graphics.method_51433(field_22793, VampireUi.fit(field_22793, m.name, 86), x + 7, my + 1,
                if (m.online) theme.text else 0xFF6A7080.toInt(), false)
            // Place text, checked in order: offline, the local player, same level with a distance,
            // or another dimension. In the last case a dimension id such as minecraft:the_nether
            // is shown as The nether.
            val place = when {
                !m.online -> class_2561.method_43471("screen.tvd-vampires.pack.offline")
                m.id == me?.method_5667() -> class_2561.method_43471("screen.tvd-vampires.pack.you")
                m.sameLevel && me != null -> {
                    // exact coordinates and the distance to you
                    val d = Math.sqrt((m.x - me.method_23317()).let { it * it } + (m.y - me.method_23318()).let { it * it } + (m.z - me.method_23321()).let { it * it })
                    class_2561.method_43469("screen.tvd-vampires.kenning.where", m.x, m.y, m.z, d.roundToInt())
                }
                else -> class_2561.method_43469("screen.tvd-vampires.kenning.elsewhere", m.dimension.substringAfter(':').replace('_', ' ').replaceFirstChar { it.uppercase() }, m.x, m.y, m.z)
            }
            packSmall(graphics, place, x + 100, my + 3, if (m.online) 0xFFA8B4C8.toInt() else 0xFF5A6070.toInt())
        }

        // followers see who leads; the leader gets the colour row instead
        if (!leader) {
            // Falls back to "?" when the leader id matches no member in the roster.
            val chief = ClientPacks.members.find { it.id == ClientPacks.leader }?.name ?: "?"
            graphics.method_51439(field_22793, class_2561.method_43469("screen.tvd-vampires.pack.led_by", chief), x, top + SWATCH_Y + 1, 0xFFA8B4C8.toInt(), false)
            return
        }
        // Only the leader reaches this part: the colour label, the palette and the ask-status
        // line.
        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.pack.colour"), x, top + SWATCH_Y + 1, 0xFFA8B4C8.toInt(), false)

        // the palette
        PACK_COLOURS.forEachIndexed { i, c ->
            val sx = swatchX(i); val sy = top + SWATCH_Y
            // The chosen swatch gets a white border, a hovered one the hover rim and the rest
            // black; each fill is made opaque by ORing in the alpha byte.
            val chosen = c == ClientPacks.colour
            // The hover box is 14 by 10, the same size as the fill and the click test.
            val over = mouseX in sx until sx + 14 && mouseY in sy until sy + 10
            graphics.method_25294(sx - 1, sy - 1, sx + 15, sy + 11, if (chosen) -0x1 else if (over) theme.rimHover else -0x1000000)
            graphics.method_25294(sx, sy, sx + 14, sy + 10, 0xFF000000.toInt() or c)
        }
        // A full pack takes precedence over there being nobody to ask.
        val actionKey = when {
            ClientPacks.members.size >= ClientPacks.max -> "screen.tvd-vampires.pack.full"
            ClientPacks.askable.isEmpty()               -> "screen.tvd-vampires.pack.no_one_to_ask"
            else -> "screen.tvd-vampires.pack.ask"
        }
        graphics.method_51439(field_22793, class_2561.method_43471(actionKey), x, top + SWATCH_Y + 15, 0xFFA8B4C8.toInt(), false)
    }

    // the PACK tab's icon: a crest in the pack's colour above two smaller gems
    private fun packIcon(graphics: class_332, x: Int, y: Int, lit: Float) {
        // The crest takes the pack colour when the player is in a pack, and a fixed light colour
        // otherwise; all three gems share the alpha from lit.
        val a = (255 * lit).roundToInt()
        VampireArt.gem(graphics, x + 12, y + 8, 3, VampireArt.argb(a, if (ClientPacks.name != null) ClientPacks.colour else 0xC8D8F0))
        VampireArt.gem(graphics, x + 7,  y + 16, 2, VampireArt.argb(a, 0xA8B4C8))
        VampireArt.gem(graphics, x + 17, y + 16, 2, VampireArt.argb(a, 0xA8B4C8))
    }

    // -- sidebar ---------------------------------------------------------------
    private fun tabY(i: Int) = top + 8 + i * 28

    /** The wolf speed line; hybrids also see the speed their vampire side adds. */
    private fun speedLine(level: Int): class_2561 {
        // Non-hybrids get the plain speed line; hybrids get a speed computed with the hybrid flag
        // and original flag, followed by the extra their vampire side adds, in a colour chosen by
        // original.
        if (!ClientWerewolf.localHybrid())
            return class_2561.method_43469("screen.tvd-vampires.werewolf.stat.speed", WerewolfStats.wolfSpeed(level).roundToInt())
        val original = ClientVampire.original
        val extra = WerewolfStats.hybridSpeed(true, original)
        return class_2561.method_43469("screen.tvd-vampires.werewolf.stat.speed", WerewolfStats.wolfSpeed(level, true, original).roundToInt())
            .method_10852(class_2561.method_43469(if (original) "screen.tvd-vampires.werewolf.stat.speed_original_hybrid"
                else "screen.tvd-vampires.werewolf.stat.speed_hybrid", extra.roundToInt())
                .method_27694 { it.method_36139(if (original) 0xF0D080 else 0xF0A040) })
    }

    /** One tab per page, plus the hybrid tab for hybrids. */
    private val tabCount get() = PAGES.size + (if (ClientWerewolf.localHybrid()) 1 else 0)

    /** The tab column left of the panel; the active tab sticks out a little. */
    private fun tabs(graphics: class_332, mouseX: Int, mouseY: Int) {
        // Each tab is a 24-pixel square left of the panel; the active one extends 3 pixels further
        // left and is 5 pixels wider, so it reaches the panel edge.
        var hovered: Int? = null
        for (i in 0 until tabCount) {
            val active = i == page; val y = tabY(i)
            // Hover is tested against the tab's resting rectangle, not the widened one.
            val over = mouseX in (left - TAB - 2) until (left - 2) && mouseY in y until (y + TAB)
            val x = left - TAB - 2 - (if (active) 3 else 0)
            val w = TAB + (if (active) 5 else 0)
            graphics.method_25294(x - 1, y - 1, x + w, y + TAB + 1, -0x1000000)
            if (active) graphics.method_25296(x, y, x + w, y + TAB, theme.top, theme.panelTop)
            else graphics.method_25296(x, y, x + w, y + TAB, 0xFF0C1016.toInt(), 0xFF05070A.toInt())
            graphics.method_49601(x, y, w, TAB, if (!active && !over) theme.rim else theme.rimHover)
            // Idle tabs have their icon at 0.7 alpha; the active or hovered tab is drawn at full
            // strength.
            val lit = if (!active && !over) 0.7f else 1f
            // Branches match on the page constants, so each icon stays with its page if PAGES is
            // reordered together with the constants; any index past them is the hybrid tab.
            when (i) {
                OVERVIEW -> WerewolfHud.drawIcon(graphics, 4, x + 4, y + 4, lit)
                MOON     -> WerewolfHud.drawIcon(graphics, 5, x + 4, y + 4, lit)
                ABILITIES  -> WerewolfHud.drawIcon(graphics, 6, x + 4, y + 4, lit)
                AGE          -> ageIcon(graphics, x + 4, y + 4, lit)
                SETTINGS          -> AbilityHud.drawIcon(graphics, 7, x + 4, y + 4, lit)
                PACK         -> packIcon(graphics, x, y, lit)
                TITLES         -> TitleList.crown(graphics, x + 4, y + 6, lit, 0xE8A030)
                // the hybrid page
                else         -> WerewolfHud.drawHybridBadge(graphics, x + 4, y + 4, lit)
            }
            if (over) hovered = i
        }
        // Tooltip keys follow PAGES for page tabs and the hybrid title for the extra tab.
        hovered?.let { i ->
            val key = if (i < PAGES.size) "screen.tvd-vampires.werewolf.page." + PAGES[i]
                else "screen.tvd-vampires.hybrid.title"
            graphics.method_51438(field_22793, class_2561.method_43471(key), mouseX, mouseY)
        }
    }

    /**
     * Checked in order: open dropdowns, the title list, pack swatches, age moons, then tabs. The
     * first handler that takes the click ends the search.
     */
    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Dropdowns come first so a click on an open list is not passed to what lies beneath it.
        if (VampireUi.Dropdowns.click(mouseX, mouseY, menuHeight)) return true
        if (page == TITLES && button == 0 && titleList.click(mouseX, mouseY)) return true


        // the colour swatches
        if (page == PACK && button == 0 && ClientPacks.name != null && ClientPacks.leads()) {
            PACK_COLOURS.forEachIndexed { i, c ->
                val sx = swatchX(i); val sy = top + SWATCH_Y
                if (mouseX >= sx && mouseX < sx + 14 && mouseY >= sy && mouseY < sy + 10) {
                    ClientPacks.colour = c; ClientPacks.act(7, null, null, c); return true
                }
            }
        }
        // age page: click a moon to select it (selection only).
        if (page == AGE) {
            // Selecting a moon only changes pickedAge for the card; nothing is sent. The 11-pixel
            // reach matches the hover box drawn in age.
            WolfAgeTier.ALL.forEachIndexed { i, t ->
                val (mx, my) = ageMoon(i)
                if (mouseX >= mx - 11 && mouseX <= mx + 11 && mouseY >= my - 11 && mouseY <= my + 11) { pickedAge = t; return true }
            }
        }
        for (i in 0 until tabCount) {
            val y = tabY(i)
            // The click area reaches 3 pixels further left than the resting tab, covering the
            // active tab's wider rectangle.
            if (mouseX >= left - TAB - 5 && mouseX < left - 2 && mouseY >= y && mouseY < y + TAB) {
                // The extra tab opens HybridScreen; a page tab opens a new WerewolfScreen on that
                // page, and clicking the active tab is taken without reopening.
                if (i >= PAGES.size) class_310.method_1551().method_1507(HybridScreen())
                else if (i != page) {
                    class_310.method_1551().method_1507(WerewolfScreen(i))
                }
                return true
            }
        }
        return super.menuClicked(mouseX, mouseY, button)
    }

    override fun method_25421() = false

    companion object {
        /**
         * These values index PAGES and are compared with i in tabs and menuClicked, so they must
         * stay 0..6 in the same order as PAGES.
         */
        const val OVERVIEW = 0
        const val MOON = 1
        const val ABILITIES = 2
        const val AGE = 3
        const val SETTINGS = 4
        const val PACK   = 5
        const val TITLES = 6
        private val PAGES = listOf("overview", "moon", "abilities", "age", "settings", "pack", "titles")

        /** the colours a pack leader can pick */
        private val PACK_COLOURS = intArrayOf(
            0xC8A050, 0xE04848, 0xE08030, 0xE8D040, 0x60C050, 0x40C0A0, 0x40A0E0, 0x6878E8,
            0xA868E8, 0xE060B0, 0xE8E8E8, 0x909098)

        /**
         * Height of one roster row; the kick buttons use the same spacing.
         */
        private const val MEMBER_ROW = 15
        /**
         * Offset from top of the swatch row; the ask buttons, dropdown and toggle are placed 26
         * and 46 pixels below it.
         */
        private const val SWATCH_Y = 172
        /**
         * Stored in the companion, so it is shared by all WerewolfScreen instances and outlives
         * the screen itself.
         */
        private var packDraft = ""   // the name while you type it. Kept across the rebuild a sync brings.
        private const val PANEL_WIDTH = 300
        private const val PANEL_HEIGHT = 262
        // height of one settings row
        private const val SETTING_ROW = 19
        /**
         * Side length of a sidebar tab; tabY spaces tabs TAB + 4 apart.
         */
        private const val TAB = 24
    }
}
