/*
 * Plays a slot-machine reveal of a witch trait received from the server, then reports it in chat.
 * The companion's register installs a packet receiver that reads a trait id, falls back to NONE
 * for unknown ids, and opens the screen. Every frame, render derives all animation from the time
 * elapsed since construction. Progress eases along a reel of forty random decoys that ends in the
 * real result, so the row finally left under the frame is always the result. Render also detects
 * landing: it stamps landedAt, plays the landing sounds and calls tell, and tick, clicks and
 * closing all depend on that stamp.
 */
package name.modid.client

import java.util.Random
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.item.ScrollOfHeritageItem
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1109
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_437
import net.minecraft.class_7833

/**
 * Spins a reel of witch traits that lands on the one the server sent,
 * then reports it in chat.
 */
@Environment(EnvType.CLIENT)
class TraitSpinScreen(private val result: WitchTrait) : class_437(class_2561.method_43471("screen.tvd-vampires.trait_spin")) {

    /**
     * Start time in milliseconds, taken when the screen is constructed; progress and every
     * time-based effect measure from here.
     */
    private val opened = class_156.method_658()

    // Random decoys, with the real result last.
    private val reel: List<WitchTrait> = run {
        // OMNIPOTENT and NONE never appear as decoys, but the appended result is unfiltered and
        // may still be either.
        val pool = WitchTrait.values().filter { it != WitchTrait.OMNIPOTENT && it != WitchTrait.NONE }
        val random = Random()
        (List(STEPS) { pool[random.nextInt(pool.size)] }) + result
    }

    // Random letters, drawn in the alt font as runes around the rim.
    private val runes: String = run {
        val random = Random()
        // RUNES lowercase letters a to z; the same string feeds both the rim and the first
        // fourteen runes under the title.
        String(CharArray(RUNES) { ('a' + random.nextInt(26)) })
    }

    /**
     * The last reel row that played a tick; starting at -1 makes the first frame always tick.
     */
    private var lastRow = -1
    /**
     * Millisecond time of landing, 0 until then; tick and mouse clicks treat 0 as not yet landed.
     */
    private var landedAt = 0L
    /**
     * Keeps the chat report to one post, because both landing and closing call tell.
     */
    private var told = false

    override fun method_25421(): Boolean = false

    override fun method_25426() {
        play(class_3417.field_15119, 0.7f, 1f)
    }

    /**
     * Does nothing while the client reference is null; the second argument is pitch and the third
     * is volume.
     */
    private fun play(sound: class_3414, pitch: Float, volume: Float) {
        field_22787?.method_1483()?.method_4873(class_1109.method_4757(sound, pitch, volume))
    }

    /**
     * Fraction of SPIN_MS elapsed, clamped to 0..1; for example, 2100 ms in gives 0.5, and
     * anything past 4200 ms stays at 1, which is what render treats as landed.
     */
    private fun progress(): Float = ((class_156.method_658() - opened) / SPIN_MS.toFloat()).coerceIn(0f, 1f)

    private fun argb(alpha: Float, rgb: Int): Int {
        // Alpha goes into the top byte over a 24-bit colour; 0.5 rounds to 128, so argb(0.5f,
        // 0xA080D0) yields 0x80A080D0.
        val a = (alpha.coerceIn(0f, 1f) * 255).roundToInt() shl 24
        return a or (rgb and 0xFFFFFF)
    }

    /** A filled disc built from four stacked translucent rings, brightest at the centre. */
    private fun glow(graphics: class_332, cx: Int, cy: Int, radius: Int, rgb: Int, strength: Float) {
        // Rings shrink from the full radius to a quarter of it, each at alpha 0.16 times strength,
        // so the centre, where all four overlap, is the most opaque; radius 120 gives rings of
        // 120, 90, 60 and 30.
        for (ring in 4 downTo 1) {
            val r = radius * ring / 4
            var dy = -r
            while (dy <= r) {
                // Half-width of the circle's chord at row dy, from r² = w² + dy², which fills each
                // row as a strip from cx - w to cx + w.
                val w = sqrt((r * r - dy * dy).toDouble()).roundToInt()
                graphics.method_25294(cx - w, cy + dy, cx + w, cy + dy + 1, argb(strength * 0.16f, rgb))
                dy++
            }
        }
    }

