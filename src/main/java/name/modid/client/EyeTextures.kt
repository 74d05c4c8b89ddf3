/*
 * Builds and caches textures that draw an 8×8 eye bit mask. Each cache is keyed on the mask, and
 * the coloured styles also on the hybrid flag. A miss paints the lit pixels into a fresh image and
 * registers it under an id made from a prefix, the mask in hex and an optional "_hybrid" suffix.
 * Later calls reuse that id, so each texture is registered only once. The glow style spreads a
 * distance-based halo around lit pixels. The new style turns each horizontal run of lit pixels
 * (from runs) into a shaded body, with drips and seeded random veins below it.
 */
package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_5819
import kotlin.math.sqrt

/**
 * Dynamic eye textures built from an 8×8 bit mask (bit y*8+x set = lit pixel), registered once and
 * cached per mask.
 */
@Environment(EnvType.CLIENT)
object EyeTextures {
    private const val SCALE = 4

    private const val GLOW_RADIUS = 2.6f
    private const val GLOW_STRENGTH = 0.6f
    /**
     * Entries are never removed, so every distinct mask and hybrid pair keeps its registered
     * texture for the life of this object.
     */
    private val cache = HashMap<Pair<Long, Boolean>, Textures>()

    /** Core and glow textures for one mask. */
    @Environment(EnvType.CLIENT)
    class Textures(val core: class_2960, val glow: class_2960)

    fun forMask(mask: Long, hybrid: Boolean = false): Textures =
        cache.getOrPut(mask to hybrid) { build(mask, hybrid) }

    @Environment(EnvType.CLIENT)
    private class Run(val y: Int, val x0: Int, val x1: Int)

    @Environment(EnvType.CLIENT)
    class NewTextures(val core: class_2960, val veins: class_2960)

    private val newCache = HashMap<Pair<Long, Boolean>, NewTextures>()

    fun newStyle(mask: Long, hybrid: Boolean = false): NewTextures =
        newCache.getOrPut(mask to hybrid) { buildNew(mask, hybrid) }

    /**
     * Bit index is y*8+x, so x=3, y=2 tests bit 19. Coordinates outside 0..7 are unlit rather than
     * wrapping into another row.
     */
    fun isLit(mask: Long, x: Int, y: Int): Boolean = x in 0..7 && y in 0..7 && mask and (1L shl (y * 8 + x)) != 0L

    private fun build(mask: Long, hybrid: Boolean): Textures {
        val core = class_1011(64, 64, true)
        val glow = class_1011(64, 64, true)
        // abgr(255,255,70,50) packs to 0xFF3246FF, with alpha in the top byte and red in the
        // lowest.
        val hot = if (hybrid) abgr(255, 255, 190, 40) else abgr(255, 255, 70, 50)

        // Eye pixel (ex, ey) lands at (8+ex, 8+ey) in the 64×64 image, the same placement that
        // white uses.
        for (ey in 0 until 8) for (ex in 0 until 8) {
            if (isLit(mask, ex, ey)) {                            // bright core for every lit bit
                core.method_4305(8 + ex, 8 + ey, hot)
            }
            // soft halo from nearby lit pixels, falling off with real distance
            var g = 0f
            // Each lit pixel within GLOW_RADIUS adds (1 - d/2.6)². A lone lit pixel gives itself 1
            // × 0.6 = 0.6, an edge neighbour (d=1) about 0.23, a diagonal neighbour about 0.12,
            // and nothing beyond 2.6. Lit pixels therefore also get glow.
            for (cy in 0 until 8) for (cx in 0 until 8) {
                if (!isLit(mask, cx, cy)) continue
                val d = sqrt(((cx - ex) * (cx - ex) + (cy - ey) * (cy - ey)).toFloat())
                if (d < GLOW_RADIUS) { val f = 1f - d / GLOW_RADIUS; g += f * f }
            }
            // Overlapping halos add up, so the clamp keeps each channel factor at most 1. At g=0.6
            // the non-hybrid colour is (138, 12, 9).
            g = (g * GLOW_STRENGTH).coerceAtMost(1f)
            if (g > 0f) {
                val c = if (hybrid) abgr(255, (235 * g).toInt(), (130 * g).toInt(), (12 * g).toInt())
                        else abgr(255, (230 * g).toInt(), (20 * g).toInt(), (15 * g).toInt())
                glow.method_4305(8 + ex, 8 + ey, c)
            }
        }
        fun tex(img: class_1011, prefix: String): class_2960 {
            // Core and glow share the mask and hybrid suffix, so only the prefix keeps their ids
            // apart.
            val id = TvdVampires.id("dynamic/${prefix}_${java.lang.Long.toHexString(mask)}${if (hybrid) "_hybrid" else ""}")
            class_310.method_1551().method_1531().method_4616(id, class_1043(img))
            return id
        }
        return Textures(tex(core, "eyes_core"), tex(glow, "eyes_glow"))
    }

