/*
 * Paints the decorations for the werewolf screens. Each public routine takes a graphics context
 * and pixel coordinates and emits one-pixel or rectangle fills, gradients or scaled texture draws.
 * The only state they share is the clock read through seconds. A Palette carries one mark's
 * colours and two texture ids, so backdrop, ornaments, innerFrame, portraitNight and howler draw
 * the same shapes in another mark's colours. Small helpers such as disc, crescent, paw and painted
 * are reused by the larger pieces. Fixed-seed generators make the stars and pendants land in the
 * same place every frame.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import name.modid.TvdVampires
import name.modid.werewolf.WerewolfEntity
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Night-sky art for the werewolf screens, in the same spirit as [VampireArt]: backdrops, ornaments,
 * moons and small glyphs, drawn pixel by pixel or from the `wolf_menu` textures.
 */
@Environment(EnvType.CLIENT)
object WolfMenuArt {

    /** Seconds, wrapping every hour, for the animations below. */
    private val seconds: Float get() = (class_156.method_658() % 3_600_000L) / 1000f

    /** Alpha + RGB to the ARGB int the fill calls want; delegates to [VampireArt]. */
    private fun argb(alpha: Int, rgb: Int) = VampireArt.argb(alpha, rgb)

    /**
     * The colours one mark's screens are painted in, plus two textures.
     *
     * @param moonTexture the moon disc: `textures/gui/wolf_menu/<moonTexture>.png`.
     * @param howlerTexture the howler portrait: `textures/gui/wolf_menu/<howlerTexture>.png`.
     */
    @Environment(EnvType.CLIENT)
    class Palette(
        val sky: Int, val horizon: Int,
        val moon: Int, val moonDark: Int, val halo: Int,
        val metal: Int, val metalDark: Int,
        val accent: Int, val mountains: Int,
        moonTexture: String = "moon",
        howlerTexture: String = "howler",
    ) {
        // Built from the short name given to the constructor, so palettes that name the same file
        // resolve to equal ids.
        val moonTexture: class_2960 =
            TvdVampires.id("textures/gui/wolf_menu/$moonTexture.png")
        val howlerTexture: class_2960 =
            TvdVampires.id("textures/gui/wolf_menu/$howlerTexture.png")
    }

    /**
     * The plain werewolf palette: a cold blue night, and the default moon and howler textures from
     * the constructor defaults.
     */
    val WOLF_PALETTE = Palette(
        sky = 0x070B16, horizon = 0x1C2A44,
        moon = 0xF2EED8, moonDark = 0x1E2434, halo = 0xB8C8F0,
        metal = 0xC8D8F0, metalDark = 0x5A6A80, accent = 0xE8A030,
        mountains = 0x0E1420,
    )

    /** The hybrid's palette: a blood moon and the amber howler. */
    val HYBRID_PALETTE = Palette(
        sky = 0x100604, horizon = 0x3A1408,
        moon = 0xF0A458, moonDark = 0x2A0C06, halo = 0xF07830,
        metal = 0xF0B050, metalDark = 0x8A5A24, accent = 0xC81E2C,
        mountains = 0x1A0A06,
        moonTexture = "blood_moon", howlerTexture = "howler_amber",
    )

    /** The original hybrid palette. */
    val ORIGINAL_HYBRID_PALETTE = Palette(
        sky = 0x0A0403, horizon = 0x2C0E06,
        moon = 0xE89A50, moonDark = 0x220806, halo = 0xE06028,
        metal = 0xF0D080, metalDark = 0x8A6A2A, accent = 0xC81E2C,
        mountains = 0x120604,
        moonTexture = "blood_moon", howlerTexture = "howler_amber",
    )

    /**
     * Drawn by watermark and loaded by preload.
     */
    private val WATERMARK = TvdVampires.id("textures/gui/wolf_menu/watermark.png")
    /**
     * Eight ids, moon_phase_0 to moon_phase_7, indexed by phase; moon clamps its phase into 0..7
     * before indexing.
     */
    private val MOON_PHASES = List(8) { TvdVampires.id("textures/gui/wolf_menu/moon_phase_$it.png") }

    /**
     * The moon's seas as (centre x, centre y, radius x, radius y, heaviness) in −1..1 coords.
     * Where two seas overlap the darker wins.
     */
    private val SEAS = arrayOf(
        floatArrayOf(-0.55f, -0.02f, 0.27f, 0.50f, 0.90f),
        floatArrayOf(-0.25f, -0.42f, 0.27f, 0.24f, 1.00f),
        floatArrayOf(0.18f, -0.37f, 0.17f, 0.16f, 1.00f),
        floatArrayOf(0.30f, -0.06f, 0.21f, 0.19f, 1.00f),
        floatArrayOf(0.68f, -0.28f, 0.10f, 0.09f, 1.00f),
        floatArrayOf(0.55f, 0.16f, 0.14f, 0.17f, 0.85f),
        floatArrayOf(0.33f, 0.30f, 0.09f, 0.09f, 0.80f),
        floatArrayOf(-0.18f, 0.33f, 0.17f, 0.13f, 0.85f),
        floatArrayOf(-0.48f, 0.38f, 0.09f, 0.09f, 0.85f),
        floatArrayOf(0.00f, -0.68f, 0.40f, 0.07f, 0.70f),
        floatArrayOf(0.03f, -0.17f, 0.08f, 0.07f, 0.80f),
    )

