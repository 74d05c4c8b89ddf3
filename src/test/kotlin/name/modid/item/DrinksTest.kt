/*
 * Runs the mod's drinks and foods through the host. Each test empties Steve's hands, sets his
 * species where needed, gives one item and uses it. It then waits ticks for the use to finish and
 * looks for the chat message that the result sends. Some tests also count the leftover item with a
 * zero-count clear.
 */
package name.modid.item

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The drinks and foods of the mod: used over their use time, then finishUsing. */
class DrinksTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `JG12 a human who drinks a blood bottle is infused and keeps the glass bottle`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/give Steve tvd-vampires:blood_bottle", "use", "tick 30", "say half",
            "tick 5", "/clear Steve minecraft:glass_bottle 0"), "Steve")
        // The infused message must come after the "half" marker said at tick 30, so it arrives
        // between ticks 30 and 35 rather than at once; indexOf gives -1 when it is missing, which
        // fails too.
        val infused = steve.indexOf("message.tvd-vampires.bottle_infused [30]")
        assertTrue(infused > steve.indexOfFirst { "half" in it }, steve.toString())
        // A clear with count 0 only counts: finding one glass bottle shows the emptied bottle is
        // kept.
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG12 a vampire is refused a blood bottle`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/tvd vampire turn Steve", "/give Steve tvd-vampires:blood_bottle", "use", "tick 40",
            "/clear Steve tvd-vampires:blood_bottle 0"), "Steve")
        assertTrue("message.tvd-vampires.already_vampire" in steve, steve.toString())
        // The refused bottle is not spent: one blood bottle is still counted.
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JG13 a vampire who drinks original blood awakens as an original`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/tvd vampire turn Steve", "/time set night", "/give Steve tvd-vampires:original_blood",
            "use", "tick 70"), "Steve")
        assertTrue("message.tvd-vampires.original_awakened" in steve, steve.toString())
    }

    @Test
    fun `JG14 the upgraded antidote is refused without venom to cure`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/tvd vampire turn Steve", "/time set night", "/give Steve tvd-vampires:upgraded_antidote",
            "use", "tick 40"), "Steve")
        assertTrue("message.tvd-vampires.antidote_no_venom" in steve, steve.toString())
    }

    @Test
    fun `JG15 a vampire who drinks the cure is cured`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/tvd vampire turn Steve", "/time set night", "/give Steve tvd-vampires:the_cure",
            "use", "tick 45"), "Steve")
        assertTrue("message.tvd-vampires.cured" in steve, steve.toString())
    }

    @Test
    fun `JG16 a vampire eats a heart, a human may not`() {
        val human = HostRun.told(HostRun.run(*emptyHands, "/give Steve tvd-vampires:heart", "use", "tick 30"), "Steve")
        assertTrue("message.tvd-vampires.heart_not_vampire" in human, human.toString())
        // The eaten message carries arguments, so it is matched by prefix, and the human run must
        // hold none of it.
        assertFalse(human.any { it.startsWith("message.tvd-vampires.heart_eaten") }, human.toString())
        val vampire = HostRun.told(HostRun.run(*emptyHands, "/tvd vampire turn Steve", "/time set night", "/give Steve tvd-vampires:heart",
            "use", "tick 30"), "Steve")
        assertTrue(vampire.any { it.startsWith("message.tvd-vampires.heart_eaten") }, vampire.toString())
    }

    @Test
    fun `JG12 original hybrid blood cures a bitten vampire`() {
        // Werewolf venom gives the vampire the bite that the hybrid blood is expected to cure.
        val steve = HostRun.told(HostRun.run(*emptyHands, "/time set midnight", "/tvd vampire turn Steve", "/tvd werewolf venom Steve",
            "/give Steve tvd-vampires:original_hybrid_blood", "use", "tick 40"), "Steve")
        assertTrue("message.tvd-vampires.werewolf_bite_cured_hybrid" in steve, steve.toString())
    }

    @Test
    fun `JG14 the upgraded antidote cures a bitten vampire and leaves the bottle`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/time set midnight", "/tvd vampire turn Steve", "/tvd werewolf venom Steve",
            "/give Steve tvd-vampires:upgraded_antidote", "use", "tick 40", "/clear Steve minecraft:glass_bottle 0"), "Steve")
        assertTrue("message.tvd-vampires.werewolf_bite_cured" in steve, steve.toString())
        // After the cure, one glass bottle is left, as with the blood bottle.
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }

    @Test
    fun `vervain eaten by a human protects them`() {
        val steve = HostRun.told(HostRun.run(*emptyHands, "/give Steve tvd-vampires:vervain", "use", "tick 40"), "Steve")
        assertTrue("message.tvd-vampires.vervain_human" in steve, steve.toString())
    }
}
