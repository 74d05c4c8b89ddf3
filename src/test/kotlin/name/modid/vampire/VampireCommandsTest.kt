/*
 * Checks the replies of the vampire admin commands. The commands are turn, level, xp, age,
 * quality, original, maxout, sireline, reputation and npc. Each test runs one command script
 * through runQuiet and matches the translation keys, with their bracketed arguments, in the lines
 * that HostRun.told returns for Steve. Where commands build on each other, the script order is the
 * setup: a player must be turned or made original before the later commands act on him.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireCommandsTest {
    @Test
    fun `JB06 turn, level and xp carry a vampire over levels`() {
        // Level 10 needs 330 XP, level 11 needs 371: 500 XP gives exactly one level.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "/tvd vampire level Steve 10", "/tvd vampire xp Steve 500"), "Steve")
        // The bracketed 1 is the number of players the turn affected.
        assertTrue("commands.tvd-vampires.turn [1]" in steve, steve.toString())
        assertTrue("message.tvd-vampires.level_up [11]" in steve, steve.toString())
        assertFalse("message.tvd-vampires.level_up [12]" in steve, steve.toString())
    }

    @Test
    fun `JB06 level below 1 is refused by the parser`() {
        // Level 0 fails argument parsing, so the parser's error reaches Steve and no level reply
        // follows.
        val steve = HostRun.told(runQuiet("/tvd vampire level Steve 0"), "Steve")
        assertTrue("Integer must not be less than 1, found 0" in steve, steve.toString())
        assertFalse(steve.any { it.startsWith("commands.tvd-vampires.level") }, steve.toString())
    }

    @Test
    fun `JB07 quality above 105 reaches the secret vintage rank, announced once`() {
        // Quality goes 120, then 50, then 110. The first step reaches vintage and gives both the
        // secret line and a quality_up. The drop to 50 gives quality_down to common. The climb to
        // 110 gives a second quality_up to vintage but no second secret line.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "/tvd vampire age Steve 200",
            "/tvd vampire quality Steve 120", "/tvd vampire quality Steve 50", "/tvd vampire quality Steve 110"), "Steve")
        assertTrue("commands.tvd-vampires.age [1, 200]" in steve, steve.toString())
        // The secret vintage line must appear exactly once, even though vintage is reached twice.
        assertTrue(steve.count { it == "message.tvd-vampires.quality_secret.vintage" } == 1, steve.toString())
        assertTrue("message.tvd-vampires.quality_down [screen.tvd-vampires.quality.common]" in steve, steve.toString())
        // Two quality_up lines come from the climbs to 120 and to 110.
        assertTrue(steve.count { it == "message.tvd-vampires.quality_up [screen.tvd-vampires.quality.vintage]" } == 2, steve.toString())
    }

    @Test
    fun `JB08 sireline add puts a player under a vampire sire, the caller by default`() {
        // The sireline add names only Alex, so the sire is the caller Steve, who must already be
        // an original for the add to pass.
        val out = runQuiet("join Alex", "as Steve", "/tvd vampire original Steve", "/tvd vampire sireline add Alex")
        assertTrue("message.tvd-vampires.original_awakened" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.bloodline_joined [Steve]" in HostRun.told(out, "Alex"), out)
        // Steve is told that 1 player was added under him.
        assertTrue("commands.tvd-vampires.bloodline_add [1, Steve]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JB08 sireline refuses a human sire and skips a sire's own ancestors`() {
        // Steve is human at the first add, so it is refused. After maxout, Alex goes under Steve.
        // The last add asks to put Steve under Alex, who now descends from Steve.
        val out = runQuiet("join Alex", "as Steve", "/tvd vampire sireline add Alex Steve",
            "/tvd vampire maxout Steve", "/tvd vampire sireline add Alex Steve", "/tvd vampire sireline add Steve Alex")
        val steve = HostRun.told(out, "Steve")
        assertTrue("commands.tvd-vampires.bloodline_not_vampire [Steve]" in steve, out)
        assertTrue("commands.tvd-vampires.maxout [1]" in steve, out)
        // Zero players are added, because Steve is Alex's own sire.
        assertTrue("commands.tvd-vampires.bloodline_add [0, Alex]" in steve, out)
    }

    @Test
    fun `JB09 reputation and npc spawning report what they set`() {
        // The npc command takes a count, a count with a true flag, or the daylight word. The final
        // 21 exceeds the argument's upper bound.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "/tvd vampire reputation Steve fear 50",
            "/tvd vampire npc 5", "/tvd vampire npc 3 true", "/tvd vampire npc daylight", "/tvd vampire npc 21"), "Steve")
        assertTrue("commands.tvd-vampires.reputation_fear [1, 50]" in steve, steve.toString())
        assertTrue("commands.tvd-vampires.npc [5]" in steve, steve.toString())
        assertTrue("commands.tvd-vampires.npc [3]" in steve, steve.toString())
        // The daylight variant keeps the level makeDaylight gives it.
        assertTrue("commands.tvd-vampires.npc_daylight [25]" in steve, steve.toString())
        // The parser's upper bound of 20 refuses 21 before the command runs.
        assertTrue("Integer must not be more than 20, found 21" in steve, steve.toString())
    }
}
