package name.modid.config

import com.google.gson.JsonParser
import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class TvdConfigPresetsTest {
    @Test
    fun `presets are listed, enabled, deleted, saved and imported on the presets screen`() {
        val dir = Files.createTempDirectory("tvd-presets")
        val presets = Files.createDirectories(dir.resolve("config/tvd-vampires-presets"))
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version": 25, "max_level": 50}""")
        Files.writeString(presets.resolve("Hard.json"), """{"config_version": 25, "max_level": 500}""")
        val dropped = Files.writeString(dir.resolve("My Set.json"), """{"config_version": 25, "max_level": 7}""")
        // Options, the mod's button, then Presets (drawn by the home screen at 365, 25 in the stand-in's window).
        val out = HostRun.run(listOf("options", "click screen.tvd-vampires.home.button", "click 365 25", "screen",
            "click screen.tvd-vampires.presets.enable", "click screen.tvd-vampires.presets.delete",
            "type Mine", "click screen.tvd-vampires.presets.save", "drop $dropped").joinToString("\n"), dir = dir)

        assertEquals(1, out.lines().count { it == "[screen]   FlatButton: screen.tvd-vampires.presets.delete" }, out)
        // Enable (the first card, Default) sends the built-in values to the server, which saves them.
        assertEquals(100, JsonParser.parseString(Files.readString(dir.resolve("config/tvd-vampires.json"))).asJsonObject["max_level"].asInt, out)
        assertEquals("Default", Files.readString(presets.resolve(".enabled")))
        assertFalse(Files.exists(presets.resolve("Hard.json")))
        assertTrue(Files.readString(presets.resolve("Mine.json")).contains("\"max_level\": 100"))
        assertTrue(Files.readString(presets.resolve("My Set.json")).contains("\"max_level\": 7"))
    }

    @Test
    fun `the current config and a preset are exported to, and a file imported from, the paths the file dialogs are given`() {
        val dir = Files.createTempDirectory("tvd-export")
        Files.createDirectories(dir.resolve("config"))
        Files.writeString(dir.resolve("config/tvd-vampires.json"), """{"config_version": 25, "max_level": 50}""")
        val out = HostRun.runProcess(listOf("options", "click screen.tvd-vampires.home.button", "click 365 25",
            "click screen.tvd-vampires.presets.export_current", "click screen.tvd-vampires.presets.export_current",
            "click screen.tvd-vampires.presets.export", "click screen.tvd-vampires.presets.import").joinToString("\n"),
            // Without a desktop the dialog asks at the console: its first call only shows what it lacks (Enter,
            // nothing chosen); then a name without .json, the Default card's export and the file to import.
            "\n${dir.resolve("backup")}\n${dir.resolve("default.json")}\n${dir.resolve("backup.json")}\n", dir)

        assertEquals(50, JsonParser.parseString(Files.readString(dir.resolve("backup.json"))).asJsonObject["max_level"].asInt, out)
        assertEquals(100, JsonParser.parseString(Files.readString(dir.resolve("default.json"))).asJsonObject["max_level"].asInt, out)
        assertTrue(Files.readString(dir.resolve("config/tvd-vampires-presets/backup.json")).contains("\"max_level\": 50"), out)
    }
}
