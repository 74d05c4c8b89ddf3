/*
 * Pools of blood spreading on the ground under bodies whose chest was torn open. add starts a pool
 * at the entity's feet in the blood's colour, sized to the body; tick ages every pool and drops the
 * ones that have dried away, and render draws each as a flat decal that grows over GROW_TICKS,
 * stays, and fades over its last FADE_TICKS. VampireActions places and clears the pools.
 */
package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.minecraft.class_1309
import net.minecraft.class_2338
import net.minecraft.class_4608
import net.minecraft.class_761

/** Blood pools on the ground. */
@Environment(EnvType.CLIENT)
object BloodPools {

    private val TEXTURE = TvdVampires.id("textures/entity/blood_pool.png")

    private const val GROW_TICKS = 60
    private const val LIFE_TICKS = 1200
    private const val FADE_TICKS = 200

    /** At most this many pools at once; the oldest goes first. */
    private const val MAX = 48

    private class Pool(val x: Double, val y: Double, val z: Double, val radius: Float, val colour: Int, val yaw: Float) {
        var age = 0
    }

    private val pools = ArrayList<Pool>()

    /** Starts a pool of [colour] under [entity]. */
    fun add(entity: class_1309, colour: Int) {
        if (pools.size >= MAX) pools.removeAt(0)
        // Wider bodies bleed wider pools; a player gives a radius of about 0.9.
        val radius = (entity.method_17681() * 1.5f).coerceIn(0.4f, 2f)
        pools += Pool(entity.method_23317(), entity.method_23318() + 0.02, entity.method_23321(), radius, colour,
            entity.method_5628() * 47f % 360f)
    }

    /** Ages the pools by one tick. */
    fun tick() {
        for (p in pools) p.age++
        pools.removeIf { it.age >= LIFE_TICKS }
    }

    fun clear() = pools.clear()

    fun render(context: WorldRenderContext) {
        if (pools.isEmpty()) return
        val consumers = context.consumers() ?: return
        val stack = context.matrixStack()
        val cam = context.camera().method_19326()
        val consumer = consumers.getBuffer(TvdRenderTypes.decal(TEXTURE))
        val partial = context.tickDelta()
        val level = context.world()
        for (p in pools) {
            val t = p.age + partial
            val size = p.radius * (t / GROW_TICKS).coerceIn(0.15f, 1f)
            val alpha = ((LIFE_TICKS - t) / FADE_TICKS).coerceIn(0f, 1f) * 0.9f
            if (alpha <= 0.02f) continue
            val r = ((p.colour shr 16) and 0xFF) / 255f
            val g = ((p.colour shr 8) and 0xFF) / 255f
            val b = (p.colour and 0xFF) / 255f
            stack.method_22903()
            stack.method_22904(p.x - cam.field_1352, p.y - cam.field_1351, p.z - cam.field_1350)
            stack.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(p.yaw))
            // Lit like the block the pool lies on.
            val light = class_761.method_23794(level, class_2338.method_49637(p.x, p.y + 0.5, p.z))
            val mat = stack.method_23760().method_23761()
            val nm = stack.method_23760().method_23762()
            for ((x, z, u, v) in listOf(
                floatArrayOf(-size, -size, 0f, 0f), floatArrayOf(-size, size, 0f, 1f),
                floatArrayOf(size, size, 1f, 1f), floatArrayOf(size, -size, 1f, 0f),
            )) {
                consumer.method_22918(mat, x, 0f, z)
                    .method_22915(r, g, b, alpha)
                    .method_22913(u, v)
                    .method_22922(class_4608.field_21444)
                    .method_22916(light)
                    .method_23763(nm, 0f, 1f, 0f)
                    .method_1344()
            }
            stack.method_22909()
        }
    }
}
