/*
 * Chooses a limited number of chunk columns nearest the origin that pass a caller's test. A lazily
 * built list of every column in a 96 by 96 square, sorted by distance, is scanned in order.
 * Passing columns are kept until the limit is reached.
 */
package name.modid.world

import net.minecraft.class_1923

/**
 * Picks the chunk columns nearest the origin that satisfy a test.
 */
object StructureLimit {

    private const val REACH = 48

    /** Up to `limit` of the nearest columns for which `has` holds. */
    fun nearest(limit: Int, has: (Int, Int) -> Boolean): Set<Long> {
        val kept = HashSet<Long>()
        for (column in ORDER) {
            // A limit of zero or less returns an empty set without ever calling has.
            if (kept.size >= limit) break
            if (has(class_1923.method_8325(column), class_1923.method_8332(column))) kept += column
        }
        return kept
    }

    /**
     * Every column within REACH of the origin, sorted by distance from the
     * centre; built once on first use.
     */
    private val ORDER: List<Long> by lazy {
        // Covers −48 to 47 on each axis, 9216 columns in all, each packed into one long.
        val all = (-REACH until REACH).flatMapTo(ArrayList()) { x ->
            (-REACH until REACH).map { z -> class_1923.method_8331(x, z) }
        }
        all.sortBy { column ->
            val x = class_1923.method_8325(column) + 0.5
            val z = class_1923.method_8332(column) + 0.5
            x * x + z * z
        }
        all
    }
}
