/*
 * Tints the screen around the nearest white oak with a post-process shader and fades it in and
 * out. register hooks two render events. The first copies the projection and a rotation-only view
 * matrix. The second pushes uniforms and draws. tick runs separately: it picks a target strength
 * from distance to the nearest tree and eases strength toward it. render draws only after at least
 * one capture and while strength is above 0.01.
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
import net.minecraft.class_310
import net.minecraft.class_7833

import org.joml.Matrix4f

/**
 * A post-process aura around the nearest white oak: a fullscreen Satin pass
 * masked to an ellipsoid around the tree, tall enough for the crown and
 * reaching a little below for the roots. Its strength eases in as the player
 * comes near and out as they leave. The shader is
 * shaders/post/white_oak_aura.json.
 */
@Environment(EnvType.CLIENT)
object WhiteOakAuraEffect {

    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/white_oak_aura.json"))

    /**
     * Written by capture and read by render in the same frame; haveCamera stays false until the
     * first capture, and render skips until then.
     */
    private val projection = Matrix4f()
    private val view = Matrix4f()
    private var haveCamera = false

    /**
     * Kept after the player leaves so the aura can fade out around the last tree.
     */
    private var tree: ClientWhiteOaks.Tree? = null
    private var target = 0f
    private var strength = 0f
    private var ticks = 0

    /**
     * Distances in blocks: the aura has no effect beyond FELT and reaches full strength within
     * FULL.
     */
    private const val FELT = 48.0
    private const val FULL = 16.0

    fun register() {
        // capture the matrices the world rendered with
        WorldRenderEvents.LAST.register { context -> capture(context) }
        PostWorldRenderCallbackV2.EVENT.register { _, _, tickDelta, _ -> render(tickDelta) }
    }

    private fun capture(context: WorldRenderContext) {
        val camera = context.camera()
        projection.set(context.projectionMatrix())
        // The view matrix has rotation only, so the inverse gives camera-relative positions, and
        // that is why TreeCentre has the camera position subtracted.
        view.identity()
            .rotate(class_7833.field_40714.rotationDegrees(camera.method_19329()))
            .rotate(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180.0F))
        haveCamera = true
    }

    fun tick(mc: class_310) {
        ticks++
        val player = ClientSpirit.self(mc)
        if (player == null || mc.field_1687 == null || !ClientPrefs.whiteOakAura) {
            target = 0f
        } else {
            val near = ClientWhiteOaks.nearest(player.method_23317(), player.method_23320(), player.method_23321(), FELT)
            if (near == null) {
                target = 0f
            } else {
                tree = near.first
                // Strength falls linearly between the two distances; at 32 blocks, (48-32)/32
                // gives 0.5.
                target = ((FELT - near.second) / (FELT - FULL)).coerceIn(0.0, 1.0).toFloat()
            }
        }
        // Strength closes 5 percent of the gap each tick; from 0 it reaches about 0.64 of the
        // target after 20 ticks.
        strength += (target - strength) * 0.05f
        // The tree is cleared only after the fade, below the 0.01 cutoff that render already uses.
        if (strength < 0.005f && target == 0f) tree = null
    }

    private fun render(tickDelta: Float) {
        if (strength < 0.01f || effect.isErrored || !haveCamera) return
        val tree = tree ?: return
        val mc = class_310.method_1551()
        val camera = mc.field_1773.method_19418().method_19326()

        // an ellipsoid around the tree: headroom above the crown, a little
        // below for the roots
        val floorY = tree.minY - 3.0
        val ceilY = tree.maxY + 5.0
        val halfY = (ceilY - floorY) / 2.0
        val halfXZ = tree.spread + 6.0

        val invViewProj = Matrix4f(projection).mul(view).invert()
        effect.findUniformMat4("InvViewProj").set(invViewProj)
        effect.setUniformValue("TreeCentre",
            (tree.x - camera.field_1352).toFloat(),
            (floorY + halfY - camera.field_1351).toFloat(),
            (tree.z - camera.field_1350).toFloat())
        effect.setUniformValue("TreeRadii",
            halfXZ.toFloat(), halfY.toFloat(), halfXZ.toFloat())
        effect.setUniformValue("Strength", strength)
        // Counting ticks plus tickDelta keeps the clock moving smoothly between ticks; dividing by
        // 20 turns ticks into seconds at 20 ticks per second.
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20.0f)
        VampireBlur.renderKeepingDepth(effect, tickDelta)
    }
}
