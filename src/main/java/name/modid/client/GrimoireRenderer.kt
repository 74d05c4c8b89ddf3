/*
 * Draws the Grimoire item with GeckoLib, opening its cover and turning its leaves in code
 * according to how the stack is held. method_3166 puts the stack in Model.stack, works out hold
 * and a per-stack clock, pushes the pose stack, and places the book through before, or through
 * hand and turn. It then shifts the book by openness and hands off to GeoItemRenderer. During that
 * draw, renderRecursively poses the "book" bone, while the texture lookup and Glow read
 * Model.stack, which is cleared on both exits.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.witch.GrimoireItem

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_7833
import net.minecraft.class_811

import software.bernie.geckolib.cache.`object`.BakedGeoModel
import software.bernie.geckolib.cache.`object`.GeoBone
import software.bernie.geckolib.model.GeoModel
import software.bernie.geckolib.renderer.GeoItemRenderer
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer

/**
 * GeckoLib renderer for the Grimoire item.
 */
@Environment(EnvType.CLIENT)
class GrimoireRenderer : GeoItemRenderer<GrimoireItem>(Model) {

    /**
     * A single object shared by every GrimoireRenderer, so stack holds whichever stack is being
     * drawn at that moment.
     */
    private object Model : GeoModel<GrimoireItem>() {
        private val MODEL = TvdVampires.id("geo/item/grimoire.geo.json")
        /**
         * Five textures, grimoire_0 to grimoire_4, picked directly by look.
         */
        private val TEXTURES = List(5) { TvdVampires.id("textures/item/geo/grimoire_$it.png") }

        // Set for the duration of render so the texture lookup and the glow
        // layer, which are handed only the animatable, can see which stack is drawn.
        var stack: class_1799? = null

        override fun getModelResource(animatable: GrimoireItem) = MODEL
        /**
         * With no stack set, this falls back to texture 0.
         */
        override fun getTextureResource(animatable: GrimoireItem) =
            stack?.let { GrimoireItem.look(it) }
                ?.let(TEXTURES::get) ?: TEXTURES[0]

        // No animations; the book is posed in code (see pose).
        override fun getAnimationResource(animatable: GrimoireItem): class_2960? = null
    }

    // Hold of the stack being drawn: 1 to 3 while held open, 0 or -1 otherwise.
    private var hold: Int

    // Clock in seconds, offset per stack so copies don't move in step.
    private var seconds = 0.0

    init {
        // The glow layer is added once per renderer, and Glow decides on each draw whether to draw
        // anything.
        addRenderLayer(Glow(this))
        // Nothing held until the first render.
        hold = -1
    }

    /**
     * Glow layer, drawn only for looks 3 and up.
     */
    private class Glow(renderer: GrimoireRenderer) : AutoGlowingGeoLayer<GrimoireItem>(renderer) {
        override fun render(
            poseStack: class_4587,
            animatable: GrimoireItem,
            bakedModel: BakedGeoModel,
            renderType: class_1921,
            bufferSource: class_4597,
            buffer: class_4588,
            partialTick: Float,
            packedLight: Int,
            packedOverlay: Int,
        ) {
            // With no stack set, look counts as 0, so nothing glows.
            val look = Model.stack?.let(GrimoireItem::look) ?: 0
            if (look < 3) return
            super.render(
                poseStack, animatable, bakedModel, renderType, bufferSource,
                buffer, partialTick, packedLight, packedOverlay,
            )
        }
    }

    override fun method_3166(
        stack: class_1799,
        transformType: class_811,
        poseStack: class_4587,
        bufferSource: class_4597,
        packedLight: Int,
        packedOverlay: Int,
    ) {
        Model.stack = stack
        // Counts as in hand in first person (method_29998) and in either of the two third-person
        // contexts, which hand maps to the right and left raise.
        val inHand = transformType.method_29998() ||
            transformType == class_811.field_4320 ||
            transformType == class_811.field_4323
        // A floating book always poses as hold 3.
        hold = if (floating) 3
            else if (inHand) GrimoireItem.hold(stack) else -1

        // Hold 3 isn't drawn in a third-person hand.
        if (!floating &&
            (transformType == class_811.field_4320 || transformType == class_811.field_4323) &&
            hold == 3
        ) {
            // Cleared before returning, so the texture and glow lookups never see a stack that
            // isn't being drawn.
            Model.stack = null
            return
        }

        // Offset example: an identity hash ending in 500 adds 500 × 0.013 = 6.5 seconds, which
        // puts that copy's bob and leaf cycle out of step with the others.
        seconds = class_156.method_658() / 1000.0 +
            (System.identityHashCode(stack) % 1000) * 0.013

        // Paired with the pop after super, so these transforms don't carry over to whatever is
        // drawn next.
        poseStack.method_22903()

        // floating takes priority, so a floating book uses before in every context, including
        // first person.
        if (floating) {
            before(poseStack)
        } else if (inHand) {
            hand(poseStack, transformType)
        }

        // Shift the book along X as it opens.
        if (openness() > 0f) {
            // Example: hold 2 gives openness 0.97, so X moves by −0.25 × 0.97 = −0.2425.
            poseStack.method_22904(-OPEN_SHIFT * openness(), 0.0, 0.0)
        }

        // Draws the model and its layers, which calls renderRecursively and Glow while Model.stack
        // is still set.
        super.method_3166(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay)
        poseStack.method_22909()
        Model.stack = null
    }

