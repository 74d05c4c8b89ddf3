/*
 * Draws smoke as camera-facing vertical quads over white-oak ash heaps and over spell fires, after
 * the world's translucent pass. A client tick counter is the shared clock. stir() stamps a heap's
 * packed position with the current count, tick() advances the count and ages those stamps out, and
 * render() turns the age into opacity. render() also hands the same clock to the shader as
 * SmokeTime. register() must run once so that the render hook and the aura's stir callback are
 * wired, and tick() must be called every client tick for fades and animation to advance.
 */
package name.modid.client

import kotlin.ranges.coerceIn

import ladysnake.satin.api.managed.ManagedCoreShader
import ladysnake.satin.api.managed.ShaderEffectManager
import ladysnake.satin.api.managed.uniform.Uniform1f

import name.modid.TvdVampires
import name.modid.block.WhiteOakAura

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1921
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_290
import net.minecraft.class_310
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_5944
import net.minecraft.class_638

import org.joml.Matrix4f
import org.joml.Vector3f

/**
 * Smoke over white-oak ash heaps and spell fires, drawn as upright quads facing the camera's
 * horizontal direction and shaded by the `ash_smoke` core shader.
 */
@Environment(EnvType.CLIENT)
object AshSmoke {
    /**
     * Core shader using vertex format class_290.field_1575; its program can still be null when a
     * frame arrives, which render checks every time.
     */
    private val shader: ManagedCoreShader = ShaderEffectManager.getInstance()
        .manageCoreShader(TvdVampires.id("ash_smoke"), class_290.field_1575)

    /** How long a heap stays stirred, in ticks. */
    private const val STIRRED_TICKS = 50

    /** Heap quad size, in blocks. */
    private const val WIDTH = 1.8f
    private const val HEIGHT = 2.8f

    /** Opacity of an unstirred heap's smoke. */
    private const val THIN = 0.45f

    /** Opacity of a freshly stirred heap's smoke. */
    private const val STIRRED = 1.0f

    /** Seconds of counted client ticks, handed to the shader to animate the smoke. */
    private val time: Uniform1f = shader.findUniform1f("SmokeTime")

    /** Packed block pos → client tick it was last stirred. */
    private val stirred: MutableMap<Long, Int> = HashMap()
    /**
     * Advanced only by tick(), so stir stamps, the fade and the shader's time all count the same
     * ticks.
     */
    private var ticks = 0

    /** Opacity factor and quad size of fire smoke (see [SpellVisuals.smoke]). */
    private const val FIRE_SMOKE = 0.6f
    private const val FIRE_WIDTH = 2.2f
    private const val FIRE_HEIGHT = 3.6f

    fun register() {
        // Hooked after translucent geometry, so the smoke is drawn over water and other
        // translucent blocks rather than under them.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(WorldRenderEvents.AfterTranslucent { render(it) })
        WhiteOakAura.onStirred = { stir(it) }
    }

    fun tick(mc: class_310) {
        ticks++
        if (stirred.isNotEmpty()) stirred.values.removeIf { ticks - it > STIRRED_TICKS }
        // With no world loaded, stamps are wiped so positions from one world never thicken heaps
        // in the next.
        if (mc.field_1687 == null) stirred.clear()
    }

    /** Marks the heap at [pos] as stirred; it thickens and settles back over [STIRRED_TICKS]. */
    fun stir(pos: class_2338) {
        stirred[pos.method_10063()] = ticks
    }

