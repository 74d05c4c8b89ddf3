/*
 * Poses one of two shared player models each frame and draws it at the body entity, choosing
 * lying, trance or carried placement from the entity's state. Every render resets the shared
 * model's parts and then poses them. It then sets up the pose stack, picks a render type from
 * burnt and trance, and draws the model, then the bent-knee parts and the chest wound. The knee
 * parts are baked once in init from a small mesh laid out on the 64x64 skin. The name tag is drawn
 * after the pose stack is restored.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.spirit.BodyEntity
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1068
import net.minecraft.class_1657
import net.minecraft.class_1921
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3532
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5602
import net.minecraft.class_5603
import net.minecraft.class_5605
import net.minecraft.class_5606
import net.minecraft.class_5607
import net.minecraft.class_5609
import net.minecraft.class_5610
import net.minecraft.class_5617
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_7833
import net.minecraft.class_897

/**
 * Draws a player's left-behind body with the owner's skin: lying on its back,
 * or upright with bent knees inside a salt ring while in trance, or as a
 * skeleton once burnt. A carried body is drawn in front of its carrier.
 */
@Environment(EnvType.CLIENT)
class BodyRenderer(context: class_5617.class_5618) : class_897<BodyEntity>(context) {
    /**
     * The second constructor argument, false here and true for slim, is the only difference
     * between the two models; both instances are shared by every body this renderer draws.
     */
    private val wide = class_591<class_1657>(context.method_32167(class_5602.field_27577), false)
    private val slim = class_591<class_1657>(context.method_32167(class_5602.field_27581), true)

    /** Separate thigh and shin parts drawn in place of the legs so the knees can bend. */
    private val knees: Map<String, class_630>

    init {
        val mesh = class_5609()
        // a 4x6x4 half-leg cut from the player skin at (u, v)
        fun part(parent: class_5610, name: String, u: Int, v: Int, x: Float, y: Float, grow: Float) =
            parent.method_32117(name, class_5606.method_32108()
                .method_32101(u, v).method_32098(-2f, 0f, -2f, 4f, 6f, 4f, class_5605(grow)),
                class_5603.method_32090(x, y, 0f))
        val root = mesh.method_32111()
        // Each shin pivots 6 below its thigh, which is the thigh's height, so the pair stacks into
        // one 12-tall leg; the pants copies use the same pivots, inflated by 0.25.
        part(root, "right_thigh", 0, 16, -1.9f, 12f, 0f)
        part(root, "right_shin", 0, 22, -1.9f, 18f, 0f)
        part(root, "left_thigh", 16, 48, 1.9f, 12f, 0f)
        part(root, "left_shin", 16, 54, 1.9f, 18f, 0f)
        part(root, "right_thigh_pants", 0, 32, -1.9f, 12f, 0.25f)
        part(root, "right_shin_pants", 0, 38, -1.9f, 18f, 0.25f)
        part(root, "left_thigh_pants", 0, 48, 1.9f, 12f, 0.25f)
        part(root, "left_shin_pants", 0, 54, 1.9f, 18f, 0.25f)
        // Baked with a 64 by 64 texture size to match the skin UVs; the parts are then fetched by
        // the names declared above.
        val baked = class_5607.method_32110(mesh, 64, 64).method_32109()
        knees = listOf("right_thigh", "right_shin", "left_thigh", "left_shin",
            "right_thigh_pants", "right_shin_pants", "left_thigh_pants", "left_shin_pants")
            .associateWith { baked.method_32086(it) }
        field_4673 = 0.4f
        // never drawn as a child model
        wide.field_3448 = false
        slim.field_3448 = false
    }

    companion object {
        /** The ring painted under a body in trance. */
        private val SALT = TvdVampires.id("textures/entity/salt_ring.png")

        /** Half-width of the salt ring quad. */
        private const val SALT_RADIUS = 1.45f

        /**
         * π/2 as a float, the pitch that folds a shin square to its thigh.
         */
        private const val HALF_PI = 1.5707964f
    }

    /** Texture used for a burnt body. */
    private val SKELETON = TvdVampires.id("textures/entity/body_skeleton.png")

    /** The salt ring: a flat square decal just above the ground. */
    private fun salt(poseStack: class_4587, buffer: class_4597, light: Int) {
        // The quad spans ±SALT_RADIUS on x and z, so 2.9 across, at height 0.02 with full white
        // vertex colour; the texture's four corners map to the quad's corners in winding order.
        val vc = buffer.getBuffer(TvdRenderTypes.decal(SALT))
        val pose = poseStack.method_23760()
        val r = SALT_RADIUS
        fun v(x: Float, z: Float, u: Float, w: Float) = vc.method_22918(pose.method_23761(), x, 0.02f, z)
            .method_1336(255, 255, 255, 255).method_22913(u, w).method_22922(class_4608.field_21444)
            .method_22916(light).method_23763(pose.method_23762(), 0f, 1f, 0f).method_1344()
        v(-r, -r, 0f, 0f); v(-r, r, 0f, 1f); v(r, r, 1f, 1f); v(r, -r, 1f, 0f)
    }

