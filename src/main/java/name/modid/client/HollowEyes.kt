/*
 * Tracks a timed eye glow for each entity id, started by WitchHollow.EYES_PACKET, and turns it
 * into a strength and a pulsing colour. cast starts a timeline, end shortens it, strength fades it
 * in and out, and clear wipes all state.
 */
package name.modid.client

import kotlin.math.sin
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import name.modid.config.TvdConfig
import name.modid.witch.WitchHollow

@Environment(EnvType.CLIENT)
object HollowEyes {
    private val casting = HashMap<Int, Pair<Float, Float>>()
    private val brightness = HashMap<Int, Float>()

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(WitchHollow.EYES_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val ticks = buf.method_10816()
            val glow = buf.readFloat()
            // The packet is read on the receiver thread, but cast is passed to client.execute, so
            // the maps change on the client thread.
            client.execute { cast(id, ticks, glow) }
        }
    }

    fun cast(id: Int, ticks: Int, glow: Float = 1f) {
        if (!TvdConfig.HOLLOW_EYES.value) return
        // Length is always at least 22: ticks below 8 count as 8, and 14 is added.
        casting[id] = FeedAnimations.now() to (ticks.coerceAtLeast(8) + 14).toFloat()
        brightness[id] = glow.coerceIn(0f, 1.5f)
    }

    fun end(id: Int) {
        val (start, length) = casting[id] ?: return
        val t = FeedAnimations.now() - start
        if (t + 10f < length) casting[id] = start to t + 10f
    }

    fun strength(id: Int, partialTick: Float): Float {
        val (start, length) = casting[id] ?: return 0f
        val t = FeedAnimations.now() - start
        if (t > length) {
            casting.remove(id)
            return 0f
        }
        // Fades in over the first 3 units and out over the last 10. For example, with length 22
        // and t = 17 this gives 1 * 0.5.
        val a = (t / 3f).coerceIn(0f, 1f) * ((length - t) / 10f).coerceIn(0f, 1f)
        return a * (brightness[id] ?: 1f)
    }

    fun colour(partialTick: Float): FloatArray {
        val k = 0.5f + 0.5f * sin(FeedAnimations.now() * 0.22f)
        return floatArrayOf(0.62f - 0.57f * k, 0.88f - 0.62f * k, 1f - 0.12f * k)
    }

    fun clear() {
        casting.clear()
        brightness.clear()
    }
}
