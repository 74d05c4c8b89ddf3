/*
 * Defines a heart item whose tag records blood, rip time, origin and quality, and whose value
 * decays with the world's game time. The companion's `create` writes those tags, and `freshness`,
 * `currentBlood` and `source` read them back. Eating, the tooltip and the GeckoLib beat animation
 * all compute their output from those readers. Client code plugs in `clientTime` and `isHeld` so
 * that the shared controller can pick an animation.
 */
package name.modid.item

import java.util.function.Consumer
import java.util.function.Supplier

import kotlin.math.roundToInt

import name.modid.vampire.BloodQuality
import name.modid.vampire.Vampirism

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1839
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5328

import software.bernie.geckolib.animatable.GeoItem
import software.bernie.geckolib.constant.DataTickets
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.core.animation.AnimationController
import software.bernie.geckolib.core.animation.RawAnimation
import software.bernie.geckolib.core.`object`.PlayState
import software.bernie.geckolib.util.GeckoLibUtil

/** A heart item rendered with GeckoLib. Its tag carries the blood it holds ("Blood"), when it
 *  was ripped ("RippedAt"), what it was ripped from ("From") and its blood quality ("Quality").
 *  The blood drains as the heart ages; [create] builds such a stack. */
class HeartItem(properties: class_1792.class_1793) : class_1792(properties), GeoItem {

    override fun createRenderer(consumer: Consumer<Any>) {
        GeoRenderHooks.provide?.invoke(this, consumer)
    }

    private val renderProvider: Supplier<Any> = GeoItem.makeRenderer(this)

    override fun getRenderProvider(): Supplier<Any> = renderProvider

    private val cache: AnimatableInstanceCache = GeckoLibUtil.createInstanceCache(this)

    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache

    /** The beat animation follows the heart's kind and freshness; a held heart stays still. */
    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {
        // The branches are tested in order, so a held heart stays still even when it is a vampire
        // heart. The vampire heart throbs whatever its freshness. The 0.75 and 0.4 cut-offs match
        // the tooltip's fresh and going-off bands.
        controllers.add(AnimationController(this, "beat", 6) { state ->
            val stack: class_1799? = state.getData(DataTickets.ITEMSTACK)
            // With no stack in the animation data, freshness is taken as 1, which gives the full
            // beat unless the item kind decides otherwise. Until `clientTime` is replaced it
            // returns 0, so for a tagged stack the age clamps to 0 and freshness reads 1.
            val fresh = if (stack == null) 1f else freshness(stack, clientTime())
            state.setAndContinue(
                when {
                    stack != null && isHeld(stack) -> STILL
                    this@HeartItem == ModItems.VAMPIRE_HEART -> THROB
                    this@HeartItem == ModItems.ROTTEN_HEART || fresh <= 0.4f -> STILL
                    fresh > 0.75f -> BEAT
                    else -> WEAK_BEAT
                }
            )
            PlayState.CONTINUE
        })
    }

    // Server-only — see GeoRenderHooks.
    override fun method_7888(stack: class_1799, level: class_1937, entity: class_1297, slot: Int, selected: Boolean) {
        // Assigning the GeckoLib id on the server gives each stack its own animatable identity,
        // which the client-side controller keys on.
        if (level is class_3218) GeoItem.getOrAssignId(stack, level)
    }

