/*
 * Shows a centred 300×150 panel with three buttons (move on, stay, return) and hand-drawn text and
 * mist. Two fields hold state. sure turns the first button into a two-press confirmation.
 * couldReturn lets the tick handler call method_41843 whenever ClientSpirit.canReturn() changes,
 * because the return button's enabled flag and tooltip are only set while the widgets are built.
 * Rendering draws the backdrop, the panel, the mist and the text first, and calls super last.
 */
package name.modid.client

import kotlin.math.roundToInt
import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7919

/**
 * Screen shown on the other side: move on, stay, or return to life
 * while that is still possible.
 */
@Environment(EnvType.CLIENT)
class OtherSideScreen : class_437(class_2561.method_43471("screen.tvd-vampires.other_side.title")) {
    private val theme = VampireUi.mine(VampireUi.WITCH)
    /**
     * Stays set across method_41843 calls, since method_25426 only reads it, so the relabelled
     * button waits for a second press.
     */
    private var sure = false
    /**
     * left and top are set in method_25426 and read by method_25394, so drawing relies on init
     * having run first.
     */
    private var left = 0
    private var top = 0
    /**
     * Starts false, so if returning is already possible, the first tick calls method_41843 once
     * more.
     */
    private var couldReturn = false

    override fun method_25426() {
        left = (field_22789 - WIDTH) / 2
        top = (field_22790 - HEIGHT) / 2
        val y = top + HEIGHT - 26
        // third = (300 - 40) / 3 = 86; the buttons start at 12, 106 and 200 with 8-pixel gaps, and
        // the last one ends at 286.
        val third = (WIDTH - 40) / 3

        method_37063(VampireUi.VampireButton(
            left + 12, y, third, 16,
            class_2561.method_43471(if (sure) "screen.tvd-vampires.other_side.move_on_sure" else "screen.tvd-vampires.other_side.move_on"),
            theme
        ) {
            // The first press only sets sure and calls method_41843 so the label switches to the
            // _sure key; the second press calls ClientSpirit.moveOn() and closes the screen.
            if (sure) {
                ClientSpirit.moveOn()
                method_25419()
            } else {
                sure = true
                method_41843()
            }
        }.also {
            it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.other_side.move_on.tooltip")))
        })

        method_37063(VampireUi.VampireButton(
            left + 20 + third, y, third, 16,
            class_2561.method_43471("screen.tvd-vampires.other_side.stay"), theme
        ) { method_25419() }.also {
            // The stay tooltip takes the feed key's method_16007 value as its argument.
            it.method_47400(class_7919.method_47407(
                class_2561.method_43469("screen.tvd-vampires.other_side.stay.tooltip", TvdVampiresClient.feedKey.method_16007())
            ))
        })

        method_37063(VampireUi.VampireButton(
            left + 28 + third * 2, y, third, 16,
            class_2561.method_43471("screen.tvd-vampires.other_side.return"), theme
        ) {
            ClientSpirit.returnToLife()
            method_25419()
        }.also {
            // Only usable while returning is still possible.
            it.field_22763 = ClientSpirit.canReturn()
            // Uses the same check, so a disabled button shows the .closed key.
            it.method_47400(class_7919.method_47407(
                class_2561.method_43471(
                    if (ClientSpirit.canReturn()) "screen.tvd-vampires.other_side.return.tooltip"
                    else "screen.tvd-vampires.other_side.return.closed"
                )
            ))
        })
    }

    override fun method_25393() {
        // Rebuild when the chance to return opens or closes.
        val can = ClientSpirit.canReturn()
        if (can != couldReturn) {
            couldReturn = can
            method_41843()
        }
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        val time = class_156.method_658() / 1000f
        // A full-screen tint, then a dark one-pixel border behind the panel, then the gradient,
        // then the outline; each layer paints over the last.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x50101420)

        graphics.method_25294(left - 1, top - 1, left + WIDTH + 1, top + HEIGHT + 1, 0xC0000000.toInt())
        graphics.method_25296(left, top, left + WIDTH, top + HEIGHT, 0xE0222A3A.toInt(), 0xE00C1018.toInt())
        graphics.method_49601(left - 1, top - 1, WIDTH + 2, HEIGHT + 2, 0xFF8CA0C8.toInt())

        // Drifting streaks of mist inside the panel.
        for (i in 0 until 26) {
            // Each streak's base position comes from its index times a fixed constant, wrapped by
            // floorMod into the panel 4 pixels in from each side. x also drifts with time at 3 to
            // 6 units per second, depending on i % 4.
            val px = left + 4 + Math.floorMod(i * 7919 + (time * (3 + i % 4)).toInt(), WIDTH - 8)
            val py = top + 4 + Math.floorMod(i * 104729, HEIGHT - 8)
            // Alpha swings between 24 and 60; each streak has its own speed and a phase offset by
            // i, and its width is 6 to 12.
            val a = (24 + 36 * (0.5f + 0.5f * sin(time * (0.7f + i % 5 * 0.2f) + i))).roundToInt()
            // The alpha is shifted into the top byte and OR'd with a fixed RGB value.
            graphics.method_25294(px, py, px + 6 + i % 7, py + 1, (a shl 24) or 0xC8D8F0)
        }

        graphics.method_27534(field_22793, field_22785, left + WIDTH / 2, top + 10, 0xFFE4ECFF.toInt())
        graphics.method_25294(left + 24, top + 23, left + WIDTH - 24, top + 24, 0x608CA0C8)

        var y = top + 32
        // Wrapped to WIDTH - 28, leaving 14 pixels on each side, at 10 pixels per line; y keeps
        // running so the countdown lands below however many lines this took.
        for (line in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.other_side.about"), WIDTH - 28)) {
            graphics.method_51430(field_22793, line, left + 14, y, 0xFFB8C4D8.toInt(), false)
            y += 10
        }

        // Pulsing countdown while returning is still possible.
        if (ClientSpirit.canReturn()) {
            y += 4
            // pulse swings from 0.2 to 1.0, so the colour never reaches the first lerp endpoint.
            val pulse = 0.6f + 0.4f * sin(time * 5f)
            for (line in field_22793.method_1728(
                class_2561.method_43469("screen.tvd-vampires.other_side.shaken", ClientSpirit.returnSeconds()),
                WIDTH - 28
            )) {
                graphics.method_51430(
                    field_22793, line, left + 14, y,
                    VampireArt.lerp(0xFFB89040.toInt(), 0xFFFFE8A0.toInt(), pulse), false
                )
                y += 10
            }
        }

        // Called last so the buttons are drawn over the panel.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    override fun method_25421(): Boolean = false

    companion object {
        private const val WIDTH = 300
        private const val HEIGHT = 150
    }
}
