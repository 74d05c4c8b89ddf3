/*
 * Keeps named presets of the TvdConfig values as pretty-printed JSON files and lets them be
 * listed, saved, deleted, imported from and exported to other paths. Every file operation catches
 * its own exceptions, logs most of them, and returns an empty list, null or false. Preset values
 * are worked out without touching the live config for good. The current config is snapshotted into
 * a class_2540 buffer, the entries are reset and the JSON is applied, the result is written out,
 * and the snapshot is read back in.
 */
package name.modid.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.buffer.Unpooled
import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2540
import org.slf4j.LoggerFactory

/** Named presets of the [TvdConfig] values.
 *
 *  Each preset is a JSON file in a folder of its own in the config directory.
 *
 *  [DEFAULT] stands for the built-in values, so it carries no file.
 *
 *  The name of the preset last marked as enabled is kept in a hidden file in the same folder. */
object TvdConfigPresets {

    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/presets")
    private val GSON: Gson = GsonBuilder().setPrettyPrinting().create()

    const val DEFAULT = "Default"
    /**
     * Resolved again from FabricLoader's config directory on every access rather than cached.
     */
    val folder: Path get() = FabricLoader.getInstance().configDir.resolve("tvd-vampires-presets")
    private val activeFile get() = folder.resolve(".enabled")

    /**
     * Sorted case-insensitively from the files ending in .json, so the .enabled marker and
     * DEFAULT, which has no file, never appear. A missing folder or an I/O error gives an empty
     * list.
     */
    fun names(): List<String> {
        return try {
            if (!Files.isDirectory(folder)) {
                emptyList()
            } else {
                // use closes the directory stream that Files.list opens.
                Files.list(folder).use { files ->
                    files.filter { it.fileName.toString().endsWith(".json") }
                        .map { it.fileName.toString().removeSuffix(".json") }
                        .sorted(String.CASE_INSENSITIVE_ORDER)
                        .toList()
                }
            }
        } catch (e: Exception) {
            LOGGER.error("Couldn't list the config presets", e)
            emptyList()
        }
    }

    /** The preset last marked as enabled, or null when none is noted. */
    fun enabled(): String? = try {
        // A marker file holding only whitespace counts as none, and read errors give null without
        // being logged.
        if (Files.exists(activeFile)) Files.readString(activeFile).trim().ifEmpty { null } else null
    } catch (e: Exception) {
        null
    }

    fun markEnabled(name: String) {
        try {
            Files.createDirectories(folder)
            // Overwrites any earlier name; whether a preset file with that name exists is not
            // checked.
            Files.writeString(activeFile, name)
        } catch (e: Exception) {
            LOGGER.error("Couldn't note the enabled preset", e)
        }
    }

    /** The name stripped to file-safe characters and cut to 48; null when nothing is left, or it is [DEFAULT] or
     *  starts with a dot. */
    fun clean(name: String): String? {
        // Worked example: "  My/Set! a " trims to "My/Set! a", the regex strips it to "MySet a",
        // and it is then trimmed again and cut to 48. The second trim is needed because removed
        // characters can leave spaces at the ends, as with "! a" becoming " a".
        val cleaned = name.trim()
            .replace(Regex("[^A-Za-z0-9 _.()-]"), "")
            .trim()
            .take(48)

        // The match against DEFAULT is case-sensitive, so "default" is accepted.
        return cleaned.ifEmpty { null }?.takeUnless { it == DEFAULT || it.startsWith(".") }
    }

    private fun file(name: String) = folder.resolve("$name.json")

    /** The live config values as JSON, tagged with the config version. */
    fun current(): JsonObject {
        val json = JsonObject()
        // config_version goes in first, then each entry adds its own keys through toJson.
        json.addProperty("config_version", TvdConfig.version)
        TvdConfig.all.forEach { it.toJson(json) }

        return json
    }

    fun saveCurrent(name: String) = write(name, current())

