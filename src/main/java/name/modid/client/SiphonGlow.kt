/*
 * Keeps a timed record of which witch is draining which victim and draws the matching effects from
 * it. `set` adds, replaces or removes a witch's entry and stamps its expiry on a private tick
 * counter. `tick` advances that counter and drops expired or orphaned entries. Both
 * `renderFirstPerson` and the nested `Layer` read the same map: witches get pulsing vein overlays
 * on an arm, and victims get a whole-model white glow. Both use `pulse` so their flicker stays in
 * step.
 */
package name.modid.client

import kotlin.jvm.JvmStatic
import kotlin.math.sin

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_310
import net.minecraft.class_3879
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_572
import net.minecraft.class_583
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742

@Environment(EnvType.CLIENT)
object SiphonGlow {

    /**
     * `victim` is the drained entity's id, and `until` is the expiry measured on `ticks`, not on
     * world time.
     */
    private class Draw(val victim: Int, val until: Int)

    /**
     * Keyed by the witch's entity id, so each witch holds at most one draw and a new `set`
     * replaces the old one.
     */
    private val draws = HashMap<Int, Draw>()
    /**
     * Does not advance while `mc.method_1493()` is true, so a draw's remaining time freezes with
     * it.
     */
    private var ticks = 0
    private val VEINS_RIGHT = TvdVampires.id("textures/entity/werewolf_bite/veins_right_arm_16.png")
    private val VEINS_LEFT = TvdVampires.id("textures/entity/werewolf_bite/veins_left_arm_16.png")
    private val WHITE = TvdVampires.id("textures/misc/white.png")

    /**
     * With ticks=100 and length=40 the entry gets until=140. A length of zero or less removes the
     * witch's entry, and negative witch ids are ignored.
     */
    fun set(witch: Int, victim: Int, length: Int) {
        if (witch < 0) return
        if (length <= 0) draws.remove(witch) else draws[witch] = Draw(victim, ticks + length)
    }

    fun tick(mc: class_310) {
        if (mc.method_1493()) return
        ticks++
        if (mc.field_1687 == null) {
            draws.clear()
        } else if (draws.isNotEmpty()) {
            // The `<=` test means until=140 survives tick 139 and is dropped when `ticks` reaches
            // 140.
            draws.values.removeIf { it.until <= ticks }
        }
    }

    fun clear() = draws.clear()

    /**
     * Oscillates between 0.2 and 1.0 with a period of about 11.4 ticks (2π/0.55). The partial tick
     * smooths it between ticks.
     */
    private fun pulse(partialTick: Float) = 0.6f + 0.4f * sin((ticks + partialTick) * 0.55f)

    /**
     * The first pass is tinted by `k`, so it dims and brightens with the pulse. The second pass
     * adds a fixed extra tint only near the peak, where k > 0.85 means sin > 0.625.
     */
    private fun veins(poseStack: class_4587, buffer: class_4597, arm: class_630, right: Boolean, k: Float) {
        val consumer = buffer.getBuffer(TvdRenderTypes.eyes(if (right) VEINS_RIGHT else VEINS_LEFT))
        // 15728880 is full-bright light
        arm.method_22699(poseStack, consumer, 15728880, class_4608.field_21444, k * 1f, k * 0.32f, k * 0.12f, 1f)
        if (k > 0.85f) {
            arm.method_22699(poseStack, consumer, 15728880, class_4608.field_21444, 0.6f, 0.12f, 0.04f, 1f)
        }
    }

    @JvmStatic
    fun renderFirstPerson(poseStack: class_4587, buffer: class_4597, player: class_742, arm: class_630, model: class_591<class_742>) {
        // Only witches are keyed in `draws`, so a player who is only a victim gets no first-person
        // veins.
        if (player.method_5628() !in draws) return
        // Identity against `model.field_3401` picks the right-arm texture for that part and the
        // left-arm texture for any other.
        veins(poseStack, buffer, arm, arm === model.field_3401, pulse(class_310.method_1551().method_1488()))
    }

    // draws veins on a draining witch's main arm and a white glow over anyone being drained
    class Layer<T : class_1309, M : class_583<T>>(parent: class_3883<T, M>) :
        class_3887<T, M>(parent) {

        override fun method_4199(
            poseStack: class_4587, buffer: class_4597, packedLight: Int,
            entity: T, limbSwing: Float, limbSwingAmount: Float, partialTick: Float,
            ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
        ) {
            // The early return skips all work when nothing is active, and skips any entity whose
            // `method_5767()` is true.
            if (draws.isEmpty() || entity.method_5767()) return
            val k = pulse(partialTick)
            val model = method_17165()

            if (entity.method_5628() in draws && model is class_572<*>) {
                // The veins go on the arm matching `method_6068()`: right when it equals
                // `class_1306.field_6183`, left otherwise.
                val right = entity.method_6068() === class_1306.field_6183
                val arm = if (model is class_591<*>) {
                    val sleeve = if (right) model.field_3486 else model.field_3484
                    // Uses the sleeve part when its `field_3665` is true, and otherwise the bare
                    // arm beneath it.
                    if (sleeve.field_3665) sleeve else if (right) model.field_3401 else model.field_27433
                } else {
                    if (right) model.field_3401 else model.field_27433
                }
                veins(poseStack, buffer, arm, right, k)
            }

            // A linear scan over every draw, because the map is keyed by witch and not by victim.
            val any = draws.values.any { it.victim == entity.method_5628() }
            if (any) {
                // At the pulse peak w=0.13, and at the trough w=0.026. The green and blue channels
                // are 12% and 6% of that.
                val w = 0.13f * k
                // render only the model's shape, then put its parts back as they were
                val restore = ShapeOnly.hide(model, entity)
                (model as class_3879).method_2828(
                    poseStack, buffer.getBuffer(TvdRenderTypes.eyes(WHITE)),
                    15728880, class_4608.field_21444, w, w * 0.12f, w * 0.06f, 1f,
                )
                // Must run after the draw, or the model's parts stay altered for every later
                // render that uses this model.
                restore()
            }
        }
    }
}