    // ──────────────────────────────────────────────────────────────────────
    // The panel.

    /**
     * Twinkling stars in a rectangle. Positions come from a fixed-seed generator, so it is the
     * same sky every frame; only the brightness pulses. Every ninth or so star is a bigger plus.
     */
    fun stars(graphics: class_332, x0: Int, y0: Int, x1: Int, y1: Int, count: Int, strength: Float = 1f) {
        // The seed is reset on every call, so the same rectangle and count always give the same
        // star positions.
        graphics.method_51741 {
            var seed = 24301L
            fun next(): Int {
                // A 64-bit linear congruential step; overflow simply wraps, as Long arithmetic
                // does in Kotlin.
                seed = seed * 6364136223846793005L + 1442695040888963407L
                // Keeps the high bits and masks off the sign, so the modulo offsets below are
                // never negative.
                return ((seed ushr 33).toInt()) and 0x7FFFFFFF
            }
            // Clamped to at least 1 so an empty or inverted rectangle cannot make the modulo
            // divide by zero.
            val w = (x1 - x0).coerceAtLeast(1); val h = (y1 - y0).coerceAtLeast(1)
            for (i in 0 until count) {
                val x = x0 + next() % w; val y = y0 + next() % h
                val big = next() % 9 == 0
                // 0..627 divided by 100 gives a start phase of about 0..2π, so stars peak at
                // different moments.
                val phase = next() % 628 / 100f
                // The speed cycles through five rates by index, from 0.8 at i = 0 to 2.0 at i = 4;
                // the factor itself stays between 0.10 and 1.0.
                val twinkle = 0.55f + 0.45f * sin(seconds * (0.8f + i % 5 * 0.3f) + phase)
                // At full twinkle and strength 1 a small star has alpha 64 and a big one 112; with
                // strength 1.4 a big one reaches 157, and the clamp caps anything past 255.
                val a = ((if (big) 112 else 64) * twinkle * strength).roundToInt().coerceIn(0, 255)
                // Puts the alpha in the top byte over a fixed bluish white.
                val c = (a shl 24) or 0xD8E4FF
                graphics.method_25294(x, y, x + 1, y + 1, c)
                if (big) {
                    // The four arms take 45% of the centre's alpha, so a centre of 112 gives arms
                    // of 50.
                    val cd = ((a * 0.45f).roundToInt() shl 24) or 0xC8D8FF
                    graphics.method_25294(x - 1, y, x, y + 1, cd); graphics.method_25294(x + 1, y, x + 2, y + 1, cd)
                    graphics.method_25294(x, y - 1, x + 1, y, cd); graphics.method_25294(x, y + 1, x + 1, y + 2, cd)
                }
            }
        }
    }

    /**
     * A hilly treeline along the bottom, nine pointed firs on it, and a small wolf sitting at
     * 40% of the width.
     */
    fun treeline(graphics: class_332, x0: Int, x1: Int, bottom: Int) {
        graphics.method_51741 {
            // Near-black at alpha 0xC0; the literal does not fit an Int, so it is converted with
            // toInt.
            val dark = 0xC0040608.toInt()
            val rim = 0x40A8B8D8
            // The hills: one flowing profile from two sines.
            for (x in x0 until x1) {
                val t = (x - x0).toFloat()
                // Two sines of different period give 4 ± 4 px, so the profile rolls between about
                // 0 and 8 px high without repeating quickly.
                val h = (4f + 2.5f * sin(t * 0.045f) + 1.5f * sin(t * 0.11f + 1.3f)).roundToInt()
                graphics.method_25294(x, bottom - h, x + 1, bottom, dark)
                // The rim sits one pixel above the hill's top pixel at each column.
                graphics.method_25294(x, bottom - h - 1, x + 1, bottom - h, rim) // a rim on the crest
            }
            // Pointed firs as (position across the width, height): one horizontal rect per row,
            // widest at the bottom; every third row juts out by a pixel, and a rim pixel tops each.
            for ((cx, height) in listOf(0.06f to 15, 0.10f to 11, 0.16f to 18, 0.21f to 12,
                                        0.62f to 10, 0.68f to 16, 0.73f to 13, 0.90f to 17,
                                        0.95f to 11)) {
                // The position is a fraction of the width, so the firs spread out as the panel
                // widens.
                val cxPx = (x0 + (x1 - x0) * cx).roundToInt()
                // Every fir stands 5 px above the bottom, about on the hills' mean height of 4.
                val base = bottom - 5
                for (row in 0 until height) {
                    val frac = row.toFloat() / height
                    // The half-width tapers from 0.32 of the height at the base to zero at the
                    // tip; for height 15, row 0 gives 4.8 + 1 → 6 and row 1 gives 4.48 → 4, so the
                    // jutting rows stand out.
                    val half = ((1f - frac) * height * 0.32f + if (row % 3 == 0) 1 else 0).roundToInt()
                    graphics.method_25294(cxPx - half, base - row, cxPx + half + 1, base - row + 1, dark)
                }
                // The top row is at base − height + 1, so this rim pixel caps the tip one row
                // higher.
                graphics.method_25294(cxPx, base - height, cxPx + 1, base - height + 1, rim)
            }
            // The wolf: a rock to sit on and an 8-line pixel sketch above it.
            val wx = (x0 + (x1 - x0) * 0.40f).roundToInt(); val wy = bottom - 6
            // A two-row rock: a wide slab and a narrower row above it, reaching up to wy − 3.
            graphics.method_25294(wx - 6, wy - 2, wx + 7, wy + 1, dark); graphics.method_25294(wx - 5, wy - 3, wx + 5, wy - 2, dark)
            // Each '#' is one pixel; rows read top-down and columns left to right.
            val wolf = arrayOf("......##", ".....###", "....##..", "...##...", "#.###...", "######..", ".#####..", ".#..#...")
            for ((row, line) in wolf.withIndex()) {
                for ((col, ch) in line.withIndex()) if (ch == '#')
                    // The sketch starts 4 px left of wx and 11 px above wy, so its last row lands
                    // at wy − 4, right on top of the rock.
                    graphics.method_25294(wx - 4 + col, wy - 11 + row, wx - 3 + col, wy - 10 + row, 0xE0020304.toInt())
            }
        }
    }

