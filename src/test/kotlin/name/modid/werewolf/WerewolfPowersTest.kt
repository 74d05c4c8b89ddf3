/*
 * Checks werewolf powers pressed by key. wolf makes Steve a werewolf, presses transform and waits
 * 300 ticks. Outcomes are read from Steve's message lines built by msg, or from logged packets
 * after "wire". Some tests pass a frenzy_on_hit config through wolfRun.
 */
package name.modid.werewolf

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WerewolfPowersTest {
    /**
     * The 300 ticks after transform also bring the werewolf_level_up line that JD04 checks.
     */
    private val wolf = arrayOf("/tvd werewolf make Steve", "key key.tvd-vampires.transform", "tick 300")
    private fun steve(vararg lines: String) = HostRun.told(wolfRun(*lines), "Steve")
    /**
     * Prefixes key with the mod's message namespace, so msg("werewolf_frenzy") gives
     * message.tvd-vampires.werewolf_frenzy.
     */
    private fun msg(key: String) = "message.tvd-vampires.$key"

    @Test
    fun `JD04 the transform key turns to wolf and back`() {
        // The first howl is in wolf form and goes unanswered, with 0 and 30 as its arguments. The
        // second transform and 100 ticks turn Steve back, so the last howl needs the wolf.
        val told = steve(*wolf, "key key.tvd-vampires.howl", "key key.tvd-vampires.transform", "tick 100",
            "key key.tvd-vampires.howl")
        assertTrue(told.any { it.startsWith(msg("werewolf_level_up")) }, told.toString())
        assertTrue(told.containsAll(listOf(msg("werewolf_howl_unanswered [0, 30]"), msg("werewolf_howl_needs_wolf"))),
            told.toString())
    }

    @Test
    fun `a stunned werewolf cannot transform`() {
        // Steve is stunned for 10 seconds before pressing transform. The howl after 300 ticks
        // still asks for the wolf, so the transform never happened.
        val told = steve("/tvd werewolf make Steve", "/effect give Steve tvd-vampires:stunned 10",
            "key key.tvd-vampires.transform", "tick 300", "key key.tvd-vampires.howl")
        assertTrue(msg("werewolf_howl_needs_wolf") in told, told.toString())
    }

    @Test
    fun `JD06 sniff and howl in wolf form, with the howl cooling down`() {
        // The second howl comes right after the first, without ticks, so it meets the cooldown.
        val out = wolfRun(*wolf, "wire", "key key.tvd-vampires.hearing", "tick 1", "key key.tvd-vampires.howl",
            "key key.tvd-vampires.howl")
        val told = HostRun.told(out, "Steve")
        assertTrue(out.contains("[wire] S2C tvd-vampires:werewolf_sniff to Steve"), out)
        assertTrue(msg("werewolf_howl_unanswered [0, 30]") in told, out)
        // Only the start of the cooldown line is matched, up to the howl ability name, since the
        // time left that follows may vary.
        assertTrue(told.any { it.startsWith(msg("cooldown [screen.tvd-vampires.werewolf.ability.howl,")) }, out)
    }

    @Test
    fun `JD07 super jump toggles, leap springs and claws need the partial-turn level`() {
        // Super jump is pressed twice, on with 7 and then off. Leap is pressed after "wire", so
        // its werewolf_action packet is the one logged.
        val out = wolfRun(*wolf, "key key.tvd-vampires.super_jump", "key key.tvd-vampires.super_jump", "wire",
            "key key.tvd-vampires.leap", "tick 1")
        val told = HostRun.told(out, "Steve")
        assertTrue(told.containsAll(listOf(msg("werewolf_super_jump_on [7]"), msg("werewolf_super_jump_off"))), out)
        assertTrue(out.contains("[wire] S2C tvd-vampires:werewolf_action to Steve"), out)
        // A fresh werewolf's claws are refused below level 20. At level 50, the first press brings
        // them out and the second takes them in.
        val claws = steve("/tvd werewolf make Steve", "key key.tvd-vampires.claws", "/tvd werewolf level Steve 50",
            "key key.tvd-vampires.claws", "key key.tvd-vampires.claws")
        assertTrue(claws.containsAll(listOf(msg("werewolf_partial_needs_level [20]"), msg("werewolf_partial_out"),
            msg("werewolf_partial_in"))), claws.toString())
    }

    @Test
    fun `human-form howl and bite need the wolf`() {
        val told = steve("/tvd werewolf make Steve", "key key.tvd-vampires.howl", "key key.tvd-vampires.feed")
        assertTrue(told.containsAll(listOf(msg("werewolf_howl_needs_wolf"), msg("werewolf_bite_needs_wolf"))), told.toString())
    }

    @Test
    fun `JD09 a claw hit sets off a young wolf's frenzy`() {
        // With frenzy_on_hit 100, the claw hit on a cow sets off the frenzy of a werewolf at its
        // starting level.
        val out = wolfRun(*wolf, "/summon minecraft:cow ~ ~ ~2", "wire", "attack cow", "tick 1", config = """, "frenzy_on_hit": 100""")
        assertTrue(msg("werewolf_frenzy") in HostRun.told(out, "Steve"), out)
        assertTrue(out.contains("[wire] S2C tvd-vampires:werewolf_frenzy to Steve"), out)
    }

    @Test
    fun `JD09 the frenzied wolf runs at its prey and strikes it down`() {
        // After 40 ticks of frenzy, reading the cow's Health fails with entity not found, because
        // the cow is dead.
        val out = wolfRun(*wolf, "/summon minecraft:cow ~ ~ ~2", "attack cow", "tick 40", "/data get entity @e[type=cow,limit=1] Health",
            config = """, "frenzy_on_hit": 100""")
        assertTrue("argument.entity.notfound.entity" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `a wolf at or above the frenzy level keeps its head`() {
        // The same hit and config at level 10 must bring no frenzy line.
        val out = wolfRun(*wolf, "/tvd werewolf level Steve 10", "/summon minecraft:cow ~ ~ ~2", "attack cow", "tick 1",
            config = """, "frenzy_on_hit": 100""")
        assertTrue(msg("werewolf_frenzy") !in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JD05 the wolf's bite infects a wounded vampire`() {
        // The time is set to 42000 before Alex, turned and placed next to Steve, is bitten. The
        // first bite is refused as too healthy, with 55 as its argument. After 25 damage the
        // second bite infects him.
        val out = wolfRun(*wolf, "/time set 42000", "join Alex", "as Steve", "/tvd vampire turn Alex", "/tp Alex 0.5 64 2.5",
            "key key.tvd-vampires.feed", "/damage Alex 25", "key key.tvd-vampires.feed")
        assertTrue(msg("werewolf_bite_too_healthy [Alex, 55]") in HostRun.told(out, "Steve"), out)
        assertTrue(msg("werewolf_bit [Alex]") in HostRun.told(out, "Steve"), out)
        assertTrue(msg("werewolf_bitten [1]") in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `JD08 sucker punch and slashing storm strike the creature ahead`() {
        // A villager is summoned before each ability. Heart rip must log an impact packet and
        // decapitate a slash packet.
        val out = wolfRun(*wolf, "/summon minecraft:villager ~ ~ ~2", "wire", "key key.tvd-vampires.heart_rip", "tick 30",
            "/summon minecraft:villager ~ ~ ~2", "key key.tvd-vampires.decapitate", "tick 50")
        assertTrue(out.contains("[wire] S2C tvd-vampires:werewolf_impact to Steve"), out)
        assertTrue(out.contains("[wire] S2C tvd-vampires:werewolf_slash to Steve"), out)
    }

    @Test
    fun `a howl rallies the werewolves and wild wolves around`() {
        // Five werewolves are spawned and one wild wolf is summoned before the howl, which reports
        // 2 answering and 30.
        val told = steve(*wolf, "/tvd werewolf spawn 5", "/summon minecraft:wolf ~ ~ ~3", "key key.tvd-vampires.howl")
        assertTrue(msg("werewolf_howl_answered [2, 30]") in told, told.toString())
    }
}
