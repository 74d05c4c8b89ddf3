/*
 * Checks that Steve's own keys act through a possessed villager: holding forward moves it, and
 * attacking hurts a cow.
 */
package name.modid.spirit

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HostMovementTest {
    @Test
    fun `JF08 the forward key drives the possessed host`() {
        val out = HostRun.run("/summon minecraft:villager 0 64 5", "/tvd possess Steve @e[type=villager,limit=1] 60", "tick 2",
            "hold key.forward 20", "/data get entity @e[type=villager,limit=1] Pos")
        val pos = HostRun.told(out, "Steve").last { it.startsWith("commands.data.entity.get [Pos") }
        // Takes the number before the closing "d]]", which is z, so "[0.5d, 64.0d, 7.2d]]" gives
        // 7.2.
        val z = Regex("""([-0-9.]+)d]]$""").find(pos)!!.groupValues[1].toDouble()
        // The villager is summoned at z 5 and must pass z 6 after 20 ticks of forward.
        assertTrue(z > 6.0, out)
    }

    @Test
    fun `JF08 the attack key strikes with the possessed host`() {
        val out = HostRun.run("/summon minecraft:villager 0 64 5", "/summon minecraft:cow 0 64 7",
            "/tvd possess Steve @e[type=villager,limit=1] 60", "tick 2", "key key.attack", "tick 2", "/data get entity @e[type=cow,limit=1] Health")
        // The cow left at 8.0 is below its full health, so the villager's strike landed.
        assertTrue("commands.data.entity.get [Health, entity.minecraft.cow, 8.0f]" in HostRun.told(out, "Steve"), out)
    }
}
