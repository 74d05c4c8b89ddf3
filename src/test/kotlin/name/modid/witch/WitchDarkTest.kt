/*
 * Tests the Phoenix Sword by having Steve attack Alex and then reading Alex's messages and tags. A
 * scar shows in three ways, checked together: messages to both players, the tvd_phoenix_scar tag,
 * and a burn while Alex stays near the holder. A third test opens the scars list from the
 * inventory and watches the request go to the server.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE30: the Phoenix Sword scars a vampire once; the bearer burns near the sword's holder. */
class WitchDarkTest {
    @Test
    fun `JE30 a vampire hit with the phoenix sword is scarred once and burns near its holder`() {
        // Two hits must give exactly one scar message, and the 100 ticks leave time for the burn
        // near Steve.
        val out = HostRun.run("join Alex", "/tvd species Alex vampire", "as Steve", "/give Steve tvd-vampires:phoenix_sword",
            "attack Alex", "attack Alex", "tick 100", "/data get entity Alex Tags")
        val alex = HostRun.told(out, "Alex")
        assertEquals(1, alex.count { it == "message.tvd-vampires.phoenix_scarred" }, out)
        assertTrue("message.tvd-vampires.phoenix_marked [Alex]" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.phoenix_burns" in alex, out)
        assertTrue("commands.data.entity.get [Tags, Alex, [\"tvd_phoenix_scar\"]]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `one who is no vampire takes no scar`() {
        val out = HostRun.run("join Alex", "/tvd species Alex human", "as Steve", "/give Steve tvd-vampires:phoenix_sword", "attack Alex",
            "/data get entity Alex Tags")
        assertTrue(HostRun.told(out, "Alex").none { it.startsWith("message.tvd-vampires.phoenix") }, out)
        // A human hit with the sword has no tags, so /data get finds nothing.
        assertTrue("arguments.nbtpath.nothing_found [Tags]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE30 the phoenix scars badge in the inventory of the sword's holder asks the server for the list`() {
        // The wire command makes the client-to-server packet show up in the output.
        val out = HostRun.run("/give Steve tvd-vampires:phoenix_sword", "wire", "key key.inventory",
            "click screen.tvd-vampires.phoenix_scars", "tick 2")
        assertTrue("[screen] PhoenixScarsScreen" in out, out)
        assertTrue("[wire] C2S tvd-vampires:phoenix_scars from Steve" in out, out)
    }
}
