/*
 * Dresses the tooltips of this mod's items on the client. A tooltip callback rewrites the name
 * line and adds an epithet line for eight chosen items, and it tags each dressed tooltip's first
 * line with a Look in an identity map. At draw time, begin looks up that first line and sets the
 * shared active Look, drawFrame paints the frame and ornaments for it, and end clears it. begin
 * must run before drawFrame and end after it, or a frame is drawn with no look or a stale one. All
 * motion comes from the wall clock through seconds, so no animation state is kept between frames.
 */
package name.modid.client

import java.util.Collections
import java.util.IdentityHashMap

import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

import name.modid.item.ModItems
import name.modid.werewolf.Werewolves

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback
import net.minecraft.class_156
import net.minecraft.class_1792
import net.minecraft.class_1814
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_5250
import net.minecraft.class_5251
import net.minecraft.class_5253
import net.minecraft.class_7923

/**
 * Client-side tooltip dressing for the mod's items.
 *
 * Eight items get an animated name, an epithet line beneath it and a drawn
 * frame with their own ornaments. The mod's other items get a plainer frame
 * chosen by rarity, plus any registered signature art.
 *
 * [begin] picks up the look for a tooltip from its first line, [drawFrame]
 * draws the frame for that look, and [end] clears it again.
 */
@Environment(EnvType.CLIENT)
object PowerfulItems {

    /**
     * A name's dressing: a strip of colour stops that travels along the
     * letters, a pale shine, a frame band, its motion, and - for the eight
     * we know by name - an [epithet] naming what the thing is and the
     * colour to show it in. A null epithet keeps the plain frame look.
     */
    class Look(
        val stops: IntArray,
        val shine: Int,
        val frameTop: Int,
        val frameBottom: Int,
        val background: Int,
        val epithet: String?,
        val epithetColour: Int,
        val beats: Boolean = false,
        val ornate: Boolean = false,
        /** Rarity tier: 0 common .. 3 epic, -1 otherwise. */
        val tier: Int = -1,
        /** Registered signature art for the item, or null. */
        val signature: TooltipSignatures.Signature? = null,
        /** 0 none, 1 phoenix, 2 upgraded original blood. */
        val own: Int = 0
    ) {
        /**
         * True only for the rarity dressings, whose epithet is null. drawFrame then takes the
         * rarity branch and skips the studs, the glint and the item ornaments.
         */
        val plain get() = epithet == null

        /** A copy sharing this palette but drawing [signature] instead. */
        fun with(signature: TooltipSignatures.Signature?) = Look(
            stops, shine, frameTop, frameBottom, background, epithet, epithetColour,
            beats, ornate, tier, signature, own
        )
    }

    /** The eight hand-dressed items, keyed by item. */
    private val LOOKS: Map<class_1792, Look> by lazy {
        // Built on first access rather than when the object loads, so the item references are read
        // only when a tooltip first needs them.
        mapOf(
            ModItems.WHITE_OAK_STAKE to Look(
                intArrayOf(0xF4EFDC, 0xCFC6A6, 0xFFFBEE, 0xB9B092), 0xFFFFFF, 0xEDE5CA, 0x857C62, -0x0FEDEFF8,
                "item.tvd-vampires.white_oak_stake.epithet", 0xBDB497, ornate = true
            ),
            ModItems.RED_OAK_STAKE to Look(
                intArrayOf(0xD8826E, 0xA0402E, 0xF4B8A0, 0x7A2418), 0xFFE0D6,
                0xD06A54, 0x5A140C, -0x0FEDFBFC,
                "item.tvd-vampires.red_oak_stake.epithet", 0xC0503C, ornate = true
            ),
            ModItems.WHITE_OAK_ASH_DAGGER to Look(
                intArrayOf(0xDCE0E4, 0x8C9196, 0xF6F8FA, 0x6A6E73), 0xFFFFFF,
                0xCDD2D6, 0x474B50, -0x0FF2F1EF,
                "item.tvd-vampires.white_oak_ash_dagger.epithet", 0x9DA3A9, ornate = true
            ),
            ModItems.ORIGINAL_BLOOD to Look(
                intArrayOf(0xC8121F, 0x5C0409, 0xFF3446, 0x7C0B13), 0xFF9AA2,
                0xB31424, 0x3A0207, -0x0FF2FDFC,
                "item.tvd-vampires.original_blood.epithet", 0xB0202E, beats = true, ornate = true
            ),
            ModItems.DAYLIGHT_RING to Look(
                intArrayOf(0xF2CF72, 0x3C5CD2, 0xFFF0B2, 0x2B409E), 0xFFFBE0,
                0xE8C46A, 0x2840A0, -0x0FF5F3E8,
                "item.tvd-vampires.daylight_ring.epithet", 0xD9C27F
            ),
            Werewolves.LUNAR_RING to Look(
                intArrayOf(0xE6ECF6, 0x7F9AD0, 0xFFFFFF, 0x5A6C9E), 0xEAF4FF,
                0xC6D6EE, 0x3E4C78, -0x0FF7F6F1,
                "item.tvd-vampires.lunar_ring.epithet", 0xA9BCDD
            ),
            ModItems.PHOENIX_SWORD to Look(
                intArrayOf(0xFFD24A, 0xFF7A1A, 0xFFF0A0, 0xD02A10), 0xFFFBE0,
                0xFFB030, 0x8A1A08, -0x0FEDF9FC,
                "item.tvd-vampires.phoenix_sword.epithet", 0xF0A040, ornate = true, own = 1
            ),
            ModItems.UPGRADED_ORIGINAL_BLOOD to Look(
                intArrayOf(0xE01828, 0x8A0A16, 0xFF4A5A, 0xB01020), 0xFFB0B8,
                0x9A0A18, 0x120002, -0x0AFBFFFF,
                "item.tvd-vampires.upgraded_original_blood.epithet", 0xD01828, beats = true, ornate = true, own = 2
            )
        )
    }

    /** Name component -> look, matched by identity so [begin] can find the
     *  look from a tooltip's first line. Cleared once it passes 64 entries. */
    private val names: MutableMap<class_2561, Look> =
        Collections.synchronizedMap(IdentityHashMap())

