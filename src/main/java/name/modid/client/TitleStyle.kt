/*
 * Works out how each reputation title is drawn as animated text: each title maps to an effect, and
 * the effect gives every letter a colour and a small x/y offset that change over time. The
 * effect's strength is scaled by the title's tier. glyphFor is the entry point for styled text:
 * titleOf reads the title from a style's font id, and glyph is then called with the clock from
 * now(). sparkColour, sparksFall and ornament give the extras drawn around a title. length keeps a
 * shared, never-cleared cache of name lengths.
 */
package name.modid.client

import java.util.HashMap
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin
import name.modid.vampire.Reputation
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2583

/** Animated title text: each title gets a per-letter colour and offset effect,
 *  scaled by its tier. */
@Environment(EnvType.CLIENT)
object TitleStyle {

    /** The effect each title carries. */
    fun fx(title: Reputation.Title) = when (title) {
        // Every Title needs exactly one entry here: this `when` is used as a value and has no else
        // branch, so adding a Title without an entry stops compilation.
        Reputation.Title.THUG -> Fx.STILL
        Reputation.Title.LONE_WOLF -> Fx.MOONLIT
        Reputation.Title.GIFTED -> Fx.SHIMMER
        Reputation.Title.ELDER_WITCH -> Fx.CANDLE
        Reputation.Title.PRODIGY -> Fx.BOB
        Reputation.Title.ANCESTRAL_WITCH -> Fx.INK
        Reputation.Title.WEREWITCH -> Fx.FLICKER
        Reputation.Title.EXPRESSIONIST -> Fx.JITTER
        Reputation.Title.EXPRESSION_WITCH -> Fx.CHROMA
        Reputation.Title.CANNIBALISTIC_LUNATIC -> Fx.TWITCH
        Reputation.Title.VAMPIRE_PREDATOR -> Fx.SLASH
        Reputation.Title.PSYCHIC -> Fx.GHOST
        Reputation.Title.SIPHONER -> Fx.DRAIN
        Reputation.Title.UNDEAD_TRAITOR -> Fx.ROT
        Reputation.Title.FALSE_TRIBRID -> Fx.SPLICE
        Reputation.Title.HOLLOW_BORN -> Fx.VOID
        Reputation.Title.VESSEL_OF_THE_HOLLOW -> Fx.TIDE
        Reputation.Title.THE_HOLLOW -> Fx.ABYSS
        Reputation.Title.FIRSTBLOOD_WITCH -> Fx.DRIP
        Reputation.Title.BLOODY_PSYCHO -> Fx.SPLATTER
        Reputation.Title.OMNIPOTENT -> Fx.RAINBOW
        Reputation.Title.KEEPER_OF_THE_KENNING -> Fx.PULSE
        Reputation.Title.MOONBOUND_WITCH -> Fx.LUNAR
        Reputation.Title.BREAKER_OF_THE_VEIL -> Fx.WAVE
        Reputation.Title.THE_IMMORTAL -> Fx.EMBER
        Reputation.Title.ORIGINAL_VAMPIRE -> Fx.GILDED
        Reputation.Title.ALPHA -> Fx.ROAR
        Reputation.Title.FOUNDER_OF_THE_ORIGINALS -> Fx.CARVE
        Reputation.Title.ORIGINAL_NIGHTMARE -> Fx.HEARTBEAT
        Reputation.Title.UPGRADED_ORIGINAL -> Fx.VENOM
        Reputation.Title.BANE_OF_THE_ORIGINALS -> Fx.BANE
        Reputation.Title.THE_APEX -> Fx.CROWN
        Reputation.Title.ORIGINAL_TRIBRID -> Fx.TRINITY
        Reputation.Title.SIRE_OF_TRIBRIDS -> Fx.BLOODLINE
    }

