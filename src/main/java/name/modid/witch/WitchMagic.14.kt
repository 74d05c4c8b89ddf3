/*
 * Holds timed spell states as small classes, each with an until deadline, and advances them
 * through per-tick functions that return true on their ending branch and false while the state
 * goes on. Each tick first checks that its entity (and, where there is one, the caster or owner)
 * still passes method_5805 and that until is still beyond at(entity), running any cleanup before
 * it returns true. Chambre ticks share the contains map, keyed by entity UUID, with Contain
 * entries. Most effects work by setting or clearing the targets of nearby class_1308 mobs.
 */
package name.modid.witch

import java.util.UUID
import kotlin.jvm.functions.Function1
import name.modid.vampire.ModEffects
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1531
import net.minecraft.class_1542
import net.minecraft.class_1937
import net.minecraft.class_1299
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2767
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5321
import net.minecraft.class_7923

object WitchMagic {

    /* ---- madness + chambre ---------------------- */
    private class Madness(val entity: class_1309, val caster: class_1309, val until: Long)
    /**
     * One of these is picked at random with equal odds each time a mad class_3222 is acted on.
     */
    private val MAD_SOUNDS = listOf(
        class_3417.field_14627, class_3417.field_14538, class_3417.field_15082,
        class_3417.field_15129, class_3417.field_14633
    )

    /**
     * Players get an effect, a screen tint and a phantom sound, while mobs either turn on a random
     * nearby class_1309 or drop their target and wander.
     */
    @JvmStatic
    private fun tickMadness(m: Madness): Boolean {
        val e = m.entity
        if (!e.method_5805() || m.until <= WitchMagic.at(e)) return true
        // only acts on about one tick in three
        if (e.method_6051().method_43048(3) != 0) return false
        val w = e.method_37908() as class_3218
        if (e is class_3222) {
            spellEffect(e, class_1294.field_5916, 100, 0)
            SpellFx.screen(e, 3, 0x8040A0, 50, 0.7f)
            // Indexing with method_43048(size) keeps the pick inside the list, for example 0 to 4
            // for the five sounds here.
            val snd = MAD_SOUNDS[e.method_6051().method_43048(MAD_SOUNDS.size)]
            // a random sound played only to this player, somewhere near them
            e.field_13987.method_14364(
                class_2767(
                    class_7923.field_41172.method_47983(snd), class_3419.field_15251,
                    e.method_23317() + (e.method_6051().method_43059() * 4),
                    e.method_23318(),
                    e.method_23321() + (e.method_6051().method_43059() * 4),
                    1f, 0.8f + (e.method_6051().method_43057() * 0.4f), e.method_6051().method_43055()
                )
            )
        } else if (e is class_1308) {
            // The search box is the mob's own box grown by 10 on each side, with tickMadnessTarget
            // deciding which entities count.
            val near = w.method_8390(class_1309::class.java, e.method_5829().method_1014(10.0)) { tickMadnessTarget(e, it) }
            // With a non-empty list, method_43056 decides between attacking and wandering; a
            // class_1308 that is not a class_1314 does nothing on the wander branch.
            if (near.isNotEmpty() && e.method_6051().method_43056()) {
                e.method_5980(near[e.method_6051().method_43048(near.size)])
            } else if (e is class_1314) {
                // The target is cleared before the move so the mob walks to a spot scattered by
                // method_43059 times 8 at speed 1.3 instead of chasing.
                e.method_5980(null); e.method_5942().method_6337(
                    e.method_23317() + (e.method_6051().method_43059() * 8),
                    e.method_23318(),
                    e.method_23321() + (e.method_6051().method_43059() * 8), 1.3
                )
            }
        }
        return false
    }

    private class Bond(val owner: class_1309, val until: Long)

    private class Chambre(val entity: class_1309, val caster: class_1309, val until: Long)