    /** The look whose frame is being drawn, set by [begin] and cleared by [end]. */
    @JvmStatic
    var active: Look? = null
        /**
         * Only begin and end write this. The draw code reads it as one shared slot, so it holds
         * the look of a single tooltip at a time.
         */
        private set
    /**
     * Values for Look.own. drawFrame's when picks the item ornaments from them, and UPGRADED also
     * speeds up the heartbeat in shimmer, upgraded and surgeGlare.
     */
    private const val PHOENIX = 1
    private const val UPGRADED = 2

    /** Plain dressings by rarity for the mod's other items: no epithet, just a frame. */
    private val RARITY_LOOKS: Map<class_1814, Look> = mapOf(
        class_1814.field_8906 to Look(intArrayOf(), 0xD8C8A4, 0x8E7C5C, 0x3C3426, -0x0FF1F3F6, null, 0, tier = 0),
        class_1814.field_8907 to Look(intArrayOf(), 0xF4E2A0, 0xC8AE5A, 0x5E4E22, -0x0FEFF3F8, null, 0, tier = 1),
        class_1814.field_8903 to Look(intArrayOf(), 0xC8F4F4, 0x5EC4CC, 0x22585E, -0x0FF7EFEE, null, 0, tier = 2),
        class_1814.field_8904 to Look(intArrayOf(), 0xF0D4FF, 0xC284E4, 0x502A6C, -0x0FF1F7EC, null, 0, tier = 3)
    )

    /**
     * Must be called for the callback to be hooked. Without it names stays empty, begin never
     * finds a look and drawFrame always returns false.
     */
    fun register() {
        ItemTooltipCallback.EVENT.register { stack, _, lines ->
            if (lines.isEmpty()) return@register

            // Hand-dressed items are checked first, so a hit skips the namespace and rarity checks
            // entirely.
            val look = LOOKS[stack.method_7909()]
            if (look == null) {
                // Other items of this mod keep their name and get a frame by rarity,
                // together with any signature art registered for the item.
                val id = class_7923.field_41178.method_10221(stack.method_7909())
                // Only items whose registry id is in this mod's namespace get the rarity frame.
                // Every other item's tooltip is left untouched and never enters names.
                if (id.method_12836() != "tvd-vampires") return@register
                // A rarity with no entry in RARITY_LOOKS leaves the tooltip undressed.
                val plain = RARITY_LOOKS[stack.method_7932()] ?: return@register
                // The keys are component objects held by identity, so the map gains an entry for
                // every new tooltip. Once it holds more than 64 it is wiped rather than trimmed,
                // and begin finds nothing for the lines that were dropped.
                if (names.size > 64) names.clear()
                // The key is the tooltip's existing first-line object, so begin matches only while
                // the tooltip still holds that same instance. with() shares one rarity palette
                // across items and swaps in each item's own signature.
                names[lines[0]] = plain.with(TooltipSignatures.of(stack.method_7909()))
                return@register
            }

            // Only the plain string of the name is kept. shimmer rebuilds it one coloured
            // character at a time, so any styling on the original name is not carried over.
            val name = stack.method_7964().string
            // Colours are computed once, at the moment this callback runs, so the name moves only
            // as often as the callback is invoked again.
            lines[0] = shimmer(name, look)
            // The epithet goes on its own line under the name, flanked by ornaments.
            val ornament = if (look.ornate) "\u2726 \u2756 " else "\u2756 "
            // Inserted at index 1, so the epithet sits directly under the name and above the
            // item's other lines. The epithet is a translation key, recoloured with epithetColour
            // through the style function.
            lines.add(
                1, class_2561.method_43470(ornament)
                    .method_10852(class_2561.method_43471(look.epithet ?: ""))
                    .method_27693(if (look.ornate) " \u2756 \u2726" else " \u2756")
                    .method_27694 { s -> s.method_36139(look.epithetColour).method_10978(true) }
            )
            // The same size cap as in the rarity branch, applied before adding.
            if (names.size > 64) names.clear()
            // Keyed after the replacement, so the key is the shimmer component that now sits first
            // and that begin will receive.
            names[lines[0]] = look
        }
    }

    /** Picks up the look for a tooltip about to be drawn, keyed by its first line. */
    @JvmStatic
    fun begin(lines: List<class_2561>) {
        // The lookup is by identity. A first line with equal content but a different object gives
        // null, which drawFrame treats as no dressing. An empty list also gives null.
        active = lines.firstOrNull()?.let { names[it] }
    }

    /**
     * Clearing after each tooltip stops a later, undressed tooltip from inheriting this look in
     * drawFrame.
     */
    @JvmStatic
    fun end() {
        active = null
    }

    // === motion ============================================================

    private val seconds: Float get() = (class_156.method_658() % 3_600_000L) / 1000f

    /**
     * A two-stroke heartbeat repeating roughly every 1.1s: a strong beat
     * then a weaker echo, capped at 1.
     */
    private fun heartbeat(s: Float): Float {
        // Phase within one beat cycle. At 0.9 cycles per second the period is 1/0.9 ≈ 1.11 s.
        // Callers passing s·1.7 shorten it to about 0.65 s.
        val p = (s * 0.9f) % 1f
        // Two Gaussian bumps, at 10% and 30% of the cycle. At p = 0.10, a = 1 and b = exp(−16) ≈
        // 0, so the result is 1. At p = 0.30 the result is about 0.6. Between the beats it is near
        // 0.
        val a = pulse(p, 0.10f)
        val b = pulse(p, 0.30f)
        // The cap matters only where the bumps overlap. It keeps the blend factors in shimmer and
        // the alpha in surgeGlare from going past their intended peak.
        return (a + 0.6f * b).coerceAtMost(1f)
    }

    private fun pulse(p: Float, c: Float): Float {
        // Dividing by 0.05 sets the width. At p = c ± 0.05, d = ±1 and the bump has fallen to
        // exp(−1) ≈ 0.37.
        val d = (p - c) / 0.05f
        return exp(-d * d)
    }

    // === colour ============================================================

    private fun lerpChannel(a: Int, b: Int, k: Float, shift: Int): Int {
        // Takes one 8-bit channel at the given shift from each colour and interpolates it. toInt
        // truncates, so mixing 0x00 toward 0xFF at k = 0.5 gives 127 (0x7F). Only shifts 0, 8 and
        // 16 are used, so any alpha byte is dropped.
        val ca = (a shr shift) and 0xFF
        val cb = (b shr shift) and 0xFF
        return (ca + (cb - ca) * k).toInt() and 0xFF
    }

