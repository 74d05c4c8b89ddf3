package name.modid.vampire

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks the door bash of a vampire at full level by the packets the host logs.
 */
class DoorBashTest {
    @Test
    fun `JC35 a maxed vampire sprinting into an oak door smashes it`() {
        // "wire" makes the host print packets. Alex joins so that another client is there to be
        // sent the barge notice, and the door stands four blocks ahead.
        val out = runQuiet("wire", "/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 50",
            "/setblock ~ ~ ~4 minecraft:oak_door", "join Alex", "as Steve", "tick 20", "press key.sprint", "hold key.forward 40")
        assertTrue("[wire] C2S tvd-vampires:door_bash from Steve" in out.lines(), out)
        // The barge notice goes out only after the server has broken the door.
        assertTrue(out.lines().any { it.startsWith("[wire] S2C tvd-vampires:door_barge to Alex") }, out)
    }
}
