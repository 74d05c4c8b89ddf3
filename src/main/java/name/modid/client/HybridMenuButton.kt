/*
 * Renders a 20×18 clickable button whose press action is supplied by the caller, layering animated
 * effects around and over a dark rounded body. Each frame, the render method reads a clock in
 * seconds and asks MenuButtonArt which effects may play for the current hover state. It also gets
 * a heartbeat phase and pulse from MenuButtonArt, and these drive the glow, the rings and the rim
 * brightness. One original flag, taken from the constructor or else from ClientVampire, switches
 * every palette and the icon between a gold set and a red set. Bats are split so that back bats
 * sit under the body and front bats sit over everything else.
 */
package name.modid.client

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185

/** Small animated button that opens the hybrid menu. */
@Environment(EnvType.CLIENT)
class HybridMenuButton(
    x: Int, y: Int, private val originalLook: Boolean? = null,
    onPress: class_4185.class_4241
) : class_4185(x, y, WIDTH, HEIGHT, class_2561.method_43471("gui.tvd-vampires.open_hybrid_menu"), onPress, class_4185.field_40754) {

    /**
     * WIDTH and HEIGHT size the widget in the superclass constructor, and all effect geometry is
     * measured from the resulting bounds; TRAILS and TRAIL_SECONDS are passed unchanged to
     * MenuButtonArt.bloodTrails.
     */
    companion object {
        const val WIDTH = 20
        const val HEIGHT = 18
        private const val BATS = 3
        private val TRAILS = intArrayOf(4, 15)
        private const val TRAIL_SECONDS = 4.6
    }

    /**
     * Layers are painted back to front, so reordering these calls changes what overlaps: glow,
     * rings, moon, back bats, body, rim, interior, sheen, icon, blood trails, claws, front bats.
     * Each optional layer is gated by MenuButtonArt.plays with its own power-of-two flag.
     */
    override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        val hovered = field_22762
        // A null originalLook falls back to ClientVampire.original, read again on every frame.
        val original = originalLook ?: ClientVampire.original
        // A millisecond clock scaled to seconds, shared by the heartbeat, bats, trails and claws.
        val t = class_156.method_658() / 1000.0
        val x0 = method_46426(); val y0 = method_46427(); val x1 = method_46426() + field_22758; val y1 = method_46427() + field_22759
        val cx = x0 + field_22758 / 2; val cy = y0 + field_22759 / 2
        val glow = MenuButtonArt.plays(1, hovered); val (phase, heart) = MenuButtonArt.heartbeat(t, hovered)
        val beat = if (glow) heart else 0f; val strength = if (hovered) 1f else 0.6f
        // Glow layers run from the widest (i = 4) inward so the nearer, more opaque layers paint
        // over. When hovered with beat 0, alpha is 28·0.2 ≈ 6 at i = 4 and 28·0.8 ≈ 22 at i = 1,
        // and the pulse widens each layer by up to 2 pixels.
        if (glow) for (i in 4 downTo 1) {
            val a = ((28 + 48 * beat) * strength * (1f - i / 5f)).roundToInt()
            val g = i + (beat * 2f).roundToInt()
            val col = if (original) 0xd8a040 else VampireArt.lerp(0xffc01020.toInt(), 0xffe08a20.toInt(), (i - 1) / 3f) and 0xffffff
            MenuButtonArt.roundedRect(graphics, x0 - g, y0 - g, x1 + g, y1 + g, VampireArt.argb(a, col)) }
        val rings = MenuButtonArt.plays(2, hovered)
        // Two rings start 0.2 apart in heartbeat phase and each lasts 0.45. At dt = 0.225, gg =
        // 0.5 gives a 6-pixel pad and alpha 0.25·200 = 50 when hovered, so each ring grows outward
        // while fading quadratically.
        for ((start, ringColor) in listOf(0.0 to if (original) 0xffd870 else 0xff3848, 0.2 to if (original) 0xffe8a0 else 0xffb040)) {
            if (!rings) continue; val dt = phase - start; if (dt !in 0.0..0.45) continue
            val gg = (dt / 0.45).toFloat(); val pad = 1 + (gg * 9f).roundToInt()
            val a = ((1f - gg) * (1f - gg) * (if (hovered) 200 else 120)).roundToInt()
            MenuButtonArt.outline(graphics, x0 - pad, y0 - pad, x1 + pad, y1 + pad, VampireArt.argb(a, ringColor))
        }
        if (MenuButtonArt.plays(16, hovered)) moon(graphics, x1, y0 - 1, original, hovered)
        val shown = if (MenuButtonArt.plays(4, hovered)) MenuButtonArt.bats(t, hovered, cx, cy, BATS) else emptyList()
        // Back bats are drawn before the body so that its fill hides any overlapping part.
        for (bat in shown) if (!bat.front) VampireArt.bat(graphics, bat.x, bat.y, bat.flap, VampireArt.argb(150, 0x2a0a10))
        // the button body
        MenuButtonArt.roundedRect(graphics, x0, y0, x1, y1, 0xff0a0204.toInt())
        // The rim blends toward a bright tone by the pulse, up to 80% when hovered and 45%
        // otherwise; beat is zero whenever the glow effect is off.
        val rim = if (original) VampireArt.lerp(if (hovered) 0xffd8a848.toInt() else 0xff8a6a2a.toInt(), 0xffffe8a0.toInt(), beat * if (hovered) 0.8f else 0.45f) else VampireArt.lerp(if (hovered) 0xffb0202c.toInt() else 0xff6a0c16.toInt(), 0xfff0a040.toInt(), beat * if (hovered) 0.8f else 0.45f)
        MenuButtonArt.roundedRect(graphics, x0 + 1, y0 + 1, x1 - 1, y1 - 1, rim)
        if (original) graphics.method_25296(x0 + 2, y0 + 2, x1 - 2, y1 - 2, if (hovered) 0xff1e1008.toInt() else 0xff120804.toInt(), 0xff030101.toInt())
        else graphics.method_25296(x0 + 2, y0 + 2, x1 - 2, y1 - 2, if (hovered) 0xff5a0e18.toInt() else 0xff3a0810.toInt(), 0xff120604.toInt())
        // A translucent white fill over the upper half gives a sheen above the coloured interior.
        graphics.method_25296(x0 + 2, y0 + 2, x1 - 2, y0 + field_22759 / 2, 0x48ffffff, 0x06ffffff)
        // The 16-pixel icon is centred and nudged one pixel down, and its index depends only on
        // original.
        WerewolfHud.drawIcon(graphics, if (original) 23 else 22, x0 + (field_22758 - 16) / 2, y0 + (field_22759 - 16) / 2 + 1)
        if (MenuButtonArt.plays(8, hovered)) MenuButtonArt.bloodTrails(graphics, x0, y0, x1, y1, t, TRAILS, TRAIL_SECONDS)
        if (MenuButtonArt.plays(32, hovered)) claws(graphics, x0, y0, t, hovered)
        for (bat in shown) if (bat.front) VampireArt.bat(graphics, bat.x, bat.y, bat.flap, VampireArt.argb(235, if (hovered) 0x1a0408 else 0x14040a))
    }

    /** A small moon with a soft halo, drawn at the button's top-right corner. */
    private fun moon(graphics: class_332, cx: Int, cy: Int, original: Boolean, hovered: Boolean) {
        val r = 4
        // Scans a 15×15 square around the corner point and classifies each pixel by its distance
        // from the centre. The disc reaches 3.5, the outline ring 4.5 and the halo 7, with nothing
        // beyond; a colour of 0 leaves a pixel unpainted.
        for (oy in -r - 3..r + 3) for (ox in -r - 3..r + 3) {
            val dist = sqrt((ox * ox + oy * oy).toFloat())
            val col = when {
                dist <= r - 0.5f && original -> 0xff140a06.toInt()
                dist <= r - 0.5f -> { // disc shaded diagonally
                    // side runs from 0 at the upper-left (ox = oy = -4) to 1 at the lower-right,
                    // so the disc darkens diagonally.
                    val side = ((ox + oy + 2 * r).toFloat() / (4 * r)).coerceIn(0f, 1f)
                    VampireArt.lerp(0xfff2f0e2.toInt(), 0xffb8b4a6.toInt(), side)
                }
                dist <= r + 0.5f -> if (original) 0xffe8bc58.toInt() else 0xff3a3c48.toInt()
                dist <= r + 3f -> { // halo
                    // Halo alpha falls linearly from its peak at the rim; at distance 5.5, a
                    // hovered moon gets 70·0.5 = 35.
                    val a = ((if (hovered) 70 else 40) * (1f - (dist - r) / 3f)).roundToInt().coerceAtLeast(0)
                    VampireArt.argb(a, if (original) 0xf0c060 else 0xe8ecf8)
                }
                else -> 0
            }
            if (col != 0) graphics.method_25294(cx + ox, cy + oy, cx + ox + 1, cy + oy + 1, col)
        }
        if (!original) { // craters on the pale moon
            graphics.method_25294(cx - 2, cy - 1, cx, cy + 1, 0x30707060)
            graphics.method_25294(cx + 1, cy + 1, cx + 2, cy + 3, 0x30707060)
        }
    }

    /** Three claw scratches raked across the button on a repeating cycle. */
    private fun claws(graphics: class_332, x0: Int, y0: Int, t: Double, hovered: Boolean) {
        // Each cycle spends 0.22 s raking the scratches in and 0.9 s fading them. It then draws
        // nothing until the period restarts, after 2 s when hovered or 3.4 s otherwise.
        val period = if (hovered) 2.0 else 3.4
        val phase = (t % period).toFloat()
        val strike = 0.22f; val dwell = 0.9f
        if (phase > strike + dwell) return
        val drawS = (phase / strike).coerceIn(0f, 1f)
        val fade = if (phase <= strike) 1f else 1f - (phase - strike) / dwell
        for (k in 0..2) {
            val sx = x0 + 9 + k * 4; val sy = y0 + 3
            // Scratch k is delayed by 0.15 of the stroke, so at drawS = 0.5 the lengths are 8, 6
            // and 4 pixels, out of a maximum of 12.
            val full = (12 * (drawS * 1.3f - k * 0.15f).coerceIn(0f, 1f)).roundToInt()
            for (i in 0 until full) {
                // Integer division moves x back one pixel for roughly every 1.5 rows, which gives
                // the downward-left slant.
                val px = sx - i * 2 / 3; val py = sy + i
                // e peaks at 1 mid-scratch and falls toward the ends, making the centre brighter
                // and more opaque.
                val e = 1f - abs(i - full / 2f) / (full / 2f + 1f)
                val a = (fade * (150 + 105 * e)).roundToInt().coerceIn(0, 255)
                graphics.method_25294(px, py, px + 1, py + 1, VampireArt.argb(a, VampireArt.lerp(0xff8a2a0a.toInt(), 0xffffd890.toInt(), e) and 0xffffff))
            }
        }
    }
}
