/*
 * Runs scripted game sessions through HostRun for each witch job tied to a spell, then checks the
 * translation keys told to a player or the raw output lines. The witch helper makes Steve a witch
 * with a given trait, brings Alex in and sets Alex two blocks from Steve. The cast helper fills
 * Steve's magic, speaks the words, releases them and waits. Script steps run in the order they are
 * spread into HostRun.run, so every cast must follow the witch setup. HostRun.told keeps one
 * player's messages in arrival order, which is what lets tests compare positions with indexOf.
 */
package name.modid.witch

import name.modid.testing.HostRun
import name.modid.vampire.quietWorld
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The witch jobs that rest on spells: JE07, JE22, JE27, JE28, JE29, JE31, JE36 (spells spoken, released with the use key). */
class SpellJobsTest {
    /**
     * Level 20 and 8 pages, the highest value the pages command accepts, are set before Alex
     * joins. "as Steve" makes later commands act from Steve, so the relative /tp resolves against
     * his position and leaves Alex two blocks away along z.
     */
    private fun witch(trait: String) = arrayOf("/tvd species Steve witch", "/tvd witch trait Steve $trait", "/tvd witch level Steve 20",
        "/tvd witch pages Steve 8", "join Alex", "as Steve", "/tp Alex ~ ~ ~2")

    /**
     * Magic is filled before every spell so that it is paid from magic and not from health. The
     * use key releases the spoken words, and 40 ticks let the spell act before the next step.
     */
    private fun cast(words: String) = arrayOf("/tvd witch magic Steve", "say $words", "key key.use", "tick 40")

    /**
     * Built once as a value, so every probe that spreads it runs the same four steps.
     */
    private val detect = cast("Aux sa ah ça le vous")

    @Test
    fun `JE07 a silence wears off with time`() {
        // The 400 ticks between the two probes are the time the silence has to wear off. In the
        // index check, a missing key makes indexOf return -1: either silenced falls outside the
        // range, or the range 0 until -1 is empty, so the test fails in both cases.
        val out = HostRun.run(*witch("gifted"), *cast("Silencio"), *detect, "tick 400", *detect)
        val told = HostRun.told(out, "Steve")
        assertEquals(2, told.count { it == "message.tvd-vampires.spell_detect [Alex]" }, out)
        assertTrue(told.indexOf(" magic.tvd-vampires.silenced") in 0 until told.indexOf("message.tvd-vampires.spell_detect_none"), out)
    }

    @Test
    fun `JE07 a delayed step runs when its time comes`() {
        // traveler pain knocks out, through WitchMagic.later, those still near when the pain ends
        val out = HostRun.run(*witch("gifted"), *cast("Evas Elabuk Estupey"), "/effect clear Alex tvd-vampires:stunned",
            "tick 200", "/effect clear Alex tvd-vampires:stunned")
        // Only effect-clear replies are kept. The first clear, right after the cast, must fail
        // because Alex is not stunned yet. The second, 200 ticks later, must remove exactly one
        // stun put on by the delayed step.
        val told = HostRun.told(out, "Steve").filter { it.startsWith("commands.effect.clear") }
        assertEquals(listOf("commands.effect.clear.specific.failed",
            "commands.effect.clear.specific.success.multiple [effect.tvd-vampires.stunned, 1]"), told, out)
    }