    /**
     * The animation kinds chosen by fx; glyph, sparkColour and sparksFall all branch on these
     * values.
     */
    @Environment(EnvType.CLIENT)
    enum class Fx {
        STILL, MOONLIT, SHIMMER, CANDLE, BOB, INK, FLICKER, JITTER, CHROMA,
        TWITCH, SLASH, GHOST, DRAIN, ROT, SPLICE, VOID, TIDE, ABYSS,
        DRIP, SPLATTER, RAINBOW, PULSE, LUNAR, WAVE, EMBER, GILDED, ROAR,
        CARVE, HEARTBEAT, VENOM, BANE, CROWN, TRINITY, BLOODLINE
    }

    /** Effect strength by tier: the lower tiers are subtler. */
    private fun strength(title: Reputation.Title): Float = when (title.tier) {
        // Tier 1 gives 0.35, tier 2 gives 0.6 and tier 3 gives 0.85. Any other tier, including 0
        // or anything above 3, gets full strength.
        1 -> 0.35f
        2 -> 0.6f
        3 -> 0.85f
        else -> 1f
    }

    /** What one glyph is drawn with: colour, and an offset of rise, fall or
     *  slip. */
    @Environment(EnvType.CLIENT)
    class Glyph(@JvmField val colour: Int, @JvmField val dx: Float, @JvmField val dy: Float)

    /**
     * Drops the whole part of h so the hue wraps into [0,1): 1.3 becomes 0.3 and -0.2 becomes 0.8.
     * Saturation is fixed at 0.5 and brightness at 1, and the mask strips the alpha byte.
     */
    private fun hue(h: Float): Int =
        java.awt.Color.HSBtoRGB(h - Math.floor(h.toDouble()).toFloat(), 0.5f, 1f) and 0xFFFFFF

    /**
     * Makes the colour opaque before blending, then masks the result back to 24-bit RGB. k is
     * clamped to 0..1, so a negative input leaves the colour unchanged.
     */
    private fun lighten(colour: Int, k: Float): Int =
        VampireArt.lerp(0xFF000000.toInt() or colour, 0xFFFFFFFF.toInt(), k.coerceIn(0f, 1f)) and 0xFFFFFF

    /**
     * k is scaled by 0.33 and capped, so even k = 1 only goes a third of the way to black. For
     * example, k = 0.6 blends 0.198 toward black, and a negative k makes no change.
     */
    private fun darken(colour: Int, k: Float): Int =
        VampireArt.lerp(0xFF000000.toInt() or colour, 0xFF000000.toInt(), (k * 0.33f).coerceIn(0f, 0.33f)) and 0xFFFFFF

