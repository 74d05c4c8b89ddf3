/*
 * Checks what the inventory key opens while Steve possesses a host: HostInventoryScreen for player
 * Alex, and the screen the output names for a villager.
 */
package name.modid.spirit

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HostInventoryTest {
    @Test
    fun `JF10 the inventory key in a player host opens the host's inventory`() {
        // Two ticks let the possession take hold before the key is pressed.
        val out = HostRun.run("join Alex", "as Steve", "/tvd possess Steve Alex 600", "tick 2", "key key.inventory")
        assertTrue(out.contains("[screen] HostInventoryScreen"), out)
    }

    @Test
    fun `JF10 the inventory key in a villager host shows its pockets in a container screen`() {
        val out = HostRun.run("/summon villager ~2 ~ ~", "/tvd possess Steve @e[type=villager,limit=1] 60", "tick 2",
            "key key.inventory")
        assertTrue(out.contains("[screen] class_476"), out)
    }
}
