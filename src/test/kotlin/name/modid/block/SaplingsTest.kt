/*
 * Checks how the mod's saplings are placed and tracked by scripting HostRun and reading the
 * messages told to Steve. The key check is a closing "/clear <item> 0". This clears nothing and
 * only reports whether Steve still holds the item: "commands.clear.test.single" means he still
 * holds it, and "clear.failed.single" means he does not. Each run starts by emptying Steve's
 * hands.
 */
package name.modid.block

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SaplingsTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `JG05 a red oak sapling planted by hand is a tracked red oak the essence finds`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/setblock 0 63 2 minecraft:dirt", "/give Steve tvd-vampires:red_oak_sapling", "use 0 63 2",
            "/give Steve tvd-vampires:essence_of_red_oak", "use", "/clear Steve tvd-vampires:essence_of_red_oak 0"), "Steve")
        assertFalse("message.tvd-vampires.essence_no_red_oak" in steve, steve.toString())
        // The essence is gone after use, and the "no red oak" message was never told, so the
        // essence found the planted sapling.
        assertTrue("clear.failed.single [Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG05 a white oak sapling needs dirt`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/setblock 0 63 4 minecraft:stone", "/give Steve tvd-vampires:white_oak_sapling", "use 0 63 4",
            "/clear Steve tvd-vampires:white_oak_sapling 0", "/setblock 0 63 4 minecraft:dirt", "use 0 63 4",
            "/clear Steve tvd-vampires:white_oak_sapling 0"), "Steve")
        // The "still held" report must come before the "none held" report. If either line is
        // missing, indexOf gives -1 and the range is empty, so the assertion fails. This proves
        // the sapling stayed in hand on stone and was placed on dirt.
        assertTrue(steve.indexOf("commands.clear.test.single [1, Steve]") in 0 until steve.indexOf("clear.failed.single [Steve]"), steve.toString())
    }
}