    /** Only vampires can start eating a heart. */
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        if (!Vampirism.isVampire(player)) {
            // The refusal message is sent only on the server. The use still fails on both sides,
            // so eating never starts.
            if (!level.field_9236) {
                player.method_7353(class_2561.method_43471("message.tvd-vampires.heart_not_vampire"), true)
            }
            return class_1271.method_22431(player.method_5998(hand))
        }
        return class_5328.method_29282(level, player, hand)
    }

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8950

    override fun method_7881(stack: class_1799): Int = 24

    /** Feeds the player the heart's current blood; a vampire also gains its quality and XP.
     *  The stack shrinks unless the eater is in creative. */
    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        if (entity is class_3222) {
            // Blood is read at the moment eating finishes, so a heart that rots while being chewed
            // yields less.
            val blood = currentBlood(stack, level.method_8510())
            // Hunger gets the rounded value: 6.4 becomes 6 and 6.5 becomes 7. Blood quality and XP
            // get the unrounded float.
            val points = blood.roundToInt()
            if (points > 0) entity.method_7344().method_7585(points, 0.3f)
            if (Vampirism.isVampire(entity)) {
                BloodQuality.onDrink(entity, source(stack), blood)
                Vampirism.addXp(entity, blood)
            }
            // The message shows the rounded points even when they are 0.
            entity.method_7353(class_2561.method_43469("message.tvd-vampires.heart_eaten", points), true)
        }
        // Non-player entities always lose one item; a player keeps it only with the creative
        // ability flag.
        if (entity !is class_1657 || !entity.method_31549().field_7477) {
            stack.method_7934(1)
        }
        return stack
    }

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        // A stack with no tag shows no tooltip lines at all.
        val from = stack.method_7969() ?: return
        if (from.method_10545(FROM)) {
            tooltip.add(
                class_2561.method_43469(
                    "item.tvd-vampires.heart.from",
                    class_2561.class_2562.method_10877(from.method_10558(FROM))
                ).method_27692(class_124.field_1079)
            )
        }
        // Without a level there is no game time, so only the origin line can be shown.
        if (level == null) return
        val time = level.method_8510()
        val fresh = freshness(stack, time)
        val state = when {
            fresh > 0.75f -> "fresh"
            fresh > 0.4f -> "going_off"
            fresh > 0f -> "rotting"
            else -> "rotten"
        }
        tooltip.add(
            class_2561.method_43469("item.tvd-vampires.heart.blood", "%.1f".format(currentBlood(stack, time)))
                .method_27692(class_124.field_1061)
        )
        tooltip.add(class_2561.method_43471("item.tvd-vampires.heart.$state").method_27692(class_124.field_1080))
    }

    companion object {
        private val BEAT = RawAnimation.begin().thenLoop("animation.heart.beat")
        private val WEAK_BEAT = RawAnimation.begin().thenLoop("animation.heart.weak_beat")
        private val STILL = RawAnimation.begin().thenLoop("animation.heart.still")
        private val THROB = RawAnimation.begin().thenLoop("animation.heart.throb")

        /** Client seams, assigned from outside like [GeoRenderHooks]'. */
        @JvmStatic
        var clientTime: () -> Long = { 0L }
        @JvmStatic
        var isHeld: (class_1799) -> Boolean = { false }

        /**
         * Not read by any code in this class.
         */
        const val DRIP_TICKS: Long = 2400

        /** Ticks until a ripped heart is fully rotten — two game-days. */
        const val SPOIL_TICKS: Long = 48000

        private const val BLOOD = "Blood"
        private const val RIPPED_AT = "RippedAt"
        private const val FROM = "From"

        /**
         * `RippedAt` is the current game time, so the heart starts at freshness 1 and loses its
         * blood over `SPOIL_TICKS`. `From` is stored as serialized text JSON, which the tooltip
         * parses back.
         */
        fun create(item: class_1792, blood: Float, gameTime: Long, from: class_2561,
                   source: BloodQuality.Source): class_1799 =
            class_1799(item).apply {
                val tag = method_7948()
                tag.method_10548(BLOOD, blood)
                tag.method_10544(RIPPED_AT, gameTime)
                tag.method_10582(FROM, class_2561.class_2562.method_10867(from))
                tag.method_10582(SOURCE, source.name)
            }

        /**
         * The tag key differs from the constant's name. `create` can reference it before this line
         * because `const` values are compile-time constants.
         */
        private const val SOURCE = "Quality"

        /** The stored quality; without one, a rotten heart counts as ROTTEN and any other as NONE. */
        fun source(stack: class_1799): BloodQuality.Source =
            stack.method_7969()?.method_10558(SOURCE)
                ?.let { name -> BloodQuality.Source.entries.find { it.name == name } }
                ?: if (stack.method_31574(ModItems.ROTTEN_HEART)) BloodQuality.Source.ROTTEN
                else BloodQuality.Source.NONE

        /**
         * With no tag, the rip time is taken as `Long.MIN_VALUE / 2`. That makes the age enormous,
         * so the heart counts as long spoiled. Halving keeps the subtraction from overflowing for
         * non-negative game times.
         */
        fun age(stack: class_1799, gameTime: Long): Long {
            val tag = stack.method_7969()
            return (gameTime - (tag?.method_10537(RIPPED_AT) ?: Long.MIN_VALUE / 2)).coerceAtLeast(0)
        }

        /** 1 when freshly ripped, falling linearly to 0 over [SPOIL_TICKS]; 0 without a tag. */
        fun freshness(stack: class_1799, gameTime: Long): Float {
            val tag = stack.method_7969() ?: return 0f
            // A rip time later than `gameTime` clamps the age to 0, so the heart reads as fully
            // fresh rather than over 1.
            val age = (gameTime - tag.method_10537(RIPPED_AT)).coerceAtLeast(0)
            // For example, an age of 24000 ticks gives 1 − 24000/48000 = 0.5, and any age of 48000
            // or more gives 0.
            return (1f - age.toFloat() / SPOIL_TICKS).coerceIn(0f, 1f)
        }

        /** The blood left in this heart right now: stored blood scaled by [freshness]. */
        fun currentBlood(stack: class_1799, gameTime: Long): Float {
            val tag = stack.method_7969() ?: return 0f
            // For example, 8 stored blood at age 12000 has freshness 0.75, which leaves 6.0.
            return tag.method_10583(BLOOD) * freshness(stack, gameTime)
        }
    }
}
