/*
 * Drives a Satin post-processing effect whose intensity follows the spirit state. onState sets the
 * targets, and tick eases strength, mist and light toward them once per game tick. capture stores
 * the camera matrices at the end of world rendering. render interpolates strength between the last
 * two ticks, sets the uniforms and draws through VampireBlur. render does nothing until capture
 * has run once, and also skips whenever the interpolated strength is nearly zero or the effect has
 * errored.
 */
package name.modid.client

import ladysnake.satin.api.event.PostWorldRenderCallbackV2
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1944
import net.minecraft.class_310
import net.minecraft.class_7833

import org.joml.Matrix4f

/**
 * Post-processing overlay for the other side, driven by the spirit state.
 */
@Environment(EnvType.CLIENT)
object OtherSideView {
    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/other_side.json"))

    /** Camera matrices captured at the end of world rendering. */
    private val projection = Matrix4f()
    private val view = Matrix4f()
    /**
     * Keeps render from using the matrices before the first capture has filled them.
     */
    private var haveCamera = false

    private var strength = 0f
    /**
     * strength as of the previous tick, so render can interpolate with tickDelta.
     */
    private var before = 0f
    private var target = 0f
    private var mist = 1f
    private var mistTarget = 1f
    private var light = 1f
    private var ticks = 0

    fun register() {
        WorldRenderEvents.LAST.register { ctx -> capture(ctx) }
        PostWorldRenderCallbackV2.EVENT.register { _, _, tickDelta, _ -> render(tickDelta) }
    }

    private fun capture(context: WorldRenderContext) {
        val camera = context.camera()
        projection.set(context.projectionMatrix())
        // Built from identity and two rotations from the camera angles, with no translation; the
        // position goes to the shader separately as CameraPos.
        view.identity()
            .rotate(class_7833.field_40714.rotationDegrees(camera.method_19329()))
            .rotate(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f))
        haveCamera = true
    }

    fun onState(state: Int) {
        when (state) {
            // Any state other than 0 or 1 falls through to the partial case. State 0 leaves
            // mistTarget as it was.
            0 -> target = 0f
            1 -> { target = 1f; mistTarget = 1f }
            else -> { target = 0.55f; mistTarget = 0.35f }
        }
    }

    fun tick(mc: class_310) {
        // Skipped entirely while method_1493() is true, so nothing eases and ticks does not
        // advance.
        if (mc.method_1493()) return
        ticks++
        val level = mc.field_1687
        val player = mc.field_1724
        // With no level or player, strength drops to zero at once instead of fading.
        if (level == null || player == null) {
            target = 0f
            strength = 0f
            before = 0f
            return
        }

        // Faint while walking as a spirit, nothing while in a body.
        val walking = ClientSpirit.dead() && ClientSpirit.veilDown()
        val inBody = ClientSpirit.dead() && ClientSpirit.showsCrosshair()
        // Priority: being in a body forces 0, walking forces 0.35, and otherwise onState's target
        // applies.
        val wanted = if (inBody) 0f else if (walking) 0.35f else target
        val wantedMist = if (inBody) 0f else if (walking) 0.25f else mistTarget

        before = strength
        // Eases in more slowly than it fades out.
        strength += (wanted - strength) * if (wanted > strength) 0.06f else if (inBody) 0.3f else 0.1f
        // Easing by a fraction never reaches zero, so below 0.004 the value snaps to zero and
        // render's 0.005 cutoff applies.
        if (strength < 0.004f && wanted == 0f) strength = 0f
        mist += (wantedMist - mist) * if (inBody) 0.3f else 0.08f

        // Light at the camera: sky light scaled by daylight, or block light.
        val at = mc.field_1773.method_19418().method_19328()
        // Both light levels are divided by 15 to give 0..1, and sky is scaled by method_23783(1f)
        // clamped to 0..1. For example, sky 15 at factor 0.5 gives 0.5 and block 10 gives 0.533 ×
        // 0.8 ≈ 0.427, so the sky value of 0.5 wins; the floor is 0.08.
        val sky = level.method_8314(class_1944.field_9284, at).toFloat() / 15f *
            level.method_23783(1f).coerceIn(0f, 1f)
        val block = level.method_8314(class_1944.field_9282, at).toFloat() / 15f
        val wantedLight = maxOf(sky, block * 0.8f).coerceIn(0.08f, 1f)
        light += (wantedLight - light) * 0.05f
    }

    private fun render(tickDelta: Float) {
        // Linear interpolation: before 0.2, strength 0.4 and tickDelta 0.5 give 0.3.
        val now = before + (strength - before) * tickDelta
        if (now < 0.005f || effect.isErrored || !haveCamera) return

        val mc = class_310.method_1551()
        val camera = mc.field_1773.method_19418().method_19326()

        // Inverse of (projection * view).
        effect.findUniformMat4("InvViewProj").set(Matrix4f(projection).mul(view).invert())
        // X and Z wrapped so the float uniform keeps its precision far from the origin.
        effect.setUniformValue(
            "CameraPos",
            (camera.field_1352 % 1024.0).toFloat(),
            camera.field_1351.toFloat(),
            (camera.field_1350 % 1024.0).toFloat(),
        )
        effect.setUniformValue("Strength", now)
        effect.setUniformValue("Mist", mist)
        effect.setUniformValue("Light", light)
        // Ticks divided by 20 plus the partial tick, so Clock moves smoothly between ticks and
        // stops while tick returns early.
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20f)

        VampireBlur.renderKeepingDepth(effect, tickDelta)
    }

    /**
     * Drops strength at once, leaving mist and light as they were.
     */
    fun clear() {
        target = 0f; strength = 0f; before = 0f
    }
}
