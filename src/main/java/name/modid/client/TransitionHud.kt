/*
 * Keeps a client-side copy of the server's transition timers and draws them as a banner near the
 * top of the screen. onPacket overwrites the state, tick counts the remaining and infusion timers
 * down by one per tick between packets, and render subtracts the partial tick so the clock moves
 * smoothly. Outside phases 1 and 2 it shows an original-blood notice or, failing that, an infusion
 * timer. Inside them it shows a titled panel with a countdown and a heartbeat line, plus a
 * draining bar while risen. clear leaves nothing to draw.
 */
package name.modid.client

import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * HUD banner for the transition timers the server sends.
 */
@Environment(EnvType.CLIENT)
object TransitionHud {

    private var phase = 0 // 0 none, 1 fallen, 2 risen
    private var left = 0f // ticks remaining in the current phase
    private var total = 1f // full length of the current phase, for the bar
    private var infusion = 0f // ticks left on the infusion
    private var originalBlood = false
    /**
     * Ticks since the phase last changed; it drives the fade-in and the animations, and onPacket
     * resets it only on a phase change, so repeated updates don't restart the fade.
     */
    private var age = 0

    val inTransition: Boolean get() = phase == 1 || phase == 2

    /** Takes the state from the server's transition packet. */
    fun onPacket(phase: Int, left: Int, total: Int, infusion: Int, originalBlood: Boolean) {
        if (phase != this.phase) age = 0
        this.phase = phase
        this.left = left.toFloat()
        // Clamped to at least 1 so the risen bar never divides by zero.
        this.total = total.coerceAtLeast(1).toFloat()
        this.infusion = infusion.toFloat()
        this.originalBlood = originalBlood
    }

    /** Counts the timers down locally between packets. */
    fun tick() {
        if (class_310.method_1551().method_1493()) return
        age++
        left = (left - 1f).coerceAtLeast(0f)
        infusion = (infusion - 1f).coerceAtLeast(0f)
    }

    fun clear() {
        phase = 0
        left = 0f
        infusion = 0f
        originalBlood = false
    }

    private fun clock(ticks: Float): String {
        // Rounds up to whole seconds, so 1 tick left shows 1s rather than 0s; 1500 ticks is 75
        // seconds and prints 1:15.
        val seconds = Math.ceil((ticks / 20f).toDouble()).toInt()
        return if (seconds >= 60) "%d:%02d".format(seconds / 60, seconds % 60) else "${seconds}s"
    }

    fun render(graphics: class_332, partialTick: Float) {
        val mc = class_310.method_1551()
        if (mc.field_1690.field_1842 || mc.field_1724 == null) return

        val font = mc.field_1772
        val centre = graphics.method_51421() / 2
        // The banner top sits at 16% of the screen height but never less than 30 pixels; a
        // 240-pixel screen gives 38.
        val top = (graphics.method_51443() * 0.16f).roundToInt().coerceAtLeast(30)
        val time = age + partialTick
        // Fades in over the first 10 ticks of a phase.
        val fadeIn = (time / 10f).coerceIn(0f, 1f)

        // Outside a transition: the original-blood notice, or else the infusion timer.
        if (phase != 1 && phase != 2) {
            if (originalBlood) {
                // The original-blood notice takes precedence, and the infusion timer then appears
                // only inside its text.
                val text = if (infusion > 0f)
                    class_2561.method_43469("hud.tvd-vampires.transition.original_blood_timed",
                        clock((infusion - partialTick).coerceAtLeast(0f)))
                else class_2561.method_43471("hud.tvd-vampires.transition.original_blood")
                // Sized to the text plus 8 pixels of padding on each side.
                val width = font.method_27525(text) + 16
                plate(graphics, centre - width / 2, top, width, 15, fadeIn, 0xFF8A6A2A.toInt())
                graphics.method_27534(font, text, centre, top + 4, VampireArt.fade(0xFFF0D080.toInt(), fadeIn))
                return
            }

            if (infusion > 0f) {
                val text = class_2561.method_43469("hud.tvd-vampires.transition.infusion", clock((infusion - partialTick).coerceAtLeast(0f)))
                val width = font.method_27525(text) + 16
                plate(graphics, centre - width / 2, top, width, 15, fadeIn, 0xFF7A0F18.toInt())
                graphics.method_27534(font, text, centre, top + 4, VampireArt.fade(0xFFE0A0A8.toInt(), fadeIn))
            }
            return
        }

        val risen = phase == 2
        val remaining = (left - partialTick).coerceAtLeast(0f)
        val urgent = risen && remaining < 200f // ten seconds

        val width = 156
        val height = 38
        val x0 = centre - width / 2

        plate(graphics, x0, top, width, height, fadeIn,
            if (urgent) 0xFFFF3040.toInt() else if (risen) 0xFFA01822.toInt() else 0xFF5A5A62.toInt())

        val title = class_2561.method_43471(if (risen) "hud.tvd-vampires.transition.risen.title" else "hud.tvd-vampires.transition.fallen.title")
        graphics.method_27534(font, title, centre, top + 4,
            VampireArt.fade(if (risen) 0xFFE8364A.toInt() else 0xFFB8B8C4.toInt(), fadeIn))

        val line = class_2561.method_43469(if (risen) "hud.tvd-vampires.transition.risen" else "hud.tvd-vampires.transition.fallen",
            clock(remaining))
        // When urgent, the colour swings between the base and the midpoint towards red with a sine
        // of time; otherwise factor 0 keeps the base colour.
        val colour = VampireArt.lerp(0xFFEAD8D8.toInt(), 0xFFFF6070.toInt(), if (urgent) 0.5f + 0.5f * sin(time * 0.9f) else 0f)
        graphics.method_27534(font, line, centre, top + 15, VampireArt.fade(colour, fadeIn))

        pulse(graphics, x0 + 6, top + height - 9, width - 12, time, risen, urgent, fadeIn)

        if (risen) {
            // The bar's width is the remaining share of total; with 144 inner pixels, half the
            // time left gives 72.
            val progress = (remaining / total).coerceIn(0f, 1f)
            val barY = top + height - 3
            graphics.method_25294(x0 + 6, barY, x0 + width - 6, barY + 1, VampireArt.fade(0xFF2A0A0E.toInt(), fadeIn))
            graphics.method_25294(x0 + 6, barY, x0 + 6 + ((width - 12) * progress).roundToInt(), barY + 1,
                VampireArt.fade(if (urgent) 0xFFFF3040.toInt() else 0xFFB01822.toInt(), fadeIn))
        }
    }