    /**
     * Places a one-pixel dot every step degrees, offset by turn degrees; step 6 gives 60 dots and
     * step 4 gives 90. Each dot's alpha swings between 0.1 and 1.0 times alpha with its angle and
     * the turn, so the ring shimmers as it rotates.
     */
    private fun dots(graphics: class_332, cx: Int, cy: Int, radius: Float, turn: Float, step: Int, rgb: Int, alpha: Float) {
        var degrees = 0
        while (degrees < 360) {
            val angle = Math.toRadians((degrees + turn).toDouble())
            val x = cx + (cos(angle) * radius).roundToInt()
            val y = cy + (sin(angle) * radius).roundToInt()
            graphics.method_25294(x, y, x + 1, y + 1, argb(alpha * (0.55f + 0.45f * sin(degrees * 0.3f + turn * 0.05f)), rgb))
            degrees += step
        }
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Seconds since opening; unlike t it is not clamped, so ambient motion keeps running after
        // landing.
        val now = (class_156.method_658() - opened) / 1000f
        val t = progress()

        // Cubic ease-out: fast blur first, it slows as the row lines up.
        val eased = 1f - (1f - t).pow(3)
        // Fractional reel position; at t ≈ 0.206 eased is 0.5, which puts it on row 20 of 40, and
        // at t = 1 it reaches exactly the last index, the result.
        val offset = eased * (reel.size - 1)
        // The slope of the ease curve, falling from 3 to 0; it drops below 0.45 once t passes
        // about 0.61, which is when the centre row starts being drawn clear.
        val speed = 3f * (1f - t).pow(2)

        val cx = field_22789 / 2
        val cy = field_22790 / 2
        val row = offset.roundToInt().coerceIn(0, reel.size - 1)
        val landed = t >= 1f
        val shown = if (landed) result else reel[row]
        // 0 while spinning, then rises to 1 over the 900 ms after landedAt; it drives the fading
        // glow, the rune flash and the outward ring.
        val burst = if (landed && landedAt != 0L) ((class_156.method_658() - landedAt) / 900f).coerceIn(0f, 1f) else 0f

        // Translucent backdrop.
        graphics.method_25294(0, 0, field_22789, field_22790, 0xE6060210.toInt())

        // A fixed glow, then one in the colour of the trait currently shown.
        glow(graphics, cx, cy, 120, 0x2A1048, 1.0f)
        // The radius pulses between 64 and 76. While spinning, the strength flickers between 0.2
        // and 0.5; after landing it fades from 0.9 to 0.4 as burst completes.
        glow(graphics, cx, cy, 70 + (6 * sin(now * 2f)).roundToInt(), shown.colour,
            if (landed) 0.9f - 0.5f * burst else 0.35f + 0.15f * sin(now * 7f))

        // Embers drifting up.
        for (i in 0 until 40) {
            // A fixed per-ember seed keeps each ember's horizontal slot (within -130..129 of
            // centre) and starting height the same every frame, with no stored state.
            val seed = i * 7919
            val px = cx + (seed % 260 - 130) + (6 * sin(now * 0.7f + i)).roundToInt()
            // Height climbed, wrapping every 200 pixels; i % 5 picks one of five speeds from 6 to
            // 18 pixels per second, and the seed staggers the starting points.
            val rise = ((now * (6f + (i % 5) * 3f) + seed % 200) % 200f)
            val py = cy + 100 - rise.roundToInt()
            val twinkle = 0.5f + 0.5f * sin(now * (3f + i % 4) + i)
            graphics.method_25294(px, py, px + 1, py + 1,
                argb(0.15f + 0.5f * twinkle * (1f - rise / 200f), if (i % 3 == 0) shown.colour else 0xC8B0FF))
        }

        // Two rings of dots turning in opposite directions, then the runes between them.
        val turn = now * 25f + eased * 720f
        // turn adds 720 degrees spread over the eased spin to a slow constant drift, so the rings
        // whirl while the reel is fast and only drift once it stops; the inner ring runs backwards
        // at 0.8x and the outer forwards at 0.4x.
        dots(graphics, cx, cy, 66f, -turn * 0.8f, 6, 0xB090E0, 0.7f)
        dots(graphics, cx, cy, 104f, turn * 0.4f, 4, 0x8060B0, 0.5f)

        val alt = class_2583.field_24360.method_27704(class_2960("minecraft", "alt"))
        for (i in 0 until RUNES) {
            // Runes sit evenly spaced, 15 degrees apart for 24 of them, and share the rings' turn
            // angle.
            val deg = turn + i * 360f / RUNES
            val a = Math.toRadians(deg.toDouble())
            // Each rune is moved to a point 86 pixels out and rotated by deg + 90 so it stands
            // tangent to the circle; the pose is saved first and restored after drawing so the
            // transform does not carry over to the next rune.
            val pose = graphics.method_51448()
            pose.method_22903()
            pose.method_22904(cx + cos(a) * 86.0, cy + sin(a) * 86.0, 0.0)
            pose.method_22907(class_7833.field_40718.rotationDegrees(deg + 90f))
            // Brightness pulses between 0.35 and 0.75 with a per-rune phase, plus up to 0.25 extra
            // after landing that fades as burst grows.
            val lit = 0.35f + 0.4f * (0.5f + 0.5f * sin(now * 3f + i * 0.9f)) + (if (landed) 0.25f * (1f - burst) else 0f)
            graphics.method_27534(field_22793, class_2561.method_43470(runes[i].toString()).method_27696(alt), 0, -4,
                argb(lit, if (landed) result.colour else 0xD8C0FF))
            pose.method_22909()
        }

        // Title, with a line of runes beneath it.
        graphics.method_27534(field_22793, field_22785, cx, cy - 126, 0xFFE8D8FF.toInt())
        graphics.method_27534(field_22793, class_2561.method_43470(runes.take(14)).method_27696(alt),
            cx, cy - 114, argb(0.5f, 0xA080D0))

        // The reel, clipped to a frame.
        graphics.method_44379(cx - 58, cy - 40, cx + 58, cy + 40)
        // Only rows within three indices of the current position are drawn; indices below 0 or
        // past the result are skipped.
        val first = floor(offset.toDouble()).toInt()
        for (i in (first - 3)..(first + 3)) {
            if (i !in reel.indices) continue
            // Each index sits ROW pixels from the fractional offset, minus 4 to centre the text; a
            // row 1.5 indices away sits 24 pixels off centre.
            val y = cy + ((i - offset) * ROW).roundToInt() - 4
            val away = abs(i - offset)
            // Fades linearly to the 0.05 floor at 2.6 rows away; one row away gives about 0.62.
            val alpha = (1f - away / 2.6f).coerceIn(0.05f, 1f)
            val trait = reel[i]
            // Only the centre row, once landed or slow enough, is drawn in its own colour without
            // the extra formatting; all other rows stay formatted and pale violet.
            val clear = i == row && (landed || speed < 0.45f)
            val label = class_2561.method_43471(trait.nameKey)
            graphics.method_27534(field_22793,
                if (clear) label else label.method_27692(class_124.field_1051),
                cx, y, argb(alpha, if (clear) trait.colour else 0xB8A0E0))
        }
        graphics.method_44380()

        // The frame itself.
        val edge = argb(0.6f, shown.colour)
        // One-pixel lines just outside the centre row's ROW-high band, tinted with the trait
        // currently shown.
        graphics.method_25294(cx - 54, cy - ROW / 2 - 3, cx + 54, cy - ROW / 2 - 2, edge)
        graphics.method_25294(cx - 54, cy + ROW / 2 + 1, cx + 54, cy + ROW / 2 + 2, edge)

        // A tick for every new row while it is still turning.
        if (row != lastRow && !landed) {
            // Updating lastRow here makes each row change tick once; the pitch rises from 0.7 to
            // 1.6 over the spin.
            lastRow = row
            play(class_3417.field_26982, 0.7f + 0.9f * t, 0.35f)
        }

        if (landed) {
            // landedAt of 0 marks the first landed frame, so the landing sounds and tell run once;
            // rare results get a third sound.
            if (landedAt == 0L) {
                landedAt = class_156.method_658()
                play(class_3417.field_26980, 0.8f, 1f)
                play(class_3417.field_14545, 1.1f, 0.6f)
                if (result.rare) play(class_3417.field_14703, 1.4f, 0.6f)
                tell()
            }

            // A ring of dots bursts outward after landing.
            if (burst < 1f) dots(graphics, cx, cy, 20f + 120f * burst, 0f, 3, result.colour, 1f - burst)

            val pose = graphics.method_51448()
            pose.method_22903()
            pose.method_22904(cx.toDouble(), cy + 62.0, 0.0)
            // Gently pulsing scale.
            val grow = 1.5f + 0.08f * sin(now * 4f)
            pose.method_22905(grow, grow, 1f)
            graphics.method_27534(field_22793,
                class_2561.method_43469("screen.tvd-vampires.trait_spin_landed", class_2561.method_43471(result.nameKey + ".as")),
                0, -4, 0xFF000000.toInt() or result.colour)
            pose.method_22909()

            graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.trait_spin_close"),
                cx, cy + 82, argb(0.5f + 0.3f * sin(now * 3f), 0x9A88B8))
        }

