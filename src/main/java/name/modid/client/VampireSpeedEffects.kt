/*
 * Measures how fast a vampire is moving, as a 0..1 strength that the speed visuals share. A
 * player counts only while Vampirism.isRunning holds for it; the strength then follows the ground
 * covered since the previous tick, from a plain sprint (0) up to FULL_SPEED blocks per tick (1).
 * The distance is read from the entity's previous-tick position, so remote players work the same
 * as the local one.
 */
package name.modid.client

import kotlin.math.sqrt

import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1657

/** How strongly a running vampire shows its speed. */
@Environment(EnvType.CLIENT)
object VampireSpeedEffects {

    /** Blocks per tick of a plain sprint; at or below it nothing shows. */
    private const val SPRINT_SPEED = 0.3

    /** Blocks per tick at which the effects are at full strength. */
    private const val FULL_SPEED = 1.2

    /** 0 while walking or not a vampire, rising to 1 at full vampire speed. */
    fun strength(player: class_1657): Float {
        if (!Vampirism.isRunning(player)) return 0f
        val dx = player.method_23317() - player.field_6014
        val dz = player.method_23321() - player.field_5969
        val speed = sqrt(dx * dx + dz * dz)
        // For example 0.75 blocks per tick gives (0.75 - 0.3) / 0.9 = 0.5.
        return ((speed - SPRINT_SPEED) / (FULL_SPEED - SPRINT_SPEED)).coerceIn(0.0, 1.0).toFloat()
    }
}
