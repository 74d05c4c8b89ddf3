/*
 * Keeps a map from entity id to a colour and an absolute expiry tick, and two render layers read
 * that map each frame to draw the glow. Callers fill the map through set. tick advances a shared
 * counter, expires entries, prunes ids every ten ticks, and drops everything when mc.field_1687 is
 * null. Both layers drive their breathing and waver sine waves from that same counter plus
 * partialTick, so every glowing model pulses in step. The GeckoLib layer looks colours up through
 * colourOf, while the vanilla layer reads the map directly.
 */
package name.modid.client

import kotlin.math.sin
import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_583
import software.bernie.geckolib.cache.`object`.BakedGeoModel
import software.bernie.geckolib.core.animatable.GeoAnimatable
import software.bernie.geckolib.renderer.GeoRenderer
import software.bernie.geckolib.renderer.layer.GeoRenderLayer

/**
 * A coloured, breathing glow drawn over entities by id: the model is drawn again
 * fullbright as a faint core and then through a set of ever-fainter, slightly
 * larger shells. Each glow lapses on its own after the ticks given to [set].
 */
@Environment(EnvType.CLIENT)
object BodyGlow {
    /**
     * Expiry is stored as an absolute value of the shared counter, so refreshing a glow just
     * replaces the whole entry.
     */
    @Environment(EnvType.CLIENT)
    private class Lit(val colour: Int, val until: Int)

    private val lit = HashMap<Int, Lit>()
    /**
     * Advances only on ticks where mc.method_1493() is false; expiry and the animation both run
     * off it, so they pause together.
     */
    private var ticks = 0

    /** Set or refresh an id's glow for [length] ticks (length 0 or less clears it). */
    fun set(entityId: Int, colour: Int, length: Int) {
        // Negative ids are ignored outright, for both setting and clearing.
        if (entityId < 0) return
        if (length <= 0) lit.remove(entityId) else lit[entityId] = Lit(colour, ticks + length)
    }

    fun tick(mc: class_310) {
        if (mc.method_1493()) return
        ticks += 1
        val level = mc.field_1687
        if (level == null) lit.clear()
        else if (lit.isNotEmpty()) {
            // Example: set(7, c, 40) at ticks = 100 stores until = 140, and the entry is removed
            // on the call where ticks reaches 140.
            lit.values.removeIf { it.until <= ticks }
            // every 10 ticks, drop ids that no longer belong to a living entity
            if (ticks % 10 == 0) lit.keys.removeIf { level.method_8469(it) !is class_1309 || !level.method_8469(it)!!.method_5805() }
        }
    }

    fun clear() {
        lit.clear()
    }

    /**
     * Null for ids without a glow, which makes GeoLayer return before drawing anything.
     */
    fun colourOf(entityId: Int): Int? = lit[entityId]?.colour

    /** Plain white texture the glow passes are drawn with. */
    private val WHITE = TvdVampires.id("textures/misc/white.png")

    /** Outward growth of each glow shell around the model. */
    private val SHELLS = floatArrayOf(0.05f, 0.10f, 0.16f, 0.23f, 0.31f)

