/*
 * Checks that the mod's vampire mob joins natural spawning at midnight and stays away at noon. It
 * runs 600 ticks in a quiet world with night_vampire_chance raised to 50, then counts the vampires
 * that /kill removes.
 */
package name.modid.mixin

import name.modid.testing.HostRun
import name.modid.vampire.quietWorld
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NaturalSpawnerMixinTest {
    /** How many of the type the night's natural spawning brought, as /kill counts them (0: none found). */
    private fun spawned(time: String, type: String): Int {
        val out = HostRun.run(listOf("/difficulty normal", "/time set $time", "tick 600", "/kill @e[type=$type]").joinToString("\n"),
            dir = quietWorld("\"night_vampire_chance\": 50.0"))
        // The /kill result is the script's last command, so only the last line told to Steve
        // matters.
        val killed = HostRun.told(out, "Steve").last()
        // A multiple-kill line ends in a bracketed count, so "commands.kill.success.multiple [3]"
        // gives 3. A single-kill line counts as 1, and any other line, such as a no-entity error,
        // counts as 0.
        return if (killed.startsWith("commands.kill.success.multiple")) killed.substringAfter("[").removeSuffix("]").toInt()
        else if (killed.startsWith("commands.kill.success.single")) 1 else 0
    }

    @Test
    fun `JC42 vampire NPCs join the monsters that spawn at night, and none by day`() {
        assertTrue(spawned("midnight", "tvd-vampires:vampire") > 0)
        assertEquals(0, spawned("noon", "tvd-vampires:vampire"))
    }
}
