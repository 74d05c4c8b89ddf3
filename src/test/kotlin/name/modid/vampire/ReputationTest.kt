package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks that a bad village reputation unlocks titles and announces each one once.
 */
class ReputationTest {
    @Test
    fun `JC41 a bad village standing unlocks the thug and psycho titles`() {
        // Going to -500 passes both titles at once. The say line then checks that chat still
        // reaches Steve.
        val out = runQuiet("/tvd vampire turn Steve", "/tvd vampire reputation Steve villages 50",
            "/tvd vampire reputation Steve villages -500", "say hello")
        val steve = HostRun.told(out, "Steve")
        assertTrue("commands.tvd-vampires.reputation_villages [1, 50]" in steve, out)
        assertTrue("message.tvd-vampires.title_unlocked [title.tvd-vampires.thug]" in steve, out)
        assertTrue("message.tvd-vampires.title_unlocked [title.tvd-vampires.bloody_psycho]" in steve, out)
        assertTrue("chat.type.text [Steve, hello]" in steve, out)
    }

    @Test
    fun `JC41 titles already unlocked are not announced again`() {
        // A further drop to -600 must not repeat the thug announcement, so it is counted exactly
        // once.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "/tvd vampire reputation Steve villages -500",
            "/tvd vampire reputation Steve villages -600"), "Steve")
        assertTrue(steve.count { it == "message.tvd-vampires.title_unlocked [title.tvd-vampires.thug]" } == 1, steve.toString())
    }
}
