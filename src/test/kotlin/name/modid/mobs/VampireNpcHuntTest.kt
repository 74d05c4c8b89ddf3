/*
 * Checks that a vampire NPC feeds on nearby cows at midnight. The NPC is damaged by 30 first, and
 * its full data is read twice, 600 ticks apart.
 */
package name.modid.mobs

import name.modid.testing.HostRun
import name.modid.vampire.runQuiet
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireNpcHuntTest {
    @Test
    fun `JC42 a vampire NPC hunts the cows around it at night and feeds`() {
        val told = HostRun.told(runQuiet("/time set midnight", "/tvd vampire npc 5", "/damage @e[type=tvd-vampires:vampire,limit=1] 30", "/summon minecraft:cow ~ ~ ~-3",
            "/summon minecraft:cow ~ ~ ~-5", "/summon minecraft:cow ~ ~ ~5", "tick 600",
            "/data get entity @e[type=tvd-vampires:vampire,limit=1]", "tick 600", "/data get entity @e[type=tvd-vampires:vampire,limit=1]", "/kill @e[type=cow]"), "Steve")
        // Takes each Blood number from the entity dumps, so "Blood\":4.5" gives 4.5. Index 0 is
        // the first read and index 1 is the second.
        val blood = told.mapNotNull { Regex("Blood\":([0-9.]+)").find(it)?.groupValues?.get(1)?.toFloat() }
        assertTrue(blood[1] > blood[0], blood.toString())
        // Only two of the three cows are left for the final /kill, so one is gone.
        assertTrue("commands.kill.success.multiple [2]" in told, told.toString())
    }
}
