/*
 * Draws the arrow a vampire caught and still holds, in first person. ItemInHandRendererMixin has
 * already placed and turned the pose for the main hand, so this only draws the stack there as a
 * fixed item with the default overlay.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_811

/** The caught arrow in the main hand. */
@Environment(EnvType.CLIENT)
object HeldArrowRenderer {

    fun render(stack: class_1799, pose: class_4587, buffer: class_4597, light: Int) {
        if (stack.method_7960()) return
        val mc = class_310.method_1551()
        mc.method_1480().method_23178(stack, class_811.field_4319, light, class_4608.field_21444, pose, buffer, mc.field_1687, 0)
    }
}