    /**
     * Entries are keyed by method_5667 of the held entity, the same key tickChambres removes when
     * a chambre ends.
     */
    private val contains = HashMap<UUID, Contain>()
    private fun tickChambres(tick: Int, c: Chambre): Boolean {
        val e = c.entity
        /**
         * The chambre also ends when the caster fails method_5805, and removing a key that is
         * absent leaves the map unchanged.
         */
        if (!e.method_5805() || !c.caster.method_5805() || c.until <= at(e)) {
            contains.remove(e.method_5667()); return true
        }
        if (e is class_3222) {
            // Both effects are applied again on every tick with length 40, so they stay on for as
            // long as the chambre holds.
            spellEffect(e, class_1294.field_5919, 40, 0)
            e.method_6092(class_1293(ModEffects.STUNNED, 40, 0, false, false, false))
            // The tick argument comes from the caller, so the screen tint shows on each tick value
            // that is a multiple of 40.
            if (tick % 40 == 0) SpellFx.screen(e, 2, 0x6040A0, 50, 0.8f)
        }
        if (e is class_1308) {
            // Stopping navigation and clearing the target each tick keeps a held mob still.
            e.method_5942().method_6340(); e.method_5980(null)
        }
        return false
    }

    private fun tickGlamoursTarget(e: class_1309, it: class_1308): Boolean = it.method_5968() === e

    private fun tickGlamours(tick: Int, g: Glamour): Boolean {
        val e = g.entity
        // endGlamour runs before true is returned, so the glamour's cleanup happens on every way
        // it can end.
        if (!e.method_5805() || e.method_31481() || g.until <= at(e)) {
            endGlamour(g); return true
        }
        // The glamour is sent again to watchers(e) every 40th tick.
        if (tick % 40 == 0) sendGlamour(g, watchers(e))
        // nearby mobs of the glamour's type that the wearer has not hurt stop targeting it
        if (tick % 10 == 0 && g.profile == null) {
            // Matching is by registry id string, for example a mob whose id's toString equals
            // g.type, and only when g.profile is null.
            e.method_37908()
                .method_8390(class_1308::class.java, e.method_5829().method_1014(32.0)) { tickGlamoursTarget(e, it) }
                .filter { class_7923.field_41177.method_10221(it.method_5864()).toString() == g.type }
                .filter { it.method_6065() !== e }
                .forEach { it.method_5980(null) }
        }
        return false
    }

    private fun tickProjectionsTarget(player: class_3222, it: class_1308): Boolean = it.method_5968() === player

    private fun tickProjections(p: Projection): Boolean {
        val e = p.player
        if (!e.method_5805() || e.method_31481() || p.until <= at(e)) {
            endProjection(p); return true
        }
        // The flag and method_7355 change only when the flag is off, so the update is not resent
        // on every tick.
        if (!e.method_31549().field_7478) {
            e.method_31549().field_7478 = true; e.method_7355()
        } // the projection may fly
        // One particle every fourth value of field_6012, spread 0.2, 0.4 and 0.2 with speed 0.
        if (e.field_6012 % 4 == 0) (e.method_37908() as class_3218).method_14199(
            class_2398.field_22246, e.method_23317(),
            e.method_23323(0.5), e.method_23321(), 1, 0.2, 0.4, 0.2, 0.0
        )
        if (e.field_6012 % 10 == 0) {
            val w = e.method_37908()
            // Every tenth value of field_6012, mobs within 32 whose target is this player lose
            // that target.
            w.method_8390(class_1308::class.java, e.method_5829().method_1014(32.0)) { tickProjectionsTarget(e, it) }
                .forEach { m -> m.method_5980(null) }
        }
        return false
    }

    private class Decoy(val stand: class_1531, val owner: class_3222, val until: Long, val heading: class_243)

    private fun tickDecoysTarget(d: Decoy, it: class_1308): Boolean = it.method_5968() === d.owner

