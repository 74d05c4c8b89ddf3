/*
 * Checks that a vampire lying in a coffin at noon stays asleep for 200 ticks without being burned.
 */
package name.modid.replacements

import name.modid.testing.HostRun
import name.modid.vampire.runQuiet
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FabricEventsTest {
    @Test
    fun `ALLOW_SLEEP_TIME keeps a vampire asleep in a coffin through the noon sun`() {
        // The first use places the coffin from Steve's hand onto the stone. The second uses the
        // placed coffin.
        val steve = HostRun.told(runQuiet("/time set noon", "/tvd vampire turn Steve", "/setblock 2 63 0 minecraft:stone",
            "/setblock 2 63 1 minecraft:stone", "/give @s tvd-vampires:coffin", "use 2 63 0", "use 2 64 0", "tick 200"), "Steve")
        // coffin_day shows that Steve lay down in daytime, and no sunburn follows.
        assertTrue("message.tvd-vampires.coffin_day" in steve, steve.toString())
        assertFalse("message.tvd-vampires.sunburn" in steve, steve.toString())
    }
}
