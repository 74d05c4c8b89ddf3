/*
 * Checks what a player's vampire state carries across events: a leave and rejoin, being made human
 * and turned again, and death in a world set to reset age.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampirismTest {
    @Test
    fun `JC01 the vampire level is kept in the player's save across leave and join`() {
        // Level 3 needs 104 XP for the next level; a level-1 player would reach level 2 instead.
        val out = runQuiet("/tvd vampire level Steve 3", "leave Steve", "join Steve", "/tvd vampire xp Steve 104")
        assertTrue("message.tvd-vampires.level_up [4]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JC02 made human and turned again, a vampire rejoins the former sire's line`() {
        // Alex goes under Steve, is made human, and is then turned again. While he is human, the
        // attempt to put Steve under him is refused. His turning then tells him he has rejoined
        // Steve's line.
        val out = runQuiet("join Alex", "as Steve", "/tvd vampire turn Steve", "/tvd vampire sireline add Alex Steve",
            "/tvd species Alex human", "/tvd vampire sireline add Steve Alex", "/tvd vampire turn Alex")
        assertTrue("commands.tvd-vampires.bloodline_not_vampire [Alex]" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.bloodline_rejoined [Steve]" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `JC03 a vampire killed with ageing on death respawns a vampire of age 0`() {
        // This world's config turns the other side off and makes age reset on death, so /kill
        // sends Steve straight to respawn after 20 ticks.
        val dir = quietWorld(""""other_side": false, "age_resets_on_death": true""")
        val out = HostRun.run("/time set midnight\n/tvd vampire turn Steve\n/tvd vampire age Steve 200\n/kill Steve\ntick 20\n" +
            "/tvd vampire sireline add Steve Steve", dir = dir)
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.age_lost [200]" in steve, out)
        // Still a vampire after the respawn: the sire check passes (Steve is skipped as his own sire).
        assertTrue("commands.tvd-vampires.bloodline_add [0, Steve]" in steve, out)
    }
}
