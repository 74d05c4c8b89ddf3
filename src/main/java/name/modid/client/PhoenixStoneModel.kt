package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** The Phoenix Stone item, drawn from its mesh model and texture. */
@Environment(EnvType.CLIENT)
object PhoenixStoneModel : MeshItemModel(
    TvdVampires.id("models/mesh/phoenix_stone.json"),
    TvdVampires.id("textures/item/phoenix_stone.png")
)
