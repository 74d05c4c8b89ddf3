/*
 * Checks that /gamemode while possessing a cow sends a possession-mode message instead of changing
 * Steve's mode, and that without possession it reports success only once.
 */
package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GameModeCommandMixinTest {
    @Test
    fun `gamemode while possessing a creature goes to possession and not to the player`() {
        val steve = HostRun.told(HostRun.run("/summon minecraft:cow ~ ~ ~2", "/tvd possess Steve @e[type=cow,limit=1] 30",
            "/gamemode creative"), "Steve")
        assertTrue("message.tvd-vampires.possess_mode_creature [entity.minecraft.cow]" in steve, steve.toString())
        // With no gamemode success line at all, the player's own mode was left as it was.
        assertFalse(steve.any { it.startsWith("commands.gamemode.success") }, steve.toString())
    }

    @Test
    fun `gamemode goes to the player when nobody is possessed`() {
        val out = HostRun.run("/gamemode creative", "/gamemode creative")
        // the second call changes nothing, so it reports nothing
        assertTrue(HostRun.told(out, "Steve").count { it.startsWith("commands.gamemode.success.self") } == 1, out)
    }
}
