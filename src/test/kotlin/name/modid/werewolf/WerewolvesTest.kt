/*
 * Checks werewolf NPCs and the lunar ring by running wolfRun scripts and searching the messages
 * Steve or Alex is told. The attack test runs the same setup twice, once with an attack and once
 * without, so the death message depends only on whether a werewolf was attacked.
 */
package name.modid.werewolf

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WerewolvesTest {
    @Test
    fun `JD16 a werewolf NPC spawns at the given level with a rolled age`() {
        val out = wolfRun("/tvd werewolf spawn 3", "tick 1", "/kill @e[type=tvd-vampires:werewolf]")
        val told = HostRun.told(out, "Steve")
        assertTrue("commands.tvd-vampires.werewolf_spawn [3]" in told, out)
        // The kill success message names the entity through entity.tvd-vampires.aged with a
        // wolf_age_word key. This shows that the spawned werewolf carries an age.
        assertTrue(told.any { it.startsWith("commands.kill.success.single [entity.tvd-vampires.aged [entity.tvd-vampires.wolf_age_word.") },
            told.toString())
    }

    @Test
    fun `JD17 one lunar ring is worn and it stops the full-moon turn`() {
        val ring = arrayOf("/give Steve tvd-vampires:lunar_ring", "use")
        // The give-and-use pair runs twice. /clear then reports exactly one ring, the second one,
        // still in the inventory. The first ring stays worn and blocks the turn at 14000.
        val told = HostRun.told(wolfRun("/tvd werewolf make Steve", *ring, *ring, "/clear Steve tvd-vampires:lunar_ring",
            "/time set 14000", "tick 5"), "Steve")
        assertTrue("commands.clear.success.single [1, Steve]" in told, told.toString())
        assertTrue("message.tvd-vampires.full_moon_turning" !in told, told.toString())
    }

    @Test
    fun `JD14 werewolves nearby turn on whoever attacks a werewolf`() {
        // Time 42000 is a night. Steve is made a werewolf, a level-50 werewolf is spawned, and
        // Alex is placed 2.5 blocks along z from the origin. The lines after "as Alex" are Alex's.
        val setup = arrayOf("/time set 42000", "/tvd werewolf make Steve", "/tvd werewolf spawn 50", "join Alex", "/op Alex", "as Alex",
            "/tp Alex 0.5 64 2.5")
        // Looks for a death message told to Alex that names the werewolf entity as the killer.
        fun killed(out: String) = HostRun.told(out, "Alex").any { it.startsWith("death.attack.") && it.contains("entity.tvd-vampires.werewolf") }
        val out = wolfRun(*setup, "attack Steve", "tick 200")
        assertTrue(killed(out), out)
        // The same setup without the attack must leave Alex alive after 200 ticks.
        val calm = wolfRun(*setup, "tick 200")
        assertTrue(!killed(calm), calm)
    }
}
