/*
 * A Trinket item whose tooltip adds three translated lines, each given one config value as its
 * argument; the first two share a formatting and the third uses another.
 */
package name.modid.item

import dev.emi.trinkets.api.TrinketItem

import name.modid.config.TvdConfig

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

/**
 * The vervain locket, worn as a Trinket. Its tooltip shows the configured near weakness, feeding and worn
 * weakness values.
 */
class VervainLocketItem(properties: class_1792.class_1793) : TrinketItem(properties) {
    /**
     * Config values are read on every tooltip call, so changed settings appear without recreating
     * the item.
     */
    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        tooltip.add(class_2561.method_43469("item.tvd-vampires.vervain_locket.tooltip", TvdConfig.LOCKET_NEAR_WEAKNESS.value)
            .method_27692(class_124.field_1080))
        tooltip.add(class_2561.method_43469("item.tvd-vampires.vervain_locket.tooltip2", TvdConfig.LOCKET_FEEDING.value)
            .method_27692(class_124.field_1080))
        tooltip.add(class_2561.method_43469("item.tvd-vampires.vervain_locket.tooltip3", TvdConfig.LOCKET_WORN_WEAKNESS.value)
            .method_27692(class_124.field_1063))
    }
}
