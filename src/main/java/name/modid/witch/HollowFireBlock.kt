/*
 * Defines a fire block that stands only on a full solid top face and turns into
 * class_2246.field_10124 once that support is gone. On the server it schedules its own removal
 * when placed. On contact it hands living entities that are not immune to HollowFire.mark, whose
 * tick does the damage; immune entities skip even the inherited contact handling.
 */
package name.modid.witch

import name.modid.config.TvdConfig

import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_4538
import net.minecraft.class_4770
import net.minecraft.class_4970
import net.minecraft.class_5819

/**
 * Fire made of hollow magic. It needs a full solid top face beneath it, goes
 * out after the configured time, and marks whoever walks into it with hollow
 * fire unless [HollowFire.immune] spares them.
 */
class HollowFireBlock(properties: class_4970.class_2251) : class_4770(properties, 3.0f) {
	override fun method_10195(state: class_2680): Boolean = true

	/**
	 * Checks the face of the block at pos.method_10074 toward class_2350.field_11036; method_9559
	 * reruns this on every neighbour change.
	 */
	override fun method_9558(state: class_2680, level: class_4538, pos: class_2338): Boolean =
		level.method_8320(pos.method_10074()).method_26206(level, pos.method_10074(), class_2350.field_11036)

	override fun method_9559(state: class_2680, direction: class_2350, neighbour: class_2680, level: class_1936, pos: class_2338, neighbourPos: class_2338): class_2680 =
		if (method_9558(state, level, pos)) method_9564() else class_2246.field_10124.method_9564()

	override fun method_9615(state: class_2680, level: class_1937, pos: class_2338, old: class_2680, moving: Boolean) {
		super.method_9615(state, level, pos, old, moving)
		if (!level.field_9236) {
			// Schedule the flame to go out after the configured seconds, plus up to five more.
			level.method_39279(pos, this, (TvdConfig.HOLLOW_FIRE_SECONDS.value.toDouble() * 20).toInt() + level.field_9229.method_43048(100))
		}
	}

	override fun method_9588(state: class_2680, level: class_3218, pos: class_2338, random: class_5819) {
		// The scheduled tick always removes the block, whatever its surroundings.
		level.method_8650(pos, false)
	}

	override fun method_9548(state: class_2680, level: class_1937, pos: class_2338, entity: class_1297) {
		// Returning before super means immune entities get none of the parent class's contact
		// handling either.
		if (HollowFire.immune(entity)) return
		super.method_9548(state, level, pos, entity)
		if (!level.field_9236 && entity is class_1309 && entity.method_5805()) {
			// Eight seconds, scaled by the configured length percentage.
			HollowFire.mark(entity, null, (8 * TvdConfig.HOLLOW_FIRE_LENGTH.value / 100.0 * 20).toInt())
		}
	}

	private fun unused(level: class_1922) {}
}
