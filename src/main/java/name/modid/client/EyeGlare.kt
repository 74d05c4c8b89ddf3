/*
 * Draws additive glare sprites on the 2D overlay over the eyes of entities, using eye positions
 * captured while their heads render. During a world render, which register brackets with START and
 * END hooks, record stores view-space eye points and a world midpoint stamped with the frame
 * counter; outside it, only the previewed entity's 2D points are kept for renderPreview. render
 * does nothing until captureCamera has stored a projection and camera, then keeps only entries
 * from the current frame, fades each entity's visibility through seen, and prunes both maps. reset
 * clears both maps.
 */
package name.modid.client

import com.mojang.blaze3d.platform.GlStateManager
import com.mojang.blaze3d.systems.RenderSystem
import name.modid.TvdVampires
import name.modid.vampire.VampireNpc
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3532
import net.minecraft.class_3959
import net.minecraft.class_4587
import net.minecraft.class_630
import net.minecraft.class_638
import org.joml.Matrix4f
import org.joml.Vector3f
import org.joml.Vector4f
import kotlin.math.pow

/**
 * Screen-space glare drawn over the eyes of glowing vampires and hollow-eyed entities,
 * both in the world and in a GUI preview.
 */
@Environment(EnvType.CLIENT)
object EyeGlare {
    /**
     * Both textures are drawn by draw as 64×64 images scaled to any width and height.
     */
    private val BLOOM: class_2960 = TvdVampires.id("textures/misc/eye_glare.png")

    private val STREAK: class_2960 = TvdVampires.id("textures/misc/eye_glare_streak.png")

    /**
     * Eyes farther than this from camera are skipped, and nearness in render falls linearly to 0
     * at this distance.
     */
    private const val RANGE = 48.0       // Blocks.
    /**
     * k is multiplied by 1 + NIGHT_BOOST·night and capped at 2.5 + NIGHT_BOOST·night, so at full
     * night k is scaled by 2.5 and may reach 4.
     */
    private const val NIGHT_BOOST = 1.5f // Extra drive at full night.

    /**
     * Copied from the render context by captureCamera and read by onScreen; it is an identity
     * matrix until the first capture.
     */
    private val projection = Matrix4f()
    private var camera: class_243 = class_243.field_1353
    /**
     * Set only by captureCamera and never cleared, reset included.
     */
    private var haveCamera = false

    // Eye positions recorded during the world render, stamped with the frame they were recorded in.
    private class Eyes(val view: List<Vector3f>, val world: class_243, val frame: Long)

    /**
     * Keyed by method_5628 of the entity; a new record overwrites the old, and render prunes only
     * once more than 128 are held.
     */
    private val drawn = HashMap<Int, Eyes>()
    /**
     * Incremented at each world-render START, so an entry with a different frame was not recorded
     * in the current world render.
     */
    private var frame = 0L
    private var inWorld = false // True between the start and end of the world render.

    // Per-entity visibility smoothed frame to frame, so the glare fades instead of popping.
    private val seen = HashMap<Int, Float>()

    // Eye centres per mask, cached.
    private val spots = HashMap<Long, List<Vector3f>>()

    /**
     * Cached per mask for good. Each half of the 8×8 grid gives the mean of its cells where isLit
     * holds, shifted 0.5 to the cell centre and moved so x spans −4..4 and y −8..0, at z −4.05. A
     * half with no lit cells is dropped, so the list holds 0, 1 or 2 points. Example: lit (1,3)
     * and (2,3) give x = −4 + 1.5 + 0.5 = −2 and y = −8 + 3 + 0.5 = −4.5.
     */
    private fun spotsOf(mask: Long): List<Vector3f> = spots.getOrPut(mask) {
        // One centre for columns 0-3 and one for 4-7, one per eye.
        listOf(0..3, 4..7).mapNotNull { columns ->
            var sx = 0f
            var sy = 0f
            var n = 0
            for (y in 0..7) for (x in columns) if (EyeTextures.isLit(mask, x, y)) {
                sx += x
                sy += y
                n++
            }
            if (n == 0) null
            else Vector3f(-4f + sx / n + 0.5f, -8f + sy / n + 0.5f, -4.05f)
        }
    }

