/*
 * Renders an item from a JSON mesh resource. On its first render, load reads the mesh and caches
 * it in the mesh field. Each render then writes every quad's four corners as vertices into a
 * buffer for the chosen texture. A failed load is cached too, as an empty mesh wearing the
 * fallback texture, so the error is logged once and nothing is drawn after that. Subclasses can
 * override texture to pick a texture for each stack.
 */
package name.modid.client

import com.google.gson.JsonParser

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_811
import net.minecraft.class_918

import org.slf4j.LoggerFactory

/**
 * Draws an item straight from a small JSON mesh.
 *
 * A mesh is a texture and a list of quads, each with four corners: position `p`
 * in pixels, texture position `uv`, and a normal `n` for lighting.
 *
 * Logs a message and draws nothing if its mesh can't be loaded.
 */
@Environment(EnvType.CLIENT)
open class MeshItemModel(
    private val meshPath: class_2960,
    private val fallback: class_2960
) : BuiltinItemRendererRegistry.DynamicItemRenderer {

    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/mesh")
    /**
     * This is null until the first render. After that it holds either the loaded mesh or the
     * fallback mesh, and load never reads the resource again.
     */
    private var mesh: Mesh? = null
    /**
     * Divides uv pixel coordinates into the 0..1 range, so a uv of 32 becomes 0.5.
     */
    private val TEXTURE_SIZE = 64f

    /**
     * Each corner holds five floats: x, y and z in pixels, then u and v in texture pixels.
     */
    @Environment(EnvType.CLIENT)
    protected class Quad(val corners: Array<FloatArray>, val normal: FloatArray)

    @Environment(EnvType.CLIENT)
    protected class Mesh(val texture: class_2960, val quads: List<Quad>)

    private fun getMESH(): class_2960 {
        return meshPath
    }

    private fun load(): Mesh {
        mesh?.let { return it }
        val loaded = try {
            val resource = class_310.method_1551()
                .method_1478()
                .method_14486(getMESH())
                .orElseThrow()

            // use closes the reader even when parsing throws.
            val json = resource.method_43039().use { JsonParser.parseReader(it).asJsonObject }

            Mesh(
                texture = class_2960(json["texture"].asString),
                quads = json.getAsJsonArray("quads").map { element ->
                    val quad = element.asJsonObject
                    val points = quad.getAsJsonArray("p")
                    val uvs = quad.getAsJsonArray("uv")
                    // Only the first four entries of p and uv are read. A quad with fewer entries,
                    // or with a missing key, throws and ends in the fallback branch.
                    Quad(
                        corners = Array(4) { i ->
                            val p = points[i].asJsonArray
                            val uv = uvs[i].asJsonArray
                            floatArrayOf(p[0].asFloat, p[1].asFloat, p[2].asFloat, uv[0].asFloat, uv[1].asFloat)
                        },
                        normal = quad.getAsJsonArray("n").let { floatArrayOf(it[0].asFloat, it[1].asFloat, it[2].asFloat) }
                    )
                }
            )
        } catch (e: Exception) {
            // Every exception lands here, including orElseThrow when the resource doesn't exist.
            LOGGER.error("Couldn't load the mesh {}", meshPath, e)
            Mesh(fallback, emptyList())
        }
        // The fallback is stored as well, so a broken mesh is not retried on later renders.
        mesh = loaded
        return loaded
    }

    override fun render(
        stack: class_1799,
        mode: class_811,
        pose: class_4587,
        buffers: class_4597,
        light: Int,
        overlay: Int
    ) {
        val mesh = load()
        // This is called on every render, so an override can return a different texture for each
        // stack.
        val texture = texture(stack, mesh.texture)
        val consumer = class_918.method_29711(buffers, class_1921.method_23578(texture), true, stack.method_7958())
        val last = pose.method_23760()
        for (quad in mesh.quads) {
            for (c in quad.corners) {
                // Positions are divided by 16, so a corner at 16 pixels lands at 1.0. The colour
                // is fixed white, so only the texture, light and overlay change how a vertex
                // looks.
                consumer.method_22918(last.method_23761(), c[0] / 16f, c[1] / 16f, c[2] / 16f)
                    .method_22915(1f, 1f, 1f, 1f)
                    .method_22913(c[3] / TEXTURE_SIZE, c[4] / TEXTURE_SIZE)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(last.method_23762(), quad.normal[0], quad.normal[1], quad.normal[2])
                    .method_1344()
            }
        }
    }

    /** Pick which texture the mesh wears; by default its own. */
    open fun texture(stack: class_1799, own: class_2960): class_2960 = own
}
