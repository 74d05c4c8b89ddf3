/*
 * Decides whether the local player, as a witch, gets underwater vision.
 */
package name.modid.client

import name.modid.config.TvdConfig

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_3486

/** Whether the local witch player currently gets underwater vision. */
@Environment(EnvType.CLIENT)
object WitchUnderwater {
    @JvmStatic fun sees(): Boolean {
        // With no local player there is no vision.
        val player = class_310.method_1551().field_1724 ?: return false
        // All four must hold: witch status, the config toggle, a level at or above the configured
        // minimum, and the method_5777 check against class_3486.field_15517.
        return ClientWitch.isWitch && TvdConfig.WITCH_WATER_VISION.value &&
            ClientWitch.level >= TvdConfig.WITCH_WATER_VISION_LEVEL.value && player.method_5777(class_3486.field_15517)
    }
}