    /** Draws smoke over the ash heaps (while the aura is enabled), then over spell fires. */
    private fun render(context: WorldRenderContext) {
        val fires = SpellVisuals.smoke(context.tickDelta())
        val heaps = if (WhiteOakAura.enabled) ClientWhiteOaks.ashHeaps else emptyList()
        // Bailing out here skips the shader, buffer and camera work on frames with nothing to
        // draw.
        if (heaps.isEmpty() && fires.isEmpty()) return

        // Nothing to draw with until the shader program is loaded.
        val program: class_5944 = shader.program ?: return

        val mc = class_310.method_1551()
        val world: class_638 = mc.field_1687 ?: return
        // Vertices below are written relative to this position. The right vector is the camera
        // vector flattened to y = 0, falling back to +X when looking nearly straight up or down so
        // normalize never gets a zero vector, then scaled to half of WIDTH (0.9).
        val cam: class_243 = context.camera().method_19326()
        // Quads stand upright across the camera's horizontal facing.
        val right = Vector3f(context.camera().method_35689()).apply { y = 0f }
            .let { if (it.lengthSquared() < 0.0001f) it.set(1f, 0f, 0f) else it }
            .normalize().mul(WIDTH * 0.5f)

        val consumers: class_4597.class_4598 = mc.method_22940().method_23000()
        val type: class_1921 = TvdRenderTypes.smoke { program }
        // Heaps and fires share one buffer of one render type, flushed once at the end.
        val consumer: class_4588 = consumers.getBuffer(type)
        val matrix: Matrix4f = context.matrixStack().method_23760().method_23761()
        val tickDelta = context.tickDelta()

        for (pos in heaps) {
            val x = (pos.method_10263() + 0.5 - cam.field_1352).toFloat()
            val y = (pos.method_10264() + 0.25 - cam.field_1351).toFloat()
            val z = (pos.method_10260() + 0.5 - cam.field_1350).toFloat()
            // Squared distance is compared against 2304 (48²) to avoid a square root; fires below
            // allow 64 blocks.
            if (x * x + y * y + z * z > 48f * 48f) continue

            // Shaded by the light level above the heap.
            val lit = 0.22f + 0.78f * (world.method_22339(pos.method_10084()) / 15f)
            // At light 15, lit is 1.0, giving rgb 224, 219, 209; at light 0, lit is 0.22, giving r
            // = 49.
            val r = (0.88f * lit * 255).toInt()
            val g = (0.86f * lit * 255).toInt()
            val b = (0.82f * lit * 255).toInt()

            val since = stirred[pos.method_10063()]?.let { ticks - it + tickDelta }
            val thickness = if (since == null) THIN
                else THIN + 0.55f * (1f - since / STIRRED_TICKS).coerceIn(0f, 1f)
            // Alpha maps thickness onto 0–255. The seed that follows keeps the top 10 bits of the
            // product (0–1023) and doubles them, so heap offsets are even numbers from 0 to 2046.
            val a = (thickness * 255).toInt()

            // Per-heap texture offset, derived from its position.
            val seed = ((pos.method_10063() * -7046029254386353131L) ushr 54).toFloat() * 2f

            // Corners go bottom-left, bottom-right, top-right, top-left, with u running seed to
            // seed + 1 and v running 0 to 1 upward.
            consumer.method_22918(matrix, x - right.x, y, z - right.z).method_22913(seed, 0f).method_1336(r, g, b, a).method_1344()
            consumer.method_22918(matrix, x + right.x, y, z + right.z).method_22913(seed + 1f, 0f).method_1336(r, g, b, a).method_1344()
            consumer.method_22918(matrix, x + right.x, y + HEIGHT, z + right.z).method_22913(seed + 1f, 1f).method_1336(r, g, b, a).method_1344()
            consumer.method_22918(matrix, x - right.x, y + HEIGHT, z - right.z).method_22913(seed, 1f).method_1336(r, g, b, a).method_1344()
        }

        // Same direction as right, rescaled to half of FIRE_WIDTH (1.1).
        val fireRight = Vector3f(right).normalize().mul(FIRE_WIDTH * 0.5f)
        for (s in fires) {
            val x = (s.at.field_1352 - cam.field_1352).toFloat()
            val y = (s.at.field_1351 - cam.field_1351).toFloat()
            val z = (s.at.field_1350 - cam.field_1350).toFloat()
            if (x * x + y * y + z * z > 64f * 64f) continue

            // Warm at the base, grey at the top.
            val a = (FIRE_SMOKE * s.thick * 255).toInt()
            // Masked to 0–1023, then doubled plus one, so fire offsets are odd and never equal a
            // heap's even offset.
            val seed = ((s.seed * 2654435761L ushr 22) and 0x3FF).toFloat() * 2f + 1f
            // Base vertices take the warm colour and top vertices the grey one, so the quad blends
            // between them vertically.
            consumer.method_22918(matrix, x - fireRight.x, y, z - fireRight.z).method_22913(seed, 0f).method_1336(170, 140, 112, a).method_1344()
            consumer.method_22918(matrix, x + fireRight.x, y, z + fireRight.z).method_22913(seed + 1f, 0f).method_1336(170, 140, 112, a).method_1344()
            consumer.method_22918(matrix, x + fireRight.x, y + FIRE_HEIGHT, z + fireRight.z).method_22913(seed + 1f, 1f).method_1336(96, 94, 92, a).method_1344()
            consumer.method_22918(matrix, x - fireRight.x, y + FIRE_HEIGHT, z - fireRight.z).method_22913(seed, 1f).method_1336(96, 94, 92, a).method_1344()
        }

        // Set before the flush so the batch draws with this frame's time, in seconds at 20 ticks
        // each.
        time.set((ticks + tickDelta) / 20f)
        consumers.method_22994(type)
    }
}
