/*
 * Smoke-tests the host start: the server starts, every mixin applies, no tick fails and a time
 * query reads back noon.
 */
package name.modid.testing

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HostStartTest {
    @Test
    fun `the mod starts on the stand-in host and Steve can run a command`() {
        val out = HostRun.run("/time set noon", "/time query daytime", "tick 100")
        assertTrue(out.contains("[host] server started"), out)
        // The backreference \1 makes the applied count equal to the total count.
        assertTrue(Regex("""\[host] mixins applied: (\d+) of \1 """).containsMatchIn(out), out)
        assertTrue(out.lines().none { it.startsWith("[host] ERROR server tick failed") || it.startsWith("[host] ticking") }, out)
        // Noon is day time 6000, and the query runs before the 100 ticks pass.
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith("commands.time.query") && it.contains("6000") }, out)
    }
}
