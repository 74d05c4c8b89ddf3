/*
 * Lets an implementing object hand out its VampireData state.
 */
package name.modid.vampire

/** Gives access to the vampire state of its holder. */
interface VampireHolder {
    fun tvdVampireData(): VampireData
}
