/*
 * The chest that WhiteOakPiece places beside a white oak tree: a plain class_2281 chest whose block
 * entity is a WhiteOakChestBlockEntity of type ModBlocks.WHITE_OAK_CHEST_ENTITY.
 */
package name.modid.block

import java.util.function.Supplier

import net.minecraft.class_2281
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_4970

class WhiteOakChestBlock(settings: class_4970.class_2251) :
    class_2281(settings, Supplier { ModBlocks.WHITE_OAK_CHEST_ENTITY }) {

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = WhiteOakChestBlockEntity(pos, state)
}