    /**
     * Three fanned claw slashes starting at (x, y) and running in the (dx, dy) direction, each a
     * dark line with a pale edge beside it.
     */
    fun claws(graphics: class_332, x: Int, y: Int, dx: Int, dy: Int) {
        // Slash k is 9 − k pixels long, so the three shorten as they fan out.
        for (k in 0..2) {
            for (i in 0 until 9 - k) {
                // This reduces to x + (i + 3k)·dx, y + (i + 2k)·dy: every slash is a diagonal, and
                // slash k starts at offset (3k, 2k). With dx = dy = 1, slash 2 runs from (6, 4) to
                // (12, 10).
                val px = x + (i + k * 3) * dx; val py = y + (i - k) * dy + k * 3 * dy
                graphics.method_25294(px, py, px + 1, py + 1, 0x90000000.toInt())
                // The pale edge is one step further along dx, beside each dark pixel.
                graphics.method_25294(px + dx, py, px + dx + 1, py + 1, 0x30C8D8F0)
            }
        }
    }

    /** Blend an authored 128×128 PNG onto the screen, scaled to w×h and tinted. */
    private fun painted(graphics: class_332, texture: class_2960, x: Int, y: Int, w: Int, h: Int, alpha: Float, tint: Int = 0xFFFFFF) {
        // Blending must be on for the texture's own alpha and the alpha argument to take effect.
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc()
        // Splits 0xRRGGBB into per-channel multipliers in 0..1, with alpha as the fourth.
        graphics.method_51422((tint shr 16 and 0xFF) / 255f, (tint shr 8 and 0xFF) / 255f, (tint and 0xFF) / 255f, alpha)
        // The source region is always the whole 128×128 image, stretched to w×h.
        graphics.method_25293(texture, x, y, w, h, 0f, 0f, 128, 128, 128, 128)
        // Resets the colour to opaque white so later draws are not tinted or faded.
        graphics.method_51422(1f, 1f, 1f, 1f)
        RenderSystem.disableBlend()
    }

    /** The palette's moon texture with its howler painted in front, standing on baseY. */
    fun howler(graphics: class_332, x: Int, baseY: Int, pal: Palette) {
        // The moon is 20 px, drawn inside the 22-px howler box.
        val size = 22; val moon = 20
        // The moon is centred at (x + 14, baseY − 14), within the box x..x+22, baseY−22..baseY,
        // and drawn first so the howler covers it.
        painted(graphics, pal.moonTexture, x + 14 - moon / 2, baseY - 14 - moon / 2, moon, moon, 1f)
        painted(graphics, pal.howlerTexture, x, baseY - size, size, size, 1f)
    }

