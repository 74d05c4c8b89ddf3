/*
 * A GeckoLib render layer that adds claws to a model's two hand bones. For each bone that is
 * rendered, it looks up fixed claw-tip positions by bone name and passes them to Claws.renderWolf.
 * It then asks the buffer source for the model's render type again, so the rest of the model keeps
 * drawing into the right buffer.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597

import org.joml.Vector3f

import software.bernie.geckolib.cache.`object`.GeoBone
import software.bernie.geckolib.core.animatable.GeoAnimatable
import software.bernie.geckolib.renderer.GeoRenderer
import software.bernie.geckolib.renderer.layer.GeoRenderLayer

/** Draws claws on the `right_hand` and `left_hand` bones through [Claws]. */
@Environment(EnvType.CLIENT)
class WolfClawsLayer<T : GeoAnimatable>(renderer: GeoRenderer<T>) : GeoRenderLayer<T>(renderer) {

    override fun renderForBone(
        poseStack: class_4587, animatable: T, bone: GeoBone, renderType: class_1921,
        bufferSource: class_4597, buffer: class_4588,
        partialTick: Float, packedLight: Int, packedOverlay: Int,
    ) {
        // Bones other than the two hands have no entry and are skipped, as are hand bones that are
        // hidden.
        val tips = TIPS[bone.name] ?: return
        if (bone.isHidden) return
        Claws.renderWolf(poseStack, bufferSource, packedLight, tips)

        bufferSource.getBuffer(renderType) // re-select the model's buffer after the claws
    }

    companion object {
        /** Claw-tip positions per hand bone. */
        private val TIPS: Map<String, List<Vector3f>> = mapOf(
            "right_hand" to tips(-12f, 13.902f, -4.167f),
            "left_hand" to tips(12f, 13.902f, -4.167f),
        )

        /** Four claw tips for a hand at `(wx, wy, wz)`. */
        private fun tips(wx: Float, wy: Float, wz: Float): List<Vector3f> = (0 until 4).map { i ->
            val y = wy - 6f + when (i) { 0, 3 -> 0.5f; else -> 0f } - 0.05f * i - 1.75f
            // The tips run 1.4 apart, starting at wx-2.1. For the right hand, x is -14.1, -12.7,
            // -11.3 and -9.9. The outer two tips are raised 0.5, each tip drops a further 0.05,
            // and z is 1.2 below wz.
            Vector3f(wx - 2.1f + 1.4f * i, y + 0.2f, wz - 1.0f - 0.2f)
        }
    }
}
