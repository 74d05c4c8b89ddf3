/*
 * Checks sunlight against the two vampire NPC kinds. survivorsAt spawns a level-5 NPC and a
 * daylight NPC, sets the time and waits 400 ticks. It then kills every vampire-type entity, so the
 * kill reply shows how many NPCs were still alive.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireNpcsTest {
    /**
     * Both NPC kinds match the type selector tvd-vampires:vampire, since the midnight run kills
     * two entities with it.
     */
    private fun survivorsAt(time: String) = HostRun.told(runQuiet("/tvd vampire npc 5", "/tvd vampire npc daylight",
        "/time set $time", "tick 400", "/kill @e[type=tvd-vampires:vampire]"), "Steve")

    @Test
    fun `JC42 at noon a vampire NPC burns to death while the daylight one lives, at night both live`() {
        val noon = survivorsAt("noon")
        assertTrue(noon.any { it.startsWith("commands.kill.success.single [entity.tvd-vampires.aged") }, noon.toString())
        // At noon the kill takes one named entity, the daylight survivor; at midnight it takes
        // both.
        assertTrue("commands.kill.success.multiple [2]" in survivorsAt("midnight"))
    }
}
