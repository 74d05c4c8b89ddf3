/*
 * Checks vervain: a human who ate it gets a message, and a vampire who feeds on him is hurt. The
 * second test changes the config to a 0.5-second stun with a burn of 50 and reads the biter's
 * health afterwards.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VervainTest {
    @Test
    fun `JC19 a human who ate vervain burns the vampire who bites him`() {
        // Alex is given operator rights so that his own /effect and /give lines run. Hunger at
        // amplifier 255 for 2 seconds and 60 ticks empty his food bar before he eats the vervain.
        // Then Steve is turned and holds feed on him for 40 ticks.
        val out = runQuiet("/time set midnight", "join Alex", "/op Alex", "as Alex", "/effect give @s minecraft:hunger 2 255", "tick 60",
            "/give @s tvd-vampires:vervain", "use", "tick 40", "as Steve", "/tvd vampire turn Steve", "hold key.tvd-vampires.feed 40")
        val alex = HostRun.told(out, "Alex")
        assertTrue("message.tvd-vampires.vervain_human" in alex, out)
        assertTrue("message.tvd-vampires.vervain_bitten" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.vervain_protected [Steve]" in alex, out)
    }

    @Test
    fun `JC19 a stun shorter than a burn still burns the biter for the configured share`() {
        // Same script as the test above, plus a read of Steve's Health, but run in a world from
        // quietWorld with the stun and burn settings passed in.
        val out = HostRun.run(listOf("/time set midnight", "join Alex", "/op Alex", "as Alex", "/effect give @s minecraft:hunger 2 255",
            "tick 60", "/give @s tvd-vampires:vervain", "use", "tick 40", "as Steve", "/tvd vampire turn Steve",
            "hold key.tvd-vampires.feed 40", "/data get entity Steve Health").joinToString("\n"),
            dir = quietWorld("\"vervain_stun_seconds\": 0.5, \"vervain_burn\": 50"))
        // Half of the vampire's 40 health burns away within the half-second stun.
        assertTrue("commands.data.entity.get [Health, Steve, 20.0f]" in HostRun.told(out, "Steve"), out)
    }
}
