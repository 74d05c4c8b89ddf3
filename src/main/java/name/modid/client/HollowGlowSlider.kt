/*
 * A slider that scales its fraction field_22753 by max and rounds it to give the hollow glow
 * level. The same rounded number feeds the short value text, the full message, and on method_25344
 * it is stored in ClientWitch.hollowGlow before ClientWitch.sendSettings runs.
 */
package name.modid.client

import kotlin.math.roundToInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561

/** Hollow glow level, shown as a percentage of [max]. */
@Environment(EnvType.CLIENT)
class HollowGlowSlider(
    private val max: Int, x: Int, y: Int, value: Double, theme: VampireUi.Theme,
) : VampireUi.VampireSlider(x, y, 170, 16, value, theme) {

    override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.witch.hollow.glow")
    /**
     * roundToInt rounds halves up: with max 100 and field_22753 0.375, 37.5 shows as 38%.
     */
    override fun valueText(): class_2561 = class_2561.method_43470("${(field_22753 * max).roundToInt()}%")
    override fun method_25346() = method_25355(
        class_2561.method_43469("screen.tvd-vampires.witch.hollow.glow.value", (field_22753 * max).roundToInt()),
    )
    override fun method_25344() { ClientWitch.hollowGlow = (field_22753 * max).roundToInt(); ClientWitch.sendSettings() }
}