    private fun tickDecoys(d: Decoy): Boolean {
        val s = d.stand
        // On ending, particles are spawned at the stand before method_31472, and the safe cast
        // skips them when the world is not a class_3218.
        if (!s.method_5805() || d.until <= at(s) || !d.owner.method_5805()) {
            unglamour(s); (s.method_37908() as? class_3218)?.method_14199(
                class_2398.field_11203, s.method_23317(),
                s.method_23323(0.5), s.method_23321(), 12, 0.3, 0.6, 0.3, 0.01
            ); s.method_31472(); return true
        }
        val v = s.method_18798()
        // hop when walking into something
        val jump = s.field_5976 && s.method_24828()
        // Horizontal speed is heading times 0.22; vertical speed is 0.42 on a hop and otherwise
        // keeps the current y velocity, so gravity still acts.
        s.method_18799(class_243(d.heading.field_1352 * 0.22, if (jump) 0.42 else v.field_1351, d.heading.field_1350 * 0.22))
        // Yaw is atan2(-x, z) in degrees: heading (0, 0, 1) gives 0 and heading (1, 0, 0) gives
        // -90.
        s.method_36456(Math.toDegrees(Math.atan2(-d.heading.field_1352, d.heading.field_1350)).toFloat())
        // Both fields are copied from method_36454 so the stand's body and head face the way it
        // walks.
        s.field_6283 = s.method_36454(); s.field_6241 = s.method_36454()
        // mobs chasing the owner turn on the decoy instead
        if (s.field_6012 % 10 == 0) {
            val w = s.method_37908()
            // The search is centred on the owner's box, not the stand's, so mobs near the owner
            // are redirected even when the decoy is far off.
            w.method_8390(class_1308::class.java, d.owner.method_5829().method_1014(32.0)) { tickDecoysTarget(d, it) }
                .forEach { m -> m.method_5980(s) }
        }
        return false
    }

    private class Group(val members: List<class_1309>, val until: Long)

    enum class Keep { IN, OUT }

    private class Boundary(
        val level: class_3218, val owner: UUID, val centre: class_243, val radius: Double,
        val until: Long, val keep: Keep, val holds: Function1<class_1309, Boolean>, val colour: Int, val projectiles: Boolean
    ) {
        /**
         * These sets and the map are mutable state kept per boundary, while the constructor values
         * stay fixed.
         */
        val inside = HashSet<UUID>()
        val rippled = HashMap<UUID, Long>()
        val seen = HashSet<UUID>()
    }

    private class Broken(
        val world: class_5321<class_1937>, val pos: class_2338, val state: class_2680,
        val time: Long
    )

    private class Chain(val a: class_1309, val b: class_1309, val until: Long)

    private class Connection(val witch: class_1309, val immortal: class_1309, val until: Long)

    /**
     * rippled starts at 0 and, with Death.raised, is one of the few mutable fields among these
     * holders.
     */
    private class Contain(val entity: class_1309, val centre: class_243, val until: Long, var rippled: Long = 0)

    class Dark(
        val world: class_5321<class_1937>, val at: class_243, val who: class_2561,
        val whoId: UUID, val time: Long
    )
    private class Death(
        val world: class_5321<class_1937>,
        val at: class_243,
        val type: class_1299<*>,
        val tag: class_2487?,
        val time: Long,
        val loved: Boolean,
        var raised: Boolean = false
    )

    /**
     * Membership uses the list's contains, so it goes by equals rather than identity.
     */
    private fun diedGroup(entity: class_1309, group: Group): Boolean = group.members.contains(entity)

    /**
     * Unlike diedGroup, this compares by identity and only matches the caster, not the held
     * entity.
     */
    private fun diedChambre(entity: class_1309, chambre: Chambre): Boolean = chambre.caster === entity

    /**
     * The result is just item.method_5805().
     */
    @JvmStatic
    private fun keepFixed(item: class_1542): Boolean = item.method_5805()
}