        // Called after the custom art, so anything the base class draws sits on top.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    /** Reports the result in chat, once. */
    private fun tell() {
        if (told) return
        told = true
        // If the client, its HUD or the chat is missing, nothing is posted, and told is already
        // set, so tell never posts later.
        val hud = field_22787?.field_1705 ?: return
        val chat = hud.method_1743() ?: return
        chat.method_1812(class_2561.method_43469("message.tvd-vampires.trait_is", result.styledName).method_27692(class_124.field_1076))
        chat.method_1812(class_2561.method_43471(result.aboutKey).method_27692(class_124.field_1080))
    }

    // Closing early still reports the result.
    override fun method_25432() {
        // Closing before landing still posts the result, because tell does not depend on landedAt.
        tell()
    }

    // Closes by itself five seconds after landing.
    override fun method_25393() {
        // Closes once more than 5000 ms have passed since landing; before landing, landedAt is 0
        // and the check never fires.
        if (landedAt != 0L && class_156.method_658() - landedAt > 5000L) method_25419()
    }

    // Once it has landed, any click closes the screen.
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Returns true even while spinning, so every click is consumed here.
        if (landedAt != 0L) method_25419()
        return true
    }

    companion object {
        /**
         * STEPS decoys plus the result make a 41-row reel; ROW is both the text spacing and the
         * height of the frame band.
         */
        private const val STEPS = 40
        private const val SPIN_MS = 4200L
        private const val ROW = 16
        private const val RUNES = 24

        fun register() {
            // The trait id is read as a string and looked up; an unknown id opens the screen with
            // NONE instead of failing. Opening is passed to client.execute because the receiver
            // may run off the client thread.
            ClientPlayNetworking.registerGlobalReceiver(ScrollOfHeritageItem.SPIN_PACKET) { client, _, buf, _ ->
                val result = WitchTraits.BY_ID[buf.method_19772()] ?: WitchTrait.NONE
                client.execute { client.method_1507(TraitSpinScreen(result)) }
            }
        }
    }
}
