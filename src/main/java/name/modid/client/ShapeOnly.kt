/*
 * Turns off one child part of a villager model for the duration of a draw and returns the function
 * that restores it. Callers must call the returned function once their drawing is done. For any
 * other entity or model, both the hide and the returned function do nothing.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_1646
import net.minecraft.class_583
import net.minecraft.class_620

/**
 * Hides the hat layer of a villager's model and hands back the function
 * that restores it; for any other entity or model it does nothing.
 */
@Environment(EnvType.CLIENT)
object ShapeOnly {

    fun hide(model: class_583<*>, entity: class_1309): () -> Unit {
        if (entity !is class_1646 ||
            model !is class_620<*>) return {}
        // A failed lookup of either child part also yields a function that does nothing.
        val hat = runCatching {
            model.method_32008().method_32086("head").method_32086("hat")
        }.getOrNull() ?: return {}
        // The previous visibility is restored instead of being forced back to true. This keeps the
        // part hidden if it was already hidden when the call was made.
        val was = hat.field_3665
        hat.field_3665 = false
        return { hat.field_3665 = was }
    }
}
