/*
 * Checks that a psychic witch muddles a nearby vampire: after 40 ticks the vampire must get both
 * the message and the S2C wire line. For a human in the same place, neither may appear.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE20: a psychic witch muddles the senses of vampires and werewolves near her (S2C sense_distorted). */
class SenseDistortionTest {
    @Test
    fun `JE20 a vampire near a psychic witch has its senses distorted`() {
        // Alex becomes the psychic witch and Steve a vampire. "wire" comes before the wait so that
        // the packet is logged.
        val out = HostRun.run("join Alex", "/tvd species Alex witch", "/tvd witch trait Alex psychic", "as Steve", "/tvd species Steve vampire",
            "wire", "tick 40")
        assertTrue("message.tvd-vampires.sense_distorted" in HostRun.told(out, "Steve"), out)
        assertTrue("[wire] S2C tvd-vampires:sense_distorted to Steve" in out.lines(), out)
    }

    @Test
    fun `a human near a psychic witch is not distorted`() {
        val out = HostRun.run("join Alex", "/tvd species Alex witch", "/tvd witch trait Alex psychic", "as Steve", "/tvd species Steve human",
            "wire", "tick 40")
        // Every output line is searched, so neither the message nor the packet may appear for a
        // human.
        assertTrue(out.lines().none { "sense_distorted" in it }, out)
    }
}
