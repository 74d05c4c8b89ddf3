/*
 * Tests the elder's kenning key by reading the screen dump. With a second elder online, the
 * WitchScreen lists a target dropdown. With no other elder, the screen still opens but no kenning
 * target appears.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE19: an elder's kenning key opens the council page, filled from the kenning list packet. */
class KenningTest {
    /**
     * Steve becomes a level-20 elder witch. Each test presses the kenning key after this setup.
     */
    private val elder = arrayOf("/tvd species Steve witch", "/tvd witch level Steve 20", "/tvd witch trait Steve elder")

    @Test
    fun `JE19 the kenning lists the other elders to act on`() {
        // Alex is also made an elder. The screen dump must show the WitchScreen and, under it, the
        // dropdown for choosing a target.
        val out = HostRun.run(*elder, "join Alex", "as Steve", "/tvd species Alex witch", "/tvd witch trait Alex elder",
            "key key.tvd-vampires.witch_kenning", "tick 2", "screen")
        assertTrue("[screen] WitchScreen" in out.lines(), out)
        assertTrue("[screen]   VampireDropdown: screen.tvd-vampires.kenning.target" in out.lines(), out)
    }

    @Test
    fun `an elder alone has nobody to act on`() {
        val out = HostRun.run(*elder, "key key.tvd-vampires.witch_kenning", "tick 2", "screen")
        assertTrue("[screen] WitchScreen" in out.lines(), out)
        assertFalse(out.contains("kenning.target"), out)
    }
}
