/*
 * Timing and drawing helpers for animated menu button effects, all driven by a time value t
 * supplied by callers. Effects are bit flags combined in ClientPrefs.buttonEffects, and plays
 * checks one flag together with the hover-only preference. heartbeat builds on pulse to give a
 * two-bump strength per beat; bats returns positions for the caller to draw, while roundedRect,
 * outline and bloodTrails draw straight into the class_332 with method_25294 rectangles. No helper
 * keeps state between calls, so each frame depends only on its arguments and the preferences read.
 */
package name.modid.client

import name.modid.config.TvdConfig
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Drawing helpers for the animated menu button effects. Each effect is one bit
 * of [ClientPrefs.buttonEffects].
 */
@Environment(EnvType.CLIENT)
object MenuButtonArt {

    /**
     * Each flag is its own bit so they can be ORed together; FX_ALL sets all eight low bits,
     * covering FX_GLOW through FX_RUNES.
     */
    const val FX_GLOW = 1 shl 0
    const val FX_RINGS = 1 shl 1
    const val FX_BATS = 1 shl 2
    const val FX_BLOOD = 1 shl 3
    const val FX_MOON = 1 shl 4
    const val FX_CLAWS = 1 shl 5
    const val FX_SPARKS = 1 shl 6
    const val FX_RUNES = 1 shl 7
    const val FX_ALL = 0xFF

    /** Labels for the picker, in bit order. */
    val EFFECTS: List<Pair<Int, String>> = listOf(
        FX_GLOW to "glow",
        FX_RINGS to "rings",
        FX_BATS to "bats",
        FX_BLOOD to "blood",
        FX_MOON to "moon",
        FX_CLAWS to "claws",
        FX_SPARKS to "sparks",
        FX_RUNES to "runes",
    )


    /** Should this effect be alive right now? */
    fun plays(fx: Int, hovered: Boolean): Boolean =
        ClientPrefs.buttonEffects and fx != 0 &&
            (hovered || !ClientPrefs.buttonEffectsOnHover)

    /** A narrow bell-shaped bump centred on [centre]. */
    fun pulse(phase: Double, centre: Double): Double {
        // A distance of 0.055 gives d = 1 and exp(-1) ≈ 0.37; at 0.11 the result is exp(-4) ≈
        // 0.018, so the bump is nearly gone.
        val d = (phase - centre) / 0.055
        return exp(-d * d)
    }

    /** Phase within the current beat, and its strength: a strong pulse followed by a weaker one. */
    fun heartbeat(t: Double, hovered: Boolean): Pair<Double, Float> {
        // Hovering shortens the beat from 1.15 to 0.75.
        val period = if (hovered) 0.75 else 1.15
        // Phase runs from 0 to just under 1; for example, t = 2.0 unhovered gives 0.85 / 1.15 ≈
        // 0.74.
        val phase = t % period / period
        // Main bump at phase 0 and a 0.65-weight bump at 0.2, capped to 0..1; pulse does not wrap,
        // so the main bump only lights the start of each beat and phase 0.95 gets nearly nothing
        // from it.
        return phase to (pulse(phase, 0.0) + 0.65 * pulse(phase, 0.2)).toFloat().coerceIn(0.0f, 1.0f)
    }

    /** Fill the box with its four corner pixels left out. */
    fun roundedRect(graphics: class_332, x0: Int, y0: Int, x1: Int, y1: Int, color: Int) {
        // The middle fill covers the full height but skips the outer columns, and the two side
        // strips stop one row short at the top and bottom, which leaves the four corner pixels
        // empty.
        graphics.method_25294(x0 + 1, y0, x1 - 1, y1, color)
        graphics.method_25294(x0, y0 + 1, x0 + 1, y1 - 1, color)
        graphics.method_25294(x1 - 1, y0 + 1, x1, y1 - 1, color)
    }

    /**
     * Four one-pixel edges, each stopping one pixel short of the corners, so it matches the shape
     * of roundedRect.
     */
    fun outline(graphics: class_332, x0: Int, y0: Int, x1: Int, y1: Int, color: Int) {
        graphics.method_25294(x0 + 1, y0, x1 - 1, y0 + 1, color)
        graphics.method_25294(x0 + 1, y1 - 1, x1 - 1, y1, color)
        graphics.method_25294(x0, y0 + 1, x0 + 1, y1 - 1, color)
        graphics.method_25294(x1 - 1, y0 + 1, x1, y1 - 1, color)
    }


    /** One bat: its position, wing-beat phase and whether it flies in front of the button. */
    class Bat(val x: Int, val y: Int, val flap: Float, val front: Boolean)

