/*
 * Builds the widgets for every setting (dropdowns, sliders, toggles and buttons), each placed at
 * coordinates the calling screen supplies. Each builder reads the current value from ClientPrefs
 * or ClientVampire.settings and writes the user's change straight back. Menu preferences are
 * stored with ClientPrefs.save(), and changes that affect the layout also call relayout on the
 * screen. Vampire settings go through send(), which pushes them to the player and then sends the
 * whole settings object to the server. all() gathers the builders with their Place already bound,
 * so a screen only supplies x and y.
 */
package name.modid.client

import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_339
import net.minecraft.class_7919
import kotlin.math.roundToInt

/**
 * Every setting, defined once and shared by the screens that show
 * them.
 *
 * Each entry is a builder taking its position. Adding a setting
 * means adding one line to [all].
 */
@Environment(EnvType.CLIENT)
object SharedSettings {

    /**
     * Shared by every builder: the widgets take their size and theme from it. The screen is called
     * back for relayout, largestPercent and resetSize, and it is handed to sub-screens.
     */
    class Place(val screen: VampireMenuScreen, val theme: VampireUi.Theme, val w: Int, val h: Int)

    /** A setting's tooltip: one translatable sentence describing
     *  what the setting does, shown the same way everywhere. */
    private fun tip(key: String): class_7919 = class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.$key.tooltip"))

