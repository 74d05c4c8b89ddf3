/*
 * Uses the witch's items from Steve's main hand and checks the messages they send. Refusals to
 * non-witches are tested by making Steve human first. Runs that need a free first slot use the
 * unborn folder. Those scripts are passed as one newline-joined string so that dir can be given
 * alongside them.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.nio.file.Path

/** The witch's items: JE09 (grimoire), JE10 (forbidden pages), JE11 (scroll of heritage). */
class WitchItemsTest {
    /** A game folder whose config lets no one be born a witch (so Steve's first slot stays free). */
    private fun unborn(): Path = Files.createTempDirectory("tvd-host").also {
        Files.createDirectories(it.resolve("config"))
        // witch_born_chance is set to 0.0, and the file goes under config in the new folder.
        Files.writeString(it.resolve("config/tvd-vampires.json"), """{"config_version": 25, "witch_born_chance": 0.0}""")
    }

    @Test
    fun `JE09 a grimoire refuses one who is no witch`() {
        val out = HostRun.run("/tvd species Steve human", "/give Steve tvd-vampires:grimoire", "use")
        assertTrue("message.tvd-vampires.grimoire_not_witch" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE10 each forbidden page read opens one more page and is used up`() {
        // Two pages are given and used three times: the first two uses open pages 1 and 2 of 8,
        // and the third finds no page left in hand. Pages are then set to 8 and one more page is
        // used, which must bring all_open.
        val out = HostRun.run(listOf("/give Steve tvd-vampires:page_of_forbidden_knowledge 2", "/tvd species Steve witch",
            "/tvd witch trait Steve gifted", "/tvd witch pages Steve 0", "use", "use", "use", "/tvd witch pages Steve 8", "/give Steve tvd-vampires:page_of_forbidden_knowledge", "use").joinToString("\n"),
            dir = unborn())
        val told = HostRun.told(out, "Steve")
        assertEquals(listOf("message.tvd-vampires.forbidden_page_opened [1, 8]", "message.tvd-vampires.forbidden_page_opened [2, 8]"),
            told.filter { it.startsWith("message.tvd-vampires.forbidden_page_opened") }, out)
        assertTrue("message.tvd-vampires.forbidden_page_all_open" in told, out)
    }

    @Test
    fun `a forbidden page is not read by one who is no witch`() {
        val out = HostRun.run("/tvd species Steve human", "/give Steve tvd-vampires:page_of_forbidden_knowledge", "use")
        assertTrue("message.tvd-vampires.forbidden_page_not_witch" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE11 a scroll of heritage rolls a trait, spins it on the client and tells the reader her trait`() {
        // The script reads the scroll, waits 5 ticks, and closes the spin screen. Steve must be
        // told heritage_read and a trait_is message.
        val out = HostRun.run("/give Steve tvd-vampires:scroll_of_heritage\n/tvd species Steve witch\nuse\ntick 5\nclose", dir = unborn())
        assertTrue("message.tvd-vampires.heritage_read" in HostRun.told(out, "Steve"), out)
        assertTrue("[screen] TraitSpinScreen" in out.lines(), out)
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith("message.tvd-vampires.trait_is [") }, out)
    }
}
