/*
 * Draws the witch menu as one fixed 300 by 240 panel whose contents depend on the page index fixed
 * at construction. Every page draws the same frame, decor, pentacle, title and divider, then its
 * own content, then the base screen's widgets, the tabs, any open dropdown and finally the
 * tooltip. The settings build creates dropdowns and toggles that read current values from
 * ClientWitch and ClientPrefs through getter lambdas and write changes back in their callbacks. On
 * page 4 the tick asks ClientKenning for data and rebuilds the screen whenever its version differs
 * from builtFor.
 */
package name.modid.client

import java.util.ArrayList

import name.modid.config.TvdConfig
import name.modid.witch.SpellStyles
import name.modid.witch.Spells

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_490
import net.minecraft.class_5481
import net.minecraft.class_7919

@Environment(EnvType.CLIENT)
class WitchScreen(private val page: Int = 0) : VampireMenuScreen() {

    /**
     * left and top are the panel's top-left corner, and every draw call offsets from them.
     */
    private var left = 0
    private var top = 0
    private val theme = VampireUi.Theme.ENTITY
    private val tabs: List<Int> = mutableListOf()
    /**
     * Drawn only on page 5, where its render call returns the tooltip lines to show, or null.
     */
    private val titleList = TitleList(96, 127, 228, 60, 10)
    /**
     * Compared with ClientKenning.version on every page 4 tick, and any mismatch calls
     * method_41843.
     */
    private var builtFor = -2
    /**
     * Counts ticks only while page 4 is open and throttles the kenning requests.
     */
    private var age = 0
    /**
     * Cleared at the start of each frame and drawn after everything else, so it sits on top.
     */
    private var tip: List<class_5481>? = null