    /**
     * Each call adds another pair of listeners, so frame would then advance more than once per
     * render.
     */
    fun register() {
        WorldRenderEvents.START.register { _ -> frame++; inWorld = true }
        WorldRenderEvents.END.register { _ -> inWorld = false }
    }

    /**
     * render projects with this matrix and measures distance and the ray test from this position.
     */
    fun captureCamera(context: WorldRenderContext) {
        projection.set(context.projectionMatrix())
        camera = context.camera().method_19326()
        haveCamera = true
    }

    /** Records the eye positions of [entity] in view space while its [head] is drawn, using the
     *  pose after the head's transform. Outside the world render only the preview's entity is
     *  recorded. */
    fun record(entity: class_1309, poseStack: class_4587, head: class_630, mask: Long) {
        // In a world render every entity is recorded; outside it, other entities leave previewEyes
        // untouched.
        if (!inWorld && entity.method_5628() != previewId) return
        val face = spotsOf(mask)
        // A mask with no lit cells records nothing, so any older entry for this entity goes stale.
        if (face.isEmpty()) return
        // Apply the head's transform; the spots are in pixels, so scale them to blocks.
        poseStack.method_22903()
        head.method_22703(poseStack)
        val m = poseStack.method_23760().method_23761()
        val view = face.map {
            // Pixels to blocks: a spot at x −2 becomes −0.125.
            val v = Vector4f(it.x / 16f, it.y / 16f, it.z / 16f, 1f).mul(m)
            Vector3f(v.x, v.y, v.z)
        }
        poseStack.method_22909()
        // Outside the world render this is the preview: keep the 2D positions for renderPreview.
        if (!inWorld) {
            // Only x and y are kept; renderPreview draws at them without projecting.
            previewEyes = view.map { floatArrayOf(it.x, it.y) }
            return
        }
        // The midpoint of the eyes, rotated back to world orientation and offset from the camera.
        val mid = Vector3f()
        for (v in view) mid.add(v)
        // The inverse view rotation turns the view-space midpoint back into world axes before it
        // is added to the camera position.
        mid.div(view.size.toFloat()).mul(RenderSystem.getInverseViewRotationMatrix())
        val cam = class_310.method_1551().field_1773.method_19418().method_19326()
        // If the same entity's head is drawn twice in one frame, the last record wins.
        drawn[entity.method_5628()] =
            Eyes(view, class_243(cam.field_1352 + mid.x, cam.field_1351 + mid.y, cam.field_1350 + mid.z), frame)
    }

    // Eye positions from the last preview render, used once by renderPreview.
    private var previewEyes: List<FloatArray> = emptyList()

    /**
     * JvmStatic gives Java callers static accessors; the default −1 is compared against
     * method_5628 in record.
     */
    @JvmStatic
    var previewId: Int = -1

