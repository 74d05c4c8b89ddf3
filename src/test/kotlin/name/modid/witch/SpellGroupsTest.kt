/*
 * Casts one spell from each group at Alex, two blocks ahead of witch Steve, using shared setup,
 * cast and run helpers. The outcome is read from messages, effect clears, item counts or wire
 * lines. Some spells leave nothing visible on their own, so a second, reading saying is cast
 * afterwards and the flags it lists are checked.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * JE06: one spell of each of the 13 spell groups, spoken by witch Steve (level 20) and released with the use key,
 * at Alex standing two blocks ahead of her; the effect is read from what players are told.
 */
class SpellGroupsTest {
    /**
     * Alex is placed two blocks ahead. Later lines run as Steve, the caster.
     */
    private val witch = arrayOf("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch level Steve 20",
        "join Alex", "as Steve", "/tp Alex ~ ~ ~2")

    /** The words said, the pending spell released with the use key, and time for its wind-up. */
    private fun cast(words: String) = arrayOf("/tvd witch magic Steve", "say $words", "key key.use", "tick 40")

    /**
     * Prepends the witch setup, so each test passes only its own lines.
     */
    private fun run(vararg lines: String) = HostRun.run(*witch, *lines)

    @Test
    fun `Body - lineage tells whose blood the target carries`() {
        // Alex is human, so the lineage message names the human lineage.
        val out = run(*cast("Phasmatos Sana Robur"))
        assertTrue("message.tvd-vampires.lineage [Alex, message.tvd-vampires.lineage_human]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `Craft - a message spell carries the next words to the target`() {
        // The chat line spoken after the cast is delivered to Alex as the message, with Steve
        // named as sender.
        val out = run(*cast("Prend ce message"), "say meet me at dawn")
        assertTrue("message.tvd-vampires.spell_message_ready [Alex]" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.spell_message_heard [Steve, meet me at dawn]" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `Creatures - the humanity spell reaches a vampire`() {
        // Alex is turned into a vampire before the cast, so the humanity spell has a vampire to
        // reach.
        val out = run("/tvd vampire turn Alex", *cast("Phasmatos Nox In Tenebris"))
        assertTrue("message.tvd-vampires.spell_humanity_you" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `Curses - a maiming curse shows on the cursed`() {
        // The second saying reads Alex: spell_detect names him, and the maimed flag listed after
        // it shows the curse held.
        val out = run(*cast("Per se qui e fracta toi"), *cast("Aux sa ah ça le vous"))
        val told = HostRun.told(out, "Steve")
        assertTrue(told.indexOf(" magic.tvd-vampires.maimed") > told.indexOf("message.tvd-vampires.spell_detect [Alex]"), out)
    }

    @Test
    fun `Dark - channelling asks another witch first`() {
        // Alex is made a witch. The channel spell first asks her consent, and both sides are told,
        // with the value 15 in each message.
        val out = run("/tvd species Alex witch", *cast("Phasmatos tribum nos ex viris Quo"))
        assertTrue("message.tvd-vampires.consent_channel [Steve, 15]" in HostRun.told(out, "Alex"), out)
        assertTrue("message.tvd-vampires.consent_asked [Alex, 15]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `Elemental - the freeze spell slows its target`() {
        // Clearing slowness from Alex reports one target, which proves the freeze applied it.
        val out = run(*cast("Glacies corporis"), "/effect clear Alex minecraft:slowness")
        assertTrue("commands.effect.clear.specific.success.multiple [effect.minecraft.slowness, 1]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `Found - an earpiece lets the target hear the witch`() {
        // After the earpiece, Steve's next chat line reaches Alex as heard through it.
        val out = run(*cast("Phasmatos Incanto Sub Luna"), "say can you hear me")
        val alex = HostRun.told(out, "Alex")
        assertTrue("message.tvd-vampires.spell_earpiece_you [Steve]" in alex, out)
        assertTrue("message.tvd-vampires.spell_earpiece_heard [Steve, can you hear me]" in alex, out)
    }

    @Test
    fun `Mind - aphasia silences the target`() {
        val out = run(*cast("Silencio"))
        assertTrue("message.tvd-vampires.spell_silenced" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `JK11 Mind - a glamour reaches the caster's client`() {
        // "wire" comes before the cast so that the glamour packet to Steve's client is logged.
        val out = run("wire", *cast("Kache l'nan san"))
        assertTrue("[wire] S2C tvd-vampires:witch_glamour to Steve" in out.lines(), out)
    }

    @Test
    fun `Offensive - the sleeping spell puts the target to sleep`() {
        // The same reading saying as in the curse test lists the asleep flag.
        val out = run(*cast("Somnus"), *cast("Aux sa ah ça le vous"))
        assertTrue(" magic.tvd-vampires.asleep" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `Power - a disempowered witch shows the flag`() {
        // Alex must be a witch to be disempowered. The reading saying then shows the flag.
        val out = run("/tvd species Alex witch", *cast("Mithil rata dans hofos"), *cast("Aux sa ah ça le vous"))
        assertTrue(" magic.tvd-vampires.disempowered" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `Seeing - the kenning spell lends the target's eyes`() {
        val out = run(*cast("Phasmatos Physium Calva"))
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith("message.tvd-vampires.spell_eyes [") }, out)
    }

    @Test
    fun `Spirits - object teleportation takes what the target holds`() {
        // /clear with a count of 0 only tests and removes nothing. It reports one diamond now held
        // by Steve, taken from Alex.
        val out = run("/give Alex minecraft:diamond", *cast("Phasmatos lacus"), "/clear Steve minecraft:diamond 0")
        assertTrue("commands.clear.test.single [1, Steve]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `Wards - a sealed chest refuses anyone but its caster`() {
        // The chest is placed at 0 65 1 and sealed by Steve's cast. Alex using it is refused.
        val out = run("/setblock 0 65 1 minecraft:chest", *cast("Ówô ba a se èdìdì"), "as Alex", "use 0 65 1")
        assertTrue("message.tvd-vampires.spell_chest_sealed" in HostRun.told(out, "Alex"), out)
    }
}
