/*
 * Runs one script in which Steve casts the petrify spell at Alex, two blocks away, then checks
 * what Alex sees of his own chat before and after the stone wears off.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE17: a petrified player is stone (Petrify), mute in chat until the stone wears off. */
class PetrifyTest {
    @Test
    fun `JE17 a petrified player cannot speak until the stone wears off`() {
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 20", "/tvd witch trait Steve gifted", "/gamemode creative",
            "join Alex", "as Steve", "/tvd species Alex human", "/tp Alex ~ ~ ~3", "say Phasmatos Crucio Sub Luna", "tick 1", "key key.use", "tick 40",
            "as Alex", "say help me", "tick 400", "say free")
        val alex = HostRun.told(out, "Alex")
        assertTrue("message.tvd-vampires.stone_silent" in alex, out)
        assertTrue("chat.type.text [Alex, help me]" !in alex && "chat.type.text [Alex, free]" in alex, out)
    }
}