    /**
     * The panel's backdrop: sky and horizon gradients, drifting cloud bands, a mountain skyline
     * with a faint halo-coloured ridge line, and a mist band along the ground.
     */
    fun backdrop(graphics: class_332, left: Int, top: Int, w: Int, h: Int, pal: Palette) {
        graphics.method_51741 {
            // Inset 3 px on each side from the panel edge.
            val x0 = left + 3; val x1 = left + w - 3
            val bottom = top + h - 3
            // Sky: a soft highlight fading down from the top, and the horizon colour rising from below.
            graphics.method_25296(x0, top + 3, x1, top + h / 2, argb(80, pal.sky), argb(0, pal.sky))
            // The bottom half fades from transparent to alpha 96 toward the ground.
            graphics.method_25296(x0, top + h / 2, x1, bottom, argb(0, pal.horizon), argb(96, pal.horizon))
            // Clouds: four bands drifting at two speeds and wrapping around, each three stacked
            // low-alpha ellipses.
            for (i in 0 until 4) {
                val span = (x1 - x0).toFloat()
                // i·0.31 staggers the bands, and odd bands drift twice as fast. The % 1f wraps the
                // position into 0..1, mapped across span + 80 and shifted by −40, so bands enter
                // and leave 40 px beyond the edges. At 0.004 per second an even band takes 250 s
                // to cross, an odd one 125 s.
                val cxm = x0 + ((i * 0.31f) + seconds * 0.004f * (1 + i % 2)) % 1f * (span + 80f) - 40f
                // The band rows sit 37 px apart, starting 40 px below the top.
                val cy = top + 40 + i * 37
                for (k in 0 until 3) {
                    // Each band stacks three ellipses that grow 14 px wider and 1 px taller each;
                    // band 0 has radii 34, 48, 62 by 3, 4, 5.
                    val rx = 34 + k * 14 + i * 4; val ry = 3 + k
                    for (dy in -ry..ry) {
                        // The +1 in the denominator keeps the square root positive at dy = ±ry, so
                        // the edge rows keep some width.
                        val half = (rx * sqrt(1f - (dy * dy).toFloat() / (ry * ry + 1))).roundToInt()
                        // Both ends are clamped to the inset area, and a row fully outside it is
                        // skipped by the b > a test.
                        val a = (cxm - half).roundToInt().coerceAtLeast(x0)
                        val b = (cxm + half).roundToInt().coerceAtMost(x1)
                        // Alpha 7 on its own is barely visible; the overlapping rows of the three
                        // stacked ellipses build the density toward each band's core.
                        if (b > a) graphics.method_25294(a, cy + dy, b, cy + dy + 1, argb(7, 0xC0CCE0))
                    }
                }
            }
            // The mountain skyline: ridges as sums of sines, with a 1-px halo-coloured line on top.
            for (x in x0 until x1) {
                val t = (x - x0).toFloat()
                // Three sines of rising frequency and falling amplitude give a long swell with
                // smaller ripples on top.
                val height = 14f + 9f * sin(t * 0.021f + 0.6f) + 6f * sin(t * 0.067f + 2.1f) + 3f * sin(t * 0.17f)
                val ridge = bottom - 4 - height.roundToInt()
                graphics.method_25294(x, ridge, x + 1, bottom - 4, argb(144, pal.mountains))
                graphics.method_25294(x, ridge, x + 1, ridge + 1, argb(48, pal.halo))
            }
            // Ground mist.
            graphics.method_25296(x0, bottom - 22, x1, bottom - 4, argb(0, 0xA8B4C8), argb(28, 0xA8B4C8))
        }
    }

    /**
     * The panel's ornaments: pendants hanging along the top edge, a header medallion with a
     * crescent medallion either side, four corner medallions (crescents up top, paws at the feet),
     * the eight-phase moon row on the bottom edge, and three streaks down the right wall.
     */
    fun ornaments(graphics: class_332, left: Int, top: Int, w: Int, h: Int, pal: Palette) {
        graphics.method_51741 {
            val r = left + w; val bot = top + h
            // Pendants of random length and spacing from a fixed seed, fading as they hang.
            run {
                // A fixed seed, reset on every call, so the pendants have the same lengths and
                // spacing every frame.
                var seed = 20903L
                // The same linear congruential step as in stars, reduced to 0 until n.
                fun next(n: Int): Int { seed = seed * 6364136223846793005L + 1442695040888963407L; return ((seed ushr 33).toInt() and 0x7FFFFFFF) % n }
                var x = left + 4
                while (x < r - 4) {
                    // Lengths run from 2 to 5 px.
                    val len = 2 + next(4)
                    // The first pixel is two wide, and alpha drops by 18 per pixel, so a pendant
                    // of length 5 fades through 112, 94, 76, 58, 40.
                    for (i in 0 until len) graphics.method_25294(x, top + 3 + i, x + 1 + if (i == 0) 1 else 0, top + 4 + i,
                        argb((112 - i * 18), 0x101418))
                    // Gaps vary from 2 to 4 px, so the row never repeats evenly.
                    x += 2 + next(3)
                }
            }
            // Header medallion: dark disc, two metal rings, the palette's moon.
            val cx = left + w / 2; val cy = top - 1
            // The dark disc and the outer ring share radius 9, and the inner ring sits at 8, so
            // both ring colours show.
            disc(graphics, cx, cy, 9, argb(255, 0x05070A))
            VampireArt.ring(graphics, cx, cy, 9, 1, argb(255, pal.metalDark))
            VampireArt.ring(graphics, cx, cy, 8, 1, argb(255, pal.metal))
            moonDisc(graphics, cx, cy, 5, pal)
            // Side medallions with crescents facing out, tied to the header by a short link.
            for (s in intArrayOf(-1, 1)) {
                // The side medallions sit 15 px either side of the header.
                val dx = cx + s * 15
                disc(graphics, dx, cy, 6, argb(255, 0x05070A))
                VampireArt.ring(graphics, dx, cy, 6, 1, argb(255, pal.metalDark))
                // Mirrored only on the right (s > 0), so each crescent opens away from the header.
                crescent(graphics, dx, cy, 4, argb(255, pal.metal), s > 0)
                // A single metal pixel at cx ± 9, the header's outer ring, on the side toward each
                // side medallion.
                graphics.method_25294(cx + s * 9, cy, cx + s * 9 + 1, cy + 1, argb(255, pal.metal))
            }
            // Corner medallions: crescents on the top two, paws on the bottom two.
            for ((mx, my, feet) in listOf(Triple(left, top, false), Triple(r - 1, top, false),
                                          Triple(left, bot - 1, true), Triple(r - 1, bot - 1, true))) {
                disc(graphics, mx, my, 8, argb(255, 0x05070A))
                VampireArt.ring(graphics, mx, my, 8, 1, argb(255, pal.metal))
                VampireArt.ring(graphics, mx, my, 6, 1, argb(255, pal.metalDark))
                if (feet) paw(graphics, mx, my, argb(255, pal.metal))
                else crescent(graphics, mx, my, 4, argb(255, pal.metal), mx > left)
            }
            // The eight moon phases along the bottom edge.
            for (phase in 0 until 8) {
                // 14 px apart starting at cx − 49, so the row spans cx ± 49, and phases 3 and 4
                // straddle the centre at cx − 7 and cx + 7.
                val mx = cx - 49 + phase * 14
                disc(graphics, mx, bot, 4, argb(255, 0x05070A))
                VampireArt.ring(graphics, mx, bot, 4, 1, argb(255, pal.metalDark))
                phaseDot(graphics, mx, bot, 2, phase, pal)
            }
            // Three slanted streaks down the right wall, each a dark line with a metal edge.
            for (k in 0..2) {
                // The streaks start 22 px above the middle of the wall, each 3 px lower and 3 px
                // further left than the last.
                val y0 = top + h / 2 - 22 + k * 3
                for (i in 0..25) {
                    // i / 9 steps the line one pixel right every 9 rows, so the 26 rows end 2 px
                    // right of where they start.
                    val px = r - 4 - k * 3 + i / 9
                    graphics.method_25294(px, y0 + i, px + 1, y0 + i + 1, 0xA0000000.toInt())
                    graphics.method_25294(px + 1, y0 + i, px + 2, y0 + i + 1, argb(56, pal.metal))
                }
            }
        }
    }

