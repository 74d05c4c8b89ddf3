/*
 * Holds the witch spell helpers and the records each cast keeps: filters that pick who a spell may
 * touch, a landing-room check, the release of lifted targets and the slam that strikes on landing.
 * Slam, Lift, Held and the other records carry the caster, the victim and time stamps. slamDown
 * returns false while it is still driving the victim down and true once finished, so it must be
 * called again until it returns true. dropHeld hands a Held's stored weightless value back to its
 * victim before it reports the victim gone.
 */
package name.modid.witch

import name.modid.vampire.ModEffects
import net.minecraft.class_1293
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

object WitchAbilities {

    // Room to land at p: neither the block nor the one above it has a collision shape.
    private fun free(level: class_3218, p: class_2338): Boolean =
        level.method_8320(p).method_26220(level, p).method_1110()
            && level.method_8320(p.method_10084()).method_26220(level, p.method_10084()).method_1110()

    // In this level and within r of the centre, judged by either of the two.
    private fun near(level: class_3218, centre: class_243, r: Double, a: class_1309, b: class_1309): Boolean =
        a.method_37908() === level && (a.method_5707(centre) <= r * r || b.method_5707(centre) <= r * r)

    /**
     * Excludes the caster, anything SpellEffects.harmable rejects, any class_1657 whose
     * method_7325 is true, and anything mighty.
     */
    private fun useTarget(player: class_3222, it: class_1309): Boolean =
        it !== player && SpellEffects.harmable(player, it)
            && !(it is class_1657 && it.method_7325()) && !mighty(it)

    /**
     * Same rules as useTarget, but also skips the main victim and anyone already in the held set,
     * so a crowd never holds the same entity twice.
     */
    private fun liftTarget(victim: class_1309, witch: class_3222, held: Set<class_1309>, it: class_1309): Boolean =
        it !== victim && it !== witch && it !in held
            && SpellEffects.harmable(witch, it)
            && !(it is class_1657 && it.method_7325()) && !mighty(it)

    // Lets go of a held one that died, left or strayed too far, restoring its gravity.
    private fun dropHeld(w: class_3222, far: Double, l: Lift, h: Held): Boolean {
        // Any one condition is enough: failing method_5805 or passing method_31481, a different
        // level, or being beyond far squared (far 8 gives a limit of 64).
        val gone = !h.victim.method_5805() || h.victim.method_31481()
            || h.victim.method_37908() !== w.method_37908()
            || h.victim.method_5858(w) > far * far
        if (gone) {
            // Passes the value saved when lifting back to method_5875.
            h.victim.method_5875(h.weightless)
            SpellFx.glow(h.victim, l.colour, 0)
        }
        return gone
    }

    // Drives the victim down until it lands (or 30 ticks pass), then strikes; true once the slam is done.
    private fun slamDown(s: Slam): Boolean {
        val v = s.victim
        // Outside a class_3218 level the slam counts as finished and nothing is applied.
        val level = v.method_37908() as? class_3218 ?: return true
        if (v.method_5805() && !v.method_31481()) {
            // since is compared with method_8510, so with since 100 a landing is forced from 131
            // on even in mid-air.
            val landed = v.method_24828() || v.method_5799() || level.method_8510() - s.since > 30L
            if (!landed) {
                // Math.min keeps the faster fall: a middle component of -2.5 stays -2.5, while
                // -0.5 becomes -1.8.
                v.method_18799(class_243(0.0, Math.min(v.method_18798().field_1351, -1.8), 0.0))
                v.field_6037 = true
                return false
            }
            v.field_6017 = 0f
            hurt(s.witch, v, s.damage)
            v.method_6092(class_1293(ModEffects.STUNNED, 30, 0, false, false, false))
            // The advanced flag chooses the colour and the larger sizes used in every effect
            // below.
            val colour = if (s.advanced) 0x3A8CFF else 0xB070FF
            SpellFx.send(level, 2, colour, v.method_19538(), size = if (s.advanced) 6.5f else 3.5f, life = 12)
            SpellFx.send(level, 1, if (s.advanced) 0xA8D0FF else 0xD0B0FF, v.method_19538().method_1031(0.0, 0.4, 0.0),
                size = if (s.advanced) 2.4f else 1.4f, life = 8)
            SpellFx.hazeOn(v, 9, colour, if (s.advanced) 5f else 3f, 14, dy = 0.2)
            SpellFx.screen(v, 1, colour, 30, 0.9f)
            if (s.advanced) {
                SpellFx.send(level, 17, colour, v.method_19538(), size = 6f, life = 18)
                for (p in level.method_18456()) {
                    // The witch is skipped, and 100.0 is the same squared measure dropHeld uses,
                    // so this reaches players within 10.
                    if (p !== s.witch && p.method_5858(v) < 100.0) {
                        SpellFx.screen(p, 0, colour, 14, 0.6f)
                    }
                }
                level.method_43128(null, v.method_23317(), v.method_23318(), v.method_23321(), class_3417.field_14833,
                    class_3419.field_15248, 0.7f, 0.5f)
            }
            // The particles take the block state from just below the victim.
            level.method_14199(class_2388(class_2398.field_11217, level.method_8320(v.method_24515().method_10074())),
                v.method_23317(), v.method_23318() + 0.1, v.method_23321(), 50, 0.6, 0.1, 0.6, 0.2)
            level.method_43128(null, v.method_23317(), v.method_23318(), v.method_23321(), class_3417.field_15152,
                class_3419.field_15248, 0.5f, 1.6f)
            level.method_43128(null, v.method_23317(), v.method_23318(), v.method_23321(), class_3417.field_14794,
                class_3419.field_15248, 1.2f, 0.7f)
            return true
        }
        // A victim that is dead or removed ends the slam with no strike.
        return true
    }

    /**
     * Unlike the other filters there is no harmable check, so allies of any of the three kinds are
     * also picked.
     */
    private fun senseTarget(witch: class_3222, it: class_1309): Boolean =
        it !== witch && (isVampire(it) || isWolf(it) || Witchcraft.isWitch(it))
            && !(it is class_1657 && it.method_7325())

    private class Draw(val witch: class_3222, val victim: class_1309, val until: Long, var next: Long) {
        var carry: Float = 0f
    }

    private class GhostHold(val spirit: class_3222, var distance: Double)

    private class Grip(val witch: class_3222, val victim: class_1309,
        val until: Long, var nextHit: Long)

    /**
     * weightless is stored so dropHeld can restore it when letting go.
     */
    private class Held(val victim: class_1309, val weightless: Boolean, var anchor: class_243)

    private class Lift(
        val witch: class_3222,
        val victim: class_1309,
        val until: Long,
        var distance: Double,
        val weightless: Boolean,
        val advanced: Boolean = false,
    ) {
        /**
         * Empty unless a crowd is lifted, and all() relies on this to fall back to the victim
         * alone.
         */
        val crowd: ArrayList<Held> = ArrayList()
        var dragging: Boolean = false
        var water: Float = 0f

        // Everything held aloft: the victim alone, or the whole crowd.
        fun all(): List<class_1309> = if (crowd.isEmpty()) listOf(victim) else crowd.map { it.victim }
        /**
         * Psychics.expressionist takes precedence over the advanced flag.
         */
        val colour: Int get() =
            if (Psychics.expressionist(witch)) 0xE0203A else if (advanced) 0x3A8CFF else 0xB070FF
    }

    private class Slam(
        val witch: class_3222,
        val victim: class_1309,
        val damage: Double,
        val since: Long,
        val advanced: Boolean = false,
    )
}
