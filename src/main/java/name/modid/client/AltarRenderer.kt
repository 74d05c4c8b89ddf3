/*
 * Renders the altar block entity through a GeoModel with a glow layer, and adds candle flames and
 * the items lying on top. On every render the four flame bones are hidden or shown to match
 * SpellVisuals.drawsCandles. When they are hidden, each candle position is turned by the block's
 * FACING and passed to SpellVisuals.candle. After that, the blade and either ash on the dagger or
 * a loose ash item are drawn in one pushed pose. That pose is translated onto the altar top,
 * turned with the facing and laid flat.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.block.AltarBlock
import name.modid.block.AltarBlockEntity
import name.modid.item.ModItems
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2350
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

/**
 * Renders the altar model, hides the model's own flame bones while
 * [SpellVisuals] draws the candle flames itself, and shows the blade and the
 * ash lying on the altar.
 */
@Environment(EnvType.CLIENT)
class AltarRenderer : GeoBlockRenderer<AltarBlockEntity>(AltarModel) {

    /**
     * One ash stack is reused for every altar and frame. It is only ever read.
     */
    private val ash = class_1799(ModItems.WHITE_OAK_ASH)

    /** Candle positions in model pixels: x, z, flame height. */
    private val CANDLES = arrayOf(
        doubleArrayOf(-6.1, -6.1, 3.0), doubleArrayOf(6.1, -6.1, 4.2),
        doubleArrayOf(-6.1, 6.1, 3.6), doubleArrayOf(6.1, 6.1, 2.4))

    init {
        // glowmask layer for the emissive parts of the texture
        addRenderLayer(AutoGlowingGeoLayer(this))
    }

    override fun method_3569(animatable: class_2586, partialTick: Float, poseStack: class_4587,
                             buffers: class_4597, light: Int, overlay: Int) {
        // hide the model's flames while SpellVisuals draws them
        val satin = SpellVisuals.drawsCandles()
        // Visibility is set on every render in both directions, so the bones return as soon as
        // drawsCandles turns false.
        for (i in 1..4) geoModel.getBone("flame$i").ifPresent { it.isHidden = satin }
        super.method_3569(animatable, partialTick, poseStack, buffers, light, overlay)

        // For any other block entity, only the model is drawn.
        val altar = animatable as? AltarBlockEntity ?: return

        // a flame above each candle, turned with the block's facing
        if (satin) {
            // A nullable cast. A missing facing falls to the else branch, which means no turn.
            val facing = altar.method_11010().method_11654(AltarBlock.FACING)
            val turn = Math.toRadians(when (facing) {
                class_2350.field_11035 -> 180.0; class_2350.field_11039 -> 90.0
                class_2350.field_11034 -> 270.0; else -> 0.0
            })
            // For example, south gives a turn of π, so c = -1 and s ≈ 0.
            val c = kotlin.math.cos(turn); val s = kotlin.math.sin(turn)
            val origin = altar.method_11016()
            for (i in CANDLES.indices) {
                val (lx, lz, flame) = CANDLES[i]
                // rotate the candle's model position about the block centre into world space
                val x = -lx / 16.0 * c + (lz / 16.0) * s
                val z = -(-lx / 16.0) * s + (lz / 16.0) * c
                // The height is the 12-pixel candle base plus the flame height plus 0.35 pixels,
                // divided by 16. Multiplying the packed position by 31 and adding i gives each
                // candle its own seed.
                SpellVisuals.candle(
                    origin.method_10263() + 0.5 + x, origin.method_10264() + (12.0 + flame + 0.35) / 16.0,
                    origin.method_10260() + 0.5 + z, origin.method_10063().toInt() * 31 + i)
            }
        }

        // With neither a blade nor ash there is nothing more to draw.
        if (altar.blade.method_7960() && !altar.ash) return

        val items = class_310.method_1551().method_1480()
        val facing = altar.method_11010().method_11654(AltarBlock.FACING)
        // The seed depends only on the position, so the item render stays stable from frame to
        // frame.
        val seed = altar.method_11016().method_10063().toInt()

        poseStack.method_22903()
        // This is the centre of the block at 0.775, which is 12.4 pixels up, just above the top
        // surface.
        poseStack.method_22904(0.5, 0.775, 0.5)
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()))   // turn with the facing
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(90.0f))                   // lay flat

        if (!altar.blade.method_7960()) {
            poseStack.method_22903()
            poseStack.method_22905(0.62f, 0.62f, 0.62f)
            items.method_23178(altar.blade, class_811.field_4319, light,
                class_4608.field_21444, poseStack, buffers, altar.method_10997(), seed)
            // ash overlay on the silver dagger, drawn with the item's fixed-display transform
            if (altar.ash && altar.blade.method_31574(ModItems.SILVER_DAGGER)) {
                // The method_3503 transform and the -0.5 shift are applied on the already scaled
                // pose, so the ash model lines up with the dagger just drawn.
                val baked = items.method_4019(altar.blade, altar.method_10997(), null, seed)
                baked.method_4709().method_3503(class_811.field_4319).method_23075(false, poseStack)
                poseStack.method_46416(-0.5f, -0.5f, -0.5f)
                DaggerAshModel.render(altar.blade, class_811.field_4319,
                    poseStack, buffers, light, class_4608.field_21444)
            }
            poseStack.method_22909()
        }

        // Ash is shown loose whenever the blade is empty or is anything other than the silver
        // dagger.
        if (altar.ash && !altar.blade.method_31574(ModItems.SILVER_DAGGER)) {
            // loose ash, shown when no silver dagger carries it
            poseStack.method_22904(0.0, 0.0, -0.04)
            poseStack.method_22905(0.42f, 0.42f, 0.42f)
            // The seed + 1 keeps the ash's seed apart from the blade's.
            items.method_23178(ash, class_811.field_4319, light,
                class_4608.field_21444, poseStack, buffers, altar.method_10997(), seed + 1)
        }

        poseStack.method_22909()
    }

    /**
     * Every altar entity gets the same model, texture and animation files, whatever its state.
     */
    private object AltarModel : GeoModel<AltarBlockEntity>() {
        private val MODEL = TvdVampires.id("geo/block/altar.geo.json")
        private val TEXTURE = TvdVampires.id("textures/block/altar.png")
        private val ANIMATIONS = TvdVampires.id("animations/block/altar.animation.json")
        override fun getModelResource(animatable: AltarBlockEntity) = MODEL
        override fun getTextureResource(animatable: AltarBlockEntity) = TEXTURE
        override fun getAnimationResource(animatable: AltarBlockEntity) = ANIMATIONS
    }
}
