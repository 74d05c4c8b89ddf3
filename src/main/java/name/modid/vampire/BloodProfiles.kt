/*
 * Gives any living entity a blood profile: how much blood it holds and how hard it resists being
 * drained. Both follow the creature's size, read as its maximum health, so a chicken holds little
 * and resists barely at all while a ravager holds a lot and fights back. Bloodless creatures
 * yield nothing, so their resistance is null.
 */
package name.modid.vampire

import net.minecraft.class_1309

/** Blood pool and resistance per creature. */
object BloodProfiles {

    /** A creature's blood: its pool, and its resistance or null when it has none to take. */
    data class Profile(val maxBlood: Float, val resistance: Float?)

    /** Share of the maximum health a creature resists with; a villager with 20 resists at 10. */
    private const val RESISTANCE_PER_HEALTH = 0.5f

    /** Even the smallest creature holds a point of blood. */
    private const val MIN_BLOOD = 1f

    fun of(entity: class_1309): Profile {
        val health = entity.method_6063()
        val blood = health.coerceAtLeast(MIN_BLOOD)
        return Profile(blood, if (Blood.isBloodless(entity)) null else health * RESISTANCE_PER_HEALTH)
    }
}
