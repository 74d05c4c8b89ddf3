/*
 * Receives trail packets, stores each trail with the tick it arrived and its lifetime, drops
 * expired trails every client tick, and draws every trail point as a flat square through a managed
 * core shader after translucent rendering. The trails list and the ticks counter are shared by all
 * three callbacks, and nothing appears until register has been called.
 */
package name.modid.client

import java.util.ArrayList

import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires
import name.modid.item.EssenceTrails

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_243
import net.minecraft.class_290
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
object EssenceDust {
    private val shader = ShaderEffectManager.getInstance().manageCoreShader(TvdVampires.id("essence_dust"), class_290.field_1575)
    /**
     * DustTime is written once per frame in render, just before the batch is finished.
     */
    private val time = shader.findUniform1f("DustTime")

    @Environment(EnvType.CLIENT)
    private class Trail(val points: List<class_243>, val red: Boolean, val start: Long, val life: Int)

    private val trails = ArrayList<Trail>()
    /**
     * Counts end-of-tick events since registration, and every trail's start and expiry is measured
     * against it.
     */
    private var ticks = 0L
    private const val SIZE = 0.8f

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(EssenceTrails.PACKET) { client, _, buf, _ ->
            val red = buf.readBoolean()
            val life = buf.method_10816()
            val count = buf.method_10816()
            // Each point is three floats, so the count can never exceed what the buffer still holds
            require(count >= 0 && count <= buf.readableBytes() / 12) { "Invalid trail point count: $count" }
            val points = ArrayList<class_243>(count)
            repeat(count) { points.add(class_243(buf.readFloat().toDouble(), buf.readFloat().toDouble(), buf.readFloat().toDouble())) }
            // The add goes through client.execute instead of touching the list from the handler,
            // and start is taken from ticks at that moment.
            client.execute { trails.add(Trail(points, red, ticks, life)) }
        }
        ClientTickEvents.END_CLIENT_TICK.register(ClientTickEvents.EndTick { mc ->
            ticks++
            if (mc.field_1687 == null) trails.clear() else trails.removeIf { ticks - it.start >= it.life }
        })
        WorldRenderEvents.AFTER_TRANSLUCENT.register(WorldRenderEvents.AfterTranslucent { render(it) })
    }

    fun count() = trails.size

    private fun render(context: WorldRenderContext) {
        if (trails.isEmpty()) return
        // Drawing is skipped entirely until the shader has a program.
        val program = shader.program ?: return
        val mc = class_310.method_1551()
        val camera = context.camera().method_19326()
        val buffers = mc.method_22940().method_23000()
        val type = TvdRenderTypes.dust { program }
        val consumer = buffers.getBuffer(type)
        val pose = context.matrixStack().method_23760().method_23761()
        val partial = context.tickDelta()
        val h = SIZE / 2f
        for (t in trails) {
            // Remaining fraction: with start 100, life 40, ticks 120 and partial 0.5, it is 1 -
            // 20.5/40 = 0.4875.
            val life = 1f - ((ticks - t.start + partial) / t.life).coerceIn(0f, 1f)
            // Alpha stays at 230 for the first two thirds of the life, then fades linearly, so a
            // remaining fraction of 0.2 gives 138.
            val a = (230 * (life * 3f).coerceAtMost(1f)).toInt()
            val (r, g, b) = if (t.red) Triple(200, 24, 28) else Triple(246, 244, 226)
            for ((i, p) in t.points.withIndex()) {
                val x = (p.field_1352 - camera.field_1352).toFloat()
                val y = (p.field_1351 - 0.13 - camera.field_1351).toFloat()
                val z = (p.field_1350 - camera.field_1350).toFloat()
                // Skip points more than 96 blocks from the camera
                if (x * x + y * y + z * z > 96f * 96f) continue
                // Example: point 2 of a trail with start 100 gives (74 + 1100) % 997 = 177, so the
                // seed is 354.
                val seed = ((i * 37 + t.start.toInt() * 11) % 997) * 2f
                // The four corners form a horizontal square of side SIZE centred on the point,
                // with U running from seed to seed + 1.
                consumer.method_22918(pose, x - h, y, z - h).method_22913(seed, 0f).method_1336(r, g, b, a).method_1344()
                consumer.method_22918(pose, x + h, y, z - h).method_22913(seed + 1f, 0f).method_1336(r, g, b, a).method_1344()
                consumer.method_22918(pose, x + h, y, z + h).method_22913(seed + 1f, 1f).method_1336(r, g, b, a).method_1344()
                consumer.method_22918(pose, x - h, y, z + h).method_22913(seed, 1f).method_1336(r, g, b, a).method_1344()
            }
        }
        // Seconds at 20 ticks each, so tick 200 with partial 0.5 gives 10.025.
        time.set((ticks + partial) / 20f)
        buffers.method_22994(type)
    }
}
