/*
 * Draws the stake or dagger standing out of a staked vampire NPC's chest, handing the placement to
 * VampireStateLayer.drawInChest with the model's body part.
 */
package name.modid.client

import name.modid.vampire.VampireNpc
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_591

/** The stake in a vampire NPC's heart. */
@Environment(EnvType.CLIENT)
class VampireNpcStakeLayer(parent: class_3883<VampireNpc, class_591<VampireNpc>>) :
    class_3887<VampireNpc, class_591<VampireNpc>>(parent) {

    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: VampireNpc,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        // Nothing while invisible or unstaked.
        if (entity.method_5767() || !entity.isStaked) return
        VampireStateLayer.drawInChest(poseStack, buffer, light, method_17165().field_3391, entity,
            entity.method_37908(), entity.stakeInHeart, entity.stakedFromBehind(), entity.method_5628())
    }
}