    /** Colour and offset of letter [i] of a [length]-letter title at [time] seconds. */
    fun glyph(title: Reputation.Title, i: Int, length: Int, time: Float): Glyph {
        val base = title.colour
        val s = strength(title)
        val fx = fx(title)
        // Effects that set only some of these leave the rest at the base colour and a zero offset;
        // STILL returns exactly that.
        var colour = base
        var dx = 0f
        var dy = 0f
        when (fx) {
            Fx.SHIMMER -> {                       // a pale light steps along the name
                // The band runs from -4 to length+4, so the light enters and leaves off the ends.
                // With length 16 at time 2, 12 % 24 - 4 puts the band at 8; letter 10 then gets (1
                // - 2/2.5) = 0.2 of the 0.7 lift.
                val band = (time * 6f) % (length + 8f) - 4f
                colour = lighten(base, (1f - kotlin.math.abs(i - band) / 2.5f).coerceAtLeast(0f) * 0.7f * s)
            }
            Fx.BOB -> dy = sin(time * 3f + i * 0.55f) * 0.6f * s
            Fx.FLICKER -> {
                val f = 0.5f + 0.5f * sin(time * 13f + i * 2.1f) * sin(time * 7.3f + i)
                colour = lighten(base, f * 0.35f * s)
            }
            Fx.JITTER -> {
                // The seed changes twelve times a second. For a non-negative seed, each `% 3 - 1`
                // gives -1, 0 or 1. At time 0.5 with i = 1 the seed is 203, and both offsets come
                // out at +0.35·s.
                val seed = ((time * 12f).toInt() * 31 + i * 17)
                dx = ((seed * 7) % 3 - 1) * 0.35f * s
                dy = ((seed * 13) % 3 - 1) * 0.35f * s
            }
            Fx.GHOST -> colour =
                lighten(base, (0.5f + 0.5f * sin(time * 1.6f - i * 0.4f).toFloat()) * 0.4f * s)
            Fx.DRAIN -> {                         // a dark front sweeps back and forth
                // A triangle wave goes 0→1→0 over four seconds and is scaled by length. Letters
                // fully behind the front darken completely, while the letter the front is crossing
                // darkens by the fraction it has been passed.
                val front = ((time * 0.5f) % 2f).let { if (it > 1f) 2f - it else it } * length
                colour = darken(base, (front - i).coerceIn(0f, 1f) * s)
            }
            Fx.VOID -> colour =
                darken(base, ((sin(time * 2.2f + i * 1.9f) * sin(time * 0.9f + i)))
                    .coerceAtLeast(0f) * s)
            Fx.DRIP -> {
                val phase = (time * 0.45f + i * 0.37f) % 1f
                colour = darken(base, phase * 0.5f * s)
            }
            Fx.RAINBOW -> {
                colour = VampireArt.lerp(0xFF000000.toInt() or base,
                        0xFF000000.toInt() or hue(time * 0.25f + i * 0.06f), 0.75f) and 0xFFFFFF
            }
            Fx.PULSE -> {
                colour = lighten(base, (0.5f + 0.5f * sin(time * 2.4f)) * 0.4f * s)
            }
            Fx.WAVE -> dy = sin(time * 2.5f + i * 0.4f) * 0.7f * s
            Fx.EMBER -> colour =
                lighten(base, (0.5f + 0.5f * sin(time * 4f - i * 0.8f) * sin(time * 1.7f + i * 0.3f)) * 0.45f * s)
            Fx.HEARTBEAT -> {                     // a double beat every 1.1 seconds
                // Two Gaussian peaks sit at 8% and 30% of each 1.1-second cycle, the second at 0.6
                // height. At t = 0.08 the beat is about 1, giving a 0.45·s lift and a -0.4·s
                // offset.
                val t = (time % 1.1f) / 1.1f
                val beat = exp(-((t - 0.08f) * 16f).let { it * it }) +
                        0.6f * exp(-((t - 0.3f) * 16f).let { it * it })
                colour = lighten(base, beat * 0.45f * s)
                dy = -beat * 0.4f * s
            }
            Fx.MOONLIT -> {
                val band = ((time * 0.35f) % 2f).let { if (it > 1f) 2f - it else it } * (length + 4f) - 2f
                colour = lighten(base, (1f - kotlin.math.abs(i - band) / 4f).coerceAtLeast(0f) * 0.5f * s)
            }
            Fx.CANDLE -> {        // uneven flame
                val flick = 0.5f + 0.5f * sin(time * 9f + i * 3.7f) * sin(time * 4.1f + i * 1.3f)
                val f = flick.coerceIn(0f, 1f)
                // tinted toward a warm orange
                colour = lighten(VampireArt.lerp(0xFF000000.toInt() or base, 0xFFFFB060.toInt(), 0.25f) and 0xFFFFFF,
                        f * 0.35f * s)
                dy = -f * 0.3f * s
            }
            Fx.INK -> {        // letters past the pen stay dark
                // The pen moves three letters a second over length+6 positions. Letters ahead of
                // it take a fixed 0.9 darkening, and letters behind it darken less the closer they
                // are to the pen.
                val pen = (time * 3f) % (length + 6f)
                colour = darken(base, (if (i > pen) 0.9f else (pen - i) / (length + 6f) * 0.8f) * s)
            }
            Fx.CHROMA -> {
                val split = sin(time * 2f + i * 0.5f)
                colour = VampireArt.lerp(0xFF000000.toInt() or base,
                        if (split > 0f) 0xFFFF6090.toInt() else 0xFF8060FF.toInt(),
                        kotlin.math.abs(split) * 0.35f * s) and 0xFFFFFF
                dx = split * 0.3f * s
            }
            Fx.TWITCH -> {     // one letter jumps briefly on each beat
                val beat = (time * 2.5f).toInt()
                // length must be positive for this modulo; length() never returns less than 1. One
                // letter is picked per beat (2.5 beats a second) and moves only during the first
                // 20% of that beat, left or right on alternate beats.
                if ((beat * 7919) % length == i &&
                    (time * 2.5f) % 1f < 0.2f) {
                    dx = ((if (beat % 2 == 0) 0.7f else -0.7f)) * s
                    colour = lighten(base, 0.4f * s)
                }
            }
            Fx.SLASH -> {      // a bright cut opens, runs, closes
                // The cut crosses the whole name in the first 0.35 s of each 2.6-second cycle. It
                // then runs far past the end, so nothing is lit for the rest of the cycle. With
                // length 16 at 0.175 s in, the cut is at 8.
                val cut = ((time % 2.6f) / 0.35f) * (length + 4f) - 2f
                colour = lighten(base,
                    (1f - kotlin.math.abs(i - cut) / 1.5f).coerceAtLeast(0f) * 0.75f * s)
            }
            Fx.ROT -> colour =
                VampireArt.lerp(0xFF000000.toInt() or base, 0xFF4A5A20.toInt(),
                    (sin(time * 0.7f + i * 2.3f) * sin(time * 0.4f + i * 0.9f))
                        .coerceAtLeast(0f) * 0.5f * s) and 0xFFFFFF
            Fx.SPLICE -> {     // three colours cycling
                val c = intArrayOf(0x9A50C8, 0xC89040, 0xB01828)[
                    (((i + (time * 1.2f).toInt()) % 3) + 3) % 3]
                colour = VampireArt.lerp(0xFF000000.toInt() or base, 0xFF000000.toInt() or c,
                    0.35f * s) and 0xFFFFFF
            }
            Fx.TIDE -> {
                val swell = sin(time * 1.3f - i * 0.45f)
                colour = darken(base, swell.coerceAtLeast(0f) * s)
                dy = swell * 0.4f * s
            }
            Fx.ABYSS -> {      // waves running out from the middle
                // Distance from the middle is normalised to 0..1. Subtracting from·5 in the phase
                // makes crests move outward. Above 0.75 the wave lifts by up to 0.5, and below
                // that it darkens.
                val from = kotlin.math.abs(i - length / 2f) / (length / 2f).coerceAtLeast(1f)
                val wave = 0.5f + 0.5f * sin(time * 2.6f - from * 5f)
                colour = if (wave > 0.75f) lighten(base, (wave - 0.75f) * 2f * s)
                         else darken(base, (1f - wave) * s)
            }
            Fx.SPLATTER -> {   // scattered letters flash red
                val beat = (time * 3f).toInt()
                // The letters that flash change three times a second; a letter is hit when the
                // mixed sum divides by 11.
                val hit = (beat * 31 + i * 17) % 11 == 0
                if (hit) colour = VampireArt.lerp(0xFF000000.toInt() or base,
                        0xFFFF2020.toInt(), 0.6f * s) and 0xFFFFFF
            }
            Fx.STILL -> {
            }
            Fx.LUNAR -> {
                // The band runs from -3 to length+3 at 1.1 letters a second, while every letter
                // also sways slowly.
                val band = (time * 1.1f) % (length + 6f) - 3f
                colour = VampireArt.lerp(0xFF000000.toInt() or base, 0xFFE8ECF8.toInt(),
                    (1f - kotlin.math.abs(i - band) / 3f).coerceAtLeast(0f) * 0.55f * s) and 0xFFFFFF
                dy = sin(time * 1.2f + i * 0.25f) * 0.3f * s
            }
            Fx.GILDED -> {     // a glint runs along the name, lifting each letter
                // The glint spans -3 to length+11, so after passing the last letter there is a
                // pause before it starts again.
                val glint = (time * 5f) % (length + 14f) - 3f
                val k = (1f - kotlin.math.abs(i - glint) / 1.2f).coerceAtLeast(0f)
                colour = lighten(base, k * 0.8f * s)
                dy = -k * 0.4f * s
            }
            Fx.ROAR -> {       // letters pushed outward from the middle
                val t = (time % 2.2f) / 2.2f
                val ring = exp(-((t - 0.1f) * 9f).let { it * it })
                // The offset is signed: letters left of the middle move left and letters right of
                // it move right. The size follows a short Gaussian ring peaking 10% into each
                // 2.2-second cycle.
                dx = ((i - length / 2f) / (length / 2f).coerceAtLeast(1f)) * ring * 0.7f * s
                colour = lighten(base, ring * 0.3f * s)
            }
            Fx.CARVE -> {     // brighter where the blade is
                val at = (time * 4f) % (length + 8f)
                val seen = (1f - kotlin.math.abs(i - at) / 2f).coerceAtLeast(0f)
                // Letters the blade has passed are lit only near it. Letters not yet reached keep
                // a fixed 0.6·s darkening.
                colour = if (i < at) lighten(base, seen * 0.6f * s) else darken(base, 0.6f * s)
            }
            Fx.VENOM -> {
                // Pale at the head, dark after
                val front = (time * 2f - i * 0.6f) % 4f
                colour = if (front in 0f..1f) lighten(base, (1f - front) * 0.4f * s)
                else darken(base, ((front - 1f) / 3f) * 0.7f * s)
            }
            Fx.BANE -> {
                // One hard bright impact, then held darkness
                val t = (time % 1.6f) / 1.6f
                val hit = exp(-((t - 0.05f) * 20f).let { it * it })
                // A narrow spike at 5% of each 1.6-second cycle brightens the letters and shakes
                // them fast along x. Once the spike drops to 0.1 or below, the letters hold a
                // steady 0.4·s darkening.
                colour = if (hit > 0.1f) lighten(base, hit * 0.5f * s) else darken(base, 0.4f * s)
                dx = sin(time * 40f + i) * hit * 0.4f * s
            }
            Fx.CROWN -> {
                // A pulsing arch of light, highest at the middle
                val f = (1f - ((i - (length - 1) / 2f) / (((length - 1) / 2f).coerceAtLeast(1f))).let { it * it })
                val k = f * (0.5f + 0.5f * sin(time * 1.8f))
                colour = lighten(base, k * 0.5f * s)
                dy = -k * 0.5f * s
            }
            Fx.TRINITY -> {
                // This parses as (time·0.5) % 3, so each of the three colours lasts two seconds.
                val lineage = time * 0.5f % 3f                    // three colours in rotation
                val reds = intArrayOf(0xA060FF, 0xFFB040, 0xFF2030)
                val c = reds[lineage.toInt().coerceIn(0, 2)]
                // One bright seam passing along it
                val run = (lineage % 1f) * (length + 6f) - 3f
                val k = (1f - kotlin.math.abs(i - run) / 3f).coerceAtLeast(0f)
                // with a heartbeat pulse on top
                val t = (time % 1.1f) / 1.1f
                val beat = kotlin.math.exp(-((t - 0.08f) * 16f).let { it * it })
                colour = lighten(VampireArt.lerp(0xFF000000.toInt() or base, 0xFF000000.toInt() or c, k * 0.7f) and 0xFFFFFF,
                    beat * 0.3f * s)
                dy = -beat * 0.3f * s
            }
            Fx.BLOODLINE -> {  // light spreads along the name, the rest stays dark
                // The reach grows six letters a second over length+10 positions. Lit letters fade
                // the further they are behind the reach, and unreached ones stay at 0.5·s dark.
                val reach = (time * 6f) % (length + 10f)
                colour = if (i <= reach) lighten(base, (1f - (reach - i) / (length + 10f)) * 0.45f * s)
                         else darken(base, 0.5f * s)
            }
        }
        return Glyph(colour, dx, dy)
    }

