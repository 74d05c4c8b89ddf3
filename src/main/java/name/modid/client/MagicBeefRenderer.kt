/*
 * Draws an item by re-emitting the baked quads of a vanilla model twice in custom colours. The
 * first pass goes into a translucent buffer, with the tint lifted toward white and alpha 0.62. The
 * second goes into a TvdRenderTypes.eyes buffer, with the tint scaled by 0.75. render collects the
 * quads and the colour, and draw writes the quads straight through the current pose. The stack's
 * own model is never used.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_1723
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2350
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4722
import net.minecraft.class_5819
import net.minecraft.class_777
import net.minecraft.class_811

/**
 * Renders Magic Beef as a tinted, translucent copy of a vanilla item model,
 * followed by an emissive glow pass. The tint is read from the stack's
 * "Tint" NBT value and falls back to violet.
 */
@Environment(EnvType.CLIENT)
object MagicBeefRenderer : BuiltinItemRendererRegistry.DynamicItemRenderer {
    private const val VIOLET = 0xB070FF
    private const val ALPHA = 0.62f
    private const val GLOW = 0.75f

    override fun render(
        stack: class_1799,
        mode: class_811,
        matrices: class_4587,
        vertexConsumers: class_4597,
        light: Int,
        overlay: Int
    ) {
        // If the model lookup returns null, nothing is drawn.
        val model =
            class_310.method_1551().method_1480().method_4012().method_3304(class_1802.field_8176)
                ?: return
        val nbt = stack.method_7969()
        // Only the low 24 bits are read as RGB, so any higher byte in the stored value is ignored.
        // For example, the default 0xB070FF gives 176/255 ≈ 0.69, 112/255 ≈ 0.44 and 1.0.
        val tint =
            if (nbt != null && nbt.method_10545("Tint")) nbt.method_10550("Tint") else VIOLET
        val tr = (tint shr 16 and 0xFF) / 255f
        val tg = (tint shr 8 and 0xFF) / 255f
        val tb = (tint and 0xFF) / 255f
        val pose = matrices.method_23760()
        // Fixed seed, so any randomised quad selection comes out the same on every frame.
        val random = class_5819.method_43049(42L)
        // The unculled quads plus the quads for each face direction make up the whole model.
        val quads =
            model.method_4707(null, null, random) +
                    class_2350.entries.flatMap { model.method_4707(null, it, random) }

        val translucent = vertexConsumers.getBuffer(class_4722.method_29382())
        // 0.2 + 0.8 × channel keeps every channel at 0.2 or above; for violet this gives about
        // 0.75, 0.55 and 1.0.
        draw(
            quads,
            translucent,
            pose,
            0.2f + 0.8f * tr,
            0.2f + 0.8f * tg,
            0.2f + 0.8f * tb,
            ALPHA,
            light,
            overlay
        )
        val glow = vertexConsumers.getBuffer(
            TvdRenderTypes.eyes(class_1723.field_21668)
        )
        // Draws the same quads again at alpha 1; violet becomes about 0.52, 0.33 and 0.75.
        draw(quads, glow, pose, tr * GLOW, tg * GLOW, tb * GLOW, 1f, light, overlay)
    }

    /**
     * Writes each quad's four vertices from the raw baked positions and UVs. The quad's face
     * direction serves as one flat normal for all four vertices.
     */
    private fun draw(
        quads: List<class_777>,
        consumer: class_4588,
        pose: class_4587.class_4665,
        r: Float,
        g: Float,
        b: Float,
        a: Float,
        light: Int,
        overlay: Int
    ) {
        for (quad in quads) {
            val data = quad.method_3357()
            val n = quad.method_3358().method_10163()
            for (i in 0 until 4) {
                // Each baked vertex takes 8 ints: position at 0..2, UV at 4..5
                val off = i * 8
                consumer.method_22918(
                    pose.method_23761(),
                    java.lang.Float.intBitsToFloat(data[off]),
                    java.lang.Float.intBitsToFloat(data[off + 1]),
                    java.lang.Float.intBitsToFloat(data[off + 2])
                )
                    .method_22915(r, g, b, a)
                    .method_22913(
                        java.lang.Float.intBitsToFloat(data[off + 4]),
                        java.lang.Float.intBitsToFloat(data[off + 5])
                    )
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(pose.method_23762(), n.method_10263().toFloat(), n.method_10264().toFloat(), n.method_10260().toFloat())
                    .method_1344()
            }
        }
    }
}
