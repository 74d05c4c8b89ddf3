/*
 * Checks werewolf NPCs by time of day. night spawns three werewolves after any setup lines, sets
 * midnight and runs 200 ticks.
 */
package name.modid.mobs

import name.modid.testing.HostRun
import name.modid.vampire.runQuiet
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WerewolfNpcTest {
    private fun night(vararg first: String) =
        HostRun.told(runQuiet(*first, "/tvd werewolf spawn 3", "/time set midnight", "tick 200"), "Steve")

    @Test
    fun `JD16 werewolves turn at midnight and bite a vampire, a human is left alone`() {
        val vampire = night("/tvd vampire turn Steve")
        assertTrue(vampire.any { it.startsWith("message.tvd-vampires.werewolf_bitten") }, vampire.toString())
        assertFalse(night().any { it.startsWith("message.tvd-vampires.werewolf_bitten") })
    }

    @Test
    fun `skeletons flee a wolf-form werewolf but not one in human form`() {
        // Spawns one werewolf and waits 200 ticks at the given time, then summons a skeleton and
        // reads its Pos 30 ticks later. The text after the last comma, minus "d]]", is the z
        // value.
        fun skeletonZ(time: String) = HostRun.told(runQuiet("/tvd werewolf spawn 1", "/time set $time", "tick 200",
            "/summon minecraft:skeleton ~ ~ ~4", "tick 30", "/data get entity @e[type=skeleton,limit=1] Pos"), "Steve")
            .single { it.startsWith("commands.data.entity.get [Pos") }.substringAfterLast(",").removeSuffix("d]]").toDouble()
        // At midnight the skeleton must end past z 8. At noon it must stay below z 5.
        assertTrue(skeletonZ("midnight") > 8.0)
        assertTrue(skeletonZ("noon") < 5.0)
    }
}
