/*
 * Checks /tvd subcommands and config options by writing a config file into a fresh game folder and
 * running a script there. gameDir splices entries into a JSON object already holding
 * config_version 25. The howl key serves as the probe ability because humanHowl lets a werewolf
 * howl in human form with no target. The same cooldown flow is then read with and without
 * no_cooldowns. Told messages are compared by key, or by key and arguments, to show cooldowns,
 * clearing, forbidden feeding, species change, the eye editor and a mod effect.
 */
package name.modid.config

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.nio.file.Path

class TvdCommandsTest {
    /** A game folder whose config file holds these entries (besides the version). */
    private fun gameDir(entries: String): Path {
        // A new temporary folder for each call keeps one run's config from reaching another.
        val dir = Files.createTempDirectory("tvd-commands")
        Files.createDirectories(dir.resolve("config"))
        // Entries must be valid JSON object members. An empty string would leave a trailing comma.
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version": 25, $entries}""")
        return dir
    }

    /** Werewolves may howl in human form: a key press with a cooldown and no target. */
    private val humanHowl = """"howl_in_human_form": true"""

    /**
     * The script line that presses the howl key.
     */
    private val howl = "key key.tvd-vampires.howl"

    @Test
    fun `JB04 clearcooldowns makes a cooling ability ready again`() {
        // The second howl falls in the cooldown. After clearcooldowns the third howl works again.
        val out = HostRun.run("/tvd werewolf make Steve\ntick 1\n$howl\n$howl\n/tvd clearcooldowns Steve\n$howl", dir = gameDir(humanHowl))
        // Only the message key, up to the first space, is kept. Messages unrelated to howls and
        // cooldowns are then dropped.
        val told = HostRun.told(out, "Steve").map { it.substringBefore(' ') }
            .filter { it.contains("howl") || it.contains("cooldown") }
        assertEquals(listOf(
            "message.tvd-vampires.werewolf_howl_unanswered",
            "message.tvd-vampires.cooldown",
            "commands.tvd-vampires.cooldowns_cleared_one",
            "message.tvd-vampires.werewolf_howl_unanswered",
        ), told, out)
    }

    @Test
    fun `JA06 with no_cooldowns on an ability is ready again at once`() {
        // With no_cooldowns the second howl, pressed right after the first, is answered too.
        val out = HostRun.run("/tvd werewolf make Steve\ntick 1\n$howl\n$howl", dir = gameDir("""$humanHowl, "no_cooldowns": true"""))
        assertEquals(2, HostRun.told(out, "Steve").count { it.startsWith("message.tvd-vampires.werewolf_howl_unanswered") }, out)
    }

    @Test
    fun `JA06 a vampire cannot feed on a mob listed in no_feeding`() {
        // The feed key is held for 30 ticks with a villager one block ahead.
        val out = HostRun.run("/tvd species Steve vampire\n/summon minecraft:villager ~ ~ ~1\ntick 1\nhold key.tvd-vampires.feed 30",
            dir = gameDir(""""no_feeding": ["minecraft:villager"]"""))
        assertTrue("message.tvd-vampires.feeding_forbidden [entity.minecraft.villager]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JB05 species sets every target to the named species`() {
        val told = HostRun.told(HostRun.run("/tvd species Steve original_tribrid"), "Steve")
        assertTrue("message.tvd-vampires.original_tribrid_awakened" in told, "$told")
        // The count 1 shows the one target, Steve, became an original tribrid.
        assertTrue("commands.tvd-vampires.species [1, species.tvd-vampires.original_tribrid]" in told, "$told")
    }

    @Test
    fun `JB03 eyes opens the eye spot editor on the client`() {
        val out = HostRun.run("/tvd eyes", "tick 1")
        assertTrue("[screen] EyeEditorScreen" in out.lines(), out)
    }

    @Test
    fun `JA07 effect give applies a mod effect`() {
        val told = HostRun.told(HostRun.run("/effect give @s tvd-vampires:stunned 10"), "Steve")
        assertTrue("commands.effect.give.success.single [effect.tvd-vampires.stunned, Steve]" in told, "$told")
    }
}
