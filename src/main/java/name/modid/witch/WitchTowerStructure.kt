/*
 * Places one WitchTowerPiece at a surface spot chosen by WitchPlaces. Nothing generates while the
 * WITCH_TOWERS option is off or when WitchPlaces.spot finds no spot. The piece takes its facing
 * and seed from the context's comp_566 value, and CODEC builds this type from its settings.
 */
package name.modid.witch

import com.mojang.serialization.Codec
import name.modid.config.TvdConfig
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3195
import net.minecraft.class_7151
import java.util.Optional

class WitchTowerStructure(settings: class_3195.class_7302) : class_3195(settings) {
	override fun method_41618(): class_7151<*> = WitchPlaces.TOWER

	override fun method_38676(context: class_3195.class_7149): Optional<class_3195.class_7150> {
		if (!TvdConfig.WITCH_TOWERS.value) return Optional.empty()
		// The 9 and 4 go to WitchPlaces.spot as they stand; a null result means no tower for this
		// context.
		val spot = WitchPlaces.spot(context, 9, 4) ?: return Optional.empty()
		val (x, z) = spot
		val y = WitchPlaces.surface(context, x, z)
		// The facing and the piece seed are both drawn from context.comp_566(), in this order.
		val facing = class_2350.class_2353.field_11062.method_10183(context.comp_566())
		val seed = context.comp_566().method_43055()
		return Optional.of(class_3195.class_7150(class_2338(x, y, z)) { pieces ->
			pieces.method_35462(WitchTowerPiece(class_2338(x, y, z), facing, seed))
		})
	}

	companion object {
		val CODEC: Codec<WitchTowerStructure> =
			class_3195.method_42699(::WitchTowerStructure)
	}
}
