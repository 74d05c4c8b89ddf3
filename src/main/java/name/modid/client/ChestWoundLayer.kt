/*
 * Draws a bleeding chest wound over living entities, as an extra render layer on their model,
 * whenever VampireActions reports a wound colour for them. The render method picks the body part
 * or parts and a blood/hole texture pair by model type, and turns the packed wound colour into a
 * tint. It then hands off to draw, which paints blood faded by healing progress and then the hole
 * texture for the current healing stage. Ribs are added on humanoid and robed bodies while a
 * ribs-out wound is fresh. The companion holds the texture pairs, a shared wool part, a ribs model
 * built once and a per-hole cache of stage textures.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.client.mixin.QuadrupedModelAccessor
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_1472
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_560
import net.minecraft.class_5603
import net.minecraft.class_5606
import net.minecraft.class_5607
import net.minecraft.class_5609
import net.minecraft.class_562
import net.minecraft.class_566
import net.minecraft.class_572
import net.minecraft.class_575
import net.minecraft.class_583
import net.minecraft.class_587
import net.minecraft.class_591
import net.minecraft.class_598
import net.minecraft.class_601
import net.minecraft.class_620
import net.minecraft.class_630
import net.minecraft.class_7833

/**
 * Generic over the entity and its model so it can attach to any living-entity renderer; a model
 * that no branch of the render method matches gets nothing drawn.
 */
