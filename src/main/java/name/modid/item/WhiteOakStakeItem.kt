/*
 * Defines a sword-like stake that adds no per-stack behaviour except a seed. On the server,
 * StakeItem.giveSeed runs whenever method_7843 fires, and from method_7888 whenever the stack's
 * tag has no Seed entry. The client side never seeds. The key parameter picks the tooltip
 * translation keys, so other stakes can reuse this class with their own text.
 */
package name.modid.item

import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1829
import net.minecraft.class_1834
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2680

// A white oak stake: a sword-like weapon that is given a seed on the server when
// crafted, or when first ticked in an inventory without one.
class WhiteOakStakeItem(
    properties: class_1792.class_1793,
    private val key: String = "white_oak_stake",
) : class_1829(class_1834.field_8922, 2, -2.4f, properties) {

    override fun method_7843(stack: class_1799, level: class_1937, player: class_1657) {
        super.method_7843(stack, level, player)
        // This path does not check for an existing Seed before calling giveSeed.
        if (!level.field_9236) StakeItem.giveSeed(stack, level.field_9229)
    }

    override fun method_7888(stack: class_1799, level: class_1937, entity: class_1297, slot: Int, selected: Boolean) {
        super.method_7888(stack, level, entity, slot, selected)
        if (!level.field_9236) {
            // Only stacks that don't have a seed yet get one.
            if (stack.method_7969()?.method_10545("Seed") != true) StakeItem.giveSeed(stack, level.field_9229)
        }
    }

    /**
     * This always returns true without calling super.
     */
    override fun method_7879(stack: class_1799, level: class_1937, state: class_2680, pos: class_2338, miner: class_1309): Boolean = true

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        // With the default key this reads item.tvd-vampires.white_oak_stake.tooltip, followed by
        // .tooltip2 in the second colour.
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.$key.tooltip", class_124.field_1080))
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.$key.tooltip2", class_124.field_1063))
    }

    /**
     * This always returns false, whatever the stack holds.
     */
    override fun method_7886(stack: class_1799): Boolean = false
}
