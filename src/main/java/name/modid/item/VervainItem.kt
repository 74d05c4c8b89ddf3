/*
 * An item that applies vervain. Its overridden hook calls Vervain.eaten for the entity only when
 * field_9236 is false (the server side), then returns the superclass result. Its tooltip adds two
 * wrapped translated lines, each in its own formatting.
 */
package name.modid.item

import name.modid.vampire.Vervain

import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

class VervainItem(properties: class_1792.class_1793) : class_1792(properties) {
    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        if (!level.field_9236) Vervain.eaten(entity)
        return super.method_7861(stack, level, entity)
    }

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.vervain.tooltip", class_124.field_1080))
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.vervain.tooltip2", class_124.field_1064))
    }
}
