/*
 * Bundles one casting: who casts, the world, the spell, its power, and an optional creature or
 * point. Derived properties fall back in a fixed order, so a spell can always read a target and a
 * position even when nothing was aimed at. Getters are recomputed on every read from the current
 * positions and hands.
 */
package name.modid.witch

import net.minecraft.class_1268
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222

/** Everything a spell needs to perform one casting. */
class Cast(
    /** Who casts. */
    val caster: class_1309,
    val level: class_3218,
    val spell: Spell,
    /** Power of the casting. */
    val p: Float,
    val target: class_1309?,
    /** The point aimed at, if any. */
    val point: class_243?,
) {
    /**
     * Falls back to the caster, so self-aimed spells need no target.
     */
    val t: class_1309 = target ?: caster

    /** The player doing the casting, when and only when the caster is one. */
    val player: class_3222? get() = caster as? class_3222

    /** Where the cast lands: the target's middle, the aimed point, or just above the caster. */
    val at: class_243
        get() = target?.let { it.method_19538().method_1031(0.0, it.method_17682() * 0.5, 0.0) }
            ?: point
            ?: caster.method_19538().method_1031(0.0, 1.0, 0.0)

    /** The block at the aimed point, or at [at]. */
    val block: class_2338
        get() = class_2338.method_49638(point ?: at)

    val now: Long get() = level.method_8510()

    /** Shows a status message to the casting player, if any. */
    fun tell(key: String, vararg args: Any) {
        // Does nothing when the caster is not a player.
        player?.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }

    /** The hand not holding the grimoire in the main hand. */
    val otherHand: class_1268
        get() = if (caster.method_6047().method_7909() is GrimoireItem) class_1268.field_5810 else class_1268.field_5808

    /** Whatever the caster holds in the other hand. */
    val held: class_1799 get() = caster.method_5998(otherHand)
}
