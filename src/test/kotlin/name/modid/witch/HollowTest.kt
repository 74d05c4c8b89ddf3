/*
 * Tests the hollow-born witch trait by running HostRun scripts. One test kills her and has her
 * possess a villager from the other side. The other gives nearby players different species and
 * counts who feels her presence over 200 ticks.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE21 presence of a hollow-born witch; JE23: when she dies she crosses over and, dead, takes a living body. */
class HollowTest {
    @Test
    fun `JE23 a dead hollow-born witch possesses a villager`() {
        // After the kill and a 40-tick wait, she must first be told she crossed over. Interacting
        // with the summoned villager then reports possession while dead.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve hollow_born", "/kill Steve", "tick 40",
            "/summon minecraft:villager ~ ~ ~2", "interact minecraft:villager")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.other_side_crossed" in told, out)
        assertTrue("message.tvd-vampires.possess_in_dead [entity.minecraft.villager]" in told, out)
    }

    @Test
    fun `JE21 the supernatural near a hollow-born witch feel her presence once in a while`() {
        // Alex is turned into a vampire and Bob stays human. Over 200 ticks, Alex must feel her
        // exactly once and Bob never.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve hollow_born", "join Alex", "join Bob", "as Steve",
            "/tvd vampire turn Alex", "/tvd species Bob human", "tick 200")
        assertTrue(HostRun.told(out, "Alex").count { it == "message.tvd-vampires.hollow_felt" } == 1, out)
        assertTrue(HostRun.told(out, "Bob").none { it == "message.tvd-vampires.hollow_felt" }, out)
    }
}
