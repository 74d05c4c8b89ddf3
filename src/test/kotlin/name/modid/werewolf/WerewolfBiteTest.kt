/*
 * Checks werewolf venom in a vampire. Each script runs through wolfRun at midnight with Steve
 * turned first, and the bite length from wolfRun is one minute, which is 1200 ticks at 20 ticks a
 * second. death is the exact venom death line that runs check for or rule out.
 */
package name.modid.werewolf

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WerewolfBiteTest {
    /**
     * Prepends the midnight time and Steve's turn to the given lines, so every test's venom lands
     * on a vampire.
     */
    private fun steve(vararg lines: String) = HostRun.told(wolfRun("/time set midnight", "/tvd vampire turn Steve", *lines), "Steve")
    private val death = "death.attack.tvd-vampires.werewolf_venom [Steve]"

    @Test
    fun `JD12 venom runs its course and kills the bitten vampire`() {
        // 1210 ticks is ten more than the one-minute bite, so the venom's full run has ended.
        val told = steve("/tvd werewolf venom Steve", "tick 1210")
        assertTrue(told.containsAll(listOf("message.tvd-vampires.werewolf_bitten [1]", "commands.tvd-vampires.werewolf_venom [1]",
            death)), told.toString())
    }

    @Test
    fun `a repeat bite in a world younger than the venom's run deepens it`() {
        // A second bite must kill within 1000 ticks, before the 1200 a single bite takes.
        val told = steve("/tvd werewolf venom Steve", "/tvd werewolf venom Steve", "tick 1000")
        assertTrue(told.containsAll(listOf("message.tvd-vampires.werewolf_bitten_again", death)), told.toString())
    }

    @Test
    fun `cure_bite ends the venom before it kills`() {
        // The cure comes before any ticks pass, and the 1210 ticks that kill in the first test
        // must not bring the death line.
        val told = steve("/tvd werewolf venom Steve", "/tvd werewolf cure_bite Steve", "tick 1210")
        assertTrue(told.containsAll(listOf("message.tvd-vampires.werewolf_bite_cured", "commands.tvd-vampires.werewolf_cure_bite [1]")),
            told.toString())
        assertTrue(death !in told, told.toString())
    }

    @Test
    fun `becoming a hybrid purges the venom and hybrids take no more`() {
        // The last venom after the hybrid turn must find no target, because hybrids no longer take
        // it.
        val told = steve("/tvd werewolf venom Steve", "/tvd werewolf hybrid Steve", "/tvd werewolf venom Steve")
        assertTrue(told.containsAll(listOf("message.tvd-vampires.hybrid_awakened", "message.tvd-vampires.werewolf_bite_cured_wolf",
            "commands.tvd-vampires.werewolf_hybrid [1]", "commands.tvd-vampires.werewolf_venom_none")), told.toString())
    }
}
