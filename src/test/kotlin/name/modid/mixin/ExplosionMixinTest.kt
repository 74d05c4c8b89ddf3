/*
 * Witch Steve sets TNT off beside a pedestal, casts the restore spell, and the block breaks show
 * what came back.
 */
package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ExplosionMixinTest {
    @Test
    fun `JE07 blocks a blast broke come back with the restore spell, and a pedestal is spared`() {
        val restore = arrayOf("/tvd witch magic Steve", "say Leigheas brotin leigheas", "key key.use", "tick 40")
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch level Steve 20",
            "/tvd witch pages Steve 8", "/setblock ~1 ~-1 ~7 tvd-vampires:pedestal", "/summon minecraft:tnt ~ ~ ~7", "tick 81",
            "/tp Steve ~ ~ ~5", "tick 1", "break ~ ~-1 ~2", *restore, "break ~ ~-1 ~2", "break ~1 ~-1 ~2")
        // Before the spell the blasted block is gone; after it the grass block is back, and the
        // pedestal one block over was never destroyed.
        assertEquals(listOf("[host] no block at ~ ~-1 ~2", "[host] broke minecraft:grass_block", "[host] broke tvd-vampires:pedestal"),
            out.lines().filter { it.startsWith("[host] no block") || it.startsWith("[host] broke") }, out)
    }
}
