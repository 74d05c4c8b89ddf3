/*
 * Checks enchanted thorns. A hit on an original vampire dooms Alex, uses up Steve's thorns, and
 * kills Alex after 3620 ticks with a death message naming Steve. The same hit does nothing to a
 * turned vampire and leaves the thorns in hand. A third test breaks white oak leaves under a
 * config that makes them drop thorns.
 */
package name.modid.item

import java.nio.file.Files
import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ThornsTest {
    /** A player may be born a witch with a grimoire in hand: the inventory is emptied first. */
    private val emptyHands = arrayOf("/give Steve minecraft:stick", "/clear Steve")

    @Test
    fun `JG19 enchanted thorns doom an original, who dies by them when the time is out`() {
        val out = HostRun.run(*emptyHands, "/time set night", "join Alex", "/tvd vampire original Alex", "/tp Alex 0 64 2",
            "/give Steve tvd-vampires:enchanted_thorns", "attack Alex", "/clear Steve tvd-vampires:enchanted_thorns 0", "tick 3620")
        val alex = HostRun.told(out, "Alex")
        assertTrue("message.tvd-vampires.thorns_doom [180]" in alex, out)
        // The failed zero-count clear shows the single thorns were spent on the hit.
        assertTrue("clear.failed.single [Steve]" in HostRun.told(out, "Steve"), out)
        assertTrue("death.attack.tvd-vampires.enchanted_thorns.player [Alex, Steve]" in alex, out)
    }

    @Test
    fun `JG19 enchanted thorns do nothing to one who is no original`() {
        val out = HostRun.run(*emptyHands, "join Alex", "/tvd vampire turn Alex", "/tp Alex 0 64 2", "/give Steve tvd-vampires:enchanted_thorns",
            "attack Alex", "/clear Steve tvd-vampires:enchanted_thorns 0")
        assertTrue(HostRun.told(out, "Alex").none { "thorns_doom" in it }, out)
        // On one who is no original, the thorns stay: one is counted.
        assertTrue("commands.clear.test.single [1, Steve]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JG19 leaves drop thorns through the pool Thorns adds to the leaves loot tables`() {
        val dir = Files.createTempDirectory("tvd-host")
        Files.createDirectories(dir.resolve("config"))
        // A thorns chance of 100.0 and a white oak break level of 0 in a fresh config make the one
        // broken leaves block drop thorns.
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version": 25, "thorns_chance": 100.0, "white_oak_break_level": 0}""")
        // Survival mode is set so the break drops loot; Steve is then moved to the centre of the
        // broken block, and 20 ticks pass for the drop to reach his inventory.
        val script = listOf("/gamemode survival", "/setblock 0 64 2 tvd-vampires:white_oak_leaves", "break 0 64 2", "/tp Steve 0.5 64 2.5",
            "tick 20", "/clear Steve tvd-vampires:thorns 0").joinToString("\n")
        val steve = HostRun.told(HostRun.run(script, dir = dir), "Steve")
        assertTrue("commands.clear.test.single [1, Steve]" in steve, steve.toString())
    }
}
