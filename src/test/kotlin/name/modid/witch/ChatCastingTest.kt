/*
 * Tests chat casting by running HostRun scripts for a witch with level 20, the gifted trait and
 * creative mode. Words spoken in chat are checked for the pending message, the chat line itself,
 * and the effect that lands once the use key releases the spell. Other cases check the busy
 * refusal, the variant sayings, a school closed to the trait, and a speaker who is not a witch.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE05 (spells spoken in chat wait for the use key) and JE06 (the catalogue's words and sayings). */
class ChatCastingTest {
    /**
     * The shared setup for every test: Steve is made a level-20 gifted witch in creative mode.
     */
    private val witch = arrayOf("/tvd species Steve witch", "/tvd witch level Steve 20", "/tvd witch trait Steve gifted", "/gamemode creative")

    @Test
    fun `JE05 a spoken spell waits pending and goes off when the use key releases it`() {
        // The 40-tick wait comes after the use key. Clearing strength reports one target, which
        // proves the released spell applied the effect. The spoken words still show in chat as an
        // ordinary message.
        val out = HostRun.run(*witch, "say Viribus", "tick 1", "key key.use", "tick 40", "/effect clear Steve minecraft:strength")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.spell_pending_any [spell.tvd-vampires.strength_augmentation_spell, 10]" in told, out)
        assertTrue("chat.type.text [Steve, Viribus]" in told, out)
        assertTrue("commands.effect.clear.specific.success.multiple [effect.minecraft.strength, 1]" in told, out)
    }

    @Test
    fun `a second spell waits while the first is gathering`() {
        // Scutum is released first. Viribus is then spoken one tick later, while Scutum is still
        // under way, and the use key draws spell_busy.
        val out = HostRun.run(*witch, "say Scutum", "tick 1", "key key.use", "tick 1", "say Viribus", "tick 1", "key key.use")
        assertTrue("message.tvd-vampires.spell_busy" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE06 sayings, case and accents find the same spell`() {
        // "Phasmatos Incendia!" and the accented "íJÓNÁ" must both give fire_spell, so the
        // pending-any message is counted twice. "Lecutio maxima" gives spark_spell through the
        // creature-target variant.
        val out = HostRun.run(*witch, "say Phasmatos Incendia!", "say íJÓNÁ", "say Lecutio maxima")
        val told = HostRun.told(out, "Steve")
        assertTrue(told.count { it.startsWith("message.tvd-vampires.spell_pending_any [spell.tvd-vampires.fire_spell") } == 2, out)
        assertTrue(told.any { it.startsWith("message.tvd-vampires.spell_pending_creature [spell.tvd-vampires.spark_spell") }, out)
    }

    @Test
    fun `a witch whose trait is closed to a school does not know its spells`() {
        // With the gifted trait, the seance spell is named as unknown, and no pending message of
        // any kind may follow.
        val out = HostRun.run(*witch, "say Phasmatos Manex")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.witch_spell_unknown [spell.tvd-vampires.seance_spell]" in told, out)
        assertTrue(told.none { it.startsWith("message.tvd-vampires.spell_pending") }, out)
    }

    @Test
    fun `words of a spell said by one who is no witch are only chat`() {
        // A human's words reach chat. No message Steve is told may contain "spell" anywhere.
        val out = HostRun.run("/tvd species Steve human", "say Incendia")
        val told = HostRun.told(out, "Steve")
        assertTrue("chat.type.text [Steve, Incendia]" in told, out)
        assertTrue(told.none { "spell" in it }, out)
    }
}
