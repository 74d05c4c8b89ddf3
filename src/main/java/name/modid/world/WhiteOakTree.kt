/*
 * Registers the white oak tree structure: its piece type, its structure type and the structure
 * itself, which places one WhiteOakPiece at the centre of the chunk chosen by the structure set.
 * Over water the tree stands on an islet (WhiteOakPiece builds it down to the sea floor); a column
 * too deep for an islet, or without room between the height limits, gets no tree. mix is the
 * coordinate hash every piece of this mod uses for its per-cell choices, so that each chunk of a
 * piece decides the same way for the same cell.
 */
package name.modid.world

import com.mojang.serialization.Codec

import name.modid.TvdVampires

import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2902
import net.minecraft.class_3195
import net.minecraft.class_3773
import net.minecraft.class_7151
import net.minecraft.class_7923

import java.util.Optional

object WhiteOakTree {

    /** Deepest water, in blocks, that an islet is built through. */
    private const val ISLET_DEPTH = 20

    /** Reads a saved piece back from its tag. */
    val PIECE: class_3773 = class_2378.method_10230(
        class_7923.field_41146, TvdVampires.id("white_oak_tree"),
        class_3773 { _, tag -> WhiteOakPiece(tag) }
    )

    val STRUCTURE: class_7151<Structure> = class_2378.method_10230(
        class_7923.field_41147, TvdVampires.id("white_oak_tree"),
        class_7151 { Structure.CODEC }
    )

    /** One tree per start, at the centre of the start's chunk. */
    class Structure(settings: class_3195.class_7302) : class_3195(settings) {

        override fun method_41618(): class_7151<*> = STRUCTURE

        override fun method_38676(context: class_3195.class_7149): Optional<class_3195.class_7150> {
            val generator = context.comp_562()
            val heights = context.comp_569()
            val randomState = context.comp_564()
            val x = context.comp_568().method_33940()
            val z = context.comp_568().method_33942()
            // The first free block above the surface, water included, and the floor under any water.
            val ground = generator.method_16397(x, z, class_2902.class_2903.field_13194, heights, randomState)
            val floor = generator.method_16397(x, z, class_2902.class_2903.field_13195, heights, randomState)
            if (ground - floor > ISLET_DEPTH) return Optional.empty()
            if (ground + WhiteOakPiece.ABOVE >= heights.method_31600() || ground - WhiteOakPiece.BELOW <= heights.method_31607()) {
                return Optional.empty()
            }
            val island = if (floor < ground) floor else WhiteOakPiece.NO_ISLAND
            val seed = context.comp_566().method_43055()
            return Optional.of(class_3195.class_7150(class_2338(x, ground, z)) { builder ->
                builder.method_35462(WhiteOakPiece(x, ground, z, island, seed))
            })
        }

        companion object {
            val CODEC: Codec<Structure> = class_3195.method_42699 { Structure(it) }
        }
    }

    /**
     * A non-negative hash of the seed and a block position, the same on every call; callers take
     * it modulo the number of choices they have.
     */
    fun mix(seed: Long, x: Int, y: Int, z: Int): Int {
        var h = seed + x * -0x61c8864680b583ebL + y * 0x632be59bd9b4e019L + z * -0x3b314601e57a13adL
        h = (h xor (h ushr 30)) * -0x40a7b892e31b1a47L
        h = (h xor (h ushr 27)) * -0x6b2fb644ecceee15L
        h = h xor (h ushr 31)
        return (h ushr 33).toInt()
    }

    /** Touching the object registers the piece and structure types. */
    fun register() {}
}
