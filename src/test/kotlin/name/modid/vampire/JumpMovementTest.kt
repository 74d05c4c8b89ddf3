package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Compares the food exhaustion that a single jump costs a human and a vampire.
 */
class JumpMovementTest {
    /** The food exhaustion Steve has after one jump from the ground. */
    private fun jumpCost(vararg setup: String): Float {
        // The first tick settles Steve on the ground, and 15 ticks let the jump finish before the
        // exhaustion is read.
        val out = HostRun.run(*setup, "tick 1", "key key.jump", "tick 15", "/data get entity Steve foodExhaustionLevel")
        val line = HostRun.told(out, "Steve").last { it.startsWith("commands.data.entity.get [foodExhaustionLevel") }
        // Takes the number before the closing "f]", so a line ending in 0.5f] gives 0.5.
        return Regex("""([0-9.]+)f]$""").find(line)!!.groupValues[1].toFloat()
    }

    @Test
    fun `JC08 a vampire's jump drains less food than a human's`() {
        val human = jumpCost("/tvd species Steve human")
        val vampire = jumpCost("/tvd vampire turn Steve")
        assertTrue(human > 0f && vampire < human, "human $human, vampire $vampire")
    }
}
