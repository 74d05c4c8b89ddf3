package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks both ways in which the eye-spot picker opens on Steve's client.
 */
class EyeSpotsTest {
    @Test
    fun `JC06 tvd eyes asks the client to open the eye-spot picker`() {
        val out = runQuiet("/tvd vampire turn Steve", "/tvd eyes", "tick 1")
        assertTrue("[screen] EyeEditorScreen" in out, out)
    }

    @Test
    fun `JC06 a minute after joining the picker opens by itself`() {
        // 1300 ticks is a little over the 1200 ticks of a minute.
        val out = runQuiet("/time set midnight", "/tvd vampire turn Steve", "tick 1300")
        assertTrue("[screen] EyeEditorScreen" in out, out)
    }
}
