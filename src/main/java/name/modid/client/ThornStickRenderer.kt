/*
 * Renders the thorn stick item through GeckoLib with a single model and animation file, taking its
 * texture from the item's registry path and adding a glowing layer that draws only while the item
 * reports itself enchanted.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.item.ThornStickItem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_7923
import software.bernie.geckolib.cache.`object`.BakedGeoModel
import software.bernie.geckolib.model.GeoModel
import software.bernie.geckolib.renderer.GeoItemRenderer
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer

/**
 * GeckoLib renderer for the thorn stick, with a glow layer for the enchanted stick.
 */
@Environment(EnvType.CLIENT)
class ThornStickRenderer : GeoItemRenderer<ThornStickItem>(Model) {

	init {
		// Added at construction, so every renderer instance carries the glow layer.
		addRenderLayer(Glow(this))
	}

	@Environment(EnvType.CLIENT)
	private class Glow(renderer: ThornStickRenderer) : AutoGlowingGeoLayer<ThornStickItem>(renderer) {
		// Glows only on the enchanted stick.
		override fun render(poseStack: class_4587, animatable: ThornStickItem, bakedModel: BakedGeoModel, renderType: class_1921, bufferSource: class_4597, buffer: class_4588, partialTick: Float, packedLight: Int, packedOverlay: Int) {
			// When not enchanted the super call is skipped, so nothing glows.
			if (animatable.enchanted) super.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay)
		}
	}

	@Environment(EnvType.CLIENT)
	private object Model : GeoModel<ThornStickItem>() {
		private val MODEL = TvdVampires.id("geo/item/thorn_stick.geo.json")
		private val ANIMATIONS = TvdVampires.id("animations/item/thorn_stick.animation.json")

		// One model and one animation set; the texture follows the item's registry id.
		override fun getModelResource(animatable: ThornStickItem) = MODEL
		/**
		 * Worked example: an item registered under the path thorn_stick resolves to
		 * textures/item/geo/thorn_stick.png in the mod's namespace.
		 */
		override fun getTextureResource(animatable: ThornStickItem) =
			TvdVampires.id("textures/item/geo/${class_7923.field_41178.method_10221(animatable).method_12832()}.png")
		override fun getAnimationResource(animatable: ThornStickItem) = ANIMATIONS
	}
}