    private fun hand(poseStack: class_4587, context: class_811) {
        val first = context.method_29998()
        // The move to the centre and back at the end makes every rotation in between pivot on the
        // item's centre.
        poseStack.method_22904(0.5, 0.5, 0.5)

        // In a third-person hand, undo the arm's raise so the book keeps its angle.
        val raise = when (context) {
            class_811.field_4320 -> GrimoirePoses.rightRaise
            class_811.field_4323 -> GrimoirePoses.leftRaise
            else -> 0f
        }
        if (raise != 0f) {
            // rotation takes radians, so hold 2's raise of −1.2 turns the book by +1.2 to cancel
            // the arm's lift.
            poseStack.method_22907(class_7833.field_40714.rotation(-raise))
        }

        // dominant is 1.0 only for field_4321 and −1.0 otherwise; only the first-person branch of
        // turn uses it.
        turn(poseStack, first, if (context == class_811.field_4321) 1.0 else -1.0)
        poseStack.method_22904(-0.5, -0.5, -0.5)
    }

    /**
     * Poses the floating book in front of the player, with a slow bob and sway.
     */
    private fun before(poseStack: class_4587) {
        poseStack.method_22904(0.5, 0.5, 0.5)
        // Bobs ±0.05 and sways ±12 degrees around a −28 degree tilt, then scales by FLOAT_BEFORE
        // about the centre.
        poseStack.method_22904(0.0, sin(seconds * 2.0) * 0.05, 0.0)
        poseStack.method_22907(class_7833.field_40716.rotationDegrees((sin(seconds * 0.7) * 12.0).toFloat()))
        poseStack.method_22907(class_7833.field_40714.rotationDegrees((-28.0 + sin(seconds * 1.3) * 5.0).toFloat()))
        poseStack.method_22905(FLOAT_BEFORE, FLOAT_BEFORE, FLOAT_BEFORE)
        poseStack.method_22904(-0.5, -0.5, -0.5)
    }

