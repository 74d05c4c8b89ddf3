/*
 * Draws the pedestal block through a GeckoLib model with an auto-glowing layer, then draws the
 * pedestal's item floating above it. The model, texture and animation ids come from one private
 * object that every pedestal shares. After the base render, the world tick plus the partial tick
 * form one time value that drives both a sine bob and a steady spin, and both are quicker when the
 * pedestal has an owner. The item transform sits between method_22903 and method_22909, so it
 * stays local to this draw.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.block.PedestalBlockEntity

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2586
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_7833
import net.minecraft.class_811

import software.bernie.geckolib.model.GeoModel
import software.bernie.geckolib.renderer.GeoBlockRenderer
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer

import kotlin.math.sin

@Environment(EnvType.CLIENT)
class PedestalRenderer : GeoBlockRenderer<PedestalBlockEntity>(PedestalModel) {

    init {
        addRenderLayer(AutoGlowingGeoLayer(this))
    }

    override fun method_3569(animatable: class_2586, partialTick: Float, poseStack: class_4587, buffers: class_4597, light: Int, overlay: Int) {
        super.method_3569(animatable, partialTick, poseStack, buffers, light, overlay)
        // The base model is drawn for any block entity, but the item pass needs a
        // PedestalBlockEntity whose item does not report method_7960.
        val pedestal = animatable as? PedestalBlockEntity ?: return
        if (pedestal.item.method_7960()) return
        // A missing world counts as tick 0. Example: at time 100.5 an unowned item is lifted by
        // sin(6.03) * 0.04 ≈ -0.01 block and turned 120.6 degrees, while an owned one turns 2.2
        // degrees per tick instead of 1.2.
        val time = (pedestal.method_10997()?.method_8510() ?: 0L) + partialTick
        val owned = pedestal.owner != null
        poseStack.method_22903()
        // Top face of the rendered slab sits at 15.5/16; float and spin a touch above that,
        // faster when the pedestal has an owner.
        poseStack.method_22904(0.5, 15.5 / 16.0 + sin(time * (if (owned) 0.12f else 0.06f)) * 0.04, 0.5)
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(time * (if (owned) 2.2f else 1.2f)))
        poseStack.method_22905(0.55f, 0.55f, 0.55f)
        class_310.method_1551().method_1480().method_23178(pedestal.item, class_811.field_4319, light, class_4608.field_21444, poseStack, buffers, pedestal.method_10997(), pedestal.method_11016().method_10063().toInt())
        poseStack.method_22909()
    }

    @Environment(EnvType.CLIENT)
    private object PedestalModel : GeoModel<PedestalBlockEntity>() {
        private val MODEL = TvdVampires.id("geo/block/pedestal.geo.json")
        private val TEXTURE = TvdVampires.id("textures/block/pedestal.png")
        private val ANIMATIONS = TvdVampires.id("animations/block/pedestal.animation.json")

        override fun getModelResource(animatable: PedestalBlockEntity) = MODEL
        override fun getTextureResource(animatable: PedestalBlockEntity) = TEXTURE
        override fun getAnimationResource(animatable: PedestalBlockEntity) = ANIMATIONS
    }
}
