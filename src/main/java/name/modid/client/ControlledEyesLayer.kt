/*
 * Draws a player's eye spots on the head model as an extra render layer. When the player is
 * neither controlled nor being previewed in EyeEditorScreen, the spots use a HollowEyes glare
 * colour and strength; otherwise they use a fixed dim tint. ClientVampire supplies the spots as a
 * bitmask, which is split by SkinHat into bare and hat-covered sets. Each set is drawn with the
 * head temporarily rescaled, and the head is put back to scale 1 with its original pivot before
 * returning.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742

/**
 * Eye overlay for vampires: draws the eye-white spots on the head, glowing and tinted by the
 * glare when the player is not controlled, dim otherwise.
 */
@Environment(EnvType.CLIENT)
class ControlledEyesLayer(
    parent: class_3883<class_742, class_591<class_742>>,
) : class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        packedLight: Int,
        player: class_742,
        limbSwing: Float, limbSwingAmount: Float,
        partialTick: Float, ageInTicks: Float,
        netHeadYaw: Float, headPitch: Float,
    ) {
        // Invisible players show no eyes.
        if (player.method_5767()) return
        // Glare strength can exceed 1, and the excess drives a third, brighter pass below.
        val glare = HollowEyes.strength(player.method_5628(), partialTick)
        val controlled = ClientSpirit.kenningControlled(player.method_5628()) ||
            EyeEditorScreen.previewing == player.method_5628()
        // There is nothing to draw when the player is uncontrolled and has no glare.
        if (!controlled && glare <= 0f) return

        // A zero mask means there are no spots, so the layer draws nothing.
        val spots = ClientVampire.eyeSpotsOf(player).takeIf { it != 0L } ?: return

        val head = method_17165().field_3398
        val covered = SkinHat.covered(player)
        // The pivot is captured before any scaling, so scale() can offset from it and restore it.
        val pivotY = head.field_3656

        // Only a glaring, uncontrolled player gets a glare colour.
        val color: FloatArray? = if (controlled) null else HollowEyes.colour(partialTick)
        // Spot placement is recorded only when the glare style is drawn.
        if (color != null) EyeGlare.record(player, poseStack, head, spots)

        // Uncovered spots at skin depth, hat-covered spots on the hat surface.
        for ((part, surface) in arrayOf(spots and covered.inv() to 1.0f, spots and covered to HAT_SURFACE)) {
            // For example, with spots 0b0011 and covered 0b0110, the bare part is 0b0001 and the
            // hat part is 0b0010. Each non-empty part gets its own pass.
            if (part != 0L) {
                scale(head, pivotY, surface)
                val texture = EyeTextures.white(part)
                if (color != null) {
                    // Tinted decal faded by the glare, then emissive eyes scaled by it; glare above 1 adds a brighter pass.
                    val patch = glare.coerceAtMost(1f)
                    head.method_22699(poseStack, buffer.getBuffer(TvdRenderTypes.decal(texture)),
                        15728880, class_4608.field_21444, color[0], color[1], color[2], patch)
                    head.method_22699(poseStack, buffer.getBuffer(TvdRenderTypes.eyes(texture)),
                        15728880, class_4608.field_21444,
                        color[0] * patch, color[1] * patch, color[2] * patch, 1f)
                    // With glare 1.5, patch is 1 and over is 0.5, so the extra pass colours each
                    // channel (0.4 + c) * 0.5.
                    val over = glare - 1f
                    if (over > 0f) {
                        head.method_22699(poseStack, buffer.getBuffer(TvdRenderTypes.eyes(texture)),
                            15728880, class_4608.field_21444,
                            (0.4f + color[0]) * over, (0.4f + color[1]) * over, (0.4f + color[2]) * over, 1f)
                    }
                } else {
                    // This is the controlled style: an untinted decal, then emissive eyes at the
                    // fixed tint 0.35, 0.35, 0.4.
                    head.method_22698(poseStack, buffer.getBuffer(TvdRenderTypes.decal(texture)),
                        15728880, class_4608.field_21444)
                    head.method_22699(poseStack, buffer.getBuffer(TvdRenderTypes.eyes(texture)),
                        15728880, class_4608.field_21444, 0.35f, 0.35f, 0.4f, 1f)
                }
            }
        }
        // This undoes the last pass's scale, so the shared head part leaves this layer unchanged.
        scale(head, pivotY, 1.0f)
    }

    /**
     * The scale is uniform on all three axes, and pivot Y shifts by 4 * (factor - 1). HAT_SURFACE
     * gives +0.5, and 1.0 restores pivotY exactly.
     */
    private fun scale(head: class_630, pivotY: Float, factor: Float) {
        head.field_37938 = factor
        head.field_37939 = factor
        head.field_37940 = factor
        // Offset the pivot to compensate for the scale.
        head.field_3656 = pivotY + 4f * (factor - 1f)
    }

    companion object {
        // Scale of the hat layer relative to the bare head.
        private const val HAT_SURFACE = 1.125f
    }
}
