/*
 * Render layer that, for a WerewolfEntity in human shape, adds claws to both arms and fangs to the
 * head of the parent model, scaled by how far they have grown. Growth is the larger of Claws'
 * settled amount and a creeping amount driven by changeLeft, so both rise during a change.
 */
package name.modid.client

import name.modid.werewolf.WerewolfEntity
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_591

/**
 * Draws claws on the arms and fangs on the head of a werewolf in its human shape.
 */
@Environment(EnvType.CLIENT)
internal class HumanClaws(parent: class_3883<WerewolfEntity, class_591<WerewolfEntity>>) :
    class_3887<WerewolfEntity, class_591<WerewolfEntity>>(parent) {

    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: WerewolfEntity,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        // Nothing is drawn when method_5767 is true.
        if (entity.method_5767()) return

        // Counts as out only when the entity is human, method_6510 is true and no change is
        // pending.
        val out = entity.isHuman && entity.method_6510() && entity.changeLeft == 0
        // While the change is under way, claws and fangs creep in with it.
        val creep = if (entity.isHuman) Claws.creepingFor(entity.changeLeft, partialTick) else 0F
        val grown = maxOf(Claws.grownFor(entity, out), creep)
        if (grown > 0F) {
            // The slim flag from the skin picks the arm width used for the claws.
            val slim = WerewolfNpcSkins.slim(entity.skin)
            val rightArm = method_17165().field_3401
            Claws.render(poseStack, buffer, light, rightArm, slim, false, grown)
            val leftArm = method_17165().field_27433
            Claws.render(poseStack, buffer, light, leftArm, slim, true, grown)
        }
        // Creep is capped at 1 for fangs, while claws take it uncapped.
        val fangs = maxOf(Claws.fangsGrownFor(entity, out), creep.coerceAtMost(1F))
        if (fangs > 0F) {
            val head = method_17165().field_3398
            Claws.renderFangs(poseStack, buffer, light, head, fangs, null)
        }
    }
}
