/*
 * Draws animated pixel art over a rectangular panel through class_332: hanging blood drips, a red
 * strain with veins, scratches and eyes that grow with a strength m, a dark vignette with a
 * turning ring of gold rays, a rune rule, and a gold frame with a crown and embers. Each public
 * entry point reads the shared `seconds` clock once and does all its drawing inside a method_51741
 * lambda. Per-element variety comes from hash(i, salt), which always returns the same value for
 * the same pair, so positions, lengths and periods stay put from frame to frame and only the
 * time-driven terms move. bead, drop, vein and rune are helpers for those entry points, and vein
 * calls itself to draw forks. The object keeps no mutable state, so the entry points can be called
 * in any order.
 */
package name.modid.client

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_332

/**
 * The hybrid half of the menu dressing: dripping blood, a menace that creeps over the panel as
 * its strength `m` climbs, and an ancient gold frame with a crown and drifting embers.
 */
@Environment(EnvType.CLIENT)
object HybridMenuArt {

    // Blood, lit from above so every drop has a wet face and a body.
    private const val BLOOD_DARK = -0xC3FFFA
    private const val BLOOD = -0x81F5EC
    private const val BLOOD_LIT = -0x4FDFD6
    private const val BLOOD_SHINE = -0x0F8F88

    // Gold of the ancients.
    private const val GOLD = 0xE8BE58
    private const val GOLD_DEEP = 0x8A6420

    /**
     * Wraps the method_658 value at 3,600,000 and then divides by 1000, so the clock runs from 0
     * up to just under 3600 and the float keeps enough precision for the sin and modulo phases
     * below.
     */
    private val seconds: Float
        get() = (class_156.method_658() % 3_600_000L) / 1000f

    /**
     * Takes the alpha first and the rgb second, and passes both on to VampireArt.argb.
     */
    private fun withAlpha(alpha: Int, rgb: Int): Int = VampireArt.argb(alpha, rgb)

    // Cheap deterministic noise in [0, 1] for index i and a salt.
    private fun hash(i: Int, salt: Int): Float {
        // Int arithmetic wraps on overflow, and the mixing below depends on that.
        var h = i * 374761393 + salt * 668265263
        h = (h xor (h ushr 13)) * 1274126177
        // Keeps the low 16 bits and divides by 65535, so the result lies in [0, 1] with both ends
        // included and depends only on (i, salt).
        return ((h xor (h ushr 16)) and 0xffff) / 65535f
    }

    // ───────────────── dripping blood ─────────────────