    /** The glow for GeckoLib models: the model is re-rendered by its own renderer as core and shells. */
    @Environment(EnvType.CLIENT)
    class GeoLayer<T : GeoAnimatable>(renderer: GeoRenderer<T>, private val idOf: (T) -> Int) : GeoRenderLayer<T>(renderer) {
        override fun render(
            poseStack: class_4587, animatable: T, bakedModel: BakedGeoModel,
            renderType: class_1921, bufferSource: class_4597, buffer: class_4588,
            partialTick: Float, packedLight: Int, packedOverlay: Int,
        ) {
            // Entities without a glow leave before any buffer is fetched.
            val colour = colourOf(idOf(animatable)) ?: return
            // Unpacks 0xRRGGBB, so 0xFF8040 gives r = 1.0, g ≈ 0.502 and b ≈ 0.251; any bits above
            // the red byte are ignored.
            val r = (colour shr 16 and 0xFF) / 255f
            val g = (colour shr 8 and 0xFF) / 255f
            val b = (colour and 0xFF) / 255f
            val t = ticks + partialTick
            // breathe swings between 0.6 and 1.0, with a period of about 25 ticks (2π / 0.25).
            val breathe = 0.8f + 0.2f * sin(t * 0.25f)
            // faint fullbright core over the model itself
            val core = TvdRenderTypes.eyes(WHITE)
            // A single buffer from the core type is reused for the core and for every shell.
            val coreBuf = bufferSource.getBuffer(core)
            renderer.reRender(bakedModel, poseStack, bufferSource, animatable, core, coreBuf,
                partialTick, 15728880, class_4608.field_21444,
                r * 0.08f * breathe, g * 0.08f * breathe, b * 0.08f * breathe, 1f)
            // Alpha is 0.17 − 0.025k times breathe, so it runs from 0.17 at k = 0 down to 0.07 at
            // k = 4; it scales the colour channels while the alpha argument stays 1.
            for (k in SHELLS.indices) {
                val grow = SHELLS[k]
                val waver = 0.012f * sin(t * 0.6f + k * 1.7f)
                val sx = 1f + grow + waver
                // Height grows at 0.55 of the width rate: for k = 2, sx = 1.16 and sy = 1.088
                // before the ±0.012 waver, whose phase is offset by 1.7 per shell so the shells
                // don't ripple together.
                val sy = 1f + grow * 0.55f + waver
                val a = (0.17f - k * 0.025f) * breathe
                poseStack.method_22903()
                // Translating up 1.2, scaling and translating back grows the shell about a point
                // 1.2 above the model's origin; the method_22903/method_22909 pair keeps each
                // shell's scale from compounding into the next.
                poseStack.method_22904(0.0, 1.2, 0.0)
                poseStack.method_22905(sx, sy, sx)
                poseStack.method_22904(0.0, -1.2, 0.0)
                renderer.reRender(bakedModel, poseStack, bufferSource, animatable, core, coreBuf,
                    partialTick, 15728880, class_4608.field_21444, r * a, g * a, b * a, 1f)
                poseStack.method_22909()
            }
            // switch the buffer source back to the layer's own render type
            bufferSource.getBuffer(renderType)
        }
    }

    /**
     * True while any id has an entry, including ids of entities not yet dropped by the ten-tick
     * pruning in tick.
     */
    fun active(): Boolean = lit.isNotEmpty()

    /**
     * One "id until N (now M)" per entry, comma-separated, e.g. "7 until 140 (now 100)"; empty
     * when nothing glows.
     */
    fun describe(): String =
        lit.entries.joinToString { "${it.key} until ${it.value.until} (now $ticks)" }

    /**
     * The glow for vanilla-style living entity models: the parent model is drawn again
     * as a faint fullbright core and then scaled out about its middle for each shell.
     */
    @Environment(EnvType.CLIENT)
    class Layer<T : class_1309, M : class_583<T>>(
        parent: class_3883<T, M>,
    ) : class_3887<T, M>(parent) {
        override fun method_4199(
            poseStack: class_4587, buffer: class_4597, packedLight: Int, entity: T,
            limbSwing: Float, limbSwingAmount: Float, partialTick: Float, ageInTicks: Float,
            netHeadYaw: Float, headPitch: Float,
        ) {
            // Entities for which method_5767() is true draw no glow, even while their entry lasts.
            val l = lit[entity.method_5628()] ?: return
            if (entity.method_5767()) return
            val r = (l.colour shr 16 and 0xFF) / 255f
            val g = (l.colour shr 8 and 0xFF) / 255f
            val b = (l.colour and 0xFF) / 255f
            val t = ticks + partialTick
            val breathe = 0.8f + 0.2f * sin(t * 0.25f)
            val heart = TvdRenderTypes.eyes(WHITE)
            val heartBuf = buffer.getBuffer(heart)
            // hide what shouldn't glow, restored once the shells are drawn
            val hide = ShapeOnly.hide(method_17165(), entity)
            // The core multiplies each channel by 0.08, so a white glow at full breath draws at
            // 0.08.
            method_17165().method_2828(poseStack, heartBuf, 15728880, class_4608.field_21444,
                r * 0.08f * breathe, g * 0.08f * breathe, b * 0.08f * breathe, 1f)
            // the shells scale about the model's mid-body
            val mid = 0.75f
            // Same shell maths as GeoLayer, but pivoting at 0.75 instead of 1.2.
            for (k in SHELLS.indices) {
                val grow = SHELLS[k]
                val waver = 0.012f * sin(t * 0.6f + k * 1.7f)
                val sx = 1f + grow + waver
                val sy = 1f + grow * 0.55f + waver
                val a = (0.17f - k * 0.025f) * breathe
                poseStack.method_22903()
                poseStack.method_22904(0.0, mid.toDouble(), 0.0)
                poseStack.method_22905(sx, sy, sx)
                poseStack.method_22904(0.0, -mid.toDouble(), 0.0)
                method_17165().method_2828(poseStack, heartBuf, 15728880, class_4608.field_21444,
                    r * a, g * a, b * a, 1f)
                poseStack.method_22909()
            }
            // Must run after the last shell; without it the parts hidden above would stay hidden
            // for later draws of the parent model.
            hide()
        }
    }
}
