/*
 * Stores the pedestal's single item and an optional owner UUID, saves both to NBT and mirrors them
 * to clients. Every change goes through changed(), which marks the entity dirty and fires a block
 * update, so an update packet built from the same NBT reaches clients. GeckoLib is used only for
 * the animation instance cache.
 */
package name.modid.block

import java.util.UUID

import name.modid.witch.WitchItemConnection

import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_2596
import net.minecraft.class_2602
import net.minecraft.class_2622
import net.minecraft.class_2680
import net.minecraft.class_3218

import software.bernie.geckolib.animatable.GeoBlockEntity
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.util.GeckoLibUtil

class PedestalBlockEntity(pos: class_2338, state: class_2680) :
    class_2586(ModBlocks.PEDESTAL_ENTITY, pos, state), GeoBlockEntity {

    private val cache: AnimatableInstanceCache = GeckoLibUtil.createInstanceCache(this)

    /**
     * An empty stack means nothing is on the pedestal; the value is never null.
     */
    var item: class_1799 = class_1799.field_8037

    var owner: UUID? = null

    /**
     * Does nothing without an owner, and clears the owner before reporting the break, so a second
     * call is a no-op.
     */
    fun breakConnection(level: class_3218) {
        val owner = owner ?: return
        this.owner = null
        WitchItemConnection.broken(level.method_8503(), owner, field_11867, level.method_27983())
        changed()
    }

    fun changed() {
        method_5431()
        // Passing the same old and new state with flags 3 pushes an update to clients without
        // changing the block.
        field_11863?.method_8413(field_11867, method_11010(), method_11010(), 3)
    }

    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {}

    override fun getAnimatableInstanceCache() = cache

    override fun method_11007(nbt: class_2487) {
        super.method_11007(nbt)
        // An empty item writes no key, and method_11014 reads a missing key as empty, so clearing
        // the item also clears it on clients.
        if (!item.method_7960()) {
            nbt.method_10566("Item", item.method_7953(class_2487()))
        }
        owner?.let { nbt.method_25927("Owner", it) }
    }

    override fun method_11014(nbt: class_2487) {
        super.method_11014(nbt)
        item = if (nbt.method_10545("Item")) class_1799.method_7915(nbt.method_10562("Item")) else class_1799.field_8037
        owner = if (nbt.method_25928("Owner")) nbt.method_25926("Owner") else null
    }

    override fun method_16887(): class_2487 {
        // Initial chunk data carries the full saved NBT plus a Synced flag set to true.
        return method_38244().also { it.method_10556("Synced", true) }
    }

    override fun method_38235(): class_2596<class_2602> {
        return class_2622.method_38585(this)
    }
}
