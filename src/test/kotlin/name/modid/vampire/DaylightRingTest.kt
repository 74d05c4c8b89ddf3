package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks that the daylight ring protects a vampire only while it is worn.
 */
class DaylightRingTest {
    @Test
    fun `JC20 a vampire wearing the daylight ring is spared by the sun, one merely carrying it is not`() {
        // "use" puts the ring on before noon. The second run leaves out "use", so the ring only
        // sits in the inventory and Steve burns within 40 ticks.
        val worn = HostRun.told(runQuiet("/tvd vampire turn Steve", "/give @s tvd-vampires:daylight_ring", "use",
            "/time set noon", "tick 40"), "Steve")
        assertFalse("message.tvd-vampires.sunburn" in worn, worn.toString())
        val carried = HostRun.told(runQuiet("/tvd vampire turn Steve", "/give @s tvd-vampires:daylight_ring",
            "/time set noon", "tick 40"), "Steve")
        assertTrue("message.tvd-vampires.sunburn" in carried, carried.toString())
    }
}
