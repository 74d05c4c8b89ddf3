/*
 * Covers witch jobs not checked elsewhere, using runQuiet for the run and HostRun.told to split
 * the output per player. Results are read from /clear with a count of 0, which counts items
 * without removing them, from messages, from the boss bar line, and from whether a chat line is
 * echoed.
 */
package name.modid.witch

import name.modid.testing.HostRun
import name.modid.vampire.runQuiet
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WitchGapsTest {
    @Test
    fun `JE33 a witch sneak-using raw beef cooks the stack`() {
        // Two raw beef are given, and one sneak-use must cook both, so the count of cooked beef is
        // 2.
        val steve = HostRun.told(runQuiet("/give @s minecraft:beef 2", "/tvd species Steve witch", "sneak on", "use",
            "/clear @s minecraft:cooked_beef 0"), "Steve")
        assertTrue("commands.clear.test.single [2, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JE34 a white oak log used with a bowl in the off hand makes a ritual bowl`() {
        // The bowl is given first and swapped into the off hand, so the log given next lands in
        // the main hand.
        val steve = HostRun.told(runQuiet("/give @s minecraft:bowl", "key key.swapOffhand", "/give @s tvd-vampires:white_oak_log",
            "use", "/clear @s tvd-vampires:ritual_bowl 0"), "Steve")
        assertTrue("message.tvd-vampires.ritual_bowl_made" in steve, steve.toString())
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }

    @Test
    fun `JE17 with the speed key held the dimension key is a stone gaze`() {
        // The speed key is held around the dimension key. Alex, three blocks away, then speaks,
        // and must be told stone_silent with no chat line of Alex's.
        val out = runQuiet("/tvd species Steve witch", "/tvd witch level Steve 100", "/tvd witch trait Steve expressionist",
            "/tvd witch magic Steve", "join Alex", "as Steve", "/tvd species Alex human", "/tp Alex ~ ~ ~3", "tick 20",
            "press key.tvd-vampires.speed", "key key.tvd-vampires.witch_dimension", "release key.tvd-vampires.speed",
            "as Alex", "say help me")
        val alex = HostRun.told(out, "Alex")
        assertTrue("message.tvd-vampires.stone_silent" in alex && "chat.type.text [Alex, help me]" !in alex, out)
    }

    @Test
    fun `JE35 the boss spawn egg makes a witch boss whose bar nearby players see`() {
        // The egg is used on a stone block at 0 63 3. After 25 ticks the boss bar line must
        // appear, and clearing eggs must fail because none are left.
        val steve = HostRun.told(runQuiet("/give @s tvd-vampires:witch_boss_spawn_egg", "/tp @s 0 64 0",
            "/setblock 0 63 3 minecraft:stone", "use 0 63 3", "tick 25", "/clear @s tvd-vampires:witch_boss_spawn_egg 0"), "Steve")
        assertTrue(steve.any { it.startsWith("[bossbar] entity.tvd-vampires.witch.boss") }, steve.toString())
        assertTrue("clear.failed.single [Steve]" in steve, steve.toString())
    }
}
