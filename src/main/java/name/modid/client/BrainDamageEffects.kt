/*
 * Turns the remaining time of the player's brain-damage effect into a smoothed 0..1 strength and
 * feeds it to a managed post shader. tick must run every client tick: it advances the clock, keeps
 * the old strength and eases toward the target. render, hooked in by register, interpolates the
 * two per frame.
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

/**
 * Drives the brain-damage post-world pass from [ModEffects.BRAIN_DAMAGE]'s
 * remaining duration, rendered through [VampireBlur]. Fades in and out
 * with the effect.
 */
@Environment(EnvType.CLIENT)
object BrainDamageEffects {

    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/brain_damage.json"))

    /** Intensity 0..1 — the effect's remaining duration in seconds, capped at 1. */
    private var strength = 0f

    /** The intensity a frame before the current one, for render interpolation. */
    private var before = 0f

    /** Ticks driving "Clock". */
    private var ticks = 0

    fun register() {
        PostWorldRenderCallbackV2.EVENT.register { _, _, tickDelta, _ -> render(tickDelta) }
    }

    fun tick(mc: class_310) {
        ticks++
        before = strength
        // No player or no effect gives 0, 10 ticks left gives 0.5, and 20 or more gives 1.
        val target = ClientSpirit.self(mc)?.method_6112(ModEffects.BRAIN_DAMAGE)
            ?.method_5584()?.let { (it / 20f).coerceIn(0f, 1f) } ?: 0f
        // Fast ramp in, gentle fade out.
        strength += (target - strength) * (if (target > strength) 0.5f else 0.15f)
    }

    private fun render(tickDelta: Float) {
        // For example, before 0.5, strength 0.75 and tickDelta 0.5 give 0.625, and below 0.01 the
        // pass is skipped.
        val s = before + (strength - before) * tickDelta
        if (s < 0.01f || effect.isErrored) return
        effect.setUniformValue("Strength", s)
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20f)
        VampireBlur.renderKeepingDepth(effect, tickDelta)
    }
}
