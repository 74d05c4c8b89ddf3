/*
 * Fades a managed post-processing shader in and out with the local player's frenzy effect. tick
 * stores the previous strength in before, then moves strength up 0.08 or down 0.05 within 0 to 1.
 * render runs after the world is drawn. It blends the two values by tickDelta, sets the uniforms
 * and draws through VampireBlur.
 */
package name.modid.client

import ladysnake.satin.api.event.PostWorldRenderCallbackV2
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires
import name.modid.vampire.ModEffects

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/** Frenzy post-processing shader, fading in while the local player has the frenzy effect. */
@Environment(EnvType.CLIENT)
object FrenzyEffects {

    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/frenzy.json"))

    private var strength = 0.0f
    private var before = 0.0f
    private var ticks = 0

    fun register() {
        PostWorldRenderCallbackV2.EVENT.register(PostWorldRenderCallbackV2 { _, _, tickDelta, _ -> render(tickDelta) })
    }

    fun tick(mc: class_310) {
        ticks += 1
        before = strength
        val on = ClientSpirit.self(mc)?.method_6059(ModEffects.FRENZY) == true
        // From 0, reaching full strength takes 13 ticks (0.08 × 13 = 1.04, clamped). Fading from 1
        // takes about 20 ticks.
        strength = (strength + if (on) 0.08f else -0.05f).coerceIn(0.0f, 1.0f)
    }

    fun active(): Boolean = strength > 0.01f

    private fun render(tickDelta: Float) {
        val s = before + (strength - before) * tickDelta
        // Below 0.01 nothing is drawn, matching active(). A shader that failed to load is skipped.
        if (s <= 0.01f || effect.isErrored) return
        val window = class_310.method_1551().method_22683()
        effect.setUniformValue("Strength", s)
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20.0f)
        // The divisor is held at 1 or more so a zero value cannot divide by zero.
        effect.setUniformValue("Aspect", window.method_4489().toFloat() / window.method_4506().coerceAtLeast(1))
        VampireBlur.renderKeepingDepth(effect, tickDelta)
    }
}
