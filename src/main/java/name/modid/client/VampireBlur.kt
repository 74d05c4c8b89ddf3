/*
 * Shared drawing helpers for vampire speed and the post-process overlays. renderKeepingDepth runs
 * a managed post shader over the frame; every screen effect draws through it. A vampire moving
 * fast enough is blurred: hidesName keeps its name tag from being drawn, and redirect hands
 * LevelRendererMixin the buffer source its entity draw goes to.
 */
package name.modid.client

import ladysnake.satin.api.managed.ManagedShaderEffect

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_4587
import net.minecraft.class_4597

/** Blur of fast vampires and the common post-shader pass. */
@Environment(EnvType.CLIENT)
object VampireBlur {

    /** Speed strength above which a vampire is a blur whose name can't be read. */
    private const val BLURRED = 0.5f

    /**
     * Draws [effect] over the frame. A shader that failed to load is skipped, so a missing
     * resource costs nothing each frame.
     */
    fun renderKeepingDepth(effect: ManagedShaderEffect, tickDelta: Float) {
        if (effect.isErrored) return
        effect.render(tickDelta)
    }

    /** Whether the entity moves too fast for its name tag to show. */
    @JvmStatic
    fun hidesName(entity: class_1309): Boolean =
        entity is class_1657 && blurred(entity)

    /**
     * The buffer source an entity's draw goes to. Entities are drawn into the [buffer] vanilla
     * passes; a blurred vampire differs only in its hidden name.
     */
    @JvmStatic
    fun redirect(entity: class_1297, x: Double, y: Double, z: Double, pose: class_4587, buffer: class_4597): class_4597 =
        buffer

    private fun blurred(player: class_1657): Boolean =
        VampireSpeedEffects.strength(player) > BLURRED
}
