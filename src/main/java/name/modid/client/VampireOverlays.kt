/*
 * Short screen overlays for the local vampire's own actions. dodged starts a streak down the side
 * the vampire slipped to, and awakened starts a red flash that pulses out as the vampire comes
 * back to life. Both are timed on the shared FeedAnimations clock and drawn by render over the
 * HUD, fading to nothing at their end.
 */
package name.modid.client

import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332

/** Dodge streaks and the awakening flash. */
@Environment(EnvType.CLIENT)
object VampireOverlays {

    private const val DODGE_TICKS = 8f
    private const val AWAKE_TICKS = 40f

    /** Clock time of the last dodge, or -1 for none. */
    private var dodgedAt = -1f

    /** Which side the dodge went: 0 left, anything else right. */
    private var dodgeSide = 0

    /** Clock time of the last awakening, or -1 for none. */
    private var awakenedAt = -1f

    /** The local vampire sidestepped; [outcome] 0 went left, otherwise right. */
    fun dodged(outcome: Int) {
        dodgedAt = FeedAnimations.now()
        dodgeSide = outcome
    }

    /** The local vampire woke up. */
    fun awakened() {
        awakenedAt = FeedAnimations.now()
    }

    fun render(graphics: class_332) {
        val now = FeedAnimations.now()
        val w = graphics.method_51421()
        val h = graphics.method_51443()
        if (dodgedAt >= 0f) {
            val t = (now - dodgedAt) / DODGE_TICKS
            if (t >= 1f) dodgedAt = -1f
            else {
                // A dark band on the side moved away from, thinning as it fades.
                val alpha = ((1f - t) * 150f).toInt()
                val band = (w * 0.18f * (1f - t)).toInt()
                val colour = (alpha shl 24) or 0x100004
                if (dodgeSide == 0) graphics.method_25294(w - band, 0, w, h, colour)
                else graphics.method_25294(0, 0, band, h, colour)
            }
        }
        if (awakenedAt >= 0f) {
            val t = (now - awakenedAt) / AWAKE_TICKS
            if (t >= 1f) awakenedAt = -1f
            else {
                // Two heartbeats of red, under an overall fade.
                val beat = 0.6f + 0.4f * sin(t * 4f * Math.PI.toFloat())
                val alpha = ((1f - t) * beat * 120f).toInt().coerceIn(0, 255)
                graphics.method_25294(0, 0, w, h, (alpha shl 24) or 0x8A0010)
            }
        }
    }

    fun clear() {
        dodgedAt = -1f
        awakenedAt = -1f
    }
}
