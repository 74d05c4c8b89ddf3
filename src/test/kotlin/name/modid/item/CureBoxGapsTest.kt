/*
 * Checks that Steve, sneaking with the cure and with cure_placeable on, sets it down on stone and
 * takes it back with an empty-handed use.
 */
package name.modid.item

import name.modid.testing.HostRun
import name.modid.vampire.quietWorld
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CureBoxGapsTest {
    @Test
    fun `JG08 sneaking, the cure is set down as a box and picked up again with an empty hand`() {
        val out = HostRun.run(listOf("/give @s tvd-vampires:the_cure", "/tp @s 0 64 0", "/setblock 0 63 2 minecraft:stone",
            "sneak on", "use 0 63 2", "/clear @s tvd-vampires:the_cure 0", "use 0 64 2", "/clear @s tvd-vampires:the_cure 0")
            .joinToString("\n"), dir = quietWorld("\"cure_placeable\": true"))
        val clears = HostRun.told(out, "Steve").filter { it.startsWith("clear.") || it.startsWith("commands.clear") }
        // The first zero-count clear fails because the cure is placed; the second counts one again
        // after the pickup.
        assertEquals(listOf("clear.failed.single [Steve]", "commands.clear.test.single [1, Steve]"), clears, out)
    }
}
