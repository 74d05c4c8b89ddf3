/*
 * Writes a config with vervain_chance set to 100 into a fresh host directory, loads new chunks by
 * teleporting into them, and checks that a vervain block was placed.
 */
package name.modid.world

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class VervainPatchTest {
    @Test
    fun `JH09 wild vervain grows in new chunks of a has_vervain biome`() {
        val dir = Files.createTempDirectory("tvd-host")
        Files.createDirectories(dir.resolve("config"))
        // every chunk rolls its patch; the flat overworld is plains, which is tagged tvd-vampires:has_vervain
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version":25,"vervain_chance":100}""")
        val out = HostRun.run("/tp @s 48 64 -432\ntick 101\n/data get block 7 64 -471", dir = dir)
        val told = HostRun.told(out, "Steve")
        // The block at 7 64 -471 carries PlantedAt data, so a patch was set down in a chunk loaded
        // by the teleport.
        assertTrue(told.any { it.startsWith("commands.data.block.query [7, 64, -471, {PlantedAt:") }, out)
        assertTrue("placing tvd-vampires:vervain_patch" !in out, out)
    }
}
