/*
 * Checks the possess_void option for a hollow-born witch. Steve dies and his spirit interacts with
 * Alex, then both leave and rejoin. Alex, the client player, is watched through his messages and
 * the wire trace.
 */
package name.modid.spirit

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class PossessionVoidTest {
    @Test
    fun `JF14 a dead hollow witch's host waits in the void and looks through the rift`() {
        val dir = Files.createTempDirectory("tvd-host")
        Files.createDirectories(dir.resolve("config"))
        // possess_void is switched on only in this test's config.
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version":25,"possess_void":true}""")
        // The script runs with Alex as the client player. Alex's rejoin and the interaction come
        // after Steve leaves, and Steve returns only at the end.
        val out = HostRun.run(listOf("join Steve", "/op Steve", "as Steve", "/tvd species Steve witch", "/tvd witch trait Steve hollow_born",
            "/kill Steve", "tick 2", "interact Alex", "leave Steve", "tick 2", "leave Alex", "join Alex", "tick 2", "as Alex", "wire",
            "interact @e[type=interaction,limit=1]", "tick 40", "join Steve", "tick 2").joinToString("\n"), player = "Alex", dir = dir)
        val told = HostRun.told(out, "Alex")
        // banished when the possessor leaves, and again when the host comes back
        assertTrue(told.count { it == "message.tvd-vampires.possess_void" } == 2, out)
        // The rift view names the sneak key, and the void ends once Steve is back.
        assertTrue(told.containsAll(listOf("message.tvd-vampires.possess_rift_view [key.sneak]", "message.tvd-vampires.possess_void_over")), out)
        // The rift reaches Alex's client as a possession_rift payload.
        assertTrue("[wire] S2C tvd-vampires:possession_rift to Alex" in out.lines(), out)
        // No RiftRender line may appear in the output.
        assertFalse(out.contains("RiftRender"), out)
    }
}
