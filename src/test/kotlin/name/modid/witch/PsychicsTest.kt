/*
 * Tests the psychic trait with HostRun scripts: the /mind command, overhearing /msg, and the
 * rupture and collapse keys. Each test checks what the sender, receiver or bystander is told. The
 * gifted trait serves as the control case.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JB18 (/mind), /msg overheard by a psychic witch (JE20) and the psychic powers (JE16). */
class PsychicsTest {
    @Test
    fun `JB18 a psychic witch speaks into another mind`() {
        // Alex hears the thought with Steve named as sender, and Steve gets confirmation naming
        // Alex.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve psychic", "join Alex", "as Steve", "/mind Alex hello")
        assertTrue("chat.tvd-vampires.mind_heard [Steve, hello]" in HostRun.told(out, "Alex"), out)
        assertTrue("chat.tvd-vampires.mind_sent [Alex, hello]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `mind is not there for one who is no psychic`() {
        // For a gifted witch, /mind fails to parse. Steve gets the unknown-command error, and
        // nothing reaches Alex.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted", "join Alex", "as Steve", "/mind Alex hello")
        assertTrue(HostRun.told(out, "Alex").none { it.startsWith("chat.tvd-vampires.mind_heard") }, out)
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith("Unknown or incomplete command") }, out)
    }

    @Test
    fun `a psychic overhears private messages near her`() {
        // The /msg runs as Alex to Bob. Steve, the psychic, overhears it, while Alex as the sender
        // gets no overheard line.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve psychic", "join Alex", "join Bob",
            "as Alex", "/msg Bob secret")
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith("chat.tvd-vampires.overheard [Alex, Bob, secret") }, out)
        assertTrue(HostRun.told(out, "Alex").none { it.startsWith("chat.tvd-vampires.overheard") }, out)
    }

    @Test
    fun `JE16 a psychic reads an empty memory and overloads the mind ahead`() {
        // Steve's magic is refilled before each key. Rupture finds Alex's memory empty, and
        // collapse overloads Alex, who stands two blocks ahead.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 60", "/tvd witch trait Steve psychic",
            "/tvd witch magic Steve", "join Alex", "as Steve", "/tvd species Alex human", "/tp Alex ~ ~ ~2", "tick 20",
            "key key.tvd-vampires.witch_rupture", "/tvd witch magic Steve", "key key.tvd-vampires.witch_collapse")
        assertTrue("message.tvd-vampires.memory_none [Alex]" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.overloaded" in HostRun.told(out, "Alex"), out)
    }
}
