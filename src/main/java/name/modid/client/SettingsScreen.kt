/*
 * Builds a three-page settings panel whose widgets edit a private copy of ClientVampire.settings.
 * Every edit goes through changed(), which copies that copy back into ClientVampire.settings,
 * calls pushToPlayer and stamps dirtySince. method_25393 sends the packet once 300 ms pass with no
 * further edit, and method_25432 sends whatever is still pending. The page shown lives in the
 * companion object, so initMenu builds only that page's widgets plus the three tabs, and a tab
 * switches by setting page and calling method_41843. method_25394 draws the panel art, then the
 * current page's cards and dial, then the widgets, and last any open dropdown list.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import name.modid.TvdVampires
import name.modid.vampire.VampireSettings
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_490
import net.minecraft.class_7919

/**
 * The Settings page of the vampire menu, split into powers, senses and
 * interface pages. Changes are sent to the server after a short delay so
 * dragging a slider does not send a packet per step.
 */
@Environment(EnvType.CLIENT)
class SettingsScreen : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.settings_title")) {

    companion object {
        /**
         * The panel is 280 by 240 and each column's cards are COLUMN wide, while widgets are 8
         * narrower (116) so they fit inside those cards.
         */
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 240
        private const val COLUMN = 124
        private const val CARD_TOP = 24
        private const val WIDGET = 16
        /**
         * ROW is WIDGET plus 2, so stacked widgets leave a 2 px gap between them.
         */
        private const val ROW = 18
        /**
         * Counts the left-hand powers rows (jump, damage, mining, stealth, return arrows, ground
         * grip); the dial card is placed below that many rows, so adding a powers row means
         * raising this too.
         */
        private const val POWER_ROWS = 6
        /**
         * The footing card starts here, below the stage card, which runs from CARD_TOP to
         * CARD_TOP+125 = 149.
         */
        private const val FOOTING_TOP = 155
        // Which page the panel is showing. Kept here so it outlasts any one
        // screen instance.
        private const val PAGE_POWERS = 0
        private const val PAGE_SENSES = 1
        private const val PAGE_INTERFACE = 2
        private var page = PAGE_POWERS
        private val HEART = TvdVampires.id("textures/misc/hearing_heart.png")
    }

    /**
     * Set in initMenu and read by all the drawing code, so the art and the widgets share one
     * origin.
     */
    private var left = 0
    private var top = 0
    private val theme = VampireUi.mine(VampireUi.IRON)

    /**
     * A copy taken when the screen is built; widgets read and write only this, and
     * ClientVampire.settings sees their edits through changed(), apart from the sound style
     * preview.
     */
    private val settings = VampireSettings().apply { copyFrom(ClientVampire.settings) }

    /**
     * Time of the last unsent edit; 0 means nothing is pending, and both send() and method_25393
     * test for that.
     */
    private var dirtySince = 0L

    private val openedAt = class_156.method_658()
    /**
     * Elapsed time since opening, divided by 1000, so a difference of 2500 gives 2.5; drives the
     * gear spin and the needle sway.
     */
    private fun getSeconds() = (class_156.method_658() - openedAt) / 1000f

    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = PANEL_HEIGHT

    override fun initMenu() {
        VampireUi.Dropdowns.close()
        // With field_22789 of 480, left is (480-280)/2 = 100; integer division rounds an odd
        // remainder down.
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        // Any page value other than the powers or senses constants falls through to the interface
        // page.
        when (page) {
            PAGE_POWERS -> initPowers()
            PAGE_SENSES -> initSenses()
            else -> initInterface()
        }
        // Page tabs along the bottom; the current page's tab is inactive.
        val tabW = (PANEL_WIDTH - 32 - 8) / 3
        // Tabs are (280-32-8)/3 = 80 wide with 4 px gaps, at left+16, left+100 and left+184,
        // ending at left+264 so 16 px remain on each side; the row sits 22 px above the panel's
        // bottom edge.
        val footY = top + PANEL_HEIGHT - 22
        fun pageButton(x: Int, target: Int, key: String) {
            // field_22763 on each returned button is false only for the tab of the page already
            // shown.
            method_37063(
                VampireUi.VampireButton(
                    x, footY, tabW, WIDGET,
                    class_2561.method_43471(key), theme
                ) {
                    // Only the companion field changes here; initMenu reads page to choose which
                    // widgets to build.
                    page = target
                    method_41843()
                }
            ).field_22763 = page != target
        }
        pageButton(left + 16, PAGE_POWERS, "screen.tvd-vampires.setting.page_powers")
        pageButton(left + 16 + tabW + 4, PAGE_SENSES, "screen.tvd-vampires.setting.page_senses")
        pageButton(left + 16 + (tabW + 4) * 2, PAGE_INTERFACE, "screen.tvd-vampires.setting.page_interface")
    }

    /**
     * Widgets sit 4 px inside their cards: the left card starts at left+12 with widgets at
     * left+16, the right card at left+144 with widgets at rightX, left+148.
     */
    private val leftX get() = left + 16
    private val column get() = COLUMN - 8
    // The right-hand column of widgets.
    private val rightX get() = left + 24 + COLUMN

    // A stored 0..100 value shown as a slider.
    private fun percentSlider(
        x: Int,
        y: Int,
        key: String,
        get: () -> Int,
        set: (Int) -> Unit,
        tip: class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.$key.tooltip")
    ): class_339 = object : VampireUi.VampireSlider(x, y, column, WIDGET, get() / 100.0, theme) {
        // Maps the slider position back to 0..100, so 0.374 rounds to 37; the start position is
        // get()/100, so a stored 37 opens at 0.37.
        private fun percent() = (field_22753 * 100).roundToInt()
        override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.$key.label")
        override fun valueText(): class_2561 = class_2561.method_43470("${percent()}%")
        override fun method_25346() {
            // The bare key, without the .label suffix, formats the rounded percent into the
            // message.
            method_25355(class_2561.method_43469("screen.tvd-vampires.setting.$key", percent()))
        }
        // The rounded percent goes through set before changed() schedules the send, so the copy is
        // current when it is copied back.
        override fun method_25344() {
            set(percent())
            changed()
        }
    }.apply {
        // The tooltip defaults to the key's .tooltip entry unless a tip is passed in.
        method_47400(class_7919.method_47407(tip))
    }

    private fun initPowers() {
        // vamp feeds field_22763 on every powers widget except the double-tap sprint toggle, which
        // is left as built.
        val vamp = ClientVampire.localIsVampire()
        // Rows start at top+40 and step 18: jump 40, damage 58, mining 76, stealth 94, return
        // arrows 112, ground grip 130.
        var py = top + CARD_TOP + WIDGET
        listOf(
            percentSlider(leftX, py, "jump", { settings.jumpBoost }, { settings.jumpBoost = it }),
            percentSlider(leftX, py + ROW, "damage", { settings.damageLimit }, { settings.damageLimit = it }),
            percentSlider(leftX, py + ROW * 2, "mining", { settings.miningBoost }, { settings.miningBoost = it })
        ).forEach { method_37063(it).field_22763 = vamp }
        // Stealth unlocks at 25 days of age.
        py += ROW * 3
        method_37063(
            VampireUi.VampireToggle(
                leftX, py, column, WIDGET, class_2561.method_43471("screen.tvd-vampires.setting.stealth.label"), theme,
                getter = { settings.stealth },
                setter = { settings.stealth = !settings.stealth; changed() }
            )
        ).apply {
            // The same 25 is compared here and formatted into the tooltip; at 24 days field_22763
            // stays false and the locked text is shown.
            val aged = ClientVampire.ageDays >= 25
            field_22763 = vamp && aged
            method_47400(
                class_7919.method_47407(
                    class_2561.method_43469(
                        if (aged) "screen.tvd-vampires.setting.stealth.tooltip"
                        else "screen.tvd-vampires.setting.stealth.locked",
                        25
                    )
                )
            )
        }
        // Returning arrows are only for original vampires.
        py += ROW
        method_37063(
            VampireUi.VampireToggle(
                leftX, py, column, WIDGET, class_2561.method_43471("screen.tvd-vampires.setting.return_arrows.label"), theme,
                getter = { settings.returnArrows },
                setter = { settings.returnArrows = !settings.returnArrows; changed() }
            )
        ).apply {
            // The tooltip below reads field_22763 after it is set, so it shows the locked text
            // whenever the player is not a vampire or not original.
            field_22763 = vamp && ClientVampire.original
            method_47400(
                class_7919.method_47407(
                    if (field_22763) class_2561.method_43471("screen.tvd-vampires.setting.return_arrows.tooltip")
                    else class_2561.method_43471("screen.tvd-vampires.setting.return_arrows.locked")
                )
            )
        }
        // Ground grip in whole steps from 0 to maxGrip.
        py += ROW
        val maxGrip = 4
        method_37063(
            object : VampireUi.VampireSlider(leftX, py, column, WIDGET, settings.groundGrip.toDouble() / maxGrip, theme) {
                // Snaps to whole steps: position 0.6 gives 2.4, rounded to 2 and shown as 2/4; a
                // stored grip of 3 opens at 0.75.
                private fun grip() = (field_22753 * maxGrip).roundToInt()
                override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.ground_grip.label")
                override fun valueText(): class_2561 = class_2561.method_43470("${grip()}/$maxGrip")
                override fun method_25346() {
                    method_25355(class_2561.method_43469("screen.tvd-vampires.setting.ground_grip", grip()))
                }
                override fun method_25344() {
                    settings.groundGrip = grip()
                    changed()
                }
            }.apply {
                field_22763 = vamp && ClientVampire.original
                method_47400(
                    class_7919.method_47407(
                        if (field_22763) class_2561.method_43471("screen.tvd-vampires.setting.ground_grip.tooltip")
                        else class_2561.method_43471("screen.tvd-vampires.setting.ground_grip.locked")
                    )
                )
            }
        )
        // One slider per speed stage in the right column.
        var stageY = top + CARD_TOP + WIDGET
        // Five stage sliders fill rows top+40 to top+112, leaving stageY at top+130 for the reset
        // button.
        for (stage in 0 until 5) {
            method_37063(
                object : VampireUi.VampireSlider(rightX, stageY, column, WIDGET, settings.stages[stage] / 100.0, theme) {
                    private fun percent() = (field_22753 * 100).roundToInt()
                    // Stage numbers shown are one-based, 1 to 5, while the array index stays
                    // zero-based.
                    override fun label(): class_2561 = class_2561.method_43469("screen.tvd-vampires.setting.stage.label", stage + 1)
                    override fun valueText(): class_2561 = class_2561.method_43470("${percent()}%")
                    override fun method_25346() {
                        method_25355(class_2561.method_43469("screen.tvd-vampires.setting.stage", stage + 1, percent()))
                    }
                    override fun method_25344() {
                        // Writes straight into the stages array, so the dial and its legend show
                        // the new value on the next draw.
                        settings.stages[stage] = percent()
                        changed()
                    }
                }
            ).apply {
                field_22763 = vamp
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469("screen.tvd-vampires.setting.stage.tooltip", TvdVampiresClient.speedKey.method_16007())
                    )
                )
            }
            stageY += ROW
        }
        method_37063(
            VampireUi.VampireButton(rightX, stageY, column, WIDGET, class_2561.method_43471("screen.tvd-vampires.setting.reset"), theme) {
                // Only jump, damage, mining, ground grip and the stage values come from a fresh
                // VampireSettings; stealth, return arrows, ice grip and double-tap sprint keep
                // their state.
                val fault = VampireSettings()
                settings.jumpBoost = fault.jumpBoost
                settings.damageLimit = fault.damageLimit
                settings.miningBoost = fault.miningBoost
                settings.groundGrip = fault.groundGrip
                fault.stages.copyInto(settings.stages)
                changed()
                // Called after changed(), as the tabs do, because the existing sliders took their
                // start positions from the old values.
                method_41843()
            }
        ).field_22763 = vamp
        // Ice grip unlocks at the sure-footed age.
        val ancient = vamp && ClientVampire.ageDays >= Vampirism.SURE_FOOTED_AGE
        // Ice grip and double-tap sprint sit in the footing card at top+171 and top+189.
        method_37063(
            VampireUi.VampireToggle(
                rightX, top + FOOTING_TOP + WIDGET,
                column, WIDGET, class_2561.method_43471("screen.tvd-vampires.setting.ice_grip.label"), theme,
                getter = { settings.iceGrip },
                setter = { settings.iceGrip = !settings.iceGrip; changed() }
            )
        ).apply {
            // ancient already includes vamp, so a non-vampire of any age gets field_22763 false
            // and the locked text, filled with SURE_FOOTED_AGE.
            field_22763 = ancient
            method_47400(
                class_7919.method_47407(
                    class_2561.method_43469(
                        if (ancient) "screen.tvd-vampires.setting.ice_grip.tooltip"
                        else "screen.tvd-vampires.setting.ice_grip.locked",
                        Vampirism.SURE_FOOTED_AGE
                    )
                )
            )
        }
        method_37063(
            VampireUi.VampireToggle(
                rightX, top + FOOTING_TOP + WIDGET + ROW,
                column, WIDGET, class_2561.method_43471("screen.tvd-vampires.setting.double_tap_sprint.label"), theme,
                getter = { settings.doubleTapSprint },
                setter = { settings.doubleTapSprint = !settings.doubleTapSprint; changed() }
            )
        ).method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.double_tap_sprint.tooltip")))
    }

    // A dropdown over the given (value, label key) choices. The open list
    // shows each choice's translated label.
    private fun dropdown(
        x: Int,
        y: Int,
        key: String,
        choices: List<Pair<Int, String>>,
        get: () -> Int,
        set: (Int) -> Unit
    ): VampireUi.VampireDropdown {
        // The selected index is found on each call by matching get() against the choice values, so
        // list order need not follow value order; for title_chat a value of 0 maps to index 2, and
        // a value with no match gives -1, coerced to the first choice.
        val dropdown = VampireUi.VampireDropdown(
            x, y, column, WIDGET,
            class_2561.method_43471("screen.tvd-vampires.setting.$key.label"), theme,
            choices.map { class_2561.method_43471("screen.tvd-vampires.setting.${it.second}") },
            { choices.indexOfFirst { choice -> choice.first == get() }.coerceAtLeast(0) }
        ) {
            set(choices[it].first)
            // Runs after set, so a side effect inside set, such as the sound preview, happens
            // before changed() copies the settings back.
            changed()
        }
        dropdown.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.$key.tooltip")))
        return dropdown
    }

    // Adds a dropdown in the left column; vampire-only ones are inactive for others.
    private fun dropdowns(y: Int, vamp: Boolean, grouped: Boolean, key: String, choices: List<Pair<Int, String>>, get: () -> Int, set: (Int) -> Unit) {
        // With grouped false, field_22763 is true whatever vamp is; only the ring dropdown passes
        // false.
        method_37063(dropdown(leftX, y, key, choices, get, set)).field_22763 = vamp || !grouped
    }

    private fun initInterface() {
        val vamp = ClientVampire.localIsVampire()
        // Left rows run from top+40 to top+148: hud, sounds, ring, trail, title in chat,
        // bloodlines, lock-on glow.
        var iy = top + CARD_TOP + WIDGET
        val grouped = true
        dropdowns(iy, vamp, grouped, "hud", HudBars.SIDES, { settings.hudSide }, { settings.hudSide = it }); iy += ROW
        dropdowns(iy, vamp, grouped, "sounds", listOf(0 to "sounds_new", 1 to "sounds_classic"), { settings.soundStyle }, {
            settings.soundStyle = it
            // Apply locally right away so the preview uses the new style
            ClientVampire.settings.soundStyle = it
            // This runs before the dropdown's own changed() call, which is why the style is
            // written into ClientVampire.settings directly just above.
            ClientSounds.preview()
        }); iy += ROW
        dropdowns(iy, vamp, false, "ring", listOf(0 to "ring_right_short", 1 to "ring_left_short"), { settings.ringHand }, { settings.ringHand = it }); iy += ROW
        method_37063(percentSlider(leftX, iy, "trail", { settings.trailLength }, { settings.trailLength = it }))
        iy += ROW
        dropdowns(
            iy, vamp, grouped, "title_chat",
            listOf(1 to "title_chat_all", 2 to "title_chat_vampires", 0 to "title_chat_off"),
            { settings.titleInChat }, { settings.titleInChat = it }
        ); iy += ROW
        method_37063(
            VampireUi.VampireToggle(
                leftX, iy,
                column, WIDGET, class_2561.method_43471("screen.tvd-vampires.setting.show_bloodlines.label"), theme,
                getter = { settings.showBloodlines },
                setter = { settings.showBloodlines = !settings.showBloodlines; changed() }
            )
        ).method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.show_bloodlines.tooltip")))

        // Client-only preference, saved locally and not synced.
        iy += ROW
        // Saves ClientPrefs and skips changed(), so this toggle sends no packet and leaves
        // dirtySince alone.
        method_37063(
            VampireUi.VampireToggle(
                leftX, iy, column, WIDGET,
                class_2561.method_43471("screen.tvd-vampires.setting.lock_on_glow.label"), theme,
                getter = { ClientPrefs.lockOnGlow },
                setter = { ClientPrefs.lockOnGlow = !ClientPrefs.lockOnGlow; ClientPrefs.save() }
            )
        ).method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.lock_on_glow.tooltip")))

        // Shared settings, one per row in the right column
        var y = top + CARD_TOP + WIDGET
        // One Place serves all nine entries; each function reference is called with it, rightX and
        // the running y, which steps 18 and ends at top+184.
        val at = SharedSettings.Place(this, theme, column, WIDGET)
        listOf(
            SharedSettings::font,
            SharedSettings::fontFor,
            SharedSettings::menuSize,
            SharedSettings::resetSize,
            SharedSettings::uiOverChat,
            SharedSettings::buttonEffects,
            SharedSettings::spellScreen,
            SharedSettings::spellHaze,
            SharedSettings::whiteOakAura
        ).forEach { place -> method_37063(place(at, rightX, y)); y += ROW }
    }

    private fun initSenses() {
        val vamp = ClientVampire.localIsVampire()
        // Hearing range runs from 5 blocks up to the player's full range;
        // the top end is stored as 0.
        var y = top + CARD_TOP + WIDGET
        // full depends on level, original and upgraded; stored ranges map linearly between 5 and
        // full.
        val full = VampireStats.hearingRange(ClientVampire.level, ClientVampire.original, ClientVampire.upgraded)
        // With full 25 and a stored 15 the start is (15-5)/20 = 0.5; a stored 0 starts at 1.0, and
        // a stored 3 gives a negative fraction clamped to 0, which shows 5 blocks.
        val hearFrac = if (settings.hearingRange <= 0) 1.0
            else ((settings.hearingRange - 5).toDouble() / (full - 5)).coerceIn(0.0, 1.0)
        val hearing = object : VampireUi.VampireSlider(leftX, y, column, WIDGET, hearFrac, theme) {
            // At 0.5 with full 25 this gives 5+20*0.5 = 15; positions from 0.999 up report full
            // directly.
            private fun blocks() = if (field_22753 >= 0.999) full
                else (5 + (full - 5) * field_22753).roundToInt()
            override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.hearing.label")
            override fun valueText(): class_2561 = class_2561.method_43469("screen.tvd-vampires.setting.blocks", blocks())
            override fun method_25346() { method_25355(class_2561.method_43469("screen.tvd-vampires.setting.hearing", blocks())) }
            // Near the top it stores 0 instead of a number, so a later opening with a different
            // full still starts at the top.
            override fun method_25344() { settings.hearingRange = if (field_22753 >= 0.999) 0 else blocks(); changed() }
        }
        hearing.method_47400(class_7919.method_47407(class_2561.method_43469("screen.tvd-vampires.setting.hearing.tooltip", full)))
        hearing.field_22763 = vamp
        method_37063(hearing)
        y += ROW
        method_37063(percentSlider(leftX, y, "hearts", { settings.heartOpacity }, { settings.heartOpacity = it })).field_22763 = vamp
        y += ROW
        method_37063(percentSlider(leftX, y, "heartbeats", { settings.heartbeatVolume }, { settings.heartbeatVolume = it })).field_22763 = vamp
        y += ROW
        // Which creatures show hearts.
        dropdowns(
            y, vamp, true, "heart_filter",
            listOf(0 to "hearts_all", 1 to "hearts_people", 2 to "hearts_vampires", 3 to "hearts_animals", 4 to "hearts_monsters"),
            { settings.heartbeatFilter }, { settings.heartbeatFilter = it }
        )
        // Right column: night vision, then eye spots below it
        y = top + CARD_TOP + WIDGET
        // Night vision takes top+40 and the eye spots entry top+58; the sight card drawn around
        // them grows a row only for upgraded vampires.
        method_37063(
            VampireUi.VampireToggle(
                rightX, y, column, WIDGET, class_2561.method_43471("screen.tvd-vampires.setting.night_vision.label"), theme,
                getter = { settings.nightVision },
                setter = { settings.nightVision = !settings.nightVision; changed() }
            )
        ).apply {
            field_22763 = vamp
            method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.night_vision.tooltip")))
        }
        y += ROW
        method_37063(
            SharedSettings.eyeSpots(SharedSettings.Place(this, theme, column, WIDGET), rightX, y)
        )
    }

    // Applies the edited settings locally and marks them for sending.
    private fun changed() {
        // Copying before pushToPlayer makes the local state reflect the edit at once, while the
        // packet waits for the quiet period.
        ClientVampire.settings.copyFrom(settings)
        ClientVampire.pushToPlayer()
        // Each edit restarts the wait, so a drag that changes the value every frame sends once,
        // 300 ms after it stops.
        dirtySince = class_156.method_658()
    }

    private fun send() {
        if (dirtySince == 0L) return
        // Clearing the stamp before sending means a second call, such as method_25432 after a
        // flush, sends nothing.
        dirtySince = 0L
        // The whole settings object is written to the buffer, not only the field that changed.
        ClientPlayNetworking.send(
            Vampirism.SETTINGS_PACKET,
            PacketByteBufs.create().also { settings.write(it) }
        )
    }

    override fun method_25393() {
        // flush 300 ms after the last change
        if (dirtySince != 0L && class_156.method_658() - dirtySince > 300) send()
    }

    /**
     * Closes any open list and sends a pending change at once instead of waiting out the 300 ms.
     */
    override fun method_25432() {
        VampireUi.Dropdowns.close()
        send()
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        val mid = left + PANEL_WIDTH / 2
        val rightCard = left + 20 + COLUMN

        graphics.method_51741 {
            // faint pseudo-random horizontal lines across the panel
            for (y in 0 until PANEL_HEIGHT step 3) {
                // The double modulo folds the remainder into 0..1, so -0.3 becomes 0.7; lines
                // every 3 px give 80 lines, each with a first argb argument from 6 to 16.
                val shade = (sin(y * 12.9898f) * 43758.547f % 1f + 1f) % 1f
                graphics.method_25294(
                    left + 3,
                    top + y,
                    left + PANEL_WIDTH - 3,
                    top + y + 1,
                    VampireArt.argb((6 + shade * 10).roundToInt(), 13160672)
                )
            }

            // Two pairs of gears flanking the title, spaced by the
            // title's scaled width and turning against each other
            val half = (field_22793.method_27525(field_22785) * 0.8f).roundToInt()
            // half is the title width times 0.8, half of its width at 1.6 scale; a width of 100
            // gives 80, putting big gears at mid±94 and small ones at mid±104. The small gears
            // turn 1.7 times as fast, opposite to their neighbours.
            val spin = getSeconds() * 0.8f
            VampireArt.gear(graphics, mid - half - 14, top + 13, 7, 8, spin, -10854292, -14934492)
            VampireArt.gear(graphics, mid - half - 24, top + 19, 4, 6, -spin * 1.7f, -11907494, -14934492)
            VampireArt.gear(graphics, mid + half + 14, top + 13, 7, 8, -spin, -10854292, -14934492)
            VampireArt.gear(graphics, mid + half + 24, top + 19, 4, 6, spin * 1.7f, -11907494, -14934492)

            // Rivets in the panel's corners
            for (x in listOf(left + 4, left + PANEL_WIDTH - 6)) {
                for (y in listOf(top + 4, top + PANEL_HEIGHT - 6)) {
                    VampireArt.rivet(graphics, x, y, -10854292)
                }
            }
        }

        // Title, scaled up, with a shadow
        val pose = graphics.method_51448()
        // The push here and the pop after the text confine the translate and the 1.6 scale to the
        // title; the shadow's 1-unit offset becomes 1.6 px on screen.
        pose.method_22903()
        pose.method_46416(mid.toFloat(), (top + 8).toFloat(), 0f)
        pose.method_22905(1.6f, 1.6f, 1f)
        graphics.method_27534(field_22793, field_22785, 1, 1, Int.MIN_VALUE)
        graphics.method_27534(field_22793, field_22785, 0, 0, theme.text)
        pose.method_22909()

        graphics.method_51741 {
            // card frames for the current page
            if (page == PAGE_POWERS) {
                VampireArt.card(
                    graphics, left + 16 - 4, top + CARD_TOP, COLUMN, 125, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.powers")
                ) { cx, cy ->
                    VampireArt.drop(graphics, cx + 5, cy + 6, 3, -3662292, -1056980792)
                }
                VampireArt.card(
                    graphics, rightCard, top + CARD_TOP, COLUMN,
                    125, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.stages")
                ) { cx, cy ->
                    VampireArt.line(graphics, cx + 1, cy + 8, cx + 4, cy + 2, -3662292)
                    VampireArt.line(graphics, cx + 4, cy + 8, cx + 7, cy + 2, -3662292)
                    VampireArt.line(graphics, cx + 7, cy + 8, cx + 10, cy + 2, -2080688)
                }
                VampireArt.card(
                    graphics, rightCard, top + FOOTING_TOP, COLUMN,
                    WIDGET * 3 + 5, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.footing_card")
                ) { cx, cy ->
                    VampireArt.line(graphics, cx + 5, cy + 1, cx + 5, cy + 9, -5185281)
                    VampireArt.line(graphics, cx + 1, cy + 3, cx + 9, cy + 7, -5185281)
                    VampireArt.line(graphics, cx + 1, cy + 7, cx + 9, cy + 3, -5185281)
                }
                // The speed dial under the powers card, showing the live stage
                val dial = top + CARD_TOP + WIDGET + POWER_ROWS * ROW + 6
                // The dial card starts at top+154, 6 px under the last powers row, and runs to
                // top+212, so it is 58 tall.
                VampireArt.card(
                    graphics, left + 16 - 4, dial,
                    COLUMN, top + 212 - dial,
                    theme, null
                )
                // The gauge centre is the card's middle, left+74, at top+181, with radius 20.
                drawDial(graphics, left + 16 - 4 + COLUMN / 2, dial + 27, 20)
            } else if (page == PAGE_INTERFACE) {
                VampireArt.card(
                    graphics, left + 16 - 4, top + CARD_TOP, COLUMN, 143, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.interface")
                ) { cx, cy ->
                    VampireArt.gear(graphics, cx + 5, cy + 5, 4, 6, getSeconds() * 0.5f, -4669232, -14934492)
                }
                VampireArt.card(
                    graphics, rightCard, top + CARD_TOP, COLUMN,
                    179, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.menu_card")
                ) { cx, cy ->
                    // A small window icon
                    graphics.method_25294(cx + 1, cy + 1, cx + 9, cy + 10, -4669232)
                    for (i in 0 until 3) {
                        val iw = 8 - (i % 2) * 2
                        graphics.method_25294(cx + 2, cy + 3 + i * 2, cx + iw, cy + 4 + i * 2, -14934492)
                    }
                }
            } else {
                VampireArt.card(
                    graphics, left + 16 - 4, top + CARD_TOP, COLUMN,
                    89, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.hearing_card")
                ) { _, _ -> }
                // One row taller when the eye spots are available
                val sight = ClientVampire.localIsVampire() && ClientVampire.upgraded
                // With sight the height is 16+72+1 = 89, matching the hearing card; without it the
                // card is 71 tall.
                VampireArt.card(
                    graphics, rightCard, top + CARD_TOP, COLUMN,
                    WIDGET + ROW * (if (sight) 4 else 3) + 1, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.sight_card")
                ) { cx, cy ->
                    // An eye icon
                    VampireArt.line(graphics, cx + 1, cy + 5, cx + 5, cy + 3, -4669232)
                    VampireArt.line(graphics, cx + 5, cy + 3, cx + 9, cy + 5, -4669232)
                    VampireArt.line(graphics, cx + 1, cy + 5, cx + 5, cy + 7, -4669232)
                    VampireArt.line(graphics, cx + 5, cy + 7, cx + 9, cy + 5, -4669232)
                    VampireArt.disc(graphics, cx + 5, cy + 5, 1, -53184)
                }
            }
        }
        // The else-if branch is reached only on the powers page, since senses and interface are
        // both excluded.
        if (page == PAGE_SENSES) {
            RenderSystem.enableBlend()
            // The 32 by 32 texture is drawn at 10 by 10 in the hearing card's header, with
            // blending on only for this draw.
            graphics.method_25293(HEART, left + 16 - 4 + 4, top + CARD_TOP + 2, 10, 10, 0f, 0f, 32, 32, 32, 32)
            RenderSystem.disableBlend()
        } else if (page != PAGE_INTERFACE) {
            // The dial's legend: current stage and its value
            val stage = ClientVampire.speedStage
            // Recomputes the dial top, top+154, and writes the legend at top+186, just below the
            // needle pivot at top+181.
            val dial = top + CARD_TOP + WIDGET + POWER_ROWS * ROW + 6
            graphics.method_27534(
                field_22793,
                class_2561.method_43469("screen.tvd-vampires.setting.dial", stage + 1, settings.stages[stage]),
                left + 16 - 4 + COLUMN / 2, dial + 32, theme.text
            )
        }

        // Hide the mouse from the widgets behind an open list
        val floating = VampireUi.Dropdowns.anyOpen()
        // The widgets get -1 coordinates while a list is open so they do not react to the pointer
        // under it; the tabs and the list still get the real position.
        super.method_25394(graphics, if (floating) -1 else mouseX, if (floating) -1 else mouseY, partialTick)
        VampireTabs.render(graphics, left, top, 5, mouseX, mouseY)

        // Drawn last so an open list lands over every widget
        VampireUi.Dropdowns.render(graphics, mouseX, mouseY)
    }

    // A half-circle gauge with the needle at the current stage's value;
    // the needle trembles above half.
    private fun drawDial(graphics: class_332, cx: Int, cy: Int, r: Int) {
        // Eleven ticks across the half circle, every fifth longer
        for (i in 0..10) {
            // The angle runs from π at i=0 (left) through π/2 at i=5 (top) to 0 at i=10 (right); y
            // is subtracted so the arc opens upward.
            val a = PI.toFloat() * (1f - i / 10f)
            val c = VampireArt.lerp(-7696228, -2088912, i / 10f)
            // Ticks 0, 5 and 10 start at r-5 (15 for r 20) and the rest at r-3, each filled pixel
            // by pixel out to r.
            val len = if (i % 5 == 0) r - 5 else r - 3
            for (t in len..r) {
                VampireArt.px(graphics, cx + (cos(a) * t).roundToInt(), cy - (sin(a) * t).roundToInt(), c)
            }
        }
        // f of 0.75 puts the needle at π/4, up and to the right; 0 points left and 1 points right.
        val f = settings.stages[ClientVampire.speedStage] / 100f
        // Above half the needle sways by up to 0.02*f of a half turn, ±0.02π radians at f 1, at 40
        // radians per second.
        val sway = if (f > 0.5f) sin(getSeconds() * 40f) * 0.02f * f else 0f
        val a = PI.toFloat() * (1f - f + sway)
        VampireArt.line(graphics, cx, cy, cx + (cos(a) * (r - 4)).roundToInt(), cy - (sin(a) * (r - 4)).roundToInt(), -49072)
        VampireArt.disc(graphics, cx, cy, 2, -4669232)
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // The open list answers before anything behind it
        if (VampireUi.Dropdowns.click(mouseX, mouseY, field_22790)) return true
        if (VampireTabs.click(mouseX, mouseY, left, top, 5)) return true
        return super.menuClicked(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape closes an open list first
        if (keyCode == 256 && VampireUi.Dropdowns.anyOpen()) {
            // Returning true keeps the key from super, so that press only closes the list and the
            // screen stays open.
            VampireUi.Dropdowns.close()
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    // Back returns to the inventory screen.
    override fun method_25419() {
        val player = field_22787?.field_1724
        // Without a player, null is passed instead of building a class_490.
        field_22787?.method_1507(if (player != null) class_490(player) else null)
    }

    override fun method_25421(): Boolean = false
}
