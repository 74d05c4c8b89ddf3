/*
 * Sorts indices into a list of pairs by the Double in each pair, highest first.
 */
package name.modid.client

import kotlin.comparisons.compareValues

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Highest trait score first. */
@Environment(EnvType.CLIENT)
class TraitScoreDescendingComparator(private val base: List<Pair<*, Double>>) : Comparator<Int> {
    /**
     * The arguments are swapped to give descending order: with scores 0.2 at index 0 and 0.9 at
     * index 1, index 1 comes first.
     */
    override fun compare(a: Int, b: Int): Int = compareValues(base[b].second, base[a].second)
}