    /** Backing panel with a shadow, a gradient fill, a rim and corner marks. */
    private fun plate(graphics: class_332, x: Int, y: Int, width: Int, height: Int, alpha: Float, rim: Int) {
        // The shadow extends 2 pixels beyond the panel on every side.
        graphics.method_25294(x - 2, y - 2, x + width + 2, y + height + 2, VampireArt.fade(0x90000000.toInt(), alpha))
        graphics.method_25296(x, y, x + width, y + height,
            VampireArt.fade(0xE0200608.toInt(), alpha), VampireArt.fade(0xE0080103.toInt(), alpha))
        graphics.method_49601(x - 1, y - 1, width + 2, height + 2, VampireArt.fade(rim, alpha))
        // A small square on each corner.
        for ((cx, cy) in listOf(
            x - 1 to y - 1, x + width to y - 1, x - 1 to y + height, x + width to y + height,
        )) {
            graphics.method_25294(cx - 1, cy - 1, cx + 2, cy + 2, VampireArt.fade(rim, alpha))
        }
    }

    /** Heartbeat line: flat while fallen, beating while risen, faster when urgent. */
    private fun pulse(
        graphics: class_332, x: Int, y: Int, width: Int, time: Float, risen: Boolean, urgent: Boolean, alpha: Float
    ) {
        val colour = VampireArt.fade(when {
            !risen -> 0xFF6A6A74.toInt()
            urgent -> 0xFFFF4050.toInt()
            else -> 0xFFC02030.toInt()
        }, alpha)

        if (!risen) {
            graphics.method_25294(x, y, x + width, y + 1, colour)
            return
        }

        // The beat is period columns wide and scrolls at speed columns per tick, so a beat passes
        // every 13 ticks normally and about every 4.4 ticks when urgent.
        val period = if (urgent) 14f else 26f
        val speed = if (urgent) 3.2f else 2.0f
        var previous = y

        for (i in 0 until width) {
            // Each column samples the waveform at a position that grows with time, so the pattern
            // scrolls towards the left, dimmer end.
            val cycle = (time * speed - (width - i)) / period
            val phase = (cycle - floor(cycle)) * period // 0..period: where this column is in the beat

            // 0 = flat. P-QRS-T in miniature: a small wave, a sharp spike, recovery.
            val height = when {
                phase < 2f -> -(phase / 2f) * 6f
                phase < 4f -> -6f + ((phase - 2f) / 2f) * 9f
                phase < 5f -> 3f - (phase - 4f) * 3f
                else -> -1.2f * exp(-((phase - 9f) * (phase - 9f)) / 3f)
            } * (if (urgent) 1.2f else 1f)

            val py = y + height.roundToInt()
            // The left end is dimmer than the right.
            graphics.method_25294(x + i, min(previous, py), x + i + 1, max(previous, py) + 1,
                VampireArt.fade(colour, 0.25f + 0.75f * i / width))
            previous = py
        }
    }
}
