package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** The Phoenix Sword item, drawn from its mesh model and texture (see [PhoenixStoneModel]). */
@Environment(EnvType.CLIENT)
object PhoenixSwordModel : MeshItemModel(
    TvdVampires.id("models/mesh/phoenix_sword.json"),
    TvdVampires.id("textures/item/phoenix/phoenix_sword.png")
)
