/*
 * Sets an altar beside the player and uses items on it. It checks the chat key sent at each step
 * and the Blade and Ash that the block entity saves.
 */
package name.modid.block

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AltarBlockTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `JG06 the altar takes a silver dagger, then white oak ash`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/setblock ~ ~ ~1 tvd-vampires:altar", "/give Steve tvd-vampires:silver_dagger",
            "use ~ ~ ~1", "/give Steve tvd-vampires:white_oak_ash", "use ~ ~ ~1", "/data get block ~ ~ ~1"), "Steve")
        assertTrue("message.tvd-vampires.altar_blade_laid" in steve, steve.toString())
        assertTrue("message.tvd-vampires.altar_ready" in steve, steve.toString())
        // ~ ~ ~1 resolves to 0 64 1 here, so the query names that position.
        assertTrue("commands.data.block.query [0, 64, 1, {Blade:{id:\"tvd-vampires:silver_dagger\",Count:1b},Ash:1b}]" in steve, steve.toString())
    }

    @Test
    fun `JG06 an empty altar says so to an empty hand`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/setblock ~ ~ ~1 tvd-vampires:altar", "use ~ ~ ~1"), "Steve")
        assertTrue("message.tvd-vampires.altar_empty" in steve, steve.toString())
    }
}
