/*
 * Checks that advancement criteria cannot be granted inside the psychic realm. Steve becomes an
 * expressionist witch at level 60, switches magic on and presses the realm key, then tries to
 * grant get_stone. Host.runScript is called directly so that Host.Options can name the player, the
 * directories and the tvd-vampires:psychic dimension.
 */
package name.modid.mixin

import name.modid.testing.HostRun
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.host.Host

class PlayerAdvancementsMixinTest {
    @Test
    fun `JE20 no advancement criterion is earned inside the psychic realm`() {
        val dir = Files.createTempDirectory("tvd-host")
        val out = Host.runScript(listOf("/tvd species Steve witch", "/tvd witch trait Steve expressionist", "/tvd witch level Steve 60",
            "/tvd witch magic Steve", "key key.tvd-vampires.witch_dimension", "tick 1",
            "/advancement grant Steve only minecraft:story/mine_stone get_stone").joinToString("\n"),
            Host.Options().gameDir(dir).configDir(dir.resolve("config")).player("Steve").dimension("tvd-vampires:psychic"))
        val told = HostRun.told(out, "Steve")
        // The entry message shows that the realm key worked, so the failed grant comes from being
        // inside the realm.
        assertTrue("message.tvd-vampires.realm_entered" in told, out)
        // The failure line must be the last one told, which means no later line reports success.
        assertEquals("commands.advancement.grant.criterion.to.one.failure [get_stone, [advancements.story.mine_stone.title], Steve]", told.last(), out)
    }
}
