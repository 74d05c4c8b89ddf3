/*
 * Wraps another step comparator and only decides the pairs that it leaves tied.
 */
package name.modid.client

import kotlin.comparisons.compareValues

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** A comparator that breaks ties by putting steps with a negative ability last. */
@Environment(EnvType.CLIENT)
class AbilityThenComparator(private val base: Comparator<WitchScreen.Step>) : Comparator<WitchScreen.Step> {
    override fun compare(a: WitchScreen.Step, b: WitchScreen.Step): Int {
        val c = base.compare(a, b)
        // Booleans order false before true, so on a tie a step whose ability is below zero sorts
        // after one whose ability is zero or more.
        return if (c != 0) c else compareValues(a.ability < 0, b.ability < 0)
    }
}
