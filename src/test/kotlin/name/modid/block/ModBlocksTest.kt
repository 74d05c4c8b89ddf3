/*
 * Places the mod's blocks with setblock. It checks, by querying their data, that the ones expected
 * to carry a block entity do.
 */
package name.modid.block

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ModBlocksTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `JG02 the mod's blocks are placed with their block entities`() {
        val steve = HostRun.told(HostRun.run("/setblock ~ ~ ~1 tvd-vampires:altar", "/data get block ~ ~ ~1",
            "/setblock ~ ~ ~2 tvd-vampires:white_oak_log", "/data get block ~ ~ ~2"), "Steve")
        assertTrue("commands.setblock.success [0, 64, 1]" in steve, steve.toString())
        assertTrue(steve.any { it.startsWith("commands.data.block.query [0, 64, 1,") }, steve.toString())
        // data get on the plain log is rejected as invalid, which shows the log has no block
        // entity while the altar has one.
        assertTrue("commands.data.block.invalid" in steve, steve.toString())
    }

    @Test
    fun `JG07 the pedestal holds one item and hands it back`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/setblock ~ ~ ~2 tvd-vampires:pedestal", "/give Steve minecraft:diamond 2",
            "use ~ ~ ~2", "/data get block ~ ~ ~2 Item", "use ~ ~ ~2", "/clear Steve minecraft:diamond 0", "use ~ ~ ~2"), "Steve")
        // The first use sets one diamond on the pedestal and the second hands it back, so two
        // diamonds are held again.
        assertTrue("commands.data.block.get [Item, 0, 64, 2, {id:\"minecraft:diamond\",Count:1b}]" in steve, steve.toString())
        assertTrue("commands.clear.test.single [2, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG08 an empty hand shuts and opens the cure box's lid`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/setblock 0 64 2 tvd-vampires:cure_box", "use 0 64 2", "/data get block 0 64 2",
            "use 0 64 2", "/data get block 0 64 2"), "Steve")
        // The first use shuts the lid and the second opens it. Comparing the indexes of the two
        // queries checks that order.
        assertTrue(steve.indexOf("commands.data.block.query [0, 64, 2, {Shut:1b}]") < steve.indexOf("commands.data.block.query [0, 64, 2, {Shut:0b}]"), steve.toString())
    }

    @Test
    fun `JG11 the crypt and white oak chests are chests with their own block entities`() {
        val steve = HostRun.told(HostRun.run("/setblock 0 64 4 tvd-vampires:crypt_chest", "/data get block 0 64 4",
            "/setblock 0 64 5 tvd-vampires:white_oak_chest", "/data get block 0 64 5", "/setblock 0 64 6 tvd-vampires:cracked_wither_skull"), "Steve")
        // An empty compound shows that each chest has a block entity with no saved data yet.
        assertTrue("commands.data.block.query [0, 64, 4, {}]" in steve, steve.toString())
        assertTrue("commands.data.block.query [0, 64, 5, {}]" in steve, steve.toString())
        // The skull is only set, not queried.
        assertTrue("commands.setblock.success [0, 64, 6]" in steve, steve.toString())
    }

    @Test
    fun `JG02 every block of the mod can be set`() {
        val ids = listOf("white_oak_log", "white_oak_leaves", "white_oak_vines", "white_oak_sapling", "white_oak_ash_block", "red_oak_log",
            "red_oak_leaves", "red_oak_sapling", "crypt_chest", "white_oak_chest", "altar", "pedestal", "rotting_grass", "cracked_wither_skull",
            "cracked_wither_wall_skull", "coffin", "cure_box", "vervain", "hollow_fire")
        // Each id is set at its own x on row 70, so no placement overwrites another.
        val steve = HostRun.told(HostRun.run(*ids.mapIndexed { i, id -> "/setblock $i 70 0 tvd-vampires:$id" }.toTypedArray()), "Steve")
        // Success has to be reported once per id, nineteen times in all.
        assertTrue(steve.count { it.startsWith("commands.setblock.success") } == ids.size, steve.toString())
    }
}