    override fun method_3936(entity: BodyEntity, yaw: Float, partialTick: Float, poseStack: class_4587, buffer: class_4597, light: Int) {
        // Without an owner nothing is drawn, not even the name tag.
        val owner = entity.owner ?: return
        val skin = SkinCache.skin(owner, entity.ownerName, entity.textures)
        val burnt = entity.burnt
        // A burnt body is drawn as a skeleton on the wide model; otherwise the skin's own arm width is used.
        val player = if (skin.slim && !burnt) slim else wide
        // reset every part and overlay to its default pose and make it visible
        listOf(player.field_3398, player.field_3394, player.field_3391, player.field_3483, player.field_3401, player.field_27433,
            player.field_3486, player.field_3484, player.field_3392, player.field_3397, player.field_3479, player.field_3482).forEach {
            // The models are shared between bodies and the posing below mutates them, so without
            // this reset one body's trance angles or hidden parts would carry into the next body
            // drawn.
            it.method_41923()
            it.field_3665 = true
        }
        // Kind 1 is the trance pose; every other kind is drawn lying down.
        val trance = entity.kind == 1
        poseStack.method_22903()
        // a carried body is drawn half a block ahead of its carrier at about half its height, turned across it
        val carrier = entity.carrier()
        var bodyYaw = 0f
        bodyYaw = entity.method_36454()
        if (carrier != null) {
            // The carrier's yaw is interpolated between field_6220 and field_6283 by partialTick,
            // so the carried body turns smoothly between ticks.
            val yaw = class_3532.method_17821(partialTick, carrier.field_6220, carrier.field_6283)
            val ahead = class_243.method_1030(0f, yaw).method_1021(0.5)
            val want = carrier.method_30950(partialTick).method_1031(ahead.field_1352, carrier.method_17682() * 0.48, ahead.field_1350)
            val drawn = entity.method_30950(partialTick)
            // The pose stack starts at the body's own interpolated position, so translating by
            // target minus that position moves only the drawing, not the entity.
            poseStack.method_22904(want.field_1352 - drawn.field_1352, want.field_1351 - drawn.field_1351, want.field_1350 - drawn.field_1350)
            bodyYaw = yaw + 90f
        }
        // Example: a carrier yaw of 30 gives bodyYaw 120 and a 60 degree turn, while an uncarried
        // body with yaw 0 is turned 180.
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f - bodyYaw))
        if (trance) {
            salt(poseStack, buffer, light)
            // the split knee parts stand in for the legs, shins folded at a right angle
            knees.keys.forEach { key ->
                val part = knees.getValue(key)
                part.method_41923()
                // Only the shins are pitched; the thighs keep their reset pose.
                if ("shin" in key) part.field_3654 = HALF_PI
            }
            // These four parts are hidden while the knee parts draw instead; field_3479 and
            // field_3482 copy field_3392 and field_3397 further down.
            listOf(player.field_3392, player.field_3397, player.field_3479, player.field_3482).forEach {
                it.field_3665 = false
            }
            player.field_3398.field_3654 = 0.38f
            player.field_3401.field_3654 = -0.85f; player.field_3401.field_3675 = -0.5f
            player.field_27433.field_3654 = -0.85f; player.field_27433.field_3675 = 0.5f
            // Negating x and y while scaling to 0.9375 flips the model; the following translation
            // then runs in that flipped, scaled space.
            poseStack.method_22905(-0.9375f, -0.9375f, 0.9375f)
            poseStack.method_22904(0.0, -1.251, 0.0)
        } else {
            // lying on its back with arms and head slightly askew
            player.field_3401.field_3674 = 0.22f
            player.field_27433.field_3674 = -0.16f; player.field_27433.field_3654 = -0.08f
            player.field_3398.field_3675 = 0.55f; player.field_3398.field_3674 = 0.12f
            // This offset is applied before the 90 degree tip, so it moves the body in its turned
            // frame rather than in the model's own frame.
            poseStack.method_22904(0.0, 0.14, -0.9)
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(90f))
            poseStack.method_22905(-0.9375f, -0.9375f, 0.9375f)
            poseStack.method_22904(0.0, -1.501, 0.0)
        }
        // the overlays follow the pose of the parts they cover
        player.field_3394.method_17138(player.field_3398)
        player.field_3486.method_17138(player.field_3401)
        player.field_3484.method_17138(player.field_27433)
        player.field_3479.method_17138(player.field_3392)
        player.field_3482.method_17138(player.field_3397)
        // Burnt takes precedence over trance; a null from the trance branch or from
        // PaleRender.type falls back through the elvis operator to the plain type for the skin
        // texture.
        val type = when {
            burnt -> class_1921.method_23578(SKELETON)
            trance -> null
            else -> PaleRender.type(skin.texture)
        } ?: class_1921.method_23578(skin.texture)
        val vc = buffer.getBuffer(type)
        // an ashed skeleton is drawn darker
        val ash = if (burnt && entity.ashed) 0.62f else 1f
        player.method_2828(poseStack, vc, light, class_4608.field_21444,
            ash, ash, (ash * 1.02f).coerceAtMost(1f), 1f)
        // Knees are drawn after the model with the same buffer and pose stack, so they share its
        // transform and render type.
        if (trance) knees.values.forEach { it.method_22698(poseStack, vc, light, class_4608.field_21444) }
        // A wound of 0 means none, and burnt bodies never show one.
        if (!burnt && entity.wound != 0) ChestWoundLayer.body(player, poseStack, buffer, light, entity.wound)
        // Restored before the name tag, so the tag is not caught in the body's rotation and flip.
        poseStack.method_22909()
        // name tag with the owner's name while the body is looked at
        if (field_4676.field_4678 === entity && entity.ownerName.isNotEmpty()) {
            // The translation key follows the pose, and the owner's name fills its argument.
            val key = if (trance) "entity.tvd-vampires.body.trance" else "entity.tvd-vampires.body.dead"
            method_3926(entity, class_2561.method_43469(key, entity.ownerName), poseStack, buffer, light)
        }
    }

    /**
     * The body is not drawn with this texture; method_3936 picks its own render types from the
     * skin or the skeleton.
     */
    override fun method_3931(entity: BodyEntity): class_2960 = class_1068.method_4649()
}
