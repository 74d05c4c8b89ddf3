/*
 * Checks astral projection. In the shared project steps, a level 20 gifted witch in creative
 * speaks the spell, waits a tick and presses use, with a villager summoned nearby.
 */
package name.modid.spirit

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AstralTest {
    private val project = arrayOf("/summon villager ~2 ~ ~", "/tvd species Steve witch", "/tvd witch level Steve 20",
        "/tvd witch trait Steve gifted", "/gamemode creative", "say Phasmatos Tribum Nas Ex Veras Es", "tick 1", "key key.use")

    @Test
    fun `JF06 an astral projection ends when its time is up`() {
        // 700 ticks outlasts the projection, which ends it.
        val out = HostRun.run(*project, "tick 700")
        assertTrue("message.tvd-vampires.spell_projection_over" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JF06 a projecting player possesses the creature it uses`() {
        // After 40 ticks, the projection interacts with the villager, which puts Steve into it.
        val out = HostRun.run(*project, "tick 40", "interact @e[type=villager,limit=1]")
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith("message.tvd-vampires.possess_in [entity.minecraft.villager, ") }, out)
    }
}
