/*
 * Writes the frame's wind and camera values into three shader programs at the start of every world
 * render. It also classifies block states for those shaders as canopy, plant or neither. set takes
 * strength, wind angle and time from TempestEffects.sway for the frame's tickDelta. It writes
 * them, together with a wrapped camera position, into the TvdWind and TvdCamera uniforms of each
 * shader the three class_757 getters return.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.sin

import name.modid.config.TvdConfig

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_2261
import net.minecraft.class_2523
import net.minecraft.class_2541
import net.minecraft.class_2553
import net.minecraft.class_2680
import net.minecraft.class_3481
import net.minecraft.class_4184
import net.minecraft.class_757

/** Publishes the frame's wind into the leaf and grass shaders, which bend on the GPU. */
@Environment(EnvType.CLIENT)
object FoliageSway {

    const val NONE = 0
    const val CANOPY = 1
    const val PLANT = 2

    /** Classifies a block state for the foliage shaders: canopy, plant, or neither. */
    @JvmStatic
    fun kind(state: class_2680?): Int {
        // A null state, or one without a block, is NONE.
        val block = state?.method_26204() ?: return NONE
        // The canopy test runs first, so a state matching both rules counts as CANOPY.
        if (state.method_26164(class_3481.field_15503) || block is class_2541) return CANOPY
        // && binds tighter than ||, so this reads (class_2261 and not class_2553) or class_2523.
        val crossed = block is class_2261 && block !is class_2553 || block is class_2523
        return if (crossed) PLANT else NONE
    }

    fun register() {
        WorldRenderEvents.START.register(WorldRenderEvents.Start { context ->
            set(context.tickDelta(), context.camera())
        })
    }

    private fun set(tickDelta: Float, camera: class_4184) {
        val (strength, wind, time) = TempestEffects.sway(tickDelta)
        // The TEMPEST_SWAY option turns the sway off.
        val s = if (TvdConfig.TEMPEST_SWAY.value) strength else 0f
        // Camera position modulo 2048, keeping the values small enough for float precision.
        val cx = (camera.method_19326().field_1352 % 2048.0).toFloat()
        val cy = (camera.method_19326().field_1351 % 2048.0).toFloat()
        val cz = (camera.method_19326().field_1350 % 2048.0).toFloat()
        for (shader in arrayOf(class_757.method_34495(), class_757.method_34497(), class_757.method_34496())) {
            // The wind angle goes in as the vector (cos, sin). A null shader or a missing uniform
            // is skipped by the safe calls.
            shader?.method_34582("TvdWind")?.method_1254(cos(wind).toFloat(), sin(wind).toFloat(), s, time)
            shader?.method_34582("TvdCamera")?.method_1249(cx, cy, cz)
        }
    }
}