    /**
     * Adds widgets in a fixed order and then hands the whole list to initSettingsPlace, so the
     * order here is the order on screen.
     */
    private fun initSettings() {
        val ww = getColumnWidth()

        val items = ArrayList<class_339>()
        // The current style is kept even when its trait no longer allows it, so the dropdown can
        // still show it as selected.
        val styleIds = SpellStyles.ALL.filter { SpellStyles.allowed(ClientWitch.trait, it) || it.key == ClientWitch.style }.map { it.key }
        // The empty string comes first as the "own style" choice at index 0.
        val styles = listOf("") + styleIds
        val styleTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.style")
        val styleLabels = styles.map { if (it.isEmpty()) class_2561.method_43471("screen.tvd-vampires.witch.style.own") else class_2561.method_43471("style.tvd-vampires.$it") }
        // If the stored style is not in the list, indexOf gives -1, which is coerced to 0, so the
        // dropdown shows the own-style entry.
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, styleTitle, theme, styleLabels, { styles.indexOf(ClientWitch.style).coerceAtLeast(0) }) {
            // An out-of-range index falls back to the own style. The cast mapping is rebuilt, but
            // ClientPrefs.save is not called here.
            ClientWitch.style = styles.getOrElse(it) { "" }
            ClientSpells.remapCast()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471(if (TvdConfig.STYLES_BY_TRAIT.value) "screen.tvd-vampires.witch.setting.style.tooltip_traits" else "screen.tvd-vampires.witch.setting.style.tooltip"))) })

        // If lookFor returns 2, the list is [-1, 0, 1, 2], and choosing dropdown index 1 stores
        // look 0. If lookFor returns a negative number, only the by-level -1 entry is left.
        val looks = listOf(-1) + (0..Spells.lookFor(ClientWitch.level)).toList()
        val lookTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.look")
        val lookLabels = looks.map {
            if (it < 0) class_2561.method_43471("screen.tvd-vampires.witch.by_level")
            else class_2561.method_43471("item.tvd-vampires.grimoire.look.$it")
        }
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, lookTitle, theme, lookLabels, { looks.indexOf(ClientWitch.look).coerceAtLeast(0) }) {
            ClientWitch.look = looks.getOrElse(it) { -1 }
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.look.tooltip"))) })

        // Built the same way as the looks: -1 means by level, then 0 up to holdFor of the current
        // level.
        val holds = listOf(-1) + (0..Spells.holdFor(ClientWitch.level)).toList()
        val holdTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.hold")
        val holdLabels = holds.map {
            if (it < 0) class_2561.method_43471("screen.tvd-vampires.witch.by_level")
            else class_2561.method_43471("screen.tvd-vampires.witch.hold.$it")
        }
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, holdTitle, theme, holdLabels, { holds.indexOf(ClientWitch.hold).coerceAtLeast(0) }) {
            ClientWitch.hold = holds.getOrElse(it) { -1 }
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.hold.tooltip"))) })

        // ClientWitch.hud stores the position in this list, so reordering it changes what saved
        // values mean.
        val corners = listOf("bottom_left", "bottom_right", "top_left", "top_right", "off")
        val hudTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.hud")
        val hudLabels = corners.map { class_2561.method_43471("screen.tvd-vampires.witch.hud.$it") }
        // The getter returns the stored index as it is, with no coercion, unlike the other
        // dropdowns.
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, hudTitle, theme, hudLabels, { ClientWitch.hud }) {
            ClientWitch.hud = it
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.hud.tooltip"))) })

        val barTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.bar")
        val sideLabels = HudBars.SIDES.map { class_2561.method_43471("screen.tvd-vampires.setting." + it.second) }
        // Each SIDES entry pairs a stored value with a label-key suffix. Only the first part is
        // stored, and the selection is found by matching it.
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, barTitle, theme, sideLabels, { HudBars.SIDES.indexOfFirst { s -> s.first == ClientPrefs.witchBarSide }.coerceAtLeast(0) }) {
            // An index with no matching entry stores HudBars.RIGHT.
            ClientPrefs.witchBarSide = HudBars.SIDES.getOrNull(it)?.first ?: HudBars.RIGHT
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.bar.tooltip"))) })

        val autofillTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.autofill.label")
        initSettingsAdd(items, VampireUi.VampireToggle(0, 0, ww, 16, autofillTitle, theme, { ClientPrefs.spellAutofill }) {
            // Flips the stored flag whatever argument the toggle passes in.
            ClientPrefs.spellAutofill = !ClientPrefs.spellAutofill
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.autofill.tooltip"))) })

        // Each shared setting is a factory, and it is called at 0,0 because initSettingsPlace sets
        // the final positions.
        for (make in SharedSettings.all(SharedSettings.Place(this, theme, ww, 16))) initSettingsAdd(items, make(0, 0))

        initSettingsPlace(this, items)
    }

    override fun method_25393() {
        super.method_25393()
        if (page != 4) return
        age++
        // Poll for fresh kenning data about once a second and rebuild when it changes.
        if (age % 20 == 0) ClientKenning.request()
        // method_41843 runs on any tick where the versions differ, not only on polling ticks.
        if (ClientKenning.version != builtFor) method_41843()
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, 300, 240, theme)
        WitchMenuDecor.draw(graphics, page, left, top, 300, 240, ClientWitch.trait.colour)
        // The stars are drawn only on the home and book pages.
        if (page == 0 || page == 8) stars(graphics)
        // The clock is divided by 1000, so the pentacle's last argument moves with wall time
        // rather than frame count.
        WitchHud.pentacle(graphics, left + 300 - 22, top + 14, 7.0, class_156.method_658() / 1000.0)
        // PAGES is indexed by page, so a page outside 0 to 12 throws here.
        graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.page.${PAGES[page]}"), left + 150, top + 10, theme.rimHover)
        VampireUi.divider(graphics, left + 16, left + 300 - 16, top + 23, theme)
        tip = null

        when (page) {
            0 -> overview(graphics, mouseX, mouseY)
            1 -> spells(graphics)
            // Pages 2 and 12 share the settings widgets. The counter shows only with more than one
            // page, and settingsPage is zero-based, so 0 of 3 reads 1/3.
            2, 12 -> if (settingsPages > 1) {
                val label = class_2561.method_43469("screen.tvd-vampires.witch.settings.page", settingsPage + 1, settingsPages)
                // The label is centred on left + 68 by subtracting half its width.
                graphics.method_51439(field_22793, label, left + 68 - field_22793.method_27525(label) / 2, top + 240 - 18, 0xFF9A88B8.toInt(), false)
            }
            3 -> trait(graphics, mouseX, mouseY)
            4 -> connections(graphics)
            5 -> tip = titleList.render(graphics, field_22793, mouseX, mouseY)
            6 -> {
                var ty = top + 62
                // The text wraps to 260 pixels, and each wrapped line sits 10 pixels below the
                // last.
                for (line in field_22793.method_1728(class_2561.method_43469("screen.tvd-vampires.witch.elder.about", TvdConfig.KENNING_DEFEND_RANGE.value, TvdConfig.KENNING_DEFEND_SECONDS.value), 260)) {
                    graphics.method_51430(field_22793, line, left + 20, ty, 0xFFB8A8D0.toInt(), false)
                    ty += 10
                }
            }
            7 -> {
                // With no local player, the preview is skipped and only the text is drawn.
                val player = class_310.method_1551().field_1724
                if (player != null) {
                    val px = left + 300 - 56
                    // The preview id is set only while the player model is drawn and is reset to
                    // -1 straight after, so other entity drawing does not pick it up.
                    EyeGlare.setPreviewId(player.method_5628())
                    class_490.method_2486(graphics, px, top + 176, 60, px - mouseX, top + 70 - mouseY, player)
                    EyeGlare.setPreviewId(-1)
                    EyeGlare.renderPreview(graphics, player, partialTick, 60f)
                }
                var ty = top + 84
                for (line in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.witch.hollow.about"), 170)) {
                    graphics.method_51430(field_22793, line, left + 20, ty, 0xFF9AB8E8.toInt(), false)
                    ty += 10
                }
            }
            8 -> traitSpellList(graphics, mouseX, mouseY)
            9 -> traitsIndex(graphics, mouseX, mouseY)
            10 -> {
                var ty = top + 32
                for (line in field_22793.method_1728(class_2561.method_43469("screen.tvd-vampires.witch.mind.about", TvdConfig.MIND_MANIPULATION_COST.value), 260)) {
                    graphics.method_51430(field_22793, line, left + 20, ty, 0xFF9AB8E8.toInt(), false)
                    ty += 10
                }
                // Counts entries in the connection's player list, or 0 with no connection. One or
                // fewer means no one else is online.
                val online = class_310.method_1551().method_1562()?.method_2880()?.size ?: 0
                if (online <= 1) graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.mind.nobody"), left + 20, top + 74, 0xFF9A88B8.toInt(), false)
            }
            11 -> timeline(graphics, mouseX, mouseY)
        }
        // Called after the page content, so widgets draw over it.
        super.method_25394(graphics, mouseX, mouseY, partialTick)

        tabs(graphics, mouseX, mouseY)
        // Drawn after the widgets, so an open dropdown list covers them.
        VampireUi.Dropdowns.render(graphics, mouseX, mouseY)
        tip?.let { graphics.method_51447(field_22793, it, mouseX, mouseY) }

    }

    companion object {
        /**
         * Kept in the companion, so the values are shared by every WitchScreen and outlive any one
         * screen.
         */
        var settingsPage = 0
        var settingsPages = 0
        /**
         * The position in this list is the page number used by the when branches and the title
         * key.
         */
        private val PAGES = listOf(
            "home", "spells", "settings", "tree", "whispers", "courtship", "elder",
            "hollow", "book", "spells_griefing", "mind_manipulation", "history", "settings_griefing",
        )
    }

}
