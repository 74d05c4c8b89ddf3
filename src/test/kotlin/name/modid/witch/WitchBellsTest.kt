/*
 * Runs the same bell scene with Alex as a vampire and as a human, and compares what Alex is told.
 * The ringing helper makes Steve a witch, sets midnight, places a bell at 0 65 1, casts the bell
 * spell, and has Alex ring it. Two ticks later, clearing Alex's stun succeeds only if the ring
 * stunned Alex.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE31: a bell enchanted by the bell spell stuns the vampires near it when it is rung. */
class WitchBellsTest {
    /**
     * Alex is made an operator so that Alex's own effect clear runs and its reply shows whether a
     * stun was there.
     */
    private fun ringing(species: String) = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted",
        "/tvd witch level Steve 20", "join Alex", "/op Alex", "as Steve", "/time set midnight", "/tp Alex ~ ~ ~2",
        "/tvd species Alex $species", "/setblock 0 65 1 minecraft:bell", "/tvd witch magic Steve", "say Phasmatos Anulus Ferrum",
        "key key.use", "tick 40", "as Alex", "use 0 65 1", "tick 2", "/effect clear Alex tvd-vampires:stunned")

    @Test
    fun `JE31 an enchanted bell rung stuns a vampire near it`() {
        val alex = HostRun.told(ringing("vampire"), "Alex")
        assertTrue("message.tvd-vampires.spell_bell_you" in alex, alex.toString())
        assertTrue("commands.effect.clear.specific.success.multiple [effect.tvd-vampires.stunned, 1]" in alex, alex.toString())
    }

    @Test
    fun `an enchanted bell spares a human`() {
        val alex = HostRun.told(ringing("human"), "Alex")
        assertTrue("message.tvd-vampires.spell_bell_you" !in alex, alex.toString())
        // A failed clear means the human was never stunned.
        assertTrue("commands.effect.clear.specific.failed" in alex, alex.toString())
    }
}
