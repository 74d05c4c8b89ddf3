/*
 * Builds a stone room, claims it with a home deed, and drives the home commands and chat phrases
 * with Steve as owner and Alex as the guest, checking the translation keys each player is told.
 */
package name.modid.world

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * The walls stand where |x| or |z| is 2 for y 64 and 65, with a 5 by 5 roof at y 66, leaving a
 * 3×3×2 inside: 3 × 3 × 2 = 18 blocks, the size the messages report. Alex joins at the end of the
 * script, so he exists in every test.
 */
class HomesTest {
    /** A stone room around 0 64 0 (inside 3x3x2, on the ground), claimed by Steve with a home deed. */
    private val home = (64..65).flatMap { y -> (-2..2).flatMap { x -> (-2..2).filter { z -> x * x == 4 || z * z == 4 }.map { z -> "/setblock $x $y $z minecraft:stone" } } } +
        (-2..2).flatMap { x -> (-2..2).map { z -> "/setblock $x 66 $z minecraft:stone" } } +
        listOf("/tp @s 0 64 0", "/give @s tvd-vampires:home_deed", "use", "join Alex", "as Steve")

    @Test
    fun `JH10 a home deed claims the enclosed room`() {
        val out = HostRun.run(*home.toTypedArray())
        assertTrue("message.tvd-vampires.home_made [18]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JB16 home info, invite, revoke and clear`() {
        val out = HostRun.run(*(home + listOf("/tvd home invite Alex", "/tvd home info", "/tvd home revoke Alex",
            "/tvd home clear", "/tvd home info")).toTypedArray())
        // containsAll ignores order. The home_info line lists Alex while he is invited, and the
        // info after clear reports no home.
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "message.tvd-vampires.home_invited [Alex]",
            "commands.tvd-vampires.home_info [18, minecraft:overworld, Alex]",
            "message.tvd-vampires.home_revoked [Alex]",
            "commands.tvd-vampires.home_cleared",
            "message.tvd-vampires.home_none")), out)
        assertTrue(HostRun.told(out, "Alex").containsAll(listOf(
            "message.tvd-vampires.home_invited_you [Steve]", "message.tvd-vampires.home_revoked_you [Steve]")), out)
    }

    @Test
    fun `JH11 an uninvited vampire is kept out`() {
        // Alex is turned and becomes the active player, so his /tp into the room's centre is
        // refused rather than Steve's.
        val out = HostRun.run(*(home + listOf("/tvd vampire turn Alex", "/op Alex", "as Alex", "/tp @s 0 64 0", "tick 20")).toTypedArray())
        assertTrue("message.tvd-vampires.home_not_invited" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `JH12 the owner invites and sends out a vampire by chat`() {
        // Steve is still the active player, so both say lines are the owner's chat. The two ticks
        // separate the invite from the sending out.
        val out = HostRun.run(*(home + listOf("/tvd vampire turn Alex", "say come in Alex", "tick 2", "say get out Alex")).toTypedArray())
        assertTrue(HostRun.told(out, "Steve").containsAll(listOf(
            "message.tvd-vampires.home_invited [Alex]", "message.tvd-vampires.home_revoked [Alex]")), out)
    }
}
