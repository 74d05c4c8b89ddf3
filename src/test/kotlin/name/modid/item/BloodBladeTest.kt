package name.modid.item

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JG23: the blood blade, made by the witch's blood weapon spell, left with a few hits before it breaks. */
class BloodBladeTest {
    @Test
    fun `JG23 the blood weapon spell puts a blood blade in the witch's other hand`() {
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 20", "/tvd witch trait Steve gifted",
            "/gamemode creative", "say Vitris", "tick 1", "key key.use", "tick 40", "/data get entity Steve Inventory")
        assertTrue(HostRun.told(out, "Steve").any {
            it.startsWith("commands.data.entity.get [Inventory") && "id:\"tvd-vampires:blood_blade\"" in it && "TvdBloodBlade:1b" in it
        }, out)
    }
}
