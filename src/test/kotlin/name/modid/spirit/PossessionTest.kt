/*
 * Checks the possession cycle of /tvd possess: entering, the time limit, leaving by key, resuming
 * after the possessor rejoins, /gamemode applied to the host, refusals, and state across restarts.
 * The shared possess steps put Steve into a summoned villager for 60.
 */
package name.modid.spirit

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class PossessionTest {
    private val possess = arrayOf("/summon villager ~2 ~ ~", "/tvd possess Steve @e[type=villager,limit=1] 60")

    @Test
    fun `JB15 possess puts Steve into a villager`() {
        val out = HostRun.run(*possess)
        // The 60 in both lines is the duration given to the command, and the entry message also
        // names the leave key.
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "message.tvd-vampires.possess_in [entity.minecraft.villager, 60, key.tvd-vampires.possess_leave]",
            "commands.tvd-vampires.possess_done [Steve, entity.minecraft.villager, 60]")), out)
    }

    @Test
    fun `JF07 a possession ends when its time is up`() {
        // Taking the 60 as seconds, 1210 ticks passes its 1200 ticks.
        val out = HostRun.run(*possess, "tick 1210")
        assertTrue("message.tvd-vampires.possess_over [entity.minecraft.villager]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JF12 the leave key asks first, then lets the host go`() {
        // The key opens LeaveBodyScreen, and clicking gui.yes confirms the release.
        val out = HostRun.run(*possess, "tick 2", "key key.tvd-vampires.possess_leave", "click gui.yes")
        assertTrue(out.contains("[screen] LeaveBodyScreen"), out)
        assertTrue("message.tvd-vampires.possess_let_go [entity.minecraft.villager]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JF13 a possession of a player resumes when the possessor comes back`() {
        val out = HostRun.run("join Alex", "as Steve", "/tvd possess Steve Alex 600", "tick 2", "leave Steve", "tick 2",
            "join Steve", "tick 25")
        val told = HostRun.told(out, "Steve")
        // possess_in is told twice, once at the start and once when Steve rejoins, and Alex is
        // told possessed_you both times.
        assertTrue(told.count { it.startsWith("message.tvd-vampires.possess_in [Alex, ") } == 2, out)
        assertTrue(HostRun.told(out, "Alex").count { it == "message.tvd-vampires.possessed_you" } == 2, out)
    }

    @Test
    fun `JF11 gamemode while possessing a player applies to the host`() {
        // /gamemode run as Steve goes to Alex, as possess_mode reports.
        val out = HostRun.run("join Alex", "as Steve", "/tvd possess Steve Alex 600", "tick 2", "/gamemode creative")
        assertTrue("message.tvd-vampires.possess_mode [Alex, gameMode.creative]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `possessing oneself or a second host fails`() {
        // Possessing oneself fails. Then, with Steve already in the villager, a second possess of
        // it fails too.
        val out = HostRun.run("/tvd possess Steve Steve 60", *possess, "/tvd possess Steve @e[type=villager,limit=1] 60")
        val told = HostRun.told(out, "Steve")
        assertTrue("commands.tvd-vampires.possess_failed [Steve, Steve]" in told, out)
        assertTrue("commands.tvd-vampires.possess_failed [Steve, entity.minecraft.villager]" in told, out)
    }

    @Test
    fun `a possession that ran out while its possessor was away does not resume after a restart`() {
        val dir = Files.createTempDirectory("tvd-host")
        // The possession is given 2, and Steve leaves while it still runs. The state is kept in
        // dir.
        HostRun.run("join Alex\nas Steve\n/tvd possess Steve Alex 2\ntick 2\nleave Steve\ntick 2", dir = dir)
        // A run with no player lets 60 ticks pass, well beyond the 2, while the possessor is away.
        HostRun.run("tick 60", player = null, dir = dir)
        // In a third run on the same dir, Steve joins again and must not be put back into Alex.
        val out = HostRun.run("join Alex\nas Steve\ntick 25", dir = dir)
        assertTrue(HostRun.told(out, "Steve").none { it.startsWith("message.tvd-vampires.possess_in [Alex, ") }, out)
    }
}
