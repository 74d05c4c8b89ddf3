/*
 * Instantly grows a white or red oak sapling when the item is used on one, and uses up one item
 * only when growth succeeds. On any other block the item does nothing. On a level that is not a
 * class_3218 it returns early, so growth, effects and consumption happen only there. White
 * saplings go to WhiteOakGrowth.grow and red ones to RedOaks.growNow. Each returns a boolean that
 * picks between the failure message and the path that plays particles and sound and uses up the
 * item.
 */
package name.modid.item

import name.modid.block.ModBlocks
import name.modid.world.RedOaks

import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1838
import net.minecraft.class_1937
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * Godlike Bonemeal: right-click a White Oak Sapling or a Red Oak Sapling to
 * grow it into a tree instantly.
 */
class GodlikeBonemealItem(properties: class_1792.class_1793) : class_1792(properties) {

    override fun method_7884(context: class_1838): class_1269 {
        val level = context.method_8045()
        val pos = context.method_8037()
        val state = level.method_8320(pos)
        val isWhite = state.method_27852(ModBlocks.WHITE_OAK_SAPLING)
        // Any block other than the two saplings returns field_5811 before anything else runs, so
        // the item changes nothing there.
        if (!isWhite && !state.method_27852(ModBlocks.RED_OAK_SAPLING)) {
            return class_1269.field_5811
        }
        // Only a class_3218 level runs growth; any other level returns field_5812 at once without
        // touching the world.
        if (level !is class_3218) return class_1269.field_5812

        val grown = if (isWhite) WhiteOakGrowth.grow(level, pos)
                    else RedOaks.growNow(level, pos)
        if (!grown) {                                      // growth failed - keep the bonemeal
            // The null-safe call sends the failure message only when a player exists, and the item
            // is not used up.
            context.method_8036()?.method_7353(
                class_2561.method_43471("message.tvd-vampires.godlike_bonemeal_failed")
                    .method_27692(class_124.field_1080), true)
            return class_1269.field_5814
        }
        level.method_20290(1505, pos, 15)                  // bonemeal particles
        // Spawns 40 field_11207 particles placed from the block's corner at +0.5, +1.0 and +0.5,
        // so they start above the centre of the sapling's block.
        level.method_14199(class_2398.field_11207, pos.method_10263() + 0.5, pos.method_10264() + 1.0,
            pos.method_10260() + 0.5, 40, 1.2, 2.0, 1.2, 0.05)
        level.method_8396(null, pos, class_3417.field_14703, class_3419.field_15245, 1.0f, 1.4f)

        val player = context.method_8036()
        // Uses up exactly one item unless field_7477 is true. A null player compares unequal to
        // true, so the stack still shrinks.
        if (player?.method_31549()?.field_7477 != true) context.method_8041().method_7934(1)
        return class_1269.field_21466
    }

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>,
                             flag: class_1836) {
        tooltip.add(class_2561.method_43471("item.tvd-vampires.godlike_bonemeal.tooltip")
            .method_27692(class_124.field_1080))
    }
}
