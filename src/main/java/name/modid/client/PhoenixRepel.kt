/*
 * Plays a shader pulse LENGTH ticks long when the server sends the repel packet or when fire is
 * called. Progress is the time since start divided by LENGTH. It counts ticks that only advance
 * through tick while method_1493 is false. Outside 0 to 1 nothing is drawn.
 */
package name.modid.client

import ladysnake.satin.api.event.PostWorldRenderCallbackV2
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires
import name.modid.witch.PhoenixShrine

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
object PhoenixRepel {
    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/phoenix_repel.json"))
    private const val LENGTH = 24f
    private var ticks = 0
    /**
     * Starting at -100 puts progress past 1 from the outset, so nothing plays until a trigger
     * arrives.
     */
    private var start = -100

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(PhoenixShrine.REPEL_PACKET) { client, _, _, _ ->
            client.execute { if (ticks - start > LENGTH * 0.6f) start = ticks }
        }
        PostWorldRenderCallbackV2.EVENT.register { _, _, tickDelta, _ ->
            val p = (ticks + tickDelta - start) / LENGTH
            if (p < 0f || p > 1f || effect.isErrored) return@register
            val win = class_310.method_1551().method_22683()
            effect.setUniformValue("Progress", p)
            effect.setUniformValue("Strength", 1f)
            effect.setUniformValue("Aspect", win.method_4489().toFloat() / win.method_4506().coerceAtLeast(1))
            effect.render(tickDelta)
        }
    }

    fun tick(mc: class_310) {
        if (!mc.method_1493()) ticks++
    }

    fun fire() {
        start = ticks
    }
}
