/*
 * Turns a shaped crafting recipe into a coffin recipe whose output is personalised from the
 * crafting grid. CoffinRecipe copies every field of the wrapped recipe through the superclass
 * constructor, so matching and the base result stay those of the wrapped recipe, and only
 * method_17727 adds block entity data. The companion registers a serializer that reads and writes
 * the plain shaped form and wraps it. register() must be called once at startup so that this
 * registration happens.
 */
package name.modid.item

import com.google.gson.JsonObject

import name.modid.TvdVampires
import name.modid.block.CoffinWoods

import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_1865
import net.minecraft.class_1869
import net.minecraft.class_2378
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_5455
import net.minecraft.class_7923
import net.minecraft.class_8566

/**
 * Shaped recipe built from another shaped recipe that also writes the coffin's wood type
 * (the most frequent wood among the inputs) and cushion colour (from the wool input) into
 * the result's block entity data.
 */
class CoffinRecipe(shaped: class_1869) : class_1869(
    shaped.method_8114(),
    shaped.method_8112(),
    shaped.method_45441(),
    shaped.method_8150(),
    shaped.method_8158(),
    shaped.method_8117(),
    shaped.method_8110(class_5455.field_40585),
) {

    override fun method_17727(container: class_8566, access: class_5455): class_1799 {
        val result = super.method_17727(container, access)
        val items = container.method_51305()

        // eachCount keeps woods in order of first appearance and maxByOrNull returns the first
        // maximum, so a tie goes to the wood seen earliest: oak, birch, oak, birch gives 2 each
        // and picks oak.
        val plankCounts = items.mapNotNull(CoffinWoods::of).groupingBy { it }.eachCount()
        // The most common wood present, otherwise dark_oak.
        val wood = plankCounts.maxByOrNull { it.value }?.key ?: "dark_oak"

        // When several wool colours are present, the one in the earliest slot wins.
        val wool = items.firstNotNullOfOrNull(CoffinWoods::woolColour) // missing wool keeps the red default
            ?: class_1767.field_7964

        result.method_7911("BlockEntityTag").apply {
            method_10582("Wood", wood)
            method_10569("Cushions", wool.method_7789())
            // The sheet colour is fixed and never depends on the inputs.
            method_10569("Sheet", class_1767.field_7952.method_7789())
        }

        return result
    }

    override fun method_8119(): class_1865<*> = SERIALIZER

    companion object {
        val SERIALIZER: class_1865<CoffinRecipe> = class_2378.method_10230(
            class_7923.field_41189,
            TvdVampires.id("coffin"),
            object : class_1865<CoffinRecipe> {
                override fun method_8121(id: class_2960, json: JsonObject): CoffinRecipe =
                    CoffinRecipe(class_1865.field_9035.method_8121(id, json))

                override fun method_8122(id: class_2960, buf: class_2540): CoffinRecipe =
                    CoffinRecipe(class_1865.field_9035.method_8122(id, buf))

                override fun method_8124(buf: class_2540, recipe: CoffinRecipe) =
                    class_1865.field_9035.method_8124(buf, recipe)
            }
        )

        /** Calling this forces the companion's initializer (and thus the serializer
         *  registration above) to run. */
        fun register() {}
    }
}
