/*
 * Holds a fixed table of thirteen vampire NPC skins and a matching list of texture ids. Each skin
 * has an arm-model flag and a 64-bit mask of its eye pixels. Every public lookup clamps the skin
 * index, so out-of-range values fall back to the first or last skin.
 */
package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960

/**
 * The thirteen vampire NPC skins: textures/entity/vampire/npc_01.png through
 * npc_12.png, and original_guardian.png for the last one.
 */
@Environment(EnvType.CLIENT)
object VampireNpcSkins {

    private class Skin(val slim: Boolean, vararg eyes: Pair<Int, Int>) {
        /**
         * Each (x, y) pair sets bit y * 8 + x, so eyes at (2, 5) and (5, 5) set bits 42 and 45.
         * With coordinates kept within 0..7, every pixel maps to its own bit of the Long.
         */
        val mask = eyes.fold(0L) { acc, (x, y) -> acc or (1L shl (y * 8 + x)) }
    }

    // Each skin's arm model and the (x, y) pixels of its eyes on the face.
    private val SKINS = listOf(
        Skin(true, 1 to 6, 2 to 6, 5 to 6, 6 to 6),
        Skin(false, 2 to 5, 5 to 5),
        Skin(true, 1 to 5, 2 to 5, 5 to 5, 6 to 5),
        Skin(true, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
        Skin(false, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
        Skin(false, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
        Skin(true, 1 to 6, 2 to 6, 5 to 6, 6 to 6),
        Skin(true, 1 to 6, 2 to 6, 5 to 6, 6 to 6),
        Skin(true, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
        Skin(false, 1 to 4, 2 to 4, 5 to 4, 6 to 4),
        Skin(false, 1 to 4, 2 to 4, 5 to 4, 6 to 4),
        Skin(true, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
        Skin(false, 1 to 6, 2 to 6, 5 to 6, 6 to 6),
    )

    /**
     * The list is built from SKINS.indices, so both lists have the same length. Index 0 gives
     * npc_01.png and index 11 gives npc_12.png.
     */
    private val TEXTURES: List<class_2960> = SKINS.indices.map { i ->
        if (i == 12) {
            // The last index, 12, uses the guardian texture instead of a numbered one.
            TvdVampires.id("textures/entity/vampire/original_guardian.png")
        } else {
            TvdVampires.id("textures/entity/vampire/npc_%02d.png".format(i + 1))
        }
    }

    /**
     * Because of clamping, -3 reads skin 0 and 20 reads skin 12.
     */
    private fun skin(index: Int): Skin = SKINS[index.coerceIn(0, SKINS.size - 1)]

    fun texture(index: Int): class_2960 = TEXTURES[index.coerceIn(0, TEXTURES.size - 1)]

    /** Whether the skin uses the slim arm model. */
    fun slim(index: Int): Boolean = skin(index).slim

    // Bit mask of the eye pixels on the face, one bit per y * 8 + x.
    fun eyes(index: Int): Long = skin(index).mask
}
