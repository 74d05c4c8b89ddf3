/*
 * Defines the Cure box block: a block state with a facing, a fixed low shape, and a
 * CureBoxBlockEntity that holds the item and the lid state. method_9534 handles empty main-hand
 * clicks on the server. A plain click toggles the entity's open flag and syncs it through changed;
 * a sneaking click hands the stored Cure to the player and removes the block. method_9536 drops
 * any Cure still stored when the block is replaced by a different block, so the item is not lost
 * when the box goes some other way.
 */
package name.modid.block

import name.modid.item.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2383
import net.minecraft.class_2464
import net.minecraft.class_2586
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2753
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4970

/**
 * A small box that holds the Cure. Right-click with an empty main hand opens
 * or shuts the lid; sneak + right-click picks the box up and hands over the
 * stored Cure (or a fresh one if the box was empty).
 */
class CureBoxBlock(properties: class_4970.class_2251) : class_2237(properties) {

    init {
        // The default state faces a fixed direction; method_9515 shows that FACING is the only
        // state property.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(FACING)
    }

    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11456

    override fun method_9530(
        state: class_2680,
        level: class_1922,
        pos: class_2338,
        context: class_3726,
    ): class_265 = SHAPE

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = CureBoxBlockEntity(pos, state)

    @Suppress("OVERRIDE_DEPRECATION")
    override fun method_9534(
        state: class_2680,
        level: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965,
    ): class_1269 {
        // Only an empty main hand acts; clicks while holding an item, or with the off hand, fall
        // through to the last return.
        if (hand == class_1268.field_5808 && player.method_5998(hand).method_7960()) {
            // The client reports success without touching any state; the server makes the change
            // and syncs it back.
            if (level.field_9236) return class_1269.field_5812
            val be = level.method_8321(pos) as? CureBoxBlockEntity ?: return class_1269.field_5811
            if (!player.method_5715()) {
                // changed() marks the entity and pushes it, so the client's method_11014 sees the
                // new Shut flag and starts the swing.
                be.open = !be.open
                be.changed()
                level.method_8396(
                    null, pos,
                    if (be.open) class_3417.field_14982 else class_3417.field_14823,
                    class_3419.field_15245, 0.45f, if (be.open) 1.5f else 1.4f
                )
                return class_1269.field_21466
            }
            val cure = be.cure
            // The stored stack is cleared before the block is removed, because method_9536 drops
            // any non-empty stored Cure; without this the player would get it twice.
            be.cure = class_1799.field_8037
            // An empty box still yields a new Cure, so picking the box up always hands one over
            // into the empty hand.
            player.method_6122(hand, if (cure.method_7960()) class_1799(ModItems.THE_CURE) else cure)
            // Removes the box itself; the player receives only the Cure.
            level.method_8650(pos, false)
            level.method_8396(null, pos, class_3417.field_14823, class_3419.field_15245, 0.4f, 1.6f)
            return class_1269.field_21466
        }
        return class_1269.field_5811
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun method_9536(
        state: class_2680,
        level: class_1937,
        pos: class_2338,
        newState: class_2680,
        moved: Boolean,
    ) {
        // Only a change to another block counts; a change to this block's own state, such as a new
        // FACING, keeps the stored item in place.
        if (!state.method_27852(newState.method_26204())) {
            (level.method_8321(pos) as? CureBoxBlockEntity)?.let { be ->
                if (!be.cure.method_7960()) class_2248.method_9577(level, pos, be.cure)
            }
        }
        // The entity is read before super runs, since the block entity may be gone afterwards.
        super.method_9536(state, level, pos, newState, moved)
    }

    companion object {
        val FACING: class_2753 = class_2383.field_11177
        /**
         * Measured in sixteenths of a block: 12 wide and 12 deep, centred, and 7 high.
         */
        private val SHAPE: class_265 = class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 7.0, 14.0)
    }
}