    /** 0xRRGGBB mix, with [t] clamped to 0..1. */
    private fun lerp(a: Int, b: Int, t: Float): Int {
        // Clamping keeps extrapolated channels from wrapping through the 0xFF mask.
        val k = t.coerceIn(0f, 1f)
        return (lerpChannel(a, b, k, 16) shl 16) or (lerpChannel(a, b, k, 8) shl 8) or
                lerpChannel(a, b, k, 0)
    }

    /** Read the stop strip as a seamless loop at position [p] (wraps). */
    private fun along(stops: IntArray, p: Float): Int {
        // Needs at least one stop. An empty array would divide by zero below. The stop-less rarity
        // looks never reach here, because only shimmer calls this and shimmer runs only for the
        // eight hand-dressed looks.
        val n = stops.size
        // The double modulo wraps negative positions into 0..1 before scaling. For example, p =
        // −0.25 with 4 stops gives (−0.25 + 1) % 1 = 0.75, and 0.75 × 4 = 3.0, so i = 3 and k = 0.
        val f = ((p % 1f) + 1f) % 1f * n
        // The extra % n covers float rounding that could make f reach n exactly.
        val i = f.toInt() % n
        val k = f - f.toInt()
        // Smoothstep between neighbours so the loop shows no seam.
        val s = k * k * (3 - 2 * k)
        // From the last stop the neighbour wraps to stop 0, which closes the loop.
        return lerp(stops[i], stops[(i + 1) % n], s)
    }

    /**
     * Builds a new component with one literal per character. Each character is coloured by its
     * position u along the name, the passing shine ridge and, for beating looks, the heartbeat.
     */
    private fun shimmer(text: String, look: Look): class_5250 {
        val s = seconds
        // n is at least 1, so a one-character name does not divide by zero. With 5 letters, n = 4
        // and u takes the values 0, 0.25, 0.5, 0.75 and 1.
        val n = max(1, text.length - 1)
        // Within each 3.5 s cycle, shineAt sweeps from −0.3 to 1.3 during the first 1.2 s. It then
        // keeps rising past 1.3 until the cycle wraps, so for the remaining 2.3 s the ridge lies
        // off the name.
        val shineAt = ((s % 3.5f) / 1.2f) * 1.6f - 0.3f
        // The upgraded blood beats 1.7 times faster than the original blood. Looks that do not
        // beat skip the blend entirely.
        val beat = if (look.beats) heartbeat(if (look.own == UPGRADED) s * 1.7f else s) else 0f
        val out = class_2561.method_43473()
        for (i in text.indices) {
            // u runs from 0 at the first character to 1 at the last. Scaling it by 0.7 makes the
            // name span 70% of the stop loop.
            val u = i / n.toFloat()
            // Light moves through the strip as well as along the name.
            var colour = along(look.stops, u * 0.7f - s * 0.18f)
            // Shine passing over: a soft bright ridge.
            val d = 1f - abs(u - shineAt) / 0.14f
            val ridge = d.coerceIn(0f, 1f)
            colour = lerp(colour, look.shine, ridge * ridge * 0.8f)
            // On the beat, blend toward the third stop.
            if (beat > 0f) colour = lerp(colour, look.stops[2], beat * 0.45f)
            out.method_10852(
                class_2561.method_43470(text[i].toString())
                    .method_27694 { st -> st.method_27703(class_5251.method_27717(colour)) }
            )
        }
        return out
    }

    // === the frame =========================================================

    private fun argb(a: Int, rgb: Int) = (a shl 24) or (rgb and 0xFFFFFF)

    /**
     * Draws the dressed tooltip frame for the active look. Returns false
     * when no look is active, true once the frame has been drawn.
     */
    @JvmStatic
    fun drawFrame(graphics: class_332, x: Int, y: Int, w: Int, h: Int, z: Int): Boolean {
        // With no active look the method returns false, and the caller keeps its own frame.
        val look = active ?: return false
        val bg = look.background
        // The frame box sits 3 px outside the content box on every side.
        val left = x - 3
        val top = y - 3
        val right = x + w + 3
        val bottom = y + h + 3

        // A pulsing glare for the upgraded blood, a breathing halo for other ornate or epic looks.
        if (look.own == UPGRADED) surgeGlare(graphics, look, left, top, right, bottom, z)
        else if (look.ornate || look.tier >= 3) {
            // The glare or halo is drawn before the plate, so the plate and bands drawn next cover
            // any overlap inside the box.
            halo(graphics, look, left, top, right, bottom, z)
        }

        // The background plate ...
        graphics.method_51737(left, top - 1, right, top, z, bg)
        graphics.method_51737(left, bottom, right, bottom + 1, z, bg)
        graphics.method_51737(left, top, right, bottom, z, bg)
        graphics.method_51737(left - 1, top, left, bottom, z, bg)
        graphics.method_51737(right, top, right + 1, bottom, z, bg)
        // ... a faint glow of the frame colour fading down from the top ...
        val glowHeight = (bottom - top) / 2
        graphics.method_33284(left, top, right, top + glowHeight, z, argb(44, look.frameTop), argb(0, look.frameTop))

        // ... and the metal bands, shading from frameTop to frameBottom.
        val c0 = argb(255, look.frameTop)
        val c1 = argb(255, look.frameBottom)
        // The side bands start one pixel below the top and end one pixel above the bottom, because
        // the solid top and bottom rows drawn next cover those pixels.
        graphics.method_33284(left, top + 1, left + 1, bottom - 1, z, c0, c1)
        graphics.method_33284(right - 1, top + 1, right, bottom - 1, z, c0, c1)
        graphics.method_51737(left, top, right, top + 1, z, c0)
        graphics.method_51737(left, bottom - 1, right, bottom, z, c1)

        // A second, translucent band at alpha 80, two pixels inside the outer one, gives the metal
        // a bevelled edge.
        val h0 = argb(80, look.frameTop)
        val h1 = argb(80, look.frameBottom)
        graphics.method_33284(left + 2, top + 2, left + 3, bottom - 2, z, h0, h1)
        graphics.method_33284(right - 3, top + 2, right - 2, bottom - 2, z, h0, h1)
        graphics.method_51737(left + 2, top + 2, right - 2, top + 3, z, h0)
        graphics.method_51737(left + 2, bottom - 3, right - 2, bottom - 2, z, h1)

        // The plain treatment: rarity dressing and any signature art, no studs.
        if (look.plain) {
            rarity(graphics, look, left, top, right, bottom, x, y, w, h, z)
            // The signature is drawn last, over the rarity dressing, and is given the tier so it
            // can scale with it.
            look.signature?.let { TooltipSignatures.draw(graphics, it, look.tier, left, top, right, bottom, z) }
            return true
        }

        // Motes are drawn inside the card before the glint and studs, so those border pixels lie
        // on top of them.
        if (look.ornate) motes(graphics, look, left, top, right, bottom, z)

        // A bright highlight walking round the border.
        glint(graphics, look, left, top, right, bottom, z, 70f, count = 14, strength = 224)

        // Rivet studs at the corners.
        val rivet = argb(255, look.shine)
        // Draws a 2×2 stud in the band colour at each corner, with a shine pixel in its top-left
        // corner.
        for ((cx, cy) in listOf(
            left to top, right - 2 to top, left to bottom - 2, right - 2 to bottom - 2
        )) {
            graphics.method_51737(cx, cy, cx + 2, cy + 2, z, c0)
            graphics.method_51737(cx, cy, cx + 1, cy + 1, z, rivet)
        }

        // Ornaments belonging to the item itself.
        when (look.own) {
            // An item's own ornaments replace the generic ones. Phoenix and upgraded blood never
            // get ornaments(), and the two rings, which are not ornate, get none at all.
            PHOENIX -> phoenix(graphics, look, left, top, right, bottom, z)
            UPGRADED -> upgraded(graphics, look, left, top, right, bottom, z)
            else -> if (look.ornate) ornaments(graphics, look, left, top, right, bottom, z)
        }
        return true
    }

