/*
 * Draws a vampire player's state on the body, the way VampireNpcFaceLayer does for NPCs: veins
 * while desiccated (state 1), blood round the mouth after feeding, blood on the main hand after a
 * rip and on the other wrist after sharing blood, and the stake or dagger standing out of the
 * chest while staked (state 4, the stake item synced with the state). The companion draws the same
 * hand blood on the first-person arm, and drawInChest places a staking item in any body, which
 * the daggered-body and NPC renderers use too.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_310
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742
import net.minecraft.class_7833
import net.minecraft.class_811

/** Veins, blood and the stake on vampire players. */
@Environment(EnvType.CLIENT)
class VampireStateLayer(parent: class_3883<class_742, class_591<class_742>>) :
    class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: class_742,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        if (entity.method_5767()) return
        val model = method_17165()
        val id = entity.method_5628()

        // Desiccation veins over the head and both arms.
        if (Vampirism.hasState(entity, VampireStates.DESICCATED)) {
            for (part in arrayOf(model.field_3398, model.field_3401, model.field_27433)) {
                part.method_22698(poseStack, buffer.getBuffer(TvdRenderTypes.decal(VEINS)), light, class_4608.field_21444)
            }
        }

        val mouth = VampireActions.mouthBlood(id)
        if (mouth > 0.01f) tinted(model.field_3398, poseStack, buffer, light, MOUTH_BLOOD, VampireActions.mouthColour(id), mouth)

        // The arm parts are drawn without the player's sleeves, so the stain shows on the skin.
        armBlood(poseStack, buffer, light, entity, model.field_3401, model)
        armBlood(poseStack, buffer, light, entity, model.field_27433, model)

        if (Vampirism.hasState(entity, VampireStates.STAKED)) {
            val stake = Vampirism.data(entity).stakeItem
            // State 0x100 marks a stake driven in from behind.
            if (!stake.method_7960()) drawInChest(poseStack, buffer, light, model.field_3391, entity,
                entity.method_37908(), stake, Vampirism.hasState(entity, VampireStates.STAKED_BACK), id)
        }
    }

    @Environment(EnvType.CLIENT)
    companion object {
        private val VEINS = TvdVampires.id("textures/entity/desiccation_veins.png")
        private val MOUTH_BLOOD = TvdVampires.id("textures/entity/mouth_blood.png")
        private val HAND_BLOOD = TvdVampires.id("textures/entity/hand_blood.png")
        private val WRIST_BLOOD = TvdVampires.id("textures/entity/wrist_blood.png")

        /** The hand and wrist blood of the first-person [arm], one of [model]'s two arms. */
        @JvmStatic
        fun renderFirstPersonBlood(poseStack: class_4587, buffer: class_4597, light: Int, player: class_742, arm: class_630, model: class_591<class_742>) {
            armBlood(poseStack, buffer, light, player, arm, model)
        }

        /**
         * Blood on [arm]: the rip stain on the main arm, the shared-blood stain on the other one.
         */
        private fun armBlood(poseStack: class_4587, buffer: class_4597, light: Int, player: class_742, arm: class_630, model: class_591<class_742>) {
            val id = player.method_5628()
            val side = if (arm === model.field_3401) class_1306.field_6183 else class_1306.field_6182
            if (side == player.method_6068()) {
                val hand = VampireActions.handBlood(id)
                if (hand > 0.01f) tinted(arm, poseStack, buffer, light, HAND_BLOOD, VampireActions.handColour(id), hand)
            } else {
                val wrist = VampireActions.wristBlood(id)
                if (wrist > 0.01f) tinted(arm, poseStack, buffer, light, WRIST_BLOOD, 0xD01826, wrist)
            }
        }

        private fun tinted(part: class_630, poseStack: class_4587, buffer: class_4597, light: Int, texture: net.minecraft.class_2960, colour: Int, alpha: Float) {
            part.method_22699(
                poseStack, buffer.getBuffer(TvdRenderTypes.decal(texture)), light, class_4608.field_21444,
                ((colour shr 16) and 0xFF) / 255f, ((colour shr 8) and 0xFF) / 255f, (colour and 0xFF) / 255f, alpha,
            )
        }

        /**
         * Draws [stack] stuck in the chest of the body part [body], point first, from the front
         * or, with [fromBehind], from the back. [entity] holds it when there is one; [seed] varies
         * the item model.
         */
        @JvmStatic
        fun drawInChest(
            poseStack: class_4587, buffer: class_4597, light: Int, body: class_630, entity: class_1309?,
            level: class_1937, stack: class_1799, fromBehind: Boolean, seed: Int,
        ) {
            if (stack.method_7960()) return
            poseStack.method_22903()
            body.method_22703(poseStack)
            // Over the heart: a little left of centre, a third of the way down the chest, half
            // sticking out of the front (or the back).
            poseStack.method_46416(0.06f, 0.25f, if (fromBehind) 0.2f else -0.2f)
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(if (fromBehind) 180f else 0f))
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90f))
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(135f))
            poseStack.method_22905(0.7f, 0.7f, 0.7f)
            class_310.method_1551().method_1480().method_23177(
                entity, stack, class_811.field_4319, false, poseStack, buffer, level, light, class_4608.field_21444, seed,
            )
            poseStack.method_22909()
        }
    }
}