    /** Colour of the overlay sparks for a title's effect. */
    @JvmStatic
    fun sparkColour(title: Reputation.Title, i: Int): Int = when (fx(title)) {
        // Index i comes from the caller and alternates or cycles the colour per spark. Effects not
        // listed use the title's own colour.
        Fx.FLICKER, Fx.EMBER, Fx.CANDLE -> if (i % 2 == 0) 0xFFC060 else 0xF07030
        Fx.VOID, Fx.TIDE, Fx.ABYSS -> 0x3A5490
        Fx.DRIP, Fx.HEARTBEAT, Fx.SPLATTER, Fx.BANE, Fx.BLOODLINE -> 0xA0101C   // blood red
        Fx.MOONLIT, Fx.LUNAR -> 0xD8E0F0
        Fx.ROT, Fx.VENOM -> 0x6A8A30
        Fx.SPLICE, Fx.TRINITY -> intArrayOf(0xA060FF, 0xFFB040, 0xFF2030)[i % 3]
        Fx.GILDED, Fx.CROWN -> if (i % 2 == 0) 0xFFE8A0 else 0xFFFFFF   // gold and white
        else -> title.colour
    }

    /** Whether sparks fall rather than rise, per effect. */
    @JvmStatic
    fun sparksFall(title: Reputation.Title): Boolean = fx(title) in setOf(
        Fx.DRIP, Fx.HEARTBEAT, Fx.SPLATTER, Fx.BLOODLINE, Fx.VENOM, Fx.TIDE, Fx.ROT)

