/*
 * A 20 by 18 button that draws its own face on top of class_4185's press handling. It draws a
 * breathing halo when MenuButtonArt.plays allows it, an opaque fill, an outline that brightens on
 * hover, a gradient inset by one pixel so the outline stays visible, and the werewolf icon
 * centred.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The button opening the werewolf menu.
 */
@Environment(EnvType.CLIENT)
class WerewolfMenuButton(x: Int, y: Int, onPress: class_4185.class_4241) : class_4185(
    x, y, WIDTH, HEIGHT, class_2561.method_43471("gui.tvd-vampires.open_werewolf_menu"), onPress,
    class_4185.field_40754,
) {
    override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        val hovered = field_22762
        val t = class_156.method_658() / 1000f
        // breath swings between 0 and 1, and hovering doubles its rate from 1.6 to 3.2.
        val breath = sin(t * if (hovered) 3.2f else 1.6f) * 0.5f + 0.5f

        if (MenuButtonArt.plays(1, hovered)) {
            for (i in 4 downTo 1) {
                // Each ring grows outward by i pixels, and the rings are drawn outermost first,
                // each one stronger than the last. Hovered with breath 1, i 4 gives 60 * 0.2 = 12
                // and i 1 gives 48, so the alpha builds up towards the edge.
                val a = ((20 + 40 * breath) * (if (hovered) 1f else 0.6f) * (1f - i / 5f)).roundToInt()
                graphics.method_25294(
                    method_46426() - i, method_46427() - i,
                    method_46426() + field_22758 + i, method_46427() + field_22759 + i,
                    VampireArt.argb(a, 0xB8C8E8),
                )
            }
        }

        graphics.method_25294(
            method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759,
            0xFF05070A.toInt(),
        )
        graphics.method_49601(
            method_46426(), method_46427(), field_22758, field_22759,
            if (hovered) 0xFFC8D8F0.toInt() else 0xFF5A6A80.toInt(),
        )
        graphics.method_25296(
            method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 1, method_46427() + field_22759 - 1,
            0xFF18202C.toInt(), 0xFF080A0E.toInt(),
        )

        // The 16 pixel icon is centred at offsets (20 - 16) / 2 = 2 and (18 - 16) / 2 = 1.
        WerewolfHud.drawIcon(
            graphics, 4, method_46426() + (field_22758 - 16) / 2, method_46427() + (field_22759 - 16) / 2,
        )
    }

    companion object {
        const val WIDTH = 20
        const val HEIGHT = 18
    }
}
