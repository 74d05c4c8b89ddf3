/*
 * Checks that zombies leave vampires alone until struck. healths turns each "health" word into a
 * Health query on the executor and returns the values in script order, so each index matches one
 * checkpoint.
 */
package name.modid.mobs

import name.modid.testing.HostRun
import name.modid.vampire.runQuiet
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class UndeadTruceTest {
    /** Steve's health after each `health` line of the script. */
    private fun healths(vararg lines: String): List<Float> =
        HostRun.told(runQuiet("/time set midnight", *lines.map { if (it == "health") "/data get entity @s Health" else it }.toTypedArray()), "Steve")
            .filter { it.startsWith("commands.data.entity.get [Health") }.map { it.substringAfterLast(", ").removeSuffix("f]").toFloat() }

    @Test
    fun `JC10 a zombie hits a human but ignores a vampire until struck`() {
        assertTrue(healths("/summon minecraft:zombie ~ ~ ~3", "tick 100", "health").single() < 20f)
        val vampire = healths("/tvd vampire turn Steve", "/summon minecraft:zombie ~ ~ ~3", "tick 100", "health",
            "attack zombie", "tick 60", "health")
        // The vampire is still at 40 after 100 ticks next to the zombie, while the human case
        // falls below 20.
        assertEquals(40f, vampire[0])
        // After Steve attacks, the zombie strikes back within 60 ticks.
        assertTrue(vampire[1] < 40f, vampire.toString())
    }
}
