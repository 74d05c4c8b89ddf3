/*
 * Declares the silver dagger as a class_1829 built on class_1834.field_8923, with 0 and -1.8F as
 * its numeric constructor arguments. Its only behaviour of its own is two wrapped tooltip lines,
 * the second styled with a different class_124 value from the first.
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

public class SilverDaggerItem(properties: class_1792.class_1793)
    : class_1829(class_1834.field_8923, 0, -1.8F, properties)
{
    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836)
    {
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.silver_dagger.tooltip", class_124.field_1080))
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.silver_dagger.tooltip2", class_124.field_1063))
    }
}
