package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks that a villager holding shared vampire blood rises as a vampire after it dies.
 */
class MobTurningTest {
    @Test
    fun `JC43 a villager killed with vampire blood in it rises as a vampire NPC`() {
        // The 200 ticks give the body time to rise. The last /kill succeeding on a tvd-vampires
        // entity proves that the risen vampire exists.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 20",
            "/summon minecraft:villager ~ ~ ~1", "key key.tvd-vampires.share_blood", "tick 40",
            "/kill @e[type=minecraft:villager]", "tick 200", "/kill @e[type=tvd-vampires:vampire]"), "Steve")
        assertTrue("message.tvd-vampires.shared_blood [entity.minecraft.villager]" in steve, steve.toString())
        assertTrue("message.tvd-vampires.turned_risen [entity.tvd-vampires.vampire, 3]" in steve, steve.toString())
        assertTrue(steve.any { it.startsWith("commands.kill.success.single [entity.tvd-vampires.") }, steve.toString())
    }
}
