/*
 * Holds the fixed table of spell styles and works out which style a player may use. of reads the
 * stored style key, looks it up with byKey, then checks the trait gate in allowed, which is
 * skipped entirely when the per-trait config flag is off.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import net.minecraft.class_1309
import net.minecraft.class_1657

object SpellStyles {

    val ALL = listOf(
        SpellStyle("bonnie", "tvd", 0xFFB040, 0xFF6020, 11, WitchTrait.EXPRESSIONIST),
        SpellStyle("qetsiyah", "tvd", 0xC02848, 0xE8B048, 12, WitchTrait.ELDER),
        SpellStyle("kai", "tvd", 0x9A40FF, 0xFF3060, 10, WitchTrait.SIPHONER),
        SpellStyle("freya", "to", 0x9AD0FF, 0xEAF6FF, 9, WitchTrait.PRODIGY),
        SpellStyle("esther", "to", 0xDCF0C8, 0x7AB060, 9, WitchTrait.FIRSTBLOOD),
        SpellStyle("dahlia", "to", 0x7CC4FF, 0x2848A8, 10, WitchTrait.ELDER),
        SpellStyle("davina", "to", 0xFFF0C8, 0xFFB8E0, 11, WitchTrait.ANCESTRAL),
        SpellStyle("vincent", "to", 0x48A868, 0xC8A848, 12, WitchTrait.ANCESTRAL),
        SpellStyle("genevieve", "to", 0xE04870, 0xFF9AB0, 11, WitchTrait.GIFTED),
        SpellStyle("inadu", "to", 0x3A2850, 0x9030D0, 13, WitchTrait.HOLLOW_BORN),
        SpellStyle("hope", "legacies", 0xFFC448, 0xFFF8E0, 12, WitchTrait.PSYCHIC),
        SpellStyle("lizzie", "legacies", 0xC8E0FF, 0x8AA0FF, 9, WitchTrait.SIPHONER),
        SpellStyle("josie", "legacies", 0x6A28B0, 0x181020, 13, WitchTrait.SIPHONER),
    )

    /**
     * An empty key means no style; otherwise the first style in ALL with that key is returned, or
     * null when none matches.
     */
    fun byKey(key: String): SpellStyle? =
        if (key.isEmpty()) null else ALL.firstOrNull { it.key == key }

    /** May this witch wear this style (per-trait gating). */
    fun allowed(trait: WitchTrait, style: SpellStyle): Boolean =
        !TvdConfig.STYLES_BY_TRAIT.value || trait.has(style.trait)

    /** This player's allowed style, or `null` for other entities or no style. */
    fun of(entity: class_1309): SpellStyle? {
        // Entities not of type class_1657 never have a style, and a stored key that the player's
        // trait does not allow yields null rather than a fallback.
        val p = entity as? class_1657 ?: return null
        val style = byKey(Witchcraft.data(p).style) ?: return null
        return if (allowed(Witchcraft.trait(p), style)) style else null
    }

    var current: SpellStyle? = null
}
