/*
 * Draws a client-side player who is in wolf form with a shared GeckoLib werewolf model, scaled by
 * the form's level and how far the transformation has grown. Each render pass stores the player
 * and its size in companion fields before handing off to GeckoLib, and the render layers and the
 * model's coat lookup read them back while that pass runs. Action requests from onAction, roar and
 * tick wait in a per-entity map until that entity's next render, which plays them on the "actions"
 * controller. The companion's replaces hands out the shared instance for players drawn as wolves,
 * and asThemselves turns this off.
 */
package name.modid.client

import kotlin.jvm.JvmStatic
import name.modid.werewolf.Werewolfism
import name.modid.werewolf.Werewolves
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1268
import net.minecraft.class_1299
import net.minecraft.class_1306
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5617
import net.minecraft.class_742
import net.minecraft.class_7833
import net.minecraft.class_811
import org.joml.Matrix3f
import org.joml.Matrix4f
import org.joml.Vector3f
import software.bernie.geckolib.cache.`object`.GeoBone
import software.bernie.geckolib.constant.DataTickets
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.core.animation.AnimationController
import software.bernie.geckolib.core.animation.RawAnimation
import software.bernie.geckolib.core.`object`.PlayState
import software.bernie.geckolib.animatable.GeoReplacedEntity
import software.bernie.geckolib.renderer.GeoReplacedEntityRenderer
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer
import software.bernie.geckolib.renderer.layer.GeoRenderLayer
import software.bernie.geckolib.util.GeckoLibUtil
import software.bernie.geckolib.util.RenderUtils

/**
 * Draws a player in wolf form with the werewolf model, sized by the form's level, animated
 * (moving and triggered actions), and carrying held items, the lunar ring and the locket on
 * the model's bones.
 */