    /**
     * Blood drips hanging from the panel's top edge: each bead swells at the tip of its thread,
     * then falls, accelerating and fading out before it gets far.
     */
    fun drips(graphics: class_332, left: Int, top: Int, w: Int, count: Int, reach: Float) {
        // The clock is read once per call, so every drop in one frame shares the same t.
        val t = seconds
        graphics.method_51741 {
        for (i in 0 until count) {
            // Each index steps the fraction by 0.618 plus its own hash jitter, and the result is
            // wrapped into [0, 1). That spreads the drops over [left + 8, left + w - 8) and keeps
            // them from bunching at one side.
            val x = left + 8 + ((hash(i, 1) * 0.8f + i * 0.618f) % 1f * (w - 16)).roundToInt()
            // With reach 0 and hash(i, 2) = 0.5 the length is 2 + 3 = 5. With reach 1 and hash(i,
            // 3) = 0.5 as well, it grows to 5 + 9 = 14.
            val length = (2 + (hash(i, 2) * 6).toInt() + reach * (4 + hash(i, 3) * 10)).roundToInt()
            val y0 = top + 3

            // Where each drop hangs: a dark lip, a bead at the top, a thread running down, a dark
            // core along part of it, and a lit pixel for the wet sheen.
            graphics.method_25294(x - 1, y0, x + 3, y0 + 1, BLOOD_DARK)                       // the dark lip
            graphics.method_25294(x, y0, x + 2, y0 + 2, BLOOD)                                // the bead, held near the top
            graphics.method_25294(x, y0 + 1, x + 1, y0 + length, BLOOD)                       // its trailing thread
            // The dark core runs down only 55% of the thread. For a length of 14 it stops at y0 +
            // 8.
            graphics.method_25294(x + 1, y0 + 1, x + 2, y0 + (length * 0.55f).roundToInt(), BLOOD_DARK) // the dark core of it
            VampireArt.px(graphics, x, y0 + 1, BLOOD_LIT)                                     // wet sheen at the top
            // Both the ripening bead and the falling drop start from this tip.
            val end = y0 + length

            val period = 2.6f + hash(i, 4) * 2.2f            // each drop's own rhythm
            // The hash offset of up to 9 seconds puts each drop out of step with the others.
            // Because it is added before the modulo, phase stays within [0, 1).
            val phase = ((t + hash(i, 5) * 9f) / period) % 1f
            // The first 78% of each cycle is ripening. For example, phase 0.39 gives grown 0.5,
            // which draws bead's middle stage.
            if (phase < 0.78f) {
                bead(graphics, x, end, phase / 0.78f)        // ripening at the tip of the thread
            } else {
                val f = (phase - 0.78f) / 0.22f              // in the fall: from 4px, fading past 38px, gone at 52px
                // The fall grows with f squared, so the drop speeds up. At f = 0.5 the drop is at
                // 4 + 15 = 19 with full alpha.
                val fall = 4f + 60f * f * f
                // At fall 45 the alpha is 1 - 7/14 = 0.5. Once f passes about 0.894 the fall
                // reaches 52 and nothing is drawn for the rest of the cycle.
                if (fall < 52f) drop(graphics, x, end + fall.roundToInt(), f, (1f - (fall - 38f).coerceAtLeast(0f) / 14f).coerceIn(0f, 1f))
                bead(graphics, x, end, 0.15f)                // the next bead already forming
            }
        }
    }
    }

    /**
     * Three stages by grown: below 0.35 a single cell, below 0.7 a 2x2 with a dark lower corner
     * and a lit upper one, and otherwise a 4-wide swollen bead with a shadow and a gleam.
     */
    private fun bead(graphics: class_332, x: Int, y: Int, grown: Float) {
        when {
            grown < 0.35f -> graphics.method_25294(x, y, x + 1, y + 1, BLOOD)
            grown < 0.7f -> {
                graphics.method_25294(x, y, x + 2, y + 2, BLOOD)
                graphics.method_25294(x + 1, y + 1, x + 2, y + 2, BLOOD_DARK)
                VampireArt.px(graphics, x, y, BLOOD_LIT)
            }
            else -> {
                graphics.method_25294(x - 1, y + 1, x + 3, y + 3, BLOOD)
                graphics.method_25294(x, y, x + 2, y + 4, BLOOD)             // the swollen body...
                graphics.method_25294(x + 1, y + 2, x + 3, y + 3, BLOOD_DARK)
                graphics.method_25294(x, y + 3, x + 2, y + 4, BLOOD_DARK)    // ...shadowed underneath
                VampireArt.px(graphics, x, y + 1, BLOOD_SHINE)               // the wet gleam
            }
        }
    }

    /**
     * A falling drop stretched by its own speed: a trailing thread, a shaded body, and a
     * highlight on its face, all scaled by the given alpha.
     */
    private fun drop(graphics: class_332, x: Int, y: Int, speed: Float, alpha: Float) {
        // speed is the fall fraction f in [0, 1] and alpha is already clamped by the caller, so av
        // stays in 0..255.
        val av = (alpha * 255).roundToInt()
        // At f = 0 the tail rounds to 0 and the streak is skipped. At full speed it reaches 4
        // cells above y.
        val tail = (speed * 4f).roundToInt()                 // streaks out behind as it gains speed
        if (tail > 0) graphics.method_25294(x, y - tail, x + 1, y, tinted(av, 0xA07E0A14.toInt()))
        // Every part goes through tinted with the same av, so the whole drop fades as one.
        graphics.method_25294(x, y, x + 2, y + 1, tinted(av, BLOOD))
        graphics.method_25294(x - 1, y + 1, x + 3, y + 3, tinted(av, BLOOD))
        graphics.method_25294(x, y + 3, x + 2, y + 4, tinted(av, BLOOD_DARK))
        graphics.method_25294(x + 2, y + 1, x + 3, y + 3, tinted(av, BLOOD_DARK))
        graphics.method_25294(x - 1, y + 1, x, y + 2, tinted(av, BLOOD_LIT))
        graphics.method_25294(x, y + 1, x + 1, y + 2, tinted(av, BLOOD_SHINE))
    }

