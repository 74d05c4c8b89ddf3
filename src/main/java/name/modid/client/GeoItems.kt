/*
 * Registers client-side render hooks. First it gives HeartItem a time source, which falls back to
 * 0 when there is no value to read. Then it gives GeoRenderHooks a callback that hands each item a
 * RenderProvider, which chooses a renderer by the item's type.
 */
package name.modid.client

import java.util.function.Consumer

import name.modid.item.CureItem
import name.modid.item.GeoRenderHooks
import name.modid.item.HeartItem
import name.modid.item.ThornStickItem
import name.modid.witch.GrimoireItem

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1792
import net.minecraft.class_310
import net.minecraft.class_756

import software.bernie.geckolib.animatable.client.RenderProvider

/** Wires the GeckoLib item renderers and the heart item's client clock. */
@Environment(EnvType.CLIENT)
object GeoItems {

    fun register() {
        HeartItem.clientTime = { class_310.method_1551().field_1687?.method_8510() ?: 0L }
        GeoRenderHooks.provide = { item: class_1792, consumer: Consumer<Any> ->
            consumer.accept(object : RenderProvider {
                // The renderer is built lazily on the first getCustomRenderer call and then reused
                // by that provider. Any item type not listed falls through to HeartRenderer.
                private val renderer: class_756 by lazy {
                    when (item) {
                        is GrimoireItem -> GrimoireRenderer()
                        is ThornStickItem -> ThornStickRenderer()
                        is CureItem -> CureRenderer()
                        else -> HeartRenderer()
                    }
                }

                override fun getCustomRenderer(): class_756 = renderer
            })
        }
    }
}
