/*
 * Checks what happens when a vampire's blood runs out. Both tests turn Steve at midnight and
 * starve him with hunger at amplifier 255 for 60 seconds, then run 600 ticks. They then compare
 * whether a frenzy line comes before the desiccating line.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireConditionsTest {
    @Test
    fun `JC17 a vampire whose blood runs dry desiccates, past level 5 after a frenzy`() {
        // Steve is raised to level 10 before starving, which is what separates this run from the
        // young vampire's run below.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 10",
            "/effect give @s minecraft:hunger 60 255", "tick 600"), "Steve")
        assertTrue("message.tvd-vampires.frenzy" in steve, steve.toString())
        assertTrue("message.tvd-vampires.desiccating" in steve, steve.toString())
        // The order matters: the frenzy must be told before the desiccation.
        assertTrue(steve.indexOf("message.tvd-vampires.frenzy") < steve.indexOf("message.tvd-vampires.desiccating"), steve.toString())
    }

    @Test
    fun `JC17 a young vampire never frenzies`() {
        // The same starvation with no level command leaves Steve at his turned level, so he must
        // desiccate without frenzy.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve",
            "/effect give @s minecraft:hunger 60 255", "tick 600"), "Steve")
        assertTrue("message.tvd-vampires.desiccating" in steve, steve.toString())
        assertFalse("message.tvd-vampires.frenzy" in steve, steve.toString())
    }
}
