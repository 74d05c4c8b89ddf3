package name.modid.item

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PhoenixSwordTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `JG22 the phoenix sword scars a vampire once`() {
        val out = HostRun.run(*emptyHands, "/time set night", "join Alex", "/tvd vampire turn Alex", "/tp Alex 0 64 2",
            "/give Steve tvd-vampires:phoenix_sword", "attack Alex", "attack Alex")
        assertEquals(1, HostRun.told(out, "Alex").count { it == "message.tvd-vampires.phoenix_scarred" }, out)
        assertEquals(1, HostRun.told(out, "Steve").count { it == "message.tvd-vampires.phoenix_marked [Alex]" }, out)
    }
}