    /** Bats circling the button on a short flight that repeats every few seconds. */
    fun bats(t: Double, hovered: Boolean, cx: Int, cy: Int, count: Int): List<Bat> {
        /**
         * The period is at least 4.0, longer than the 3.6 flight, so there is always a pause; with
         * 4.0, bats show from phase 0 to 3.6 and none from 3.6 to 4.0.
         */
        val every = TvdConfig.BUTTON_BATS_EVERY.value.toDouble().coerceAtLeast(4.0)
        val airborne = 3.6
        val phase = t % every
        if (phase > airborne) return emptyList()

        // 0 to 1 to 0 over the flight: the ring widens and closes again.
        val trip = sin(phase / airborne * PI)
        val speed = if (hovered) 2.6 else 1.1 // hover riles the flock up
        /**
         * The radius scale runs from 0.25 to 1 and back, so the unhovered rx goes from 3 at
         * takeoff to 12 mid-flight.
         */
        val rx = (if (hovered) 15.0 else 12.0) * (0.25 + 0.75 * trip)
        val ry = (if (hovered) 9.0 else 7.0) * (0.25 + 0.75 * trip)

        val centreX = cx + 6

        val result = ArrayList<Bat>(count)
        var i = 0
        while (i < count) {
            // Bats start evenly spaced by 2π/count, and bat i turns (1 + 0.18i) times as fast, so
            // they drift apart; when count is 0 the loop never runs.
            val angle = t * speed * (1.0 + i * 0.18) + i * 2.0 * PI / count
            // bob so they hang above the button line instead of sitting on it like a
            // slider handle
            val bob = sin(t * 3.1 + i) * 1.2
            val x = centreX + cos(angle) * rx
            // The vertical radius is squeezed to 0.45 and the centre raised by 3, so the orbit
            // reads as a tilted ring.
            val y = cy - 3 + sin(angle) * ry * 0.45 + bob
            // flap is a sawtooth from 0 to 1 that repeats 6 times per unit of t, or 9 when
            // hovered.
            val flap = ((t * (if (hovered) 9.0 else 6.0) + i * 0.37) % 1.0)
            // Positive sin(angle) puts the bat below the ring centre on screen, which is the near
            // half of the orbit, so those bats are marked front.
            result.add(Bat(x.roundToInt(), y.roundToInt(), flap.toFloat(), sin(angle) > 0.0))
            i++
        }
        return result
    }

    /**
     * Trickles of blood running down from the top edge, one per column offset,
     * each dropping a bead below the button.
     */
    fun bloodTrails(
        graphics: class_332,
        x0: Int, y0: Int, x1: Int, y1: Int,
        t: Double,
        columns: IntArray,
        seconds: Double,
    ) {
        val h = y1 - y0
        // A thin wet line along the top edge first; the trails run from it.
        graphics.method_25294(x0 + 2, y0 + 1, x1 - 2, y0 + 2, -0x95F9F0)

        var k = 0
        while (k < columns.size) {
            // Column values are x offsets from x0, not screen positions.
            val cx = columns[k]
            // offset per column so they never fall in step
            val phase = ((t + k * 1.37) % seconds) / seconds
            // 0..0.6 the trail runs down; 0.6..0.85 a bead falls off; from 0.8 the trail fades
            val runLen = if (phase < 0.6) (phase / 0.6 * (h - 3)).toFloat() else (h - 3).toFloat()
            // Full strength until phase 0.8, then linear to 0 at phase 1; phase 0.9 gives 0.5.
            val fade = if (phase < 0.8) 1.0f else 1.0f - ((phase - 0.8) / 0.2).toFloat()

            // Trail alpha peaks at 210 and bead alpha at 255, both scaled by fade.
            val trail = VampireArt.argb((210 * fade).roundToInt(), 0x8A0812)
            val bead = VampireArt.argb((255 * fade).roundToInt(), 0xC8182A)

            val lx = x0 + cx
            val top = y0 + 2
            // With h = 20 and phase 0.3, runLen is 0.5 × 17 = 8.5, rounded to 9 pixels below top;
            // the bead pixel sits just under that end.
            val bottom = top + runLen.roundToInt()
            graphics.method_25294(lx, top, lx + 1, bottom, trail)
            graphics.method_25294(lx, bottom, lx + 1, bottom + 1, bead)
            // A single lighter pixel at the tip so it reads as liquid, not a rod.
            if (runLen > 3) VampireArt.px(graphics, lx, bottom - 1, VampireArt.argb((90 * fade).roundToInt(), 0xFFB0B0))

            // The fallen bead: a dot that has come off and drops below the button.
            if (0.6 <= phase && phase <= 0.85) {
                // fallT goes from 0 to 1 over phases 0.6 to 0.85; squaring it makes the drop speed
                // up, so fallT 0.5 puts the bead 3 pixels below y1 and fallT 1 puts it 12 below.
                val fallT = ((phase - 0.6) / 0.25).toFloat()
                val dropY = y1 + (fallT * fallT * 12).roundToInt()
                // The bead fades out as it falls, separate from fade.
                val da = ((1 - fallT) * 255).roundToInt()
                graphics.method_25294(lx, dropY, lx + 1, dropY + 2, VampireArt.argb(da, 0xC8182A))
            }
            k++
        }
    }
}