    /** Contiguous lit spans per row. */
    private fun runs(mask: Long): List<Run> {
        // Example: row 0 with bits 0, 1, 2 and 5 set yields Run(0,0,2) and Run(0,5,5). Runs come
        // out row by row, left to right.
        val out = ArrayList<Run>()
        for (y in 0 until 8) {
            var x = 0
            while (x < 8) {
                if (!isLit(mask, x, y)) { x++; continue }
                val s = x
                // On exit x is one past the run, so the inclusive end is x-1. The outer loop then
                // resumes at that unlit pixel.
                while (x < 8 && isLit(mask, x, y)) x++
                out.add(Run(y, s, x - 1))
            }
        }
        return out
    }

    /**
     * The "new" style: every lit run becomes a heat-shaded body on a 256×256 image (4 px per eye pixel),
     * with darker veins and drips running below it. [hybrid] switches to the amber palette.
     */
    private fun buildNew(mask: Long, hybrid: Boolean): NewTextures {
        val w = 256; val h = 256
        val core = class_1011(w, h, true)
        val veins = class_1011(w, h, true)
        // Eye pixel (ex, ey) covers image pixels 32+4ex .. 35+4ex, so the eye area is 32..63 on
        // both axes. The drip and vein bounds below use this range.
        val tmp = 32                                   // 8×8 eye grid at 4 px/pixel, offset into the image
        val vein = if (hybrid) intArrayOf(52, 24, 6) else intArrayOf(46, 4, 18)

        /** whether an image pixel lies on a lit eye pixel */
        fun buildNewLit(px: Int, py: Int): Boolean =
            px >= tmp && py >= tmp && isLit(mask, (px - tmp) / 4, (py - tmp) / 4)
        // The px >= tmp guard matters because integer division truncates toward zero. Without it,
        // px 29..31 would give (px-32)/4 = 0 and test column 0.
        for (r in runs(mask)) {
            // run bounds in image pixels (4 px per eye pixel)
            val px0 = tmp + r.x0 * 4; val px1 = tmp + (r.x1 + 1) * 4 - 1
            val py0 = tmp + r.y * 4; val py1 = py0 + 4 - 1
            val cx = (px0 + px1) / 2f; val cy = (py0 + py1) / 2f
            val halfW = (px1 - px0 + 1) / 2f
            val halfH = (py1 - py0 + 1) / 2f          // half-height of the run
            val midX = (px0 + px1) / 2                 // middle column of the run

            for (py in py0..py1) for (px in px0..px1) {
                val nx = kotlin.math.abs(px - cx) / halfW          // 0 at center-x, toward 1 at the run's edge
                val ny = kotlin.math.abs(py - cy) / halfH          // 0 at center-y
                // heat peaks at the center of the run and fades toward its edges
                val heat = (1f - nx * 0.8f) * (1f - ny * 0.45f)    // 1 = brightest (middle)
                // Inside this loop, r is the red channel and shadows the run r. The run is used
                // again only after the loop closes.
                val r = if (hybrid) 225 + (30 * heat).toInt() else 160 + (95 * heat).toInt()
                val g = if (hybrid) (95 + 125 * heat * heat).toInt() else (12 + 70 * heat * heat).toInt()
                val b = if (hybrid) (8 + 34 * heat * heat).toInt() else (14 + 20 * heat).toInt()
                core.method_4305(px, py, abgr(255, r.coerceAtMost(255), g.coerceAtMost(255), b))
                // The veins image also gets a dark fill under every lit pixel, so the body covers
                // whatever the vein layer draws around it.
                veins.method_4305(px, py, if (hybrid) abgr(255, 30, 12, 0) else abgr(255, 34, 0, 6))
            }
            if (r.x1 > r.x0) {
                // wider runs get a dark divider down the middle column
                for (npy in py0..py1) {
                    // Only the inner rows get the divider, leaving the top and bottom rim rows
                    // unbroken. A run 4 px tall gets dividers at py0+1 and py0+2.
                    if (npy != py0 && npy != py1) {
                        core.method_4305(midX, npy, abgr(255, 30, 0, 0))
                        veins.method_4305(midX, npy, abgr(255, 4, 0, 0))
                    }
                }
                // bright highlight just left of the divider
                core.method_4305(midX - 1, py0 + 1, if (hybrid) abgr(255, 255, 248, 200) else abgr(255, 255, 220, 150))
            } else {
                core.method_4305(px0 + 1, py0 + 1, if (hybrid) abgr(255, 255, 240, 180) else abgr(255, 255, 200, 130))
            }
            // drips under the bottom rim
            for (px in px0 - 1..px1 + 1) for (off in 1..2) {
                val ddy = py1 + off
                // Drips take two rows below the run and reach one column past each side. They are
                // clipped to the 32..63 eye area and skip lit pixels, with alpha 150 on the first
                // row and 80 on the second.
                if (ddy < tmp + 32 && px in tmp..(tmp + 31) && !buildNewLit(px, ddy))
                    veins.method_4305(px, ddy, abgr(if (off == 1) 150 else 80, vein[0] - 6, vein[1] / 2 + 2, vein[2] + 6))
            }
            // veins running down from below the run, seeded per run so they stay stable
            val rng = class_5819.method_43049(mask xor (r.y * 31L + r.x0 * 977L))
            // A run 12 px wide gets 2 + 12/6 = 4 forks.
            val forkCount = 2 + ((px1 - px0 + 1) / 6)          // wider runs get more veins
            for (f in 0 until forkCount) {
                // Forks start at evenly spaced fractions of the run width, plus jitter from
                // method_43048(3) - 1. For the 12 px run starting at 32, the bases are 33, 36, 39
                // and 42.
                var cxx = px0 + ((px1 - px0 + 1) * (f + 0.5f) / forkCount).toInt() + rng.method_43048(3) - 1
                var cyy = py1 + 2                          // just below the bottom rim
                // veins drift outward, away from the middle of the run
                val dx = if (cxx < ((px0 + px1) / 2)) -1 else 1
                val len = 6 + rng.method_43048(9)
                for (s in 0 until len) {
                    // A vein stops for good once it leaves the eye area or reaches a lit pixel, so
                    // veins never paint over the eye bodies.
                    if (cxx !in tmp..(tmp + 31) || cyy !in tmp..(tmp + 31) || buildNewLit(cxx, cyy)) break
                    val fade = 1f - s.toFloat() / len
                    // Alpha fades from 220 at the first step toward 110 at the last, in steps of
                    // 110/len.
                    veins.method_4305(cxx, cyy, abgr((110 + 110 * fade).toInt(), vein[0], vein[1], vein[2]))
                    // occasional fainter side branches
                    if (s > 2 && rng.method_43057() < 0.18f) {
                        var bx = cxx; var by = cyy
                        repeat(2 + rng.method_43048(3)) {
                            bx += dx; by += if (rng.method_43056()) 1 else 0
                            if (bx in tmp..(tmp + 31) && by in tmp..(tmp + 31) && !buildNewLit(bx, by))
                                veins.method_4305(bx, by, abgr((80 + 80 * fade).toInt(), vein[0], vein[1], vein[2]))
                        }
                    }
                    // Each step moves one row down. When method_43057() is below 0.45 the vein
                    // also shifts a column, outward unless a second draw reaches 0.7, in which
                    // case it shifts inward.
                    cyy++; if (rng.method_43057() < 0.45f) cxx += if (rng.method_43057() < 0.7f) dx else -dx
                }
            }
        }
        fun tex(img: class_1011, prefix: String): class_2960 {
            val id = TvdVampires.id("dynamic/${prefix}_${java.lang.Long.toHexString(mask)}${if (hybrid) "_hybrid" else ""}")
            class_310.method_1551().method_1531().method_4616(id, class_1043(img))
            return id
        }
        return NewTextures(tex(core, "eyes_new_core"), tex(veins, "eyes_new_veins"))
    }

    /**
     * Near-white eye shape for [mask]: just the lit pixels, no halo.
     */
    private val whiteCache = HashMap<Long, class_2960>()

    /**
     * Keyed on the mask only, since the colour never depends on hybrid. This id has its own
     * "eyes_white_" prefix.
     */
    fun white(mask: Long): class_2960 = whiteCache.getOrPut(mask) {
        val img = class_1011(64, 64, true)
        for (ey in 0 until 8) for (ex in 0 until 8) {
            if (isLit(mask, ex, ey)) img.method_4305(8 + ex, 8 + ey, abgr(255, 246, 246, 250))
        }
        val id = TvdVampires.id("dynamic/eyes_white_${java.lang.Long.toHexString(mask)}")
        class_310.method_1551().method_1531().method_4616(id, class_1043(img))
        id
    }

    /** Packs a colour into the image's ABGR int layout. */
    private fun abgr(a: Int, r: Int, g: Int, b: Int): Int = (a shl 24) or (b shl 16) or (g shl 8) or r
}
