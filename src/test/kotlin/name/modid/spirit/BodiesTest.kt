/*
 * Checks what can be done with a dead player's body. The dead steps have Alex kill Steve and then
 * act as Alex, and body interacts with the first body entity found.
 */
package name.modid.spirit

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BodiesTest {
    /**
     * Two ticks after the kill let the body entity appear before Alex acts.
     */
    private val dead = arrayOf("join Alex", "as Steve", "/op Alex", "/kill Steve", "tick 2", "as Alex")
    private val body = "interact @e[type=tvd-vampires:body,limit=1]"

    @Test
    fun `JF05 interacting a dead player's body shows the owner's inventory`() {
        val out = HostRun.run(*dead, body)
        assertTrue(out.contains("[screen] class_476"), out)
    }

    @Test
    fun `JF05 a body in fire burns to bones that white oak ash finishes`() {
        // Seventy ticks in fire burn the body to bones. Alex is then given white oak ash, which
        // the same interaction uses on them.
        val out = HostRun.run(*dead, "/setblock ~ ~ ~ minecraft:fire", "tick 70", "/give Alex tvd-vampires:white_oak_ash", body)
        assertTrue("message.tvd-vampires.bones_ashed" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `a body carried with a sneak-click is not looted`() {
        // The sneak-click carries the body off, so the plain interaction after sneaking off must
        // not open its inventory.
        val out = HostRun.run(*dead, "sneak on", body, "tick 2", "sneak off", body)
        assertFalse(out.contains("[screen] class_476"), out)
    }
}
