/*
 * Checks that a power key pressed while possessing vampire Alex runs Alex's heart-rip power. With
 * no target in reach, the power tells Alex no_ability_target.
 */
package name.modid.spirit

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HostPowersTest {
    @Test
    fun `JF09 a power key pressed in a vampire host works the host's power`() {
        val out = HostRun.run("join Alex", "as Steve", "/tvd species Alex vampire", "/tvd possess Steve Alex 600", "tick 2",
            "key key.tvd-vampires.heart_rip")
        assertTrue("message.tvd-vampires.no_ability_target" in HostRun.told(out, "Alex"), out)
    }
}
