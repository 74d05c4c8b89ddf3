/*
 * Drives two screen overlays from the local player's vampire state: a burn and a web of veins.
 * tick runs once per game tick. It saves each value as the previous one, moves the burn toward a
 * target set by the choking and fuming state bits, and eases the vein spread toward a curve over
 * vervain sickness. render blends the previous and current values by tickDelta and feeds them to
 * the shaders. clear zeroes both overlays and leaves the shader clock running.
 */
package name.modid.client

import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1293
import net.minecraft.class_1657
import net.minecraft.class_310
import kotlin.math.sin

/**
 * Client screen overlays for vervain: a burn while the player is choking or
 * fuming, and creeping veins that rise and fall over the course of vervain
 * sickness.
 */
@Environment(EnvType.CLIENT)
object VervainEffects {
    private val burn: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vervain_burn.json"))
    private val veins: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vervain_veins.json"))

    // Burn overlay strength, with last tick's value for interpolation.
    private var burning = 0f
    private var burningBefore = 0f

    // Vein overlay reach, eased toward its target, with last tick's value for interpolation.
    private var spread = 0f
    private var spreadBefore = 0f

    /** Ticks counted while in game and not paused; drives the shader clock. */
    private var ticks = 0

    fun tick(mc: class_310) {
        val vamp: class_1657? = ClientSpirit.self(mc)
        burningBefore = burning
        spreadBefore = spread
        // The previous values are copied before this return, so a paused game renders a frozen
        // overlay. Only a missing player zeroes the values, and the overlay then fades over one
        // interpolated tick.
        if (vamp == null || mc.method_1493()) {
            if (vamp == null) { burning = 0f; spread = 0f }
            return
        }
        ticks++
        // State bits: 65536 is choking, 262144 is fuming.
        val choking = Vampirism.hasState(vamp, VampireStates.CHOKING)
        val fuming = Vampirism.hasState(vamp, VampireStates.FUMING)
        val targetBurn = if (choking) 1f else if (fuming) 0.6f else 0f
        // Rises fast and falls slowly. Choking takes the burn from 0 to 0.35, 0.7, then 1 in three
        // ticks, while dropping from 1 to 0 takes thirteen ticks at 0.08 each.
        burning = if (burning < targetBurn) (burning + 0.35f).coerceAtMost(targetBurn)
        else (burning - 0.08f).coerceAtLeast(targetBurn)

        // The veins follow how far through the sickness the player is, peaking halfway.
        val sickness: class_1293? = vamp.method_6112(ModEffects.VERVAIN_SICKNESS)
        val targetSpread = if (sickness == null) 0f else run {
            val totalTicks = (TvdConfig.VERVAIN_VAMPIRE_MINUTES.value.toDouble() * 60 * 20).toFloat().coerceAtLeast(1f)
            // The effect's count is read as ticks left. With 5 configured minutes the total is
            // 6000, and 3000 left gives through 0.5 and a target of sin(π/2) = 1. A count above
            // the total clamps through to 0.
            val through = ((totalTicks - sickness.method_5584()) / totalTicks).coerceIn(0f, 1f)
            sin(through * Math.PI.toFloat()).coerceAtLeast(0f)
        }
        // Covers 5% of the remaining gap each tick, so going from 0 toward 1 the spread reaches
        // about 0.64 after 20 ticks. The cutoff below ends the otherwise endless tail.
        spread += (targetSpread - spread) * 0.05f
        if (spread < 0.002f) spread = 0f
    }

    fun render(tickDelta: Float) {
        val mc = class_310.method_1551()
        val perspective = mc.field_1690.method_31044()
        // Nothing is drawn unless this perspective check passes, but tick keeps updating the
        // values meanwhile.
        if (!perspective.method_31034()) return
        // Shader clock in seconds at 20 ticks each, smoothed between ticks by tickDelta.
        val time = (ticks + tickDelta) / 20f
        val spr = spreadBefore + (spread - spreadBefore) * tickDelta
        if (spr > 0.002f && !veins.isErrored()) {
            // Strength stays at 1; the spread drives how far the veins reach.
            veins.setUniformValue("Strength", 1f)
            veins.setUniformValue("Clock", time)
            // Every edge on its own slow, slightly-offset clock so
            // the vein-web creeps and throbs organically rather than
            // pumping to one rigid rhythm.
            veins.setUniformValue(
                "Reach",
                corner(spr, time, 0f),
                corner(spr, time, 1f),
                corner(spr, time, 2f),
                corner(spr, time, 3f),
            )

            VampireBlur.renderKeepingDepth(veins, tickDelta)
        }
        // The burn is applied after the veins in the same frame.
        val fume = burningBefore + (burning - burningBefore) * tickDelta
        if (fume > 0.01f && !burn.isErrored()) {
            burn.setUniformValue("Strength", fume)
            burn.setUniformValue("Clock", time)
            VampireBlur.renderKeepingDepth(burn, tickDelta)
        }
    }

    /**
     * Zeroes both the current and the previous values so nothing is blended back in on the next
     * frame; ticks keeps its count.
     */
    fun clear() {
        burning = 0f; burningBefore = 0f
        spread = 0f; spreadBefore = 0f

    }

    /**
     * Reach swings between 0.32·s and 0.8·s. For i from 0 to 3 the rates are 0.21, 0.28, 0.35 and
     * 0.42 radians per second, with phases 2.3 apart.
     */
    private fun corner(s: Float, time: Float, i: Float): Float =
        s * 0.8f * (0.7f + 0.3f * sin(time * (0.21f + i * 0.07f) + i * 2.3f))
}