    private fun write(name: String, json: JsonObject) = try {
        Files.createDirectories(folder)
        Files.writeString(file(name), GSON.toJson(json))
        true
    } catch (e: Exception) {
        LOGGER.error("Couldn't write the preset {}", name, e)
        false
    }

    fun delete(name: String) {
        try {
            Files.deleteIfExists(file(name))
            // The marker is cleared only when it names this preset, so a different enabled preset
            // stays noted.
            if (enabled() == name) Files.deleteIfExists(activeFile)
        } catch (e: Exception) {
            LOGGER.error("Couldn't delete the preset {}", name, e)
        }
    }

    /** An empty object for [DEFAULT]; null when the preset file can't be read. */
    fun read(name: String): JsonObject? {
        if (name == DEFAULT) return JsonObject()

        return try {
            // asJsonObject throws for a top-level value that is not an object, which is caught
            // here and gives null.
            JsonParser.parseString(Files.readString(file(name))).asJsonObject
        } catch (e: Exception) {
            LOGGER.error("Couldn't read the preset {}", name, e)
            null
        }
    }

    /** null for a file that is not a config, holds none of the config's keys, or can't be saved as a preset. */
    fun import_(from: Path): String? {
        val json = try {
            JsonParser.parseString(Files.readString(from)).asJsonObject
        } catch (e: Exception) {
            LOGGER.warn("{} isn't a config file", from, e)
            return null
        }
        // Keys that match no entry are kept unchanged in the saved copy.
        if (TvdConfig.all.none { json.has(it.key) }) return null

        // Example: importing "My Set.json" while "My Set" exists gives "My Set (2)", then "My Set
        // (3)" and so on. A name that clean rejects falls back to "Imported".
        val base = clean(from.fileName.toString().removeSuffix(".json")) ?: "Imported"
        var name = base
        var n = 2
        while (Files.exists(file(name))) name = "$base (${n++})"

        return if (write(name, json)) name else null
    }

    fun export(to: Path) = try {
        // parent is null for a bare file name, in which case no directory is created.
        to.parent?.let { Files.createDirectories(it) }
        Files.writeString(to, GSON.toJson(current()))
        true
    } catch (e: Exception) {
        LOGGER.error("Couldn't export the config to {}", to, e)
        false
    }

    /** [DEFAULT] is written out in full with the built-in values. */
    fun exportPreset(name: String, to: Path): Boolean {
        val json = read(name) ?: return false
        // Any preset other than DEFAULT is written exactly as stored, not merged with the built-in
        // values.
        val full = if (name == DEFAULT) defaults() else json

        return try {
            Files.writeString(to, GSON.toJson(full))
            true
        } catch (e: Exception) {
            LOGGER.error("Couldn't export the preset {} to {}", name, to, e)
            false
        }
    }

    /** The built-in values, got by briefly applying an empty preset and restoring the live config afterwards. */
    fun defaults(): JsonObject {
        // values() restores the live config itself, so the snapshot taken next is still the live
        // state.
        val buf = values(JsonObject())
        val backup = class_2540(Unpooled.buffer())
        TvdConfig.write(backup)
        TvdConfig.read(buf)

        val json = current()

        // Without this restore the live config would be left at the built-in values.
        TvdConfig.read(backup)
        return json
    }

    /** The config bytes for a preset applied over the built-in values; the live config is left as it was. */
    fun values(preset: JsonObject): class_2540 {
        val backup = class_2540(Unpooled.buffer())
        TvdConfig.write(backup)
        // Resetting before fromJson makes keys missing from the preset fall back to built-in
        // values, not live ones.
        TvdConfig.all.forEach { it.reset() }
        TvdConfig.all.forEach { it.fromJson(preset) }

        val out = class_2540(Unpooled.buffer())
        TvdConfig.write(out)
        TvdConfig.read(backup)
        return out
    }
}