    // ───────────────── the menace creeping in ─────────────────

    /**
     * A red strain along the panel's edges, veins crawling in from the corners, claw scratches
     * and, above 30%, glowing eyes in the dark — all scaled by `m`. Nothing is drawn at 2% or less.
     */
    fun menace(graphics: class_332, left: Int, top: Int, w: Int, h: Int, m: Float) {
        // At m = 0.02 or below the method returns before reading the clock or calling
        // method_51741.
        if (m <= 0.02f) return
        val t = seconds
        graphics.method_51741 {
        val edge = (88 * m).roundToInt()
        // With m = 0.5 this gives edge 44 and band 23. With m = 1 it gives 88 and 36. band is
        // never below 10, so the division on the next lines cannot be by zero.
        val band = (10 + 26 * m).roundToInt()

        // The frame catches a sickly red, fading inward.
        graphics.method_25296(left + 3, top + 3, left + w - 3, top + 3 + band, withAlpha(edge, 0x500008), withAlpha(0, 0x500008))
        // The colour order is the reverse of the top band's, so both bands hold edge alpha at the
        // panel's rim and 0 further in.
        graphics.method_25296(left + 3, top + h - 3 - band, left + w - 3, top + h - 3, withAlpha(0, 0x500008), withAlpha(edge, 0x500008))
        for (k in 0 until band) {
            // Alpha falls linearly from edge at k = 0 to edge / band at the innermost column.
            val alpha = (edge * (1f - k.toFloat() / band)).roundToInt()
            graphics.method_25294(left + 3 + k, top + 3, left + 4 + k, top + h - 3, withAlpha(alpha, 0x500008))    // side strain inward
            graphics.method_25294(left + w - 4 - k, top + 3, left + w - 3 - k, top + h - 3, withAlpha(alpha, 0x500008))
        }

        // Veins pressing at the corners — gnarled forks, not straight lines.
        val pulse = 0.75f + 0.25f * sin(t * 2.4f)            // the veins pulse
        // Corner indices 0..3 are top-left, top-right, bottom-left and bottom-right. Each one also
        // gives a distinct vein seed.
        for ((corner, cx, cy) in listOf(
            Triple(0, left + 4, top + 4),
            Triple(1, left + w - 5, top + 4),
            Triple(2, left + 4, top + h - 5),
            Triple(3, left + w - 5, top + h - 5),
        )) {
            // Even corners sit on the left and grow right, while odd ones grow left. The first two
            // sit on the top and grow down. Together this sends each vein into the panel.
            val dx = if (corner % 2 == 0) 1 else -1
            val dy = if (corner < 2) 1 else -1
            // The pulse keeps the alpha between 88 and 176. With m = 0.5 each vein runs 49 steps
            // and may fork two levels deep.
            vein(graphics, cx, cy, dx, dy, seed = corner * 17, length = (14 + 70 * m).roundToInt(), color = withAlpha((176 * pulse).roundToInt(), 0x2A0006), forks = 2)
        }

        // Sets of three parallel claw scratches, slanting left or right in turn.
        val sets = (m * 3.2f).toInt()
        // toInt truncates: m = 0.5 gives 1 set and m = 1 gives 3.
        for (s in 0 until sets) {
            // The set origins fall in [left + 40, left + w - 60] and [top + 60, top + h - 60].
            val sx = left + 40 + (hash(s, 11) * (w - 100)).roundToInt()
            val sy = top + 60 + (hash(s, 12) * (h - 120)).roundToInt()
            val dir = if (s % 2 == 0) 1 else -1
            for (k in 0 until 3) {                           // three scratches per set
                val ox = sx + k * 5
                for (j in 0 until 26) {
                    // The slant is 0.55 across per step down, so a 26-step scratch leans about 14
                    // to one side.
                    val px = ox + dir * (j * 0.55f).roundToInt()
                    val py = sy + j
                    // A half sine over the length makes each scratch fade in at its start and out
                    // at its end.
                    val fade = sin(j / 26f * Math.PI.toFloat())
                    graphics.method_25294(px, py, px + 1, py + 1, withAlpha((80 * fade).roundToInt(), 0x080002))
                    graphics.method_25294(px + 1, py, px + 2, py + 1, withAlpha((40 * fade).roundToInt(), 0x8A1018))   // the wet red beside it
                }
            }
        }

        // Glowing eyes near the bottom, blinking out of phase.
        val eyes = ((m - 0.3f) / 0.7f * 6f).coerceAtLeast(0f).toInt()
        // toInt truncates, so no eye shows until (m - 0.3) / 0.7 * 6 reaches 1, which is at m of
        // about 0.417. At m = 1 there are 6 eyes.
        for (e in 0 until eyes) {
            val ex = left + 24 + (hash(e, 21) * (w - 48)).roundToInt()
            val ey = top + h - 26 - (hash(e, 22) * 14).roundToInt()
            // Each eye cycles every 4 to 7 seconds and stays hidden for the first 0.18 of every
            // cycle.
            val blink = (t + hash(e, 23) * 7f) % (4f + hash(e, 24) * 3f) < 0.18f
            if (!blink) {
                // The sine keeps the alpha between 0 and 192. The coerceIn only guards the bounds.
                val glow = withAlpha((96 + 96 * sin(t * 1.3f + e)).roundToInt().coerceIn(0, 255), 0xF08020)
                graphics.method_25294(ex, ey, ex + 2, ey + 1, glow)
                graphics.method_25294(ex + 4, ey, ex + 6, ey + 1, glow)
            }
        }
    }
    }

