/*
 * Tests nature's pain, which needs a dead witch spirit's consent before it strikes originals near
 * the caster. The asked script builds the scene, casts, and lets the spirit answer on her own
 * client. Each test then checks the order of Steve's messages and Bob's health as read back by
 * Alex.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE27: nature's pain is asked of a top-level witch spirit (Alex, dead), who answers on her own client. */
class NaturePainTest {
    /**
     * Steve is an ancestral level-20 witch with eight pages at midnight. Alex becomes a level-100
     * witch and is killed beside him, and Bob, an original, stands four blocks away. Because the
     * closing /data line runs as Alex, the health report goes to Alex.
     */
    private fun asked(answer: String) = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve ancestral",
        "/tvd witch level Steve 20", "/tvd witch pages Steve 8", "/time set midnight", "join Alex", "/op Alex", "as Steve", "/tvd species Alex witch",
        "/tvd witch level Alex 100", "/tp Alex ~ ~ ~2", "/kill Alex", "join Bob", "as Steve", "/tvd species Bob original",
        "/tp Bob ~ ~ ~4", "tick 5", "/tvd witch magic Steve", "say Phasmatos Infero Eseri Gratas", "key key.use", "tick 40",
        "as Alex", "tick 1", "click screen.tvd-vampires.spirit_aid.$answer", "tick 100", "/data get entity Bob Health")

    @Test
    fun `JE27 a witch spirit agrees on her client and the originals near the caster are struck`() {
        val out = asked("yes")
        val steve = HostRun.told(out, "Steve")
        // indexOf in 0 until requires that the yes message exists and comes before
        // nature_pain_begins. A missing begins message gives the range 0 until -1, which is empty,
        // so the test fails.
        assertTrue(steve.indexOf("message.tvd-vampires.nature_pain_spirit_yes [Alex]") in 0 until
            steve.indexOf("message.tvd-vampires.nature_pain_begins"), out)
        assertTrue(out.contains("[screen] SpiritAidScreen"), out)
        // Any health other than 40.0f shows that Bob was struck.
        assertTrue(HostRun.told(out, "Alex").any { it.startsWith("commands.data.entity.get [Health, Bob, ") && !it.endsWith("40.0f]") }, out)
    }

    @Test
    fun `nature's pain is refused when the spirit says no`() {
        val out = asked("no")
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.nature_pain_spirit_no [Alex]" in steve, out)
        assertTrue("message.tvd-vampires.nature_pain_refused" in steve && "message.tvd-vampires.nature_pain_begins" !in steve, out)
        // After a refusal, Bob must still report exactly 40.0f.
        assertTrue("commands.data.entity.get [Health, Bob, 40.0f]" in HostRun.told(out, "Alex"), out)
    }
}
