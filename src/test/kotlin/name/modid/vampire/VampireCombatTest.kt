/*
 * Checks two ways a vampire player fares against death at different times of day: a killing blow
 * at midnight only knocks him out, while standing in noon sun kills him. Each test runs a console
 * script through runQuiet and reads what HostRun.told returns for one player.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireCombatTest {
    @Test
    fun `JC30 a blow that would kill only knocks a vampire out, who gets up later`() {
        // Alex takes 100 damage as a fresh vampire, and 120 ticks later he must have been told to
        // get up and been sent no death message.
        val out = runQuiet("/time set midnight", "join Alex", "as Steve", "/tvd vampire turn Alex", "/damage Alex 100", "tick 120")
        val alex = HostRun.told(out, "Alex")
        assertTrue("message.tvd-vampires.get_up" in alex, out)
        assertFalse(alex.any { it.startsWith("death.attack") }, out)
    }

    @Test
    fun `JC30 the sun burns a plain vampire to death`() {
        val steve = HostRun.told(runQuiet("/time set noon", "/tvd vampire turn Steve", "tick 400"), "Steve")
        assertTrue("death.attack.tvd-vampires.sunlight [Steve]" in steve, steve.toString())
    }
}
