/*
 * Runs a scripted game for each case through HostRun and checks the output it returns. A white oak
 * log broken in survival tells Steve it is unbreakable and drops nothing. In creative the same log
 * is broken. Ringed with fire and left for 3000 ticks, it has turned into white oak ash by the
 * time it is broken. Each assertion passes the whole output as its failure message.
 */
package name.modid.block

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OakBreakTest {
    @Test
    fun `JG03 a white oak log does not give to a player below the break level`() {
        val out = HostRun.run("/gamemode survival", "/setblock 0 64 2 tvd-vampires:white_oak_log", "break 0 64 2")
        assertTrue("message.tvd-vampires.white_oak_unbreakable [20]" in HostRun.told(out, "Steve"), out)
        assertTrue("[host] the block does not give" in out, out)
    }

    @Test
    fun `JG03 a creative player breaks it`() {
        val out = HostRun.run("/gamemode creative", "/setblock 0 64 2 tvd-vampires:white_oak_log", "break 0 64 2")
        assertTrue("[host] broke tvd-vampires:white_oak_log" in out, out)
    }

    @Test
    fun `JG04 a white oak log burnt by fire leaves white oak ash`() {
        // Fire goes on five faces of the log at 0 64 2: above, both x sides and both z sides. The
        // block below is left alone.
        val fires = listOf("0 65 2", "1 64 2", "-1 64 2", "0 64 3", "0 64 1").map { "/setblock $it minecraft:fire" }
        val out = HostRun.run("/setblock 0 64 2 tvd-vampires:white_oak_log", *fires.toTypedArray(), "tick 3000", "break 0 64 2")
        assertTrue("[host] broke tvd-vampires:white_oak_ash_block" in out, out)
    }
}
