package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Mesh model and texture of the blood blade item. */
@Environment(EnvType.CLIENT)
object BloodBladeModel : MeshItemModel(
    TvdVampires.id("models/mesh/blood_blade.json"),
    TvdVampires.id("textures/item/blood_blade/blood_blade.png"),
)
