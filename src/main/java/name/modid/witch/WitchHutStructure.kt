/*
 * Decides where and whether a witch hut generates and hands WitchHutPiece its origin, facing and
 * seed. The hut is placed on the surface at a spot chosen by WitchPlaces.
 */
package name.modid.witch

import com.mojang.serialization.Codec
import name.modid.config.TvdConfig
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3195
import net.minecraft.class_7151
import java.util.Optional

/** The witch hut structure: when enabled in the config, places a hut at a spot
 *  chosen by WitchPlaces, on its surface, facing a random horizontal direction. */
class WitchHutStructure(settings: class_3195.class_7302) : class_3195(settings) {

    override fun method_41618(): class_7151<*> = WitchPlaces.HUT

    override fun method_38676(context: class_3195.class_7149): Optional<class_3195.class_7150> {
        // When the config flag is off, no hut is generated at all.
        if (!TvdConfig.WITCH_HUTS.value) return Optional.empty()
        // Without a usable spot no hut is generated.
        val (x, z) = WitchPlaces.spot(context, 5, 2) ?: return Optional.empty()
        val ground = WitchPlaces.surface(context, x, z)
        val facing = class_2350.class_2353.field_11062.method_10183(context.comp_566())
        // The seed is drawn from the same random right after the facing, so swapping these two
        // lines changes both values.
        val seed = context.comp_566().method_43055()
        return Optional.of(class_3195.class_7150(class_2338(x, ground, z)) { pieces ->
            pieces.method_35462(WitchHutPiece(class_2338(x, ground, z), facing, seed))
        })
    }

    companion object {
        val CODEC: Codec<WitchHutStructure> =
            class_3195.method_42699 { WitchHutStructure(it) }
    }
}
