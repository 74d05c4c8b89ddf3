/*
 * Lets an implementing object hand out its WerewolfData state.
 */
package name.modid.werewolf

/** Gives access to the werewolf state of its holder. */
interface WerewolfHolder {
    fun tvdWerewolfData(): WerewolfData
}
