/*
 * Defines a display pedestal block that holds one item in its PedestalBlockEntity. A main-hand
 * right click on the server either places one item from the held stack or takes the stored item
 * back, while the client only reports success. Taking the item, or replacing the block with a
 * different block, drops or returns the item and breaks any owner link kept by the entity.
 */
package name.modid.block

import name.modid.witch.GrimoireItem

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2464
import net.minecraft.class_2561
import net.minecraft.class_2586
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4970

class PedestalBlock(properties: class_4970.class_2251) : class_2237(properties) {

    companion object {

        // Base plate, column and top plate
        private val SHAPE: class_265 = class_259.method_17786(
            class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 2.0, 14.0),
            class_2248.method_9541(4.0, 2.0, 4.0, 12.0, 12.0, 12.0),
            class_2248.method_9541(2.5, 12.0, 2.5, 13.5, 14.0, 13.5),
        )
    }

    /**
     * Returns the model render type, so the block's model is drawn instead of the invisible
     * default of block-entity blocks.
     */
    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11456

    override fun method_9530(
        state: class_2680,
        level: class_1922,
        pos: class_2338,
        context: class_3726,
    ): class_265 = SHAPE

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = PedestalBlockEntity(pos, state)

    override fun method_9534(
        state: class_2680,
        level: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hitResult: class_3965,
    ): class_1269 {
        // Passes when the block entity is missing or the off hand is used, so each click is
        // handled once, by the main hand.
        val pedestal = level.method_8321(pos) as? PedestalBlockEntity ?: return class_1269.field_5811
        if (hand != class_1268.field_5808) return class_1269.field_5811

        // The client only reports success and all item moves happen on the server, which is why
        // level can be cast to a server level further down.
        if (level.field_9236) return class_1269.field_5812

        val handStack = player.method_5998(hand)
        // An empty pedestal refuses a GrimoireItem and shows the message above the hotbar instead
        // of storing it.
        if (pedestal.item.method_7960() && handStack.method_7909() is GrimoireItem) {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.pedestal_no_grimoire"), true)
            return class_1269.field_21466
        }

        if (pedestal.item.method_7960() && !handStack.method_7960()) {
            // Splitting takes exactly one item off the held stack, so holding 16 leaves 15 in hand
            // and 1 on the pedestal.
            pedestal.item = handStack.method_7971(1)
            level.method_8396(null, pos, class_3417.field_14667, class_3419.field_15245, 0.8f, 0.8f)
        } else if (!pedestal.item.method_7960()) {
            val removed = pedestal.item
            pedestal.item = class_1799.field_8037
            // Whatever the inventory does not accept is dropped at the player instead.
            if (!player.method_31548().method_7394(removed)) {
                player.method_7328(removed, false)
            }
            level.method_8396(null, pos, class_3417.field_14770, class_3419.field_15245, 0.8f, 0.8f)
            // Taking the item ends any owner link recorded on the entity.
            pedestal.breakConnection(level as class_3218)
        } else {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.pedestal_empty"), true)
        }
        // Runs on every server branch, including the empty-hand message, to save and resync the
        // entity.
        pedestal.changed()

        return class_1269.field_21466
    }

    override fun method_9536(
        state: class_2680,
        level: class_1937,
        pos: class_2338,
        newState: class_2680,
        movedByPiston: Boolean,
    ) {
        // Acts only when a different block replaces this one, not when only the state changes.
        if (!state.method_27852(newState.method_26204())) {
            (level.method_8321(pos) as? PedestalBlockEntity)?.also {
                if (!it.item.method_7960()) {
                    class_2248.method_9577(level, pos, it.item)
                }
                if (level is class_3218) it.breakConnection(level)
            }
        }
        // The parent call comes last because it removes the block entity that the drop above still
        // reads.
        super.method_9536(state, level, pos, newState, movedByPiston)
    }
}
