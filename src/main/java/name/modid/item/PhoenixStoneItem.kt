/*
 * Defines an item whose only behaviour is its tooltip, which adds the phoenix_stone tooltip key as
 * lines wrapped by ModItems.wrappedTooltip in class_124.field_1080.
 */
package name.modid.item

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

class PhoenixStoneItem(properties: class_1792.class_1793) : class_1792(properties) {
    override fun method_7851(
        stack: class_1799,
        level: class_1937?,
        tooltip: MutableList<class_2561>,
        flag: class_1836
    ) {
        tooltip.addAll(
            ModItems.wrappedTooltip(
                "item.tvd-vampires.phoenix_stone.tooltip",
                class_124.field_1080
            )
        )
    }
}
