/*
 * Defines a shapeless recipe that copies another shapeless recipe's data and adds more match
 * conditions: both cure config switches must be on, and the crafting player must reach the
 * configured magic. The crafter is found through accessor interfaces on the crafting container.
 * Its serializer reads and writes through the inherited shapeless serializer and wraps each
 * result, so the JSON and network formats are the same as a plain shapeless recipe.
 */
package name.modid.item

import com.google.gson.JsonObject

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.mixin.CraftingMenuAccessor
import name.modid.mixin.InventoryMenuAccessor
import name.modid.mixin.TransientCraftingContainerAccessor
import name.modid.witch.Witchcraft

import net.minecraft.class_1657
import net.minecraft.class_1714
import net.minecraft.class_1723
import net.minecraft.class_1865
import net.minecraft.class_1867
import net.minecraft.class_1937
import net.minecraft.class_2378
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_5455
import net.minecraft.class_7923
import net.minecraft.class_8566

/**
 * "The Cure" — a shapeless recipe that only matches when the cure and its
 * crafting are enabled in the config and the crafting player is powerful enough.
 */
class CureRecipe(shapeless: class_1867) : class_1867(
    shapeless.method_8114(),
    shapeless.method_8112(),
    shapeless.method_45441(),
    shapeless.method_8110(class_5455.field_40585),
    shapeless.method_8117(),
) {
    override fun method_17730(container: class_8566, level: class_1937): Boolean {
        // The ingredient check runs first, so the crafter lookup and config reads only happen for
        // grids that already fit the recipe.
        if (!super.method_17730(container, level)) return false
        val crafter = crafter(container) ?: return false
        return TvdConfig.THE_CURE.value && TvdConfig.CURE_CRAFTING.value && powerful(crafter)
    }

    override fun method_8119(): class_1865<*> = SERIALIZER

    companion object {
        /** Magic of a player on the client side; null means the recipe doesn't match. */
        var clientMagic: ((class_1657) -> Float?) = { null }

        /** Witches whose total magic reaches the configured cure threshold. */
        fun powerful(player: class_1657): Boolean {
            // On a client-side level the value comes from clientMagic, whose default returns null
            // and so rejects every player; on the server, non-witches are rejected before their
            // totals are read.
            val magic = if (player.method_37908().field_9236)
                clientMagic(player) ?: return false
            else {
                if (!Witchcraft.data(player).witch) return false
                Witchcraft.totalMagic(player).toFloat()
            }
            // The threshold is truncated to an integer first: a configured 12.9 becomes 12, so a
            // magic of 12.0 passes.
            return magic >= TvdConfig.CURE_MAGIC.value.toInt()
        }

        private fun crafter(container: class_8566): class_1657? {
            // A container without the accessor, or one with no menu, gives no crafter and so no
            // match; only the two menu types below yield a player.
            val menu = (container as? TransientCraftingContainerAccessor)?.`tvd$menu`() ?: return null
            return when (menu) {
                is class_1723 -> (menu as InventoryMenuAccessor).`tvd$owner`()
                is class_1714 -> (menu as CraftingMenuAccessor).`tvd$player`()
                else -> null
            }
        }

        /** Delegates to the vanilla shapeless serializer and wraps the result. */
        val SERIALIZER: class_1865<CureRecipe> = class_2378.method_10230(
            class_7923.field_41189,
            TvdVampires.id("the_cure"),
            object : class_1865<CureRecipe> {
                override fun method_8121(id: class_2960, json: JsonObject): CureRecipe =
                    CureRecipe(class_1865.field_9031.method_8121(id, json))

                override fun method_8122(id: class_2960, buf: class_2540): CureRecipe =
                    CureRecipe(class_1865.field_9031.method_8122(id, buf))

                override fun method_8124(buf: class_2540, recipe: CureRecipe) {
                    class_1865.field_9031.method_8124(buf, recipe)
                }
            },
        )

        /**
         * The body is empty; calling it makes the companion initialise, and that initialisation
         * registers SERIALIZER.
         */
        fun register() {}
    }
}
