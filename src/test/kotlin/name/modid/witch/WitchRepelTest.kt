/*
 * Runs a scripted host session in which Steve is made a gifted witch of a chosen level and Alex,
 * freshly turned into a vampire and moved next to him, starts feeding on her. The test then checks
 * the translation keys each player was told, and in what order.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE32: a witch fed on by a vampire throws him off, by hand or, from WITCH_AUTO_REPEL_LEVEL, by herself. */
class WitchRepelTest {
    /**
     * Steve's species, level and trait are all set before Alex joins, is turned and holds the feed
     * key, so the feeding always meets a witch of the requested level. The final "as Steve" makes
     * any extra steps the caller passes run as Steve.
     */
    private fun feedOn(level: Int, vararg after: String) = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve $level",
        "/tvd witch trait Steve gifted", "join Alex", "as Steve", "/tvd vampire turn Alex", "/tp Alex ~ ~ ~-1",
        "as Alex", "hold key.tvd-vampires.feed 10", "as Steve", *after)

    @Test
    fun `JE32 a witch hitting the vampire who feeds on her repels him`() {
        val out = feedOn(1, "attack Alex")
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.grabbed" in steve, out)
        // The repel line must come after the grab line in Steve's messages, so she was seized
        // first and then threw him off by her attack.
        assertTrue(steve.indexOf("message.tvd-vampires.witch_repelled [Alex]") > steve.indexOf("message.tvd-vampires.grabbed"), out)
        assertTrue("message.tvd-vampires.witch_repelled_you [Steve]" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `a witch of the auto-repel level throws the feeder off at once`() {
        val out = feedOn(10)
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.witch_repelled [Alex]" in steve, out)
        // At level 10 no grab is reported at all: the feeder is thrown off before a grab message
        // is sent.
        assertFalse("message.tvd-vampires.grabbed" in steve, out)
    }
}