    // === item ornaments ====================================================

    /**
     * Wings spread along the top edge with a head and flickering crest at
     * the centre, a flame tail below and embers rising up both sides.
     */
    private fun phoenix(g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int, z: Int) {
        // Wings, head and crest are drawn around mid, above top, so they stand outside the frame.
        // The tail and embers sit below it and beside it.
        val s = seconds
        val mid = (left + right) / 2
        val gold = argb(255, 0xFFC040)
        val flame = argb(255, 0xFF6A18)
        val deep = argb(255, 0xB02008)
        val white = argb(255, 0xFFF4C8)
        val beat = sin(s * 2.4f) * 1.5f
        // Wing span is half the frame width minus 4, clamped to 14..52 px. For example, a frame
        // 100 px wide gives 46.
        val span = ((right - left) / 2 - 4).coerceIn(14, 52)
        // Each wing: a curved top line, with feathers hanging below it.
        for (side in intArrayOf(-1, 1)) {
            for (k in 2..span) {
                val f = k.toFloat() / span
                // Wing height at fraction f along the span. At f = 1, sin(0.85π) ≈ 0.454, so the
                // lift is 4 + 3 + beat ≈ 7 ± 1.5 px. The sine peaks near f = 0.59, where the lift
                // is about 10 px.
                val lift = (sin(f * Math.PI.toFloat() * 0.85f) * 9f + f * 3f + beat * f).toInt()
                val x = mid + side * k
                val y = top - 2 - lift
                // Every fifth pixel along the top line is white, which marks the feather roots.
                g.method_51737(x, y, x + 1, y + 1, z, if (k % 5 == 0) white else gold)
                // Feathers lengthen toward the wing tip, and even columns get one extra pixel. At
                // the tip of an even column: 2 + 5 + 1 = 8.
                val feather = 2 + (f * 5).toInt() + (if (k % 2 == 0) 1 else 0)
                for (d in 1..feather) {
                    val c = if (d <= 2) gold else if (d <= 4) flame else deep
                    // Odd columns stop after 3 pixels, which gives the trailing edge a comb-like
                    // outline.
                    if (k % 2 == 0 || d <= 3) g.method_51737(x, y + d, x + 1, y + d + 1, z, c)
                }
            }
        }
        // Body, head, beak and eye.
        g.method_51737(mid - 1, top - 6, mid + 2, top + 1, z, gold)
        g.method_51737(mid - 2, top - 4, mid + 3, top - 1, z, flame)
        g.method_51737(mid, top - 10, mid + 2, top - 6, z, gold)
        g.method_51737(mid + 2, top - 9, mid + 4, top - 8, z, white)
        g.method_51737(mid + 1, top - 9, mid + 2, top - 8, z, argb(255, 0x200804))
        // A crest that flickers up and down.
        val crest = (sin(s * 7f) + 1f).toInt()
        g.method_51737(mid - 1, top - 13 - crest, mid, top - 10, z, flame)
        g.method_51737(mid, top - 14 - crest, mid + 1, top - 10, z, deep)
        g.method_51737(mid + 1, top - 12 - crest, mid + 2, top - 10, z, flame)
        // A fading tail below the bottom edge.
        for (k in 0 until 5) {
            // The tail widens by one pixel every two rows. Its alpha falls from 255 to 95 in steps
            // of 40, and it turns from orange to deep red after two rows.
            g.method_51737(mid - k / 2, bottom + k, mid + 1 + k / 2, bottom + k + 1, z,
                argb(255 - k * 40, if (k < 2) 0xFF7A1A else 0xB02008))
        }
        // Embers rising up both sides.
        val height = bottom - top
        for (side in intArrayOf(left - 1, right)) {
            for (i in 0 until 6) {
                // Each ember has its own speed and phase offset, so the six rise out of step. f is
                // how far up the side it has climbed.
                val f = (s * (0.6f + i * 0.13f) + i * 0.37f) % 1f
                val y = bottom - (f * height).toInt()
                // Alpha follows a sine arch, so embers fade in at the bottom and out at the top.
                // Near-invisible ones below alpha 10 are skipped.
                val a = (sin(f * Math.PI.toFloat()) * 255).toInt()
                if (a >= 10) g.method_51737(side, y, side + 1, y + 2, z, argb(a, if (i % 2 == 0) 0xFF8A20 else 0xFFC040))
            }
        }
        // The crown jewel glints for the first 0.45 s of every 3 s. Its glint rises linearly to 1
        // at t = 0.075 and falls back to 0.
        val t = s % 3f / 3f
        jewel(g, mid, top, 2, look, if (t < 0.15f) 1f - abs(t - 0.075f) / 0.075f else 0f, z)
    }

