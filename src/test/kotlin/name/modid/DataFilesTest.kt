package name.modid

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * One job per family of data files in src/main/resources/data (issue 11) that the stand-in reads; recipes are in
 * item/CoffinRecipeTest, block loot tables in block/LootTablesTest.
 */
class DataFilesTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `damage types - a vampire killed by sunlight dies by tvd-vampires sunlight`() {
        val steve = HostRun.told(HostRun.run("/tvd vampire turn Steve", "/time set noon", "tick 1200"), "Steve")
        assertTrue("death.attack.tvd-vampires.sunlight [Steve]" in steve, steve.toString())
    }

    @Test
    fun `tags - a vampire cannot feed on an entity tagged tvd-vampires bloodless`() {
        val feed = arrayOf("/tvd vampire turn Steve", "/time set night")
        val golem = HostRun.told(HostRun.run(*feed, "/summon minecraft:iron_golem 0 64 1.5", "key key.tvd-vampires.feed"), "Steve")
        assertTrue("message.tvd-vampires.no_blood" in golem, golem.toString())
        val cow = HostRun.told(HostRun.run(*feed, "/summon minecraft:cow 0 64 1.5", "key key.tvd-vampires.feed"), "Steve")
        assertFalse("message.tvd-vampires.no_blood" in cow, cow.toString())
    }

    @Test
    fun `trinkets slots - the vervain locket is worn on the necklace slot, a stake is not`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/give Steve tvd-vampires:vervain_locket", "use", "/clear Steve tvd-vampires:vervain_locket 0",
            "/give Steve tvd-vampires:stake", "use", "/clear Steve tvd-vampires:stake 0"), "Steve")
        assertTrue("clear.failed.single [Steve]" in steve, steve.toString())
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }
}
