/*
 * The crypt chest's contents: a class_2595 chest entity, with its 27 slots, loot table and lid, under
 * the mod's own type so that the chest block and its entity belong together.
 */
package name.modid.block

import net.minecraft.class_2338
import net.minecraft.class_2595
import net.minecraft.class_2680

class CryptChestBlockEntity(pos: class_2338, state: class_2680) :
    class_2595(ModBlocks.CRYPT_CHEST_ENTITY, pos, state)
