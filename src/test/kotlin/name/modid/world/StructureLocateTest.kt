/*
 * Runs /locate structure in the host world and checks the translation keys Steve gets back, both
 * for the mod's structures and for an id that does not exist.
 */
package name.modid.world

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StructureLocateTest {
    @Test
    fun `JH01 locate structure finds the nearest white oak tree`() {
        val out = HostRun.run("/locate structure tvd-vampires:white_oak_tree")
        assertTrue(HostRun.told(out, "Steve").any {
            // 576 and 848 are the corner of chunk 36, 53 (36 × 16 = 576, 53 × 16 = 848). The trunk
            // itself stands at the chunk's centre, 584 64 856, where the other tests go.
            it.startsWith("commands.locate.structure.success [tvd-vampires:white_oak_tree, chat.square_brackets [chat.coordinates [576, ~, 848]]") }, out)
    }

    @Test
    fun `crypts and witch places are located too, unknown ids are refused`() {
        val out = HostRun.run("/locate structure tvd-vampires:crypt", "/locate structure tvd-vampires:witch_tower",
            "/locate structure tvd-vampires:nothing")
        val told = HostRun.told(out, "Steve")
        assertTrue(told.any { it.startsWith("commands.locate.structure.success [tvd-vampires:crypt,") }, out)
        assertTrue(told.any { it.startsWith("commands.locate.structure.success [tvd-vampires:witch_tower,") }, out)
        // An unknown id gives the invalid key rather than a not-found answer.
        assertTrue("commands.locate.structure.invalid [tvd-vampires:nothing]" in told, out)
    }
}
