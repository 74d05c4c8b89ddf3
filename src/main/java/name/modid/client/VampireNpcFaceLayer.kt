/*
 * Draws overlays on top of the vampire NPC body, reading state from the entity, VampireActions,
 * VampireNpcSkins and EyeTextures each frame. Every overlay is rendered through a part of the
 * model from method_17165(), so it follows that part's pose. Veins and mouth blood are drawn
 * first, whether or not the face is shown. Eyes come last and are skipped for hidden faces and
 * knocked-out NPCs. Nothing is drawn while method_5767 is true.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.vampire.VampireNpc
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591

/** Eyes, mouth blood and desiccation veins for NPCs as render layers. */
@Environment(EnvType.CLIENT)
class VampireNpcFaceLayer(parent: class_3883<VampireNpc, class_591<VampireNpc>>) :
    class_3887<VampireNpc, class_591<VampireNpc>>(parent) {

    /**
     * Texture ids are built once and shared by every instance of the layer.
     */
    companion object {
        private val MOUTH_BLOOD = TvdVampires.id("textures/entity/mouth_blood.png")
        private val DESICCATION_VEINS =
            TvdVampires.id("textures/entity/desiccation_veins.png")
    }

    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: VampireNpc,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        if (entity.method_5767()) return
        val head = method_17165().field_3398

        // Desiccation veins are painted onto the head and both arms.
        if (entity.isDesiccated) {
            // The same decal is drawn once per part in this array, so each part gets its own copy
            // that follows its own pose.
            for (part in arrayOf(head, method_17165().field_3401, method_17165().field_27433)) {
                part.method_22698(
                    poseStack,
                    buffer.getBuffer(TvdRenderTypes.decal(DESICCATION_VEINS)),
                    light,
                    class_4608.field_21444,
                )
            }
        }

        // The blood amount is looked up by the entity's method_5628 value and is also used as the
        // overlay's alpha.
        val mouth = VampireActions.mouthBlood(entity.method_5628())
        // Amounts of 0.01 or less skip the draw entirely.
        if (mouth > 0.01f) {
            val colour = VampireActions.mouthColour(entity.method_5628())
            // The colour is split into channels from 0 to 1. For 0x102030, red is 16/255, green
            // 32/255 and blue 48/255, and mouth is the alpha.
            head.method_22699(
                poseStack,
                buffer.getBuffer(TvdRenderTypes.decal(MOUTH_BLOOD)),
                light,
                class_4608.field_21444,
                (colour shr 16 and 0xFF) / 255f,
                (colour shr 8 and 0xFF) / 255f,
                (colour and 0xFF) / 255f,
                mouth,
            )
        }
        // This check comes after the blood draw, so a hidden or knocked-out face still shows veins
        // and blood but no eyes.
        if (!entity.showsFace() || entity.isKnockedOut) return
        // EyeGlare gets the current pose stack, the head and the skin's eye mask before any eye
        // texture is drawn.
        EyeGlare.record(entity, poseStack, head, VampireNpcSkins.eyes(entity.skin))
        val eyes = EyeTextures.newStyle(VampireNpcSkins.eyes(entity.skin))
        // The veins use a decal render type with the world light. The core below uses
        // TvdRenderTypes.eyes with a fixed 0.92 grey tint.
        head.method_22698(
            poseStack, buffer.getBuffer(TvdRenderTypes.decal(eyes.veins)),
            light, class_4608.field_21444,
        )
        // The eye core is drawn at full brightness.
        head.method_22699(
            poseStack, buffer.getBuffer(TvdRenderTypes.eyes(eyes.core)),
            0xF000F0, class_4608.field_21444, 0.92f, 0.92f, 0.92f, 1f,
        )
    }
}
