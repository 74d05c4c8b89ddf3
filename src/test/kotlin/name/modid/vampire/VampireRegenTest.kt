package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireRegenTest {
    /** A vampire brought to 1 of 40 health, left [ticks] to heal, then hit for 8: knocked out (get_up later) unless healed. */
    private fun afterHealing(ticks: Int) = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve",
        "/damage Steve 39", "tick $ticks", "/damage Steve 8", "tick 120"), "Steve")

    @Test
    fun `JC16 a wounded vampire regenerates over 30 seconds enough to take the next blow standing`() {
        val healed = afterHealing(600)
        assertTrue("commands.damage.success [8.0, Steve]" in healed, healed.toString())
        assertFalse("message.tvd-vampires.get_up" in healed, healed.toString())
        // Without time to heal the same blow knocks him out (instead of killing him).
        assertTrue("message.tvd-vampires.get_up" in afterHealing(20))
    }
}
