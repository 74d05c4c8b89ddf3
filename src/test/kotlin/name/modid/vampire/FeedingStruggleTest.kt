package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks both sides of a feeding struggle: a grabbed player who fights free through his own
 * client, and a villager that flees after one sip.
 */
class FeedingStruggleTest {
    @Test
    fun `JC14 a player held by a vampire wins the struggle bar on his own client and breaks free`() {
        // One hit frees him; the bar sweeps slowly enough that a click every tick (every 10th counts) lands one.
        val clicks = List(120) { "key key.attack\ntick 1" }
        // Steve grabs Alex one block ahead, then control passes to Alex for the clicks. The extra
        // config raises hit and perfect to 100 and sets the sweep to 5.
        val out = HostRun.run((listOf("/time set midnight", "/tvd vampire turn Steve", "join Alex", "/tp Alex ~ ~ ~1",
            "press key.tvd-vampires.feed", "tick 2", "as Alex", "wire") + clicks).joinToString("\n"),
            dir = quietWorld("\"feed_struggle_hit\": 100.0, \"feed_struggle_perfect\": 100.0, \"feed_struggle_sweep\": 5.0"))
        assertTrue("message.tvd-vampires.grabbed" in HostRun.told(out, "Alex"), out)
        assertTrue("[wire] S2C tvd-vampires:feed_anim to Alex" in out, out)
        assertTrue("[wire] C2S tvd-vampires:feed_struggle from Alex" in out, out)
        assertTrue("message.tvd-vampires.pushed_off [Alex]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JC14 a villager that was fed on runs away from the vampire`() {
        // After one sip takes the villager to 18, the 60 ticks let it get away, so the second hold
        // finds no target.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/summon minecraft:villager ~ ~ ~1",
            "hold key.tvd-vampires.feed 10", "tick 60", "hold key.tvd-vampires.feed 30"), "Steve")
        assertTrue("message.tvd-vampires.victim_blood [entity.minecraft.villager, 18, 20]" in steve, steve.toString())
        assertTrue("message.tvd-vampires.no_target" in steve, steve.toString())
    }
}
