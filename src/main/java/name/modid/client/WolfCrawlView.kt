/*
 * Computes first-person arm offsets for a wolf that is crawling. It blends the walk phase and
 * stride between ticks using the partial tick, turns them into a sine swing, and returns mirrored
 * values for the two arms.
 */
package name.modid.client

import kotlin.math.max
import kotlin.math.sin
import kotlin.ranges.coerceIn

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/** First-person arm pose for a crawling wolf: the two arms swing in opposite phase with the walk cycle. */
@Environment(EnvType.CLIENT)
object WolfCrawlView {
    /** Eight values, right arm then left arm, for the first-person wolf arms, or null outside the
     *  first person or when the player isn't crawling as a wolf. */
    fun arms(): FloatArray? {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return null
        // method_31044().method_31034() is the first-person check named in the doc comment. If any
        // condition fails, the result is null.
        if (!mc.field_1690.method_31044().method_31034() || !ClientWerewolf.drawnAsWolf(player) ||
            !WerewolfGeoModel.crawling(player)) return null
        val partial = mc.method_1488()
        // Both phase and stride move from the previous value toward the current one by the partial
        // tick, so the arms stay smooth between ticks.
        val phase = player.field_6039 + (player.field_5973 - player.field_6039) * partial
        // stride amount, scaled from 0..0.1 up to 0..1
        val amt = ((player.field_7505 + (player.field_7483 - player.field_7505) * partial) / 0.1f).coerceIn(0f, 1f)
        // The swing runs from -amt to amt. At phase 0.5 with a full stride it is 1, which gives
        // right-arm values of -0.1, -0.05, -0.32 and 24.
        val swing = sin(phase * 3.1415927f) * amt
        // Each arm's second value rises only while its own side of the swing is positive, because
        // of max. The other values flip sign with the swing.
        return floatArrayOf(
            // right arm
            -0.1f, -0.1f + 0.05f * max(0f, swing), -0.16f - 0.16f * swing, 16f + 8f * swing,
            // left arm: the opposite phase
            0.1f, -0.1f + 0.05f * max(0f, -swing), -0.16f - 0.16f * (-swing), -16f - 8f * (-swing),
        )
    }
}
