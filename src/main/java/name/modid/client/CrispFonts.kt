/*
 * Draws text with TrueType faces rasterised at the size the text will actually appear on screen.
 * set() builds a key from the caller's index, the gui scaling and the scale last passed to
 * drawingWith, then returns a cached class_377 or has make build one. make puts a Provider for the
 * face in front of the default set's providers. Font files are read once by load and kept in
 * loaded until the default set changes. At that point clear disposes every built set and frees the
 * native font memory.
 */
package name.modid.client

import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import it.unimi.dsi.fastutil.ints.IntSet
import java.nio.ByteBuffer
import java.util.function.Function
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt
import name.modid.TvdVampires
import name.modid.client.mixin.FontManagerAccessor
import name.modid.client.mixin.FontSetAccessor
import name.modid.client.mixin.MinecraftFontAccessor
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_377
import net.minecraft.class_379
import net.minecraft.class_382
import net.minecraft.class_383
import net.minecraft.class_390
import org.joml.Matrix4f
import org.lwjgl.stb.STBTTFontinfo
import org.lwjgl.stb.STBTruetype
import org.lwjgl.system.MemoryStack
import org.lwjgl.system.MemoryUtil
import org.slf4j.LoggerFactory

/**
 * Draws text from TrueType outlines, built at the on-screen scale so the letters stay sharp.
 */
@Environment(EnvType.CLIENT)
object CrispFonts {

    /**
     * Face values are only read when a set is first built for a key, which does not include the
     * face, so a new Face for an index already built is ignored until that entry is evicted or
     * cleared.
     */
    @Environment(EnvType.CLIENT)
    class Face(
        val file: class_2960,
        val size: Float,  // letter height in text units
        val shiftY: Float, // nudge up or down
    )

    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/fonts")

    // This draw's scaling, from the matrix it's drawing with.
    private var drawScale = 1f

    @JvmStatic
    // The build resolution follows the draw's scaling, so scaled text keeps its edges sharp.
    fun drawingWith(matrix: Matrix4f?) {
        // Without a matrix the scale goes back to 1, so a stale scale from an earlier draw is not
        // reused.
        if (matrix == null) {
            drawScale = 1f

            return
        }

        // The length of the matrix's first column is its x scaling, rotation included. For
        // example, a uniform scale of 2 gives 2, while 5 falls outside the range below and becomes
        // 1.
        val length = sqrt(
            matrix.m00() * matrix.m00()
                    + matrix.m01() * matrix.m01()
                    + matrix.m02() * matrix.m02()
        )

        // Ignore extreme scales.
        drawScale = if (length in 0.4f..4f) length else 1f
    }

    /**
     * With 4 steps, sizes are resolved to quarter units. For example, layout 2 × drawScale 1.3 × 4
     * = 10.4 rounds to 10 steps, which is 2.5 pixels per text unit.
     */
    private const val STEPS = 4  // build steps per unit of scale
    private const val KEPT = 12  // most built sets kept
    private const val MAKE_EVERY_MS = 100L // least time between two full builds

    // A font file read into memory, with its ascent and covered characters.
    internal class Loaded(
        val buffer: ByteBuffer,
        val info: STBTTFontinfo,
        val ascent: Int,
        val supported: IntSet,
    ) {
        fun free() {
            info.free()
            MemoryUtil.memFree(buffer)
        }
    }

    // One built font set.
    private class Built(val set: class_377)

