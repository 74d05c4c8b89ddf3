/*
 * Opens both mod chests and counts the vanilla chest screen, which must appear once per chest. The
 * teleport moves the player before the second chest is used.
 */
package name.modid.block

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ChestScreensTest {
    @Test
    fun `JG11 the crypt and white oak chests open a chest screen`() {
        val out = HostRun.run("/setblock 0 64 4 tvd-vampires:crypt_chest", "use 0 64 4",
            "/setblock 0 64 6 tvd-vampires:white_oak_chest", "/tp Steve 0.5 64 2.5", "use 0 64 6")
        assertEquals(2, out.lines().count { it == "[screen] class_476" }, out)
    }
}
