/*
 * Compares a vampire at noon with and without a daylight ring, the ring being put on by using it,
 * and checks for the sunburn message over 60 ticks.
 */
package name.modid.replacements

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TrinketsTest {
    @Test
    fun `a daylight ring equipped by use is found worn, so the sun does not burn`() {
        val noon = arrayOf("/time set noon", "tick 60")
        val bare = HostRun.told(HostRun.run("/tvd species Steve vampire", *noon), "Steve")
        assertTrue("message.tvd-vampires.sunburn" in bare, "$bare")
        // The bare "use" is made with the ring in hand, and that equips it.
        val ringed = HostRun.told(HostRun.run("/tvd species Steve vampire", "/give Steve tvd-vampires:daylight_ring", "use", *noon), "Steve")
        assertFalse("message.tvd-vampires.sunburn" in ringed, "$ringed")
    }
}
