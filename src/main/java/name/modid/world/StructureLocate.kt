/*
 * Finds the nearest structure of a given set by walking random-spread placement cells outward from
 * a position. nearest groups the requested structures by the placements that can produce them. For
 * each placement it checks ring after ring of cells and asks the invoker for a structure in each
 * accepted column, keeping the hit closest to the position. A placement's walk stops early once
 * its next ring is too far away to beat the current best. ours tells callers whether a structure
 * set lies entirely in this mod's namespace.
 */
package name.modid.world

import com.mojang.datafixers.util.Pair
import name.modid.mixin.ChunkGeneratorInvoker
import net.minecraft.class_3195
import net.minecraft.class_3218
import net.minecraft.class_4076
import net.minecraft.class_5321
import net.minecraft.class_6872
import net.minecraft.class_6880
import net.minecraft.class_6885
import net.minecraft.class_2338
import kotlin.jvm.JvmStatic
import kotlin.math.abs

/**
 * Structure search over random-spread placements, for this mod's structure sets.
 */
object StructureLocate {

    /** Whether the set is non-empty and every structure in it belongs to this mod. */
    @JvmStatic
    fun ours(structures: class_6885<class_3195>): Boolean {
        // An empty set counts as not ours.
        if (structures.method_40247() == 0) return false
        // A holder without a key maps to false, which makes the whole set not ours.
        return structures.all { it.method_40230().map(::isOurs).orElse(false) }
    }

    /**
     * The nearest structure from `structures` to `pos`, searching up to
     * `radius` rings of placement cells around it, or null if none is found.
     */
    @JvmStatic
    fun nearest(
        level: class_3218,
        structures: class_6885<class_3195>,
        pos: class_2338,
        radius: Int,
        skipKnown: Boolean,
    ): Pair<class_2338, class_6880<class_3195>>? {
        val placement = level.method_14178().method_46642()

        // Insertion order keeps the search following the order of the structures passed in. A
        // structure listed under several placements is searched under each of them.
        val byPlacement = LinkedHashMap<class_6872, MutableSet<class_6880<class_3195>>>()
        for (structure in structures) {
            for (candidate in placement.method_46708(structure)) {
                if (candidate is class_6872) {
                    byPlacement.getOrPut(candidate) { LinkedHashSet() }.add(structure)
                }
            }
        }

        val originX = class_4076.method_18675(pos.method_10263())
        val originZ = class_4076.method_18675(pos.method_10260())

        var found: Pair<class_2338, class_6880<class_3195>>? = null
        var foundDistance = Double.MAX_VALUE

        for ((candidate, structuresWithCandidate) in byPlacement) {
            candidate.method_41639(placement, originX, originZ)
            val spacing = candidate.method_41632()
            // One cell spans spacing times 16 blocks, so with spacing 32 a ring is 512 blocks
            // wide.
            val ringReach = spacing * 16.0

            for (ring in 0..radius) {
                // Nothing in this ring or beyond can be nearer than what was
                // already found.
                val inRange = (ring - 1).coerceAtLeast(0) * ringReach
                // foundDistance is compared against a squared bound. Example: spacing 32 and ring
                // 3 give inRange 1024. If the best hit so far is at squared distance 810000 (900
                // blocks), then 1024² = 1048576 exceeds it and the ring loop stops.
                if (inRange * inRange > foundDistance) break
                for (x in -ring..ring) {
                    for (z in -ring..ring) {
                        // Only the border of each square is visited, because inner cells belong to
                        // earlier rings. Ring 0 is the single centre cell.
                        if (abs(x) != ring && abs(z) != ring) continue
                        val column = candidate.method_40169(placement.method_46714(), originX + spacing * x, originZ + spacing * z)
                        // Skips cells whose column the placement rejects.
                        if (!candidate.method_41639(placement, column.field_9181, column.field_9180)) continue
                        val hit = ChunkGeneratorInvoker.`tvd$structureAt`(
                            structuresWithCandidate,
                            level,
                            level.method_27056(),
                            skipKnown,
                            candidate,
                            column,
                        ) ?: continue
                        // Hits from every placement compete on the same distance, and on a tie the
                        // earlier hit is kept.
                        val distance = pos.method_10262(hit.first)
                        if (distance < foundDistance) {
                            foundDistance = distance
                            found = hit
                        }
                    }
                }
            }
        }
        return found
    }

    /**
     * Matches on the namespace of the key only.
     */
    private fun isOurs(key: class_5321<class_3195>): Boolean =
        key.method_29177().method_12836() == "tvd-vampires"
}
