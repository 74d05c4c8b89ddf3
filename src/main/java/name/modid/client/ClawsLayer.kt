/*
 * Adds claws and fangs to a player's model each time the layer draws, using the parent model's own
 * arm and head parts so the spikes follow their current pose. Claws and fangs are gated
 * separately: each is drawn only when its growth from Claws is above zero, and nothing is drawn
 * when the player check at the top holds.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_591
import net.minecraft.class_742

/** Draws the claws on both arms and the fangs on the head of a player. */
@Environment(EnvType.CLIENT)
class ClawsLayer(parent: class_3883<class_742, class_591<class_742>>) :
    class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587, buffer: class_4597, packedLight: Int, player: class_742,
        limbSwing: Float, limbSwingAmount: Float, partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float
    ) {
        if (player.method_5767()) return

        // Calling grown also updates this player's claw slide entry in Claws, so the slide state
        // only moves on while this layer gets this far.
        val grown = Claws.grown(player)
        if (grown > 0f) {
            val slim = player.method_3121() == "slim"
            val right = method_17165().field_3401  // the parent's arms move with swing and pose
            Claws.render(poseStack, buffer, packedLight, right, slim, false, grown)
            val left = method_17165().field_27433
            Claws.render(poseStack, buffer, packedLight, left, slim, true, grown)
        }

        // The fangs follow the head.
        val fangs = Claws.fangsGrown(player)
        if (fangs > 0f) {
            Claws.renderFangs(poseStack, buffer, packedLight, method_17165().field_3398, fangs, ClientWerewolf.formOf(player))
        }
    }
}
