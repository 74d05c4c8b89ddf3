/*
 * Tracks a night-vision strength from 0 to 1 that tick raises or lowers by a fixed step each tick.
 * scale blends the previous and current values for rendering between ticks. Wolf-form sight
 * outranks vampire sight and ramps faster, and with neither wanted the strength decays back to
 * zero.
 */
package name.modid.client

import name.modid.werewolf.WerewolfData
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_3532

/**
 * Night vision for vampires, and for werewolves in wolf form. Strength fades
 * in over a few seconds while wanted and lets go slowly once it is not.
 */
@Environment(EnvType.CLIENT)
object VampireVision {
    private const val FADE_IN_TICKS = 80f    // a deliberate ease in
    private const val FADE_OUT_TICKS = 200f  // the dark lets go slowly
    /** Fade-in for a werewolf in wolf form. */
    private const val WOLF_FADE_IN_TICKS = 20f
    /** Vampire vision only switches on while the sky value is below this. */
    private const val NIGHT_SKY = 0.45f

    private var strength = 0f
    private var previous = 0f


    /**
     * previous is saved first so scale can interpolate across this tick. The steps are 1/20, 1/80
     * and 1/200, so from zero wolf sight reaches full in 20 ticks and vampire sight in 80, while
     * full strength takes 200 ticks to fade out.
     */
    fun tick(mc: class_310) {
        previous = strength
        val world = mc.field_1687
        val wantsVision = world != null && ClientVampire.localIsVampire()
            && ClientVampire.settings.nightVision
            && !world.method_8597().method_29960()
            && world.method_23783(1f) < NIGHT_SKY
        // Wolf form brings its own night vision, if the player wants it.
        val wolfSight = world != null && ClientWerewolf.isWerewolf
            && ClientWerewolf.form == WerewolfData.WOLF && ClientPrefs.wolfNightVision
        strength = when {
            wolfSight -> (strength + 1f / WOLF_FADE_IN_TICKS).coerceAtMost(1f)
            wantsVision -> (strength + 1f / FADE_IN_TICKS).coerceAtMost(1f)
            else -> (strength - 1f / FADE_OUT_TICKS).coerceAtLeast(0f)
        }
    }

    /** The strength interpolated for [partialTick], 0 = off. */
    @JvmStatic
    fun scale(partialTick: Float): Float = class_3532.method_16439(partialTick, previous, strength)

    /**
     * Zeroing both values stops scale from blending in a stale strength.
     */
    fun reset() {
        strength = 0f
        previous = 0f
    }
}