    /**
     * Blood-tipped bone spikes over the top edge, strokes at the corner,
     * stitches down the sides, a syringe and falling drops below, all
     * pulsing with the heartbeat.
     */
    private fun upgraded(g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int, z: Int) {
        val s = seconds
        // Uses the same 1.7× heartbeat as shimmer and surgeGlare, so the name, the glare and these
        // ornaments pulse together.
        val beat = heartbeat(s * 1.7f)
        val bone = argb(255, 0xE8DFCC)
        val boneShade = argb(255, 0xA39580)
        val blood = argb(255, 0x8A0812)
        // Alpha runs from 0x90 at rest to 0x90 + 0x6F = 0xFF at the peak of the beat. The lower
        // stroke colour runs from 0x50 to 0x90.
        val strand = argb((0x90 + 0x6F * beat).toInt(), 0xFFA020)
        val strandLow = argb((0x50 + 0x40 * beat).toInt(), 0xC06010)

        val cx = (left + right) / 2
        val w = right - left
        // Two bone spikes rising from the top edge, a third of the way along.
        val mark = left + w / 3
        for (mx in listOf(-4, 3)) {
            for (j in 0 until 6) {
                // Half-width is 2 on the first row, 1 on the next three and 0 on the last two. The
                // last row, just above the top edge, is drawn in blood, and the first two rows are
                // shaded bone.
                val half = ((6 - j) / 3).coerceAtLeast(0)
                val y = top - 6 + j
                g.method_51737(mark + mx - half, y, mark + mx + 1 + half, y + 1, z,
                    if (j == 5) blood else if (j < 2) boneShade else bone)
            }
        }
        // A dark bar above them.
        g.method_51737(mark - 7, top - 7, mark + 7, top - 6, z, argb(255, 0x3A0A10))

        // Three diagonal strokes at the top-right corner, brighter through the middle.
        for (u in 0 until 3) {
            // Three 9-pixel diagonals, 4 px apart, ending near the top-right corner. The middle
            // five pixels of each use the brighter colour.
            val x0 = right - 16 + u * 4
            for (k in 0 until 9) {
                g.method_51737(x0 + k, top - 5 + k, x0 + k + 1, top - 4 + k, z,
                    if (k in 2..6) strand else strandLow)
            }
        }

        // Stitches down both sides of the frame.
        for (y in top + 4 until bottom - 4 step 7) {
            // Draws a small cross every 7 px down from top + 4. The right-hand crosses sit 3 px
            // lower than the left-hand ones, so the two sides are staggered.
            g.method_51737(left - 3, y + 0, left, y + 1, z, argb(255, 0x8A1A20))
            g.method_51737(left - 2, y - 1, left - 1, y + 2, z, argb(255, 0x8A1A20))
            g.method_51737(right, y + 3, right + 3, y + 4, z, argb(255, 0x8A1A20))
            g.method_51737(right + 1, y + 2, right + 2, y + 5, z, argb(255, 0x8A1A20))
        }

        // A syringe under the bottom edge: barrel, serum filling with the beat, needle and plunger.
        val tx = right - 22
        // The syringe hangs from 2 px below the bottom edge, with its barrel ending 8 px inside
        // the right edge.
        val ty = bottom + 2
        val steel = argb(255, 0x9AA2AC)
        g.method_51737(tx, ty, tx + 14, ty + 1, z, steel)
        g.method_51737(tx, ty + 4, tx + 14, ty + 5, z, steel)
        g.method_51737(tx, ty + 1, tx + 1, ty + 4, z, steel)
        g.method_51737(tx + 13, ty + 1, tx + 14, ty + 4, z, steel)
        // The serum colour blends between crimson and orange by a factor that swings between 0 and
        // 1 with sin(1.3 s).
        val serumTop = class_5253.class_5254.method_48780(
            0.5f + 0.5f * sin(s * 1.3f), argb(255, 0xB01020), argb(255, 0xF09020)
        )
        // The serum fills 8 px of the barrel at rest and up to 11 px at the peak of the beat.
        g.method_51737(tx + 1, ty + 1, tx + 1 + (8 + (beat * 3).toInt()), ty + 4, z, serumTop)
        g.method_51737(tx + 14, ty + 2, tx + 19, ty + 3, z, argb(255, 0xC8D0D8))
        g.method_51737(tx - 3, ty + 1, tx, ty + 4, z, steel)
        g.method_51737(tx - 4, ty + 0, tx - 3, ty + 5, z, steel)

        // Three drops running from the bottom edge, each falling free near the end of its cycle.
        for (u in 0 until 3) {
            // Spreads the three drops over the left half. For w = 100: (50 − 12) × 1/6 = 6, ×3/6 =
            // 19 and ×5/6 = 31, so the drops hang at left + 12, left + 25 and left + 37.
            val bx = left + 6 + (w / 2 - 12) * (2 * u + 1) / 6
            // Each drop has its own speed and phase, so they fall out of step. The streak grows to
            // 5 px over a cycle.
            val p = (s * (0.5f + u * 0.17f) + u * 0.41f) % 1f
            val y = bottom + (p * 5).toInt()
            g.method_51737(bx, bottom, bx + 1, bottom + 1 + (p * 5).toInt(), z, argb(0xE0, 0x7A0410))
            // In the last fifth of the cycle a detached drop appears 2 px below the streak. Its
            // alpha fades from 224 at p = 0.8 to 0 at p = 1.
            if (p > 0.8f) g.method_51737(bx, y + 2, bx + 1, y + 3, z,
                argb(((1f - p) / 0.2f * 224).toInt(), 0xA0101C))
        }

        // Dark shading inside both side edges.
        g.method_33284(left + 1, top + 1, left + 5, bottom - 1, z, argb(96, 0), argb(96, 0))
        // Both ends use the same 96-alpha black, so this is a flat 4 px shadow rather than a
        // gradient.
        g.method_33284(right - 5, top + 1, right - 1, bottom - 1, z, argb(96, 0), argb(96, 0))

        // The top jewel has radius 3 and uses the heartbeat as its glint, so it flares on every
        // beat.
        jewel(g, cx, top, 3, look, beat, z)
    }