    /** The ornament drawn with a title. */
    @Environment(EnvType.CLIENT)
    enum class Ornament { STAR, FANG, MOON, RUNE, KNOT, CROWN, EYE }

    fun ornament(title: Reputation.Title): Ornament = when (title) {
        Reputation.Title.EXPRESSIONIST, Reputation.Title.VESSEL_OF_THE_HOLLOW,
        Reputation.Title.THE_HOLLOW, Reputation.Title.BREAKER_OF_THE_VEIL -> Ornament.EYE
        Reputation.Title.FALSE_TRIBRID, Reputation.Title.ORIGINAL_TRIBRID,
        Reputation.Title.SIRE_OF_TRIBRIDS -> Ornament.KNOT
        Reputation.Title.THE_IMMORTAL, Reputation.Title.ORIGINAL_VAMPIRE,
        Reputation.Title.THE_APEX -> Ornament.CROWN
        Reputation.Title.ELDER_WITCH, Reputation.Title.OMNIPOTENT,
        Reputation.Title.FOUNDER_OF_THE_ORIGINALS -> Ornament.RUNE
        Reputation.Title.WEREWITCH, Reputation.Title.MOONBOUND_WITCH,
        Reputation.Title.ALPHA -> Ornament.MOON
        else -> if (title.kind == 0) Ornament.FANG else Ornament.STAR
    }

