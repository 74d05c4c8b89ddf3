/*
 * Adds a custom-drawn button that calls TvdConfigHome.open when pressed. register() hooks screen
 * initialisation, finds two existing buttons by their translation keys and places the new button
 * centred above them. After that the button repaints itself every frame. It paints in a fixed
 * order, each layer over the last: a three-colour background gradient, a moving sheen shown only
 * while hovered, a gradient frame, a fang icon, the centred label, and then a moon and a turning
 * star. All animation comes from the clock value read at the start of each paint, so hover is the
 * only state that matters.
 */
package name.modid.client

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.Screens
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_4264
import net.minecraft.class_429
import net.minecraft.class_6382

/**
 * Button on the vanilla options screen that opens the mod's home screen.
 */
@Environment(EnvType.CLIENT)
class OptionsButton(x: Int, y: Int, width: Int) : class_4264(
    x, y, width, 20,
    class_2561.method_43471("screen.tvd-vampires.home.button"),
) {
    /**
     * Runs on press; its only action is passing the client instance's field_1755 to
     * TvdConfigHome.open.
     */
    override fun method_25306() {
        TvdConfigHome.open(class_310.method_1551().field_1755)
    }

    override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        val font = class_310.method_1551().field_1772
        val hovered = method_25367()
        // The clock value is divided by 1000, so the rates below (0.8, 1.2 and 0.3) count per
        // thousand clock units.
        val time = class_156.method_658() / 1000f

        // Background gradient across the width.
        for (i in 0 until field_22758) {
            // t runs from 0 at the left column to 1 at the right; for width 100, column 50 gives
            // 50/99 ≈ 0.505, just past the middle.
            val t = i / (field_22758 - 1f)
            // Two-stage blend: the left half goes from the first colour to the middle one with t
            // doubled, and the right half goes from the middle to the last colour with t rebased
            // to 0..1, so both halves meet on the middle colour at t = 0.5.
            val parchment = if (t < 0.5f) VampireArt.lerp(0xFF3A0A10.toInt(), 0xFF141018.toInt(), t * 2f)
            else VampireArt.lerp(0xFF141018.toInt(), 0xFF2A1240.toInt(), (t - 0.5f) * 2f)
            // Paints one column per call, from x+i to x+i+1, over the full height.
            graphics.method_25294(
                method_46426() + i, method_46427(), method_46426() + i + 1,
                method_46427() + field_22759, parchment
            )
        }

        // A moving sheen while hovered.
        if (hovered) {
            // sweep moves from -20 to width+20 and wraps every 1.25 time units, so the band starts
            // and ends off the button. For width 200 at fraction 0.5, sweep = 0.5 * 240 - 20 =
            // 100, the middle.
            val sweep = (time * 0.8f % 1f) * (field_22758 + 40) - 20
            for (i in 0 until field_22758) {
                val d = abs(i - sweep)
                // Only columns within 18 pixels of the sweep centre get tinted. The first argument
                // to VampireArt.argb falls linearly from 40 at the centre to 0 at the edge, so d =
                // 9 gives 20.
                if (d < 18f) {
                    graphics.method_25294(
                        method_46426() + i, method_46427() + 1, method_46426() + i + 1,
                        method_46427() + field_22759 - 1,
                        VampireArt.argb((40f * (1f - d / 18f)).roundToInt(), 0xFFFFFF)
                    )
                }
            }
        }

        // The frame, brighter while hovered.
        val left = if (hovered) 0xFFE0303C.toInt() else 0xFF8A1A22.toInt()
        val right = if (hovered) 0xFFB07AE8.toInt() else 0xFF5A3A80.toInt()
        // The top and bottom edges blend per column from left to right, in the same direction as
        // the background.
        for (i in 0 until field_22758) {
            val c = VampireArt.lerp(left, right, i / (field_22758 - 1f))
            graphics.method_25294(method_46426() + i, method_46427(), method_46426() + i + 1, method_46427() + 1, c)
            graphics.method_25294(
                method_46426() + i, method_46427() + field_22759 - 1, method_46426() + i + 1,
                method_46427() + field_22759, c
            )
        }
        // The side edges use the plain end colours, so each corner matches the end of the top and
        // bottom lines it touches.
        graphics.method_25294(method_46426(), method_46427(), method_46426() + 1, method_46427() + field_22759, left)
        graphics.method_25294(
            method_46426() + field_22758 - 1, method_46427(), method_46426() + field_22758,
            method_46427() + field_22759, right
        )

        // Fang icon on the left.
        val kx = method_46426() + 9
        // The icon is anchored 9 pixels in and 6 down; every shape below is an offset from (kx,
        // ky).
        val ky = method_46427() + 6
        val bat = 0xFFF2EEE6.toInt()
        graphics.method_25294(kx - 5, ky, kx + 6, ky + 2, 0xFF8A1A22.toInt())
        // Two fangs mirrored 3 pixels to either side of kx: a 3-wide block under the bar, then a
        // 1-wide tip below it that ends at ky+8.
        for (side in intArrayOf(-3, 3)) {
            graphics.method_25294(kx + side - 1, ky + 2, kx + side + 2, ky + 5, bat)
            graphics.method_25294(kx + side, ky + 5, kx + side + 1, ky + 8, bat)
        }
        // A single pixel at ky+9, just below the right fang's tip.
        VampireArt.px(graphics, kx + 3, ky + 9, 0xFFC0101C.toInt())

        val label = method_25369()
        val textWidth = font.method_27525(label)
        // Centred on the full button width, ignoring the icons; a width of 170 with text 80 wide
        // gives textX = x + 45.
        val textX = method_46426() + (field_22758 - textWidth) / 2
        graphics.method_51439(
            font, label, textX, method_46427() + 6,
            if (hovered) 0xFFFFF0F0.toInt() else 0xFFE8DCDC.toInt(), true
        )

        // A crescent moon and a turning five-pointed star on the right.
        VampireArt.crescentMoon(graphics, method_46426() + field_22758 - 22, method_46427() + 10, 4)
        val sx = method_46426() + field_22758 - 10
        val sy = method_46427() + 10
        val star = 0xFFB07AE8.toInt()
        // Five points on a circle of radius 4, 72 degrees apart, starting straight up (-π/2). They
        // rotate with time, four times faster while hovered (1.2 against 0.3).
        val pts = (0 until 5).map { i ->
            val a = time * (if (hovered) 1.2 else 0.3) + i * 2 * Math.PI / 5 - Math.PI / 2
            Pair(sx + (cos(a) * 4).roundToInt(), sy + (sin(a) * 4).roundToInt())
        }
        // Joining each point to the one two steps on (0→2, 1→3, 2→4, 3→0, 4→1) draws a
        // five-pointed star instead of a pentagon.
        for (i in 0 until 5) VampireArt.line(
            graphics, pts[i].first, pts[i].second,
            pts[(i + 2) % 5].first, pts[(i + 2) % 5].second, star
        )
    }

    override fun method_47399(output: class_6382) = method_37021(output)

    companion object {
        /**
         * Adds the button to the options screen, centred above the
         * Skin Customisation and Sounds buttons.
         */
        fun register() {
            // Runs after every screen's init, and anything that is not a class_429 is ignored.
            ScreenEvents.AFTER_INIT.register { _, screen, _, _ ->
                if (screen !is class_429) return@register
                val buttons = Screens.getButtons(screen)
                // If either reference button is missing, nothing is added.
                val skin = find(buttons, "options.skinCustomisation") ?: return@register
                val sounds = find(buttons, "options.sounds") ?: return@register

                val left = skin.method_46426()
                val right = sounds.method_46426() + sounds.method_25368()
                // The span runs from skin's left edge to sounds' right edge, capped at 170. For
                // example, left 50 and right 360 give w = 170 and x = 50 + (310 - 170) / 2 = 120.
                // The button sits 25 above skin, which is its 20-pixel height plus a 5-pixel gap.
                val w = minOf(170, right - left)
                buttons.add(OptionsButton(left + (right - left - w) / 2, skin.method_46427() - 25, w))
            }
        }

        // Compares only messages whose content is a class_2588, by method_11022, so buttons with
        // other content never match; the first match wins.
        private fun find(buttons: List<class_339>, key: String): class_339? =
            buttons.firstOrNull { (it.method_25369().method_10851() as? class_2588)?.method_11022() == key }
    }
}
