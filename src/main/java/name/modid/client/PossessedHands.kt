/*
 * Draws first-person hands and held items for the body the client is steering. tick() runs once
 * per client tick and keeps per-hand state in this object's arrays: height and oHeight hold this
 * tick's and last tick's raise amount (0 lowered, 1 raised), shown holds the item each hand
 * displays, and shownFor records which entity id that state belongs to. render() reads that state
 * each frame, blends height with partialTick, and takes one of three paths: the bite and wipe
 * views, a feeding pose, or a per-hand loop that hands off to item() or arm(). Both go through
 * host(), so neither acts unless steering is on and the camera entity is the host.
 */
package name.modid.client

import kotlin.jvm.JvmStatic
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1007
import net.minecraft.class_1268
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1839
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_572
import net.minecraft.class_742
import net.minecraft.class_7833
import net.minecraft.class_811
import net.minecraft.class_922

/** First-person hands and held items of the host body while it is being steered. */
@Environment(EnvType.CLIENT)
object PossessedHands {

    /**
     * Index 0 is the main hand and 1 the offhand in all three arrays; heights move toward a target
     * of 0, 1 or the blow charge cubed.
     */
    private val height = floatArrayOf(1f, 1f)
    private val oHeight = floatArrayOf(1f, 1f)
    private val shown = arrayOf(class_1799.field_8037, class_1799.field_8037)
    /**
     * Entity id the arrays were seeded for; tick() sets it to -1 whenever there is no host, so the
     * next host found is seeded afresh.
     */
    private var shownFor = -1
    private var lastMain: class_1799 = class_1799.field_8037
    /**
     * Holds the previous tick's use state, so only the tick on which use begins drops the hand.
     */
    private var wasUsing = false

    @JvmStatic
    fun host(): class_1309? {
        val mc = class_310.method_1551()
        // Null unless a host id is set, steering is on, the world holds a class_1309 with that id,
        // it passes method_5805, and it is the same instance as field_1719 (identity, not
        // equality).
        if (ClientSpirit.hostId < 0 || !ClientSpirit.steering) return null
        val h = mc.field_1687?.method_8469(ClientSpirit.hostId) as? class_1309 ?: return null
        return h.takeIf { it.method_5805() && mc.field_1719 === it }
    }

    /** Once per client tick: reset the hands when the body changes, reset the blow on a main-hand
        item change, and advance the lowering animation. */
    @JvmStatic
    fun tick() {
        val host = host()
        if (host == null) {
            shownFor = -1
            return
        }
        // A new host id puts both hands fully raised, showing their current items, with no
        // lowering animation.
        if (shownFor != host.method_5628()) {
            shownFor = host.method_5628()
            for (o in 0 until 2) {
                height[o] = 1f
                oHeight[o] = 1f
                shown[o] = host.method_5998(if (o == 0) class_1268.field_5808 else class_1268.field_5810)
            }
            lastMain = host.method_6047().method_7972()
        }

        // A different main-hand item ends the current blow.
        val main = host.method_6047()
        if (!class_1799.method_7973(lastMain, main)) {
            // There are two comparisons: when method_7973 sees a difference but method_7984 still
            // matches, only lastMain is refreshed and the blow goes on.
            if (!class_1799.method_7984(lastMain, main)) ClientSpirit.resetBlow()
            lastMain = main.method_7972()
        }
        // When the host starts using an item, the hand it is held in drops down first.
        if (host.method_6115() && !wasUsing) {
            // Index 0 for field_5808, otherwise 1; both heights are zeroed so render's blend does
            // not start from the raised pose.
            val o = if (host.method_6058() == class_1268.field_5808) 0 else 1
            height[o] = 0f
            oHeight[o] = 0f
        }
        wasUsing = host.method_6115()
        // The charge is read once and used only for the main hand's target.
        val charge = ClientSpirit.hostBlowReady(1f)
        for (o in 0 until 2) {
            val st = host.method_5998(if (o == 0) class_1268.field_5808 else class_1268.field_5810)
            // Keeps last tick's height for render's blend before height moves.
            oHeight[o] = height[o]
            if (class_1799.method_7973(shown[o], st)) shown[o] = st
            // The main hand rises with the blow charge; the offhand stays raised. A changed item
            // lowers the hand before it is swapped in.
            val target = when {
                // The charge is cubed, so 0.5 gives a target of 0.125 and the hand stays low until
                // the charge is nearly full.
                class_1799.method_7973(shown[o], st) -> if (o == 0) charge * charge * charge else 1f
                else -> 0f
            }
            // Moves at most 0.4 per tick, so going from 0 to 1 takes three ticks: 0.4, 0.8, 1.0.
            height[o] += class_3532.method_15363(target - height[o], -0.4f, 0.4f)
            // The new item is swapped in only once the hand is below 0.1; on later ticks the
            // stacks match and the hand rises again.
            if (height[o] < 0.1f) shown[o] = st
        }
    }

