/*
 * Defines the werewolf venom item. Using it passes the player, the hand and the held stack to
 * OriginalCreation.pour and returns that call's result unchanged. The tooltip and method_7886 only
 * read the WolfName, FirstWolf and TopLevel entries from the stack's tag and never write them.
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

/**
 * Werewolf venom. The brew remembers who poured it ("WolfName"), whether that wolf
 * was the First Wolf ("FirstWolf"), and whether they were top of their wolf tree
 * ("TopLevel"). The transformation lives in OriginalCreation so the wolf logic
 * stays isolated.
 */
class WerewolfVenomItem(properties: class_1792.class_1793) : class_1792(properties) {
    // Using it hands the held stack to OriginalCreation to be poured.
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> =
        OriginalCreation.pour(player, hand, player.method_5998(hand))

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        // A stack with no tag gives null here, so every check below falls back: no name line and
        // no rank line, leaving only the general tooltip.
        val tag = stack.method_7969()
        // Whose brew is this — the wolf that poured it.
        val who = tag?.method_10558("WolfName") ?: ""
        if (who.isNotEmpty()) tooltip += class_2561.method_43469("item.tvd-vampires.werewolf_venom.whose", who)
            .method_27692(class_124.field_1065)
        // FirstWolf takes precedence, so a brew flagged both FirstWolf and TopLevel shows only the
        // first-wolf line. The general tooltip at the end is always added last.
        if (tag?.method_10577("FirstWolf") == true) {
            tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.werewolf_venom.first", class_124.field_1054, class_124.field_1056))
        } else if (tag?.method_10577("TopLevel") == true) {
            tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.werewolf_venom.top", class_124.field_1080))
        }
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.werewolf_venom.tooltip", class_124.field_1063))
    }

    /**
     * This is true only when the tag exists and FirstWolf reads true; a missing tag falls through
     * the elvis to false.
     */
    override fun method_7886(stack: class_1799): Boolean = stack.method_7969()?.method_10577("FirstWolf") ?: false
}
