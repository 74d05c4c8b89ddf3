/*
 * Holds a function that client code sets to supply an item's render provider.
 */
package name.modid.item

import java.util.function.Consumer

import net.minecraft.class_1792

/**
 * Hook through which client code supplies the render provider of an item.
 */
object GeoRenderHooks {
    @JvmStatic
    var provide: ((class_1792, Consumer<Any>) -> Unit)? = null
}