    @JvmStatic
    fun render(poseStack: class_4587, buffer: class_4597.class_4598, partialTick: Float): Boolean {
        // Returns false, drawing nothing, only when there is no host; every other path calls
        // method_22993 on buffer and returns true.
        val host = host() ?: return false
        val mc = class_310.method_1551()
        val light = mc.method_1561().method_23839(host, partialTick)
        val swing = host.method_6055(partialTick)
        val main = host.method_6068()
        if (host is class_742) {
            // For a class_742 host the bite view always draws first, and then a wipe may replace
            // everything after it.
            WerewolfBiteView.render(poseStack, buffer, light, host, partialTick)
            // A wipe in progress draws in place of the hands.
            val wipe = VampireActions.wipe(host.method_5628())
            if (wipe != null && FirstPersonWipe.render(poseStack, buffer, light, host, wipe)) {
                buffer.method_22993()
                return true
            }
        }

        // A feeding pose places both arms directly, mirrored for a left-handed host.
        FeedPoses.firstPerson(host.method_5628())?.let { arms ->
            val mirror = main == class_1306.field_6182
            val f = if (mirror) -1f else 1f
            // arms holds two groups of four at 0 and 4 (x, y, z offset and a z-axis rotation),
            // with optional swing values at 8 and 9 chosen by o / 4 and defaulting to 0. A NaN x
            // skips that arm, and mirroring negates x and the rotation.
            for ((side, o) in listOf(
                (if (mirror) class_1306.field_6182 else class_1306.field_6183) to 0,
                (if (mirror) class_1306.field_6183 else class_1306.field_6182) to 4
            )) {
                if (arms[o].isNaN()) continue
                poseStack.method_22903()
                poseStack.method_46416(arms[o] * f, arms[o + 1], arms[o + 2])
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(arms[o + 3] * f))
                arm(poseStack, buffer, light, host, side, if (arms.size > 8 + o / 4) arms[8 + o / 4] else 0f)
                poseStack.method_22909()
            }
            buffer.method_22993()
            return true
        }

