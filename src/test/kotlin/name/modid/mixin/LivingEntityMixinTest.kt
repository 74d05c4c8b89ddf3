/*
 * Checks that a vampire keeps all his air after 400 ticks in water while a plain player drowns;
 * airUnderWater runs any setup lines before the water is placed at Steve's position and one block
 * above.
 */
package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class LivingEntityMixinTest {
    /** Steve's air after 400 ticks with his head in water. */
    private fun airUnderWater(vararg lines: String): String =
        HostRun.told(HostRun.run("/time set midnight", *lines, "/setblock ~ ~ ~ minecraft:water", "/setblock ~ ~1 ~ minecraft:water",
            "tick 400", "/data get entity Steve Air"), "Steve").last { it.startsWith("commands.data.entity.get [Air") }

    @Test
    fun `a vampire under water needs no air, a human runs out of it`() {
        // A human's air falls to 0; the vampire's stays at 300.
        assertEquals("commands.data.entity.get [Air, Steve, 0]", airUnderWater())
        assertEquals("commands.data.entity.get [Air, Steve, 300]", airUnderWater("/tvd vampire turn Steve"))
    }
}
