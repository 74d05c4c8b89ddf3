/*
 * Draws small pixel-art shapes and ornaments on the client draw context by filling rectangles
 * given as left, top, exclusive right and exclusive bottom, mostly one pixel or one row tall. The
 * ARGB helpers at the top (fade, lerp) build the per-pixel or per-row colors that every shape
 * passes to those fills. Ornaments reuse the basic shapes: gear stacks discs and bat traces its
 * wings with line. card combines fills, a gradient, an outline, title text and rivets into a
 * framed panel. Nothing is kept between calls, and later draws cover earlier ones, so call order
 * sets layering.
 */
package name.modid.client

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.client.VampireUi.Theme

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
object VampireArt {
    /** Pack an alpha byte over an (opaque or not) RGB color. */
    fun argb(alpha: Int, rgb: Int): Int = (alpha.coerceIn(0, 255) shl 24) or (rgb and 0x00FFFFFF)

    /** Multiply a color's alpha by [factor] (0..1), keeping its hue. */
    fun fade(color: Int, factor: Float): Int {
        // Only the top byte is scaled, and argb keeps just the low 24 bits of color, so the old
        // alpha is replaced; alpha 255 at factor 0.7 gives 178.5, rounded to 179.
        val a = ((color ushr 24) * factor.coerceIn(0f, 1f)).roundToInt()
        return argb(a, color)
    }

    /** Linear blend of every ARGB channel, alpha included, from [a] to [b]. */
    fun lerp(a: Int, b: Int, t: Float): Int {
        val k = t.coerceIn(0f, 1f)
        // Each channel moves from its byte in a toward b by fraction k; 0 to 255 at t = 0.25 gives
        // 63.75, rounded to 64.
        fun channel(shift: Int): Int = (((a ushr shift) and 0xFF) + (((b ushr shift) and 0xFF) - ((a ushr shift) and 0xFF)) * k).roundToInt() and 0xFF
        return (channel(24) shl 24) or (channel(16) shl 16) or (channel(8) shl 8) or channel(0)
    }

    fun px(g: class_332, x: Int, y: Int, color: Int) = g.method_25294(x, y, x + 1, y + 1, color)

    // ---- shapes -------------------------------------------------------

    /** Filled circle, drawn one row at a time. */
    fun disc(g: class_332, cx: Int, cy: Int, r: Int, color: Int) {
        for (dy in -r..r) {
            // Adding 0.8r under the root widens each row so the caps are not single points; for r
            // = 3, dy = ±3 gives sqrt(2.4) = 1 and a 3-pixel row, and dy = 0 gives sqrt(11.4) = 3
            // and a 7-pixel row.
            val w = sqrt((r * r - dy * dy + r * 0.8f).toDouble()).toFloat().toInt()
            g.method_25294(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color)
        }
    }

    /** Filled disc with a vertical shade from [top] to [bottom]. */
    fun shadedDisc(g: class_332, cx: Int, cy: Int, r: Int, top: Int, bottom: Int) {
        for (dy in -r..r) {
            val w = sqrt((r * r - dy * dy + r * 0.8f).toDouble()).toFloat().toInt()
            val t = (dy + r) / (2f * r)
            g.method_25294(cx - w, cy + dy, cx + w + 1, cy + dy + 1, lerp(top, bottom, t))
        }
    }