@Environment(EnvType.CLIENT)
class ChestWoundLayer<T : class_1309, M : class_583<T>>(
    parent: class_3883<T, M>,
) : class_3887<T, M>(parent) {

    /**
     * Wound, healing and placement state are all looked up by the value of method_5628 on every
     * call, so nothing is stored per entity here.
     */
    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: T,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        // Invisible entities are skipped first, then any entity whose wound colour is null.
        if (entity.method_5767()) return
        val posted = VampireActions.wound(entity.method_5628()) ?: return
        // A `when` takes its first matching branch, so a model of several listed types gets the
        // earliest arm; player models yield two parts with the body first, and parts[0] is the
        // part the ribs attach to.
        val (parts, kind) = when (val model = method_17165()) {
            is class_591<*> -> listOf(model.field_3391, model.field_3483) to HUMANOID
            is class_566<*> -> listOf(model.field_3391) to ENDERMAN
            is class_572<*> -> listOf(model.field_3391) to HUMANOID
            is class_620<*> -> listOf(model.method_32008().method_32086("body")) to ROBED
            is class_575<*> -> listOf(model.method_32008().method_32086("body")) to ROBED
            is class_562<*> -> listOf(model.method_32008().method_32086("body")) to CREEPER
            is class_587<*> -> listOf((model as QuadrupedModelAccessor).`tvd$body`()) to PIG
            is class_560<*> -> listOf((model as QuadrupedModelAccessor).`tvd$body`()) to COW
            is class_601<*> -> {
                // Quadruped bodies are reached through the mixin accessor rather than a field.
                val body = (model as QuadrupedModelAccessor).`tvd$body`()
                // Anything that is not a sheep entity, or a sheared sheep, is wounded on the bare
                // body; otherwise the shared WOOL part first copies this body's pose, so it is
                // re-posed on every call before drawing.
                val sheared = entity !is class_1472 || entity.method_6629()
                listOf(if (sheared) body else WOOL.also { it.method_17138(body) }) to SHEEP
            }
            else -> return
        }
        // Healing runs from 0 (fresh) to 1 (closed); at 1 or above nothing is drawn, not even the
        // hole.
        val healed = VampireActions.woundHealed(entity.method_5628())
        if (healed >= 1f) return
        val (bloodTexture, holeTexture) = kind
        // Creeper wounds are dimmed to 60%.
        val shade = if (kind === CREEPER) 0.6f else 1f
        // Unpacks a 0xRRGGBB colour: 0xFF8800 gives r 1, g about 0.53 and b 0, and on a creeper r
        // becomes 0.6.
        val r = (posted shr 16 and 0xFF) / 255f * shade
        val g = (posted shr 8 and 0xFF) / 255f * shade
        val b = (posted and 0xFF) / 255f * shade
        // Back placement is ignored for the pig, cow and sheep pairs, compared by identity since
        // each kind is one shared Pair.
        val back = VampireActions.woundInBack(entity.method_5628()) && kind !== PIG && kind !== COW && kind !== SHEEP
        draw(parts, poseStack, buffer, light, bloodTexture, holeTexture, r, g, b, back, healed)
        // Ribs show only while healed is under 0.25, the same span in which stage still returns
        // the unhealed hole.
        if (VampireActions.ribsOut(entity.method_5628()) && healed < 0.25f && (kind === HUMANOID || kind === ROBED))
            ribs(parts[0], poseStack, buffer, light, r, g, b)
    }

    @Environment(EnvType.CLIENT)
    companion object {
        /**
         * Each kind pairs a blood texture with a base hole texture, and the destructuring in the
         * render method relies on that order.
         */
        private val HUMANOID = TvdVampires.id("textures/entity/chest_wound_humanoid.png") to
            TvdVampires.id("textures/entity/chest_wound_humanoid_hole.png")
        private val ENDERMAN = TvdVampires.id("textures/entity/chest_wound_enderman.png") to
            TvdVampires.id("textures/entity/chest_wound_enderman_hole.png")
        private val ROBED = TvdVampires.id("textures/entity/chest_wound_villager.png") to
            TvdVampires.id("textures/entity/chest_wound_villager_hole.png")
        private val PIG = TvdVampires.id("textures/entity/chest_wound_pig.png") to
            TvdVampires.id("textures/entity/chest_wound_pig_hole.png")
        private val COW = TvdVampires.id("textures/entity/chest_wound_cow.png") to
            TvdVampires.id("textures/entity/chest_wound_cow_hole.png")
        private val SHEEP = TvdVampires.id("textures/entity/chest_wound_sheep.png") to
            TvdVampires.id("textures/entity/chest_wound_sheep_hole.png")
        /**
         * The fleece body part, posed like the sheep's body and drawn on instead of it while
         * the sheep still has its wool.
         */
        private val WOOL: class_630 by lazy {
            // Built on the first sheep render and shared by every sheep, so its pose is whatever
            // the last copy set.
            class_598.method_32037().method_32109().method_32086("body")
        }
        private val CREEPER = TvdVampires.id("textures/entity/chest_wound_creeper.png") to
            TvdVampires.id("textures/entity/chest_wound_creeper_hole.png")

        /** The bone block's side texture, used for the ribs. */
        private val BONE: class_2960 =
            class_2960("minecraft", "textures/block/bone_block_side.png")

        /**
         * The exposed ribs as their own little model: four ribs on each side and a sternum,
         * built once.
         */
        private val RIBS: class_630 by lazy {
            // Eight ribs, four per side, are mirrored by the sign of side; each lower row is 0.45
            // shorter (3.6, 3.15, 2.7, 2.25), sits 1.25 lower starting at 2.6, tilts a little more
            // and reads texture two pixels further down.
            val mesh = class_5609()
            // The counter gives each child a distinct name, rib0 to rib7, so no rib replaces
            // another.
            var i = 0
            val root = mesh.method_32111()
            for (side in intArrayOf(-1, 1)) {
                for (row in 0..3) {
                    val length = 3.6f - row * 0.45f
                    root.method_32117(
                        "rib${i++}",
                        class_5606.method_32108().method_32101(0, row * 2)
                            .method_32097(-0.5f, -0.5f, -length, 1f, 0.8f, length),
                        class_5603.method_32091(
                            side * 1.6f, 2.6f + row * 1.25f, -1.6f,
                            -0.25f + row * 0.16f, side * (0.55f + row * 0.08f), side * 0.2f,
                        ),
                    )
                }
            }
            // The sternum the ribs join.
            root.method_32117(
                "sternum",
                class_5606.method_32108().method_32101(4, 4).method_32097(-0.6f, 0f, -1.6f, 1.2f, 1.2f, 1.6f),
                class_5603.method_32091(0f, 2.2f, -1.7f, -0.6f, 0f, 0f),
            )
            // Laid out on a 16 by 16 texture, then baked into a single part tree.
            class_5607.method_32110(mesh, 16, 16)
                .method_32109()
        }

        /**
         * Caches the three derived stage ids per base hole texture, so their strings are built
         * only once.
         */
        private val stages = HashMap<class_2960, List<class_2960>>()

        /**
         * The hole texture for how far the wound has healed: the hole itself, then its
         * `_1` to `_3` variants, and none once it is fully closed.
         */
        private fun stage(hole: class_2960, healed: Float): class_2960? {
            // Quarters of healing pick the stage: 0.1 gives 0, 0.3 gives 1, 0.6 gives 2, 0.99
            // gives 3 and 1.0 gives 4; a negative value truncates to 0.
            val k = (healed * 4f).toInt()
            if (k >= 4) return null
            if (k == 0) return hole
            return stages.getOrPut(hole) {
                (1..3).map {
                    // Keeps the namespace and puts _1, _2 or _3 before the extension, so for k 2
                    // chest_wound_cow_hole.png becomes chest_wound_cow_hole_2.png.
                    class_2960(
                        hole.method_12836(),
                        hole.method_12832().replace(".png", "_$it.png"),
                    )
                }
            }[k - 1]
        }

        /**
         * Both passes skip hidden parts and pass back on to paint; blood goes first, so the hole
         * is laid over it.
         */
        fun draw(
            parts: List<class_630>,
            poseStack: class_4587,
            buffer: class_4597,
            light: Int,
            bloodTexture: class_2960,
            holeTexture: class_2960,
            r: Float,
            g: Float,
            b: Float,
            back: Boolean,
            healed: Float,
        ) {
            val bloodRt = TvdRenderTypes.decal(bloodTexture)
            val blood = buffer.getBuffer(bloodRt)
            // Blood is given a fade of 1 minus healed, for example 0.75 at healed 0.25, while the
            // hole always gets 1.
            val fade = 1f - healed
            for (part in parts) {
                if (!part.field_3665) continue
                paint(part, poseStack, blood, light, r, g, b, back, fade)
            }
            // The hole for the current healing stage, drawn untinted.
            val hole = stage(holeTexture, healed) ?: return
            // The hole uses the cutout decal type rather than the blood's plain decal type.
            val holeRt = TvdRenderTypes.cutoutDecal(hole)
            val holeBuffer = buffer.getBuffer(holeRt)
            for (part in parts) {
                if (!part.field_3665) continue
                paint(part, poseStack, holeBuffer, light, 1f, 1f, 1f, back, 1f)
            }
        }

        /**
         * Draws one part with the wound texture, tinted and faded by alpha. A wound in the back is
         * the same decal turned half a turn about the part's own vertical axis, so the chest side of
         * the texture lands on the back; the part's pose is restored afterwards.
         */
        private fun paint(
            part: class_630,
            poseStack: class_4587,
            consumer: class_4588,
            light: Int,
            r: Float,
            g: Float,
            b: Float,
            back: Boolean,
            alpha: Float,
        ) {
            if (!back) {
                part.method_22699(poseStack, consumer, light, class_4608.field_21444, r, g, b, alpha)
                return
            }
            poseStack.method_22903()
            part.method_22703(poseStack)
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f))
            val pose = part.method_32084()
            part.method_32085(class_5603.field_27701)
            part.method_22699(poseStack, consumer, light, class_4608.field_21444, r, g, b, alpha)
            part.method_32085(pose)
            poseStack.method_22909()
        }

        // A fresh, unhealed wound on a player model's body and jacket in the given colour.
        fun body(model: class_591<*>, poseStack: class_4587, buffer: class_4597, light: Int, colour: Int) {
            // Same unpacking as the render method but without the creeper shading; healed 0 always
            // gives full blood and the base hole.
            val r = (colour shr 16 and 0xFF) / 255f
            val g = (colour shr 8 and 0xFF) / 255f
            val b = (colour and 0xFF) / 255f
            draw(listOf(model.field_3391, model.field_3483), poseStack, buffer, light, HUMANOID.first, HUMANOID.second, r, g, b, false, 0f)
        }

        /**
         * The ribs breaking out of [body], drawn in the body part's own space with the bone
         * texture.
         */
        fun ribs(
            body: class_630,
            poseStack: class_4587,
            buffer: class_4597,
            light: Int,
            r: Float,
            g: Float,
            b: Float,
        ) {
            // A hidden body gets no ribs.
            if (!body.field_3665) return
            // The push here pairs with the pop at the end, so the body's transform is applied only
            // to the ribs and the caller's pose stack is left as it was.
            poseStack.method_22903()
            body.method_22703(poseStack)
            val ribs = buffer.getBuffer(class_1921.method_23578(BONE))
            // Bone-white, tinted a little toward the wound's colour.
            RIBS.method_22699(
                poseStack, ribs, light, class_4608.field_21444,
                0.92f * (0.75f + 0.25f * r), 0.86f * (0.6f + 0.4f * g), 0.8f * (0.6f + 0.4f * b),
                1f,
            )
            poseStack.method_22909()
        }
    }
}
