/*
 * Holds the menu font choices and builds, once per index, class_327 instances whose font-set
 * lookup swaps in a chosen face for the default font location. Index 0 has no id and no face and
 * stands for Minecraft's own font; the others carry a mod-namespaced id and a CrispFonts.Face.
 * When sharp gets null from CrispFonts.set, lookups fall back to the set registered under the id,
 * then to the requested location, then to the manager's missing set. setFor is a static hook that
 * redirects lookups in the game's own two fonts, and only while fontScope is FONT_FOR_EVERYTHING.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.client.mixin.FontManagerAccessor
import name.modid.client.mixin.MinecraftFontAccessor
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_377
import kotlin.jvm.JvmStatic

/**
 * Fonts for the menus: Minecraft's own plus a few TrueType faces drawn through
 * [CrispFonts].
 */
@Environment(EnvType.CLIENT)
object MenuFonts {

    /**
     * key forms both the translation key and the id suffix; a null id marks the built-in entry.
     */
    private class Choice(val key: String, val id: class_2960?, val face: CrispFonts.Face?)

    /** Index 0 is Minecraft's own font. */
    private val CHOICES: List<Choice> = listOf(
        Choice("minecraft", null, null),
        choice("book", "droid_serif.ttf", 10.0f),
        choice("modern", "inter.otf", 10.0f),
        choice("typewriter", "jetbrains_mono.ttf", 10.0f),
        choice("condensed", "roboto_bold_condensed.ttf", 10.5f),
    )

    /** Values of [ClientPrefs.fontScope]. */
    const val FONT_FOR_MENU = 0
    const val FONT_FOR_EVERYTHING = 1

    /**
     * Keyed by the clamped index, so an out-of-range index shares an in-range entry's font;
     * nothing here ever clears it.
     */
    private val built = HashMap<Int, class_327>()

    private fun choice(key: String, file: String, size: Float) = Choice(
        key, TvdVampires.id("menu_$key"),
        CrispFonts.Face(TvdVampires.id("font/$file"), size, 0.5f),
    )

    /** Number of entries. */
    val COUNT: Int
        get() = CHOICES.size

    /** The entry's label, drawn in its own font. */
    fun name(index: Int): class_2561 {
        // Clamped, so index 9 shows entry 4 and -1 shows entry 0.
        val c = CHOICES[index.coerceIn(0, CHOICES.size - 1)]
        val label = class_2561.method_43471("screen.tvd-vampires.setting.font_${c.key}")
        // Sets the style's font to the entry's id so the label is drawn in that face; index 0
        // keeps the plain style.
        return if (c.id == null) label else label.method_27696(class_2583.field_24360.method_27704(c.id))
    }

    /**
     * Re-read from class_310 on every access, not cached.
     */
    private val manager: FontManagerAccessor
        get() = (class_310.method_1551() as MinecraftFontAccessor).`tvd$getFontManager`() as FontManagerAccessor

    /**
     * A font that draws the default font location with the chosen face, and every
     * other location with the font set Minecraft has for it.
     */
    fun fontFor(index: Int): class_327 = built.getOrPut(index.coerceIn(0, CHOICES.size - 1)) {
        val at = index.coerceIn(0, CHOICES.size - 1)
        val id = CHOICES[at].id
        // This lookup runs on every request and reads the manager's sets fresh each time.
        class_327({ requested ->
            val sets = manager.`tvd$getFontSets`()
            if (requested == class_310.field_1740 && id != null) {
                sharp(at) ?: sets[id] ?: sets[requested] ?: manager.`tvd$getMissingFontSet`()
            } else {
                sets[requested] ?: manager.`tvd$getMissingFontSet`()
            }
        }, false)
    }

    private fun sharp(index: Int): class_377? {
        val face = CHOICES[index].face ?: return null
        return CrispFonts.set(index, face)
    }

    val font: class_327 get() = fontFor(ClientPrefs.menuFont)

    /** The font for the configuration screens. */
    val configFont: class_327 get() = fontFor(ClientPrefs.configFont)

    /**
     * The font set to use for [location] in [font] instead of the usual one, or
     * null to keep Minecraft's.
     *
     * The default font location is only replaced in the game's own fonts, and only
     * when the chosen menu font applies to everything.
     */
    @JvmStatic
    fun setFor(font: class_327, location: class_2960): class_377? {
        // Other locations are handled only in the tvd-vampires namespace; the loop starts at 1
        // because index 0 has a null id.
        if (location != class_310.field_1740) {
            if (location.method_12836() != "tvd-vampires") return null
            // One of our own menu fonts, asked for by id. Index 0 is Minecraft's.
            var i = 1
            while (i < CHOICES.size) {
                if (CHOICES[i].id == location) return sharp(i)
                i++
            }
            return null
        }
        // Null keeps Minecraft's set whenever the scope is the menu only or the menu font is index
        // 0 or below.
        if (ClientPrefs.fontScope != FONT_FOR_EVERYTHING || ClientPrefs.menuFont <= 0) return null
        val mc = class_310.method_1551() ?: return null
        if (font !== mc.field_1772 && font !== mc.field_39924) return null

        // Values of 0 and below have already returned, so this only caps values above the last
        // index.
        val index = ClientPrefs.menuFont.coerceAtMost(CHOICES.size - 1)
        // Same order as fontFor but with no missing-set fallback: null leaves Minecraft's own set
        // in place.
        return sharp(index) ?: manager.`tvd$getFontSets`()[CHOICES[index].id]
    }
}