    /** The watermark texture, faint and tinted in the palette's moon colour, centred on (cx, cy). */
    fun watermark(graphics: class_332, cx: Int, cy: Int, r: Int, pal: Palette) {
        // Size is r / 0.40, so the texture spans 2.5·r; r = 40 gives 100 px.
        val size = (r / 0.40f).toInt()
        // Tinted in the moon colour at alpha 0.13 and centred on the point.
        painted(graphics, WATERMARK, cx - size / 2, cy - size / 2, size, size, 0.13f, pal.moon)
    }

    /** Loads every texture these screens draw before they are first shown. */
    fun preload(mc: class_310) {
        // ORIGINAL_HYBRID_PALETTE names the same two textures as HYBRID_PALETTE, so these two
        // palettes cover all three.
        for (pal in listOf(WOLF_PALETTE, HYBRID_PALETTE)) {
            mc.method_1531().method_4619(pal.moonTexture)
            mc.method_1531().method_4619(pal.howlerTexture)
        }
        mc.method_1531().method_4619(WATERMARK)
        MOON_PHASES.forEach { mc.method_1531().method_4619(it) }
        // One coat texture for each entry in WerewolfEntity.COATS, by index.
        for (coat in WerewolfEntity.COATS.indices) {
            mc.method_1531().method_4619(WerewolfGeoModel.texture(coat))
        }
    }

    /**
     * A hairline frame inset from the edge, with studs along each side and a small crescent
     * medallion at the middle of the left and right edges.
     */
    fun innerFrame(graphics: class_332, left: Int, top: Int, w: Int, h: Int, pal: Palette) {
        graphics.method_51741 {
            // The inset is 6 at the top-left and 7 at the bottom-right because x1 and y1 are
            // inclusive pixel positions; the fills add +1.
            val x0 = left + 6; val y0 = top + 6; val x1 = left + w - 7; val y1 = top + h - 7
            val rule = argb(80, pal.metal)
            // Top and bottom rules first, then left and right.
            graphics.method_25294(x0, y0, x1 + 1, y0 + 1, rule); graphics.method_25294(x0, y1, x1 + 1, y1 + 1, rule)
            graphics.method_25294(x0, y0, x0 + 1, y1 + 1, rule); graphics.method_25294(x1, y0, x1 + 1, y1 + 1, rule)
            // Studs on the rule every 20px, clear of the corners.
            val stud = argb(160, pal.metal)
            // Studs start 12 px in and stop 8 px short of the far end, every 20 px; each is 2 px
            // along the rule and 3 px across it, centred on it.
            var x = x0 + 12
            while (x < x1 - 8) {
                graphics.method_25294(x, y0 - 1, x + 2, y0 + 2, stud); graphics.method_25294(x, y1 - 1, x + 2, y1 + 2, stud); x += 20
            }
            var y = y0 + 12
            while (y < y1 - 8) {
                graphics.method_25294(x0 - 1, y, x0 + 2, y + 2, stud); graphics.method_25294(x1 - 1, y, x1 + 2, y + 2, stud); y += 20
            }
            // The edge midpoints: a crescent on a dark disc, facing outwards.
            for ((cx, mirr) in listOf(x0 to false, x1 to true)) {
                // Radius 5 at the vertical middle of the panel.
                val cy = top + h / 2; val r = 5
                disc(graphics, cx, cy, r, argb(255, 0x05070A))
                // The right one is mirrored so that both open outward, at alpha 224.
                crescent(graphics, cx, cy, r - 1, argb(224, pal.metal), mirr)
            }
        }
    }

