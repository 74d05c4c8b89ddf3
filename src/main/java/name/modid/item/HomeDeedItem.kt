/*
 * Turns right-clicks with the deed into calls on `Homes`, and all of that work happens only on the
 * server side. Using it in the air shows or marks homes. Using it on a block marks a home or adds
 * a block to it. Using it on an entity invites or revokes that entity. The `creative` flag is
 * passed on to `Homes.mark` and also adds a glint and an extra tooltip line.
 */
package name.modid.item

import name.modid.config.TvdConfig
import name.modid.world.Homes

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1838
import net.minecraft.class_1937
import net.minecraft.class_2323
import net.minecraft.class_2349
import net.minecraft.class_2533
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222

/** Deed for marking, extending and sharing homes. The creative variant glints. */
class HomeDeedItem(
    properties: class_1792.class_1793,
    private val creative: Boolean = false,
) : class_1792(properties) {
    override fun method_7886(stack: class_1799) = creative || super.method_7886(stack)

    /** Sneaking shows nearby homes; otherwise marks a home. */
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)
        // Home changes run only for a server player in a server level. The returned result still
        // depends on the side, so the client gets its usual response.
        if (level is class_3218 && player is class_3222) {
            if (player.method_5715()) Homes.showNear(player) else Homes.mark(player, creative)
        }
        return class_1271.method_29237(stack, level.field_9236)
    }

    /** Without sneaking this marks a home. Sneaking adds a block to the home: a door, trapdoor
     *  or fence gate itself, otherwise the position next to the clicked face. */
    override fun method_7884(context: class_1838): class_1269 {
        // A missing or non-server player, which includes the client side, returns early. This is
        // also why the cast of the level to the server level further down cannot fail.
        val player = context.method_8036() as? class_3222
            ?: return class_1269.method_29236(context.method_8045().field_9236)
        if (!player.method_5715()) {
            Homes.mark(player, creative)
            return class_1269.field_21466
        }
        val level = context.method_8045() as class_3218
        val pos = context.method_8037()
        val state = level.method_8320(pos)
        val door = state.method_26204() is class_2323
                || state.method_26204() is class_2533
                || state.method_26204() is class_2349
        // Openable blocks are added at their own position. For any other block, the position
        // against the clicked face is added; clicking the top of a floor block at y=64, for
        // example, adds y=65.
        Homes.add(player, if (door) pos else pos.method_10093(context.method_8038()))
        return class_1269.field_21466
    }

    /** Used on an entity: invites it to the player's homes, or revokes it while sneaking. */
    override fun method_7847(
        stack: class_1799, player: class_1657, target: class_1309, hand: class_1268,
    ): class_1269 {
        if (player !is class_3222) return class_1269.field_5812
        // Inviting or revoking requires the user to own at least one home. Otherwise a status
        // message is shown and the use is consumed.
        if (Homes.owned(player.field_13995, player.method_5667()).isEmpty()) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.home_none").method_27692(class_124.field_1080),
                true,
            )
            return class_1269.field_21466
        }
        // Revocation is by the target's UUID and display name, while invitation passes the whole
        // entity.
        if (player.method_5715()) Homes.revoke(player, target.method_5667(), target.method_5476())
        else Homes.invite(player, target)
        return class_1269.field_21466
    }

    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, tooltipFlag: class_1836
    ) {
        if (creative) tooltip.add(
            class_2561.method_43471("item.tvd-vampires.creative_home_deed.tooltip")
                .method_27692(class_124.field_1076)
        )
        for (line in 1..4) tooltip.add(
            class_2561.method_43469("item.tvd-vampires.home_deed.tooltip.$line", TvdConfig.HOME_MAX_BLOCKS.value)
                .method_27692(class_124.field_1080)
        )
        tooltip.add(class_2561.method_43471("item.tvd-vampires.home_deed.tooltip.5").method_27692(class_124.field_1080))
    }
}
