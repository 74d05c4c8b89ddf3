/*
 * Draws a 20×20 button whose text is set as its message, but its face shows only an item icon. The
 * face is a solid frame whose colour depends on field_22762, then a two-colour fill inset by one
 * pixel, then the item.
 */
package name.modid.client

import name.modid.item.ModItems

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185

@Environment(EnvType.CLIENT)
class MagicBeefButton(x: Int, y: Int, onPress: class_4185.class_4241) : class_4185(
    x,
    y,
    20,
    20,
    class_2561.method_43471("gui.tvd-vampires.magic_beef"),
    onPress,
    class_4185.field_40754
) {
    override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        val border = if (field_22762) 0xFFC8A0FF.toInt() else 0xFF6A4A98.toInt()
        graphics.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, border)
        // Inset by one pixel on every side, so the first fill stays visible as a one-pixel frame.
        graphics.method_25296(
            method_46426() + 1,
            method_46427() + 1,
            method_46426() + field_22758 - 1,
            method_46427() + field_22759 - 1,
            0xFF1C1030.toInt(),
            0xFF0C0618.toInt()
        )
        // An offset of 2 centres a 16-pixel item icon inside the 20-pixel box.
        graphics.method_51427(class_1799(ModItems.MAGIC_BEEF), method_46426() + 2, method_46427() + 2)
    }
}
