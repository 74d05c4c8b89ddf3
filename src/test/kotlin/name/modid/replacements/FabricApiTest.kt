/*
 * Checks the payload and event replacements through the "wire" trace of payloads. The first test
 * follows config_sync on join. The second writes a config with eye_picker_delay 1 and checks that
 * the eye-spot question comes after a chat line said at tick 15.
 */
package name.modid.replacements

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class FabricApiTest {
    @Test
    fun `a payload for the client's player reaches its receiver, one for another player is held for its client`() {
        val out = HostRun.run("wire", "join Alex", "tick 1")
        assertTrue("[wire] S2C tvd-vampires:config_sync to Steve" in out.lines(), out)
        // Only Steve's client exists in the run, so Alex's copy is held rather than delivered.
        assertTrue("[wire] S2C tvd-vampires:config_sync to Alex held: not on the client" in out.lines(), out)
    }

    @Test
    fun `server tick listeners run every tick, after the join listener noted the player`() {
        // The eye picker asks a player who chose no eye spots eye_picker_delay seconds after joining.
        val dir = Files.createTempDirectory("tvd-events")
        Files.createDirectories(dir.resolve("config"))
        // A delay of 1 second is 20 ticks after joining. That is later than the "say now" at tick
        // 15 and within the 45 ticks run.
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version": 25, "eye_picker_delay": 1}""")
        val lines = HostRun.run("wire\ntick 15\nsay now\ntick 30", dir = dir).lines()
        val now = lines.indexOf("[Steve] chat.type.text [Steve, now]")
        val asked = lines.indexOf("[wire] S2C tvd-vampires:eye_spots_ask to Steve")
        // indexOf gives -1 for a missing line, so the range check also fails if either line never
        // appears.
        assertTrue(now in 0 until asked, lines.joinToString("\n"))
    }
}
