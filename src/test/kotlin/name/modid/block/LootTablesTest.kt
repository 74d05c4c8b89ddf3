/*
 * Breaks mod blocks in survival and reads the drops back with a zero-count clear. Such a clear
 * only reports how many matching items the player holds and removes none.
 */
package name.modid.block

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The block loot tables of data/tvd-vampires/loot_tables/blocks, rolled when a player breaks the block. */
class LootTablesTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `JG09 a young vervain plant gives its seeds and no vervain`() {
        // The player is teleported onto the broken block's spot and 20 ticks pass, so the drops
        // are picked up before clear counts them.
        val steve = HostRun.told(HostRun.run(*emptyHands, "/gamemode survival", "/setblock 0 64 3 tvd-vampires:vervain", "break 0 64 3",
            "/tp Steve 0.5 64 3.5", "tick 20", "/clear Steve tvd-vampires:vervain_seeds 0", "/clear Steve tvd-vampires:vervain 0"), "Steve")
        // One seed is found and no vervain, so the young plant drops seeds only.
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
        assertTrue("clear.failed.single [Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG10 a broken coffin drops itself with its wood and cushions`() {
        // The crafted coffin is placed, broken and placed again. The later query shows that the
        // Wood, Cushions and Sheet values come back with the dropped item.
        val steve = HostRun.told(HostRun.run(*emptyHands, "/gamemode survival",
            "craft minecraft:spruce_planks minecraft:spruce_planks minecraft:spruce_planks minecraft:oak_planks minecraft:blue_wool " +
                "minecraft:spruce_planks minecraft:spruce_planks minecraft:spruce_planks minecraft:spruce_planks",
            "use 5 63 1", "break 5 64 2", "/tp Steve 5.5 64 2.5", "tick 20", "use 8 63 1", "/data get block 8 64 2"), "Steve")
        assertTrue("commands.data.block.query [8, 64, 2, {Wood:\"spruce\",Cushions:11,Sheet:0}]" in steve, steve.toString())
    }

    @Test
    fun `JG09 vervain helped by bone meal is grown in a few minutes and gives vervain`() {
        // Two bone meal uses and 5000 ticks must bring the plant to the stage that drops vervain.
        val steve = HostRun.told(HostRun.run(*emptyHands, "/gamemode survival", "/setblock 0 64 3 tvd-vampires:vervain", "/give Steve minecraft:bone_meal 2",
            "use 0 64 3", "use 0 64 3", "tick 5000", "break 0 64 3", "/tp Steve 0.5 64 3.5", "tick 20",
            "/clear Steve tvd-vampires:vervain 0"), "Steve")
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG11 a crypt chest with the crypt loot table (Crypt LOOT) is filled when first opened`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/setblock 0 64 4 tvd-vampires:crypt_chest{LootTable:\"tvd-vampires:chests/crypt\"}",
            "use 0 64 4", "/data get block 0 64 4"), "Steve")
        val chest = steve.last { it.startsWith("commands.data.block.query [0, 64, 4,") }
        // Opening the chest fills it from its table and then removes the LootTable tag, and the
        // assertion checks both halves.
        assertTrue(chest.contains("Items:[") && !chest.contains("LootTable"), steve.toString())
    }
}
