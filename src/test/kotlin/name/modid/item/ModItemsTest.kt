/*
 * Gives mod items by id and reads the replies: a stake and three wither ribs succeed, an unknown
 * id is refused, and each guide entry plus eight listed ids gets its own give success.
 */
package name.modid.item

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ModItemsTest {
    @Test
    fun `JG01 the mod's items can be given by id`() {
        val steve = HostRun.told(HostRun.run("/give Steve tvd-vampires:stake", "/give Steve tvd-vampires:wither_rib 3",
            "/clear Steve tvd-vampires:wither_rib 0"), "Steve")
        assertTrue("commands.give.success.single [1, item.tvd-vampires.stake, Steve]" in steve, steve.toString())
        assertTrue("commands.clear.test.single [3, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG01 an id the mod does not register is refused`() {
        val steve = HostRun.told(HostRun.run("/give Steve tvd-vampires:no_such_thing"), "Steve")
        assertTrue(steve.any { "argument.item.id.invalid" in it }, steve.toString())
    }

    @Test
    fun `JG01 every item the guide names, the heart kinds and the other items exist`() {
        // Guide entries hold the id after an '@'; substringAfter returns the whole entry when
        // there is none.
        val ids = GuidebookItem.ENTRIES.map { it.substringAfter('@') } + listOf("rotten_heart", "ender_heart", "creeper_heart",
            "spider_heart", "fish_heart", "wither_rib", "godlike_bonemeal", "creative_home_deed")
        val steve = HostRun.told(HostRun.run(*ids.map { "/give Steve tvd-vampires:$it" }.toTypedArray()), "Steve")
        // Counting, not any: a single failed id among many would otherwise pass.
        assertTrue(steve.count { it.startsWith("commands.give.success.single") } == ids.size, steve.toString())
    }
}
