/*
 * Captures an entity's body yaw and pitch once through of; each hold call writes that unchanging
 * snapshot back onto the entity, overwriting current and previous-tick rotation fields alike.
 */
package name.modid.vampire

import net.minecraft.class_1309
import net.minecraft.class_1657

// an entity's body facing, snapshotted so it can be put back later
class Facing private constructor(private val yaw: Float, private val pitch: Float) {
	companion object {
		fun of(entity: class_1309) = Facing(entity.field_6283, entity.method_36455())
	}

	// players are left alone; other entities get their yaw and pitch pinned, previous-tick values included
	fun hold(entity: class_1309) {
		if (entity is class_1657) return
		entity.method_36456(yaw)
		entity.field_5982 = yaw
		entity.field_6283 = yaw
		entity.field_6220 = yaw
		entity.field_6241 = yaw
		entity.field_6259 = yaw
		entity.method_36457(pitch)
		entity.field_6004 = pitch
	}
}
