/*
 * The vampire's heightened hearing, switched on and off with the hearing key. While on, every
 * living creature with blood within the hearing range is heard: tick plays its heartbeat, quieter
 * with distance, at the player's heartbeat volume, and render marks its heart on screen at the
 * player's heart opacity. The range is the vampire's own setting, or the full range its level,
 * original and upgraded state give when the setting is 0. captureCamera keeps the projection the
 * markers are placed with. Hearing switches itself off when the player stops being a vampire.
 */
package name.modid.client

import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.TvdVampires
import name.modid.vampire.Blood
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireStats

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.minecraft.class_1109
import net.minecraft.class_1309
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3419
import net.minecraft.class_5819
import net.minecraft.class_7833

import org.joml.Matrix4f
import org.joml.Vector4f

/** Hearing the hearts of the living. */
@Environment(EnvType.CLIENT)
object VampireHearing {

    private val HEART = TvdVampires.id("textures/misc/hearing_heart.png")

    /** At most this many heartbeats are played in one beat, nearest first. */
    private const val BEATS = 4

    /** Ticks between beats. */
    private const val BEAT_TICKS = 18

    private var active = false
    private var ticks = 0

    private val projection = Matrix4f()
    private val view = Matrix4f()
    private var camera = class_243.field_1353
    private var haveCamera = false

    /** Whether hearing is on for the local vampire. */
    fun isActive(mc: class_310): Boolean =
        active && mc.field_1724 != null && ClientVampire.localIsVampire()

    /** Switches hearing on or off; only a vampire can switch it on. */
    fun toggle(mc: class_310) {
        active = !active && mc.field_1724 != null && ClientVampire.localIsVampire()
    }

    /** The hearing range in blocks. */
    private fun range(): Int {
        val set = ClientVampire.settings.hearingRange
        return if (set > 0) set
        else VampireStats.hearingRange(ClientVampire.level, ClientVampire.original, ClientVampire.upgraded)
    }

    /** The creatures whose hearts are heard, nearest first. */
    private fun heard(mc: class_310): List<class_1309> {
        val player = mc.field_1724 ?: return emptyList()
        val level = mc.field_1687 ?: return emptyList()
        val r = range().toDouble()
        return level.method_18112().filterIsInstance<class_1309>()
            .filter { it !== player && it.method_5805() && !Blood.isBloodless(it) && it.method_5858(player) <= r * r }
            .sortedBy { it.method_5858(player) }
    }

    fun tick(mc: class_310) {
        if (!active) return
        if (mc.field_1724 == null || !ClientVampire.localIsVampire()) {
            active = false
            return
        }
        if (mc.method_1493() || ++ticks % BEAT_TICKS != 0) return
        val player = mc.field_1724 ?: return
        val volume = ClientVampire.settings.heartbeatVolume / 100f
        if (volume <= 0f) return
        val r = range().toFloat()
        for (e in heard(mc).take(BEATS)) {
            // Full volume next to the player, fading to a fifth at the edge of the range.
            val near = 1f - 0.8f * (sqrt(e.method_5858(player)).toFloat() / r).coerceIn(0f, 1f)
            mc.method_1483().method_4873(
                class_1109(ModSounds.HEARTBEAT, class_3419.field_15248, volume * near, 1f,
                    class_5819.method_43047(), e.method_23317(), e.method_23320(), e.method_23321()),
            )
        }
    }

    /** Keeps the projection and camera of this frame for [render]. */
    fun captureCamera(context: WorldRenderContext) {
        val cam = context.camera()
        projection.set(context.projectionMatrix())
        view.identity()
            .rotate(class_7833.field_40714.rotationDegrees(cam.method_19329()))
            .rotate(class_7833.field_40716.rotationDegrees(cam.method_19330() + 180f))
        camera = cam.method_19326()
        haveCamera = true
    }

    /** Marks the heard hearts on screen. */
    fun render(graphics: class_332) {
        val mc = class_310.method_1551()
        if (!haveCamera || !isActive(mc) || mc.field_1690.field_1842) return
        val opacity = ClientVampire.settings.heartOpacity / 100f
        if (opacity <= 0f) return
        val partial = mc.method_1488()
        // The hearts beat together on the hearing clock.
        val beat = 0.75f + 0.25f * sin((ticks + partial) / BEAT_TICKS * Math.PI.toFloat() * 2f)
        for (e in heard(mc)) {
            val at = e.method_30950(partial).method_1031(0.0, e.method_17682() * 0.7, 0.0)
            val clip = Vector4f(
                (at.field_1352 - camera.field_1352).toFloat(),
                (at.field_1351 - camera.field_1351).toFloat(),
                (at.field_1350 - camera.field_1350).toFloat(), 1f,
            )
            view.transform(clip)
            projection.transform(clip)
            // Behind the camera or on its plane.
            if (clip.w <= 0.05f) continue
            val sx = ((clip.x / clip.w * 0.5f + 0.5f) * graphics.method_51421()).roundToInt()
            val sy = ((0.5f - clip.y / clip.w * 0.5f) * graphics.method_51443()).roundToInt()
            if (sx < -8 || sx > graphics.method_51421() + 8 || sy < -8 || sy > graphics.method_51443() + 8) continue
            val alpha = (opacity * beat).coerceIn(0f, 1f)
            graphics.method_51422(1f, 1f, 1f, alpha)
            graphics.method_25290(HEART, sx - 4, sy - 4, 0f, 0f, 9, 9, 9, 9)
            graphics.method_51422(1f, 1f, 1f, 1f)
        }
    }

    fun clear() {
        active = false
        haveCamera = false
    }
}