    /** A crimson glow around the frame, pulsing with the heartbeat. */
    private fun surgeGlare(
        g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int, z: Int
    ) {
        // Four one-pixel rings, 1 to 4 px outside the box. They pulse at the 1.7× heartbeat.
        val beat = heartbeat(seconds * 1.7f)
        for (d in 1..4) {
            // Alpha falls with distance and rises with the beat. The inner ring goes from 58 × 0.5
            // = 29 at rest to 87 at the peak. The outer ring goes from 8 to 24.
            val a = ((72 - d * 14) * (0.5f + beat)).toInt().coerceIn(0, 255)
            val c = argb(a, 0xC0101C)
            g.method_51737(left - d, top - d, right + d, top - d + 1, z, c)
            g.method_51737(left - d, bottom + d - 1, right + d, bottom + d, z, c)
            g.method_51737(left - d, top - d + 1, left - d + 1, bottom + d - 1, z, c)
            g.method_51737(right + d - 1, top - d + 1, right + d, bottom + d - 1, z, c)
        }
    }

    /**
     * A bright tail of [count] pixels running round the border at [speed]
     * px/s, fading from [strength] alpha at its head.
     */
    private fun glint(
        g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int,
        z: Int, speed: Float, count: Int, strength: Int
    ) {
        // The perimeter in steps, 2 × (width + height), matching the four runs in onBorder. A 100
        // × 40 box gives 280.
        val per = 2 * (right - left + (bottom - top))
        // The head position in steps, wrapping once per lap. At 70 px/s that 280-step box takes 4
        // s per lap.
        val start = ((seconds * speed) % per).toInt()
        for (i in 0 until count) {
            // Adding per before the modulo keeps the index non-negative while the tail trails
            // behind the head across the lap's start.
            val (gx, gy) = onBorder((start - i + per) % per, left, top, right, bottom)
            // Alpha falls linearly along the tail. With strength 224 and count 14, it goes from
            // 224 at the head to 16 at the last pixel.
            g.method_51737(gx, gy, gx + 1, gy + 1, z, argb((strength * (1f - i / count.toFloat())).toInt(), look.shine))
        }
    }

    /**
     * Maps [t] to a point on the box edge, walking clockwise: top, right,
     * bottom, left.
     */
    private fun onBorder(t: Int, left: Int, top: Int, right: Int, bottom: Int): Pair<Int, Int> {
        // t must lie in 0 until 2(w + h). The runs are top (w), right (h), bottom (w) and left
        // (h). For example, t = w lands at (right − 1, top), the top-right corner.
        val w = right - left
        val h = bottom - top
        return when {
            t < w -> Pair(left + t, top)
            t < w + h -> Pair(right - 1, top + (t - w))
            t < 2 * w + h -> Pair(right - 1 - (t - w - h), bottom - 1)
            else -> Pair(left, bottom - 1 - (t - 2 * w - h))
        }
    }

    // === rarity dressing ===================================================
    // Grows with tier: corner arms and a fading rule under the name for all,
    // then jewels, corner dots, beads, a glint and twinkles as the tier rises.
    private fun rarity(
        g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int,
        x: Int, y: Int, w: Int, h: Int, z: Int
    ) {
        // Indexes the 4-entry strength table below, so the tier must be 0..3. Only the rarity
        // looks, whose tiers are 0..3, reach this code.
        val tier = look.tier
        val w0 = argb(255, look.shine)

        val cx = (left + right) / 2
        val cy = (top + bottom) / 2

        // Arms off each corner, lengthening with tier, with a dot just outside from rare up.
        val arm = 2 + tier
        // Arm length is 2 + tier, so 2 to 5 px. dx and dy point inward from each corner.
        for ((ox, oy, dx, dy) in arrayOf(
            intArrayOf(left, top, 1, 1), intArrayOf(right - 1, top, -1, 1),
            intArrayOf(left, bottom - 1, 1, -1), intArrayOf(right - 1, bottom - 1, -1, -1)
        )) {
            // min and max order the ends for the negative directions. At the right corner with arm
            // 3, the row runs from right − 4 to right.
            g.method_51737(min(ox, ox + arm * dx), oy, max(ox, ox + arm * dx) + 1, oy + 1, z, w0)
            g.method_51737(ox, min(oy, oy + arm * dy), ox + 1, max(oy, oy + arm * dy) + 1, z, w0)
            // From tier 2 up, a dot sits one pixel diagonally outside each corner.
            if (tier >= 2) g.method_51737(ox - dx, oy - dy, ox - dx + 1, oy - dy + 1, z, argb(208, look.frameTop))
        }

        // A rule under the name, fading toward each end, with a centrepiece from uncommon up.
        if (h > 10) {
            // The rule sits 10 px below the content top and is drawn only when the content is
            // taller than that.
            val ruleY = y + 10
            val strength = intArrayOf(72, 120, 160, 192)[tier]
            val runs = 10
            val half = w / 2
            val c = x + half
            for (i in 0 until runs) {
                // Splits each half of the rule into 10 runs that fade outward. With half = 60,
                // each run is 6 px wide, and the outermost run (t = 0.9) keeps 19% of the
                // strength.
                val a0 = half * i / runs
                val a1 = half * (i + 1) / runs
                val t = i / runs.toFloat()
                val a = (strength * (1f - t * t)).toInt()
                val segColour = argb(a, look.frameTop)
                g.method_51737(c - a1, ruleY, c - a0, ruleY + 1, z, segColour)
                g.method_51737(c + a0, ruleY, c + a1, ruleY + 1, z, segColour)
            }
            // Tier 3 adds two beads, 6 px to either side, to the tier-2 cross. Tier 1 gets only a
            // single dot, and tier 0 gets a bare rule.
            when (tier) {
                3 -> {
                    // The rare centrepiece, flanked by a bead on each side.
                    g.method_51737(c - 1, ruleY - 1, c + 2, ruleY + 2, z, argb(255, look.frameBottom))
                    g.method_51737(c, ruleY - 1, c + 1, ruleY + 2, z, w0)
                    g.method_51737(c - 2, ruleY, c + 3, ruleY + 1, z, w0)
                    for (bead in listOf(-6, 6)) g.method_51737(c + bead, ruleY, c + bead + 1, ruleY + 1, z, w0)
                }
                2 -> {
                    g.method_51737(c - 1, ruleY - 1, c + 2, ruleY + 2, z, argb(255, look.frameBottom))
                    g.method_51737(c, ruleY - 1, c + 1, ruleY + 2, z, w0)
                    g.method_51737(c - 2, ruleY, c + 3, ruleY + 1, z, w0)
                }
                1 -> g.method_51737(c, ruleY, c + 1, ruleY + 1, z, w0) // a single bright dot
            }
        }

        // Jewels: top centre from uncommon, bottom centre from rare, the sides at epic.
        if (tier >= 1) jewel(g, cx, top, if (tier >= 3) 2 else 1, look, z = z)
        // Tier 1 and up: a top jewel, radius 2 at tier 3. Tier 2 and up: a bottom jewel, plus side
        // jewels at tier 3 or short bright bars at tier 2.
        if (tier >= 2) {
            jewel(g, cx, bottom - 1, 1, look, z = z)
            if (tier >= 3) {
                jewel(g, left, cy, 1, look, z = z)
                jewel(g, right - 1, cy, 1, look, z = z)
            } else {
                g.method_51737(left, cy - 1, left + 1, cy + 2, z, w0)
                g.method_51737(right - 1, cy - 1, right, cy + 2, z, w0)
            }
        }

        // At epic, faint beads along the top and bottom bands and a glint running round.
        if (tier >= 3) {
            // Faint beads every 3 px along the inner top and bottom bands. They skip 4 px around
            // the centre, where the jewels sit.
            val faint = argb(112, look.frameTop)
            var i = left + 6
            while (i < right - 6) {
                if (abs(i - cx) > 4) {
                    g.method_51737(i, top + 1, i + 1, top + 2, z, faint)
                    g.method_51737(i, bottom - 2, i + 1, bottom - 1, z, faint)
                }
                i += 3
            }
            // A shorter, dimmer and slower glint than the ornate frames use: 10 px at 45 px/s,
            // starting at alpha 176.
            glint(g, look, left, top, right, bottom, z, 45f, 10, 176)
        }

        // Twinkles are drawn last, over everything else: four at tier 3 and two at tier 2.
        if (tier >= 2) twinkles(g, look, left, top, right, bottom, z, if (tier >= 3) 4 else 2)
    }