@Environment(EnvType.CLIENT)
class WolfFormRenderer(context: class_5617.class_5618) :
    GeoReplacedEntityRenderer<class_742, WolfFormRenderer.WolfForm>(context, MODEL, WolfForm) {

    /**
     * Layers are added in this order: glow, then accessories, then claws, then body glow.
     */
    init {
        addRenderLayer(AutoGlowingGeoLayer(this))
        addRenderLayer(Accessories(this))
        addRenderLayer(WolfClawsLayer(this))
        // The glow layer is told which entity is being drawn.
        addRenderLayer(BodyGlow.GeoLayer(this) { current?.method_5628() ?: -1 })
        // Shadow radius.
        field_4673 = 0.75f
    }

    /**
     * The current player and its size must be set before super runs, because the layers and MODEL
     * read them during that call.
     */
    override fun method_3936(
        entity: class_742, entityYaw: Float, partialTicks: Float, poseStack: class_4587,
        bufferSource: class_4597, packedLight: Int,
    ) {
        val size = size(entity, partialTicks)
        scaleWidth = size
        scaleHeight = size
        current = entity
        currentSize = size

        // The request is removed whether or not it plays, so a stale one is simply dropped. For
        // example, a request made at time 100 and drawn at 121 has an age of 21, which exceeds 20,
        // so it does not play.
        pending.remove(entity.method_5628())?.let { (animation, at) ->
            // Requests older than STALE_TICKS are dropped.
            val age = entity.method_37908().method_8510() - at
            if (age <= STALE_TICKS) WolfForm.triggerAnim(entity, ACTIONS, animation)
        }

        super.method_3936(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight)
    }

    /**
     * If the player has no form, level 1 is used. If MODEL.growth returns null, the full size is
     * used as it stands.
     */
    private fun size(player: class_1657, partialTicks: Float): Float {
        val level = ClientWerewolf.formOf(player)?.level ?: 1
        val full = Werewolfism.wolfScale(level)
        // For example, with a full size of 1.2 and grown at 0.5, the size is 1.2 × (0.58 + 0.21) =
        // 0.948. Grown at 0 gives 0.696, and grown at 1 gives 1.2.
        val grown = MODEL.growth(player, partialTicks) ?: return full
        // Grows from 58% of the full size up to the full wolf.
        return full * (0.58f + 0.42f * grown)
    }

    /** The model's render translations of the current frame. */
    fun modelFrame(): Matrix4f = modelRenderTranslations

    /** Draws held items, the lunar ring and the locket on the matching bones. */
    private class Accessories(
        renderer: WolfFormRenderer,
    ) : GeoRenderLayer<WolfForm>(renderer) {

        /**
         * Called once per bone. Only the two grip bones, the ring bone on the main arm and the
         * locket bone draw anything, and each draw is wrapped in its own push and pop.
         */
        override fun renderForBone(
            poseStack: class_4587, animatable: WolfForm, bone: GeoBone,
            renderType: class_1921, bufferSource: class_4597, buffer: class_4588,
            partialTick: Float, packedLight: Int, packedOverlay: Int,
        ) {
            val player = current ?: return
            val form = ClientWerewolf.formOf(player) ?: return
            // The ring is worn on the main arm.
            val ring = if (player.method_6068() == class_1306.field_6183) "right_ring" else "left_ring"
            // Brings items back to human scale against the wolf's size.
            val pose = HUMAN_SCALE / currentSize

            if (bone.name == "right_grip" || bone.name == "left_grip") {
                val arm = if (bone.name == "right_grip") class_1306.field_6183 else class_1306.field_6182
                // The grip on the player's main arm shows the field_5808 stack and the other grip
                // shows the field_5810 stack. An empty stack draws nothing.
                val hand = if (arm == player.method_6068()) class_1268.field_5808 else class_1268.field_5810
                val stack = player.method_5998(hand)
                if (stack.method_7960()) return
                poseStack.method_22903()
                RenderUtils.translateToPivotPoint(poseStack, bone)
                // Keep the bone's position but take the orientation of the whole model.
                val frame = poseStack.method_23760().method_23761().getTranslation(Vector3f())
                // The body matrix replaces the bone's rotation and scale. The normal matrix is
                // rebuilt from the same matrix, so lighting matches the new orientation.
                val body = (renderer as WolfFormRenderer).modelFrame()
                poseStack.method_23760().method_23761().set(body).setTranslation(frame)
                poseStack.method_23760().method_23762().set(Matrix3f(body).normal())
                val left = arm == class_1306.field_6182
                // pose undoes the wolf scaling. For example, at a size of 1.25, pose is 0.9375 /
                // 1.25 = 0.75. The negative x and y factors mirror the item before the two
                // rotations turn it into the paw.
                poseStack.method_22905(-pose, -pose, pose)
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90f))
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f))
                // Moves the item into the paw.
                poseStack.method_22904((if (left) -1.0 else 1.0) / 16, 0.125, -1.0 / 16)
                class_310.method_1551().method_1561().method_43336().method_3233(
                    player, stack,
                    if (left) class_811.field_4323 else class_811.field_4320,
                    left, poseStack, bufferSource, packedLight,
                )
                // After the item draw, the model's render type is requested from the buffer source
                // again, so the bones drawn after this one go back to the model's buffer.
                poseStack.method_22909(); bufferSource.getBuffer(renderType)
            } else if (bone.name == ring && form.ring) {
                poseStack.method_22903()
                RenderUtils.translateToPivotPoint(poseStack, bone)
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(90f))
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(-90f))
                // The fixed scale and offset place the ring item on the ring bone's pivot after it
                // is turned 90° on two axes.
                val scale = 0.28f
                poseStack.method_22905(scale, scale, scale)
                poseStack.method_22904(-0.5, -0.39375, -0.5)
                LunarRingItemRenderer.render(
                    RING, class_811.field_4315, poseStack, bufferSource, packedLight,
                    class_4608.field_21444,
                )
                poseStack.method_22909(); bufferSource.getBuffer(renderType)
            } else if (bone.name == "locket" && form.locket) {
                poseStack.method_22903()
                RenderUtils.translateToPivotPoint(poseStack, bone)
                // For example, at progress 0 the x divisor is 0.92 and the z divisor is 0.94. At
                // progress 1 they are 1.08 and 1.06.
                val level = Werewolfism.progress(form.level)
                poseStack.method_22904(0.0, 0.0, -0.4 / 64)
                // Mirrored, and widened and deepened slightly as the form progresses.
                poseStack.method_22905(
                    -pose / (0.92f + 0.16f * level),
                    -pose,
                    pose / (0.94f + 0.12f * level),
                )
                // The pop and the buffer re-request that follow restore the pose stack and the
                // model's buffer, as for the items and the ring.
                LocketRenderer.drawPendant(poseStack, bufferSource, packedLight, true)
                poseStack.method_22909(); bufferSource.getBuffer(renderType)
            }
        }
    }

    companion object {
        /** The coat is read off the player currently being drawn. */
        val MODEL = WerewolfGeoModel<WolfForm> {
            current?.let { ClientWerewolf.formOf(it)?.coat } ?: 0
        }

        /** The player this pass is drawing, for the layers. */
        internal var current: class_742? = null
        /**
         * This is the size computed in the last method_3936 call. Accessories divides HUMAN_SCALE
         * by it.
         */
        private var currentSize = 1f

        private const val HUMAN_SCALE = 0.9375f

        /**
         * lazy defers reading Werewolves.LUNAR_RING until the first ring draw.
         */
        private val RING: class_1799 by lazy { class_1799(Werewolves.LUNAR_RING) }

        /**
         * Movement animations loop, while the action animations below use thenPlay and play once.
         */
        private val IDLE: RawAnimation = RawAnimation.begin().thenLoop("animation.werewolf.idle")
        private val WALK: RawAnimation = RawAnimation.begin().thenLoop("animation.werewolf.walk")
        private val RUN: RawAnimation = RawAnimation.begin().thenLoop("animation.werewolf.run")
        private val ATTACK: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.attack")
        private val BITE: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.bite")
        private val HOWL: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.howl")
        private val ROAR: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.roar")
        private val SUCKER_PUNCH: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.sucker_punch")
        private val SLASH_STORM: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.slash_storm")
        private val LEAP: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.leap")
        private val LEAP_SLASH: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.leap_slash")
        private val DODGE_LEFT: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.dodge_left")
        private val DODGE_RIGHT: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.dodge_right")
        private val SNIFF: RawAnimation = RawAnimation.begin().thenPlay("animation.werewolf.sniff")


        /** The renderer that [replaces] hands out. */
        var instance: WolfFormRenderer? = null

        /** When set, [replaces] leaves every player to its usual renderer. */
        @JvmStatic
        var asThemselves: Boolean = false

        /** Name of the controller that plays triggered actions. */
        private const val ACTIONS = "actions"

        /** Requested actions per entity id, with the game time they were requested at. */
        private val pending = HashMap<Int, Pair<String, Long>>()

        /** Older than this a request is not played. */
        private const val STALE_TICKS = 20

        /** Game time until which each entity is still in a move and gets no attack animation. */
        private val busyUntil = HashMap<Int, Long>()

        /** Wolves that were swinging last tick, so a swing starts the attack only once. */
        private val swinging = HashSet<Int>()

        /**
         * The request is kept only when the client world exists and the id resolves to a player. A
         * newer request for the same id replaces any that is still pending.
         */
        private fun trigger(id: Int, animation: String) {
            val level = class_310.method_1551().field_1687 ?: return
            // Only players are drawn by this renderer.
            if (level.method_8469(id) !is class_1657) return
            pending[id] = animation to level.method_8510()
        }

        fun roar(id: Int) = trigger(id, "roar")

        /** Plays the animation for an action and marks the entity busy for moves that take time. */
        fun onAction(id: Int, action: Int) {
            // Action codes outside 1–9 are ignored entirely: no animation plays and nothing is
            // marked busy.
            val animation = when (action) {
                1 -> "bite"
                2 -> "howl"
                3 -> "sucker_punch"
                4 -> "slash_storm"
                5 -> "leap"
                6 -> "leap_slash"
                7 -> "dodge_left"
                8 -> "dodge_right"
                9 -> "sniff"
                else -> return
            }
            trigger(id, animation)
            // How long the move keeps the entity busy, in ticks.
            val level = class_310.method_1551().field_1687 ?: return
            // For example, action 4 at game time 500 keeps the entity busy until 534. Actions
            // without a length leave any existing busy time as it was.
            val length = when (action) {
                3 -> 18L
                4 -> 34L
                5, 6 -> 16L
                else -> 0L
            }
            if (length > 0) busyUntil[id] = level.method_8510() + length
        }

        fun tick(minecraft: class_310) {
            // Without a world, the swing memory is cleared, so the first swing seen after a world
            // loads counts as new.
            val level = minecraft.field_1687 ?: run { swinging.clear(); return }

            // A swing that starts this tick plays the attack, unless the wolf is busy with a move.
            val drawn = HashSet<Int>()
            val now = level.method_8510()
            // Expired busy times are pruned. An entry equal to now stays for this tick.
            busyUntil.values.removeIf { it < now }
            for (player in level.method_18456()) {
                // A player counts as swinging when field_6252 is set. Only players drawn as wolves
                // are tracked.
                if (!player.field_6252) continue
                if (!ClientWerewolf.drawnAsWolf(player)) continue
                drawn.add(player.method_5628())
                // The attack is requested only when the recorded busy time is below now, or when
                // there is none, and the player was not already swinging last tick.
                val busy = (busyUntil[player.method_5628()] ?: 0L) < now
                if (player.method_5628() !in swinging && busy) trigger(player.method_5628(), "attack")
            }
            // swinging is swapped for this tick's swinging wolves, so a player who stops swinging
            // can start a new attack on the next swing.
            swinging.clear()
            swinging.addAll(drawn)
        }

        /** The renderer to draw this player with instead of the usual one, or null. */
        @JvmStatic
        fun replaces(player: Any?): WolfFormRenderer? {
            if (asThemselves) return null
            // Non-player arguments and players not drawn as wolves get null. A matching player
            // gets instance, which is null until it is assigned.
            return if (player is class_742 && ClientWerewolf.drawnAsWolf(player)) instance else null
        }

    }

    /** What this renderer paints in place of a player. */
    object WolfForm : GeoReplacedEntity {
        override fun getAnimatableInstanceCache(): AnimatableInstanceCache = instanceCache
        
        override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {
            // The move controller blends for 5 ticks, and its choice is re-evaluated every frame
            // from the entity data ticket and the limb swing.
            controllers.add(AnimationController(this, "move", 5) { state ->
                val player = state.getData(DataTickets.ENTITY) as? class_1657
                // For example, a swing of 0.5 walks unless the player is sprinting, 0.8 always
                // runs, and 0.05 stays idle, even when sprinting.
                val strolling = state.limbSwingAmount
                when {
                    // Crawling shows the idle pose.
                    player != null && WerewolfGeoModel.crawling(player) ->
                        state.setAndContinue(IDLE)
                    // Sprinting or a long stride runs, a shorter stride walks.
                    player != null && strolling > 0.08f && (player.method_5624() || strolling > 0.75f) ->
                        state.setAndContinue(RUN)
                    strolling > 0.08f -> state.setAndContinue(WALK)
                    else -> state.setAndContinue(IDLE)
                }
            })
            // The base state returns STOP, so this controller shows only triggered animations. The
            // keys here must match the names passed to trigger.
            controllers.add(AnimationController(this, ACTIONS, 2) { PlayState.STOP }
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("bite", BITE)
                .triggerableAnim("howl", HOWL)
                .triggerableAnim("roar", ROAR)
                .triggerableAnim("sucker_punch", SUCKER_PUNCH)
                .triggerableAnim("slash_storm", SLASH_STORM)
                .triggerableAnim("leap", LEAP)
                .triggerableAnim("leap_slash", LEAP_SLASH)
                .triggerableAnim("dodge_left", DODGE_LEFT)
                .triggerableAnim("dodge_right", DODGE_RIGHT)
                .triggerableAnim("sniff", SNIFF))
        }
        /**
         * The cache is built once, when the object is first initialised, and is shared by every
         * wolf this renderer draws.
         */
        private val instanceCache: AnimatableInstanceCache = GeckoLibUtil.createInstanceCache(this)
        override fun getReplacingEntityType(): class_1299<*> = Werewolves.WEREWOLF
    }
}
