/*
 * Checks choices made in the werewolf menu. Each test sends a packet from the client (C2S), and
 * the server answers by sending the form back (S2C). Scripts open the menu with the menu lines and
 * turn on wire logging just before the clicks being checked.
 */
package name.modid.werewolf

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WerewolfMenuTest {
    /**
     * Opens the inventory and clicks the button that opens the werewolf menu.
     */
    private val menu = arrayOf("key key.inventory", "click gui.tvd-vampires.open_werewolf_menu")

    @Test
    fun `JD10 a picked coat is stored, synced and kept through a rejoin`() {
        // After both coat clicks, Steve leaves and rejoins, opens the menu again, and "screen"
        // lists its buttons.
        val out = wolfRun("/tvd werewolf make Steve", *menu, "wire",
            // the coat made at random may be either of these two, whose buttons are then inactive
            "click screen.tvd-vampires.werewolf.coat.grey", "click screen.tvd-vampires.werewolf.coat.black", "tick 1",
            "leave Steve", "join Steve", "tick 1", *menu, "screen")
        assertTrue(out.contains("[wire] C2S tvd-vampires:werewolf_coat from Steve"), out)
        assertTrue(out.contains("[wire] S2C tvd-vampires:werewolf_form to Steve"), out)
        // After the rejoin, the black coat button is listed as inactive, so the pick that was
        // clicked last was kept.
        assertTrue(out.contains("VampireButton: screen.tvd-vampires.werewolf.coat.black [inactive]"), out)
    }

    @Test
    fun `saved fangs are sent and the form rebroadcast`() {
        // 82 120: the settings tab left of the menu panel
        val out = wolfRun("/tvd werewolf make Steve", *menu, "click 82 120", "click screen.tvd-vampires.werewolf.setting.fangs",
            "wire", "click screen.tvd-vampires.fangs_save", "tick 1")
        // Saving the fangs must send the werewolf_fangs packet from Steve, followed by a form
        // packet back to him.
        assertTrue(out.contains("[wire] C2S tvd-vampires:werewolf_fangs from Steve"), out)
        assertTrue(out.contains("[wire] S2C tvd-vampires:werewolf_form to Steve"), out)
    }
}
