/*
 * Draws the Cure item with the same model, texture and animation files as the cure box, using the
 * same render type and the auto-glowing layer. An item has no block entity to read a lid progress
 * from. The nested model's setCustomAnimations therefore writes fixed values to the "lid" and
 * "capsule" bones on every frame.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.item.CureItem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4597
import software.bernie.geckolib.core.animation.AnimationState
import software.bernie.geckolib.model.GeoModel
import software.bernie.geckolib.renderer.GeoItemRenderer
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer

/**
 * The Cure item, rendered with its GeckoLib model. The lid stays closed and the capsule seated.
 */
@Environment(EnvType.CLIENT)
class CureRenderer : GeoItemRenderer<CureItem>(Model) {
    init {
        addRenderLayer(AutoGlowingGeoLayer(this))
    }

    override fun getRenderType(
        animatable: CureItem,
        texture: class_2960,
        bufferSource: class_4597?,
        partialTick: Float,
    ): class_1921 = class_1921.method_23578(texture)

    @Environment(EnvType.CLIENT)
    private object Model : GeoModel<CureItem>() {
        private val MODEL = TvdVampires.id("geo/item/the_cure.geo.json")
        private val TEXTURE = TvdVampires.id("textures/item/geo/the_cure.png")
        private val ANIMATIONS = TvdVampires.id("animations/item/the_cure.animation.json")

        override fun getModelResource(animatable: CureItem) = MODEL

        override fun getTextureResource(animatable: CureItem) = TEXTURE

        override fun getAnimationResource(animatable: CureItem) = ANIMATIONS

        override fun setCustomAnimations(
            animatable: CureItem,
            instanceId: Long,
            animationState: AnimationState<CureItem>?,
        ) {
            // Both bones are set to 0 on each frame, the values the box renderer reaches at full
            // lid progress. A missing bone is skipped by the safe call.
            animationProcessor.getBone("lid")?.rotX = 0f
            animationProcessor.getBone("capsule")?.posY = 0f
        }
    }
}
