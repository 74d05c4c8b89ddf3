/*
 * Drives the host through crafting grids and block queries to check the mod's recipes. It checks
 * the coffin's block-entity data from spruce planks with one oak plank and blue wool, and that
 * data in both placed halves. It checks the cure recipe, gated on witch level, and the guidebook
 * recipe, switched off through the JSON config. Each test starts a fresh host run and matches
 * exact host or chat lines.
 */
package name.modid.item

import java.nio.file.Files
import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JG10 and the recipes of data/tvd-vampires/recipes, read through the mod's own serializers. */
class CoffinRecipeTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    /**
     * Nine grid ingredients in order: eight spruce planks outnumber the single oak plank, so
     * spruce is the wood expected in the result.
     */
    private val spruceCoffin = "craft minecraft:spruce_planks minecraft:spruce_planks minecraft:spruce_planks " +
        "minecraft:oak_planks minecraft:blue_wool minecraft:spruce_planks minecraft:spruce_planks minecraft:spruce_planks minecraft:spruce_planks"

    @Test
    fun `JG10 planks and wool craft a coffin of the most common wood with cushions of the wool`() {
        val out = HostRun.run(spruceCoffin)
        assertTrue("[host] crafted 1 coffin{BlockEntityTag:{Wood:\"spruce\",Cushions:11,Sheet:0}} (tvd-vampires:coffin)" in out, out)
    }

    @Test
    fun `JG10 the placed coffin keeps its wood and cushions in both halves`() {
        // Hands are emptied first so the crafted coffin is what gets used; the two queries read z
        // 2 and z 3, the two blocks the coffin fills.
        val steve = HostRun.told(HostRun.run(*emptyHands, spruceCoffin, "use ~ ~-1 ~2", "/data get block ~ ~ ~2", "/data get block ~ ~ ~3"), "Steve")
        assertTrue("commands.data.block.query [0, 64, 2, {Wood:\"spruce\",Cushions:11,Sheet:0}]" in steve, steve.toString())
        assertTrue("commands.data.block.query [0, 64, 3, {Wood:\"spruce\",Cushions:11,Sheet:0}]" in steve, steve.toString())
    }

    @Test
    fun `JG15 the cure is crafted only by a witch of enough magic`() {
        val cure = "craft minecraft:glass_bottle tvd-vampires:vampire_heart tvd-vampires:white_oak_ash tvd-vampires:vervain minecraft:golden_apple"
        val out = HostRun.run(cure, "/tvd species Steve witch", "/tvd witch level Steve 100", cure)
        // The refusal must come before the success: indexOf gives -1 when "no recipe" is missing,
        // which lies outside 0 until the success index, and a missing success line makes the range
        // empty, so both cases fail.
        assertTrue(out.indexOf("[host] no recipe") in 0 until out.indexOf("[host] crafted 1 the_cure (tvd-vampires:the_cure)"), out)
    }

    @Test
    fun `the guidebook recipe loads only while the tvd-vampires config condition's option is on`() {
        assertTrue("[host] crafted 1 guidebook (tvd-vampires:guidebook)" in HostRun.run("craft minecraft:book minecraft:red_dye"))
        val dir = Files.createTempDirectory("tvd-host")
        Files.createDirectories(dir.resolve("config"))
        // The same craft in a new game directory whose config turns the guidebook off must find no
        // recipe, while the run above without such a directory crafts it.
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version": 25, "guidebook": false}""")
        val off = HostRun.run("craft minecraft:book minecraft:red_dye", dir = dir)
        assertTrue("[host] no recipe" in off, off)
    }
}
