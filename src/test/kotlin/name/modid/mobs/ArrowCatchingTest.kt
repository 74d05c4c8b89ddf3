/*
 * Checks how vampires answer a skeleton's arrows. shotAt sets midnight, runs the vampire setup,
 * summons a skeleton 8 blocks along z (a negative value puts it behind), provokes it and waits 100
 * ticks. It then kills any arrows and returns what Steve was told.
 */
package name.modid.mobs

import name.modid.testing.HostRun
import name.modid.vampire.quietWorld
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ArrowCatchingTest {
    /** A provoked skeleton 8 blocks in front of (or behind) vampire Steve shoots for 100 ticks. */
    private fun shotAt(vampire: String, at: String, extra: String = "") = HostRun.told(HostRun.run(
        listOf("/time set midnight", vampire, "/summon minecraft:skeleton ~ ~ ~$at", "attack skeleton", "tick 100",
            "/kill @e[type=arrow]").joinToString("\n"), dir = quietWorld(extra)), "Steve")

    @Test
    fun `JC29 a skeleton's arrow is caught by a vampire facing it`() {
        // The setup string holds two commands split by a newline, and joinToString keeps them as
        // two script lines.
        val told = shotAt("/tvd vampire turn Steve\n/tvd vampire level Steve 20", "8")
        assertTrue("message.tvd-vampires.caught_arrow" in told, told.toString())
    }

    @Test
    fun `an original dodges arrows from behind, and with malevolent presence is not shot at`() {
        // With malevolent_presence off in the config, the skeleton still shoots, so the dodge
        // message appears.
        val dodged = shotAt("/tvd vampire original Steve", "-8", "\"malevolent_presence\": false")
        assertTrue("message.tvd-vampires.dodged_arrow" in dodged, dodged.toString())
        val feared = shotAt("/tvd vampire original Steve", "-8")
        // Without that setting, the /kill of arrows finds none and reports
        // argument.entity.notfound.entity, and no dodge is told.
        assertTrue("argument.entity.notfound.entity" in feared && feared.none { "dodged" in it }, feared.toString())
    }
}
