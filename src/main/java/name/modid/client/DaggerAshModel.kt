package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * The ash spread left by the white oak ash dagger, drawn with the dagger's texture.
 */
@Environment(EnvType.CLIENT)
object DaggerAshModel : MeshItemModel(
    TvdVampires.id("models/mesh/white_oak_ash_spread.json"),
    TvdVampires.id("textures/item/dagger/white_oak_ash_dagger.png"),
)
