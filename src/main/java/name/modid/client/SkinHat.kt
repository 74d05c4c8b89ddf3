/*
 * Tells which pixels of a player's face are covered by the hat layer of the skin, as the 8×8 bit
 * mask the eye code uses (bit y * 8 + x). The front of the hat sits at x 40..47, y 8..15 of the
 * skin, straight over the face at x 8..15; a hat pixel with any opacity covers the face pixel
 * under it. The skin image is read once per texture, from the resources or, for a downloaded skin,
 * back from the texture it was uploaded to, and the mask cached; a skin that can't be read, or a
 * player who hides the hat layer, covers nothing.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1664
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_742

/** Face pixels under the hat layer. */
@Environment(EnvType.CLIENT)
object SkinHat {

    private val masks = HashMap<class_2960, Long>()

    /** The mask of face pixels the player's hat layer covers; 0 when the hat is hidden. */
    fun covered(player: class_742): Long {
        if (!player.method_7348(class_1664.field_7563)) return 0L
        val skin = player.method_3117()
        return masks.getOrPut(skin) { read(skin) }
    }

    private fun read(skin: class_2960): Long {
        val resource = class_310.method_1551().method_1478().method_14486(skin).orElse(null)
        return try {
            val image = resource?.method_14482()?.use { stream -> class_1011.method_4309(stream) } ?: uploaded(skin)
            try {
                var mask = 0L
                for (y in 0 until 8) for (x in 0 until 8) {
                    // The colour is ABGR, so the alpha is the top byte.
                    if ((image.method_4315(40 + x, 8 + y) ushr 24) != 0) mask = mask or (1L shl (y * 8 + x))
                }
                mask
            } finally {
                image.close()
            }
        } catch (e: Exception) {
            0L
        }
    }

    /** The image of a downloaded skin, which the game uploads at 64×64 and keeps only as a texture. */
    private fun uploaded(skin: class_2960): class_1011 {
        RenderSystem.bindTexture(class_310.method_1551().method_1531().method_4619(skin).method_4624())
        return class_1011(64, 64, false).also { it.method_4327(0, false) }
    }
}
