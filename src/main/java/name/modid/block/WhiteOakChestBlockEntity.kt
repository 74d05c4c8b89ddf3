/*
 * The white oak chest's contents: a class_2595 chest entity, with its 27 slots and lid, under the
 * mod's own type; WhiteOakPiece puts original blood in its middle slot.
 */
package name.modid.block

import net.minecraft.class_2338
import net.minecraft.class_2595
import net.minecraft.class_2680

class WhiteOakChestBlockEntity(pos: class_2338, state: class_2680) :
    class_2595(ModBlocks.WHITE_OAK_CHEST_ENTITY, pos, state)
