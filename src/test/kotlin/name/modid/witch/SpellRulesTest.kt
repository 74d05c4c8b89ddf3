/*
 * Checks, one test at a time, each gate a spoken spell must pass before it acts, by looking for
 * the refusal key told to Steve. The witch array sets Steve up as a gifted level-20 witch with
 * Alex two blocks away. The say helper speaks, releases with use and waits 40 ticks. Tests that
 * stop before the release, or that need a different level, build their own commands instead.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The rules a spoken spell passes before it acts: level, pending time, target, cooldown, magic and health. */
class SpellRulesTest {
    private val witch = arrayOf("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch level Steve 20",
        "join Alex", "as Steve", "/tp Alex ~ ~ ~2")

    private fun say(words: String) = arrayOf("say $words", "key key.use", "tick 40")

    @Test
    fun `a spell above the witch's level is unknown to her`() {
        // At level 3 Silencio is refused as unknown as soon as it is spoken, with no release
        // needed.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 3", "say Silencio")
        assertTrue("message.tvd-vampires.witch_spell_unknown [spell.tvd-vampires.aphasia_spell]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `a spoken spell fades when it is not released in time`() {
        // The words are spoken but use is never pressed, so after 300 ticks the pending spell
        // fades.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 5", "say Incendia", "tick 300")
        assertTrue("message.tvd-vampires.spell_faded [spell.tvd-vampires.fire_spell]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `a creature spell is held until someone is aimed at`() {
        // No one joins, so there is nothing to aim the creature spell at.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 20", *say("Silencio"))
        assertTrue("message.tvd-vampires.spell_need_target [spell.tvd-vampires.aphasia_spell]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `a hostile spell finds no target in one it may not harm`() {
        // Creative mode takes Alex out of reach of a hostile spell: Silencio finds no target, and
        // Alex is never silenced.
        val out = HostRun.run(*witch, "/gamemode creative Alex", *say("Silencio"))
        assertTrue("message.tvd-vampires.spell_no_target" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.spell_silenced" !in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `a spell cast again too soon is cooling down`() {
        // Magic is filled once, so the second cast is stopped by the cooldown. The reply is
        // matched by prefix because more arguments follow the spell name.
        val out = HostRun.run(*witch, "/tvd witch magic Steve", *say("Evas Elabuk Estupey"), *say("Evas Elabuk Estupey"))
        val key = "message.tvd-vampires.cooldown [spell.tvd-vampires.traveler_pain_infliction_spell,"
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith(key) }, out)
    }

    @Test
    fun `without magic a spell costs health, and without health enough it is refused`() {
        // No magic is ever given, so the first two casts are paid in health and bring the
        // overexerted message. After 18 damage, Silencio is refused as too weak.
        val out = HostRun.run(*witch, *say("Evas Elabuk Estupey"), *say("Per se qui e fracta toi"), "/damage Steve 18",
            *say("Silencio"))
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.witch_overexerted" in told, out)
        assertTrue(told.any { it.startsWith("message.tvd-vampires.witch_too_weak [spell.tvd-vampires.aphasia_spell,") }, out)
    }
}
