package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks that sharing blood into a glass bottle in the off hand yields one blood bottle.
 */
class BottlingGapsTest {
    @Test
    fun `JC25 sharing blood with a glass bottle in the off hand fills a blood bottle`() {
        // Alex joins only as a second client, and "as Steve" hands control back to Steve. /clear
        // with a count of 0 removes nothing and reports how many bottles Steve holds.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 20",
            "/give @s minecraft:glass_bottle", "key key.swapOffhand", "join Alex", "as Steve", "key key.tvd-vampires.share_blood",
            "tick 200", "/clear @s tvd-vampires:blood_bottle 0"), "Steve")
        assertTrue("message.tvd-vampires.bottling [10]" in steve && "message.tvd-vampires.bottle_filled" in steve, steve.toString())
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }
}
