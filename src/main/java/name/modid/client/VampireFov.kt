/*
 * Keeps the view steady while a vampire runs. Vanilla widens the field of view with the movement
 * speed attribute, which the vampire speed modifier raises a lot. speedFactor scales the attribute
 * read inside the FOV calculation back down by that modifier, and cap limits the final multiplier
 * to what a plain sprint gives. Players that are not vampires are left alone.
 */
package name.modid.client

import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_742

/** Field-of-view corrections for vampire speed. */
@Environment(EnvType.CLIENT)
object VampireFov {

    /** The FOV multiplier of a plain sprint, the widest a vampire's view gets. */
    private const val MAX_FOV = 1.15f

    /**
     * Factor on the speed attribute as the FOV reads it: the vampire speed bonus is taken out.
     * For example a bonus of 1.5 gives 1 / 2.5 = 0.4.
     */
    @JvmStatic
    fun speedFactor(player: class_742): Double {
        if (!Vampirism.isVampire(player)) return 1.0
        val bonus = Vampirism.currentSpeedBonus(player)
        return if (bonus > 0.0) 1.0 / (1.0 + bonus) else 1.0
    }

    /** The final FOV multiplier, no wider than a sprint for a vampire. */
    @JvmStatic
    fun cap(player: class_742, fov: Float): Float =
        if (Vampirism.isVampire(player)) fov.coerceAtMost(MAX_FOV) else fov
}
