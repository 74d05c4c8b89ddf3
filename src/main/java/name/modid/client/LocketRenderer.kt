/*
 * Renders a worn locket as a trinket: a chain-and-pendant mesh built in code and drawn on a biped
 * wearer's body, with drawPendant reusing just the pendant elsewhere. model is built once, on
 * first use, against a 32x8 texture, with each part choosing its swatch by a u offset at v = 0.
 * render applies the wearer's field_3391 transform before drawing, so the mesh follows that part.
 * drawPendant takes the "locket" child out of the same model and can add the separate wolfChain
 * strands, which share the texture and render layer.
 */
package name.modid.client

import dev.emi.trinkets.api.SlotReference
import dev.emi.trinkets.api.client.TrinketRenderer
import kotlin.math.atan2
import kotlin.math.sqrt
import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5603
import net.minecraft.class_5606
import net.minecraft.class_5607
import net.minecraft.class_5609
import net.minecraft.class_572
import net.minecraft.class_583
import net.minecraft.class_630

/**
 * Trinket renderer for the vervain locket: a chain and pendant built in code and
 * attached to the wearer's body.
 */
@Environment(EnvType.CLIENT)
object LocketRenderer : TrinketRenderer {

    private val TEXTURE = TvdVampires.id("textures/entity/vervain_locket_worn.png")

    // Texture u offsets of the colour swatches.
    private const val SILVER = 0      // frame and bail
    private const val SILVER_DARK = 4 // dark backing
    private const val CHAIN = 8       // chain strands
    private const val GLASS = 12      // glass window
    private const val FLOWER = 16     // vervain flower
    private const val SILVER_LIGHT = 20 // highlight

    /**
     * The model is built lazily and only once, and every cuboid samples the single texture at v =
     * 0.
     */
    private val model: class_630 by lazy {
        val mesh = class_5609()
        val root = mesh.method_32111()

        // Two chain strands from the collar, converging to the top of the locket.
        val collarX = 2.3f
        val anchorY = 0.15f
        val anchorZ = -2.08f
        val handleY = 4.0f
        // drop is 3.85, the vertical span from the collar anchor down to the locket top.
        val drop = handleY - anchorY
        // The strand length is the hypotenuse: sqrt(2.3² + 3.85²) ≈ 4.48.
        val strandLength = sqrt((collarX * collarX + drop * drop).toDouble()).toFloat()
        // tilt is that hypotenuse's angle from vertical, about 0.54 rad, and sx mirrors it for
        // each side.
        val tilt = atan2(collarX.toDouble(), drop.toDouble()).toFloat()
        for ((side, sx) in listOf("left" to -1f, "right" to 1f)) {
            // A straight bar from the collar down to the locket.
            root.method_32117(
                "chain_$side",
                class_5606.method_32108().method_32101(CHAIN, 0).method_32097(-0.12f, 0f, -0.12f, 0.24f, strandLength, 0.24f),
                class_5603.method_32091(sx * collarX, anchorY, anchorZ, 0f, 0f, sx * tilt),
            )
            // Short segment running back over the shoulder.
            root.method_32117(
                "shoulder_$side",
                class_5606.method_32108().method_32101(CHAIN, 0).method_32097(sx * collarX - 0.12f, -0.1f, anchorZ, 0.24f, 0.24f, 4.16f),
                class_5603.field_27701,
            )
        }

        // The pendant cuboids are offsets from handleY and anchorZ, so changing those values moves
        // the whole pendant; the later layers sit at progressively more negative z.
        root.method_32117(
            "locket",
            class_5606.method_32108()
                .method_32101(SILVER, 0).method_32097(-0.25f, handleY - 0.1f, anchorZ - 0.3f, 0.5f, 0.45f, 0.24f) // bail
                .method_32101(SILVER_DARK, 0).method_32097(-0.95f, handleY + 0.3f, anchorZ - 0.42f, 1.9f, 2.0f, 0.4f) // dark backing
                .method_32101(SILVER, 0).method_32097(-1.1f, handleY + 0.55f, anchorZ - 0.4f, 2.2f, 1.5f, 0.36f) // frame, wide part
                .method_32101(SILVER, 0).method_32097(-0.7f, handleY + 0.15f, anchorZ - 0.4f, 1.4f, 2.3f, 0.36f) // frame, tall part
                .method_32101(SILVER_LIGHT, 0).method_32097(-0.55f, handleY + 0.45f, anchorZ - 0.5f, 0.5f, 0.4f, 0.1f) // highlight
                .method_32101(GLASS, 0).method_32097(-0.5f, handleY + 0.8f, anchorZ - 0.52f, 1.0f, 1.0f, 0.12f) // glass window
                .method_32101(FLOWER, 0).method_32097(-0.22f, handleY + 1.0f, anchorZ - 0.56f, 0.44f, 0.55f, 0.06f), // vervain flower
            class_5603.field_27701,
        )
        // The mesh is baked against a 32 by 8 texture size, which the u offsets above index into.
        class_5607.method_32110(mesh, 32, 8).method_32109()
    }

    override fun render(
        stack: class_1799,
        slotReference: SlotReference,
        contextModel: class_583<out class_1309>,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: class_1309,
        limbAngle: Float, limbDistance: Float, tickDelta: Float, animationProgress: Float,
        headYaw: Float, headPitch: Float,
    ) {
        // Only drawn on a biped model, and not while the wearer is invisible.
        if (contextModel !is class_572<*> || entity.method_5767()) return
        poseStack.method_22903()
        // The stack takes on the transform of the wearer's field_3391, so the locket moves with
        // that part's pose.
        contextModel.field_3391.method_22703(poseStack)
        model.method_22698(poseStack, buffer.getBuffer(class_1921.method_23578(TEXTURE)), light, class_4608.field_21444)
        poseStack.method_22909()
    }

    /**
     * Draws only the locket pendant, offset in [poseStack]'s own space.
     * [chain] adds the two short chain strands of [wolfChain].
     */
    fun drawPendant(poseStack: class_4587, buffer: class_4597, light: Int, chain: Boolean = false) {
        poseStack.method_22903()
        // A fixed offset of -0.25 in y and 0.13 in z is applied in the caller's space; the
        // push/pop keeps it from leaking out.
        poseStack.method_22904(0.0, -0.25, 0.13)
        val consumer = buffer.getBuffer(class_1921.method_23578(TEXTURE))
        // The child is looked up by name, so this string must match the name given to it when
        // model was built.
        model.method_32086("locket").method_22698(poseStack, consumer, light, class_4608.field_21444)
        // The strands reuse the same consumer and offset pose, so they line up with the pendant.
        if (chain) wolfChain.method_22698(poseStack, consumer, light, class_4608.field_21444)
        poseStack.method_22909()
    }

    /** Two short chain strands attached at the locket top, angled apart, in the pendant's own space. */
    private val wolfChain: class_630 by lazy {
        val mesh = class_5609()
        for ((side, sx) in listOf("left" to -1f, "right" to 1f)) {
            mesh.method_32111().method_32117(
                "chain_$side",
                class_5606.method_32108().method_32101(CHAIN, 0).method_32097(-0.12f, -7.0f, -0.12f, 0.24f, 7.0f, 0.24f),
                class_5603.method_32091(sx * 0.15f, 4.0f, -2.2f, 0f, 0f, sx * 0.5f),
            )
        }
        class_5607.method_32110(mesh, 32, 8).method_32109()
    }
}