    /**
     * A vein that wanders with an organic bend and forks off as it goes.
     * The seeded noise makes every vein grow its own path.
     */
    private fun vein(graphics: class_332, x: Int, y: Int, dx: Int, dy: Int, seed: Int, length: Int, color: Int, forks: Int) {
        // The walk uses float positions and rounds them only for drawing, so the small bends add
        // up smoothly.
        var px = x.toFloat()
        var py = y.toFloat()
        // The start angle points along (dx, dy). For example, (1, 1) gives a diagonal into the
        // panel.
        var angle = atan2(dy.toDouble(), dx.toDouble()).toFloat()
        for (i in 0 until length) {
            // Each step turns by up to ±0.35 radians and moves one unit. The path depends only on
            // seed and i, so it is the same every frame.
            angle += (hash(seed + i, 31) - 0.5f) * 0.7f      // bend in the branch
            px += cos(angle)
            py += sin(angle)
            graphics.method_25294(px.roundToInt(), py.roundToInt(), px.roundToInt() + 1, py.roundToInt() + 1, color)
            // A fork can only start after step 6, and then on about 6% of steps. forks drops by
            // one at each level, which bounds the recursion.
            if (forks > 0 && i > 6 && hash(seed + i, 32) < 0.06f) {
                val ix = px.roundToInt()
                val iy = py.roundToInt()
                val turnX = (cos(angle + 0.9f) * 2).roundToInt().coerceIn(-1, 1)
                // A rounded turn of zero falls back to the parent's direction, so the fork's start
                // angle is never atan2(0, 0).
                val forkDx = if (turnX == 0) dx else turnX
                val turnY = (sin(angle + 0.9f) * 2).roundToInt().coerceIn(-1, 1)
                // The fork gets its own seed and half of the remaining length. For example, a fork
                // at step 10 of a 50-step vein runs 20 steps.
                vein(graphics, ix, iy, forkDx, if (turnY == 0) dy else turnY, seed + i * 7, (length - i) / 2, color, forks - 1)
            }
        }
    }

    // ───────────────── the ancient ─────────────────

