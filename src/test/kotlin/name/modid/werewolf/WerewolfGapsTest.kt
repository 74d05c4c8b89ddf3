/*
 * Checks two werewolf features: a pack surviving a restart, and the spawn egg. These tests use
 * runQuiet and quietWorld from the vampire package, not wolfRun.
 */
package name.modid.werewolf

import name.modid.testing.HostRun
import name.modid.vampire.quietWorld
import name.modid.vampire.runQuiet
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WerewolfGapsTest {
    /**
     * Opens the inventory, clicks the werewolf menu button, clicks the screen point 82 142 and
     * waits 2 ticks.
     */
    private val packPage = arrayOf("key key.inventory", "click gui.tvd-vampires.open_werewolf_menu", "click 82 142", "tick 2")
    /**
     * Makes both Steve and Alex werewolves, then opens the menu page as Steve.
     */
    private val twoWolves = arrayOf("/tvd werewolf make Steve", "join Alex", "/tvd werewolf make Alex", "as Steve", *packPage)

    @Test
    fun `JD13 a pack is kept over a restart of the same world`() {
        val dir = quietWorld()
        // The first session creates Moon Pack in the shared directory.
        HostRun.run(listOf(*twoWolves, "type Moon Pack", "click screen.tvd-vampires.pack.create", "tick 2").joinToString("\n"), dir = dir)
        // The second session repeats the setup on the same world and clicks Alex. Alex's
        // invitation names Moon Pack, so the pack was loaded from the first session.
        val out = HostRun.run(listOf(*twoWolves, "click Alex", "tick 2").joinToString("\n"), dir = dir)
        assertTrue("message.tvd-vampires.pack_invited [Steve, Moon Pack]" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `JD16 the werewolf spawn egg spawns a werewolf`() {
        // The egg is used on a stone block three blocks from Steve. The kill afterwards must
        // report a single werewolf entity.
        val steve = HostRun.told(runQuiet("/give @s tvd-vampires:werewolf_spawn_egg", "/tp @s 0 64 0",
            "/setblock 0 63 3 minecraft:stone", "use 0 63 3", "tick 5", "/kill @e[type=tvd-vampires:werewolf]"), "Steve")
        assertTrue(steve.any { it.startsWith("commands.kill.success.single") && "entity.tvd-vampires.werewolf" in it }, steve.toString())
    }
}
