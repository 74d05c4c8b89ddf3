/*
 * Implements the cure item's behaviour: placing it in a cure box, drinking it, using it on another
 * vampire, and its tooltip. method_7836 checks a drink request against the config and the
 * drinker's vampirism before handing off to class_5328.method_29282, and method_7861 later
 * finishes the drink, runs Cure.cure and hands back a bottle. method_7847 does the same for a
 * target entity, and method_7884 is the sneak-place path into a CureBoxBlockEntity. The GeckoLib
 * members only supply the per-item cache and render provider.
 */
package name.modid.item

import java.util.function.Consumer
import java.util.function.Supplier

import name.modid.block.CureBoxBlock
import name.modid.block.CureBoxBlockEntity
import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.vampire.Cure
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_174
import net.minecraft.class_1750
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_1838
import net.minecraft.class_1839
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3468
import net.minecraft.class_5328
import net.minecraft.class_5712

import software.bernie.geckolib.animatable.GeoItem
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.util.GeckoLibUtil

/**
 * The cure for vampirism: a vampire player can drink it to be cured, or use it on a helpless
 * vampire to cure that target. Sneak-using it on a block places it in a cure box when that is
 * enabled in the config.
 */
class CureItem(properties: class_1792.class_1793) : class_1792(properties), GeoItem {

    private val cache = GeckoLibUtil.createInstanceCache(this)
    private val renderProvider: Supplier<Any> = GeoItem.makeRenderer(this)

    override fun createRenderer(consumer: Consumer<Any>) {
        // If GeoRenderHooks.provide is null, the consumer receives nothing.
        GeoRenderHooks.provide?.invoke(this, consumer)
    }

    override fun getRenderProvider(): Supplier<Any> = renderProvider

    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache
    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {}

