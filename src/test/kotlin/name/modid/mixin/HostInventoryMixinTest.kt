package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JF10: a projecting witch (a spectator) who possesses Alex works Alex's pockets in the host inventory screen. */
class HostInventoryMixinTest {
    @Test
    fun `JF10 a spectating possessor moves the host's items by clicking their slots`() {
        val out = HostRun.run("join Alex", "/give Alex minecraft:stick 3", "as Steve", "/tp Alex ~2 ~ ~", "/tvd species Steve witch",
            "/tvd witch level Steve 20", "/tvd witch trait Steve gifted", "/gamemode creative", "say Phasmatos Tribum Nas Ex Veras Es",
            "tick 1", "key key.use", "tick 40", "interact Alex", "tick 2", "key key.inventory",
            // the host's first hotbar slot (36) onto the cursor, then into the first slot of the main inventory (9)
            "click slot 36", "click slot 9", "/data get entity Steve playerGameType", "/data get entity Alex SelectedItem", "/clear Alex minecraft:stick 0")
        val steve = HostRun.told(out, "Steve")
        assertTrue(out.contains("[screen] HostInventoryScreen"), out)
        assertTrue("commands.data.entity.get [playerGameType, Steve, 3]" in steve, out)
        assertTrue("arguments.nbtpath.nothing_found [SelectedItem]" in steve, out)
        assertTrue("commands.clear.test.single [3, Alex]" in steve, out)
    }

    @Test
    fun `JF10 a spectating possessor fills the host's crafting grid from the recipe book`() {
        val out = HostRun.run("join Alex", "as Steve", "/give Steve minecraft:iron_ingot 1", "/give Steve minecraft:stick 1", "/tp Alex ~2 ~ ~",
            "/tvd species Steve witch", "/tvd witch level Steve 20", "/tvd witch trait Steve gifted", "/gamemode creative",
            "say Phasmatos Tribum Nas Ex Veras Es", "tick 1", "key key.use", "tick 40", "interact Alex", "tick 2", "key key.inventory",
            // the craft request takes the ingredients from the (spectating) player's pockets into the host's grid; closing returns them to the host
            "click recipe tvd-vampires:silver_dagger", "close",
            "/clear Steve minecraft:iron_ingot 0", "/clear Alex minecraft:iron_ingot 0", "/clear Alex minecraft:stick 0")
        val steve = HostRun.told(out, "Steve")
        assertTrue("clear.failed.single [Steve]" in steve, out)
        // one iron ingot and one stick now in Alex's pockets
        assertTrue(steve.count { it == "commands.clear.test.single [1, Alex]" } == 2, out)
    }
}
