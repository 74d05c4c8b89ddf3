/*
 * Renders WerewolfEntity in either form each frame. In human form it hands the whole draw to the
 * nested Human player-model renderer and returns. Otherwise it scales the shared GeckoLib model by
 * the wolf level and draws it with its glow and claw layers. The companion's shake and lieDown
 * serve both paths, so the shudder during the change and the downed pose look alike, only with a
 * different lift. StoneRender may replace the render type of the wolf form.
 */
package name.modid.client

import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_3532
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_591
import net.minecraft.class_7833
import net.minecraft.class_909
import software.bernie.geckolib.renderer.GeoEntityRenderer
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Renders the werewolf. Two forms share the entity:
 *
 * - **Human**: the game's own player model with one of the [WerewolfNpcSkins], slim or wide as the skin needs.
 * - **Wolf**: [WerewolfGeoModel], scaled up with the entity's wolf level.
 *
 * Both shake during the change and lie down when downed.
 */
@Environment(EnvType.CLIENT)
class WerewolfRenderer(context: class_5617.class_5618) :
    GeoEntityRenderer<WerewolfEntity>(context, MODEL) {

    /**
     * Built once and reused for every human-form werewolf, which is why Human picks its arm model
     * again on every call.
     */
    private val human = Human(context)

    init {
        addRenderLayer(AutoGlowingGeoLayer(this))
        addRenderLayer(WolfClawsLayer(this))
        addRenderLayer(BodyGlow.GeoLayer(this) { it.method_5628() })
        field_4673 = 0.9f
    }

    override fun method_3936(
        entity: WerewolfEntity,
        entityYaw: Float,
        partialTick: Float,
        poseStack: class_4587,
        bufferSource: class_4597,
        packedLight: Int,
    ) {
        // Returning here skips the scale, the bracketing and the geo layers; the human path does
        // its own shake and lying down.
        if (entity.isHuman) {
            human.method_4072(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight)
            return
        }
        // Grows with the wolf level.
        val size = 0.85f + 0.32f * Werewolfism.progress(entity.wolfLevel)
        // A progress of 0 gives 0.85 and 1 gives 1.17, set as both scaleWidth and scaleHeight.
        scaleWidth = size
        scaleHeight = size
        // The paired calls bracket the shake and the render, so the extra rotations stay inside
        // this entity's draw.
        poseStack.method_22903()
        shake(entity, partialTick, poseStack)
        super.method_3936(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight)
        poseStack.method_22909()
    }

    /**
     * A non-null StoneRender type wins; otherwise the usual type is used.
     */
    override fun getRenderType(
        animatable: WerewolfEntity,
        texture: class_2960,
        bufferSource: class_4597?,
        partialTick: Float,
    ): class_1921? =
        StoneRender.typeOf(animatable, texture)
            ?: super.getRenderType(animatable, texture, bufferSource, partialTick)

    override fun method_3931(entity: WerewolfEntity): class_2960 =
        if (entity.isHuman) WerewolfNpcSkins.texture(entity.skin) else super.method_3931(entity)

    override fun applyRotations(
        entity: WerewolfEntity,
        poseStack: class_4587,
        ageInTicks: Float,
        rotationYaw: Float,
        partialTick: Float,
    ) {
        super.applyRotations(entity, poseStack, ageInTicks, rotationYaw, partialTick)
        // Applied after the base rotations, so the body tips over in its own facing. The wolf
        // lifts by 0.3, against the human's 0.125.
        lieDown(entity, partialTick, poseStack, 0.3)
    }

    @Environment(EnvType.CLIENT)
    companion object {

        private val MODEL = WerewolfGeoModel<WerewolfEntity> { it.coat }

        /** Tips the entity over onto its back while it is down, lifted by [lift] so it does not sink into the floor. */
        fun lieDown(entity: WerewolfEntity, partialTick: Float, poseStack: class_4587, lift: Double) {
            val down = entity.downAmount(partialTick)
            // Nothing happens while down is zero or while field_6213 is above zero.
            if (down <= 0f || entity.field_6213 > 0) return
            // Starts fast, eases into the floor.
            val k = sqrt(down)
            // With k = sqrt(down), a down of 0.25 already gives k 0.5, a 45 degree tilt and lift *
            // 0.5; a down of 1 gives the full 90 degrees.
            poseStack.method_22904(0.0, lift * k, 0.0)
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(90f * k))
        }

        /** Shakes the body while the change runs, harder towards its end. */
        fun shake(entity: WerewolfEntity, partialTick: Float, poseStack: class_4587) {
            val left = entity.changeLeft
            if (left <= 0) return

            // f runs from 0 with 70 ticks left to 1 at the end: 35 ticks left gives 0.5. Over that
            // span strength climbs from 2 to 12.
            val f = 1f - (left - partialTick) / 70
            val t = entity.field_6012 + partialTick
            val strength = 2f + 10f * f
            // The three axes wobble at rates 2.3, 3.1 and 1.7 with 0.6, 0.4 and 0.5 of strength.
            // At full strength that is up to 7.2, 4.8 and 6 degrees, and the different rates keep
            // the axes out of step.
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(sin(t * 2.3f) * strength * 0.6f))
            poseStack.method_22907(
                class_7833.field_40714.rotationDegrees(
                    class_3532.method_16439(f, 6f, 28f) + sin(t * 3.1f) * strength * 0.4f,
                ),
            )
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(sin(t * 1.7f + 1f) * strength * 0.5f))
        }
    }

    /**
     * The human form: the player model, switched between wide and slim arms to fit the skin.
     */
    @Environment(EnvType.CLIENT)
    private class Human(
        context: class_5617.class_5618,
    ) : class_909<WerewolfEntity, class_591<WerewolfEntity>>(
        context,
        class_591(context.method_32167(class_5602.field_27577), false),
        0.5f,
    ) {
        /**
         * Keeps the model made in the constructor, since field_4737 is overwritten on every
         * render.
         */
        private val wide: class_591<WerewolfEntity> = field_4737
        private val slim = class_591<WerewolfEntity>(context.method_32167(class_5602.field_27581), true)

        init {
            method_4046(HumanClaws(this))
        }

        override fun method_4072(
            entity: WerewolfEntity,
            yaw: Float,
            partialTick: Float,
            poseStack: class_4587,
            buffer: class_4597,
            light: Int,
        ) {
            // Picked before super, so the base render draws this skin with matching arms.
            field_4737 = if (WerewolfNpcSkins.slim(entity.skin)) slim else wide
            super.method_4072(entity, yaw, partialTick, poseStack, buffer, light)
        }

        override fun method_3931(entity: WerewolfEntity): class_2960 = WerewolfNpcSkins.texture(entity.skin)

        override fun method_4042(entity: WerewolfEntity, poseStack: class_4587, partialTick: Float) {
            // Player-sized, as the vanilla player renderer scales it.
            poseStack.method_22905(0.9375f, 0.9375f, 0.9375f)
        }

        override fun method_4058(
            entity: WerewolfEntity,
            poseStack: class_4587,
            ageInTicks: Float,
            rotationYaw: Float,
            partialTick: Float,
        ) {
            // Base rotations come first, then the shake, then lying down with the smaller 0.125
            // lift.
            super.method_4058(entity, poseStack, ageInTicks, rotationYaw, partialTick)
            shake(entity, partialTick, poseStack)
            lieDown(entity, partialTick, poseStack, 0.125)
        }
    }
}
