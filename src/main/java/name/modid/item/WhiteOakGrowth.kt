/*
 * Grows a white oak by hand instead of through world generation. It looks up the white_oak_tree
 * structure and refuses when the structure is not registered or the height is out of range. It
 * then clears the sapling and builds one WhiteOakPiece at the position, wrapped in a structure
 * start owned by the sapling's chunk. Each chunk under the piece's box gets that chunk's slice
 * placed, plus a reference back to the owning chunk. Only the owning chunk stores the start
 * itself.
 */
package name.modid.item

import name.modid.TvdVampires
import name.modid.world.WhiteOakPiece

import net.minecraft.class_1923
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.class_3341
import net.minecraft.class_3449
import net.minecraft.class_6624
import net.minecraft.class_7924

/**
 * Grows a white oak at a sapling's spot by placing the "white_oak_tree" structure's
 * piece there by hand and recording the structure in the chunks it covers.
 * Returns whether it grew (needs the room to stand).
 */
object WhiteOakGrowth {

    fun grow(level: class_3218, pos: class_2338): Boolean {
        val structure = level.method_30349()
            .method_30530(class_7924.field_41246)
            .method_10223(TvdVampires.id("white_oak_tree")) ?: return false
        // Room to stand: at least 40 blocks below the top of the world and more than 24 above its bottom.
        if (pos.method_10264() + 40 >= level.method_31600() || pos.method_10264() - 24 <= level.method_31607()) return false
        // The sapling is removed before the tree is placed.
        level.method_8650(pos, false)

        // Place the piece chunk by chunk over its bounds, and add a reference to the
        // structure in every chunk it covers.
        val piece = WhiteOakPiece(pos.method_10263(), pos.method_10264(), pos.method_10260(), Int.MIN_VALUE, level.field_9229.method_43055())
        // The chunk holding the sapling owns the start, and every covered chunk's reference points
        // back to it.
        val host = class_1923(pos)
        val start = class_3449(structure, host, 0, class_6624(listOf(piece)))
        val box = piece.method_14935()
        // Shifting right by 4 turns block coordinates into chunk coordinates and floors negatives,
        // so a box from x = -3 to x = 20 visits chunks -1, 0 and 1.
        for (cx in (box.method_35415() shr 4)..(box.method_35418() shr 4)) {
            for (cz in (box.method_35417() shr 4)..(box.method_35420() shr 4)) {
                val target = class_1923(cx, cz)
                val chunk = level.method_8497(cx, cz)
                // The clip box spans only the target chunk's own bounds across the full height, so
                // each call places just this chunk's part of the piece.
                start.method_14974(
                    level, level.method_27056(), level.method_14178().method_12129(),
                    level.field_9229,
                    class_3341(target.method_8326(), level.method_31607(), target.method_8328(), target.method_8327(), level.method_31600() - 1, target.method_8329()),
                    target,
                )
                chunk.method_12182(structure, host.method_8324())
                chunk.method_12008(true)
            }
        }
        val hostChunk = level.method_8497(host.field_9181, host.field_9180)
        // The start goes into the owning chunk alone, after every covered chunk already holds its
        // reference.
        hostChunk.method_12184(structure, start)
        return true
    }
}
