/*
 * Checks from Steve's messages when blood quality decays in a quiet world.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BloodQualityTest {
    private val downToPure = "message.tvd-vampires.quality_down [screen.tvd-vampires.quality.pure]"

    @Test
    fun `JC13 vintage blood loses a point every 20 seconds and drops to pure`() {
        // 400 ticks is 20 seconds. The drop must not show before tick 399 ends, which the say line
        // marks, and it must show after one more tick.
        val out = runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire quality Steve 105", "tick 399", "say early", "tick 1")
        val steve = HostRun.told(out, "Steve")
        assertTrue(downToPure in steve, out)
        assertTrue(steve.indexOf(downToPure) > steve.indexOfFirst { "early" in it }, out)
    }

    @Test
    fun `JC13 an original's blood decays at half the rate`() {
        // At half the rate, a full 400 ticks is not yet enough for the first lost point.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire original Steve", "/tvd vampire quality Steve 105", "tick 400"), "Steve")
        assertFalse(downToPure in steve, steve.toString())
    }
}
