/*
 * A plain item whose glint override returns true for every stack.
 */
package name.modid.item

import net.minecraft.class_1792
import net.minecraft.class_1799

/** An item that always glints. */
class MagicBeefItem(properties: class_1792.class_1793) : class_1792(properties) {

    override fun method_7886(stack: class_1799) = true
}
