/*
 * Checks fall damage against vampire level. fall puts a stone block below Steve, sets his level,
 * teleports him 60 blocks up and waits 300 ticks. A get_up line means the landing knocked him out.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireMovementTest {
    /** What Steve, a vampire of [level], is told after a 60-block fall onto stone. */
    private fun fall(level: Int) = HostRun.told(runQuiet("/time set midnight", "/setblock 0 63 0 minecraft:stone",
        "/tvd vampire turn Steve", "/tvd vampire level Steve $level", "/tp @s ~ ~60 ~", "tick 300"), "Steve")

    @Test
    fun `JC08 a level-50 vampire lands a 60-block fall on his feet, which knocks out a fresh one`() {
        // The same fall must leave a level-50 vampire standing but knock out a level-1 one.
        assertFalse("message.tvd-vampires.get_up" in fall(50))
        assertTrue("message.tvd-vampires.get_up" in fall(1))
    }
}
