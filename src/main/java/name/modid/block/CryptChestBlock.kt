/*
 * The chest placed in crypt vaults: a plain class_2281 chest whose block entity is a
 * CryptChestBlockEntity of type ModBlocks.CRYPT_CHEST_ENTITY, so CryptPiece can fill it with blood
 * bottles and give it the crypt loot table.
 */
package name.modid.block

import java.util.function.Supplier

import net.minecraft.class_2281
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_4970

class CryptChestBlock(settings: class_4970.class_2251) :
    class_2281(settings, Supplier { ModBlocks.CRYPT_CHEST_ENTITY }) {

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = CryptChestBlockEntity(pos, state)
}
