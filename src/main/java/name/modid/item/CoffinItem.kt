/*
 * Tooltip for a coffin's placeable item, read from the BlockEntityTag data the stack carries. It
 * always shows the wood name, checked through CoffinWoods.valid, and two usage lines. It adds a
 * colour line only when cushion or sheet data is present.
 */
package name.modid.item

import name.modid.block.CoffinWoods

import net.minecraft.class_124
import net.minecraft.class_1748
import net.minecraft.class_1767
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2561

class CoffinItem(block: class_2248, properties: class_1792.class_1793) : class_1748(block, properties) {
    override fun method_7851(
        stack: class_1799,
        level: class_1937?,
        tooltip: MutableList<class_2561>,
        flag: class_1836,
    ) {
        // The tag may be absent; CoffinWoods.valid is still called, with null.
        val info = stack.method_7941("BlockEntityTag")
        val wood = CoffinWoods.valid(info?.method_10558("Wood"))
        tooltip.add(
            class_2561.method_43469("item.tvd-vampires.coffin.wood", class_2561.method_43471("coffin.tvd-vampires.wood.$wood"))
                .method_27692(class_124.field_1080)
        )
        // If only one key is present, the missing one reads as id 0, so both colours are always
        // shown together.
        if (info != null && (info.method_10545("Cushions") || info.method_10545("Sheet"))) {
            val cushions = class_1767.method_7791(info.method_10550("Cushions"))
            val sheet = class_1767.method_7791(info.method_10550("Sheet"))
            tooltip.add(
                class_2561.method_43469(
                    "item.tvd-vampires.coffin.colours",
                    class_2561.method_43471("color.minecraft.${cushions.method_7792()}"),
                    class_2561.method_43471("color.minecraft.${sheet.method_7792()}")
                ).method_27692(class_124.field_1080)
            )
        }
        tooltip.addAll(
            ModItems.wrappedTooltip("item.tvd-vampires.coffin.tooltip", class_124.field_1080)
        )
        tooltip.addAll(
            ModItems.wrappedTooltip("item.tvd-vampires.coffin.tooltip2", class_124.field_1063)
        )
    }
}
