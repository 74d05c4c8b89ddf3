/*
 * Checks werewolf admin command replies, where the first bracketed number counts the affected
 * players. Each test joins its lines and runs them through wolfRun, whose world has no random
 * witch or werewolf birth.
 */
package name.modid.werewolf

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class WerewolfCommandsTest {
    private fun steve(vararg lines: String) = HostRun.told(wolfRun(*lines), "Steve")

    @Test
    fun `JB10 make, level, age, xp and cure a werewolf, and make a vampire a hybrid`() {
        // The order is the test. After cure, the second level 3 affects 0 players. After Steve is
        // turned a vampire, make affects 0 and hybrid affects 1.
        val told = steve(
            "/tvd werewolf make Steve", "/tvd werewolf level Steve 3", "/tvd werewolf age Steve 100",
            "/tvd werewolf xp Steve 5.0", "/tvd werewolf cure Steve", "/tvd werewolf level Steve 3",
            "/tvd vampire turn Steve", "/tvd werewolf make Steve", "/tvd werewolf hybrid Steve",
        )
        assertTrue(told.containsAll(listOf(
            "message.tvd-vampires.werewolf_awakened", "commands.tvd-vampires.werewolf_make [1]",
            "commands.tvd-vampires.werewolf_level [1, 3]", "commands.tvd-vampires.werewolf_age [1, 100]",
            "commands.tvd-vampires.werewolf_xp [5.0, 1]", "commands.tvd-vampires.werewolf_cure [1]",
            "commands.tvd-vampires.werewolf_level [0, 3]", "commands.tvd-vampires.werewolf_make [0]",
            "message.tvd-vampires.hybrid_awakened", "commands.tvd-vampires.werewolf_hybrid [1]",
        )), told.toString())
    }

    @Test
    fun `JB11 turn a werewolf, put venom into a vampire NPC and spawn a werewolf`() {
        // The 300 ticks after turn give the level-up line. venom @e counts 1 target among Steve,
        // the NPC and the villager, venom on the villager alone finds none, and spawn 2 reports 2.
        val told = steve("/tvd werewolf make Steve", "/tvd werewolf turn Steve", "tick 300", "/tvd vampire npc 5",
            "/summon minecraft:villager ~ ~ ~2", "/tvd werewolf venom @e", "/tvd werewolf venom @e[type=villager]",
            "/tvd werewolf spawn 2")
        assertTrue(told.any { it.startsWith("message.tvd-vampires.werewolf_level_up") }, told.toString())
        assertTrue(told.containsAll(listOf("commands.tvd-vampires.werewolf_turn [1]", "commands.tvd-vampires.werewolf_venom [1]",
            "commands.tvd-vampires.werewolf_venom_none", "commands.tvd-vampires.werewolf_spawn [2]")), told.toString())
    }

    @Test
    fun `only werewolves are counted by level, age, xp and turn`() {
        // Steve is never made a werewolf here, so level, age, xp and turn each count 0 players
        // while echoing their argument.
        val told = steve(
            "/tvd werewolf level Steve 2", "/tvd werewolf age Steve 5", "/tvd werewolf xp Steve 1.0",
            "/tvd werewolf turn Steve",
        )
        assertTrue(told.containsAll(listOf(
            "commands.tvd-vampires.werewolf_level [0, 2]", "commands.tvd-vampires.werewolf_age [0, 5]",
            "commands.tvd-vampires.werewolf_xp [1.0, 0]", "commands.tvd-vampires.werewolf_turn [0]",
        )), told.toString())
    }

    @Test
    fun `hybrid and venom report none when no target qualifies`() {
        // A plain human Steve qualifies for neither hybrid nor venom, and cure_bite counts 0.
        val told = steve("/tvd werewolf hybrid Steve", "/tvd werewolf venom Steve", "/tvd werewolf cure_bite Steve")
        assertTrue(told.containsAll(listOf(
            "commands.tvd-vampires.werewolf_hybrid_none", "commands.tvd-vampires.werewolf_venom_none",
            "commands.tvd-vampires.werewolf_cure_bite [0]",
        )), told.toString())
    }
}

/** Runs the console lines with no random witch or werewolf birth on Steve's first join, one-minute venom and [config]. */
internal fun wolfRun(vararg lines: String, config: String = ""): String {
    // Each call gets a new temporary directory, so runs share no saved world.
    val dir = Files.createTempDirectory("tvd-wolf")
    Files.createDirectories(dir.resolve("config"))
    // config is pasted as-is before the closing brace, so a non-empty one must begin with a comma.
    // For example, ", \"frenzy_on_hit\": 100" ends the object with "bite_minutes": 1.0,
    // "frenzy_on_hit": 100.
    Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version": 25, "witch_born_chance": 0.0, "werewolf_gene_chance": 0, "bite_minutes": 1.0$config}""")
    // The script lines are joined with newlines into the one string HostRun.run takes.
    return HostRun.run(lines.joinToString("\n"), dir = dir)
}
