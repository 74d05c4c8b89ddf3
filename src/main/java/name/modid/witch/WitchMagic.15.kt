/*
 * Groups small record classes that WitchMagic keeps, nearly all pairing one or more entities with
 * an end time in `until`. Only FireRing has behaviour, choosing between plain and blue burning.
 * Most classes are private, so only WitchMagic builds them, while Dot, Flag, Passed and Keep are
 * public. The var fields (Mimic.last, Lumen.light, Lift.slammed, Dot.perSecond) are the state
 * meant to change after creation.
 */
package name.modid.witch

import com.mojang.authlib.GameProfile
import java.util.UUID
import net.minecraft.class_1309
import net.minecraft.class_1420
import net.minecraft.class_1531
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321

// Nested data holders of WitchMagic that record the timed effects, zones and flags it keeps
// for each entity.
object WitchMagic {

    private class Zone(
        val kind: Int, val level: class_3218, val owner: class_1309,
        val centre: class_243, val r: Double, val until: Long, val value: Double = 0.0
    ) {
        /**
         * Mutable set of UUIDs that starts empty; as a HashSet, adding the same UUID twice keeps
         * one entry.
         */
        val known = HashSet<UUID>()
    }

    enum class Keep { IN, OUT }

    private class Mimic(val entity: class_1309, val caster: class_1309, val until: Long, var last: class_243)

    private class Madness(val entity: class_1309, val caster: class_1309, val until: Long)

    private class Sleep(val entity: class_1309, val until: Long, val deep: Boolean)

    private class Lumen(val entity: class_1309, val until: Long, var light: class_2338? = null)

    private class Lift(val entity: class_1309, val caster: class_1309, val damage: Double, val start: Long, var slammed: Boolean = false)

    /**
     * The callback is stored with its time `at` and level; nothing here invokes it.
     */
    private class Later(val at: Long, val level: class_3218, val run: () -> Unit)

    private class Sun(val level: class_3218, val caster: class_1309, val centre: class_243, val radius: Double, val until: Long)

    private class Step(val world: class_5321<class_1937>, val at: class_243, val time: Long)

    /**
     * shell is nullable, so a Projection can exist without that entity.
     */
    private class Projection(val player: class_3222, val until: Long, val body: class_243, val level: class_3218, val shell: class_1531?)

    private class DoorSeal(val owner: UUID, val until: Long)

    private class Timed(val entity: class_1309, val until: Long)

    /** An effect over time on [entity] from [caster]; [kind] is one of the constants below. */
    class Dot(val entity: class_1309, val caster: class_1309, var perSecond: Double, val until: Long, val kind: Int, val growth: Double) {
        companion object {
            /**
             * The kinds are plain Int constants, so Dot.kind accepts any Int, not only these
             * three.
             */
            const val PAIN = 0; const val CHOKE = 1; const val CURSE = 2
        }
    }

    private class Flock(val bats: List<class_1420>, val target: class_1309, val caster: class_1309, val until: Long)

    class Flag(val entity: class_1309, val until: Long, val by: class_1309?, val value: Double)

    class Passed(val name: class_2561, val steps: List<class_243>, val ago: Long)

    private class Glamour(
        val entity: class_1309, val profile: GameProfile?,
        val type: String, val tag: class_2487, val until: Long
    )

    private class Group(val members: MutableList<class_1309>, val until: Long)

    private class FireRing(
        val level: class_3218, val entity: class_1309, val centre: class_243,
        val radius: Double, val until: Long, val keepOut: Boolean = false, val blue: Boolean = false
    ) {
        /** Ring colour as RGB: blue or orange. */
        val colour: Int get() = if (blue) 0x3A8CFF else 0xFF6A20
        /** Sets [o] alight; blue fire burns twice as long and also marks [o] with HollowFire, unless it is immune. */
        fun burn(o: class_1309, seconds: Int) {
            // Non-blue rings pass seconds through unchanged and skip the immunity check.
            if (!blue) { o.method_5639(seconds); return }
            // Immune targets get nothing from blue fire: no burn and no mark.
            if (HollowFire.immune(o)) return
            // A 5-second burn becomes 10 seconds here.
            o.method_5639(seconds * 2)
            // The mark gets seconds * 40, so 5 seconds gives 200, and no source entity.
            HollowFire.mark(o, null, seconds * 40)
        }
    }

}
