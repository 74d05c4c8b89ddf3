/*
 * Visits the hut, tower and ring starts in turn, ticking at each so their chunks load. It kills
 * the mod's witches after each visit, so every kill answer counts only that place's witches. The
 * chests' loot-table tags and the kill answers show what each piece built.
 */
package name.modid.world

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WitchPlacesBuiltTest {
    @Test
    fun `JH08 a hut, a tower and a phoenix ring are built by their pieces, with their witches`() {
        // the starts /locate structure finds from spawn: hut in chunk 3, -27, tower in 16, 6, ring in 42, 69;
        // a tick loads the chunks around the player, which places the starts they hold
        val out = HostRun.run(
            "/tp @s 48 64 -432", "tick 101", "/data get block 53 65 -425", "/kill @e[type=tvd-vampires:witch]",
            "/tp @s 256 64 96", "tick 101", "/data get block 264 86 99", "/kill @e[type=tvd-vampires:witch]",
            "/tp @s 672 64 1104", "tick 101", "/kill @e[type=tvd-vampires:witch]", "/kill @e[type=tvd-vampires:phoenix_shrine]")
        val told = HostRun.told(out, "Steve")
        assertTrue(told.any { it.startsWith("commands.data.block.query [53, 65, -425, {LootTable:\"tvd-vampires:chests/witch_hut\"") }, out)
        assertTrue(told.any { it.startsWith("commands.data.block.query [264, 86, 99, {LootTable:\"tvd-vampires:chests/witch_tower\"") }, out)
        // One single-witch kill at the hut and one at the tower make exactly two.
        assertEquals(2, told.count { it == "commands.kill.success.single [entity.tvd-vampires.witch]" }, out)
        // The ring's three witches die in one multiple-kill answer, and its shrine in a separate
        // single kill.
        assertTrue("commands.kill.success.multiple [3]" in told, out)
        assertTrue("commands.kill.success.single [entity.tvd-vampires.phoenix_shrine]" in told, out)
        assertTrue("finding a start" !in out && "placing Reference" !in out, out)
    }
}
