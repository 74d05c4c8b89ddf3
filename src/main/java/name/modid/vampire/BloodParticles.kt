/*
 * The blood particle type and the bursts the server sends of it. A burst is count particles
 * scattered by spread around a point and thrown out at up to drop speed. The entity form tints
 * them with the entity's own blood colour and shows nothing for a bloodless one; the level form
 * takes the colour as given and, with a viewer, shows the burst to that player only. Particles
 * are only ever sent from a server level.
 */
package name.modid.vampire

import com.mojang.serialization.Codec

import name.modid.TvdVampires

import net.minecraft.class_1309
import net.minecraft.class_2378
import net.minecraft.class_2396
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_7923

/** Blood drips, sprays and droplets. */
object BloodParticles {

    /** Kind 0: a drip that falls and splashes. */
    const val DRIP = 0
    /** Kind 1: a spray thrown out from a wound. */
    const val SPRAY = 1
    /** Kind 2: a small droplet. */
    const val DROPLET = 2

    /** The particle type; its options carry colour, kind and size. */
    @JvmField
    val BLOOD: class_2396<BloodParticleOptions> = class_2378.method_10230(
        class_7923.field_41180, TvdVampires.id("blood"),
        object : class_2396<BloodParticleOptions>(false, BloodParticleOptions.FACTORY) {
            override fun method_29138(): Codec<BloodParticleOptions> = BloodParticleOptions.CODEC
        }
    )

    /** Blood of the entity's own colour; a bloodless entity bleeds nothing. */
    fun burst(
        entity: class_1309, kind: Int, x: Double, y: Double, z: Double,
        count: Int, spread: Double, drop: Double, size: Float = 1f,
    ) {
        val level = entity.method_37908() as? class_3218 ?: return
        val colour = Blood.colour(entity) ?: return
        burst(level, colour, kind, x, y, z, count, spread, drop, size)
    }

    /** Blood of the given colour, to everyone near or only to [viewer]. */
    fun burst(
        level: class_3218, colour: Int, kind: Int, x: Double, y: Double, z: Double,
        count: Int, spread: Double, drop: Double, size: Float = 1f, viewer: class_3222? = null,
    ) {
        if (count <= 0) return
        val options = BloodParticleOptions(colour, kind, size)
        if (viewer != null) level.method_14166(viewer, options, false, x, y, z, count, spread, spread, spread, drop)
        else level.method_14199(options, x, y, z, count, spread, spread, spread, drop)
    }

    /** Forces the type's registration. */
    fun register() = Unit
}
