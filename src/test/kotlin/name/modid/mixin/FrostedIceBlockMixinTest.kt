package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FrostedIceBlockMixinTest {
    @Test
    fun `JE24 frosted ice a witch stands by does not melt, and melts once she has gone`() {
        // sneaking, she makes no new ice: what stays is the ice of the first ticks, held through its block ticks
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 20", "/setblock ~1 ~-1 ~ minecraft:water", "tick 2",
            "sneak on", "tick 400", "break ~1 ~-1 ~", "sneak off", "/setblock ~1 ~-1 ~ minecraft:water",
            "tick 2", "/tp Steve ~20 ~ ~", "tick 400", "/tp Steve ~-20 ~ ~", "tick 1", "break ~1 ~-1 ~")
        // the second time there is water to mine, which does not break
        assertEquals(listOf("[host] broke minecraft:frosted_ice"), out.lines().filter { it.startsWith("[host] broke") }, out)
    }
}
