/*
 * Checks village standing. Trades move it, and it changes the carrot price and the villager's Xp
 * gain. Building or mending an iron golem near the bell also changes it. Each test runs the
 * village lines first and then reads the standing from Steve's reputation_villages messages.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VillageReputationTest {
    /** A village: a bell, and a villager who takes a ticket of it. */
    private val village = arrayOf("/time set midnight", "/tvd vampire turn Steve", "/setblock 0 64 5 minecraft:bell",
        "/summon minecraft:villager 1 64 3", "tick 20")

    /** Trades 22 carrots for an emerald with the villager at [standing], then counts the carrots left and the villager's Xp. */
    private fun trade(standing: Int) = HostRun.told(runQuiet(*village, "/tvd vampire reputation Steve villages $standing",
        "/give @s minecraft:carrot 64", "interact villager", "trade 0", "/clear Steve minecraft:carrot 0",
        "/data get entity @e[type=villager,limit=1] Xp"), "Steve")

    @Test
    fun `JC41 a trade with a villager raises the standing and a bad standing raises the price`() {
        // A starting standing of -5 rises by one step to -4 after the trade.
        val steve = trade(-5)
        assertTrue("message.tvd-vampires.reputation_villages [-4]" in steve, steve.toString())
        // /clear with a count of 0 only counts. 38 carrots are left of 64, so the trade cost 26,
        // four more than 22.
        assertTrue("commands.clear.test.single [38, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JC41 a good standing lowers the price and the villager learns more from the trade`() {
        val steve = trade(25)
        assertTrue("message.tvd-vampires.reputation_villages [+26]" in steve, steve.toString())
        // At standing 25 the trade lifts it to +26, and 47 carrots are left of 64, so the trade
        // cost 17.
        assertTrue("commands.clear.test.single [47, Steve]" in steve, steve.toString())
        // The villager's Xp reads 3 after the one trade.
        assertTrue("commands.data.entity.get [Xp, entity.minecraft.villager, 3]" in steve, steve.toString())
    }

    @Test
    fun `JC41 building an iron golem in a village changes the builder's standing`() {
        // Four iron blocks in a T with a carved pumpkin on top build a golem near the bell. The
        // assertion expects the standing -5 afterwards.
        val steve = HostRun.told(runQuiet(*village, "/setblock 4 64 2 minecraft:iron_block", "/setblock 4 65 2 minecraft:iron_block",
            "/setblock 3 65 2 minecraft:iron_block", "/setblock 5 65 2 minecraft:iron_block", "/setblock 4 66 2 minecraft:carved_pumpkin"), "Steve")
        assertTrue("message.tvd-vampires.reputation_villages [-5]" in steve, steve.toString())
    }

    @Test
    fun `JC41 mending an iron golem in a village raises the standing`() {
        // The golem is damaged by 30 so that the iron ingot interaction has something to mend.
        val steve = HostRun.told(runQuiet(*village, "/summon minecraft:iron_golem 3 64 3", "/damage @e[type=iron_golem,limit=1] 30",
            "/give @s minecraft:iron_ingot", "interact iron_golem"), "Steve")
        assertTrue("message.tvd-vampires.reputation_villages [+1]" in steve, steve.toString())
    }
}
