/*
 * Checks the stake: it is refused on a vampire who is not weakened, kills a weakened vampire it
 * stays in, and can be pulled out in time. Both tests turn Alex at midnight and have Steve hold
 * the stake.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireStakesTest {
    @Test
    fun `JC31 a weakened vampire staked head-on dies of the stake when nobody pulls it out`() {
        // The first interact comes before the 36 damage and must fail as not weak. The second
        // interact, after the damage, stakes Alex. Then 200 ticks pass with nobody pulling the
        // stake.
        val out = runQuiet("/time set midnight", "join Alex", "as Steve", "/tvd vampire turn Alex", "/give @s tvd-vampires:stake",
            "interact Alex", "/damage Alex 36", "interact Alex", "tick 200")
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.stake_not_weak" in steve, out)
        assertTrue("message.tvd-vampires.staked [Alex]" in steve, out)
        // Alex is told about his staking with the argument 10.
        assertTrue("message.tvd-vampires.staked_victim [10]" in HostRun.told(out, "Alex"), out)
        assertTrue("death.attack.tvd-vampires.staked.player [Alex, Steve]" in steve, out)
    }

    @Test
    fun `JC31 a stake pulled out by another player in time saves the vampire`() {
        // Here the damage comes first, so the first interact stakes Alex at once. A second
        // interact by Steve 10 ticks later pulls the stake out, and no death message follows in
        // the next 200 ticks.
        val out = runQuiet("/time set midnight", "join Alex", "as Steve", "/tvd vampire turn Alex", "/give @s tvd-vampires:stake",
            "/damage Alex 36", "interact Alex", "tick 10", "interact Alex", "tick 200")
        assertTrue("message.tvd-vampires.stake_pulled_victim [Steve]" in HostRun.told(out, "Alex"), out)
        assertFalse(HostRun.told(out, "Steve").any { it.startsWith("death.attack") }, out)
    }
}
