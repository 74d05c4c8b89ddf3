package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JF08: sneaking, which gives a spectating player's view back, does not end a possession; only the leave key does. */
class PossessCameraMixinTest {
    @Test
    fun `JF08 a sneaking possessor keeps the host's view`() {
        val out = HostRun.run("/summon villager ~2 ~ ~", "/tvd possess Steve @e[type=villager,limit=1] 60", "tick 2", "sneak on", "tick 5",
            "sneak off", "key key.tvd-vampires.possess_leave", "click gui.yes")
        val lines = out.lines()
        // let go once, and only after the leave key's question
        assertEquals(1, lines.count { it == "[Steve] message.tvd-vampires.possess_let_go [entity.minecraft.villager]" }, out)
        assertTrue(lines.indexOf("[screen] LeaveBodyScreen") in 0 until lines.indexOf("[Steve] message.tvd-vampires.possess_let_go [entity.minecraft.villager]"), out)
    }
}
