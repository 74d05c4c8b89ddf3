package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks that staking an original with white oak kills the vampires of his sireline.
 */
class SirelinesTest {
    @Test
    fun `JC39 an original slain with a white oak stake takes his sireline with him`() {
        // Steve joins Alex's line, and 50 damage weakens Alex before Steve uses the stake on him.
        // The 400 ticks let the line die out, which kills Steve.
        val out = runQuiet("/time set midnight", "join Alex", "as Steve", "/tvd vampire original Alex",
            "/tvd vampire sireline add Steve Alex", "/give @s tvd-vampires:white_oak_stake", "/damage Alex 50",
            "interact Alex", "tick 400")
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.staked_white_oak [10]" in HostRun.told(out, "Alex"), out)
        assertTrue("message.tvd-vampires.original_slain [Alex]" in steve, out)
        assertTrue("message.tvd-vampires.sireline_dying [Alex]" in steve, out)
        assertTrue("death.attack.tvd-vampires.sireline [Steve]" in steve, out)
    }
}
