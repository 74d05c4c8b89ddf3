/*
 * Checks that striking werewolf Steve turns his company on the attacker. alexAfterStriking sets up
 * Steve's company, has Alex hit him from 5 blocks away and reads Alex's health 60 ticks later. For
 * example, a line ending "20.0f]" parses to 20.0.
 */
package name.modid.mobs

import name.modid.testing.HostRun
import name.modid.vampire.quietWorld
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PackDefenceTest {
    /** Alex's health after he strikes werewolf Steve from 5 blocks away among Steve's [company]. */
    private fun alexAfterStriking(vararg company: String): Float = HostRun.told(HostRun.run(
        listOf("/tvd werewolf make Steve", *company, "tick 20", "join Alex", "/op Alex", "as Alex", "/tp Alex 5 64 0", "attack Steve",
            "tick 60", "/data get entity Alex Health").joinToString("\n"), dir = quietWorld("\"howl_in_human_form\": true")), "Alex")
        .single { it.startsWith("commands.data.entity.get [Health") }.substringAfterLast(", ").removeSuffix("f]").toFloat()

    @Test
    fun `JD14 pack wolves and werewolves turn on whoever strikes a pack member`() {
        val wolves = arrayOf("/summon minecraft:wolf ~ ~ ~3", "/summon minecraft:wolf ~ ~ ~-3")
        // Wolves that heard Steve's howl attack Alex, so his health drops below full.
        assertTrue(alexAfterStriking(*wolves, "key key.tvd-vampires.howl") < 20f)
        // Spawned werewolf NPCs defend Steve without any howl.
        assertTrue(alexAfterStriking("/tvd werewolf spawn 2") < 20f)
        // The same wolves without a howl leave Alex at his full 20.
        assertEquals(20f, alexAfterStriking(*wolves))
    }
}
