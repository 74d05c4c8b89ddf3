/*
 * Chooses where a phoenix ring generates: returns empty when rings are disabled or
 * WitchPlaces.spot finds nothing, otherwise places a single PhoenixRingPiece at surface height
 * with a facing and seed drawn from the context's random source.
 */
package name.modid.witch

import com.mojang.serialization.Codec

import java.util.Optional

import name.modid.config.TvdConfig

import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3195
import net.minecraft.class_7151

class PhoenixRingStructure(settings: class_3195.class_7302) : class_3195(settings) {
    override fun method_41618(): class_7151<*> = WitchPlaces.PHOENIX

    override fun method_38676(context: class_3195.class_7149): Optional<class_3195.class_7150> {
        if (!TvdConfig.PHOENIX_RINGS.value) return Optional.empty()
        val spot = WitchPlaces.spot(context, 11, 5) ?: return Optional.empty()
        val (x, z) = spot
        val ground = WitchPlaces.surface(context, x, z)
        // Facing and seed come from the same random source in this order, so swapping them changes
        // both.
        val facing = class_2350.class_2353.field_11062.method_10183(context.comp_566())
        val seed = context.comp_566().method_43055()
        // The piece is added later, when the callback runs, from the values captured here.
        return Optional.of(class_3195.class_7150(class_2338(x, ground, z)) { holder ->
            val origin = class_2338(x, ground, z)
            holder.method_35462(PhoenixRingPiece(origin, facing, seed))
        })
    }

    companion object {
        val CODEC: Codec<PhoenixRingStructure> = class_3195.method_42699(::PhoenixRingStructure)
    }
}