    @Test
    fun `JE22 hollow fire marks its victim and burns it down`() {
        // The wire command makes packet lines such as "[wire] S2C ... to Steve" appear in the
        // output, which is how the hollow_burning mark is seen. The 400 ticks give the fire time
        // to kill Alex.
        val out = HostRun.run(*witch("hollow_born"), "wire", *cast("Incendia"), "tick 400")
        assertTrue("[wire] S2C tvd-vampires:hollow_burning to Steve" in out.lines(), out)
        assertTrue("death.attack.onFire.player [Alex, Steve]" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `hollow fire spares the hollow-born`() {
        // Alex is made a hollow-born witch like Steve, so the same cast must send no
        // hollow_burning packet at all within the 100 ticks watched.
        val out = HostRun.run(*witch("hollow_born"), "/tvd species Alex witch", "/tvd witch trait Alex hollow_born", "wire",
            *cast("Incendia"), "tick 100")
        assertTrue(out.lines().none { it.startsWith("[wire] S2C tvd-vampires:hollow_burning") }, out)
    }

    @Test
    fun `JE27 nature's pain needs witch spirits to agree`() {
        // Steve is the only witch set up here. The refusal is matched with its exact arguments [1,
        // 100], so any change in how those numbers are worked out breaks this test.
        val out = HostRun.run(*witch("ancestral"), *cast("Phasmatos Infero Eseri Gratas"))
        assertTrue("message.tvd-vampires.nature_pain_no_spirits [1, 100]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE27 a fire trail leads to the one whose blood the witch holds`() {
        // the bottle is given first, so it is in hand and the grimoire beside it
        val out = HostRun.run("/give Steve minecraft:glass_bottle", *witch("expressionist"), *cast("Venez sanguis"),
            "/tp Alex ~ ~ ~12", *cast("Incendia sequitur sanguinem"), "tick 60")
        // Venez sanguis is cast while Alex stands two blocks away. Alex is then moved to 12 blocks
        // from Steve, and the fire trail cast afterwards must still report finding Alex.
        assertTrue("message.tvd-vampires.fire_locator_found [Alex]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE28 an item on a pedestal is connected and the link breaks when it is taken`() {
        // The "as" switches decide who acts at each step. Alex uses the pedestal with the diamond
        // to put it there, Steve casts the connection, and Alex's second use takes the diamond
        // off.
        val out = HostRun.run(*witch("gifted"), "/setblock 2 64 0 tvd-vampires:pedestal", "/give Alex minecraft:diamond",
            "as Alex", "use 2 64 0", "as Steve", *cast("Phasmatos Ligo Ex Animum"), "as Alex", "use 2 64 0", "tick 100")
        val told = HostRun.told(out, "Steve")
        // The made message has more arguments after the item name, so it is found by prefix. If
        // the broken message is missing, its index of -1 makes the comparison fail.
        val made = told.indexOfFirst { it.startsWith("message.tvd-vampires.item_connection_made [item.minecraft.diamond,") }
        assertTrue(made >= 0 && made < told.indexOf("message.tvd-vampires.item_connection_broken"), out)
    }

    @Test
    fun `JE29 a channel links once the asked witch uses the asker`() {
        // Alex is made a witch so that the consent is asked, and Alex answers by interacting with
        // Steve. The 15 in the consent message is checked exactly as it stands.
        val out = HostRun.run(*witch("gifted"), "/tvd species Alex witch", *cast("Phasmatos tribum nos ex viris Quo"),
            "as Alex", "interact Steve")
        assertTrue("message.tvd-vampires.consent_channel [Steve, 15]" in HostRun.told(out, "Alex"), out)
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith("message.tvd-vampires.channel_begun [Alex, ") }, out)
        assertTrue("message.tvd-vampires.channel_you [Steve]" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `an unanswered consent is refused after its time`() {
        // With no interact step, 300 ticks pass without an answer, and Steve must then be told
        // that Alex refused.
        val out = HostRun.run(*witch("gifted"), "/tvd species Alex witch", *cast("Phasmatos tribum nos ex viris Quo"), "tick 300")
        assertTrue("message.tvd-vampires.consent_refused [Alex]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE31 a sealed chest opens for its caster only`() {
        // Steve opens the chest once. Alex tries to open it and then to break it. Alex must hear
        // the sealed message exactly twice, once for each try, and Steve must never hear it.
        val out = HostRun.run(*witch("gifted"), "/setblock 0 65 1 minecraft:chest", *cast("Ówô ba a se èdìdì"),
            "use 0 65 1", "as Alex", "use 0 65 1", "break 0 65 1")
        assertTrue("message.tvd-vampires.spell_chest_sealed" !in HostRun.told(out, "Steve"), out)
        assertEquals(2, HostRun.told(out, "Alex").count { it == "message.tvd-vampires.spell_chest_sealed" }, out)
    }

    @Test
    fun `JE31 the hedges of a labyrinth hold against breaking`() {
        // Alex is given op and moved to a fixed spot before breaking -5 64 -3. The host's own
        // cancelled line shows the block stayed, beyond the message Alex is told.
        val out = HostRun.run(*witch("gifted"), *cast("Phasmatos Munio Limes"), "/op Alex", "as Alex", "/tp Alex -2.5 64 -1.5", "break -5 64 -3")
        assertTrue("message.tvd-vampires.spell_hedge_holds" in HostRun.told(out, "Alex"), out)
        assertTrue("[host] breaking was cancelled" in out.lines(), out)
    }

    @Test
    fun `JE36 dark ghosts vanish when their time is up`() {
        // The first interact must find a ghost and the second, 600 ticks later, must not. Because
        // the "/say up" line marks the split in the output, exactly one "no entity" line, coming
        // after it, proves the ghosts were present at first and gone at the end.
        val out = HostRun.run(*witch("expressionist"), *cast("Pervenio"), "interact tvd-vampires:dark_ghost", "/say up",
            "tick 600", "interact tvd-vampires:dark_ghost")
        val lines = out.lines()
        assertEquals(1, lines.count { it == "[host] no entity tvd-vampires:dark_ghost" }, out)
        assertTrue(lines.indexOf("[host] no entity tvd-vampires:dark_ghost") > lines.indexOfFirst { it.contains("say up") }, out)
    }

    @Test
    fun `siphoned magic can still be reclaimed after a minute`() {
        // without regeneration Alex stays short of what Steve siphoned until she reclaims it
        val out = HostRun.run(listOf(*witch("gifted"), "/tvd species Alex witch", "/tvd witch trait Alex gifted",
            "/tvd witch level Alex 20", "/tvd witch magic Alex", *cast("Magia tollox de terras"), "tick 1300",
            "as Alex", "say Lectos espiritox", "key key.use", "tick 40").joinToString("\n"),
            dir = quietWorld("\"witch_magic_regen\": 0.0"))
        // The script is passed as one newline-joined string so that dir can point the run at a
        // quietWorld folder whose config sets witch_magic_regen to 0.0. Alex's magic is filled,
        // Steve siphons it, and after 1300 ticks Alex's reclaim spell must still answer.
        assertTrue(HostRun.told(out, "Alex").any { it.startsWith("message.tvd-vampires.spell_reclaimed [") }, out)
    }

    @Test
    fun `two maimed villagers wither away on the same tick`() {
        // the necrotic flag's hit kills both in one walk over the flags
        val maim = cast("Per se qui e fracta toi")
        // Steve is set up without the witch helper, so Alex never joins. The first villager is
        // moved away before a second is summoned at the same spot. After 1200 ticks the query must
        // find no villager at all.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch level Steve 20",
            "/summon minecraft:villager ~ ~ ~2", *maim, "/tp @e[type=villager] ~3 ~ ~4", "/summon minecraft:villager ~ ~ ~2", *maim,
            "tick 1200", "/data get entity @e[type=villager,limit=1] Health")
        assertTrue("argument.entity.notfound.entity" in HostRun.told(out, "Steve"), out)
    }
}
