/*
 * Defines a GeckoLib-animated stick that comes in a plain and an enchanted form, chosen by the
 * enchanted flag. Rendering is handed to GeoRenderHooks.provide when that hook is set, and no
 * animation controllers are registered. For the class_1304.field_6173 slot it swaps in one
 * attribute modifier built from TvdConfig.THORN_STICK_DAMAGE. The enchanted form also calls
 * Thorns.doom on a doomable target and uses up one stick each time.
 */
package name.modid.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap

import java.util.function.Consumer
import java.util.function.Supplier

import name.modid.config.TvdConfig

import net.minecraft.class_124
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_5134

import software.bernie.geckolib.animatable.GeoItem
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.util.GeckoLibUtil

public class ThornStickItem(properties: class_1792.class_1793, val enchanted: Boolean)
    : class_1792(properties), GeoItem
{
    private val cache = GeckoLibUtil.createInstanceCache(this)

    private val renderProvider: Supplier<Any> = GeoItem.makeRenderer(this)

    override fun createRenderer(consumer: Consumer<Any>)
    {
        // When provide is null, the consumer is never called and no renderer is supplied.
        GeoRenderHooks.provide?.invoke(this, consumer)
    }

    override fun getRenderProvider(): Supplier<Any> = renderProvider

    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache

    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) { }

    // The modifier map is built once per item instance, so the damage value from config is fixed
    // when the item is constructed; later config changes do not reach it.
    private val modifiers = ImmutableMultimap.Builder<class_1320, class_1322>()
        .put(class_5134.field_23721, class_1322(
            class_1792.field_8006, "Thorns", TvdConfig.THORN_STICK_DAMAGE.value.toDouble(),
            class_1322.class_1323.field_6328))
        .build()!!

    // Every other slot falls back to super, so the thorn damage modifier applies only in
    // field_6173.
    override fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> =
        if(slot == class_1304.field_6173) modifiers else super.method_7844(slot)

    override fun method_7886(stack: class_1799) = enchanted || super.method_7886(stack)

    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean
    {
        // Doom runs only for the enchanted form, only when the attacker's level has field_9236
        // false, and only when Thorns.doomable accepts the target; the plain stick just returns
        // true.
        if(enchanted && !attacker.method_37908().field_9236 && Thorns.doomable(target))
        {
            Thorns.doom(target, attacker)
            // A non-player attacker always uses up one stick, while a player does so only when
            // their field_7477 ability flag is not set.
            if(attacker !is class_1657 || !attacker.method_31549().field_7477) stack.method_7934(1)
        }
        return true
    }

    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836)
    {
        val key = if(enchanted) "item.tvd-vampires.enchanted_thorns.tooltip"
                  else "item.tvd-vampires.thorn_wrapped_stick.tooltip"
        tooltip.addAll(ModItems.wrappedTooltip(key, class_124.field_1080, class_124.field_1056))
    }
}
