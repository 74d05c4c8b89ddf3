/*
 * Steps the host server forward with tick and checks what Steve is told as time passes. Titles are
 * announced when a trait is added after a first count. A blood moon moves the clock to night and
 * is announced when it rises and when it sets.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Jobs that advance with the server's ticks: JE02 (titles) and JE26 (blood moon). */
class WitchTimeTest {
    @Test
    fun `JE02 a witch who gains a trait earns its title on the next second`() {
        // The first 40 ticks let the titles Steve already holds be counted before psychic is
        // added; the second 40 give the next count a chance to announce psychic.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted", "tick 40", "/tvd witch trait Steve psychic", "tick 40")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.title_earned [title.tvd-vampires.psychic]" in told, out)
        // titles held when first counted are not announced
        assertTrue(told.count { it.startsWith("message.tvd-vampires.title_earned") } == 1, out)
    }

    @Test
    fun `JE02 a witch who held no title is told of her first`() {
        // With the trait none, the first count holds nothing, and adding psychic must still be
        // announced.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve none", "tick 40", "/tvd witch trait Steve psychic", "tick 40")
        assertTrue("message.tvd-vampires.title_earned [title.tvd-vampires.psychic]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE26 a blood moon skips to night, rises and sets after its minutes`() {
        val out = HostRun.run("/time set noon", "/tvd weather blood_moon 1", "/time query daytime", "tick 1100", "/say mid", "tick 120")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.blood_moon_rises [Steve]" in told, out)
        // The clock was set to noon, so the query reading 13000 shows the blood moon command moved
        // it forward.
        assertTrue("commands.time.query [13000]" in told, out)
        val sets = told.indexOf("message.tvd-vampires.blood_moon_sets")
        // indexOf gives -1 when the setting message is missing, which fails here. "/say mid"
        // splits the 1100 ticks from the final 120, so the moon must set between tick 1100 and
        // 1100 + 120 = 1220, as a 1 of one 1200-tick minute would.
        assertTrue(sets > told.indexOfFirst { it.contains("mid") }, out)
    }
}
