/*
 * Gives access to the witch data an entity keeps for itself.
 */
package name.modid.witch

/** An entity that carries its own witch data. */
interface WitchHolder {
    fun tvdWitchData(): WitchData
}
