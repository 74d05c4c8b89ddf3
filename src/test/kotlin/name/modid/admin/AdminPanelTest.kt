/*
 * Drives the admin screen through scripted sessions. An applied species edit reaches an online
 * player at once and is held for an offline one until they join. The panel opens only while the
 * caller is op.
 */
package name.modid.admin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AdminPanelTest {
    @Test
    fun `JB02 an edit is applied online and held for an offline player until they join`() {
        // Alex leaves between the two applies, so the second edit stays pending until Alex joins
        // again.
        val out = HostRun.run("join Alex", "as Steve", "/tvd admin", "tick 1",
            "click screen.tvd-vampires.admin.species.werewolf", "click screen.tvd-vampires.admin.apply", "tick 1",
            "leave Alex", "click screen.tvd-vampires.admin.species.vampire", "click screen.tvd-vampires.admin.apply", "tick 1",
            "join Alex", "tick 1")
        assertTrue(out.contains("[screen] AdminScreen"), out)
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "message.tvd-vampires.admin_applied [Alex]", "message.tvd-vampires.admin_pending")), out)
        assertTrue("message.tvd-vampires.admin_changed_while_away" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `the admin panel is refused to a player who is not op, opens after op and is refused again after deop`() {
        val out = HostRun.run("join Alex", "as Alex", "/tvd admin", "tick 1", "as Steve", "/op Alex", "as Alex", "/tvd admin",
            "tick 1", "close", "as Steve", "/deop Alex", "as Alex", "/tvd admin", "tick 1")
        // A refused command echoes its input with Brigadier's HERE marker. The filter keeps only
        // refusals and screen lines so that their order can be compared.
        val refused = "[Alex] tvd admin<--[HERE]"
        val seen = out.lines().filter { it == refused || it == "[screen] AdminScreen" }
        assertEquals(listOf(refused, "[screen] AdminScreen", refused), seen, out)
    }
}
