package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JF11: Steve possesses Alex and makes Alex creative; Steve's creative screen then works Alex's inventory, not Steve's. */
class HostCreativeMixinTest {
    @Test
    fun `JF11 the creative screen of a possessor sets the creative host's slots`() {
        val out = HostRun.run("join Alex", "/give Alex minecraft:stick 3", "as Steve", "/tvd possess Steve Alex 600", "tick 2",
            "/gamemode creative", "key key.inventory", "tick 1",
            // the first hotbar slot (36) onto the cursor, then into the first slot of the main inventory (9)
            "click slot 36", "/clear Alex minecraft:stick 0", "click slot 9", "/data get entity Alex SelectedItem", "/clear Alex minecraft:stick 0")
        val steve = HostRun.told(out, "Steve")
        assertTrue(out.contains("[screen] class_481"), out)
        assertTrue("clear.failed.single [Alex]" in steve, out)
        assertTrue("arguments.nbtpath.nothing_found [SelectedItem]" in steve, out)
        assertTrue("commands.clear.test.single [3, Alex]" in steve, out)
    }
}