    /**
     * A dark vignette with a faint gold warmth at the bottom, a ring of gold rays slowly turning
     * around a darkened disc below the panel's centre, and gold veins creeping in from the edges.
     */
    fun ancient(graphics: class_332, left: Int, top: Int, w: Int, h: Int) {
        // Unlike menace, this method has no strength argument and always draws.
        val t = seconds
        graphics.method_51741 {
        // The vignette: darkness over the upper half, and a faint gold heat at the very bottom.
        graphics.method_25296(left + 3, top + 3, left + w - 3, top + h / 2, withAlpha(0x70, 0x000000), withAlpha(0x20, 0x000000))
        graphics.method_25296(left + 3, top + h - 60, left + w - 3, top + h - 3, withAlpha(0, GOLD_DEEP), withAlpha(0x30, GOLD_DEEP))

        // A ring of gold rays turning slowly around the panel's heart.
        val cx = left + w / 2
        // The ring's centre sits 18 below the panel's middle. r is the radius of the dark disc.
        val cy = top + h / 2 + 18
        val r = 46
        for (k in 0 until 24) {
            // The 24 rays are 15 degrees apart. The 0.05 radians per second turn takes about 126
            // seconds for a full circle.
            val ang = k * Math.PI.toFloat() / 12f + t * 0.05f
            val len = if (k % 2 == 0) 22 else 12          // long and short rays alternate
            for (j in 0 until len) {
                val rr = r + 3 + j
                val px = cx + (cos(ang) * rr).roundToInt()
                val py = cy + (sin(ang) * rr).roundToInt()
                // Each ray starts just outside the gold band at r + 3 = 49. Its alpha falls from
                // 48 toward 48 / len at the far end.
                graphics.method_25294(px, py, px + 1, py + 1, withAlpha((48 * (1f - j.toFloat() / len)).roundToInt(), GOLD))
            }
        }
        // …and a thin gold band around a darkened disc where the rays begin.
        for (dy in -(r + 3)..(r + 3)) {
            // The coerceAtLeast keeps sqrt from returning NaN past the disc's edge, since
            // roundToInt throws on NaN.
            val outer = sqrt(((r + 3) * (r + 3) - dy * dy).toFloat().coerceAtLeast(0f)).roundToInt()
            val inner = sqrt((r * r - dy * dy).toFloat().coerceAtLeast(0f)).roundToInt()
            // At dy = 0 the gold band is 3 wide on each side (outer 49, inner 46). At dy = 47,
            // inner is 0 and outer is 14, so that row is solid gold and has no dark span.
            if (outer > 0) graphics.method_25294(cx - outer, cy + dy, cx - inner, cy + dy + 1, withAlpha(56, GOLD))
            if (outer > 0) graphics.method_25294(cx + inner, cy + dy, cx + outer, cy + dy + 1, withAlpha(56, GOLD))
            // The dark fill covers only the rows where inner is above zero, inside the gold band.
            if (inner > 0) graphics.method_25294(cx - inner, cy + dy, cx + inner, cy + dy + 1, withAlpha(72, 0x000000))
        }

        // Gold veins creeping in from the top and bottom edges, shimmering.
        for (c in 0 until 5) {
            val sx = left + 6 + (hash(c, 41) * (w - 12)).roundToInt()
            // Even-numbered veins start at the top edge and grow down. Odd ones start at the
            // bottom and grow up.
            val sy = if (c % 2 == 0) top + 5 else top + h - 6
            val shine = 0.5f + 0.5f * sin(t * 0.9f + c * 1.7f)
            // With forks = 1, each gold vein branches at most once. The shine keeps the alpha
            // between 80 and 144.
            vein(graphics, sx, sy, if (hash(c, 42) < 0.5f) 1 else -1, if (c % 2 == 0) 1 else -1,
                seed = 100 + c * 13, length = 36 + (hash(c, 43) * 30).roundToInt(),
                color = withAlpha((80 + 64 * shine).roundToInt(), GOLD), forks = 1)
        }
    }
    }

    // ───────────────── runes and the dividing rule ─────────────────

