/*
 * Shakes the camera for a short while. start asks for a shake of some strength over some ticks;
 * a weaker request while a stronger one still runs only stretches the time. tick counts the shake
 * down once per client tick, and offsets turns the time left into a yaw and pitch jitter that
 * fades to nothing at the end. CameraMixin adds the offsets on top of the camera angles every
 * frame, in first and third person alike.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/** A fading camera jolt, measured in degrees. */
@Environment(EnvType.CLIENT)
object CameraShake {

    /** Degrees of jitter at the start of the current shake. */
    private var strength = 0f

    /** Length of the current shake in ticks; 0 when none runs. */
    private var length = 0

    /** Ticks since the current shake started. */
    private var age = 0

    /** Ticks counted since start-up; the jitter's phase runs on it so shakes don't repeat. */
    private var clock = 0

    /**
     * Starts a shake of [strength] degrees lasting [ticks] ticks. A running shake that is still
     * stronger keeps its strength, and the shake lasts until the later of the two ends.
     */
    fun start(strength: Float, ticks: Int) {
        if (ticks <= 0 || strength <= 0f) return
        val left = length - age
        // What is left of the running shake, at its faded strength. The stronger of the two goes
        // on from here, until the later of the two ends.
        val now = if (left > 0) this.strength * left / length.toFloat() else 0f
        this.strength = maxOf(strength, now)
        length = maxOf(ticks, left)
        age = 0
    }

    /** Counts the shake down; runs once per client tick. */
    fun tick() {
        clock++
        if (age < length) age++
    }

    /**
     * Yaw and pitch offsets in degrees for this frame, or null while the camera is still. The
     * jitter fades linearly from [strength] to 0 over the shake.
     */
    @JvmStatic
    fun offsets(): FloatArray? {
        if (length <= 0 || age >= length) return null
        val partial = class_310.method_1551().method_1488()
        val t = age + partial
        val fade = (1f - t / length).coerceIn(0f, 1f)
        if (fade <= 0f) return null
        val amount = strength * fade
        val phase = clock + partial
        // Two unrelated frequencies keep the yaw and pitch from moving in step.
        return floatArrayOf(
            sin(phase * 2.9f) * amount,
            cos(phase * 3.7f) * amount * 0.7f,
        )
    }

    /** Stops any shake at once. */
    fun clear() {
        strength = 0f
        length = 0
        age = 0
    }
}
