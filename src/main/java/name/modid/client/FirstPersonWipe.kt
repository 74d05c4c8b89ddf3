/*
 * Draws the first-person wipe after feeding: the main arm comes up, drags the back of the hand
 * across the mouth and drops away again, while the head dips into it. VampireActions.wipe gives the
 * progress 0..1. render draws the arm in place of the hands (ItemInHandRendererMixin and
 * PossessedHands skip their own pass when it returns true), and cameraOffsets tilts the local view
 * along with it.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1007
import net.minecraft.class_1306
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_742
import net.minecraft.class_7833

/** The arm wiping the mouth after a feed, seen from the eyes. */
@Environment(EnvType.CLIENT)
object FirstPersonWipe {

    /** How far, in degrees, the view dips down into the hand at the middle of the wipe. */
    private const val DIP = 6f

    /**
     * Draws the wiping arm of [player] at progress [wipe]. Returns false, drawing nothing, when the
     * player has no player renderer.
     */
    @JvmStatic
    fun render(pose: class_4587, buffer: class_4597, light: Int, player: class_742, wipe: Float): Boolean {
        val renderer = class_310.method_1551().method_1561().method_3953(player) as? class_1007 ?: return false
        val right = player.method_6068() == class_1306.field_6183
        val side = if (right) 1f else -1f
        val t = wipe.coerceIn(0f, 1f)
        // The arm rises over the first half and falls over the second; across runs the hand from
        // its own side to just past the middle of the view.
        val lift = sin(t * PI.toFloat())
        val across = t * 0.75f
        pose.method_22903()
        pose.method_46416(side * (0.64f - across), -0.6f + lift * 0.5f, -0.72f + lift * 0.15f)
        pose.method_22907(class_7833.field_40716.rotationDegrees(side * (45f + 35f * t)))
        pose.method_22907(class_7833.field_40718.rotationDegrees(side * (-40f * lift)))
        pose.method_22907(class_7833.field_40714.rotationDegrees(-70f * lift))
        if (right) renderer.method_4220(pose, buffer, light, player)
        else renderer.method_4221(pose, buffer, light, player)
        pose.method_22909()
        return true
    }

    /** Yaw and pitch added to the local camera during the wipe, or null when not wiping. */
    @JvmStatic
    fun cameraOffsets(): FloatArray? {
        val player = class_310.method_1551().field_1724 ?: return null
        val wipe = VampireActions.wipe(player.method_5628()) ?: return null
        val side = if (player.method_6068() == class_1306.field_6183) 1f else -1f
        val k = sin(wipe.coerceIn(0f, 1f) * PI.toFloat())
        // The head turns slightly into the arm and dips, both gone again at the end.
        return floatArrayOf(-side * 2f * k, DIP * k)
    }
}
