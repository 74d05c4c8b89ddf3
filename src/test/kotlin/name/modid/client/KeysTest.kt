/*
 * Presses the mod's key bindings in scripted client runs and checks what reaches Steve and the
 * log. Each case first sets Steve's species with /tvd species and runs a tick, then sends key
 * presses. It reads the server's answer from HostRun.told. The answers are message keys with their
 * arguments, so a right answer proves the key reached the matching ability for that species:
 * vampire, werewolf, witch or original. One case presses every listed binding and only scans the
 * output for missing bindings or failed client ticks.
 */
package name.modid.client

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class KeysTest {
    @Test
    fun `JI01 the client start registers every key and the client ticks without errors`() {
        val ids = listOf("feed", "transform", "ability_page", "possess_leave", "power_wheel", "witch_dimension")
        // Each id becomes a "key key.tvd-vampires.<id>" press, sent after 20 ticks of the client
        // running.
        val out = HostRun.run("tick 20", *ids.map { "key key.tvd-vampires.$it" }.toTypedArray())
        // The check passes only if no output line reports a missing binding or a failed client
        // tick.
        assertTrue(out.lines().none { it.startsWith("[host] no key binding") || it.contains("client tick failed") }, out)
    }

    @Test
    fun `JI02 a vampire key sends its ability and the server answers`() {
        val out = HostRun.run("/tvd species Steve vampire", "tick 1", "key key.tvd-vampires.super_jump")
        assertTrue("message.tvd-vampires.ability_level [ability.tvd-vampires.super_jump, 8]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JI02 the feed key grips for a vampire only`() {
        val human = HostRun.told(HostRun.run("/tvd species Steve human", "tick 1", "key key.tvd-vampires.feed"), "Steve")
        // The same key is pressed in two separate runs. The human is refused outright. The vampire
        // passes the species check and only fails for lack of anyone to feed on.
        val vampire = HostRun.told(HostRun.run("/tvd species Steve vampire", "tick 1", "key key.tvd-vampires.feed"), "Steve")
        assertTrue("message.tvd-vampires.not_vampire" in human, human.toString())
        assertTrue("message.tvd-vampires.no_target" in vampire, vampire.toString())
    }

    @Test
    fun `JI03 a werewolf key sends its werewolf power`() {
        val out = HostRun.run("/tvd species Steve werewolf", "tick 1", "key key.tvd-vampires.howl")
        assertTrue("message.tvd-vampires.werewolf_howl_needs_wolf" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JI03 the transform key turns a werewolf, whose howl then needs no wolf form`() {
        val out = HostRun.run("/tvd species Steve werewolf", "tick 1", "key key.tvd-vampires.transform", "tick 600", "key key.tvd-vampires.howl")
        val told = HostRun.told(out, "Steve")
        // startsWith is used because the unanswered message carries arguments after its key.
        assertTrue(told.any { it.startsWith("message.tvd-vampires.werewolf_howl_unanswered") }, out)
        // The needs_wolf refusal must be absent, so the transform 600 ticks earlier had taken
        // effect.
        assertTrue("message.tvd-vampires.werewolf_howl_needs_wolf" !in told, out)
    }

    @Test
    fun `JI04 a witch key sends its witch ability`() {
        val out = HostRun.run("/tvd species Steve witch", "tick 1", "key key.tvd-vampires.witch_push")
        assertTrue("message.tvd-vampires.witch_ability_locked [ability.tvd-vampires.witch.1, 3]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JI05 a witch key shared with a vampire key reaches the vampire power`() {
        // witch_pain starts on the heart rip key; a vampire who is no witch rips instead (at the villager ahead).
        val out = HostRun.run("/tvd species Steve vampire", "/summon villager ~ ~ ~2", "tick 1", "key key.tvd-vampires.witch_pain")
        assertTrue("message.tvd-vampires.heart_rip_level [20]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JI08 the page key turns an original's ability page`() {
        val out = HostRun.run("/tvd species Steve original", "tick 1", "key key.tvd-vampires.ability_page", "key key.tvd-vampires.ability_page")
        val told = HostRun.told(out, "Steve")
        // The first press must tell page 2 and the second must tell page 1, in that order. A
        // missing page 1 line makes indexOf -1 and fails the range check.
        assertTrue(told.indexOf("message.tvd-vampires.page_now [2]") in 0 until told.indexOf("message.tvd-vampires.page_now [1]"), out)
    }

    @Test
    fun `JI08 the page key tells a player without a second page`() {
        val out = HostRun.run("/tvd species Steve vampire", "tick 1", "key key.tvd-vampires.ability_page")
        assertTrue("message.tvd-vampires.page_none" in HostRun.told(out, "Steve"), out)
    }
}
