/*
 * Keeps client display and control preferences as mutable singleton fields and stores them as one
 * pretty-printed JSON object in the Fabric config directory. load() pushes each value it finds
 * through the property setters, so clamping and the WhiteOakAura mirror apply to loaded values the
 * same way they apply to changes made in menus. save() writes every field back under the same
 * snake_case keys. Fields keep their defaults until load() runs, so load() should come before any
 * reads and save() after any changes.
 */
package name.modid.client

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.nio.file.Files
import java.nio.file.Path
import name.modid.block.WhiteOakAura
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

/**
 * Client-only preferences that live in config/tvd-vampires-client.json.
 */
@Environment(EnvType.CLIENT)
object ClientPrefs {

    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/client-prefs")
    /**
     * GSON is used only for writing; pretty printing keeps the saved file readable by hand, while
     * parsing goes through JsonParser.
     */
    private val GSON = GsonBuilder().setPrettyPrinting().create()

    /** Index of the menu font, clamped to 0 until [MenuFonts.COUNT]. */
    var menuFont: Int = 0
        set(value) { field = value.coerceIn(0, MenuFonts.COUNT - 1) }

    /** 0 or 1; clamped. */
    var fontScope: Int = 0
        set(value) { field = value.coerceIn(0, 1) }

    /** Font for the config screen, kept apart from [menuFont]. */
    var configFont: Int = 0
        set(value) { field = value.coerceIn(0, MenuFonts.COUNT - 1) }

    /** Glow while locked onto a target. */
    var lockOnGlow: Boolean = true

    /** Where the wolf HUD sits; loaded values are clamped to 0..4. */
    var wolfHudSide: Int = 1

    /** Where the witch bar sits; loaded values are clamped to 0..4. */
    var witchBarSide: Int = 2

    /** Night vision in wolf form. */
    var wolfNightVision: Boolean = true

    /** Veins during vampire turns. */
    var turnVeins: Boolean = true

    /** UI on top of chat/inventory. */
    var uiOverChat: Boolean = true

    /** Strength of the menu button effects. */
    var buttonEffects: Int = 255

    /** Button effects also react to the cursor hovering. */
    var buttonEffectsOnHover: Boolean = false

    var spellScreen: Boolean = true

    /** Colour haze on the spell screen. */
    var spellHaze: Boolean = true

    /** Title-menu visual effects. */
    var titleEffects: Boolean = true

    /** Wolf-pack teammate markers. */
    var packMarkers: Boolean = true

    var spellAutofill: Boolean = true

    /** Also mirrored into [WhiteOakAura.enabled]. */
    var whiteOakAura: Boolean = true
        set(value) {
            // The field is set before the mirror, and load() assigns through this setter, so a
            // value read from the file also reaches WhiteOakAura.enabled.
            field = value
            WhiteOakAura.enabled = value
        }

    /** Percent; 60..160. */
    var menuScale: Int = 100
        set(value) { field = value.coerceIn(60, 160) }

    /** Whether the player has moved the keys. */
    var keysMoved: Boolean = false

    /** Key layout; stored as a number, older files may hold a boolean. */
    var tribridKeys: Int = 0

    var witchKeysBack: Boolean = false

    /**
     * The path is resolved again on every call from the loader's config directory.
     */
    private fun path(): Path = FabricLoader.getInstance().configDir.resolve("tvd-vampires-client.json")

