/*
 * Renders heart items through GeckoLib with one shared model and animation file, a texture for
 * each item, and a glow layer that applies to only two hearts. The constructor adds GlowingVeins,
 * and HeartModel gives the resource locations for each call.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.item.HeartItem
import name.modid.item.ModItems
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_7923
import software.bernie.geckolib.cache.`object`.BakedGeoModel
import software.bernie.geckolib.model.GeoModel
import software.bernie.geckolib.renderer.GeoItemRenderer
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer

@Environment(EnvType.CLIENT)
class HeartRenderer : GeoItemRenderer<HeartItem>(HeartModel) {
    init {
        addRenderLayer(GlowingVeins(this))
    }

    @Environment(EnvType.CLIENT)
    private object HeartModel : GeoModel<HeartItem>() {
        private val MODEL = TvdVampires.id("geo/item/heart.geo.json")
        private val ANIMATIONS = TvdVampires.id("animations/item/heart.animation.json")

        override fun getModelResource(animatable: HeartItem) = MODEL
        /**
         * Only the registry key's path is used, under TvdVampires.id's namespace. A heart
         * registered with path some_heart loads textures/item/geo/some_heart.png, so every new
         * heart needs a texture with the same name.
         */
        override fun getTextureResource(animatable: HeartItem): class_2960 {
            val key = class_7923.field_41178.method_10221(animatable)
            return TvdVampires.id("textures/item/geo/${key.method_12832()}.png")
        }

        override fun getAnimationResource(animatable: HeartItem) = ANIMATIONS
    }

    @Environment(EnvType.CLIENT)
    private class GlowingVeins(renderer: HeartRenderer) : AutoGlowingGeoLayer<HeartItem>(renderer) {
        override fun render(poseStack: class_4587, animatable: HeartItem, bakedModel: BakedGeoModel, renderType: class_1921, bufferSource: class_4597, buffer: class_4588, partialTick: Float, packedLight: Int, packedOverlay: Int) {
            // Only VAMPIRE_HEART and ENDER_HEART go through the glowing pass. Every other heart
            // returns early and gets no glow.
            if (animatable !== ModItems.VAMPIRE_HEART && animatable !== ModItems.ENDER_HEART) return
            super.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay)
        }
    }

}
