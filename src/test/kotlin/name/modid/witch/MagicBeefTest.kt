package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JG23 (and the magic beef of JE33): magic beef made from the host inventory screen, tinted by the witch's trait. */
class MagicBeefTest {
    @Test
    fun `JG23 a witch makes magic beef tinted with her trait colour for her host`() {
        val steve = HostRun.told(HostRun.run("join Alex", "as Steve", "/tvd species Steve witch", "/tvd witch trait Steve psychic",
            "/tvd witch magic Steve", "/tvd possess Steve Alex 600", "tick 2", "key key.inventory", "click gui.tvd-vampires.magic_beef",
            "click screen.tvd-vampires.magic_beef.make", "tick 2", "/data get entity Alex Inventory"), "Steve")
        assertTrue("message.tvd-vampires.magic_beef_made [1, 2]" in steve, steve.toString())
        // 12101880 is 0xB8A8F8, the psychic trait's colour
        assertTrue(steve.any { it.startsWith("commands.data.entity.get [Inventory, Alex,") &&
            "id:\"tvd-vampires:magic_beef\",Count:1b,tag:{Tint:12101880}" in it }, steve.toString())
    }

    @Test
    fun `JG23 make turns on when her magic is refilled while the screen is open`() {
        // The first 19 pieces spend most of her magic, so the reopened screen starts with make off;
        // click 0 0 draws a frame, as the game does every frame.
        val out = HostRun.run("join Alex", "as Steve", "/tvd species Steve witch", "/tvd possess Steve Alex 600", "tick 2",
            "key key.inventory", "click gui.tvd-vampires.magic_beef", "type 9", "click screen.tvd-vampires.magic_beef.make",
            "tick 2", "click gui.tvd-vampires.magic_beef", "/tvd witch magic Steve", "tick 2", "click 0 0",
            "click screen.tvd-vampires.magic_beef.make", "tick 2")
        assertTrue(HostRun.told(out, "Steve").count { it == "message.tvd-vampires.magic_beef_made [19, 38]" } == 2, out)
    }
}