    /**
     * A missing file returns at once and leaves every field as it is. Keys absent from the file
     * keep their current values.
     */
    fun load() {
        val file = path()
        if (!Files.exists(file)) return
        try {
            // asJsonObject throws if the root is not an object, so that case ends up in the catch
            // below.
            val root = JsonParser.parseString(Files.readString(file)).asJsonObject
            // The isJsonPrimitive filter skips arrays, objects and JSON null. A primitive of the
            // wrong kind, such as "abc" for an int, throws instead and ends the whole read, so
            // keys earlier in this list stay applied and later ones keep their prior values. The
            // menuFont setter clamps the result, so -3 becomes 0.
            root.get("menu_font")?.takeIf { it.isJsonPrimitive }?.let { menuFont = it.asInt }
            // The setter clamps the value, so 200 is stored as 160 and 10 as 60.
            root.get("menu_scale")?.takeIf { it.isJsonPrimitive }?.let { menuScale = it.asInt }
            // Gson's asBoolean parses non-boolean primitives as text, so "true" gives true and the
            // number 1 gives false.
            root.get("keys_moved")?.takeIf { it.isJsonPrimitive }?.let { keysMoved = it.asBoolean }
            // true maps to 1 and false to 0, while numbers are taken as they are with no clamping;
            // 2.7 truncates to 2.
            root.get("tribrid_keys")?.takeIf { it.isJsonPrimitive }?.let {
                val p: JsonPrimitive = it.asJsonPrimitive
                // Accept a boolean as well as a number.
                tribridKeys = if (p.isBoolean) (if (p.asBoolean) 1 else 0) else p.asInt
            }
            root.get("witch_keys_back")?.takeIf { it.isJsonPrimitive }?.let { witchKeysBack = it.asBoolean }
            // The setter clamps the value, so 5 becomes 1.
            root.get("font_scope")?.takeIf { it.isJsonPrimitive }?.let { fontScope = it.asInt }
            root.get("config_font")?.takeIf { it.isJsonPrimitive }?.let { configFont = it.asInt }
            root.get("lock_on_glow")?.takeIf { it.isJsonPrimitive }?.let { lockOnGlow = it.asBoolean }
            // wolfHudSide has no clamping setter, so the clamp is done here: 7 is stored as 4 and
            // -1 as 0.
            root.get("wolf_hud_side")?.takeIf { it.isJsonPrimitive }?.let { wolfHudSide = it.asInt.coerceIn(0, 4) }
            root.get("witch_bar_side")?.takeIf { it.isJsonPrimitive }?.let { witchBarSide = it.asInt.coerceIn(0, 4) }
            // This assignment also sets WhiteOakAura.enabled through the property setter.
            root.get("white_oak_aura")?.takeIf { it.isJsonPrimitive }?.let { whiteOakAura = it.asBoolean }
            root.get("wolf_night_vision")?.takeIf { it.isJsonPrimitive }?.let { wolfNightVision = it.asBoolean }
            root.get("turn_veins")?.takeIf { it.isJsonPrimitive }?.let { turnVeins = it.asBoolean }
            root.get("ui_over_chat")?.takeIf { it.isJsonPrimitive }?.let { uiOverChat = it.asBoolean }
            // No clamp applies here, so any int is kept as it is.
            root.get("button_effects")?.takeIf { it.isJsonPrimitive }?.let { buttonEffects = it.asInt }
            root.get("button_effects_on_hover")?.takeIf { it.isJsonPrimitive }?.let { buttonEffectsOnHover = it.asBoolean }
            root.get("spell_screen")?.takeIf { it.isJsonPrimitive }?.let { spellScreen = it.asBoolean }
            root.get("spell_haze")?.takeIf { it.isJsonPrimitive }?.let { spellHaze = it.asBoolean }
            root.get("title_effects")?.takeIf { it.isJsonPrimitive }?.let { titleEffects = it.asBoolean }
            root.get("pack_markers")?.takeIf { it.isJsonPrimitive }?.let { packMarkers = it.asBoolean }
            root.get("spell_autofill")?.takeIf { it.isJsonPrimitive }?.let { spellAutofill = it.asBoolean }
        } catch (e: Exception) {
            // A bad file is logged, not thrown.
            LOGGER.error("Couldn't read {}", file, e)
        }
    }

    /**
     * Every field is written, defaults included, so the saved file always holds the full key set.
     * tribrid_keys is always written as a number.
     */
    fun save() {
        val root = JsonObject()
        root.addProperty("menu_font", menuFont)
        root.addProperty("menu_scale", menuScale)
        root.addProperty("keys_moved", keysMoved)
        root.addProperty("tribrid_keys", tribridKeys)
        root.addProperty("witch_keys_back", witchKeysBack)
        root.addProperty("font_scope", fontScope)
        root.addProperty("config_font", configFont)
        root.addProperty("lock_on_glow", lockOnGlow)
        root.addProperty("wolf_hud_side", wolfHudSide)
        root.addProperty("witch_bar_side", witchBarSide)
        root.addProperty("white_oak_aura", whiteOakAura)
        root.addProperty("wolf_night_vision", wolfNightVision)
        root.addProperty("turn_veins", turnVeins)
        root.addProperty("ui_over_chat", uiOverChat)
        root.addProperty("button_effects", buttonEffects)
        root.addProperty("button_effects_on_hover", buttonEffectsOnHover)
        root.addProperty("spell_screen", spellScreen)
        root.addProperty("spell_haze", spellHaze)
        root.addProperty("title_effects", titleEffects)
        root.addProperty("pack_markers", packMarkers)
        root.addProperty("spell_autofill", spellAutofill)
        try {
            // This creates the config directory if it is missing and does nothing if it already
            // exists; the write then replaces the whole file.
            Files.createDirectories(path().parent)
            Files.writeString(path(), GSON.toJson(root))
        } catch (e: Exception) {
            // A failed write is only logged, and the values in memory stay as they were.
            LOGGER.error("Couldn't save {}", path(), e)
        }
    }
}
