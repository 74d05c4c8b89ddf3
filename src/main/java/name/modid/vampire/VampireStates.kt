/*
 * Holds vampire state flags and masks that group them; each flag is a distinct power of two, so
 * several can share one int.
 */
package name.modid.vampire

/** State bit flags, with combined masks at the end. */
object VampireStates {
    const val DESICCATED = 1

    const val LOW_BLOOD = 2

    const val STAKED = 4

    const val KNOCKED_OUT = 8

    const val OFFERING = 16

    const val COMPELLED_STILL = 32

    const val TRANSITIONING = 64

    const val HELD = 128

    const val STAKED_BACK = 256

    const val INVULNERABLE = 512

    const val ENTRANCED = 1024

    const val BOTTLING = 2048

    const val HEARTLESS = 4096

    const val WHITE_OAK = 8192

    const val DAGGERED = 16384

    const val DECAPITATED = 32768

    /**
     * Declaration order does not matter here, only that each value is a distinct bit.
     */
    const val DAGGER_FALLING = 131072

    const val CHOKING = 65536

    const val FUMING = 262144

    const val ASLEEP = 524288

    // Cannot act at all.
    const val HELPLESS = STAKED or KNOCKED_OUT or COMPELLED_STILL or HEARTLESS or DAGGERED or DECAPITATED or CHOKING or ASLEEP

    /**
     * CANT_MOVE contains every HELPLESS flag, so a helpless state also cannot move. Test a state
     * by and-ing it with a mask: STAKED plus LOW_BLOOD is 6, and 6 and HELPLESS gives 4, which is
     * non-zero.
     */
    const val POSSESSED = 1048576

    // Cannot move.
    const val CANT_MOVE = HELPLESS or HELD or ENTRANCED or POSSESSED

}
