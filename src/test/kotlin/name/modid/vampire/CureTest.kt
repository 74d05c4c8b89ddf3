package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks that drinking the cure turns a vampire back into a human.
 */
class CureTest {
    @Test
    fun `JC37 a vampire drinking the cure is human again`() {
        // The sireline add at the end is the probe: its refusal shows that Steve is no longer a
        // vampire.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/give @s tvd-vampires:the_cure",
            "use", "tick 40", "/tvd vampire sireline add Steve Steve"), "Steve")
        assertTrue("message.tvd-vampires.cured" in steve, steve.toString())
        // Only a vampire can head a line.
        assertTrue("commands.tvd-vampires.bloodline_not_vampire [Steve]" in steve, steve.toString())
    }
}