    /** A crescent moon: a pale disc with a shifted, smaller shadow disc laid over it. */
    fun crescentMoon(g: class_332, cx: Int, cy: Int, r: Int, alpha: Float = 1f) {
        // The shadow disc is centred right of and above the moon centre; for r = 10 its centre is
        // (5.3, -3.2) and its radius 8.8.
        val ocx = (r * 0.53f)
        val ocy = -r * 0.32f
        val or2 = r * 0.88f
        for (dy in -r..r) {
            for (dx in -r..r) {
                val d2 = (dx * dx + dy * dy).toFloat()
                // Skips pixels outside the moon outline, which is padded by 0.6r beyond an exact
                // circle.
                if (d2 > (r * r) + r * 0.6f) continue
                val ddx = dx - ocx
                val ddy = dy - ocy
                val rim = sqrt((ddx * ddx + ddy * ddy).toDouble()).toFloat()
                // Shade rises from 0 at the shadow rim to 1 at 0.45r past it; for r = 10 the pixel
                // (-10, 0) lies 15.6 from the shadow centre, so (15.6 - 8.8) / 4.5 is clamped to
                // 1, the brightest color.
                val shade = ((rim - or2) / (r * 0.45f)).coerceIn(0f, 1f)
                val color = if (rim < or2) {
                    fade(0x8C2A3248.toInt(), alpha)            // shadowed part
                } else {
                    fade(lerp(0xFFC8C2A6.toInt(), 0xFFF4F0DC.toInt(), shade), alpha)
                }
                g.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color)
            }
        }
    }

    /** Hollow circle (ring). */
    fun ring(g: class_332, cx: Int, cy: Int, r: Int, thickness: Int, color: Int) {
        val ro2 = r * r
        // Clamped at 0 so a thickness larger than r leaves no hole instead of a negative radius.
        val inner = (r - thickness).coerceAtLeast(0)
        for (dy in -r..r) {
            val outerW = sqrt((ro2 - dy * dy + r * 0.8f).toDouble()).toFloat().toInt()
            // Rows past the inner radius are solid and marked -1; with r = 5 and thickness 2,
            // inner is 3, so rows dy = ±4 and ±5 fill fully.
            val innerW = if (inner > 0 && abs(dy) <= inner) {
                sqrt((inner * inner - dy * dy + inner * 0.8f).toDouble()).toFloat().toInt()
            } else -1
            if (innerW < 0) g.method_25294(cx - outerW, cy + dy, cx + outerW + 1, cy + dy + 1, color)
            else {
                g.method_25294(cx - outerW, cy + dy, cx - innerW, cy + dy + 1, color)
                g.method_25294(cx + innerW + 1, cy + dy, cx + outerW + 1, cy + dy + 1, color)
            }
        }
    }

    /** Thin line via Bresenham, one pixel thick. */
    fun line(g: class_332, x0: Int, y0: Int, x1: Int, y1: Int, color: Int) {
        if (y0 == y1) { g.method_25294(min(x0, x1), y0, max(x0, x1) + 1, y0 + 1, color); return }
        if (x0 == x1) { g.method_25294(x0, min(y0, y1), x0 + 1, max(y0, y1) + 1, color); return }
        var x = x0; var y = y0
        // dy is kept negative so err = dx + dy tracks both axes in the usual integer form.
        val dx = abs(x1 - x0); val dy = -abs(y1 - y0)
        val sx = if (x0 < x1) 1 else -1; val sy = if (y0 < y1) 1 else -1
        var err = dx + dy
        while (true) {
            px(g, x, y, color)
            if (x == x1 && y == y1) break
            val e2 = 2 * err
            if (e2 >= dy) { err += dy; x += sx }
            if (e2 <= dx) { err += dx; y += sy }
        }
    }

    // ---- ornaments ----------------------------------------------------

    /** Diamond gem, lighter on its upper half, with a glint. */
    fun gem(g: class_332, cx: Int, cy: Int, size: Int, color: Int) {
        for (dy in -size..size) {
            val w = size - kotlin.math.abs(dy)
            g.method_25294(cx - w, cy + dy, cx + w + 1, cy + dy + 1, if (dy < 0) lerp(color, 0xFFFFFFFF.toInt(), 0.25f) else color)
        }
        // Size 1 gets no glint, as that pixel would fall outside the diamond.
        if (size >= 2) px(g, cx - 1, cy - 1, 0xC0FFFFFF.toInt())   // glint
    }

    /** Teardrop / blood drop: a disc with a pointed tail. */
    fun drop(g: class_332, cx: Int, cy: Int, r: Int, color: Int, highlight: Int) {
        for (dy in -r * 2..r) {
            // Upper width grows linearly from the tip; for r = 4, dy = -8 gives 0, dy = -4 gives
            // 1.8, rounded to 2, and dy = 0 gives 3.6, rounded to 4.
            val w = if (dy <= 0) {
                // pointed top, widening downward
                ((dy + r * 2).toFloat() / (r * 2) * r * 0.9f).roundToInt()
            } else {
                sqrt((r * r - dy * dy + r * 0.5f).toDouble()).toFloat().toInt()
            }
            if (w >= 0) g.method_25294(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color)
        }
        // A 1x2 shine left of centre, drawn only when r is at least 2.
        if (r >= 2) g.method_25294(cx - r / 2, cy - 1, cx - r / 2 + 1, cy + 1, highlight)   // shine
    }

    /** A little bat silhouette; [flap] animates the wings 0..1 toggling up/down. */
    fun bat(g: class_332, x: Int, y: Int, flap: Float, color: Int) {
        // Wings are up while sin(2π·flap) is positive, meaning flap strictly between 0 and 0.5 of
        // each unit cycle; flap 0.25 gives up, flap 0 or 0.75 gives down.
        val f = if (sin(flap * 6.283f) > 0) -1 else 1
        g.method_25294(x - 1, y, x + 2, y + 2, color)        // body
        px(g, x - 1, y - 1, color)                  // ears
        px(g, x + 1, y - 1, color)
        if (f < 0) {
            // wings up
            line(g, x - 2, y, x - 5, y - 2, color); line(g, x - 5, y - 2, x - 7, y - 1, color)
            line(g, x + 2, y, x + 5, y - 2, color); line(g, x + 5, y - 2, x + 7, y - 1, color)
            px(g, x - 4, y, color); px(g, x + 4, y, color)
        } else {
            // wings down
            line(g, x - 2, y + 1, x - 5, y + 2, color); line(g, x - 5, y + 2, x - 7, y + 1, color)
            line(g, x + 2, y + 1, x + 5, y + 2, color); line(g, x + 5, y + 2, x + 7, y + 1, color)
            px(g, x - 4, y + 1, color); px(g, x + 4, y + 1, color)
        }
    }

    /** A thorny vine segment from (x,y) along a direction; wavy with thorn ticks. */
    fun vine(g: class_332, x: Int, y: Int, dx: Int, dy: Int, length: Int, seed: Int, color: Int, thorn: Int) {
        var prevSide = 0
        for (i in 0 until length) {
            // Sideways offset is a sine wave rounded to -2..2, applied only to vertical or
            // horizontal vines; the seed shifts its phase.
            val side = (sin((i + seed * 7) * 0.32f) * 2f).roundToInt()
            val nx = x + dx * i + (if (dx == 0) side else 0)
            val ny = y + dy * i + (if (dy == 0) side else 0)
            px(g, nx, ny, color)
            // fill the step where the wave shifts sideways, keeping the wiggle continuous
            if (side != prevSide) px(g, nx - (if (dx == 0) side - prevSide else 0), ny - (if (dy == 0) side - prevSide else 0), color)
            prevSide = side
            // A thorn grows where (i + seed) % 6 is 3, switching sides with each group of six
            // steps.
            if ((i + seed) % 6 == 3) {
                val out = if ((i / 6 + seed) % 2 == 0) 1 else -1
                val tx = nx + (if (dx == 0) out else 0)
                val ty = ny + (if (dy == 0) out else 0)
                px(g, tx, ty, thorn)
                // The second thorn pixel sits one further out and one step back along the vine, so
                // each thorn slants against the growth direction.
                px(g, tx + (if (dx == 0) out else -dx), ty + (if (dy == 0) out else -dy), thorn)
            }
        }
    }

    /** A small gear for brass/iron accents: body disc, square teeth around it and a center hub. */
    fun gear(g: class_332, cx: Int, cy: Int, r: Int, teeth: Int, angle: Float, color: Int, hub: Int) {
        // Body radius r - 1 lets the teeth, centred at r + 0.5, stand out past the edge.
        disc(g, cx, cy, r - 1, color)
        for (t in 0 until teeth) {
            val a = angle + t * 6.283f / teeth
            val tx = cx + (cos(a) * (r + 0.5f)).roundToInt()
            val ty = cy + (sin(a) * (r + 0.5f)).roundToInt()
            g.method_25294(tx - 1, ty - 1, tx + 1, ty + 1, color)
        }
        // Hub radius is r / 2.5 rounded, at least 1; r = 5 gives 2.
        disc(g, cx, cy, (r / 2.5f).roundToInt().coerceAtLeast(1), hub)
    }

    /** Rivet: a tiny 2x2 dot with a light corner, used as plate screws. */
    fun rivet(g: class_332, x: Int, y: Int, color: Int) {
        g.method_25294(x, y, x + 2, y + 2, color)
        px(g, x, y, 0x90FFFFFF.toInt())
    }

    // ---- composite decoration -----------------------------------------

    /**
     * Dark backing over [x,y,x+w,y+h], a vertical gradient fill, an outline,
     * an optional title band with icon, and rivets in the two bottom corners.
     */
    fun card(g: class_332, x: Int, y: Int, w: Int, h: Int, theme: Theme, title: class_2561?, icon: ((Int, Int) -> Unit)? = null) {
        val font = MenuFonts.font
        // dark backing
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xC0000000.toInt())
        // The gradient sits inside the one-pixel backing margin, and the outline covers that
        // margin in the rim color at 70% alpha.
        g.method_25296(x, y, x + w, y + h, 0x70000000.toInt(), 0x50000000.toInt())
        g.method_49601(x - 1, y - 1, w + 2, h + 2, fade(theme.rim, 0.7f))
        // title band
        if (title != null) {
            g.method_25296(x, y, x + w, y + 13, fade(theme.top, 1f), fade(theme.bottom, 0.9f))
            g.method_25294(x, y + 13, x + w, y + 14, theme.accent)
            // With an icon the text starts at x + 16, leaving room for the icon callback, which
            // draws itself from x + 3, y + 2.
            val tx = if (icon != null) x + 16 else x + 5
            icon?.invoke(x + 3, y + 2)
            g.method_51439(font, title, tx, y + 3, theme.text, false)
        }
        // corner rivets
        rivet(g, x + 1, y + h - 3, theme.rim)
        // Both rivets use the rim color and sit just inside the bottom corners.
        rivet(g, x + w - 3, y + h - 3, theme.rim)
    }
}
