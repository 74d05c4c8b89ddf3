/*
 * Blocks the witch magic treats apart. PROTECTED is the kind of block an explosion recorded by
 * WitchMagic.exploding leaves standing: the pedestal that keeps a witch's connected item.
 */
package name.modid.witch

import name.modid.block.ModBlocks

import net.minecraft.class_2248

object WitchBlocks {
    /** Spared by explosions, so the item connection on it is not broken by a blast. */
    val PROTECTED: class_2248 get() = ModBlocks.PEDESTAL
}