    /**
     * The portrait's background: its own small night sky with stars, a haloed moon with a sheen,
     * and a dark fade at the bottom.
     */
    fun portraitNight(graphics: class_332, x: Int, y: Int, w: Int, h: Int, pal: Palette) {
        graphics.method_51741 {
            // A near-opaque gradient from the sky colour to the horizon colour fills the whole
            // portrait.
            graphics.method_25296(x, y, x + w, y + h, argb(240, pal.sky), argb(240, pal.horizon))
            // 14 stars confined to the upper half, at strength 1.4, so a big star peaks at alpha
            // 157.
            stars(graphics, x + 2, y + 2, x + w - 2, y + h / 2, 14, 1.4f)
            // The moon's radius is a quarter of the width, and its centre sits a third of the way
            // down.
            val r = w / 4
            val mx = x + w / 2; val my = y + h / 3
            // Three discs at r + 9, r + 6 and r + 3, each at alpha 20, so the halo gets denser
            // toward the moon.
            for (k in 3 downTo 1) disc(graphics, mx, my, r + k * 3, argb(20, pal.halo)) // the halo
            disc(graphics, mx, my, r, argb(144, pal.moon))
            // Offset up-left by r/4 at alpha 32, over the half-transparent moon.
            disc(graphics, mx - r / 4, my - r / 4, r / 3, argb(32, 0xFFFFFF)) // a sheen, not a spot
            // The bottom 22 px darken to alpha 0xA0 black.
            graphics.method_25296(x, y + h - 22, x + w, y + h, 0x00000000, 0xA0000000.toInt())
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Internals.

    /** The moon badge's face: the moon colour, a pale highlight and one dark speck. */
    private fun moonDisc(graphics: class_332, cx: Int, cy: Int, r: Int, pal: Palette) {
        disc(graphics, cx, cy, r, argb(255, pal.moon))
        // The highlight moves 1 px up-left, and its radius is kept at least 1 so small badges
        // still get one.
        disc(graphics, cx - 1, cy - 1, (r - 2).coerceAtLeast(1), argb(64, 0xFFFFFF))
        // A single speck one pixel right of centre.
        VampireArt.px(graphics, cx + 1, cy, argb(96, pal.moonDark))
    }

    /**
     * A tiny moon in the given phase (0 = full, 4 = new): the lit fraction is drawn in the moon
     * colour from the side the phase grows from, the rest in the dark shade.
     */
    private fun phaseDot(graphics: class_332, cx: Int, cy: Int, r: Int, phase: Int, pal: Palette) {
        // Phases pair up symmetrically around the new moon (4): 1 and 7 are three-quarters lit, 2
        // and 6 half, 3 and 5 a quarter.
        val f = when (phase) { 0 -> 1f; 1, 7 -> 0.75f; 2, 6 -> 0.5f; 3, 5 -> 0.25f; else -> 0f }
        // Phases 5 to 7 light from the right (positive u) and 1 to 3 from the left; phase 0 lights
        // everything either way.
        val waxing = phase >= 5
        for (dy in -r..r) for (dx in -r..r) {
            // The +1 fattens the circle so radius-2 dots look round: (±1, ±2) passes since 5 ≤ 5.
            if (dx * dx + dy * dy > r * r + 1) continue
            val u = dx.toFloat() / r
            // A pixel is lit when u is past 1 − 2f on the lit side; with f = 0.5, phase 6 lights u
            // ≥ 0 (the right half) and phase 2 lights u ≤ 0.
            val lit = if (waxing) u >= 1f - 2f * f else -u >= 1f - 2f * f
            graphics.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1,
                if (lit && f > 0f) argb(255, pal.moon) else argb(255, pal.moonDark))
        }
    }

    /**
     * A scrollbar for a list showing rows first until shownTo of total, drawn only when the list
     * does not fit. While rows remain below, a fade covers the bottom and a pulsing "scroll more"
     * hint bobs over it.
     */
    fun scrollHint(
        graphics: class_332, font: class_327, x0: Int, x: Int, top: Int, bottom: Int,
        first: Int, shownTo: Int, total: Int, colour: Int, fade: Int,
    ) {
        // Nothing is drawn for an empty list or when every row already fits (first is 0 and
        // shownTo reaches total).
        if (total <= 0 || first == 0 && shownTo >= total) return
        val track = bottom - top
        // Track with an outline, then the thumb sized to the visible rows with a light left edge.
        graphics.method_25294(x, top, x + 3, bottom, 0x60000000)
        // Keeps the colour's RGB but forces alpha 0x50.
        graphics.method_49601(x - 1, top - 1, 5, track + 2, (colour and 0x00FFFFFF) or 0x50000000)
        // The thumb spans the visible fraction of the track; for a track of 100 with first 10,
        // shownTo 30 and total 100, it runs from 10 to 30 px down.
        val t0 = (top + ((track * first).toFloat() / total).roundToInt()).coerceAtMost(bottom - 6).coerceAtLeast(top)
        // The thumb is kept at least 6 px tall so it stays visible for very long lists.
        val t1 = (top + ((track * shownTo).toFloat() / total).roundToInt()).coerceAtLeast(t0 + 6)
        graphics.method_25294(x, t0, x + 3, t1, colour)
        graphics.method_25294(x, t0, x + 1, t1, 0x60FFFFFF)
        // The fade and the hint appear only while rows remain below.
        if (shownTo >= total) return
        // A fade from transparent to the fade colour over the bottom 22 px, stopping 2 px left of
        // the track.
        graphics.method_25296(x0, bottom - 22, x - 2, bottom + 2, fade and 0x00FFFFFF, fade)
        val breath = 0.55f + 0.45f * sin(seconds * 4f) // ~0.65 Hz pulse
        val text = class_2561.method_43471("screen.tvd-vampires.werewolf.scroll_more")
        // Breath runs from 0.10 to 1, which gives alpha 26 to 255; the floor of 64 keeps the hint
        // from vanishing at the low point.
        val a = (255 * breath).roundToInt().coerceIn(64, 255)
        val tint = (a shl 24) or (colour and 0x00FFFFFF)
        val centreX = (x0 + x) / 2
        // The bob uses the same sine as the pulse, so the text moves a pixel or two in step with
        // its brightness.
        val bob = (sin(seconds * 4f) * 1.5f).roundToInt()
        // The translated text is drawn centred between x0 and the track, with a ▼ on each side.
        graphics.method_27534(
            font, class_2561.method_43470("▼  ").method_10852(text).method_27693("  ▼"),
            centreX, bottom - 9 + bob, tint,
        )
    }

    /** A small paw print: a palm and three toe pads above it, the middle one a row higher. */
    fun paw(graphics: class_332, x: Int, y: Int, colour: Int) {
        // The palm is two rows, with the lower row wider.
        graphics.method_25294(x - 1, y, x + 2, y + 2, colour)
        graphics.method_25294(x - 2, y + 1, x + 3, y + 2, colour)
        // Toes at x − 2, x and x + 2; the outer toes are at y − 2, and the middle one is raised to
        // y − 3.
        for (i in intArrayOf(-2, 0, 2)) graphics.method_25294(x + i, y - 2 + if (i == 0) -1 else 0, x + i + 1, y - 1 + if (i == 0) -1 else 0, colour)
    }

    /** A centred heading flanked by a crescent at each end. */
    fun heading(graphics: class_332, font: class_327, text: class_2561, cx: Int, y: Int, colour: Int) {
        graphics.method_27534(font, text, cx, y, colour)
        // Half the text width, so each crescent sits 11 px beyond an end of the centred text.
        val half = font.method_27525(text) / 2
        // y + 3 puts the crescents about mid-line; the left one is unmirrored, so it opens to the
        // left.
        crescent(graphics, cx - half - 11, y + 3, 5, colour, false)
        crescent(graphics, cx + half + 11, y + 3, 5, colour, true)
    }

    /** A crescent: a disc minus an offset shadow disc, opening to the right when mirrored. */
    fun crescent(graphics: class_332, cx: Int, cy: Int, r: Int, colour: Int, mirrored: Boolean) {
        // s is the side the shadow shifts toward, and so the side the crescent opens on.
        val s = if (mirrored) 1 else -1
        for (dy in -r..r) for (dx in -r..r) {
            val inMoon = dx * dx + dy * dy <= r * r
            // The shadow disc has radius r − 1 and is centred 3 px toward s and 1 px up; for r = 4
            // its centre is (±3, −1) with radius 3, leaving a thick back edge.
            val inShadow = (dx - s * 3) * (dx - s * 3) + (dy + 1) * (dy + 1) <= (r - 1) * (r - 1)
            if (inMoon && !inShadow) graphics.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, colour)
        }
    }

