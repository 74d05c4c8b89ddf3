/*
 * Builds a sword from the given tier with a fixed attack damage of 3 and attack speed of −2.2, and
 * refuses every repair item.
 */
package name.modid.item

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1829
import net.minecraft.class_1834

/**
 * A sword that cannot be repaired with any item.
 */
class BloodBladeItem(tier: class_1834, properties: class_1792.class_1793) :
    class_1829(tier, 3, -2.2f, properties) {

    override fun method_7878(stack: class_1799, repair: class_1799): Boolean = false
}
