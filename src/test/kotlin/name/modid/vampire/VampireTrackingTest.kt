/*
 * Checks which tracking packets Steve receives about Alex after the "wire" script line. The
 * matches are against whole output lines of the form "[wire] S2C <channel> to Steve".
 */
package name.modid.vampire

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JC04 and JC33: what the players tracking a vampire are sent (Steve plays on the client and tracks Alex). */
class VampireTrackingTest {
    /**
     * Keeps the output from the first line equal to mark onward, including mark. If mark never
     * appears, the list is empty and any check on it fails.
     */
    private fun sentAfter(mark: String, out: String) = out.lines().dropWhile { it != mark }

    @Test
    fun `JC04 players tracking a new vampire are sent his eyes`() {
        val out = runQuiet("/time set midnight", "join Alex", "wire", "tick 2", "/tvd vampire turn Alex", "tick 2")
        // Only packets logged after Steve is told of the turn count, so the eyes packet must
        // follow the turn and not come from earlier setup.
        assertTrue("[wire] S2C tvd-vampires:vampire_eyes to Steve" in sentAfter("[Steve] commands.tvd-vampires.turn [1]", out), out)
    }

    @Test
    fun `JC33 a vampire cut by a silver dagger is shown gashed to those tracking him`() {
        val out = runQuiet("/time set midnight", "join Alex", "/tvd vampire turn Alex", "as Steve",
            "/give Steve tvd-vampires:silver_dagger", "wire", "attack Alex", "tick 1")
        assertTrue("[wire] S2C tvd-vampires:gash to Steve" in out.lines(), out)
    }
}
