/*
 * Draws the cure box block entity with the Cure's GeckoLib model, texture and animation files,
 * plus an auto-glowing layer. The base draw, method_3569, offsets the pose by 0.25 on Y and passes
 * the box on to GeckoLib. While building the frame, GeckoLib calls back into the nested model,
 * whose setCustomAnimations reads the entity's lid progress and poses the "lid" and "capsule"
 * bones from it. The pose is rebuilt from the entity's state on every frame, and the renderer
 * keeps nothing between frames.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.block.CureBoxBlockEntity
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2586
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import software.bernie.geckolib.core.animation.AnimationState
import software.bernie.geckolib.model.GeoModel
import software.bernie.geckolib.renderer.GeoBlockRenderer
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer

/**
 * Renders the cure box with the Cure's model, raised a quarter block. The lid and capsule follow
 * the block entity's lid progress.
 */
@Environment(EnvType.CLIENT)
class CureBoxRenderer : GeoBlockRenderer<CureBoxBlockEntity>(Model) {
    init {
        addRenderLayer(AutoGlowingGeoLayer(this))
    }

    override fun getRenderType(
        animatable: CureBoxBlockEntity,
        texture: class_2960,
        bufferSource: class_4597?,
        partialTick: Float,
    ): class_1921 = class_1921.method_23578(texture)

    override fun method_3569(
        animatable: class_2586,
        partialTick: Float,
        poseStack: class_4587,
        buffers: class_4597,
        light: Int,
        overlay: Int,
    ) {
        // Any block entity that is not a CureBoxBlockEntity draws nothing, so the offset is never
        // applied for it.
        val box = animatable as? CureBoxBlockEntity ?: return
        poseStack.method_22903()
        poseStack.method_22904(0.0, 0.25, 0.0)
        // The 0.25 offset is applied between method_22903 and method_22909, which bracket only
        // this draw.
        super.method_3569(box, partialTick, poseStack, buffers, light, overlay)
        poseStack.method_22909()
    }

    @Environment(EnvType.CLIENT)
    private object Model : GeoModel<CureBoxBlockEntity>() {
        private val MODEL = TvdVampires.id("geo/item/the_cure.geo.json")
        private val TEXTURE = TvdVampires.id("textures/item/geo/the_cure.png")
        private val ANIMATIONS = TvdVampires.id("animations/item/the_cure.animation.json")

        override fun getModelResource(animatable: CureBoxBlockEntity) = MODEL

        override fun getTextureResource(animatable: CureBoxBlockEntity) = TEXTURE

        override fun getAnimationResource(animatable: CureBoxBlockEntity) = ANIMATIONS

        override fun setCustomAnimations(
            animatable: CureBoxBlockEntity,
            instanceId: Long,
            animationState: AnimationState<CureBoxBlockEntity>?,
        ) {
            // Fully shut: lid rotated closed and capsule sunk; both relax as the lid opens.
            val risen = animatable.lid(animationState?.getPartialTick() ?: 0f)
            // Example: a lid progress of 0.25 gives shut 0.75, so the lid turns to LID_SHUT * 0.75
            // ≈ -1.414 and the capsule sits at -1.8. A progress of 1 puts both at 0. With no
            // animation state, the progress is read at partial tick 0.
            val shut = 1f - risen
            val lid = animationProcessor.getBone("lid")
            // A model without these bones is left unposed instead of failing.
            if (lid != null) lid.rotX = LID_SHUT * shut
            val capsule = animationProcessor.getBone("capsule")
            if (capsule != null) capsule.posY = -2.4f * shut
        }
    }

    @Environment(EnvType.CLIENT)
    companion object {
        const val LID_SHUT = -1.8849556f
    }
}
