/*
 * Drives a client-side lock-on: a per-tick rush that steers the local player toward a chosen
 * living entity, plus a HUD reticle and banner that mark that entity. start sets the rush state
 * (target, per-tick speed, tick limit), and tick uses it on each client tick until reach,
 * obstruction, timeout or loss of the target calls stop. captureCamera must run during world
 * rendering before render, so that renderMark can project the entity with the saved projection,
 * rotation and camera position; until captureCamera has run once, nothing is marked. renderMark
 * writes markBottom, and render reads it straight afterwards to place the banner, so the two share
 * that field in that order.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.minecraft.class_1309
import net.minecraft.class_156
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3532
import net.minecraft.class_7833
import org.joml.Matrix4f
import org.joml.Vector4f

@Environment(EnvType.CLIENT)
object LockOnClient {

    /** Entity id of the target a lock-on would pick (-1 = none). */
    var ready = -1

    /** Rush target and how fast/how long to rush. */
    private var target = -1
    /**
     * Upper bound on the horizontal distance moved in each tick of the rush.
     */
    private var speed = 0.0
    /**
     * Number of ticks allowed before the rush gives up; ticks counts up toward it.
     */
    private var limit = 0
    private var ticks = 0
    /**
     * Counts consecutive ticks with a horizontal collision; more than 12 in a row ends the rush.
     */
    private var blocked = 0

    /** Frame capture for the screen-space reticle (filled from the world-render event). */
    private val projection = Matrix4f()
    /**
     * Holds rotation only; renderMark handles translation by subtracting camera before applying
     * it.
     */
    private val view = Matrix4f()
    private var camera: class_243 = class_243.field_1353
    /**
     * Stays false until the first captureCamera call, which keeps renderMark from projecting with
     * identity matrices.
     */
    private var haveCamera = false
    /**
     * Holds the id marked on the previous frame; when it changes, lockedSince is reset so the
     * close-in animation restarts.
     */
    private var marked = -1
    private var lockedSince = -1L
    /**
     * Holds the screen y just below the bracket during a rush and -1 otherwise; renderMark writes
     * it and render reads it in the same frame.
     */
    private var markBottom = -1f

    /**
     * A rush is active whenever target holds a non-negative id; stop clears only target, and the
     * next start resets the other fields.
     */
    fun isRushing() = target >= 0

    /** How long the reticle takes to close in after the rush starts. */
    private const val CLOSE_IN_MS = 220f

    /** Begin the rush. */
    fun start(id: Int, perTick: Double, maxTicks: Int) {
        // The tick and blocked counters are zeroed so that a new rush gets the full limit, even if
        // the previous rush was cut short.
        target = id
        speed = perTick
        limit = maxTicks
        ticks = 0
        blocked = 0
    }

    fun stop() {
        target = -1
    }

    /** Per-tick rush toward the locked living entity. */
    fun tick(client: class_310) {
        // With no local player, both the ready target and any rush are cleared.
        val p = client.field_1724 ?: run { ready = -1; stop(); return }
        if (!isRushing()) return

        // living is null unless the id resolves in the client world to a class_1309 that passes
        // method_5805; a null result stops the rush.
        val living = (client.field_1687?.method_8469(target) as? class_1309)?.takeIf { it.method_5805() }
        // Because ticks is pre-incremented, a rush with limit 20 moves on calls 1 to 20 and stops
        // on the 21st.
        if (
            living == null ||
            p.method_5765() || p.method_7325() || p.method_5715() ||
            ++ticks > limit
        ) {
            stop(); return
        }

        val delta = living.method_19538().method_1020(p.method_19538())
        // Reach counts only horizontal distance, so a target straight above the player within 2.2
        // ends the rush at once.
        val flat = sqrt(delta.field_1352 * delta.field_1352 + delta.field_1350 * delta.field_1350)
        if (flat <= 2.2) {
            // In reach — drop the horizontal velocity and end the rush.
            p.method_18799(class_243(0.0, p.method_18798().field_1351, 0.0))
            stop(); return
        }

        // The step overshoots the 2.2 radius by 0.25 so the player lands inside it: with speed 1.0
        // and flat 2.8, step = min(1.0, 0.85) = 0.85.
        val step = min(speed, flat - 2.2 + 0.25)

        // This is the unit horizontal direction; flat is above 2.2 here, so the division never
        // divides by zero.
        val hx = delta.field_1352 / flat
        val hz = delta.field_1350 / flat
        // Keep the current vertical velocity so gravity still applies; when blocked
        // on the ground, a hop lets the rush climb a step.
        var vy = p.method_18798().field_1351
        // The blocked count rises on each collided tick and resets on any free tick; the 0.55 hop
        // is applied only while on the ground.
        if (p.field_5976) {
            blocked++
            if (p.method_24828()) vy = 0.55
        } else {
            blocked = 0
        }
        // After more than 12 collided ticks in a row, the rush gives up instead of pushing into
        // the obstacle.
        if (blocked > 12) { stop(); return }

        p.method_18799(class_243(hx * step, vy, hz * step))
        p.method_5728(true)

        // Turn toward the target so the movement reads as a hunt, not a slide.
        val yaw = Math.toDegrees(atan2(-hx, hz)).toFloat()
        val eye = living.method_33571().method_1020(p.method_33571())
        // Pitch comes out negative when the target's eyes are above the player's.
        val pitch = (-Math.toDegrees(atan2(eye.field_1351, sqrt(eye.field_1352 * eye.field_1352 + eye.field_1350 * eye.field_1350)))).toFloat()
        // Each tick, yaw moves half the way to the target yaw and pitch moves 35% of the way, so
        // the turn converges over a few ticks instead of snapping.
        p.method_36456(class_3532.method_17821(0.5f, p.method_36454(), yaw))
        p.method_36457(class_3532.method_16439(0.35f, p.method_36455(), pitch).coerceIn(-90f, 90f))
        // field_6241 is given the new yaw as well, so it matches the turned facing.
        p.field_6241 = p.method_36454()
    }

    /** Capture the projection and camera orientation for the reticle, at world-render time. */
    fun captureCamera(context: WorldRenderContext) {
        val cam = context.camera()
        projection.set(context.projectionMatrix())
        // The view is built from the camera's two angles, with 180 added to the second; the camera
        // position is stored separately.
        view.identity()
            .rotate(class_7833.field_40714.rotationDegrees(cam.method_19329()))
            .rotate(class_7833.field_40716.rotationDegrees(cam.method_19330() + 180f))
        camera = cam.method_19326()
        haveCamera = true
    }

    /**
     * Screen-space reticle anchored to the marked living entity: shown for the ready
     * target and tightening onto the rush target, with a slow spin and a breathing alpha.
     */
    private fun renderMark(graphics: class_332) {
        val mc = class_310.method_1551()
        // Prefer what is actually being rushed; otherwise mark the ready target while
        // ability 6 is off cooldown.
        val id = when {
            isRushing() -> target
            ready >= 0 && ClientVampire.cooldownLeft(6) <= 0f -> ready
            else -> -1
        }
        val now = class_156.method_658()
        // markBottom is reset first, so every early return leaves render on its fallback banner
        // position.
        markBottom = -1f
        // Switching targets, including switching to -1, clears lockedSince.
        if (id != marked) lockedSince = -1L
        marked = id
        if (id < 0 || !haveCamera) return
        // The close-in clock starts only on the first frame of a rush; a mark that is only ready
        // keeps since at 0.
        if (isRushing() && lockedSince < 0L) lockedSince = now
        val living = mc.field_1687?.method_8469(id) as? class_1309 ?: return

        val w = living.method_30950(mc.method_1488())
            .method_1031(0.0, living.method_17682() * 0.5, 0.0) // centre on the body

        // This is the camera-relative position with w = 1, so the rotation followed by the
        // projection yields clip coordinates.
        val clip = Vector4f(
            (w.field_1352 - camera.field_1352).toFloat(),
            (w.field_1351 - camera.field_1351).toFloat(),
            (w.field_1350 - camera.field_1350).toFloat(),
            1f,
        )
        view.transform(clip)
        projection.transform(clip)
        if (clip.w <= 0.05f) return // behind the camera

        val scrW = graphics.method_51421().toFloat()
        val scrH = graphics.method_51443().toFloat()
        // The perspective divide maps -1..1 to the screen size, and y is flipped: clip.y / clip.w
        // = 0.5 gives cy = 0.25 * scrH.
        val cx = (clip.x / clip.w * 0.5f + 0.5f) * scrW
        val cy = (0.5f - clip.y / clip.w * 0.5f) * scrH
        // The radius is 0.62 of the entity height, scaled by m11 and divided by depth into pixels,
        // then clamped between 9 and 40% of the screen height.
        val baseR = (living.method_17682() * 0.62f * projection.m11() / clip.w * scrH * 0.5f)
            .coerceIn(9f, scrH * 0.4f)
        val rushing = isRushing()
        // since runs from 0 to 1 over CLOSE_IN_MS; at 110 ms it is 0.5, and ease is 1 - 0.125 =
        // 0.875.
        val since = if (lockedSince < 0L) 0f else ((now - lockedSince) / CLOSE_IN_MS).coerceIn(0f, 1f)
        val ease = 1f - (1f - since) * (1f - since) * (1f - since) // easeOutCubic
        val pulse = 0.5f + 0.5f * sin(now / 160.0).toFloat()

        // The bracket starts at 1.35 times baseR and shrinks to baseR as ease reaches 1.
        val r = baseR * (1.35f - 0.35f * ease)
        // Lazier spin when "ready": one turn per 7.2 seconds.
        val lazySpin = (now % 7200L) / 7200f * 360f
        // While rushing, the bracket turns up to 45 degrees as it closes in and then holds there;
        // while ready, it spins continuously.
        val spin = if (rushing) 45f * ease else lazySpin
        // Alpha ranges from 200 to 255 while rushing and from 110 to 180 while ready.
        val alpha = if (rushing) (200 + 55 * pulse).roundToInt() else (110 + 70 * pulse).roundToInt()
        val red = VampireArt.argb(alpha, if (rushing) 0xFF2A36 else 0xE8505C)
        // Each colour stroke is drawn over this half-alpha shadow, which is one unit thicker.
        val blood = VampireArt.argb(alpha / 2, 0x200004)
        val arm = (r * 0.42f).coerceAtLeast(4f)
        val thick = if (rushing) 2f else 1f

        val m = graphics.method_51448()
        RenderSystem.enableBlend()

        // A subtle slow-spinning four-corner bracket around the target (not an occluding ring).
        m.method_22903()
        m.method_46416(cx, cy, 0f)
        m.method_22907(class_7833.field_40718.rotationDegrees(spin))
        // Every copy draws the same top-left L, so rotating by quarter turns produces the four
        // corners.
        for (q in 0 until 4) {
            m.method_22903()
            m.method_22907(class_7833.field_40718.rotationDegrees(90f * q))
            corner(graphics, r, arm, thick + 1f, blood)
            corner(graphics, r, arm, thick, red)
            m.method_22909()
        }
        m.method_22909()

        if (rushing && ease > 0.05f) {
            // Small diamond crosshair at the entity's centre.
            m.method_22903()
            m.method_46416(cx, cy, 0f)
            m.method_22907(class_7833.field_40718.rotationDegrees(45f))
            // The diamond's half-size pulses between 3 and 4.5 and scales with ease; below an ease
            // of 0.05, it is skipped.
            val c = (3f + 1.5f * pulse) * ease
            for (q in 0 until 4) {
                m.method_22903()
                m.method_22907(class_7833.field_40718.rotationDegrees(90f * q))
                fillF(graphics, -c - 1f, -c - 1f, c + 1f, -c + 1.5f, blood)
                fillF(graphics, -c - 0.5f, -c - 0.5f, c + 0.5f, -c + 1f, red)
                m.method_22909()
            }
            m.method_22909()
        }

        RenderSystem.disableBlend()
        // A bracket corner lies at r√2 from the centre, and after a 45 degree turn it reaches
        // straight down, so the factor 1.42 keeps the banner clear of it.
        markBottom = if (rushing) cy + r * 1.42f else -1f
    }

    /** One "L" corner: a horizontal and a vertical limb meeting at the corner. */
    private fun corner(graphics: class_332, r: Float, arm: Float, thick: Float, colour: Int) {
        // Both limbs start at the corner (-r, -r), are centred on their edge line by thick / 2,
        // and reach arm inward.
        fillF(graphics, -r - thick / 2f, -r - thick / 2f, -r + arm, -r + thick / 2f, colour)
        fillF(graphics, -r - thick / 2f, -r + thick / 2f, -r + thick / 2f, -r + arm, colour)
    }

    /** Fills a rectangle with float coordinates by scaling a 16x16 fill. */
    private fun fillF(graphics: class_332, x0: Float, y0: Float, x1: Float, y1: Float, colour: Int) {
        val m = graphics.method_51448()
        m.method_22903()
        m.method_46416(x0, y0, 0f)
        // The 16x16 integer fill is scaled to the float size; a 2 by 1 rectangle scales by 0.125
        // and 0.0625.
        m.method_22905((x1 - x0) / 16f, (y1 - y0) / 16f, 1f)
        graphics.method_25294(0, 0, 16, 16, colour)
        m.method_22909()
    }

    /** HUD hint for the lock-on — the banner plus the marker above. */
    fun render(graphics: class_332) {
        val mc = class_310.method_1551()
        // Returns early when field_1842 is set or when field_1755 is non-null.
        if (mc.field_1690.field_1842 || mc.field_1755 != null) return

        // renderMark runs first, so markBottom is up to date for the banner placement below.
        renderMark(graphics)

        val text = when {
            isRushing() -> class_2561.method_43471("hud.tvd-vampires.lock_on.rushing")
            ready >= 0 && ClientVampire.cooldownLeft(6) <= 0f -> {
                // If the ready id no longer resolves to a class_1309, nothing more is drawn.
                val name = (mc.field_1687?.method_8469(ready) as? class_1309)?.method_5476() ?: return
                class_2561.method_43469(
                    "hud.tvd-vampires.lock_on.ready", name, TvdVampiresClient.lockOnKey.method_16007(),
                )
            }
            else -> return
        }
        val pulse = 0.5f + 0.5f * sin(class_156.method_658() / 160.0).toFloat()
        // Alpha runs from 150 to 255 and is shifted into the top byte of the colour.
        val alpha = (150 + 105 * pulse).roundToInt()
        // Anchor the banner under the reticle bracket so it never collides with it; fall
        // back to just below centre when no marker is on screen. Clamp so it stays visible.
        val y = max(graphics.method_51443() / 2 + 14, (markBottom + 4f).roundToInt())
            .coerceAtMost(graphics.method_51443() - 72)
        graphics.method_27534(mc.field_1772, text, graphics.method_51421() / 2, y, (alpha shl 24) or 0xE8505C)
    }
}
