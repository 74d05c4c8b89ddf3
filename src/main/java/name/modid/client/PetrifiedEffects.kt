/*
 * Fades a post-process shader in and out with the local player's stone state. tick moves strength
 * toward 1 or 0 at the end of each client tick and keeps the previous value in before. render runs
 * after the world is drawn and blends the two by tickDelta, so the fade is smooth between ticks.
 * register attaches both handlers.
 */
package name.modid.client

import ladysnake.satin.api.event.PostWorldRenderCallbackV2
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires
import name.modid.config.TvdConfig

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.class_310

/** Petrification veil: the shader fades in while the local player is stone and fades out
 * afterwards, if the screen option is on. */
@Environment(EnvType.CLIENT)
object PetrifiedEffects {
    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/petrified.json"))

    private var strength = 0f
    private var before = 0f
    private var ticks = 0

    fun register() {
        PostWorldRenderCallbackV2.EVENT.register { _, _, tickDelta, _ -> render(tickDelta) }
        ClientTickEvents.END_CLIENT_TICK.register(ClientTickEvents.EndTick { tick(it) })
    }

    private fun tick(mc: class_310) {
        ticks += 1
        before = strength
        val stoned = TvdConfig.PETRIFY_SCREEN.value && StoneRender.isStone(ClientSpirit.self(mc))
        val target = if (stoned) 1f else 0f
        // Rising eases by a quarter of the gap per tick and falling by a tenth, so the way in goes
        // 0, 0.25, 0.4375.
        strength += (target - strength) * if (target > strength) 0.25f else 0.1f
    }

    private fun render(tickDelta: Float) {
        val s = before + (strength - before) * tickDelta
        // Below 0.01 the shader is skipped entirely.
        if (s < 0.01f || effect.isErrored) return
        effect.setUniformValue("Strength", s)
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20f)
        VampireBlur.renderKeepingDepth(effect, tickDelta)
    }
}
