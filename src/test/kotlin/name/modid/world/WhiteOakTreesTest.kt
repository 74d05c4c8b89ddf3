/*
 * Stands Steve at the white oak tree of chunk 36, 53 and checks the ward and the guardian. The
 * first test turns on white_oak_harms_vampires in a fresh config; the last shows that without it
 * the ward says nothing to a vampire.
 */
package name.modid.world

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class WhiteOakTreesTest {
    @Test
    fun `JH05 a vampire standing at a placed white oak tree is warded and harmed`() {
        val dir = Files.createTempDirectory("tvd-host")
        Files.createDirectories(dir.resolve("config"))
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version":25,"white_oak_harms_vampires":true}""")
        // the tree of the first cell stands at the centre of chunk 36, 53 (see /locate structure)
        val out = HostRun.run("/tp @s 584 64 856\ntick 101\n/tvd vampire turn Steve\ntick 200", dir = dir)
        val told = HostRun.told(out, "Steve")
        // The ward line's 30 is matched as written, and the death line shows the ward itself
        // killed Steve within the 200 ticks.
        assertTrue("message.tvd-vampires.white_oak_ward [30]" in told, out)
        assertTrue("death.attack.tvd-vampires.white_oak_ward [Steve]" in told, out)
    }

    @Test
    fun `JH06 a guardian vampire is spawned at a white oak tree a player stands near`() {
        val out = HostRun.run("/tp @s 584 64 856", "tick 160", "/kill @e[type=tvd-vampires:vampire]")
        // A single-success answer means exactly one mod vampire stood near the tree after 160
        // ticks, and it was the guardian.
        assertTrue("commands.kill.success.single [entity.tvd-vampires.vampire.guardian]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `the ward leaves vampires alone by default`() {
        val out = HostRun.run("/tp @s 584 64 856", "tick 101", "/tvd vampire turn Steve", "tick 200")
        // Without the harm setting, no line naming white_oak_ward reaches Steve: neither the ward
        // message nor a death by it.
        assertTrue(HostRun.told(out, "Steve").none { it.contains("white_oak_ward") }, out)
    }
}
