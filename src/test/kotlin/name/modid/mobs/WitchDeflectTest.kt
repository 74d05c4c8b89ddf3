/*
 * Checks deflection by witch level. healthsAtLevel reads Steve's Health before and after a
 * skeleton 8 blocks away has 100 ticks to shoot, and returns both values in order.
 */
package name.modid.mobs

import name.modid.testing.HostRun
import name.modid.vampire.runQuiet
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WitchDeflectTest {
    /** Witch Steve's health before and after a skeleton 8 blocks away shoots at him for 100 ticks. */
    private fun healthsAtLevel(level: Int) = HostRun.told(runQuiet("/tvd species Steve witch", "/tvd witch level Steve $level",
        "/data get entity @s Health", "/summon minecraft:skeleton ~ ~ ~8", "tick 100", "/data get entity @s Health"), "Steve")
        .filter { it.startsWith("commands.data.entity.get [Health") }.map { it.substringAfterLast(", ").removeSuffix("f]").toFloat() }

    @Test
    fun `JE25 a witch with deflect catches the skeleton's arrows, one below the deflect level is hit`() {
        val deflecting = healthsAtLevel(5)
        // At level 5, Steve's health is at least what it was before.
        assertTrue(deflecting[1] >= deflecting[0], deflecting.toString())
        val low = healthsAtLevel(1)
        // At level 1, the arrows get through and health drops.
        assertTrue(low[1] < low[0], low.toString())
    }
}