    /**
     * [count] points of light on the border, each flashing briefly once per
     * cycle at a pseudo-random spot that changes every cycle.
     */
    private fun twinkles(
        g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int, z: Int, count: Int
    ) {
        // Uses the same perimeter as glint, so any hashed position maps onto the border through
        // onBorder.
        val per = 2 * (right - left + (bottom - top))
        val s = seconds
        for (i in 0 until count) {
            // Each twinkle has a different period and phase offset, so they never flash together
            // for long.
            val period = 2.3f + i * 0.41f
            val u = (s + i * 0.87f) / period
            val cycleNo = u.toInt()
            val f = u - cycleNo
            // A twinkle shows only in the first 22% of its cycle. Its brightness k rises linearly
            // to 1 at f = 0.11 and falls back to 0.
            if (f > 0.22f) continue
            val k = 1f - abs(f - 0.11f) / 0.11f
            // The product is taken in Long, so the multiply does not overflow Int. Each new cycle
            // number gives a different position, and the same cycle always gives the same one.
            val h = (cycleNo * 97 + i * 211) * 2654435761L
            // Shifting and masking to 31 bits keeps the value non-negative before % per.
            val p = (((h ushr 7) and 0x7FFFFFFFL).toInt()) % per
            val (glintX, glintY) = onBorder(p, left, top, right, bottom)
            val brightness = (255 * k).toInt()
            g.method_51737(glintX, glintY, glintX + 1, glintY + 1, z, argb(brightness, 0xFFFFFF))
            // The cross of light reaches 2 px out only while the twinkle is brighter than 0.55.
            // Otherwise it reaches 1 px.
            val halo = if (k > 0.55f) 2 else 1
            for (d in 1..halo) {
                val a = argb(((if (d == 1) 176 else 96) * k).toInt(), look.shine)
                g.method_51737(glintX - d, glintY, glintX - d + 1, glintY + 1, z, a)
                g.method_51737(glintX + d, glintY, glintX + d + 1, glintY + 1, z, a)
                g.method_51737(glintX, glintY - d, glintX + 1, glintY - d + 1, z, a)
                g.method_51737(glintX, glintY + d, glintX + 1, glintY + d + 1, z, a)
            }
        }
    }

    /** A soft two-ring glow around the frame that breathes slowly. */
    private fun halo(g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int, z: Int) {
        val s = seconds
        // breath swings between 0 and 1 with a period of 2π/2.2 ≈ 2.86 s.
        val breath = 0.5f + 0.5f * sin((s * 2.2f).toDouble()).toFloat()
        // The inner ring's alpha runs from 48 to 104. The outer ring's runs from 16 to 40.
        val a = argb((48 + 56 * breath).toInt(), look.frameTop)
        val b = argb((16 + 24 * breath).toInt(), look.frameTop)
        // The two rings sit 2 px and 3 px outside the box. Each is drawn as four strips that meet
        // without overlapping at the corners.
        g.method_51737(left - 2, top - 2, right + 2, top - 1, z, a)
        g.method_51737(left - 2, bottom + 1, right + 2, bottom + 2, z, a)
        g.method_51737(left - 2, top - 1, left - 1, bottom + 1, z, a)
        g.method_51737(right + 1, top - 1, right + 2, bottom + 1, z, a)
        g.method_51737(left - 3, top - 3, right + 3, top - 2, z, b)
        g.method_51737(left - 3, bottom + 2, right + 3, bottom + 3, z, b)
        g.method_51737(left - 3, top - 2, left - 2, bottom + 2, z, b)
        g.method_51737(right + 2, top - 2, right + 3, bottom + 2, z, b)
    }

