/*
 * Draws the ghost as a default player model that is posed by hand on each frame: a sine bob,
 * interpolated body yaw, arms raised according to method_7176, and swaying legs. The mesh is drawn
 * twice from the same pose. The first pass is translucent and dark, and the second is emissive
 * with a pulsing tint, so the glow lies over the dim body. All motion comes from the entity's age
 * plus the partial tick.
 */
package name.modid.client

import kotlin.math.sin
import name.modid.witch.DarkGhost
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_3532
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_572
import net.minecraft.class_7833
import net.minecraft.class_897

/** A floating player-shaped figure, tinted into a violet ghost. */
@Environment(EnvType.CLIENT)
class DarkGhostRenderer(context: class_5617.class_5618) : class_897<DarkGhost>(context) {

    private val model = class_572<DarkGhost>(context.method_32167(class_5602.field_27577))

    override fun method_3931(entity: DarkGhost): class_2960 = SKIN

    override fun method_3936(
        entity: DarkGhost,
        yaw: Float,
        partialTick: Float,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
    ) {
        val time = entity.field_6012 + partialTick

        poseStack.method_22903()
        // It hangs and bobs.
        poseStack.method_22904(0.0, 0.08 * sin(time * 0.15), 0.0)

        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f - class_3532.method_17821(partialTick, entity.field_6220, entity.field_6283)))
        // Flip the mesh right-side up.
        poseStack.method_22905(-1f, -1f, 1f)
        poseStack.method_22904(0.0, -1.501, 0.0)

        model.field_3448 = false
        model.field_3447 = 0f
        model.method_17087(entity, 0f, 0f, time, 0f, class_3532.method_16439(partialTick, entity.field_6004, entity.method_36455()))

        // When method_7176 is true, the arms pitch to -1.5 plus sway, and otherwise to -0.6. The
        // second arm's sway is shifted by 1 radian, and the legs keep their own slower sway.
        val raised = if (entity.method_7176()) 1f else 0.4f
        model.field_3401.field_3654 = -1.5f * raised + 0.08f * sin(time * 0.2f)
        model.field_27433.field_3654 = -1.5f * raised + 0.08f * sin(time * 0.2f + 1f)
        model.field_3392.field_3654 = 0.35f + 0.1f * sin(time * 0.12f)
        model.field_3397.field_3654 = 0.25f + 0.1f * sin(time * 0.12f + 2f)

        // Dark violet by multiplication, translucent by alpha.
        val cuing = 0.85f + 0.15f * sin(time * 0.3f)
        // The first pass is drawn at half alpha. In the second, cuing runs from 0.7 to 1.0 about
        // every 21 ticks, so the glow tint swings between 0.154, 0.042, 0.224 and 0.22, 0.06,
        // 0.32.
        model.method_2828(
            poseStack, buffer.getBuffer(class_1921.method_23580(SKIN)), light,
            class_4608.field_21444, 0.1f, 0.06f, 0.15f, 0.5f,
        )
        // The same mesh again, emissive at full brightness with a pulsing tint.
        model.method_2828(
            poseStack, buffer.getBuffer(class_1921.method_23026(SKIN)), 0xF000F0,
            class_4608.field_21444, 0.22f * cuing, 0.06f * cuing, 0.32f * cuing, 1f,
        )

        poseStack.method_22909()
        // The base draw runs only after the pose has been restored.
        super.method_3936(entity, yaw, partialTick, poseStack, buffer, light)
    }

    @Environment(EnvType.CLIENT)
    companion object {
        private val SKIN = class_2960("textures/entity/player/wide/steve.png")
    }
}
