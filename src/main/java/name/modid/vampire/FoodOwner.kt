/*
 * Lets callers set a player as owner without knowing the implementing class.
 */
package name.modid.vampire

import net.minecraft.class_1657

// something that can be assigned a player as its owner
interface FoodOwner {
	fun tvdSetOwner(player: class_1657)
}
