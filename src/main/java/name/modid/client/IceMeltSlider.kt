/*
 * A slider for the ice melt time in seconds. One conversion, seconds, feeds the label value, the
 * message and the value stored in ClientWitch.iceMelt before ClientWitch.sendSettings.
 */
package name.modid.client

import kotlin.math.roundToInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561

@Environment(EnvType.CLIENT)
class IceMeltSlider(
    w: Int, private val meltMax: Int, value: Double, theme: VampireUi.Theme,
) : VampireUi.VampireSlider(0, 0, w, 16, value, theme) {
    /**
     * Maps the fraction 0..1 onto 1..meltMax, so the result is never below 1: with meltMax 10 and
     * fraction 0.5, 1 + round(4.5) gives 6.
     */
    private fun seconds() = 1 + (field_22753 * (meltMax - 1)).roundToInt()
    override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.witch.setting.ice_melt.label")
    override fun valueText(): class_2561 = class_2561.method_43470("${seconds()}s")
    override fun method_25346() = method_25355(class_2561.method_43469("screen.tvd-vampires.witch.setting.ice_melt.value", seconds()))
    override fun method_25344() { ClientWitch.iceMelt = seconds(); ClientWitch.sendSettings() }
}
