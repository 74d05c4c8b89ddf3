/*
 * Queries the witch tower chest and the crypt chest straight after a world starts, once with
 * structures_at_creation set to 500 and once without it.
 */
package name.modid.world

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class WorldFoundingTest {
    // the chest of the witch tower /locate structure finds 273 blocks from spawn; the crypt chest lies 628 blocks out
    private val chests = arrayOf("/data get block 264 86 99", "/data get block 190 57 616")

    @Test
    fun `JH02 a new world builds the structures within structures_at_creation of spawn at start`() {
        val dir = Files.createTempDirectory("tvd-host")
        Files.createDirectories(dir.resolve("config"))
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version":25,"structures_at_creation":500}""")
        val told = HostRun.told(HostRun.run(chests.joinToString("\n"), dir = dir), "Steve")
        assertTrue(told.any { it.startsWith("commands.data.block.query [264, 86, 99, {LootTable:\"tvd-vampires:chests/witch_tower\"") }, told.toString())
        // The tower lies 273 blocks out, inside 500, so its chest exists. The crypt lies 628
        // blocks out, beyond 500, so its query is invalid.
        assertTrue("commands.data.block.invalid" in told, told.toString())
    }

    @Test
    fun `without structures_at_creation nothing is built before a player comes near`() {
        val told = HostRun.told(HostRun.run(*chests), "Steve")
        // Without the setting neither chest exists yet, so both queries give invalid.
        assertTrue(told.count { it == "commands.data.block.invalid" } == 2, told.toString())
    }
}
