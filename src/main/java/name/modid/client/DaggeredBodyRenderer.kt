/*
 * Renders a daggered body by choosing the wide or slim player model from the owner's cached skin,
 * resetting and re-posing its parts, laying it flat and drawing it greyed. Veins are drawn over
 * the head and both arms as separate decal passes. The chest dagger is handed to VampireStateLayer
 * while the entity still holds it. Both models and the dagger stack are built once per renderer
 * and shared by every body it draws, which is why each frame starts by clearing the earlier pose.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.item.ModItems
import name.modid.vampire.DaggeredBody
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1068
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_591
import net.minecraft.class_7833
import net.minecraft.class_897

/**
 * Draws a daggered body lying face down in its owner's skin, greyed, with desiccation veins on
 * the head and arms and, if still present, the dagger in its chest.
 */
@Environment(EnvType.CLIENT)
class DaggeredBodyRenderer(context: class_5617.class_5618) : class_897<DaggeredBody>(context) {

    /**
     * The second constructor argument is false here and true for the slim model, and SkinCache's
     * slim flag picks between the two.
     */
    private val wide = class_591<class_1657>(context.method_32167(class_5602.field_27577), false)
    private val slim = class_591<class_1657>(context.method_32167(class_5602.field_27581), true)
    private val dagger = class_1799(ModItems.WHITE_OAK_ASH_DAGGER)

    init {
        field_4673 = 0.5f
        wide.field_3448 = false
        slim.field_3448 = false
    }

    override fun method_3931(entity: DaggeredBody): class_2960 = class_1068.method_4649()

    override fun method_3936(
        entity: DaggeredBody,
        yaw: Float,
        partialTick: Float,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
    ) {
        // With no owner, both the body and the base draw are skipped.
        val owner = entity.owner ?: return
        val skin = SkinCache.skin(owner, entity.ownerName, entity.textures)

        // The models are shared, so clear any pose left from an earlier frame.
        val model = if (skin.slim) slim else wide
        // All twelve parts are reset and made visible before posing, so no part stays hidden or
        // turned from a previous body.
        for (part in listOf(
            model.field_3398, model.field_3394, model.field_3391, model.field_3483,
            model.field_3401, model.field_27433, model.field_3486, model.field_3484,
            model.field_3392, model.field_3397, model.field_3479, model.field_3482,
        )) {
            part.method_41923()
            part.field_3665 = true
        }
        // Arms splayed slightly, head turned to the side; the overlays follow their parts.
        model.field_3401.field_3674 = 0.18f
        model.field_27433.field_3674 = -0.18f
        model.field_3398.field_3675 = 0.5f
        model.field_3394.method_17138(model.field_3398)
        model.field_3486.method_17138(model.field_3401)
        model.field_3484.method_17138(model.field_27433)

        poseStack.method_22903()
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f - entity.method_36454()))
        poseStack.method_22904(0.0, 0.14, -0.9)
        // Lay the body down flat.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(90f))
        // The negative X and Y scale turns the mesh over, and 0.9375 shrinks it slightly.
        poseStack.method_22905(-0.9375f, -0.9375f, 0.9375f)
        poseStack.method_22904(0.0, -1.501, 0.0)
        val body = buffer.getBuffer(class_1921.method_23578(skin.texture))
        // The colour 0.6, 0.58, 0.6 at full alpha gives the skin its grey tone.
        model.method_2828(poseStack, body, light, class_4608.field_21444, 0.6f, 0.58f, 0.6f, 1f)

        // Each of the three parts gets its own veins draw with the same light and overlay, so only
        // the head and arms show veins.
        for (part in arrayOf(model.field_3398, model.field_3401, model.field_27433)) {
            part.method_22698(poseStack, buffer.getBuffer(TvdRenderTypes.decal(VEINS)), light, class_4608.field_21444)
        }

        if (entity.hasDagger) {
            VampireStateLayer.drawInChest(
                poseStack, buffer, light, model.field_3391, null, entity.method_37908(), dagger,
                false, entity.method_5628(),
            )
        }

        // The pose is restored before the base draw, so super sees the stack without these
        // rotations.
        poseStack.method_22909()
        super.method_3936(entity, yaw, partialTick, poseStack, buffer, light)
    }

    @Environment(EnvType.CLIENT)
    companion object {
        private val VEINS = TvdVampires.id("textures/entity/desiccation_veins.png")
    }
}