        for (hand in arrayOf(class_1268.field_5808, class_1268.field_5810)) {
            val side = if (hand == class_1268.field_5808) main else main.method_5928()

            // The cached items are only used while they belong to this host.
            val o = if (hand == class_1268.field_5808) 0 else 1
            // Until tick() has seeded the cache for this host, the live item in that hand is drawn
            // instead.
            val stack = if (shownFor == host.method_5628()) shown[o] else host.method_5998(hand)
            // equip is how far the hand is lowered: with oHeight 0.8, height 1.0 and partialTick
            // 0.5 it is 1 - 0.9 = 0.1, which drops the item by 0.06.
            val equip = 1f - class_3532.method_16439(partialTick, oHeight[o], height[o])
            val swingProgress = if (hand == class_1268.field_5808) swing else 0f

            poseStack.method_22903()
            // castOffsets holds an x, y, z offset and x, y, z rotations; x and the y and z
            // rotations flip sign for a left-side hand.
            val castOffsets = CastPoses.firstPersonOffset(host, hand == class_1268.field_5808)
            when {
                castOffsets != null -> {
                    val f = if (side == class_1306.field_6183) 1f else -1f
                    poseStack.method_46416(castOffsets[0] * f, castOffsets[1], castOffsets[2])
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees(castOffsets[3]))
                    poseStack.method_22907(class_7833.field_40716.rotationDegrees(castOffsets[4] * f))
                    poseStack.method_22907(class_7833.field_40718.rotationDegrees(castOffsets[5] * f))
                }
            }
            // item() gets partialTick as using only for the hand the host is using, and -1
            // otherwise, which it treats as not in use.
            if (!stack.method_7960()) {
                item(poseStack, buffer, light, host, side, stack,
                    swingProgress, if (host.method_6115() && host.method_6058() == hand) partialTick else -1f, equip)
            } else if (hand == class_1268.field_5808 || castOffsets != null) {
                // An empty main or casting hand draws the bare arm; a bare offhand stays hidden.
                poseStack.method_46416(0f, equip * -0.6f, 0f)
                arm(poseStack, buffer, light, host, side, swingProgress)
            }
            poseStack.method_22909()
        }
        buffer.method_22993()
        return true
    }

    /** Draws a held item in the host's hand, posed like vanilla first person. */
    private fun item(poseStack: class_4587, buffer: class_4597, light: Int, host: class_1309,
                     arm: class_1306, stack: class_1799, swing: Float, using: Float, equip: Float) {
        // Picks one of three poses and draws through method_23177 once; f flips x offsets and
        // rotations for the left arm.
        val right = arm == class_1306.field_6183
        val f = if (right) 1f else -1f
        val anim = stack.method_7976()
        // A bow, crossbow or spyglass in use is held up without a swing.
        val heldUp = using >= 0f && (anim == class_1839.field_8953 || anim == class_1839.field_8951
                || anim == class_1839.field_8949)
        if (heldUp) {
            poseStack.method_46416(f * 0.56f, -0.52f + equip * -0.6f, -0.72f)
            if (anim != class_1839.field_8949) {
                // Draw pose, then pull back with the draw progress.
                if (anim == class_1839.field_8953) {
                    poseStack.method_46416(f * -0.2785682f, 0.18344387f, 0.15731531f)
                } else {
                    poseStack.method_46416(f * -0.5f, 0.7f, 0.1f)
                }
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(if (anim == class_1839.field_8953) -13.935f else -55f))
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(f * 35.3f))
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(f * -9.785f))
                // using carries partialTick here, so used counts the ticks spent in use so far,
                // including the partial one.
                val used = stack.method_7935().toFloat() - (host.method_6014().toFloat() - using + 1f)
                val pull = if (anim == class_1839.field_8953) {
                    // Eases to a full pull at 20 ticks: used 10 gives t0 0.5 and pull (0.25 + 1) /
                    // 3 ≈ 0.42. The other kind pulls linearly and is full at 10 ticks.
                    val t0 = used / 20f
                    (t0 * t0 + t0 * 2f) / 3f
                } else used / 10f
                val t = if (pull > 1f) 1f else pull
                // Past a pull of 0.1 the item trembles with a small sine offset on y that grows
                // with the pull.
                if (t > 0.1f) {
                    poseStack.method_46416(0f, class_3532.method_15374((used - 0.1f) * 1.3f) * (t - 0.1f) * 0.004f, 0f)
                }
                poseStack.method_46416(0f, 0f, t * (if (anim == class_1839.field_8953) 0.04f else 0.2f))
                poseStack.method_22905(1f, 1f, 1f + t * 0.2f)
                poseStack.method_22907(class_7833.field_40715.rotationDegrees(f * 45f))
            }
            class_310.method_1551().method_1480().method_23177(
                host, stack, if (right) class_811.field_4322 else class_811.field_4321,
                !right, poseStack, buffer, host.method_37908(), light,
                class_4608.field_21444 , host.method_5628()
            )
            return
        }
        // Eating/drinking: the bite-to-mouth transform.
        if (using >= 0f && (anim == class_1839.field_8950 || anim == class_1839.field_8946)) {
            // prog falls from about 1 toward 0 as the use runs out; the duration is floored at 1
            // so the division never divides by zero.
            val useRemaining = host.method_6014().toFloat() - using + 1f
            val prog = useRemaining / stack.method_7935().coerceAtLeast(1).toFloat()
            // The bob toward the mouth starts only once more than a fifth of the use has passed.
            if (prog < 0.8f) {
                poseStack.method_46416(
                    0f,
                    class_3532.method_15379(class_3532.method_15362(useRemaining / 4f * 3.1415927f) * 0.1f),
                    0f
                )
            }
            // The 27th power keeps skew near 0 only at the very start: prog 0.9 gives 0.9^27 ≈
            // 0.058, so skew ≈ 0.94 and the item is almost fully moved.
            val skew = 1f - Math.pow(prog.toDouble(), 27.0).toFloat()
            poseStack.method_46416(skew * 0.6f * f, skew * -0.5f, 0f)
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(f * skew * 90f))
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(skew * 10f))
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(f * skew * 30f))
            poseStack.method_46416(f * 0.56f, -0.52f + equip * -0.6f, -0.72f)
            class_310.method_1551().method_1480().method_23177(
                host, stack, if (right) class_811.field_4322 else class_811.field_4321,
                !right, poseStack, buffer, host.method_37908(), light,
                class_4608.field_21444 , host.method_5628()
            )
            return
        }
        // The main hand first takes the current action pose's item offset, if any.
        if (arm == host.method_6068()) {
            ActionPoses.itemOffset(host.method_5628())?.let { t ->
                poseStack.method_46416(t[0] * f, t[1], t[2])
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(t[3]))
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(t[4] * f))
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(t[5] * f))
            }
        }
        // A swing of 0.25 gives r = 0.5, so x shifts by f * -0.4, y by 0.2 * sin(π) = 0 and z by
        // about -0.14.
        val r = Math.sqrt(swing.toDouble()).toFloat()
        poseStack.method_46416(
            f * -0.4f * Math.sin((r * 3.1415927f).toDouble()).toFloat(),
            0.2f * Math.sin((r * 6.2831855f).toDouble()).toFloat(),
            -0.2f * Math.sin((swing * 3.1415927f).toDouble()).toFloat()
        )
        poseStack.method_46416(f * 0.56f, -0.52f + equip * -0.6f, -0.72f)
        val a = Math.sin((swing * swing * 3.1415927f).toDouble()).toFloat()
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(f * (45f + a * -20f)))
        val b = Math.sin((r * 3.1415927f).toDouble()).toFloat()
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(f * b * -20f))
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(b * -80f))
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(f * -45f))

        class_310.method_1551().method_1480().method_23177(
            host, stack, if (right) class_811.field_4322 else class_811.field_4321,
            !right, poseStack, buffer, host.method_37908(), light, class_4608.field_21444 , host.method_5628()
        )
    }

    /**
     * Draws a bare arm. It applies a swing offset and fixed rotations, then either calls the right
     * or left arm method of a class_1007 renderer for a class_742 host, or poses the host's own
     * model arm part.
     */
    private fun arm(poseStack: class_4587, buffer: class_4597, light: Int, host: class_1309,
                    arm: class_1306, swing: Float) {
        val right = arm == class_1306.field_6183
        val f = if (right) 1f else -1f
        val r = Math.sqrt(swing.toDouble()).toFloat()
        val f2 = -0.3f * Math.sin((r * 3.1415927f).toDouble()).toFloat()
        val f3 = 0.4f * Math.sin((r * 6.2831855f).toDouble()).toFloat()
        val f4 = -0.4f * Math.sin((swing * 3.1415927f).toDouble()).toFloat()
        poseStack.method_46416(f * (f2 + 0.64000005f), f3 - 0.6f, f4 - 0.71999997f)
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(f * 45f))
        val f5 = Math.sin((swing * swing * 3.1415927f).toDouble()).toFloat()
        val f6 = Math.sin((r * 3.1415927f).toDouble()).toFloat()
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(f * f6 * 70f))
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(f * f5 * -20f))
        poseStack.method_46416(f * -1f, 3.6f, 3.5f)
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(f * 120f))
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(200f))
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(f * -135f))
        poseStack.method_46416(f * 5.6f, 0f, 0f)

        val renderer = class_310.method_1551().method_1561().method_3953(host)
        if (host is class_742 && renderer is class_1007) {
            if (right) renderer.method_4220(poseStack, buffer, light, host)
            else renderer.method_4221(poseStack, buffer, light, host)
        } else {
            // Reset the model's swing, crouch and swim state before posing it for the host.
            // The renderer and model are cast to the host's type so they accept it.
            @Suppress("UNCHECKED_CAST")
            val living = renderer as? class_922<class_1309, *> ?: return
            @Suppress("UNCHECKED_CAST")
            val model = living.method_4038() as? class_572<class_1309> ?: return
            // Reached only when both casts succeed; otherwise the method has already returned with
            // nothing drawn. These three model fields are set before method_17087 runs.
            model.field_3447 = 0f
            model.field_3400 = false
            model.field_3396 = 0f
            model.method_17087(host, 0f, 0f, 0f, 0f, 0f)
            val part = if (right) model.field_3401 else model.field_27433
            // The part's three rotation fields are zeroed after method_17087, so only the pose
            // stack transforms above place the arm.
            part.field_3654 = 0f
            part.field_3675 = 0f
            part.field_3674 = 0f
            part.method_22698(
                poseStack,
                buffer.getBuffer(class_1921.method_23578(living.method_3931(host))),
                light,
                class_4608.field_21444
            )
        }
    }
}
