/*
 * Sorts WitchScreen steps by ascending level.
 */
package name.modid.client

import kotlin.comparisons.compareValues

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Order steps by level. */
@Environment(EnvType.CLIENT)
class StepLevelComparator : Comparator<WitchScreen.Step> {
    /**
     * Equal levels return 0 and keep their order, leaving a wrapping comparator free to break the
     * tie.
     */
    override fun compare(a: WitchScreen.Step, b: WitchScreen.Step): Int = compareValues(a.level, b.level)
}
