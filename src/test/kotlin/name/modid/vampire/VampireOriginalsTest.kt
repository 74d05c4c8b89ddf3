/*
 * Checks that the original tribrid place is saved with the world. Two HostRun.run calls share the
 * directory from quietWorld, so the second call sees what the first one saved.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireOriginalsTest {
    @Test
    fun `JC40 an original tribrid raises a blood moon and is recorded in the saved originals registry`() {
        // The same directory is passed to both runs. A fresh directory for the second run would
        // leave the place open and fail the second check.
        val dir = quietWorld()
        val first = HostRun.run("/tvd species Steve original_tribrid", dir = dir)
        val steve = HostRun.told(first, "Steve")
        assertTrue("message.tvd-vampires.original_tribrid_awakened" in steve, first)
        assertTrue("message.tvd-vampires.blood_moon_rises [Steve]" in steve, first)
        // The single tribrid place is still taken in the next session of the same world.
        val second = HostRun.run("join Alex\n/tvd species Alex original_tribrid", dir = dir)
        val alex = HostRun.told(second, "Alex")
        // Alex is told the place is full, and the awakening line must not follow.
        assertTrue("message.tvd-vampires.original_tribrids_full" in alex, second)
        assertFalse("message.tvd-vampires.original_tribrid_awakened" in alex, second)
    }
}
