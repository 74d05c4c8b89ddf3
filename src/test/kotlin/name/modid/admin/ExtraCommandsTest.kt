/*
 * Checks the mod's extra commands through the chat keys they send. It covers weather events, the
 * home subcommands when there is no home, and locating a red oak with and without one present.
 */
package name.modid.admin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ExtraCommandsTest {
    @Test
    fun `JB14 weather blood moon rises and clear ends it`() {
        val out = HostRun.run("/tvd weather blood_moon 5", "/tvd weather clear")
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "message.tvd-vampires.blood_moon_rises [Steve]",
            "commands.tvd-vampires.weather_blood_moon",
            "commands.tvd-vampires.weather_cleared")), out)
    }

    @Test
    fun `a tribrid storm starts from the overworld and minutes are bounded`() {
        // 1441 is one past the bound, so the command parser refuses it with its integer-range
        // message instead of starting a blood moon.
        val out = HostRun.run("/tvd weather tribrid_storm 3", "/tvd weather blood_moon 1441")
        val told = HostRun.told(out, "Steve")
        assertTrue("commands.tvd-vampires.weather_storm" in told, out)
        assertTrue(told.any { it.startsWith("Integer must not be more than 1440") }, out)
    }

    @Test
    fun `JB16 home info and invite without a home`() {
        // Steve has no home, so info and clear answer home_none and the invite to Alex fails.
        // containsAll ignores the repeated home_none, so one occurrence is enough to pass.
        val out = HostRun.run("join Alex", "as Steve", "/tvd home info", "/tvd home invite Alex", "/tvd home clear")
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "multiplayer.player.joined [Alex]",
            "message.tvd-vampires.home_none",
            "commands.tvd-vampires.home_invite_failed",
            "message.tvd-vampires.home_none")), out)
    }

    @Test
    fun `JB17 locate red_oak finds the red oak an original tribrid sprouted`() {
        // Making Steve an original tribrid sprouts a red oak, and the locate command then reports
        // it as bracketed coordinates.
        val out = HostRun.run("/tvd species Steve original_tribrid", "/locate red_oak")
        val told = HostRun.told(out, "Steve")
        assertTrue(told.any { it.startsWith("message.tvd-vampires.red_oak_sprouted [") }, out)
        assertTrue(told.any { it.startsWith("commands.tvd-vampires.locate_red_oak [chat.square_brackets [chat.coordinates [") }, out)
    }

    @Test
    fun `locate red_oak with no red oak`() {
        // Without the species change no red oak exists, so only the none key is expected.
        val out = HostRun.run("/locate red_oak")
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf("commands.tvd-vampires.locate_red_oak_none")), out)
    }
}
