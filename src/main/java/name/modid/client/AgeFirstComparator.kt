/*
 * Orders pairs by their Int first element, smallest first, and never looks at the second element.
 */
package name.modid.client

import java.util.Comparator

import kotlin.Pair

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class AgeFirstComparator : Comparator<Pair<Int, *>> {
    override fun compare(a: Pair<Int, *>, b: Pair<Int, *>): Int = compareValues(a.first, b.first)
}
