package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/**
 * Measures what a coffin sleeper does to the clock, once by day and once by night.
 */
class CoffinSleepSkipTest {
    /** The time of day after a vampire lay in a coffin at [time] and 120 ticks passed. */
    private fun dayTimeAfterCoffin(time: String): Long {
        // The two stone blocks bear both halves of the coffin. The first use places the coffin,
        // and the second use lies down in it.
        val steve = HostRun.told(runQuiet("/time set $time", "/tvd vampire turn Steve", "/setblock 2 63 0 minecraft:stone",
            "/setblock 2 63 1 minecraft:stone", "/give @s tvd-vampires:coffin", "use 2 63 0", "use 2 64 0", "tick 120",
            "/time query daytime"), "Steve")
        // Returns the number between the brackets of the last time query line.
        return steve.last { it.startsWith("commands.time.query") }.substringAfter('[').substringBefore(']').toLong()
    }

    @Test
    fun `JC21 a coffin sleeper by day skips the day and wakes at dusk`() {
        assertEquals(13020L, dayTimeAfterCoffin("noon"))
    }

    @Test
    fun `JC21 a coffin sleeper at night does not count toward skipping the night`() {
        // Midnight is 18000 and 120 ticks pass, so the night ran on without being skipped.
        assertEquals(18120L, dayTimeAfterCoffin("midnight"))
    }
}
