/*
 * Draws the cut end of a severed neck: a square of raw flesh in the plane of the pose's origin,
 * facing down, as wide as the head scaled by width (1 for an 8-pixel head). With a blood colour it
 * is tinted by it; with unknownEnd, when nothing was recorded about the blood, it is drawn plain.
 */
package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608

/** The cut face of a severed head. */
@Environment(EnvType.CLIENT)
object NeckStump {

    private val TEXTURE = TvdVampires.id("textures/entity/neck_stump.png")

    /** Half the side of the stump for an 8-pixel head, in blocks. */
    private const val HALF = 0.2f

    fun render(pose: class_4587, buffer: class_4597, light: Int, width: Float, colour: Int?, unknownEnd: Boolean) {
        // The plain end keeps the texture's own colours; a known colour tints the blood in.
        val tint = if (unknownEnd || colour == null) 0xFFFFFF else colour
        val r = ((tint shr 16) and 0xFF) / 255f
        val g = ((tint shr 8) and 0xFF) / 255f
        val b = (tint and 0xFF) / 255f
        val s = HALF * width
        val consumer = buffer.getBuffer(TvdRenderTypes.decal(TEXTURE))
        val mat = pose.method_23760().method_23761()
        val nm = pose.method_23760().method_23762()
        for ((x, z, u, v) in listOf(
            floatArrayOf(-s, s, 0f, 1f), floatArrayOf(-s, -s, 0f, 0f),
            floatArrayOf(s, -s, 1f, 0f), floatArrayOf(s, s, 1f, 1f),
        )) {
            consumer.method_22918(mat, x, 0f, z)
                .method_22915(r, g, b, 1f)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_22916(light)
                .method_23763(nm, 0f, -1f, 0f)
                .method_1344()
        }
    }
}
