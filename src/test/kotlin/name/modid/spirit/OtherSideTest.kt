/*
 * Checks the other side, where dead players wait as spirits, and the /tvd otherside commands. The
 * outcomes are read from messages, screen lines and wire lines. Tests that need config values
 * write their own tvd-vampires.json into a temporary game directory.
 */
package name.modid.spirit

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class OtherSideTest {
    @Test
    fun `JF01 death sends Steve to the other side`() {
        val out = HostRun.run("/kill Steve", "tick 2")
        assertTrue("message.tvd-vampires.other_side_crossed" in HostRun.told(out, "Steve"), out)
        assertTrue(out.contains("[screen] OtherSideScreen"), out)
        // Steve does not respawn; he stays a spirit.
        assertFalse(out.contains("Steve respawned"), out)
    }

    @Test
    fun `JF02 a spirit moves on at the time limit`() {
        val dir = Files.createTempDirectory("tvd-host")
        Files.createDirectories(dir.resolve("config"))
        // A limit of 1 minute is 1200 ticks, so the 1240-tick wait after crossing passes it with a
        // small margin.
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version":25,"other_side_limit_minutes":1}""")
        val out = HostRun.run("/kill Steve\ntick 2\ntick 1240", dir = dir)
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "message.tvd-vampires.other_side_time", "message.tvd-vampires.other_side_moved_on")), out)
    }

    @Test
    fun `JF03 move on takes two clicks and leaves no body`() {
        // One click is not enough, and the moved-on message must come exactly once after both
        // clicks.
        val out = HostRun.run("/kill Steve", "tick 2", "click screen.tvd-vampires.other_side.move_on", "tick 1",
            "click screen.tvd-vampires.other_side.move_on", "tick 2", "/tvd otherside body Steve")
        val told = HostRun.told(out, "Steve")
        assertTrue(told.count { it == "message.tvd-vampires.other_side_moved_on" } == 1, out)
        // body_none shows that no body was left after moving on.
        assertTrue("commands.tvd-vampires.body_none [Steve]" in told, out)
    }

    @Test
    fun `JB13 otherside body takes the caller to a body and resurrect raises the spirit`() {
        val out = HostRun.run("/kill Steve", "tick 20", "/tvd otherside body Steve", "/tvd otherside resurrect Steve")
        // otherside_resurrect [1] counts the one spirit raised.
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "commands.tvd-vampires.body_gone_to [Steve]",
            "message.tvd-vampires.other_side_resurrected",
            "commands.tvd-vampires.otherside_resurrect [1]")), out)
    }

    @Test
    fun `JF04 a spirit's chat reaches only those who hear the dead`() {
        val out = HostRun.run("join Alex", "as Steve", "/kill Steve", "tick 2", "say hello from beyond")
        assertTrue("chat.tvd-vampires.other_side [Steve, hello from beyond]" in HostRun.told(out, "Steve"), out)
        // Alex, a plain living player, gets no line containing the text.
        assertTrue(HostRun.told(out, "Alex").none { it.contains("hello from beyond") }, out)
    }

    @Test
    fun `JF04 a psychic witch's attack shoves a spirit away`() {
        // Alex becomes a psychic witch, and Steve's spirit is moved near him. Wire tracing starts
        // just before the attack so the shove payload is logged.
        val out = HostRun.run("join Alex", "/tvd species Alex witch", "/tvd witch trait Alex psychic", "/kill Steve", "tick 2",
            "/tp Steve 0.5 64 2.5", "as Alex", "tick 20", "wire", "attack Steve")
        assertTrue("[wire] C2S tvd-vampires:other_side_shove from Alex" in out, out)
        assertTrue("message.tvd-vampires.other_side_shoved [Alex]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `otherside commands skip the living and unknown bodies`() {
        // Steve is alive and Nobody has no body, so both commands count 0 and the body lookup
        // reports none.
        val out = HostRun.run("/tvd otherside resurrect Steve", "/tvd otherside moveon Steve", "/tvd otherside body Nobody")
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "commands.tvd-vampires.otherside_resurrect [0]",
            "commands.tvd-vampires.otherside_moveon [0]",
            "commands.tvd-vampires.body_none [Nobody]")), out)
    }

    @Test
    fun `resurrection near the body of a spirit who left says the owner is offline`() {
        // Steve, an expressionist witch at level 20 with pages set to 8, stands by Alex's body
        // after Alex dies and leaves the game. The spell then finds the owner offline.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve expressionist", "/tvd witch level Steve 20",
            "/tvd witch pages Steve 8", "join Alex", "as Steve", "/tp Alex ~ ~ ~2", "/kill Alex", "tick 2", "leave Alex", "tick 2",
            "/tvd witch magic Steve", "say Phasmatos exaud mi", "key key.use", "tick 40")
        assertTrue("message.tvd-vampires.spell_resurrect_offline" in HostRun.told(out, "Steve"), out)
    }
}
