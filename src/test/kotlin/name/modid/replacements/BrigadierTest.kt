/*
 * Checks Brigadier's error text for tvd commands, and that a requires predicate hides a command.
 * Each bad command is told as two lines: the error, then a context snippet ending in <--[HERE].
 * Lines starting with "message." are dropped so that only these pairs remain.
 */
package name.modid.replacements

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BrigadierTest {
    @Test
    fun `a bad argument to a tvd command gives brigadier's syntax error naming what was wrong`() {
        val told = HostRun.told(HostRun.run("/tvd weather blood_moon 0", "/tvd vampire level Steve abc", "/tvd species Steve bogus", "/tvd vampire level Steve"), "Steve")
            .filter { !it.startsWith("message.") }
        // The pairs follow command order: 0 below the minimum of 1, a non-integer, an unknown
        // species, and a missing level. Each snippet shows the last few characters before the
        // error position.
        assertEquals(listOf(
            "Integer must not be less than 1, found 0", "...lood_moon 0<--[HERE]",
            "Expected integer", "...vel Steve abc<--[HERE]",
            "Incorrect argument for command", "...ies Steve bogus<--[HERE]",
            "Unknown or incomplete command, see below for error", "...evel Steve<--[HERE]",
        ), told)
    }

    @Test
    fun `a command whose requires refuses the source is unknown to it`() {
        // /mind is for psychic witches only.
        val told = HostRun.told(HostRun.run("join Alex", "as Steve", "/mind Alex hello", "/tvd species Steve witch", "/tvd witch trait Steve psychic", "/mind Alex hello"), "Steve")
            .filter { !it.startsWith("message.") && !it.startsWith("multiplayer.") }
        // Before Steve is a psychic witch, /mind is reported as unknown, not refused.
        assertEquals("Unknown or incomplete command, see below for error", told.first(), "$told")
        // After the trait is set, the same /mind call is sent.
        assertTrue(told.any { it.startsWith("chat.tvd-vampires.mind_sent") }, "$told")
    }
}
