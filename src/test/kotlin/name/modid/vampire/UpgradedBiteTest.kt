package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks the upgraded original's bite: it envenoms a vampire and then cools down, and it refuses a
 * target who is not a vampire.
 */
class UpgradedBiteTest {
    @Test
    fun `JC34 an upgraded original's bite envenoms a vampire and then cools down`() {
        // Steve bites Alex, and the second press 20 ticks later meets the cooldown.
        val out = runQuiet("/time set midnight", "join Alex", "as Steve", "/tvd vampire turn Alex",
            "/tvd species Steve upgraded_original", "key key.tvd-vampires.upgraded_bite", "tick 20", "key key.tvd-vampires.upgraded_bite")
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.upgraded_bite [Alex]" in steve, out)
        // Alex, as the victim, is told of the venom with the figure 30.
        assertTrue("message.tvd-vampires.upgraded_venom_bitten [30]" in HostRun.told(out, "Alex"), out)
        assertTrue(steve.any { it.startsWith("message.tvd-vampires.upgraded_bite_cooling [") }, out)
    }

    @Test
    fun `JC34 only vampires can be bitten with upgraded venom`() {
        val steve = HostRun.told(runQuiet("join Alex", "as Steve", "/tvd species Steve upgraded_original",
            "key key.tvd-vampires.upgraded_bite"), "Steve")
        // Alex was never turned, so he is refused as a target.
        assertTrue("message.tvd-vampires.upgraded_bite_not_vampire [Alex]" in steve, steve.toString())
    }
}