    /**
     * The dropdown works in indexes: option i is MenuFonts.name(i), so ClientPrefs.menuFont holds
     * a position in 0 until MenuFonts.COUNT.
     */
    fun font(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireDropdown(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.font.label"),
            p.theme,
            (0 until MenuFonts.COUNT).map { MenuFonts.name(it) },
            { ClientPrefs.menuFont },
            {
                // The new index is stored and saved before relayout runs, so the screen is rebuilt
                // with the new font already in ClientPrefs.
                ClientPrefs.menuFont = it
                ClientPrefs.save()
                p.screen.relayout()
            },
        ).also { it.method_47400(tip("font")) }

    /**
     * ClientPrefs.fontScope holds the chosen index: 0 means menu only, 1 means everything.
     */
    fun fontFor(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireDropdown(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.font_for.label"),
            p.theme,
            listOf(
                class_2561.method_43471("screen.tvd-vampires.setting.font_for_menu"),
                class_2561.method_43471("screen.tvd-vampires.setting.font_for_everything"),
            ),
            { ClientPrefs.fontScope },
            {
                ClientPrefs.fontScope = it
                ClientPrefs.save()
                p.screen.relayout()
            },
        ).also { it.method_47400(tip("font_for")) }

    fun menuSize(p: Place, x: Int, y: Int): class_339 {
        // The smallest scale the slider offers, and the percent that slider position 0 stands for.
        val minPercent = 60
        // The largest scale the screen allows; the slider stops there.
        val most = p.screen.largestPercent()
        // Keeping span at least 1 avoids dividing by zero when most is 60 or less. In that case
        // the slider is also disabled below.
        val span = (most - minPercent).coerceAtLeast(1)
        // A stored scale outside the allowed range is clamped. For example, with most 150 the span
        // is 90, and a stored 105 starts the slider at 45 / 90 = 0.5.
        val now = ClientPrefs.menuScale.coerceIn(minPercent, most)
        // The slider's 0..1 position maps linearly onto minPercent..most before snapping. With
        // span 90, position 0.52 gives 46.8 / 5 = 9.36, which rounds to 9, so the snap is 45 and
        // the result is 105%. With most 148, position 1 gives 17.6, which rounds to 18, so 60 + 90
        // = 150 is capped to 148.
        return object : VampireUi.VampireSlider(x, y, p.w, p.h, (now - minPercent).toDouble() / span, p.theme) {
            /** Snapped to 5%, capped at the largest allowed scale. */
            private fun percent(): Int =
                (minPercent + (field_22753 * span / 5.0).roundToInt() * 5).coerceAtMost(most)

            override fun label(): class_2561 =
                class_2561.method_43471("screen.tvd-vampires.setting.menu_size.label")

            // Shows the snapped percent, which is the value the release handler will store.
            override fun valueText(): class_2561 =
                class_2561.method_43470("${percent()}%")

            override fun method_25346() {
                method_25355(class_2561.method_43469("screen.tvd-vampires.setting.menu_size", percent()))
            }

            // Nothing is written while dragging, so the screen is not laid out again at every step
            // of the drag.
            override fun method_25344() {} // the pick applies on release

            override fun method_25357(mouseX: Double, mouseY: Double) {
                super.method_25357(mouseX, mouseY)
                // A release that lands on the already-stored percent does nothing, which avoids a
                // needless save and relayout.
                if (percent() != ClientPrefs.menuScale) {
                    ClientPrefs.menuScale = percent()
                    ClientPrefs.save()
                    p.screen.relayout()
                }
            }
        }.apply {
            // Set true only when the screen allows more than minPercent; otherwise there is no
            // range to choose from.
            field_22763 = most > minPercent
            method_47400(class_7919.method_47407(class_2561.method_43469(
                "screen.tvd-vampires.setting.menu_size.tooltip_most", most)))
        }
    }

    /**
     * The reset is done entirely by the screen. This button only forwards the press.
     */
    fun resetSize(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireButton(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.reset_menu_size"),
            p.theme,
            onPress = { p.screen.resetSize() },
        ).also { it.method_47400(tip("reset_menu_size")) }

    /**
     * The current screen and theme are passed to the new screen.
     */
    fun buttonEffects(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireButton(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.button_effects"),
            p.theme,
            onPress = {
                class_310.method_1551().method_1507(ButtonEffectsScreen(p.screen, p.theme))
            },
        ).also { it.method_47400(tip("button_effects")) }

    /**
     * Every toggle below follows this pattern: the getter reads a ClientPrefs flag, and a press
     * flips it and saves at once. These toggles do not call relayout.
     */
    fun spellScreen(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireToggle(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.spell_screen.label"),
            p.theme,
            { ClientPrefs.spellScreen },
            {
                ClientPrefs.spellScreen = !ClientPrefs.spellScreen
                ClientPrefs.save()
            },
        ).also { it.method_47400(tip("spell_screen")) }

    fun spellHaze(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireToggle(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.spell_haze.label"),
            p.theme,
            { ClientPrefs.spellHaze },
            {
                ClientPrefs.spellHaze = !ClientPrefs.spellHaze
                ClientPrefs.save()
            },
        ).also { it.method_47400(tip("spell_haze")) }

    fun titleEffects(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireToggle(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.title_effects.label"),
            p.theme,
            { ClientPrefs.titleEffects },
            {
                ClientPrefs.titleEffects = !ClientPrefs.titleEffects
                ClientPrefs.save()
            },
        ).also { it.method_47400(tip("title_effects")) }

    fun whiteOakAura(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireToggle(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.white_oak_aura.label"),
            p.theme,
            { ClientPrefs.whiteOakAura },
            {
                ClientPrefs.whiteOakAura = !ClientPrefs.whiteOakAura
                ClientPrefs.save()
            },
        ).also { it.method_47400(tip("white_oak_aura")) }

    fun uiOverChat(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireToggle(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.ui_over_chat.label"),
            p.theme,
            { ClientPrefs.uiOverChat },
            {
                ClientPrefs.uiOverChat = !ClientPrefs.uiOverChat
                ClientPrefs.save()
            },
        ).also { it.method_47400(tip("ui_over_chat")) }

    /**
     * This toggle writes into ClientVampire.settings rather than ClientPrefs, so it calls send()
     * instead of save() and the change reaches the server.
     */
    fun doubleTap(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireToggle(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.double_tap_sprint.label"),
            p.theme,
            { ClientVampire.settings.doubleTapSprint },
            {
                ClientVampire.settings.doubleTapSprint = !ClientVampire.settings.doubleTapSprint
                send()
            },
        ).also { it.method_47400(tip("double_tap_sprint")) }

    fun ringHand(p: Place, x: Int, y: Int): class_339 {
        // Pairs each stored ringHand value with its label key. The dropdown index is the list
        // position, and the pair turns it back into the stored value.
        val choices = listOf(
            0 to "ring_right_short",
            1 to "ring_left_short",
        )
        return VampireUi.VampireDropdown(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.ring_any.label"),
            p.theme,
            choices.map { class_2561.method_43471("screen.tvd-vampires.setting.${it.second}") },
            { choices.indexOfFirst { choice -> choice.first == ClientVampire.settings.ringHand }.coerceAtLeast(0) },
            {
                ClientVampire.settings.ringHand = choices[it].first
                send()
            },
        ).also { it.method_47400(tip("ring_any")) }
    }

    /**
     * The slider position is trailLength / 100, so a trailLength of 0..100 fills the whole track.
     */
    fun trails(p: Place, x: Int, y: Int): class_339 =
        object : VampireUi.VampireSlider(
            x, y, p.w, p.h,
            ClientVampire.settings.trailLength / 100.0,
            p.theme,
        ) {
            override fun label(): class_2561 =
                class_2561.method_43471("screen.tvd-vampires.setting.trail.label")

            // Rounds the same way as the stored value, so 0.347 shows 35%, matching what is kept
            // in trailLength.
            override fun valueText(): class_2561 =
                class_2561.method_43470("${(field_22753 * 100).roundToInt()}%")

            override fun method_25346() {
                method_25355(class_2561.method_43469("screen.tvd-vampires.setting.trail", (field_22753 * 100).roundToInt()))
            }

            // Updates the in-memory setting on every move, but nothing is sent until release.
            override fun method_25344() {
                ClientVampire.settings.trailLength = (field_22753 * 100).roundToInt()
            }

            override fun method_25357(mouseX: Double, mouseY: Double) {
                super.method_25357(mouseX, mouseY)
                // Sends one packet per release, even when the value did not change during the
                // drag.
                send()
            }
        }.also { it.method_47400(tip("trail")) }

    /**
     * Opens the eye editor in SPOTS mode with the current screen passed as the first argument.
     */
    fun eyeSpots(p: Place, x: Int, y: Int): class_339 =
        VampireUi.VampireButton(
            x, y, p.w, p.h,
            class_2561.method_43471("screen.tvd-vampires.setting.eye_spots"),
            p.theme,
            onPress = {
                class_310.method_1551().method_1507(
                    EyeEditorScreen(p.screen, EyeEditorScreen.Mode.SPOTS, false),
                )
            },
        ).also { it.method_47400(tip("eye_spots")) }

    /** Every setting's builder, in display order. */
    fun all(p: Place): List<(Int, Int) -> class_339> = listOf(
        { x, y -> eyeSpots(p, x, y) },
        { x, y -> font(p, x, y) },
        { x, y -> fontFor(p, x, y) },
        { x, y -> menuSize(p, x, y) },
        { x, y -> resetSize(p, x, y) },
        { x, y -> uiOverChat(p, x, y) },
        { x, y -> buttonEffects(p, x, y) },
        { x, y -> spellScreen(p, x, y) },
        { x, y -> spellHaze(p, x, y) },
        { x, y -> whiteOakAura(p, x, y) },
        { x, y -> titleEffects(p, x, y) },
        { x, y -> doubleTap(p, x, y) },
        { x, y -> ringHand(p, x, y) },
        { x, y -> trails(p, x, y) },
    )

    /** Pushes the vampire settings to the player, then sends them
     *  to the server. */
    private fun send() {
        // The player is updated before the packet is built. Every call serializes the full
        // settings object, not just the field that changed.
        ClientVampire.pushToPlayer()
        val buf = PacketByteBufs.create()
        ClientVampire.settings.write(buf)
        ClientPlayNetworking.send(Vampirism.SETTINGS_PACKET, buf)
    }
}
