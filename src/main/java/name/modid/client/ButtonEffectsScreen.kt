/*
 * Builds a centred panel that previews the six coloured menu buttons on a raised strip and lists
 * the effect toggles in two columns, with a hover switch and a done button below them. initMenu
 * places every widget from left and top, and the render method draws the panel behind those
 * widgets. Each toggle reads ClientPrefs when it is drawn and saves right after it is clicked.
 * Closing the page returns to the screen that opened it.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_7919

/**
 * The button-effects page: which [MenuButtonArt] behaviours the coloured
 * menu buttons have, plus whether they only show on hover. Stored in
 * [ClientPrefs.buttonEffects] and [ClientPrefs.buttonEffectsOnHover].
 */
@Environment(EnvType.CLIENT)
class ButtonEffectsScreen(
    private val parent: class_437,
    private val theme: VampireUi.Theme,
) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.button_effects")) {

    /**
     * Panel origin, set by initMenu; the render method reads it, so the render method needs
     * initMenu to have run first.
     */
    private var left = 0
    private var top = 0

    companion object {
        private const val PANEL_WIDTH = 300
        private const val PANEL_HEIGHT = 222

        // The menu-button preview strip across the top.
        private const val STRIP_TOP = 34
        private const val STRIP_HEIGHT = 54

        // The effect toggles below the strip.
        private const val TOGGLES_TOP = 98
        private const val ROW = 18
    }

    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = PANEL_HEIGHT

    /**
     * Draws the background, panel, title, hint and strip first, and calls super last so that
     * whatever it draws lands on top of the strip.
     */
    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        graphics.method_27534(
            field_22793, field_22785,
            left + PANEL_WIDTH / 2, top + 8, theme.rimHover,
        )
        graphics.method_27534(
            field_22793, class_2561.method_43471("screen.tvd-vampires.button_effects.hint"),
            left + PANEL_WIDTH / 2, top + 20, 0xFFA8A0A4.toInt(),
        )
        // The preview strip: a raised grey box with a black outline.
        val stripX0 = left + 12
        val stripX1 = left + PANEL_WIDTH - 12
        val stripY0 = top + STRIP_TOP
        val stripY1 = stripY0 + STRIP_HEIGHT
        // A black rectangle one pixel larger forms the outline. The grey fill, the white top and
        // left lines and the dark grey bottom and right lines give the raised look.
        graphics.method_25294(stripX0 - 1, stripY0 - 1, stripX1 + 1, stripY1 + 1, 0xFF000000.toInt())
        graphics.method_25294(stripX0, stripY0, stripX1, stripY1, 0xFFC6C6C6.toInt())
        graphics.method_25294(stripX0, stripY0, stripX1, stripY0 + 1, 0xFFFFFFFF.toInt())
        graphics.method_25294(stripX0, stripY0, stripX0 + 1, stripY1, 0xFFFFFFFF.toInt())
        graphics.method_25294(stripX0, stripY1 - 1, stripX1, stripY1, 0xFF555555.toInt())
        graphics.method_25294(stripX1 - 1, stripY0, stripX1, stripY1, 0xFF555555.toInt())
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    override fun initMenu() {
        // Centres the panel; for example, a 480-wide screen gives left (480 - 300) / 2 = 90.
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        // Six preview buttons across the strip, one per kind, each with a
        // tooltip naming it; they are drawn only, not clickable.
        val kinds = listOf(
            "vampire" to { x: Int, y: Int -> VampireMenuButton(x, y, false) {} },
            "original" to { x: Int, y: Int -> VampireMenuButton(x, y, true) {} },
            "werewolf" to { x: Int, y: Int -> WerewolfMenuButton(x, y) {} },
            "hybrid" to { x: Int, y: Int -> HybridMenuButton(x, y, false) {} },
            "original_hybrid" to { x: Int, y: Int -> HybridMenuButton(x, y, true) {} },
            "witch" to { x: Int, y: Int -> WitchMenuButton(x, y) {} },
        )
        // (300 - 32) / 6 = 44 per slot; x adds (44 - 20) / 2 - 4 = 8, so the first button sits at
        // left + 24 and each next one 44 further right.
        val slot = (PANEL_WIDTH - 32) / kinds.size
        kinds.forEachIndexed { index, (kind, make) ->
            val button = make(
                left + 16 + index * slot + (slot - 20) / 2 - 4,
                top + STRIP_TOP + 14,
            )
            button.method_47400(class_7919.method_47407(
                class_2561.method_43471("screen.tvd-vampires.button_effects.kind.$kind")
            ))
            // Added for drawing only, unlike the toggles below, so clicks never reach the empty
            // callbacks.
            method_37060(button)
        }

        // The effect toggles in two columns.
        val colWidth = (PANEL_WIDTH - 40 - 8) / 2
        // Rounds up so the first column takes the odd one; with 5 effects that is 3 rows, and
        // index 3 starts column two at row 0, 126 + 8 pixels to the right.
        val rowsPerColumn = (MenuButtonArt.EFFECTS.size + 1) / 2
        MenuButtonArt.EFFECTS.forEachIndexed { index, (flag, name) ->
            val x = left + 20 + (index / rowsPerColumn) * (colWidth + 8)
            val y = top + TOGGLES_TOP + (index % rowsPerColumn) * ROW
            method_37063(VampireUi.VampireToggle(
                x, y, colWidth, 16,
                class_2561.method_43471("screen.tvd-vampires.button_effects.$name"),
                theme,
                { ClientPrefs.buttonEffects and flag != 0 },
                {
                    // xor flips only this flag's bits in the stored mask, so a second click
                    // restores it; the read lambda counts the toggle as on when any of those bits
                    // is set.
                    ClientPrefs.buttonEffects = ClientPrefs.buttonEffects xor flag
                    ClientPrefs.save()
                },
            ).also { it.method_47400(class_7919.method_47407(
                class_2561.method_43471("screen.tvd-vampires.button_effects.$name.tooltip")
            )) })
        }

        // The hover switch below the effect toggles.
        method_37063(VampireUi.VampireToggle(
            left + 20, top + TOGGLES_TOP + rowsPerColumn * ROW + 4, PANEL_WIDTH - 40, 16,
            class_2561.method_43471("screen.tvd-vampires.button_effects.on_hover"),
            theme,
            { ClientPrefs.buttonEffectsOnHover },
            {
                // Saved on every click, so the choice survives even if the page is left some other
                // way.
                ClientPrefs.buttonEffectsOnHover = !ClientPrefs.buttonEffectsOnHover
                ClientPrefs.save()
            },
        ).also { it.method_47400(class_7919.method_47407(
            class_2561.method_43471("screen.tvd-vampires.button_effects.on_hover.tooltip")
        )) })

        // Full-width done button pinned 24 pixels above the panel's bottom edge; it closes through
        // method_25419.
        method_37063(VampireUi.VampireButton(
            left + 20, top + PANEL_HEIGHT - 24, PANEL_WIDTH - 40, 16,
            class_5244.field_24334, theme,
        ) { method_25419() })
    }

    /**
     * Goes back to the screen that opened this page, doing nothing if there is no client.
     */
    override fun method_25419() {
        field_22787?.method_1507(parent)
    }

    override fun method_25421() = false
}
