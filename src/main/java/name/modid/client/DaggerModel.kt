/*
 * Supplies one mesh for both daggers and overrides texture to choose the image for each stack.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.item.ModItems
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2960

/**
 * The dagger mesh, shared by the white oak ash dagger and the silver dagger; only the texture
 * differs.
 */
@Environment(EnvType.CLIENT)
object DaggerModel : MeshItemModel(
    TvdVampires.id("models/mesh/white_oak_ash_dagger.json"),
    TvdVampires.id("textures/item/dagger/white_oak_ash_dagger.png"),
) {
    /**
     * The item is compared by identity. Only the silver dagger gets SILVER, and every other stack,
     * including the white oak ash dagger, keeps the texture given to the constructor.
     */
    override fun texture(stack: class_1799, own: class_2960): class_2960 = when {
        stack.method_7909() === ModItems.SILVER_DAGGER -> SILVER
        else -> own
    }

    private val SILVER = TvdVampires.id("textures/item/dagger/silver_dagger.png")
}
