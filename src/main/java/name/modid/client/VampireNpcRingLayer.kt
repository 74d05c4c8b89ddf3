/*
 * Adds the daylight ring to vampire NPCs that wear one, passing the drawing to
 * DaylightRingRenderer with the model's field_3401 part.
 */
package name.modid.client

import name.modid.vampire.VampireNpc
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_591

/** The daylight ring, drawn on the NPC's right arm. */
@Environment(EnvType.CLIENT)
class VampireNpcRingLayer(parent: class_3883<VampireNpc, class_591<VampireNpc>>) :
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
        // Nothing is drawn when method_5767 is true or the NPC wears no ring.
        if (entity.method_5767() || !entity.wearsRing()) return
        val model = method_17165()
        // The slim flag comes from the same skin lookup the renderer uses to pick its body, so the
        // ring matches the arm model in use.
        DaylightRingRenderer.draw(poseStack, buffer, light, model.field_3401,
            class_1306.field_6183, VampireNpcSkins.slim(entity.skin), true)
    }
}
