package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks which species and which cover lead to sunburn messages after 40 ticks at noon.
 */
class SunlightTest {
    /**
     * Keeps only Steve's sunburn lines, so an empty list means he did not burn.
     */
    private fun burns(vararg lines: String) =
        HostRun.told(runQuiet(*lines), "Steve").filter { it.startsWith("message.tvd-vampires.sunburn") }

    @Test
    fun `JC18 a vampire under the noon sky burns`() {
        assertTrue("message.tvd-vampires.sunburn" in burns("/tvd vampire turn Steve", "/time set noon", "tick 40"))
    }

    @Test
    fun `JC18 a roof or the night spares a vampire`() {
        // Stone three blocks above Steve blocks the sky.
        assertTrue(burns("/tvd vampire turn Steve", "/setblock ~ ~3 ~ minecraft:stone", "/time set noon", "tick 40").isEmpty())
        assertTrue(burns("/tvd vampire turn Steve", "/time set midnight", "tick 40").isEmpty())
    }

    @Test
    fun `JC18 an original burns lighter and a heretic is sun immune`() {
        // The original gets its own sunburn key, and the heretic gets no sunburn line.
        assertTrue("message.tvd-vampires.sunburn_original" in burns("/tvd species Steve original", "/time set noon", "tick 40"))
        assertTrue(burns("/tvd species Steve heretic", "/time set noon", "tick 40").isEmpty())
    }

    @Test
    fun `JC18 a human is not burnt`() {
        // A human gets no sunburn line of either kind.
        assertFalse(burns("/time set noon", "tick 40").any())
    }
}
