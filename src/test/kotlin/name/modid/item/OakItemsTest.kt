/*
 * Tests the oak items through host runs. It covers essences that look for red or white oak and
 * their cooldown, and godlike bonemeal growing a red oak sapling. It also covers the stake's seed
 * tag and ribs, including one ripped from a skeleton that adds damage to a vampire's hit. Each
 * test empties Steve's hands first and checks chat replies, mostly counting items with zero-count
 * clears.
 */
package name.modid.item

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OakItemsTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `JG20 an essence of red oak finds no red oak and is kept`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/give Steve tvd-vampires:essence_of_red_oak", "use",
            "/clear Steve tvd-vampires:essence_of_red_oak 0"), "Steve")
        assertTrue("message.tvd-vampires.essence_no_red_oak" in steve, steve.toString())
        // With no red oak found the essence is not used up: one is left.
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG20 an essence is refused while it cools down and works again 40 ticks later`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/give Steve tvd-vampires:essence_of_white_oak 3", "use", "use",
            "/clear Steve tvd-vampires:essence_of_white_oak 0", "tick 40", "use", "/clear Steve tvd-vampires:essence_of_white_oak 0"), "Steve")
        assertTrue("message.tvd-vampires.essence_no_white_oak" !in steve, steve.toString())
        // Worked count: of three essences the first use spends one and the second, during
        // cooldown, spends none, leaving 2; after 40 ticks another use leaves 1.
        assertTrue(steve.filter { it.startsWith("commands.clear.test.single") } ==
            listOf("commands.clear.test.single [2, Steve]", "commands.clear.test.single [1, Steve]"), steve.toString())
    }

    @Test
    fun `JG21 godlike bonemeal grows a red oak sapling at once, and the essence then leads to it`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/setblock 0 64 7 tvd-vampires:red_oak_sapling", "/give Steve tvd-vampires:godlike_bonemeal",
            "/tp Steve 0.5 64 3.5", "use 0 64 7", "/clear Steve tvd-vampires:godlike_bonemeal 0", "/give Steve tvd-vampires:essence_of_red_oak 2", "use",
            "/clear Steve tvd-vampires:essence_of_red_oak 0"), "Steve")
        // Bonemeal is used on the sapling at z 7 with Steve at z 3.5; the failed clear shows the
        // single bonemeal was spent.
        assertTrue("clear.failed.single [Steve]" in steve, steve.toString())
        // Of the two essences given afterwards, one is left after it finds the grown tree.
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
        assertTrue("message.tvd-vampires.essence_no_red_oak" !in steve, steve.toString())
    }

    @Test
    fun `JG18 a stake gets its seed on its first tick in an inventory`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/give Steve tvd-vampires:stake", "/data get entity Steve SelectedItem", "tick 1",
            "/data get entity Steve SelectedItem"), "Steve")
        // Before the tick the stake has no tag at all; after one tick its tag holds Seed, whose
        // value is not fixed, so only the prefix is matched.
        assertTrue("commands.data.entity.get [SelectedItem, Steve, {id:\"tvd-vampires:stake\",Count:1b}]" in steve, steve.toString())
        assertTrue(steve.any { it.startsWith("commands.data.entity.get [SelectedItem, Steve, {id:\"tvd-vampires:stake\",Count:1b,tag:{Seed:") }, steve.toString())
    }

    @Test
    fun `JG17 a rib shatters on its first hit`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/summon minecraft:zombie 0 64 2", "/give Steve tvd-vampires:rib", "attack zombie",
            "/clear Steve tvd-vampires:rib 0"), "Steve")
        // The failed zero-count clear shows the single rib is gone after one hit.
        assertTrue("clear.failed.single [Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG17 a rib ripped from a skeleton adds its damage to the hit`() {
        // A level 20 vampire at midnight rips a rib from the skeleton with the heart rip key; the
        // skeleton is killed after 100 ticks so the zombie is the only one left.
        val steve = HostRun.told(HostRun.run(*emptyHands, "/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 20",
            "/summon minecraft:skeleton ~ ~ ~1", "key key.tvd-vampires.heart_rip", "tick 100", "/kill @e[type=skeleton]",
            "/summon minecraft:zombie ~ ~ ~2", "tick 1", "attack zombie", "/data get entity @e[type=zombie,limit=1] Health"), "Steve")
        assertTrue("message.tvd-vampires.rib_ripped [entity.minecraft.skeleton]" in steve, steve.toString())
        // a bare hit of this vampire leaves the zombie 13.3 health; the rib's 8 more leave 6.4
        val health = steve.single { it.startsWith("commands.data.entity.get [Health") }.substringAfterLast(", ").removeSuffix("f]").toFloat()
        // Below 8 holds only with the rib's extra damage, since a bare hit leaves 13.3.
        assertTrue(health < 8f, steve.toString())
    }
}
