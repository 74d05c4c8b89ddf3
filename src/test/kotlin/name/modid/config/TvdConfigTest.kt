/*
 * Checks how the mod loads, repairs, saves and syncs config/tvd-vampires.json. gameDir builds a
 * temporary game folder, with or without a file. A HostRun pass then starts the game with that
 * folder, running an empty script when only loading matters. saved reads the file back as JSON.
 * Cases cover defaults written for a missing file, migration from an old version, clamping,
 * unreadable values and unparsable text. Beyond loading, they check the sync and open packets,
 * saving from the editor with and without op, and the recipe condition tied to an option.
 */
package name.modid.config

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.nio.file.Path

class TvdConfigTest {
    /** A game folder whose config/tvd-vampires.json holds json (none when null). */
    private fun gameDir(json: String? = null): Path {
        val dir = Files.createTempDirectory("tvd-config")
        Files.createDirectories(dir.resolve("config"))
        // With json null no file is written, so the run must create it.
        if (json != null) Files.writeString(dir.resolve("config/tvd-vampires.json"), json)
        return dir
    }

    /**
     * Parses the file the run left behind. A missing or unparsable file throws.
     */
    private fun saved(dir: Path): JsonObject =
        JsonParser.parseString(Files.readString(dir.resolve("config/tvd-vampires.json"))).asJsonObject

    @Test
    fun `JA02 a missing config file is written with the defaults`() {
        val dir = gameDir()
        // An empty script only starts and stops the game, which is enough to load and rewrite the
        // file.
        HostRun.run("", dir = dir)
        val json = saved(dir)
        assertEquals(25, json["config_version"].asInt, "$json")
        assertEquals(100, json["max_level"].asInt)
        assertEquals(false, json["no_cooldowns"].asBoolean)
    }

    @Test
    fun `JA02 an old config_version is migrated, a changed value kept`() {
        val dir = gameDir("""{"config_version": 1, "crypt_chance": 2.0, "fear_original_multiplier": 5}""")
        HostRun.run("", dir = dir)
        val json = saved(dir)
        assertEquals(25, json["config_version"].asInt)
        // The migrated file holds 0.5 for crypt_chance, while fear_original_multiplier keeps its
        // 5.
        assertEquals(0.5, json["crypt_chance"].asDouble)
        assertEquals(5, json["fear_original_multiplier"].asInt)
    }

    @Test
    fun `JA02 out-of-range values are clamped`() {
        val dir = gameDir("""{"config_version": 25, "max_level": 99999, "crypt_chance": -3.0, "heart_rip_level": 2.6}""")
        HostRun.run("", dir = dir)
        val json = saved(dir)
        // 99999 comes back as 1000, -3.0 as 0.0, and the whole-number option given 2.6 as 3.
        assertEquals(1000, json["max_level"].asInt)
        assertEquals(0.0, json["crypt_chance"].asDouble)
        assertEquals(3, json["heart_rip_level"].asInt)
    }

    @Test
    fun `JA03 a joining player is sent config_sync`() {
        // With player = null only Alex joins, so the one config_sync line checked is his.
        val out = HostRun.run("wire\njoin Alex\ntick 1", player = null)
        assertTrue("[wire] S2C tvd-vampires:config_sync to Alex" in out.lines(), out)
    }

    @Test
    fun `JB01 config opens the editor on the client`() {
        val out = HostRun.run("wire\n/tvd config\ntick 1")
        assertTrue("[wire] S2C tvd-vampires:config_open to Steve" in out.lines(), out)
        assertTrue("[screen] TvdConfigScreen" in out.lines(), out)
    }

    // The editor draws its own header buttons; with the stand-in's 427x240 window and font, Reset is at
    // (345, 25) and Save at (390, 25).
    @Test
    fun `JA04 a save from the editor is written, and refused for a non-op`() {
        // The script clicks Reset, then Save.
        val edited = "/tvd config\ntick 1\nclick 345 25\nclick 390 25"
        val host = gameDir("""{"config_version": 25, "max_level": 50}""")
        HostRun.run(edited, dir = host)
        // The host is op, so the reset default of 100 replaces the 50 on disk.
        assertEquals(100, saved(host)["max_level"].asInt)

        val other = gameDir("""{"config_version": 25, "max_level": 50}""")
        // Alex, op when he opens the editor, is no longer op when he saves
        val out = HostRun.run("wire\njoin Alex\n/op Alex\nas Alex\n/tvd config\ntick 1\nas Steve\n/deop Alex\nas Alex\nclick 345 25\nclick 390 25", dir = other)
        // The save packet still leaves Alex's client, but the file keeps its 50 because he is no
        // longer op.
        assertTrue("[wire] C2S tvd-vampires:config_save from Alex" in out.lines(), out)
        assertEquals(50, saved(other)["max_level"].asInt)
    }

    @Test
    fun `JA05 the config resource condition drops a recipe whose option is switched off`() {
        val craft = "craft minecraft:book minecraft:red_dye"
        // With the default config, book and red dye craft the guidebook. With guidebook false, the
        // same craft finds no recipe.
        assertTrue("[host] crafted 1 guidebook (tvd-vampires:guidebook)" in HostRun.run(craft).lines())
        val off = HostRun.run(craft, dir = gameDir("""{"config_version": 25, "guidebook": false}"""))
        assertTrue("[host] no recipe" in off.lines(), off)
    }

    @Test
    fun `JA02 a value that can't be read keeps the settings after it`() {
        val dir = gameDir("""{"config_version": 25, "max_level": "high", "heart_rip_level": 30}""")
        HostRun.run("", dir = dir)
        val json = saved(dir)
        // "high" is not a number, so max_level comes back as its default 100. The later
        // heart_rip_level of 30 is still read.
        assertEquals(100, json["max_level"].asInt)
        assertEquals(30, json["heart_rip_level"].asInt)
    }

    @Test
    fun `JA02 a config file that doesn't parse is left as it is`() {
        // The closing brace is missing, so this text does not parse.
        val text = """{"config_version": 25, "max_level": 50"""
        val dir = gameDir(text)
        HostRun.run("", dir = dir)
        // The file must be unchanged, byte for byte, after the run.
        assertEquals(text, Files.readString(dir.resolve("config/tvd-vampires.json")))
    }
}
