/*
 * Hands every piece of the ritual bowl's behaviour to OriginalCreation. The stack held in the
 * given hand goes to OriginalCreation.bleed, and that call's result is returned unchanged. The
 * name key, the tooltip key and the glint test are all built from OriginalCreation.stage read off
 * the stack, so the text and look follow whatever stage that object has stored.
 */
package name.modid.item

import name.modid.witch.OriginalCreation

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

public class RitualBowlItem(properties: class_1792.class_1793) : class_1792(properties)
{
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799>
    {
        val stack = player.method_5998(hand)
        return OriginalCreation.bleed(player, hand, stack)
    }

    /**
     * The stage number is appended as-is, so a stack at stage 2 gets the key
     * item.tvd-vampires.ritual_bowl.stage2.
     */
    override fun method_7866(stack: class_1799): String =
        "item.tvd-vampires.ritual_bowl.stage${OriginalCreation.stage(stack)}"

    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836)
    {
        // The same stage number picks a next-step hint, so stage 1 reads ritual_bowl.next1,
        // wrapped and styled with class_124.field_1080.
        val key = "item.tvd-vampires.ritual_bowl.next${OriginalCreation.stage(stack)}"
        tooltip.addAll(ModItems.wrappedTooltip(key, class_124.field_1080))
    }

    // The bowl glints once it reaches stage 3
    override fun method_7886(stack: class_1799) = OriginalCreation.stage(stack) >= 3
}
