package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** WitchPlaces: the hut, tower and phoenix ring are registered with their placement and can be located. */
class WitchPlacesTest {
    @Test
    fun `the witch structures are located where their placement puts them`() {
        val out = HostRun.run("/locate structure tvd-vampires:witch_hut", "/locate structure tvd-vampires:witch_tower",
            "/locate structure tvd-vampires:phoenix_ring")
        val told = HostRun.told(out, "Steve")
        for (id in listOf("witch_hut", "witch_tower", "phoenix_ring"))
            assertTrue(told.any { it.startsWith("commands.locate.structure.success [tvd-vampires:$id,") }, out)
    }
}
