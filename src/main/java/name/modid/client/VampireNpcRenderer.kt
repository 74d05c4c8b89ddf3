/*
 * Renders vampire NPCs through a player-shaped model that is swapped per entity, with the overlay
 * layers stacked on top. The constructor's model becomes the wide body. A second model, baked from
 * another layer id with the slim flag set, is kept alongside it. method_4072 picks one of the two
 * before each draw, based on the skin index. The texture, the 15/16 scale and the lying-down pose
 * for knocked-out NPCs all come from entity state at draw time.
 */
package name.modid.client

import kotlin.math.sqrt
import name.modid.vampire.VampireNpc
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_572
import net.minecraft.class_591
import net.minecraft.class_7833
import net.minecraft.class_909
import net.minecraft.class_970

/**
 * Renders vampire NPCs with the wide or slim player model, chosen by the skin
 * they wear.
 */
@Environment(EnvType.CLIENT)
class VampireNpcRenderer(context: class_5617.class_5618) :
    class_909<VampireNpc, class_591<VampireNpc>>(
        context, class_591<VampireNpc>(context.method_32167(class_5602.field_27577), false), 0.5f
    ) {

    /**
     * Keeps the model passed to the superclass constructor, so it can be put back after a slim NPC
     * has been drawn.
     */
    private val wide: class_591<VampireNpc> = field_4737
    private val slim = class_591<VampireNpc>(context.method_32167(class_5602.field_27581), true)

    /**
     * Layers are added in this order. The werewolf bite layer is given a lambda that reports
     * whether the entity's skin uses the slim arms.
     */
    init {
        method_4046(class_970(this, class_572(context.method_32167(class_5602.field_27579)),
            class_572(context.method_32167(class_5602.field_27580)), context.method_48481()))
        method_4046(VampireNpcFaceLayer(this))
        method_4046(VampireNpcRingLayer(this))
        method_4046(VampireNpcStakeLayer(this))
        method_4046(WerewolfBiteLayer(this) { VampireNpcSkins.slim(it.skin) })
    }

    // Which body a vampire uses is decided by the skin it wears.
    override fun method_4072(
        entity: VampireNpc,
        yaw: Float,
        partialTick: Float,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
    ) {
        // field_4737 is overwritten on every call, so it must be set before super draws. It keeps
        // the last NPC's choice until the next call.
        field_4737 = if (VampireNpcSkins.slim(entity.skin)) slim else wide
        super.method_4072(entity, yaw, partialTick, poseStack, buffer, light)
    }

    /**
     * VampireNpcSkins clamps out-of-range skin indices, so any int yields a texture.
     */
    override fun method_3931(entity: VampireNpc): class_2960 = VampireNpcSkins.texture(entity.skin)

    // Draws the model at 15/16 size.
    override fun method_4042(entity: VampireNpc, poseStack: class_4587, partialTick: Float) {
        poseStack.method_22905(0.9375f, 0.9375f, 0.9375f)
    }

    override fun method_4058(
        entity: VampireNpc,
        poseStack: class_4587,
        ageInTicks: Float,
        rotationYaw: Float,
        partialTick: Float,
    ) {
        super.method_4058(entity, poseStack, ageInTicks, rotationYaw, partialTick)
        // A knocked-out vampire that is not dying is laid down on its back.
        val down = entity.knockedOutAmount(partialTick)
        // This applies only when field_6213 is zero or below, and it adds to the rotations super
        // has already set up.
        if (down > 0f && entity.field_6213 <= 0) {
            // The square root makes the fall lead the animation. At down 0.25, k is 0.5, so the
            // body rises 0.0625 and turns -45 degrees. At 1 it rises 0.125 and turns -90 degrees.
            val k = sqrt(down)
            poseStack.method_22904(0.0, 0.125 * k, 0.0)
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90f * k))
        }
    }
}
