/*
 * Declares the white oak ash dagger, the blade the altar binds out of a silver dagger and white oak
 * ash. It is a class_1829 on the silver dagger's tier and numbers; pinning a weakened original with
 * it is handled by VampireDaggers, so its only behaviour of its own is two wrapped tooltip lines.
 */
package name.modid.item

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1829
import net.minecraft.class_1834
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

public class WhiteOakAshDaggerItem(properties: class_1792.class_1793)
    : class_1829(class_1834.field_8923, 0, -1.8F, properties)
{
    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836)
    {
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.white_oak_ash_dagger.tooltip", class_124.field_1080))
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.white_oak_ash_dagger.tooltip2", class_124.field_1063))
    }
}
