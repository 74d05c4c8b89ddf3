package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks lock-on against a fleeing human, an opponent standing still and a walking vampire, using
 * packets and messages.
 */
class LockOnTest {
    @Test
    fun `JC28 a vampire locks on to the player who struck him and rushes after him as he runs`() {
        // The offsets run from 8.3 to 11.0 in steps of 0.3, so Alex moves further away on every
        // tick.
        val runs = (1..10).map { "/tp Alex ~ ~ ~${8 + it * 0.3}\ntick 1" } // Alex runs off along z, away from Steve
        val out = runQuiet(*(listOf("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 15", "join Alex",
            "as Alex", "attack Steve", "as Steve", "wire") + runs + listOf("key key.tvd-vampires.lock_on", "tick 20", "/tp Steve ~ ~ ~")).toTypedArray())
        assertTrue("[wire] S2C tvd-vampires:lock_on_ready to Steve" in out, out)
        assertTrue("[wire] S2C tvd-vampires:lock_on_chase to Steve" in out, out)
        assertTrue("message.tvd-vampires.lock_on_victim [Steve]" in HostRun.told(out, "Alex"), out)
        // The rush carried Steve from the spawn (z 0.5) to within reach of Alex (z 11).
        val at = HostRun.told(out, "Steve").last { it.startsWith("commands.teleport.success.location.single [Steve,") }
        // The z value is the last number in the line.
        assertTrue(at.removeSuffix("]").substringAfterLast(", ").toDouble() > 8.0, at)
    }

    @Test
    fun `JC28 an opponent standing still can't be rushed`() {
        // Alex is moved 10 blocks once and then stands still for the 10 ticks before the key is
        // pressed.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 15", "join Alex",
            "as Alex", "attack Steve", "as Steve", "/tp Alex ~ ~ ~10", "tick 10", "key key.tvd-vampires.lock_on", "tick 1"), "Steve")
        assertTrue("message.tvd-vampires.lock_on_still [15, 6]" in steve, steve.toString())
    }

    @Test
    fun `JC28 a vampire locks on to another vampire who struck him and walks off`() {
        val walk = (1..10).map { "/tp Alex ~ ~ ~${8 + it * 0.15}\ntick 1" } // both in the fight: Alex's pace is taken once a tick
        // Steve waits 40 ticks after the strike. Alex then walks at 0.15 a tick, half the pace of
        // the run in the first test.
        val out = runQuiet(*(listOf("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 15", "join Alex",
            "/tvd vampire turn Alex", "as Alex", "attack Steve", "tick 40", "as Steve") + walk + listOf("key key.tvd-vampires.lock_on")).toTypedArray())
        // Alex being told that he is the target shows that the lock-on took hold.
        assertTrue("message.tvd-vampires.lock_on_victim [Steve]" in HostRun.told(out, "Alex"), out)
    }
}