    /**
     * Corner flicks, and jewels to mark the compass points; the top one
     * glints briefly every four seconds.
     */
    private fun ornaments(g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int, z: Int) {
        val gold = argb(255, look.frameTop)
        val dark = argb(255, look.frameBottom)
        val shine = argb(255, look.shine)
        for ((cx, cy, sx, sy) in arrayOf(
            intArrayOf(left, top, 1, 1), intArrayOf(right - 1, top, -1, 1),
            intArrayOf(left, bottom - 1, 1, -1), intArrayOf(right - 1, bottom - 1, -1, -1)
        )) {
            // Each arm starts 2 px outside the corner and runs 8 px inward along both edges. Its
            // first two pixels are shine.
            val ox = cx - 2 * sx
            val oy = cy - 2 * sy
            for (k in 0 until 8) {
                g.method_51737(ox + k * sx, oy, ox + k * sx + 1, oy + 1, z, if (k < 2) shine else gold)
                g.method_51737(ox, oy + k * sy, ox + 1, oy + k * sy + 1, z, if (k < 2) shine else gold)
            }
            // A small hooked tip at the end of each arm.
            g.method_51737(ox + 8 * sx, oy - sy, ox + 8 * sx + 1, oy - sy + 1, z, gold)
            g.method_51737(ox + 9 * sx, oy - sy, ox + 9 * sx + 1, oy - sy + 1, z, dark)
            g.method_51737(ox - sx, oy + 8 * sy, ox - sx + 1, oy + 8 * sy + 1, z, gold)
            g.method_51737(ox - sx, oy + 9 * sy, ox - sx + 1, oy + 9 * sy + 1, z, dark)
        }
        val mid = (left + right) / 2
        val t = seconds % 4f / 4f
        // The top jewel glints for the first 0.48 s of every 4 s, peaking at t = 0.06.
        val glint = if (t < 0.12f) 1f - abs(t - 0.06f) / 0.06f else 0f
        // The top jewel has radius 4. The side and bottom jewels have radius 2 and never glint.
        jewel(g, mid, top, 4, look, glint, z)
        jewel(g, left, (top + bottom) / 2, 2, look, 0f, z)
        jewel(g, right - 1, (top + bottom) / 2, 2, look, 0f, z)
        jewel(g, mid, bottom - 1, 2, look, 0f, z)
    }

    /**
     * A diamond-shaped gem of radius [r] in a dark setting, lighter above
     * and deeper below; [glint] adds a brief cross of light.
     */
    private fun jewel(g: class_332, cx: Int, cy: Int, r: Int, look: Look, glint: Float = 0f, z: Int) {
        // With fewer than three stops, as in the rarity looks, the cap and core fall back to the
        // frame colours.
        val seat = argb(255, look.frameBottom)
        val cap = argb(255, if (2 < look.stops.size) look.stops[2] else look.frameTop)
        val core = argb(255, if (1 < look.stops.size) look.stops[1] else look.frameBottom)
        for (row in -r..r) {
            // Row width shrinks with distance from the centre. For r = 2 the half-spans are 0, 1,
            // 2, 1, 0, which forms a diamond.
            val span = (r - abs(row))
            g.method_51737(cx - span - 1, cy + row, cx + span + 2, cy + row + 1, z, seat)
            // For r above 2 the single-pixel tips show only the setting. Small jewels fill them so
            // they don't vanish.
            if (span > 0 || r <= 2) g.method_51737(
                cx - span, cy + row, cx + span + 1, cy + row + 1, z,
                if (row < 0) cap else core
            )
        }
        // A highlight pixel up and to the left of the centre. It is halfway between frameTop and
        // shine at rest, and pure shine at full glint.
        g.method_51737(cx - 1, cy - 1, cx, cy, z, argb(255, lerp(look.frameTop, look.shine, 0.5f + 0.5f * glint)))
        if (glint > 0f) {
            // The rays reach 2 px past the setting in all four directions, with alpha scaled by
            // the glint.
            val ray = argb((255 * glint).toInt(), look.shine)
            g.method_51737(cx - r - 2, cy, cx + r + 3, cy + 1, z, ray)
            g.method_51737(cx, cy - r - 2, cx + 1, cy + r + 3, z, ray)
        }
    }

    /**
     * Nine motes drifting inside the card: sparks rising for the phoenix,
     * drops sinking for looks that beat, and soft motes rising otherwise.
     */
    private fun motes(g: class_332, look: Look, left: Int, top: Int, right: Int, bottom: Int, z: Int) {
        // Motes stay 4 px inside the left and right edges. The width is kept at least 1 so the
        // modulo below never divides by zero.
        val x0 = left + 4
        val w = (right - left - 8).coerceAtLeast(1)
        val g2 = bottom - top - 8
        // g2 can be zero or negative for a very short card, so the travel distance is kept at
        // least 1.
        val rises = g2.coerceAtLeast(1)
        val s = seconds
        for (i in 0 until 9) {
            // Spreads the nine motes across the width by a fixed formula. For example, i = 1 gives
            // 70 % w.
            val mx = x0 + (i * 53 + i * i * 17) % w
            val baseSpeed = 7f + (i % 4) * 2.5f
            // Each mote travels at its own speed, from 7 to 14.5 px/s, with a phase offset, and
            // wraps after the full rise.
            val prog = (s * baseSpeed + i * 29f) % rises
            // Alpha follows a sine arch over the travel, so motes fade in and out at the ends.
            // Beating looks are brighter, peaking at 144 instead of 96.
            val baseA = (sin((prog / rises) * Math.PI.toFloat()) *
                    (if (look.beats) 144f else 96f)).toInt()
            // Skips motes that are nearly invisible at the ends of their travel.
            if (baseA <= 4) continue
            when {
                look.own == PHOENIX -> {
                    val py = bottom - 4 - prog.toInt()
                    val drift = (sin((s * 2.1f + i).toDouble()).toFloat() * 2f).toInt()
                    // Sparks wink in and out.
                    if ((s * 8 + i).toInt() % 4 == 0) continue
                    g.method_51737(mx + drift, py, mx + drift + 1, py + 1, z,
                        argb(baseA + 48, if (i % 3 == 0) 0xFFF0A0 else 0xFF8A20))
                }
                look.beats -> {
                    // Drops sinking from the top, with a faint trail above.
                    val py = top + 4 + prog.toInt()
                    g.method_51737(mx, py, mx + 1, py + 2, z, argb(baseA, 0xC0101C))
                    g.method_51737(mx, py - 2, mx + 1, py, z, argb(baseA / 3, 0x80080F))
                }
                else -> {
                    // The default motes rise like the sparks, but they drift more slowly and less
                    // far, and are drawn in the look's shine colour.
                    val py = bottom - 4 - prog.toInt()
                    val drift = (sin((s * 1.3f + i).toDouble()).toFloat() * 1.5f).toInt()
                    g.method_51737(mx + drift, py, mx + drift + 1, py + 1, z,
                        argb(baseA, look.shine))
                }
            }
        }
    }
}