    /** A gradient rule with a paw centred on it. */
    fun pawDivider(graphics: class_332, x0: Int, x1: Int, y: Int, rim: Int) {
        // A 12-px gap around the centre leaves room for the paw.
        val c = (x0 + x1) / 2
        // rim and 0xFFFFFF drops the alpha to transparent, and masking the alpha byte with 0x80
        // turns an opaque rim into half alpha, so the left side fades in toward the paw.
        graphics.method_25296(x0, y, c - 6, y + 1, rim and 0xFFFFFF, rim and 0x80FFFFFF.toInt())
        // The right side holds steady at the masked alpha.
        graphics.method_25296(c + 6, y, x1, y + 1, rim and 0x80FFFFFF.toInt(), rim and 0x80FFFFFF.toInt())
        paw(graphics, c, y, rim)
    }

    /** A slot frame around a 16-px icon: dark pad, gradient fill, rim outline and a pin light. */
    fun frame(graphics: class_332, x: Int, y: Int, rim: Int) {
        // A black pad 22 px square, 3 px outside the 16-px icon.
        graphics.method_25294(x - 3, y - 3, x + 19, y + 19, 0xFF000000.toInt())
        graphics.method_25296(x - 2, y - 2, x + 18, y + 18, 0xFF1A222C.toInt(), 0xFF080A0E.toInt()) // a hollow in the pad
        // The rim outline is 20 px square, 2 px outside the icon, over the gradient.
        graphics.method_49601(x - 2, y - 2, 20, 20, rim)
        graphics.method_25294(x - 2, y - 2, x - 1, y - 1, 0xFFFFFFFF.toInt()) // the pin light
    }

