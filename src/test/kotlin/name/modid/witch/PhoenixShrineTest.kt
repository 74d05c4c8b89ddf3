package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE36: a phoenix shrine is warded while witches keep it, and gives its stone back once unwarded. */
class PhoenixShrineTest {
    @Test
    fun `JE36 an unkept phoenix shrine lets its stone be taken`() {
        val out = HostRun.run("/summon tvd-vampires:phoenix_shrine ~2 ~ ~", "interact tvd-vampires:phoenix_shrine", "tick 20",
            "interact tvd-vampires:phoenix_shrine", "interact tvd-vampires:phoenix_shrine")
        val told = HostRun.told(out, "Steve")
        // new shrines start warded; the first check finds no keeper
        assertTrue(told.indexOf("message.tvd-vampires.phoenix_stone_warded") < told.indexOf("message.tvd-vampires.phoenix_stone_taken"), out)
        assertTrue("[host] no entity tvd-vampires:phoenix_shrine" in out.lines(), out)
    }

    @Test
    fun `a witch nearby keeps the shrine warded`() {
        val out = HostRun.run("/summon tvd-vampires:witch ~ ~ ~6", "/summon tvd-vampires:phoenix_shrine ~2 ~ ~", "tick 20",
            "interact tvd-vampires:phoenix_shrine")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.phoenix_stone_warded" in told, out)
        assertTrue("message.tvd-vampires.phoenix_stone_taken" !in told, out)
    }
}
