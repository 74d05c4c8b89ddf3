package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks that a coffin shields a vampire from the sun and that a coffin without its other half
 * does nothing.
 */
class CoffinsTest {
    @Test
    fun `JC21 a vampire lies down in a coffin by day and the sun does not reach him`() {
        // The stones hold both halves of the coffin. The 40 ticks give the sun time to burn Steve
        // if he were exposed.
        val steve = HostRun.told(runQuiet("/time set noon", "/tvd vampire turn Steve", "/setblock 2 63 0 minecraft:stone",
            "/setblock 2 63 1 minecraft:stone", "/give @s tvd-vampires:coffin", "use 2 63 0", "use 2 64 0", "tick 40"), "Steve")
        assertTrue("message.tvd-vampires.coffin_day" in steve, steve.toString())
        assertFalse("message.tvd-vampires.sunburn" in steve, steve.toString())
    }

    @Test
    fun `JC21 a coffin whose other half is gone refuses quietly`() {
        // setblock places a single coffin block with no partner half, so using it must not give
        // the coffin_day message.
        val out = runQuiet("/tvd vampire turn Steve", "/setblock 0 64 2 tvd-vampires:coffin", "use 0 64 2", "tick 20")
        assertFalse("message.tvd-vampires.coffin_day" in HostRun.told(out, "Steve"), out)
    }
}