    /**
     * A gold rule with runes set along it, leaving gaps around the centre gem and between
     * skipFrom and skipTo, with a glint travelling along the line.
     */
    fun runeDivider(graphics: class_332, left: Int, right: Int, y: Int, skipFrom: Int, skipTo: Int) {
        val t = seconds
        val centre = (left + right) / 2
        graphics.method_51741 {
        // The left half's alpha goes from 0 at left to 0xC0 near the centre. The right half passes
        // 0xC0 for both ends.
        val leftSpan = centre - 5 - left
        for (k in 0 until leftSpan) {
            graphics.method_25294(left + k, y, left + k + 1, y + 1, withAlpha(0xC0 * k / leftSpan, GOLD_DEEP))
        }
        graphics.method_25296(centre + 5, y, right, y + 1, withAlpha(0xC0, GOLD_DEEP), withAlpha(0xC0, GOLD_DEEP))

        // Runes set into the line, bright only where the glint finds them.
        var x = left + 4
        var i = 0
        while (x < right - 5) {
            // A 7-wide slot starting at x is drawn only if it stays clear of the 10-wide gap at
            // the centre and of the range from skipFrom to skipTo.
            if ((x + 5 < centre - 5 || x > centre + 5) && (x + 5 < skipFrom || x > skipTo)) {
                // Because the phase drops with x, the bright crest travels toward larger x at 1.2
                // / 0.05 = 24 per second.
                val glint = 0.5f + 0.5f * sin(t * 1.2f - x * 0.05f)          // breath in the gold
                // Alpha ranges from 112 to 240. i counts every slot, skipped ones included, so
                // each rune keeps its shape wherever the gaps fall.
                rune(graphics, x, y - 3, i, withAlpha((112 + 128 * glint).roundToInt(), GOLD))
            }
            x += 7
            i++
        }

        // The divider's jewel in the centre gap.
        graphics.method_25294(centre - 2, y - 2, centre + 3, y + 3, 0xFF000000.toInt())
        VampireArt.gem(graphics, centre, y, 1, 0xFFC8101E.toInt())
    }
    }

