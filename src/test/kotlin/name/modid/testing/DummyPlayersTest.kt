/*
 * Drives the dummy-player console commands through HostRun and checks the translation keys Steve
 * is told, with each message's arguments in brackets.
 */
package name.modid.testing

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DummyPlayersTest {
    @Test
    fun `JB19 a dummy player joins, is listed and removed`() {
        // The first list shows a count of 1 with Bob. The last list, after the removal, shows a
        // count of 0 and an empty name list.
        val out = HostRun.run("/tvd dummy spawn Bob", "/tvd dummy list", "/tvd dummy remove Bob", "/tvd dummy list")
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "multiplayer.player.joined [Bob]",
            "commands.tvd-vampires.dummy_spawned [Bob]",
            "commands.tvd-vampires.dummy_list [1, Bob]",
            "commands.tvd-vampires.dummy_removed [Bob]",
            "commands.tvd-vampires.dummy_list [0, ]")), out)
    }

    @Test
    fun `a taken name and an unknown dummy are refused`() {
        // HostRun joins Steve before the script runs, so his name already counts as taken.
        val out = HostRun.run("/tvd dummy spawn Steve", "/tvd dummy remove Nobody")
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "commands.tvd-vampires.dummy_taken [Steve]", "commands.tvd-vampires.dummy_none [Nobody]")), out)
    }
}
