/*
 * Checks the /tvd witch commands by their replies and by which spells the witch can speak
 * afterwards. Each reply leads with the count of players changed, so 1 means Steve was changed and
 * 0 that he was left out. Speaking without pressing use shows whether a spell is known: a pending
 * message means level and pages allow it, and a sealed or unknown message means they do not.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JB12 (/tvd witch ...) and JE01 (witch data kept), seen through the mod's own commands and spoken spells. */
class WitchCommandsTest {
    @Test
    fun `JB12 witch level, pages, magic and trait change a witch`() {
        // "pages max" is reported as 8. "roll" picks a trait at random, so only the prefix of
        // trait_is is checked.
        val out = HostRun.run(
            "/tvd species Steve witch", "/tvd witch level Steve 7", "/tvd witch pages Steve max",
            "/tvd witch magic Steve", "/tvd witch trait Steve gifted", "say Confuso fatina", "say Sol", "/tvd witch trait Steve roll",
        )
        val told = HostRun.told(out, "Steve")
        assertTrue("commands.tvd-vampires.witch_level [1, 7]" in told, out)
        assertTrue("commands.tvd-vampires.witch_pages [1, 8]" in told, out)
        assertTrue("commands.tvd-vampires.witch_magic [1]" in told, out)
        assertTrue("commands.tvd-vampires.witch_trait [1, commands.tvd-vampires.witch_trait_rolled]" in told, out)
        assertTrue(told.any { it.startsWith("message.tvd-vampires.trait_is [title.tvd-vampires.") }, out)
        // level 7 knows the level-7 water flow spell, 8 pages open the page-1 sunlight spell
        assertTrue(told.any { it.startsWith("message.tvd-vampires.spell_pending_creature [spell.tvd-vampires.water_flow_spell") }, out)
        assertTrue(told.any { it.startsWith("message.tvd-vampires.spell_pending_self [spell.tvd-vampires.artificial_sunlight_spell") }, out)
    }

    @Test
    fun `non-witches are left out and an unknown trait is refused`() {
        // Steve is human for the level and magic commands, then made a witch for the trait and
        // pages checks. The argument's own range check refuses 9.
        val out = HostRun.run("/tvd species Steve human", "/tvd witch level Steve 5", "/tvd witch magic Steve", "/tvd species Steve witch",
            "/tvd witch trait Steve nonsense", "/tvd witch pages Steve 9")
        val told = HostRun.told(out, "Steve")
        assertTrue("commands.tvd-vampires.witch_level [0, 5]" in told, out)
        assertTrue("commands.tvd-vampires.witch_magic [0]" in told, out)
        assertTrue("commands.tvd-vampires.witch_trait_unknown [nonsense]" in told, out)
        assertTrue(told.any { it.startsWith("Integer must not be more than 8") }, out)
    }

    @Test
    fun `a forbidden spell stays sealed while its page is closed`() {
        // With 0 pages the sunlight spell stays sealed, even at level 20.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch pages Steve 0",
            "/tvd witch level Steve 20", "say Sol")
        assertTrue("message.tvd-vampires.witch_spell_sealed [spell.tvd-vampires.artificial_sunlight_spell]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE01 witch data is kept when the player leaves and joins`() {
        // The level is set before leaving and joining again. Magic must report exactly one change,
        // and the level-7 spell must still be known after the rejoin.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch level Steve 7", "leave Steve", "join Steve",
            "/tvd witch magic Steve", "say Confuso fatina")
        val told = HostRun.told(out, "Steve")
        assertEquals(listOf("commands.tvd-vampires.witch_magic [1]"), told.filter { it.startsWith("commands.tvd-vampires.witch_magic") }, out)
        assertTrue(told.any { it.startsWith("message.tvd-vampires.spell_pending_creature [spell.tvd-vampires.water_flow_spell") }, out)
    }
}
