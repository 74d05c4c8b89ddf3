/*
 * A witch-only book that renders through GeckoLib and keeps its owner, owner name, look and hold
 * in the stack's tag. On the client, using it defers to the openScreen hook. On the server,
 * non-witches are refused and witches get the Possession menu for whatever Possession.holdOf
 * returns. The companion builds and dresses books from a witch's data and reads look and hold back
 * with clamping. Its keep, bound and ownedBy decide whether a stack is the player's own grimoire
 * while TvdConfig.WITCH_GRIMOIRE_BOUND is on.
 */
package name.modid.witch

import java.util.function.Consumer
import java.util.function.Supplier

import name.modid.config.TvdConfig
import name.modid.item.GeoRenderHooks
import name.modid.spirit.Possession

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222

import software.bernie.geckolib.animatable.GeoItem
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.util.GeckoLibUtil

/**
 * The witch's book, bound to its owner by UUID.
 */
class GrimoireItem(properties: class_1792.class_1793) : class_1792(properties), GeoItem {

    /**
     * One animatable cache per item instance, handed back to GeckoLib through
     * getAnimatableInstanceCache.
     */
    private val cache: AnimatableInstanceCache = GeckoLibUtil.createInstanceCache(this)
    private val renderProvider = GeoItem.makeRenderer(this)

    /**
     * Renderer creation goes through GeoRenderHooks.provide, and while that hook is null no
     * renderer is offered.
     */
    override fun createRenderer(consumer: Consumer<Any>) {
        GeoRenderHooks.provide?.invoke(this, consumer)
    }
    override fun getRenderProvider(): Supplier<Any> = renderProvider
    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache
    /**
     * No animation controllers are registered here.
     */
    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) = Unit

    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)
        if (level.field_9236) {
            // The client result depends on openScreen; a null hook and a false return give the
            // same outcome.
            return if (openScreen?.invoke() == true) class_1271.method_22427(stack)
            else class_1271.method_22430(stack)
        }
        // Only witches can use it.
        if (!Witchcraft.isWitch(player)) {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.grimoire_not_witch"), true)
            return class_1271.method_22431(stack)
        }
        // Shows the menu to the player that Possession.holdOf returns, if there is one.
        if (player is class_3222) Possession.holdOf(player)?.let { Possession.showMenu(it, true) }
        return class_1271.method_22428(stack)
    }

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        // A stack without a tag shows neither the owner line nor the look line.
        val tag = stack.method_7969() ?: return
        if (tag.method_10545(OWNER_NAME)) {
            tooltip.add(
                class_2561.method_43469("item.tvd-vampires.grimoire.owner", tag.method_10558(OWNER_NAME))
                    .method_27692(class_124.field_1064),
            )
        }
        // Look is clamped, so the key always ends in 0 to 4; a stored 7, for example, shows look
        // 4.
        tooltip.add(
            class_2561.method_43471("item.tvd-vampires.grimoire.look.${look(stack)}")
                .method_27695(class_124.field_1080, class_124.field_1056),
        )
    }

    companion object {
        /** Set from the client to open the book's screen; returns true if it did. */
        @JvmStatic
        var openScreen: (() -> Boolean)? = null

        /**
         * The owner's UUID; ownedBy compares against this, never against the name.
         */
        const val OWNER = "TvdOwner"
        /** The owner's name, for the tooltip. */
        const val OWNER_NAME = "TvdOwnerName"
        /** Which look the book has. */
        const val LOOK = "TvdLook"
        /** The hold stamped from the witch's data. */
        const val HOLD = "TvdHold"

        /** A fresh grimoire for the witch, dressed with their witchery. */
        fun forWitch(player: class_3222): class_1799 = class_1799(Witches.GRIMOIRE).also {
            // Look and hold come from Spells applied to the player's witch data, and dress writes
            // them together with the owner.
            val data = Witchcraft.data(player)
            dress(it, player, Spells.look(data), Spells.hold(data))
        }

        /** The book's look, clamped to 0..4; 0 without a tag. */
        fun look(stack: class_1799): Int = stack.method_7969()?.method_10550(LOOK)?.coerceIn(0, 4) ?: 0

        /** The book's hold, clamped to 0..3; 0 without a tag. */
        fun hold(stack: class_1799): Int = stack.method_7969()?.method_10550(HOLD)?.coerceIn(0, 3) ?: 0

        /** Stamps owner, owner name, look and hold onto the stack, writing only what differs. */
        fun dress(stack: class_1799, player: class_1657, look: Int, hold: Int) {
            val tag = stack.method_7948()
            // Each field is written only when it is missing or differs, so dressing an up-to-date
            // book leaves its tag values as they were.
            if (!tag.method_25928(OWNER) || tag.method_25926(OWNER) != player.method_5667()) {
                tag.method_25927(OWNER, player.method_5667())
            }
            if (tag.method_10558(OWNER_NAME) != player.method_7334().name) {
                tag.method_10582(OWNER_NAME, player.method_7334().name)
            }
            if (!tag.method_10545(LOOK) || tag.method_10550(LOOK) != look) {
                tag.method_10569(LOOK, look)
            }
            if (!tag.method_10545(HOLD) || tag.method_10550(HOLD) != hold) {
                tag.method_10569(HOLD, hold)
            }
        }

        /** Whether the player holds a grimoire in either hand. */
        fun held(player: class_1657): Boolean = player.method_6047().method_7909() is GrimoireItem ||
            player.method_6079().method_7909() is GrimoireItem

        /** For the player's own grimoire while grimoires are bound: a living player gets a copy put
         *  back into the inventory and the result is whether it fit; a dead or removed one keeps it. */
        @JvmStatic
        fun keep(player: class_1657, stack: class_1799): Boolean {
            // A book that is someone else's, or any book while binding is off, is never kept,
            // whatever the player's state.
            if (!ownedBy(stack, player) || !TvdConfig.WITCH_GRIMOIRE_BOUND.value) return false
            // A dead or removed player gets true without any copy being inserted.
            if (player.method_29504() || player.method_31481()) return true
            // A copy is inserted and the original stack stays with the caller; false means the
            // inventory had no room for it.
            return player.method_31548().method_7394(stack.method_7972())
        }

        /** Whether the selected item is the player's own grimoire while grimoires are bound. */
        @JvmStatic
        fun bound(player: class_1657): Boolean = ownedBy(player.method_31548().method_7391(), player) &&
            TvdConfig.WITCH_GRIMOIRE_BOUND.value

        fun ownedBy(stack: class_1799, player: class_1657): Boolean {
            // A grimoire without a tag, or whose tag lacks OWNER, belongs to nobody.
            if (stack.method_7909() !is GrimoireItem) return false
            val tag = stack.method_7969()
            return tag != null && tag.method_25928(OWNER) && tag.method_25926(OWNER) == player.method_5667()
        }
    }
}
