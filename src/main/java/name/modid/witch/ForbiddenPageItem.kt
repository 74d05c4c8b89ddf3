/*
 * An item that, used by a server player, asks Witchcraft.readPage to read it; on success one is
 * taken from the stack unless the player builds instantly, and it always glints with a fixed
 * tooltip.
 */
package name.modid.witch

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222

/**
 * A page a server player reads on right-click; it is used up unless the player builds instantly.
 */
class ForbiddenPageItem(properties: class_1792.class_1793) : class_1792(properties) {

    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)
        // On the client nothing is read; the stack comes back unchanged and the server decides.
        if (level.field_9236) return class_1271.method_22427(stack)
        val read = player is class_3222 && Witchcraft.readPage(player)
        // A player who is not a server player, or a read that is refused, leaves the stack
        // untouched.
        if (!read) return class_1271.method_22431(stack)
        // Players who build instantly keep the page after reading it.
        if (!player.method_31549().field_7477) stack.method_7934(1)
        return class_1271.method_22428(stack)
    }

    // Always glints.
    override fun method_7886(stack: class_1799): Boolean = true

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        tooltip.add(
            class_2561.method_43471("item.tvd-vampires.page_of_forbidden_knowledge.tooltip")
                .method_27695(class_124.field_1064, class_124.field_1056),
        )
    }
}