    /** Draws the glare over a GUI preview of [entity], from the eyes [record] kept for it. */
    fun renderPreview(graphics: class_332, entity: class_1309, partial: Float, perBlock: Float) {
        // Taken and cleared at once, so each recorded preview is drawn at most once, and a call
        // without a fresh record draws nothing.
        val eyes = previewEyes
        previewEyes = emptyList()
        // Only HollowEyes drives the preview; brightness and the vampire colours play no part.
        val s = HollowEyes.strength(entity.method_5628(), partial)
        if (s <= 0f || eyes.isEmpty()) return
        val c = HollowEyes.colour(partial)
        // Capped at 2.5; for example s = 1 gives k = 1.3.
        val k = (s * 1.3f).coerceAtMost(2.5f)
        // The mean of the eye points centres the bloom and the streak.
        val sx = eyes.map { it[0] }.average().toFloat()
        val sy = eyes.map { it[1] }.average().toFloat()
        // Raised in z so the glare draws over the entity.
        graphics.method_51448().method_22903()
        graphics.method_51448().method_46416(0f, 0f, 300f)
        RenderSystem.enableBlend()
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE)
        // With k = 1.3 the bloom spans 0.935 blocks' worth of pixels.
        val bloomB = (0.35f + 0.45f * k) * perBlock
        draw(graphics, BLOOM, sx, sy, bloomB, bloomB, c[0] * 0.6f, c[1] * 0.8f, c[2],
            (0.42f * k).coerceAtMost(0.8f))
        for (e in eyes) {
            // Each core is at least 3 pixels across.
            val core = ((0.09f + 0.08f * k) * perBlock).coerceAtLeast(3f)
            draw(graphics, BLOOM, e[0], e[1], core, core, c[0], c[1], c[2], (0.75f * k).coerceAtMost(1f))
        }
        // Wide and thin: with k = 1.3 the streak is 3.42 bloom widths wide and 0.16 of one tall,
        // but at least 2 pixels.
        val streakB = bloomB * (1.6f + 1.4f * k)
        draw(graphics, STREAK, sx, sy, streakB, (bloomB * 0.16f).coerceAtLeast(2f),
            c[0] * 0.5f, c[1] * 0.75f, c[2], (0.4f * k).coerceAtMost(0.8f))
        // draw leaves its last tint set, so colour and blend are restored here.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.defaultBlendFunc()
        RenderSystem.disableBlend()
        graphics.method_51448().method_22909()
    }

    /**
     * The when picks a base level, but hollow-eye strength × 1.3 can still raise it, even where
     * the when gives 0, a stump included. Non-class_1657 entities glow only as a VampireNpc; a
     * class_1657 that is neither the gazer nor has a non-zero eye mask gets 0. Otherwise eyeGlowOf
     * is scaled by speed: glow 1 and speed strength 0.5 give 1.3, or 2.86 for the gazer.
     */
    private fun brightness(p: class_1309): Float {
        val b = when {
            VampireActions.hasStump(p.method_5628()) -> 0f
            p !is class_1657 -> when (p) {
                // Glows only while the face shows and it is not knocked out.
                is VampireNpc -> if (p.showsFace() && !p.isKnockedOut) 1f else 0f
                else -> 0f
            }
            ClientVampire.gazerId != p.method_5628() && (ClientVampire.eyeMaskOf(p) ?: 0L) == 0L -> 0f
            else -> {
                // Speed brightens the glow; the gazer glows hardest.
                val speed = ClientVampire.eyeGlowOf(p) *
                    (1f + VampireSpeedEffects.strength(p) * 0.6f)
                speed * if (ClientVampire.gazerId == p.method_5628()) 2.2f else 1f
            }
        }
        // Hollow eyes glow as well.
        return maxOf(b, HollowEyes.strength(p.method_5628(), 0f) * 1.3f)
    }

    /** Project a view-space point to screen space: (x, y, pixels-per-block at that depth). */
    private fun onScreen(view: Vector3f, w: Int, h: Int): FloatArray? {
        val clip = Vector4f(view.x, view.y, view.z, 1f)
        projection.transform(clip)
        if (clip.w <= 0.05f) return null // Behind or at the camera.
        return floatArrayOf(
            (clip.x / clip.w * 0.5f + 0.5f) * w,
            (0.5f - clip.y / clip.w * 0.5f) * h,
            projection.m11() / clip.w * h / 2f,
        )
    }

    /**
     * Each class_1309 must pass every filter below; the blend state and fades change only for
     * those that reach drawing.
     */
    fun render(graphics: class_332) {
        val mc = class_310.method_1551()
        val level = mc.field_1687 ?: return
        if (!haveCamera) return
        val partial = mc.method_1488()
        val w = graphics.method_51421()
        val h = graphics.method_51443()
        val night = nightness(level, partial)
        var started = false
        val alive = HashSet<Int>()

        for (e in level.method_18112()) {
            if (e !is class_1309 || e.method_5767() || !e.method_5805()) continue
            if (e == mc.field_1719 && mc.field_1690.method_31044().method_31034()) continue
            if (VampireBlur.hidesName(e)) continue
            val b = brightness(e)
            if (b <= 0f) continue
            // Needs a record from this frame; entities whose heads were not recorded in this world
            // render are skipped.
            val eyes = drawn[e.method_5628()] ?: continue
            if (eyes.frame != frame) continue // Not drawn this frame.
            val dist = eyes.world.method_1022(camera)
            if (dist > RANGE) continue

            // facing is the dot product of method_5828 with the normalised direction from the eyes
            // to the camera; only values above 0.15 go on.
            val look = e.method_5828(partial)
            val toCam = camera.method_1020(eyes.world).method_1029()
            val facing = look.method_1026(toCam).toFloat()
            if (facing <= 0.15f) continue // Not looking your way.
            // Only entities that reach here keep their fade entry, so one that turns away restarts
            // its fade from 0.
            alive += e.method_5628()

            // Just in front of the eyes, toward the camera, for the ray test.
            val eye = eyes.world.method_1019(toCam.method_1021(0.05))
            // blocked holds whenever the ray from camera to that point reports a hit type other
            // than field_1333.
            val blocked = level.method_17742(
                class_3959(
                    camera, eye, class_3959.class_3960.field_23142,
                    class_3959.class_242.field_1348, mc.field_1724
                )
            ).method_17783() != class_239.class_240.field_1333

            // Fade instead of popping whenever something steps behind cover.
            val target = if (blocked) 0f else 1f
            // Each frame covers 35% of the remaining gap: from 0, an unblocked entity reaches
            // 0.35, 0.58, 0.73; below 0.02 nothing is drawn, but the value is kept.
            val shown = (seen[e.method_5628()] ?: 0f).let { it + (target - it) * 0.35f }
            seen[e.method_5628()] = shown
            if (shown < 0.02f) continue

            // Dimmer the brighter the light at the eyes.
            val block = class_2338.method_49638(eye)
            // The method_22339 value over 15 sets dark: 1 at 0, 0.4 at 15.
            val sky = level.method_22339(block) / 15f
            val dark = 1f - 0.6f * sky

            // Stronger the more squarely the gaze is met, fading over the reach.
            val squareness = ((facing - 0.15f) / 0.85f).coerceIn(0f, 1f)
            val gain = squareness * squareness
            val nearness = (1.0 - dist / RANGE).toFloat().coerceIn(0f, 1f)
            // Stronger at night, and capped.
            val k = (b.toDouble().pow(1.25).toFloat() * gain * dark *
                (0.35f + 0.65f * nearness) * shown * (1f + NIGHT_BOOST * night)).coerceAtMost(2.5f + NIGHT_BOOST * night)
            if (k < 0.02f) continue

            // The bloom and streak centre on the eyes' midpoint; each eye gets its own core.
            val mid = Vector3f()
            for (v in eyes.view) mid.add(v)
            mid.div(eyes.view.size.toFloat())
            // A midpoint behind the camera skips the entity, though its fade was already updated.
            val c0 = onScreen(mid, w, h) ?: continue
            // Every sprite size is in blocks times perBlock, so glare shrinks with distance.
            val perBlock = c0[2]

            // Blend is set once, on the first entity actually drawn, and restored after the loop
            // only if it was set.
            if (!started) {
                started = true
                RenderSystem.enableBlend()
                // Additive blending.
                RenderSystem.blendFunc(
                    GlStateManager.class_4535.SRC_ALPHA,
                    GlStateManager.class_4534.ONE
                )
            }
            val hybrid = e is class_1657 && ClientWerewolf.isHybrid(e)
            // Hollow colours apply only with hollow strength and no eye mask; entities that are
            // not class_1657 always count as maskless here.
            if (HollowEyes.strength(e.method_5628(), partial) > 0f &&
                ((e as? class_1657)?.let(ClientVampire::eyeMaskOf) ?: 0L) == 0L) {
                // Hollow eyes without an eye mask glow in the hollow colour.
                val c = HollowEyes.colour(partial)
                // Held between 8k pixels and 220 + 60·night; k = 1 with perBlock 40 gives 32.
                val bloom = ((0.35f + 0.45f * k) * perBlock).coerceIn(8f * k, 220f + 60f * night)
                draw(graphics, BLOOM, c0[0], c0[1], bloom, bloom, c[0] * 0.6f, c[1] * 0.8f, c[2],
                    (0.42f * k).coerceAtMost(0.8f))
                for (v in eyes.view) {
                    val ev = onScreen(v, w, h) ?: continue
                    // Cores stay between 3 + 2k and 60 pixels.
                    val core = ((0.09f + 0.08f * k) * perBlock).coerceIn(3f + 2f * k, 60f)
                    draw(graphics, BLOOM, ev[0], ev[1], core, core, c[0], c[1], c[2],
                        (0.75f * k).coerceAtMost(1f))
                }
                // Capped at 90% of the screen width.
                val streak = (bloom * (1.6f + 1.4f * k)).coerceAtMost(w * 0.9f)
                draw(graphics, STREAK, c0[0], c0[1], streak, (bloom * 0.16f).coerceAtLeast(2f),
                    c[0] * 0.5f, c[1] * 0.75f, c[2], (0.4f * k).coerceAtMost(0.8f))
                continue
            }
            // Same sizes as the hollow branch, tinted red with more green for hybrids, and alpha
            // caps that rise with night.
            val bloom = ((0.35f + 0.45f * k) * perBlock).coerceIn(8f * k, 220f + 60f * night)
            draw(graphics, BLOOM, c0[0], c0[1], bloom, bloom,
                1.0f, if (hybrid) 0.6f else 0.22f, if (hybrid) 0.1f else 0.16f,
                (0.42f * k).coerceAtMost(0.8f + 0.15f * night))
            // A core on each eye.
            for (v in eyes.view) {
                val ev = onScreen(v, w, h) ?: continue
                val core = ((0.09f + 0.08f * k) * perBlock).coerceIn(3f + 2f * k, 60f)
                draw(graphics, BLOOM, ev[0], ev[1], core, core, 1f, if (hybrid) 0.86f else 0.55f,
                    if (hybrid) 0.42f else 0.45f, (0.75f * k).coerceAtMost(1f))
            }
            val streak = (bloom * (1.6f + 1.4f * k)).coerceAtMost(w * 0.9f)
            draw(
                graphics, STREAK, c0[0], c0[1], streak, (bloom * 0.16f).coerceAtLeast(2f),
                1f, if (hybrid) 0.68f else 0.3f, if (hybrid) 0.18f else 0.25f,
                (0.4f * k).coerceAtMost(0.8f + 0.15f * night)
            )
        }

        if (started) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
            RenderSystem.defaultBlendFunc()
            RenderSystem.disableBlend()
        }
        // Drop fades for entities not shown this frame.
        seen.keys.retainAll(alive)
        // Drop stale eye positions once the map grows.
        if (drawn.size > 128) drawn.values.removeIf { frame - it.frame > 2L }
    }

    /**
     * Centres a tinted 64×64 texture draw at (x, y), sized w by h. The shader colour is left set
     * for the caller to restore, and alpha at or below 0.005 draws nothing.
     */
    private fun draw(graphics: class_332,
                     texture: class_2960, x: Float, y: Float, w: Float, h: Float,
                     r: Float, g: Float, b: Float, a: Float
    ) {
        if (a <= 0.005f) return
        RenderSystem.setShaderColor(r, g, b, class_3532.method_15363(a, 0f, 1f))
        val pose = graphics.method_51448()
        pose.method_22903()
        // Move to the top-left corner, then scale so the 64-unit image becomes w by h; w = 128
        // scales by 2.
        pose.method_46416(x - w / 2f, y - h / 2f, 0f)
        pose.method_22905(w / 64f, h / 64f, 1f)
        graphics.method_25290(texture, 0, 0, 0f, 0f, 64, 64, 64, 64)
        pose.method_22909()
    }

    /** Drop every smoothed fade and recorded eye position. */
    fun reset() {
        seen.clear()
        drawn.clear()
    }

    /** How dark the sky is: 0 by day, 1 at night, and always 1 without skylight. */
    private fun nightness(level: class_638, partial: Float): Float {
        // When comp_642 is false the level counts as full night.
        if (!level.method_8597().comp_642()) return 1f
        return (1f - (level.method_23783(partial) - 0.2f) / 0.8f).coerceIn(0f, 1f)
    }
}