    /** Cached letter count of each title's translated name, at least one. */
    private val lengths = HashMap<Reputation.Title, Int>()

    /**
     * Computed once per title and kept for the life of the object. The at-least-one floor keeps
     * the modulo and division in glyph defined.
     */
    @JvmStatic
    fun length(title: Reputation.Title): Int = lengths.getOrPut(title) {
        class_2561.method_43471("title.tvd-vampires.${title.key}")
            .string.length.coerceAtLeast(1)
    }

    @JvmStatic
    fun tier(title: Reputation.Title): Int = title.tier

    /** Seconds on the system clock, wrapped every hour. */
    @JvmStatic fun now(): Float =
        ((class_156.method_658() % 3_600_000L) / 1000.0f)

    /**
     * Returns null when the style names no title or effects are switched off in ClientPrefs.
     * Otherwise it uses length(title) as the letter count.
     */
    @JvmStatic fun glyphFor(style: class_2583, index: Int): Glyph? {
        val title = titleOf(style) ?: return null
        if (!ClientPrefs.titleEffects) return null
        return glyph(title, index, length(title), now())
    }

    /** The title a style names, when it names one. Reads a font id carrying the
     *  pack's namespace and a title path. */
    @JvmStatic
    fun titleOf(style: class_2583): Reputation.Title? {
        // Both the namespace and the "title/" prefix must match. The rest of the path must equal a
        // Title key exactly, or the result is null.
        val font = style.method_27708()
        if (font.method_12836() != "tvd-vampires") return null
        val path = font.method_12832()
        if (!path.startsWith("title/")) return null
        val key = font.method_12832().substring("title/".length)
        return Reputation.Title.entries.firstOrNull { it.key == key }
    }

    private fun Float.round(): Int = roundToInt()
}
