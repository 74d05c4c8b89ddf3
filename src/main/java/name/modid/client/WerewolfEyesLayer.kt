/*
 * Adds glowing eyes to the player model in werewolf form 0. It draws them only when the player is
 * visible, the config allows it, no vampire eye mask is set and the eye-spot bitmask is nonzero.
 * The spots are split between those under the hat layer and the rest. For each group the shared
 * head part is scaled and its pivot shifted, then drawn at full brightness in a fixed amber
 * colour. Afterward the scale and pivot are put back.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.werewolf.WerewolfData

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_742

/** Glowing eyes on players in werewolf form 0, unless they are invisible or a vampire eye mask is set. */
@Environment(EnvType.CLIENT)
class WerewolfEyesLayer(
    parent: class_3883<class_742, class_591<class_742>>,
) : class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        packedLight: Int,
        player: class_742,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        if (player.method_5767() || !TvdConfig.WEREWOLF_EYE_GLOW.value) return
        if (ClientWerewolf.formOf(player)?.form != WerewolfData.HUMAN) return
        // A vampire eye mask takes precedence over the werewolf glow.
        if (ClientVampire.eyeMaskOf(player)?.let { it != 0L } == true) return
        val glow = ClientVampire.eyeSpotsOf(player).takeIf { it != 0L } ?: return
        val head = method_17165().field_3398
        val hatsOn = SkinHat.covered(player)
        // Eye spots covered by the hat layer are drawn at the hat's surface, the rest on the head itself.
        val pass = listOf(glow and hatsOn.inv() to 1.0f, glow and hatsOn to HAT_SURFACE)
        val bowedY = head.field_3656
        for ((spots, scale) in pass) {
            if (spots == 0L) continue
            head.field_37938 = scale
            head.field_37939 = scale
            head.field_37940 = scale
            // Shift the pivot so the scaled head stays centred on the unscaled one
            head.field_3656 = bowedY + 4f * (scale - 1f)
            head.method_22699(
                poseStack,
                buffer.getBuffer(TvdRenderTypes.eyes(EyeTextures.white(spots))),
                15728880, // full brightness
                class_4608.field_21444,
                GLOW_R,
                GLOW_G,
                GLOW_B,
                1f,
            )
        }
        // The head part belongs to the shared model, so its scale and pivot must be reset or later
        // rendering would draw a distorted head.
        head.field_37938 = 1f
        head.field_37939 = 1f
        head.field_37940 = 1f
        head.field_3656 = bowedY
    }

    companion object {
        /** Scale for eyes drawn at the hat layer's surface. */
        private const val HAT_SURFACE = 1.125f

        /**
         * Fixed glow colour used for every eye spot.
         */
        private const val GLOW_R = 0.8f
        private const val GLOW_G = 0.5f
        private const val GLOW_B = 0.06f
    }
}