    /**
     * Turns and places the book for the current hold, in first or third person.
     */
    private fun turn(poseStack: class_4587, first: Boolean, dominant: Double) {
        val study = 1..3
        // Only open holds get the half turn; hold 0 and −1 keep the book as modelled.
        if (hold in study) {
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f))
        }
        // A bob of ±0.06 with a period of π seconds.
        val bob = sin(seconds * 2.0) * 0.06

        if (first) {
            if (hold in study) {
                // Moves the book sideways by OPEN_SHIFT toward the side that dominant's sign
                // selects.
                poseStack.method_22904(dominant * OPEN_SHIFT, 0.0, 0.0)
            }
            when (hold) {
                2 -> {
                    poseStack.method_22904(0.0, 0.12, 0.05)
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees(-55f))
                }
                1 -> {
                    poseStack.method_22904(0.0, 0.05, 0.0)
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees(-20f))
                }
                3 -> {
                    // Lifted into view, bobbing and swaying.
                    poseStack.method_22904(0.0, 0.5 + bob, 0.0)
                    poseStack.method_22907(class_7833.field_40716.rotationDegrees((sin(seconds * 0.7) * 18.0).toFloat()))
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees((-25.0 + sin(seconds * 1.3) * 6.0).toFloat()))
                    // The scale comes after the rotations, so it enlarges the book about its
                    // already turned pivot.
                    poseStack.method_22905(FLOAT_IN_VIEW, FLOAT_IN_VIEW, FLOAT_IN_VIEW)
                }
            }
        } else {
            when (hold) {
                2 -> {
                    poseStack.method_22904(0.0, 0.0, 0.12)
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees(25f))
                }
                1 -> {
                    poseStack.method_22904(0.0, 0.0, 0.2)
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees(70f))
                }
                3 -> {
                    poseStack.method_22904(0.0, 0.0, 0.6 + bob)
                    poseStack.method_22907(class_7833.field_40718.rotationDegrees((sin(seconds * 0.7) * 18.0).toFloat()))
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees((60.0 + sin(seconds * 1.3) * 6.0).toFloat()))
                }
            }
        }
    }

    override fun renderRecursively(
        poseStack: class_4587,
        animatable: GrimoireItem,
        bone: GeoBone,
        renderType: class_1921,
        bufferSource: class_4597,
        buffer: class_4588,
        isReRender: Boolean,
        partialTick: Float,
        packedLight: Int,
        packedOverlay: Int,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float,
    ) {
        // Only the bone named "book" is posed, and its children are changed before super draws
        // them.
        if (bone.name == "book") {
            pose(bone)
        }
        super.renderRecursively(
            poseStack, animatable, bone, renderType, bufferSource, buffer,
            isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha,
        )
    }

    /**
     * How far the book is open for the current hold, from 0 (shut) to about 1.
     */
    private fun openness(): Float = when (hold) {
        // Fixed openness for holds 1 and 2; hold 3 breathes between 0.83 and 0.93.
        1 -> 0.9f
        2 -> 0.97f
        3 -> 0.88f + 0.05f * sin(seconds * 1.7).toFloat()
        else -> 0f
    }

    /**
     * Opens the cover, hides the clasp and spine, and turns the leaves.
     */
    private fun pose(book: GeoBone) {
        val open = openness()

        // For holds 1 to 3, openness is always at least 0.83, so the spine is hidden and the
        // leaves shown; for any other hold the reverse applies.
        for (child in book.childBones) {
            when (child.name) {
                "spine" -> child.isHidden = open > 0.5f
                // Each leaf turns on its own offset in the cycle.
                "leaf_1", "leaf_2", "leaf_3" -> {
                    // '1' maps to 0 and '3' to 2, which staggers each leaf's cycle by a third of a
                    // period.
                    val index = (child.name.last() - '1').toInt()
                    child.isHidden = open < 0.5f
                    child.rotY = open * PI.toFloat() * leaf(index)
                }
                "front" -> {
                    // The cover turns by open × π, so hold 2 gives about 3.05; the clasp hides as
                    // soon as openness passes 0.02.
                    child.rotY = open * PI.toFloat()
                    child.childBones.firstOrNull { it.name == "clasp" }
                        ?.let { it.isHidden = open > 0.02f }
                }
            }
        }
    }

    /**
     * Turn fraction of one leaf: it turns over, waits, and turns back.
     */
    private fun leaf(index: Int): Float {
        // Seconds per turn, and the part of it spent turning.
        val (period, turn) = when (hold) {
            // Slow turns for hold 1, faster for hold 2, and a rapid flutter for hold 3.
            1 -> 5.0 to 0.9
            2 -> 3.0 to 0.8
            3 -> 0.9 to 0.55
            else -> return 0f
        }
        // Example: hold 2, index 1, at 10 seconds gives (10 + 1) % 6 / 3 ≈ 1.667, in the back half
        // of the cycle.
        val cycle = (seconds + index * period / 3.0) % (period * 2) / period
        // Eased turn over the first half of the cycle, back over the second.
        val progress = (cycle % 1 / turn).coerceIn(0.0, 1.0)
        // Smoothstep: continuing the example, 0.667 / 0.8 = 0.833 eases to about 0.926, so rise =
        // 1 − 0.926 = 0.074.
        val eased = (progress * progress * (3 - 2 * progress)).toFloat()
        val rise = if (cycle < 1) eased else 1f - eased
        // Kept just short of lying flat on either side.
        val keep = rise * 0.96f + 0.02f
        // Adds a ±0.02 flutter; the example gives keep ≈ 0.091 before that flutter, and the clamp
        // holds the leaf between 0.02 and 0.98.
        return (keep + 0.02f * sin(seconds * 3.0 + index).toFloat()).coerceIn(0.02f, 0.98f)
    }

    /**
     * floating is shared by every GrimoireRenderer and read afresh on each draw.
     */
    companion object {
        // Shift along X per unit of openness.
        private const val OPEN_SHIFT = 0.25

        // Scale of the floating book in a first-person hand, and in front of the player.
        private const val FLOAT_IN_VIEW = 1.25f
        /**
         * FLOAT_BEFORE is used by before, and FLOAT_IN_VIEW only by the first-person hold 3 pose.
         */
        private const val FLOAT_BEFORE = 0.72f

        /**
         * Whether the book is drawn floating open in front of the player
         * instead of in the hand.
         */
        @JvmField
        var floating = false
    }
}
