/*
 * Checks the white oak ash dagger against an original vampire. A first stab fails while he is
 * strong; after starving and damage a second stab daggers him. When he leaves, a daggered body
 * entity stays in the world.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireDaggersTest {
    @Test
    fun `JC32 a starved, beaten original is daggered, and logging out leaves his daggered body`() {
        // The first interact comes before any weakening and must be refused. Then 30 seconds of
        // hunger, 600 ticks and 50 damage weaken Alex before the second interact. After Alex
        // leaves, the kill selector looks for the body entity he left behind.
        val out = runQuiet("/time set midnight", "join Alex", "as Steve", "/tvd vampire original Alex",
            "/give @s tvd-vampires:white_oak_ash_dagger", "interact Alex",
            "/effect give Alex minecraft:hunger 30 255", "tick 600", "/damage Alex 50", "interact Alex",
            "leave Alex", "/kill @e[type=tvd-vampires:daggered_body]")
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.dagger_too_strong [Alex]" in steve, out)
        assertTrue("message.tvd-vampires.daggered [Alex]" in steve, out)
        assertTrue("message.tvd-vampires.daggered_victim" in HostRun.told(out, "Alex"), out)
        // A single kill success naming the daggered body proves that exactly one body was there
        // after Alex logged out.
        assertTrue("commands.kill.success.single [entity.tvd-vampires.daggered_body]" in steve, out)
    }
}
