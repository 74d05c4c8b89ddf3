/*
 * Checks a witch's passives through the blocks around Steve and his air, comparing a witch with
 * Steve made human. The witch array sets him up as a level-20 witch. Block checks use break, whose
 * output line names the block broken or reports that no block is there.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE24: the witch's passives (breath, frost walk, fire snuffed), seen in the blocks around her and her air. */
class WitchPassivesTest {
    private val witch = arrayOf("/tvd species Steve witch", "/tvd witch level Steve 20")

    @Test
    fun `JE24 a witch keeps her breath under water and a human loses it`() {
        // Water fills the blocks at Steve's feet and head. After 60 ticks a witch still has 300
        // air. Once Steve is human, 60 more ticks leave 240.
        val out = HostRun.run(*witch, "/setblock ~ ~ ~ minecraft:water", "/setblock ~ ~1 ~ minecraft:water", "tick 60",
            "/data get entity Steve Air", "/tvd species Steve human", "tick 60", "/data get entity Steve Air")
        val air = HostRun.told(out, "Steve").filter { it.startsWith("commands.data.entity.get [Air") }
        assertTrue(air == listOf("commands.data.entity.get [Air, Steve, 300]", "commands.data.entity.get [Air, Steve, 240]"), out)
    }

    @Test
    fun `JE24 water beside a witch freezes to frosted ice`() {
        // Two ticks after water is set beside and below Steve, breaking that spot must find
        // frosted ice.
        val out = HostRun.run(*witch, "/setblock ~1 ~-1 ~ minecraft:water", "tick 2", "break ~1 ~-1 ~")
        assertTrue("[host] broke minecraft:frosted_ice" in out.lines(), out)
    }

    @Test
    fun `JE24 fire at a witch's feet goes out and stays at a human's`() {
        // At a witch's feet the fire goes out, so the first break finds no block. Once Steve is
        // human the fire stays, and the later break reports it after that first line.
        val out = HostRun.run(*witch, "/setblock ~ ~ ~ minecraft:fire", "tick 2", "break ~ ~ ~",
            "/tvd species Steve human", "/setblock ~ ~ ~ minecraft:fire", "tick 2", "break ~ ~ ~")
        val lines = out.lines()
        assertTrue("[host] no block at ~ ~ ~" in lines, out)
        assertTrue(lines.indexOf("[host] broke minecraft:fire") > lines.indexOf("[host] no block at ~ ~ ~"), out)
    }
}
