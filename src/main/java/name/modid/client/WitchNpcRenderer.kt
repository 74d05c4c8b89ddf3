/*
 * Renders WitchNpc using one of six skins picked by entity.skin. The value is clamped into each
 * table's range, so -1 acts as skin 0 and 9 as skin 5. Before each render the shared field_4737
 * model is swapped between a slim and a wide variant according to SLIM, then the work is delegated
 * to the superclass. Two layers are added once at construction: one built from two extra class_572
 * models, and Eyes, which draws a skin-specific eye texture only while the witch is casting. Every
 * instance is scaled to 15/16 size.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.witch.WitchNpc

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_572
import net.minecraft.class_591
import net.minecraft.class_909
import net.minecraft.class_970

@Environment(EnvType.CLIENT)
class WitchNpcRenderer(context: class_5617.class_5618) :
    class_909<WitchNpc, class_591<WitchNpc>>(
        context,
        class_591<WitchNpc>(context.method_32167(class_5602.field_27581), true),
        0.5f,
    ) {

    /**
     * Captures the model given to the superclass (built with true) before any swap, since
     * field_4737 is overwritten on every render.
     */
    private val slim: class_591<WitchNpc> = field_4737
    /**
     * The second variant is built from a different layer and with false.
     */
    private val wide = class_591<WitchNpc>(context.method_32167(class_5602.field_27577), false)

    init {
        method_4046(
            class_970(
                this,
                class_572<WitchNpc>(context.method_32167(class_5602.field_27579)),
                class_572<WitchNpc>(context.method_32167(class_5602.field_27580)),
                context.method_48481(),
            ),
        )
        method_4046(Eyes(this))
    }

    override fun method_4072(
        entity: WitchNpc,
        yaw: Float,
        partialTick: Float,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
    ) {
        // Clamping keeps an out-of-range skin valid: 9 becomes 5, whose SLIM entry is false, so it
        // gets the wide model.
        val slimModel = SLIM[entity.skin.coerceIn(0, SLIM.size - 1)]
        // Set before delegating so the call below sees this entity's variant; because the field is
        // shared, it must be reassigned on every render.
        field_4737 = if (slimModel) slim else wide
        super.method_4072(entity, yaw, partialTick, poseStack, buffer, light)
    }

    /**
     * Index 0 maps to witch_01; 5 and anything above it maps to witch_06.
     */
    override fun method_3931(entity: WitchNpc): class_2960 =
        TEXTURES[entity.skin.coerceIn(0, TEXTURES.size - 1)]

    override fun method_4042(entity: WitchNpc, poseStack: class_4587, partialTick: Float) {
        // shrink the model to 15/16 of player size
        poseStack.method_22905(0.9375f, 0.9375f, 0.9375f)
    }

    /** Glowing eyes while casting, one eye texture per skin. */
    @Environment(EnvType.CLIENT)
    private class Eyes(parent: class_3883<WitchNpc, class_591<WitchNpc>>) :
        class_3887<WitchNpc, class_591<WitchNpc>>(parent) {

        override fun method_4199(
            poseStack: class_4587,
            buffer: class_4597,
            light: Int,
            entity: WitchNpc,
            limbSwing: Float,
            limbSwingAmount: Float,
            partialTick: Float,
            ageInTicks: Float,
            netHeadYaw: Float,
            headPitch: Float,
        ) {
            // Draws nothing when method_5767() is true or the witch is not casting.
            if (entity.method_5767() || !entity.isCasting) return
            val eyes = EYES[entity.skin.coerceIn(0, EYES.size - 1)]
            // The eye texture is drawn onto the parent model's field_3398 part with a fixed light
            // value, ignoring the light passed in.
            method_17165().field_3398.method_22698(
                poseStack,
                buffer.getBuffer(class_1921.method_23026(eyes)),
                // full-bright light
                15728880,
                class_4608.field_21444,
            )
        }
    }

    @Environment(EnvType.CLIENT)
    companion object {
        /** Slim (true) or wide arm model per skin. */
        private val SLIM = booleanArrayOf(true, true, true, true, false, true)

        /**
         * %02d zero-pads the number, giving witch_01 through witch_06; the three tables all hold
         * six entries, so one skin value lines up across them.
         */
        private val TEXTURES = (1..6).map {
            TvdVampires.id("textures/entity/witch/witch_%02d.png".format(it))
        }

        /**
         * Uses the same numbering as TEXTURES, so each skin gets its matching eye texture.
         */
        private val EYES = (1..6).map {
            TvdVampires.id("textures/entity/witch/witch_%02d_eyes.png".format(it))
        }
    }
}
