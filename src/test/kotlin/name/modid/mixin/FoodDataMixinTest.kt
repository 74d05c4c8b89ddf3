package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FoodDataMixinTest {
    /** Steve's food saturation as /data reports it, after the given lines and a tick of his food data. */
    private fun saturation(vararg lines: String): String =
        HostRun.told(HostRun.run(*lines, "tick 1", "/data get entity Steve foodSaturationLevel"), "Steve")
            .last { it.startsWith("commands.data.entity.get [foodSaturationLevel") }

    @Test
    fun `JC12 a vampire's food data keeps no saturation, a human's keeps its own`() {
        assertEquals("commands.data.entity.get [foodSaturationLevel, Steve, 5.0f]", saturation())
        assertEquals("commands.data.entity.get [foodSaturationLevel, Steve, 0.0f]", saturation("/tvd vampire turn Steve"))
    }

    /** What one raw beef adds to a hungry werewolf's food level, in human form or after the transform key. */
    private fun rawBeefFeeds(vararg form: String): Int {
        val levels = HostRun.told(HostRun.run("/tvd werewolf make Steve", *form, "tick 300", "/effect give @s minecraft:hunger 3 255",
            "tick 80", "/data get entity Steve foodLevel", "/give Steve minecraft:beef", "use", "tick 40", "/data get entity Steve foodLevel"), "Steve")
            .filter { it.startsWith("commands.data.entity.get [foodLevel") }.map { it.substringAfterLast(", ").removeSuffix("]").toInt() }
        return levels[1] - levels[0]
    }

    @Test
    fun `JD11 a werewolf in wolf form is fed by raw beef as by cooked beef`() {
        assertEquals(3, rawBeefFeeds())
        assertEquals(8, rawBeefFeeds("key key.tvd-vampires.transform"))
    }
}