    /**
     * A frame that has put on years: heavy gold corners with a small arc and a gem each, a crown
     * above the panel, and slow embers drifting up.
     */
    fun ancientFrame(graphics: class_332, left: Int, top: Int, w: Int, h: Int) {
        // The frame is drawn from the panel's corners, and the crown reaches 6 above top.
        val t = seconds
        graphics.method_51741 {
        // The old gold corners, heavier and proud.
        for ((cx, cy, sx, sy) in arrayOf(
            intArrayOf(left + 2, top + 2, 1, 1),
            intArrayOf(left + w - 3, top + 2, -1, 1),
            intArrayOf(left + 2, top + h - 3, 1, -1),
            intArrayOf(left + w - 3, top + h - 3, -1, -1),
        )) {
            // For each corner, sx and sy point inward. Two 22-long gold arms run along the edges,
            // and a 14-long deeper line sits 3 in from each one.
            for (k in 0 until 22) {
                graphics.method_25294(cx + sx * k, cy, cx + sx * k + 1, cy + 1, withAlpha(0xFF, GOLD))
                graphics.method_25294(cx, cy + sy * k, cx + 1, cy + sy * k + 1, withAlpha(0xFF, GOLD))
                if (k < 14) {
                    graphics.method_25294(cx + sx * k, cy + sy * 3, cx + sx * k + 1, cy + sy * 3 + 1, withAlpha(0xC0, GOLD_DEEP))
                    graphics.method_25294(cx + sx * 3, cy + sy * k, cx + sx * 3 + 1, cy + sy * k + 1, withAlpha(0xC0, GOLD_DEEP))
                }
            }
            for (k in 0 until 8) {                           // a small gold arc inside the corner
                // The eight arc points cover 0 to 1.3125π of a radius-3 circle centred 9 in from
                // the corner, mirrored by sx and sy.
                val ang = k / 8f * Math.PI.toFloat() * 1.5f
                val px = cx + sx * (9 + (cos(ang) * 3).roundToInt())
                val py = cy + sy * (9 + (sin(ang) * 3).roundToInt())
                graphics.method_25294(px, py, px + 1, py + 1, withAlpha(0xE0, GOLD))
            }
            VampireArt.gem(graphics, cx + sx * 2, cy + sy * 2, 2, withAlpha(0xFF, 0xFFE8A0))
        }

        // The crown, perched on the panel's top edge.
        val mx = left + w / 2
        // The crown's first six rows sit above top, and its last row lands on top itself.
        val my = top - 6
        val crown = arrayOf(
            "...#.....#.....#...",
            "..###...###...###..",
            "..####.#####.####..",
            "..###############..",
            "..#####r###r#####..",
            "..###############..",
            "..ooooooooooooooo..",
        )
        for (ry in crown.indices) {
            val row = crown[ry]
            for (rx in row.indices) {
                // '#' cells in the first two rows take the lighter tone and the rest take GOLD.
                // Any other character hits continue, which skips that cell.
                val color = when (row[rx]) {
                    '#' -> if (ry < 2) 0xFFFFE8A0.toInt() else withAlpha(0xFF, GOLD)
                    'o' -> withAlpha(0xFF, GOLD_DEEP)
                    'r' -> 0xFFC8101E.toInt()
                    else -> continue
                }
                // Subtracting row.length / 2 (9 for these 19-wide rows) puts column 9 on mx.
                graphics.method_25294(mx - row.length / 2 + rx, my + ry, mx - row.length / 2 + rx + 1, my + ry + 1, color)
            }
        }

        // Embers drifting up the frame — slow, many, each its own life.
        for (e in 0 until 18) {
            val period = 6f + hash(e, 51) * 5f
            // Adding hash * period before dividing offsets each ember's cycle by a fixed fraction,
            // so embers with equal periods still rise out of step.
            val p = ((t + hash(e, 52) * period) / period) % 1f
            val ex = left + 6 + (hash(e, 53) * (w - 12)).roundToInt() + (sin(t * 0.8f + e) * 3).roundToInt()
            // As p goes from 0 to 1, the ember climbs from top + h - 6 to top + 24 and then jumps
            // back to the bottom.
            val ey = top + h - 6 - (p * (h - 30)).roundToInt()
            // The alpha is 0 at both ends of the climb and peaks at 160 at p = 0.5. Because of
            // this, the jump back down does not show.
            val alpha = (sin(p * Math.PI.toFloat()) * 160).roundToInt()       // born dim, flare, die
            // Every third ember uses the paler tone.
            graphics.method_25294(ex, ey, ex + 1, ey + 1, withAlpha(alpha, if (e % 3 == 0) 0xFFF0C0 else GOLD))
        }
    }
    }

    /**
     * A single rune: a vertical stroke with two or three short diagonal arms, picked by its index.
     */
    private fun rune(graphics: class_332, x: Int, y: Int, i: Int, color: Int) {
        // The stroke runs 7 tall at x + 2, and every arm starts from that column.
        graphics.method_25294(x + 2, y, x + 3, y + 7, color)            // a vertical stroke...
        val strokes = 2 + (hash(i, 61) * 2).toInt()
        for (s in 0 until strokes) {                          // ...with its arms, 2–3 per mark
            // at sets how far down the stroke an arm starts. Each arm reads its own salts, so the
            // arms of one rune differ.
            val at = 1 + (hash(i, 62 + s) * 4).toInt()
            val right = hash(i, 70 + s) < 0.5f
            val down = hash(i, 80 + s) < 0.5f
            for (k in 1 until 3) {
                val px = x + 2 + (if (right) k else -k)
                // Each arm is two cells on a diagonal. k = 1 sits at row at, and k = 2 sits one
                // row below if down is true and one row above if not.
                val py = y + at + (if (down) k - 1 else 1 - k)
                graphics.method_25294(px, py, px + 1, py + 1, color)
            }
        }
    }

    /**
     * Keeps the rgb bits and scales the top byte by av / 255. The ushr reads that byte as 0..255
     * even for negative colours. For example, a byte of 255 with av 128 becomes 128.
     */
    private fun tinted(av: Int, color: Int): Int = (color and 0x00FFFFFF) or ((color ushr 24) * av / 255 shl 24)
}
