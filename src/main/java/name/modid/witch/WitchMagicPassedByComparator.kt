/*
 * Sorts WitchMagic.Passed entries ascending by ago, letting compareValues apply their natural
 * ordering.
 */
package name.modid.witch

import java.util.Comparator

/** Orders [WitchMagic.Passed] entries by [WitchMagic.Passed.ago], smallest first. */
class WitchMagicPassedByComparator : Comparator<WitchMagic.Passed> {
    override fun compare(a: WitchMagic.Passed, b: WitchMagic.Passed): Int {
        return compareValues(a.ago, b.ago)
    }
}