    /** One moon phase from its texture, optionally over a pale blue halo that grows with the lit fraction. */
    fun moon(graphics: class_332, cx: Int, cy: Int, r: Int, phase: Int, halo: Boolean = true) {
        if (halo) {
            graphics.method_51741 {
                val f = when (phase) { 0 -> 1f; 1, 7 -> 0.75f; 2, 6 -> 0.5f; 3, 5 -> 0.25f; else -> 0f }
                // The full moon gets 1.0 and the other phases 0.25 to 0.625, so even phase 4 keeps
                // a faint halo.
                val boost = if (phase == 0) 1f else 0.25f + 0.5f * f
                for (k in 4 downTo 1) {
                    // Alpha falls outward and is drawn outermost first: k = 1 at r + 3 gets
                    // 22·boost·0.8 and k = 4 at r + 12 gets 22·boost·0.2, which is 18 down to 4
                    // for a full moon.
                    val a = (22 * boost * (1f - k / 5f)).roundToInt()
                    disc(graphics, cx, cy, r + k * 3, (a shl 24) or 0xB8C8F0)
                }
            }
        }
        // For example, r = 6 gives 12.8 → 13 px.
        val sizePx = (r * 2 * 128f / 120f).roundToInt() // the 128px texture, fitted by radius
        painted(graphics, MOON_PHASES[phase.coerceIn(0, 7)], cx - sizePx / 2, cy - sizePx / 2, sizePx, sizePx, 1f)
    }

    /** Darkness 0..1 at a point in −1..1 coords: the darkest sea covering it, fading out at its rim. */
    fun seas(nx: Float, ny: Float): Float {
        // With no sea covering the point, the darkness stays 0.
        var dark = 0f
        for (s in SEAS) {
            // The offset is scaled by the sea's radii, so d = 1 lies on its ellipse.
            val dx = (nx - s[0]) / s[2]; val dy = (ny - s[1]) / s[3]
            val d = sqrt(dx * dx + dy * dy)
            // Heaviness × (1.25 − d), clamped, is full heaviness within d ≤ 0.25 and zero beyond
            // 1.25; heaviness 0.9 at d = 0.75 gives 0.45, and maxOf lets the darkest sea win.
            dark = maxOf(dark, s[4] * (1.25f - d).coerceIn(0f, 1f))
        }
        return dark.coerceIn(0f, 1f)
    }

    /** A filled disc built row by row. */
    private fun disc(graphics: class_332, cx: Int, cy: Int, r: Int, colour: Int) {
        for (dy in -r..r) {
            // The half-width is the circle's chord truncated by toInt, so r = 0 draws a single
            // pixel and the edges stay inside the true circle.
            val half = sqrt((r * r - dy * dy).toFloat()).toInt()
            graphics.method_25294(cx - half, cy + dy, cx + half + 1, cy + dy + 1, colour)
        }
    }

    /**
     * The eight moon phases in two rows of four, the current one outlined with a pin light, and
     * a paw under the full moon.
     */
    fun cycle(graphics: class_332, x: Int, y: Int, current: Int, rim: Int) {
        graphics.method_51741 {
            for (phase in 0 until 8) {
                // The grid steps 18 px across and 20 px down, with centres 8 px in from (x, y).
                val mx = x + 8 + (phase % 4) * 18; val my = y + 8 + (phase / 4) * 20
                if (phase == current) {
                    // A 17×17 outline around the radius-6 moon, with a white pixel at its top-left
                    // corner.
                    graphics.method_49601(mx - 8, my - 8, 17, 17, rim)
                    graphics.method_25294(mx - 8, my - 8, mx - 7, my - 7, 0xFFFFFFFF.toInt())
                }
                // The paw sits 10 px below the full moon at alpha 0xA0 in the rim colour.
                if (phase == 0) paw(graphics, mx, my + 10, (rim and 0x00FFFFFF) or 0xA0000000.toInt())
            }
        }
        // The moons are drawn in a second pass outside the block, with the halo off, at the same
        // centres as the outlines.
        for (phase in 0 until 8) moon(graphics, x + 8 + (phase % 4) * 18, y + 8 + (phase / 4) * 20, 6, phase, false)
    }
}
