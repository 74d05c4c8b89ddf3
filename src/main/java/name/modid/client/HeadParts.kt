/*
 * Finds the head parts of an entity model and turns them off while that entity is headless, so the
 * body renders without them. of maps each supported model type to its head parts. hide and
 * hideLayer set field_3665 to false and keep the earlier values in a Hidden. restore and
 * restoreLayer write those values back. Each non-null hide needs a matching restore, because only
 * restore clears drawingHeadless.
 */
package name.modid.client

import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min
import name.modid.client.mixin.AgeableListModelAccessor
import name.modid.client.mixin.LlamaModelAccessor
import name.modid.client.mixin.ModelPartAccessor
import name.modid.client.mixin.RabbitModelAccessor
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_3882
import net.minecraft.class_4592
import net.minecraft.class_5597
import net.minecraft.class_572
import net.minecraft.class_578
import net.minecraft.class_583
import net.minecraft.class_596
import net.minecraft.class_630

@Environment(EnvType.CLIENT)
object HeadParts {
    @JvmStatic
    var drawingHeadless = false
        private set

    /**
     * Branches are checked in order, so a model that matches several types takes the first one.
     * Any other model gives an empty list, and then nothing is hidden.
     */
    fun of(model: class_583<*>): List<class_630> = when (model) {
        is class_572<*> -> listOf(model.field_3398, model.field_3394)
        is class_578<*> -> listOf((model as LlamaModelAccessor).`tvd$getHead`())
        is class_596<*> -> (model as RabbitModelAccessor).let { listOf(it.`tvd$getHead`(), it.`tvd$getRightEar`(), it.`tvd$getLeftEar`(), it.`tvd$getNose`()) }
        is class_3882 -> listOf(model.method_2838())
        is class_4592<*> -> (model as AgeableListModelAccessor).`tvd$headParts`().toList()
        is class_5597<*> -> {
            val root = model.method_32008()
            // Uses a "head" child of the root when one exists. Otherwise it uses method_41909's
            // Optional, which gives an empty list when it holds nothing.
            when {
                root.method_41919("head") -> listOf(root.method_32086("head"))
                else -> model.method_41909("head").map { listOf(it) }.orElse(emptyList())
            }
        }
        else -> emptyList()
    }

    @JvmStatic
    fun hide(model: class_583<*>, entity: class_1309): Hidden? {
        if (!VampireActions.isHeadless(entity.method_5628())) return null
        val parts = of(model)
        // Records field_3665 for every part that method_32088 yields, with duplicates removed,
        // before anything changes, so restoring puts back the exact earlier values.
        val saved = parts.flatMap { part -> part.method_32088().toList() }.distinct().map { it to it.field_3665 }
        parts.forEach { it.field_3665 = false }
        drawingHeadless = true
        return Hidden(saved)
    }

    @JvmStatic
    fun restore(hidden: Hidden) {
        drawingHeadless = false
        restoreLayer(hidden)
    }

    @JvmStatic
    fun hideLayer(model: class_583<*>, entity: class_1309): Hidden? {
        if (!VampireActions.isHeadless(entity.method_5628())) return null
        val parts = of(model)
        // Unlike hide, this returns null when there are no head parts, and it never sets
        // drawingHeadless.
        if (parts.isEmpty()) return null
        val saved = parts.flatMap { part -> part.method_32088().toList() }.distinct().map { it to it.field_3665 }
        parts.forEach { it.field_3665 = false }
        return Hidden(saved)
    }

    @JvmStatic
    fun restoreLayer(hidden: Hidden) {
        hidden.saved.forEach { (part, visible) -> part.field_3665 = visible }
    }

    @Environment(EnvType.CLIENT)
    class Hidden(val saved: List<Pair<class_630, Boolean>>)

    fun bounds(part: class_630): FloatArray? {
        val cubes = (part as ModelPartAccessor).`tvd$getCubes`()
        if (cubes.isEmpty()) return null
        /**
         * The starting values are the extremes, so the first cube always replaces them. The result
         * is three minimums followed by three maximums. For example, cubes spanning 0..4 and -2..1
         * on the first axis give b[0] = -2 and b[3] = 4.
         */
        val b = floatArrayOf(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        for (cube in cubes) {
            b[0] = min(b[0], cube.field_3645); b[1] = min(b[1], cube.field_3644); b[2] = min(b[2], cube.field_3643)
            b[3] = max(b[3], cube.field_3648); b[4] = max(b[4], cube.field_3647); b[5] = max(b[5], cube.field_3646)
        }
        return b
    }
}
