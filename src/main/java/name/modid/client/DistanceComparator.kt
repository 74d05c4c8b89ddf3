/*
 * Orders indices into a fixed point list by how near each indexed point lies to an origin, nearest
 * first.
 */
package name.modid.client

import java.util.Comparator
import kotlin.comparisons.compareValues

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class DistanceComparator(
    private val points: List<Pair<Double, Double>>,
    private val origin: Pair<Double, Double>
) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int {
        // Elements must be Numbers holding valid indices into points, and toInt truncates, so 2.9
        // reads point 2.
        val da = points[(a as Number).toInt()]
        val dx = da.first - origin.first
        val dy = da.second - origin.second
        val d1 = dx * dx + dy * dy
        
        val db = points[(b as Number).toInt()]
        val ex = db.first - origin.first
        val ey = db.second - origin.second
        val d2 = ex * ex + ey * ey
        
        // Squared distances are compared; since both are non-negative they order exactly as the
        // true distances, with no square root.
        return compareValues(d1, d2)
    }
}
