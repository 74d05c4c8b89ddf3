/*
 * Defines the stake weapon and the static helpers other code uses to tell stake kinds apart and to
 * read or assign each stake's random seed. seed returns 0 for a stack without one, so callers can
 * treat 0 as unseeded. giveSeed writes a nonzero value when a stake goes through method_7843, or,
 * for stacks that skipped that, on their first server-side method_7888 call. killsOriginal joins
 * the kind checks with Witchcraft.isOriginalTribrid to decide which wood counts.
 */
package name.modid.item

import kotlin.jvm.JvmStatic

import name.modid.witch.Witchcraft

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
import net.minecraft.class_5819

// Every stake carries a random seed in its tag
public class StakeItem(properties: class_1792.class_1793)
    : class_1829(class_1834.field_8922, 2, -2.4F, properties)
{
    companion object
    {
        // 0 is reserved for "not seeded yet"; older stakes carried `Variant` instead of `Seed`
        const val SEED = "Seed";
        private const val OLD_VARIANT = "Variant"

        // An old `Variant` maps to `Variant + 1`, so it never reads as unseeded
        @JvmStatic public fun seed(stack: class_1799): Long
        {
            val t = stack.method_7969();
            // A stack whose only tag is Variant 4 reads as seed 5, and a stack that has SEED
            // returns it even if Variant is also present, because SEED is checked first.
            return if(t == null) 0L else if(t.method_10545(SEED)) t.method_10537(SEED)
                else if(t.method_10545(OLD_VARIANT)) t.method_10550(OLD_VARIANT) + 1L else 0L;
        }

        // A zero roll becomes 1, and the old variant tag is dropped
        fun giveSeed(stack: class_1799, random: class_5819)
        {
            val tag = stack.method_7948();
            // Only an exact zero is remapped, so every other long is kept and no seeded stake can
            // match the unseeded value 0.
            tag.method_10544(SEED, random.method_43055().let { if(it == 0L) 1L else it })
            tag.method_10551(OLD_VARIANT)
        }

        // Always builds a plain STAKE stack, never a white or red oak one, and seeds it before
        // returning it.
        fun fresh(random: class_5819): class_1799 = class_1799(ModItems.STAKE).also { giveSeed(it, random) }

        // Any of the three stake kinds
        @JvmStatic public fun isStake(stack: class_1799): Boolean =
            stack.method_31574(ModItems.STAKE) || stack.method_31574(ModItems.WHITE_OAK_STAKE) ||
                stack.method_31574(ModItems.RED_OAK_STAKE);

        // These checks, like isStake, compare the item type only; tags and seeds play no part.
        @JvmStatic public fun isWhiteOak(stack: class_1799): Boolean =
            stack.method_31574(ModItems.WHITE_OAK_STAKE);
        @JvmStatic public fun isRedOak(stack: class_1799): Boolean =
            stack.method_31574(ModItems.RED_OAK_STAKE);

        // Red oak for an original tribrid, white oak for anyone else
        @JvmStatic public fun killsOriginal(stack: class_1799, vampire: class_1309?): Boolean =
            if(vampire is class_1657 && Witchcraft.isOriginalTribrid(vampire)) isRedOak(stack)
            else isWhiteOak(stack);
    }

    override fun method_7843(stack: class_1799, level: class_1937, player: class_1657)
    {
        super.method_7843(stack, level, player);
        // The seed is written only when level.field_9236 is false, using level.field_9229 as the
        // random source.
        if(!level.field_9236) giveSeed(stack, level.field_9229);
    }

    // Stakes that never went through crafting get their seed the first time they tick in an inventory
    override fun method_7888(stack: class_1799, level: class_1937, entity: class_1297, slot: Int, selected: Boolean)
    {
        super.method_7888(stack, level, entity, slot, selected);
        // Stacks that already hold SEED are left alone, so this seeds a stack at most once; a
        // stack carrying only the old Variant tag has no SEED, so it gets a fresh seed and Variant
        // is removed.
        if(!level.field_9236 && (stack.method_7969() == null || !stack.method_7969()!!.method_10545(SEED)))
            giveSeed(stack, level.field_9229);
    }

    /**
     * Returns true for any block and skips super, so this override never changes the stack.
     */
    override fun method_7879(stack: class_1799, level: class_1937, state: class_2680, pos: class_2338,
                             miner: class_1309): Boolean = true

    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836)
    {
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.stake.tooltip", class_124.field_1080))
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.stake.tooltip2", class_124.field_1063))
    }
}