    override fun method_7884(context: class_1838): class_1269 {
        val player = context.method_8036()
        if (player == null || !player.method_5715() || !TvdConfig.CURE_PLACEABLE.value) {
            return class_1269.field_5811
        }
        val level = context.method_8045()
        val place = class_1750(context)
        if (!place.method_7716()) return class_1269.field_5814
        val pos = place.method_8037()
        val state = ModBlocks.CURE_BOX.method_9564()
            .method_11657(CureBoxBlock.FACING, player.method_5735().method_10153())
        if (!state.method_26184(level, pos)) return class_1269.field_5814
        // This return comes before any world change, so the block, the box's stored cure and the
        // stack decrement happen only when level.field_9236 is false, while every rejecting check
        // above runs on both sides first.
        if (level.field_9236) return class_1269.field_5812
        level.method_8652(pos, state, 3)
        val entity = level.method_8321(pos) as? CureBoxBlockEntity
        if (entity != null) {
            // The stored copy is taken before the stack is decremented below, so it still reflects
            // the held item.
            val cure = context.method_8041().method_46651(1)
            entity.cure = cure
            entity.method_5431()
        }
        if (!player.method_31549().field_7477) context.method_8041().method_7934(1)
        level.method_8396(null, pos, class_3417.field_14718, class_3419.field_15245, 0.8f, 1.3f)
        return class_1269.field_21466
    }

    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)
        // Drinking is refused while the cure is disabled in the config.
        if (!TvdConfig.THE_CURE.value) {
            // Messages are sent only when level.field_9236 is false, so the player sees each one
            // once, while both sides return the same fail result with the stack unchanged.
            if (!level.field_9236) player.method_7353(
                class_2561.method_43471("message.tvd-vampires.cure_off"), true
            )
            return class_1271.method_22431(stack)
        }
        // Only vampires may drink it.
        if (!Vampirism.isVampire(player)) {
            if (!level.field_9236) player.method_7353(
                class_2561.method_43471("message.tvd-vampires.cure_not_vampire"), true
            )
            return class_1271.method_22431(stack)
        }
        // Reaching this point means both checks passed, and the drink is completed later in
        // method_7861.
        return class_5328.method_29282(level, player, hand)
    }

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8946
    override fun method_7881(stack: class_1799): Int = 40 // 2 secs

    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        if (entity is class_3222) {
            // The criterion and stat are recorded before the cure is attempted, so they count even
            // when the cure is disabled or Cure.cure returns false.
            class_174.field_1198.method_8821(entity, stack)
            entity.method_7259(class_3468.field_15372.method_14956(this))
            // Nothing is used up when the cure is disabled or fails.
            if (!TvdConfig.THE_CURE.value || !Cure.cure(entity)) return stack
        }
        // Entities other than class_3222 skip the cure entirely but still reach this point, so
        // their stack is consumed and a bottle is handed back as usual.
        entity.method_32876(class_5712.field_28734)
        if (entity is class_1657 && entity.method_31549().field_7477) return stack
        stack.method_7934(1)
        // With one cure left, the bottle becomes the returned stack; with more, the shrunk stack
        // is returned and the bottle goes into a player's inventory.
        if (stack.method_7960()) return class_1799(class_1802.field_8469)
        if (entity is class_1657) entity.method_31548().method_7394(class_1799(class_1802.field_8469))
        return stack
    }

    // Using the cure on a helpless vampire cures it.
    override fun method_7847(
        stack: class_1799, player: class_1657,
        target: class_1309, hand: class_1268
    ): class_1269 {
        if (!TvdConfig.THE_CURE.value) return class_1269.field_5811
        // A valid target: a knocked-out, desiccated or staked vampire NPC (any vampire NPC in
        // creative mode), or a vampire player in the required state.
        val valid = when (target) {
            is VampireNpc -> target.isKnockedOut || target.isDesiccated ||
                target.isStaked || player.method_7337()
            is class_1657 -> Vampirism.isVampire(target) &&
                Vampirism.hasState(target, 643245)
            else -> return class_1269.field_5811
        }
        // On the field_9236 side only validity is reported, and the message, the cure and the
        // stack change happen on the other side.
        if (player.method_37908().field_9236) {
            return if (valid) class_1269.field_5812 else class_1269.field_5811
        }
        if (!valid) {
            player.method_7353(
                class_2561.method_43469("message.tvd-vampires.cure_fights", target.method_5476()),
                true
            )
            return class_1269.field_5814
        }
        // A class_1657 target that is not a class_3222 falls to false and so ends in field_5814
        // without using the cure.
        val cured = when (target) {
            is VampireNpc -> Cure.cure(target)
            is class_3222 -> Cure.cure(target)
            else -> false
        }
        if (!cured) return class_1269.field_5814
        // The cure is used up and leaves an empty bottle behind.
        if (!player.method_31549().field_7477) {
            stack.method_7934(1)
            // If method_7394 returns false, the bottle is dropped through method_7328 instead of
            // being discarded.
            if (!player.method_31548().method_7394(class_1799(class_1802.field_8469))) {
                player.method_7328(class_1799(class_1802.field_8469), false)
            }
        }
        return class_1269.field_5812
    }

    override fun method_7851(
        stack: class_1799, level: class_1937?,
        lines: MutableList<class_2561>, flag: class_1836
    ) {
        // The second line takes TvdConfig.CURE_SPELL_MAGIC as a translation argument and the third
        // takes TvdConfig.CURE_MAGIC, so the tooltip follows the current config values each time
        // it is built.
        lines.add(class_2561.method_43471("item.tvd-vampires.the_cure.tooltip")
            .method_27692(class_124.field_1080))
        lines.add(class_2561.method_43469(
                "item.tvd-vampires.the_cure.tooltip2", TvdConfig.CURE_SPELL_MAGIC.value,
            )
            .method_27692(class_124.field_1064))
        // The crafting line is shown only when crafting the cure is enabled.
        if (TvdConfig.CURE_CRAFTING.value) {
            lines.add(class_2561.method_43469(
                    "item.tvd-vampires.the_cure.tooltip3", TvdConfig.CURE_MAGIC.value,
                )
                .method_27692(class_124.field_1063))
        }
    }
}
