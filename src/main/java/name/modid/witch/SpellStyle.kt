/*
 * Describes one spell style and tints spell colours toward its primary colour by blending each RGB
 * channel on its own.
 */
package name.modid.witch

import kotlin.ranges.coerceIn

/**
 * A witch's spell style: the colours and haze her spells take on, and the trait
 * that gates it.
 */
class SpellStyle(
    val key: String,                  // lang id under style.tvd-vampires.<key>
    val show: String,                 // "tvd" | "to" | "legacies"
    val primary: Int,                 // colour mixed into spell colours by tint
    val secondary: Int,
    val haze: Int,                    // haze kind carrying the style
    val trait: WitchTrait,            // gate (when per-trait styles are on)
) {
    val nameKey get() = "style.tvd-vampires.$key"

    /** This witch's look, laid over a spell's own colour. */
    fun tint(colour: Int) = mix(colour, primary, 0.7f)

    /**
     * Each 8-bit channel is blended linearly; with t of 0.7, a channel of 0x00 against 0xFF gives
     * 178, and any bits above the low 24 in either input are dropped.
     */
    private fun mix(a: Int, b: Int, t: Float): Int {
        fun c(shift: Int): Int {
            val x = (a shr shift) and 0xFF
            val y = (b shr shift) and 0xFF
            return (x + (y - x) * t).toInt().coerceIn(0, 255) shl shift
        }
        return c(16) or c(8) or c(0)
    }
}
