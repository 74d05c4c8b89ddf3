package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class EntityMoveGuardMixinTest {
    /** Where Steve ends up after falling 40 ticks from 100 blocks up, with this move limit. */
    private fun heightAfterFall(limit: Int): Double {
        val dir = Files.createTempDirectory("tvd-host")
        Files.createDirectories(dir.resolve("config"))
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version": 25, "move_limit": $limit}""")
        val out = HostRun.run("/tp Steve ~ ~100 ~\ntick 40\n/tp Steve ~ ~ ~", dir = dir)
        val last = HostRun.told(out, "Steve").last { it.startsWith("commands.teleport.success.location.single") }
        return last.removeSuffix("]").split(", ")[2].toDouble()
    }

    @Test
    fun `JL01 a server player's move per tick is cut to the move limit`() {
        // a free fall passes 1 block a tick after about 14 ticks: cut to 1, Steve stays higher than with no limit
        val limited = heightAfterFall(1)
        val free = heightAfterFall(0)
        assertTrue(limited > free + 10, "limited $limited, free $free")
        assertTrue(limited >= 164.0 - 40.0, "limited $limited")
    }
}