    // Built sets per (index, scaling, steps), in access order; the eldest is disposed once more than KEPT are held.
    private val built = object : LinkedHashMap<Long, Built>(16, 0.75f, true) {
        /**
         * This runs after each insertion, so the eldest entry is only disposed once a 13th entry
         * arrives.
         */
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, Built>): Boolean {
            if (size <= KEPT) return false

            dispose(eldest.value)

            return true
        }
    }

    /**
     * Keyed by file and shared by every index and scale built from it.
     */
    private val loaded = HashMap<class_2960, Loaded?>()
    private var defaults: class_377? = null
    private var lastMade = 0L

    private val manager: FontManagerAccessor
        get() = (class_310.method_1551() as MinecraftFontAccessor)
            .`tvd$getFontManager`() as FontManagerAccessor

    /**
     * The font set drawing this face at the current scale, ahead of the default providers. Null until the
     * game's default font set has loaded, or when the font file can't be read.
     */
    fun set(index: Int, face: Face): class_377? {
        val client = class_310.method_1551()
        // Returns null until the game has a default set to fall back on.
        val defaultSet = manager.`tvd$getFontSets`()[class_310.field_1740] ?: return null

        // The default set changed, so drop everything built on the old one.
        if (defaultSet !== defaults) {
            clear()

            defaults = defaultSet
        }

        // Example: a gui scaling of 3 with drawScale 1 gives 12 steps, and the steps are clamped
        // to 4..64.
        val layout = client.method_22683().method_4495().toFloat().coerceAtLeast(1f) // scaling
        val steps = (layout * drawScale * STEPS).roundToInt().coerceIn(STEPS, 64) // on-screen size
        val key = key(index, layout, steps)
        val cached = built[key]

        if (cached != null) return cached.set // built already

        // Building is slow, so don't build at a new size too often.
        val now = System.currentTimeMillis()

        // Within 100 ms of the last build, the set built without draw scaling is used instead. If
        // that set is missing it is built here without updating lastMade. When plain equals steps,
        // control falls through and builds at steps after all.
        if (now - lastMade < MAKE_EVERY_MS) {
            // Fall back to the set without draw scaling at this scaling.
            val plain = (layout * STEPS).roundToInt()

            if (plain != steps) {
                built[key(index, layout, plain)]?.set?.let { return it }

                return make(index, face, defaultSet, layout, plain) // not built yet
            }
        }

        lastMade = now

        return make(index, face, defaultSet, layout, steps)
    }

    /**
     * Packs the index above bit 40, the scaling in quarters at bit 20, and steps in the low 20
     * bits. For example, index 1, layout 2 and steps 10 give (1 shl 40) or (8 shl 20) or 10.
     */
    private fun key(index: Int, layout: Float, steps: Int): Long =
        (index.toLong() shl 40) or ((layout * STEPS).roundToInt().toLong() shl 20) or steps.toLong()

    private fun make(
        index: Int,
        face: Face,
        defaultSet: class_377,
        layout: Float,
        steps: Int,
    ): class_377? {
        // getOrPut stores the result of load, so each file is read once until clear runs.
        val file = loaded.getOrPut(face.file) { load(face.file) } ?: return null
        // Example: 10 steps / 4 = 2.5 pixels per text unit.
        val provider = Provider(file, face.size, face.shiftY, steps / STEPS.toFloat(), layout)
        val key = key(index, layout, steps)
        // The id embeds the key, so every built set gets its own id.
        val set = class_377(class_310.method_1551().method_1531(), TvdVampires.id("crisp/$index/$key"))

        // The default set's provider instances are shared with this set, not copied, which is why
        // dispose empties this list before closing.
        set.method_2004(listOf<class_390>(provider) + (defaultSet as FontSetAccessor).`tvd$getProviders`())
        // Storing may evict and dispose the least recently used set.
        built[key] = Built(set)

        return set
    }

    private fun load(file: class_2960): Loaded? = try {
        val resource = class_310.method_1551().method_1478()
            .method_14486(file).orElseThrow()
        val bytes = resource.method_14482().use { it.readAllBytes() }
        // stb_truetype keeps pointing into this native buffer, so it must outlive info.
        // Loaded.free releases both together.
        val buffer = MemoryUtil.memAlloc(bytes.size).put(bytes).flip()

        val info = STBTTFontinfo.malloc()

        // On failure, both native allocations are freed before throwing, because no Loaded will
        // own them.
        if (!STBTruetype.stbtt_InitFont(info, buffer)) {
            info.free()
            MemoryUtil.memFree(buffer)

            throw IllegalStateException("not a font")
        }

        // Only the ascent, in font units, is kept; the descent and line gap are read but unused.
        val ascent = MemoryStack.stackPush().use {
            val a = it.mallocInt(1)
            val d = it.mallocInt(1)
            val g = it.mallocInt(1)

            STBTruetype.stbtt_GetFontVMetrics(info, a, d, g)

            a[0]
        }

        // Every character up to 0xFFFF the font has a glyph for.
        val supported = IntOpenHashSet()
        // Scans all 65,536 code points of the basic plane, so characters above 0xFFFF are never
        // reported as supported.
        for (code in 0..0xFFFF) {
            if (STBTruetype.stbtt_FindGlyphIndex(info, code) != 0) supported.add(code)
        }

        Loaded(buffer, info, ascent, supported)
    } catch (e: Exception) {
        LOGGER.error("Couldn't load the font {}", file, e)

        null
    }

    private fun dispose(built: Built) {
        // Empty the provider list first, since it also holds the default set's providers.
        (built.set as FontSetAccessor).`tvd$getProviders`().clear()

        built.set.close()
    }

    /**
     * Built sets go first, since their providers read the Loaded font data that is freed after
     * them.
     */
    private fun clear() {
        built.values.forEach(::dispose)

        built.clear()

        loaded.values.forEach { it?.free() }

        loaded.clear()
    }

    @Environment(EnvType.CLIENT)
    private class Provider(
        private val file: Loaded,
        size: Float,
        shiftY: Float,

        // pixels a text unit is built at
        private val pixels: Float,

        // the gui scaling it's drawn at
        private val layout: Float,
    ) : class_390 {

        // to build
        private val pointScale = STBTruetype.stbtt_ScaleForPixelHeight(file.info, size * pixels)

        // to lay out
        private val layoutScale = STBTruetype.stbtt_ScaleForPixelHeight(file.info, size * layout)

        /**
         * The ascent is scaled to build pixels and then shifted. For example, an ascent of 800 at
         * pointScale 0.01 gives 8 px, and shiftY 1 at 2.5 pixels adds 3.
         */
        private val baseline = (file.ascent * pointScale).roundToInt() + (shiftY * pixels).roundToInt()

        /**
         * Both offsets are whole screen pixels expressed in text units. At layout 3, the shadow is
         * round(1.5) = 2, giving 2/3, and bold is round(1.2) = 1, giving 1/3. At layout 1, both
         * are 1.
         */
        private val shadow = max(1, (layout / 2f).roundToInt()) / layout
        private val bold = max(1, (layout * 0.4f).roundToInt()) / layout

        override fun method_27442(): IntSet {
            return file.supported
        }

        override fun method_2040(codepoint: Int): class_379? {
            val index = STBTruetype.stbtt_FindGlyphIndex(file.info, codepoint)

            // Glyph index 0 means the font has no glyph for this code point.
            if (index == 0) return null

            // Advances are rounded to whole screen pixels at the gui scaling.
            return MemoryStack.stackPush().use {
                val advanceWidth = it.mallocInt(1)
                val bearing = it.mallocInt(1)

                STBTruetype.stbtt_GetGlyphHMetrics(file.info, index, advanceWidth, bearing)

                // For example, an advance of 500 font units × layoutScale 0.012 = 6 screen pixels,
                // and 6 / 2 = 3 text units at scaling 2.
                val advance = (advanceWidth[0] * layoutScale).roundToInt() / layout

                // The letter's inked area.
                val x0 = it.mallocInt(1)
                val y0 = it.mallocInt(1)
                val x1 = it.mallocInt(1)
                val y1 = it.mallocInt(1)

                // In stb's box, y grows downward, so y0 is negative for ink above the baseline.
                // baseline + y0 then gives the top of the ink in build pixels.
                STBTruetype.stbtt_GetGlyphBitmapBox(file.info, index, pointScale, pointScale, x0, y0, x1, y1)

                val wide = x1[0] - x0[0]
                val high = y1[0] - y0[0]

                // A glyph with no ink, such as a space, keeps only its advance.
                if (wide <= 0 || high <= 0) class_379.class_7167 { advance }
                else Letter(index, wide, high, x0[0] / pixels, (baseline + y0[0]) / pixels, advance)
            }
        }

        @Environment(EnvType.CLIENT)
        private inner class Letter(
            val glyph: Int,
            val wide: Int,
            val high: Int,
            val bearingLeft: Float,
            val bearingTop: Float,
            val step: Float,
        ) : class_379 {

            override fun getAdvance(): Float = step
            override fun method_16800(): Float = shadow
            override fun method_16799(): Float = bold

            override fun bake(bake: Function<class_383, class_382>): class_382 = bake.apply(object : class_383 {

                override fun method_2031(): Int = wide
                override fun method_2032(): Int = high
                override fun method_2035(): Float = pixels
                override fun method_41712(): Float = bearingLeft
                override fun method_41713(): Float = bearingTop

                override fun method_2033(): Boolean = false

                // Rasterised at this provider's scale and uploaded at (x, y).
                override fun method_2030(x: Int, y: Int) {
                    // The image matches the box computed with the same pointScale, so the
                    // rasterised glyph fills it exactly.
                    val image = class_1011(class_1011.class_1012.field_4998, wide, high, false)

                    image.method_4316(file.info, glyph, wide, high, pointScale, pointScale, 0f, 0f, 0, 0)
                    image.method_4312(0, x, y, 0, 0, wide, high, false, true)
                }
            })
        }
    }
}
