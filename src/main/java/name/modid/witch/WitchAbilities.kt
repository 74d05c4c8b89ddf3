/*
 * Runs witch spells on the server. It gives each spell and each client action an integer id,
 * decides whether a spell is open to a witch from cabal traits and config switches, and works out
 * costs, cooldowns and pain figures from config. Per-player state sits in maps keyed by UUID, and
 * every method of the object shares them: cooldown entries, grips, lifts, held spirits and bodies,
 * glides and soft landings. softLanding reads the glide and landing maps to decide whether a fall
 * is forgiven. dropBody clears a held body and then starts the telekinesis cooldown.
 */
package name.modid.witch

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.BodyEntity
import name.modid.spirit.Possession
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_8103

/** Executes witch abilities server-side, spending Power and starting cooldowns. */
object WitchAbilities {
    /**
     * Packet ids used between client and server for casting and for syncing ability state.
     */
    val ABILITY_PACKET: class_2960 = TvdVampires.id("witch_ability")
    val ABILITY_SYNC_PACKET: class_2960 = TvdVampires.id("witch_ability_sync")
    /**
     * Spell ids run from 0 to 23 with no gaps, and traitOf, config and the cost and cooldown
     * lookups all switch on these values.
     */
    const val PAIN = 0
    const val PUSH = 1
    const val NECK_SNAP = 2
    const val HEAL = 3
    const val TELEPORT = 4
    const val TELEKINESIS = 5
    const val KENNING = 6
    const val BINDING = 7
    const val SIPHON = 8
    const val DEVOUR = 9

    // Hollow-born spells.
    const val WAVE = 10
    const val RUPTURE = 11
    const val TEMPEST = 12
    const val COLLAPSE = 13

    // Psychic spells.
    const val SENSE = 14
    const val BLAST = 15
    const val MEMORY = 16
    const val OVERLOAD = 17

    // The Expressionist Order.
    const val DIMENSION = 18
    const val STONE = 19

    const val HEART_STOP = 20

    const val SCREAM = 21

    const val SCRATCH = 22

    const val REPULSE = 23

    /**
     * COUNT is one more than the highest id (REPULSE at 23), so it has to move whenever a spell is
     * added.
     */
    const val COUNT: Int = 24

    // Magic states driven by the client.
    const val ACTION_RELEASE = 0
    const val ACTION_PRESS = 1
    const val ACTION_SECOND = 2
    const val ACTION_NEARER = 3
    const val ACTION_FURTHER = 4
    const val ACTION_USE_DOWN = 5
    const val ACTION_USE_UP = 6
    const val ACTION_RESTRAIN = 7

    /** Blue for the power that has come through the hollow. */
    const val HOLLOW_BLUE: Int = 0x3A8CFF

    /** The expressionist's colour. */
    const val EXPRESSIONIST_RED: Int = 0xE0203A

    /** Reach shared by the hand-cast spells. */
    const val REACH = 24.0

    /** Short reach for spells cast by touch. */
    private const val TOUCH = 4.0

    /**
     * Cooldown entries per player; forgetCooldowns removes a player's whole array at once.
     */
    private val ready = HashMap<UUID, LongArray>()
    private val lengths = HashMap<UUID, IntArray>()
    private val grips = HashMap<UUID, Grip>()
    private val lifts = HashMap<UUID, Lift>()
    private val ghostHolds = HashMap<UUID, GhostHold>()
    private val bodyHolds = HashMap<UUID, BodyEntity>()
    /**
     * If a player's key is present here, softLanding treats the landing window as never ending.
     */
    private val glides = HashMap<UUID, Long>()
    /**
     * Each value is the world tick after which falls stop being forgiven; softLanding removes an
     * expired entry the next time it checks it.
     */
    private val softLandings = HashMap<UUID, Long>()
    val GLIDE_PACKET: class_2960 = TvdVampires.id("witch_glide")
    private val slams = ArrayList<Slam>()
    private val draws = HashMap<UUID, Draw>()
    private const val TELEPORT_GOLD: Int = 0xFFD860

    /** A victim a witch draws from until a deadline. */
    private class Draw(
        val witch: class_3222,
        val victim: class_1309,
        val until: Long,
        var next: Long,
    ) {
        var carry: Float = 0f
    }

    /** A spirit held by a witch at a distance. */
    private class GhostHold(val spirit: class_3222, var distance: Double)

    /** A victim held by a witch until a deadline, hit on a schedule. */
    private class Grip(
        val witch: class_3222,
        val victim: class_1309,
        val until: Long,
        var nextHit: Long,
    )

    /** Which cabal a spell belongs to, or null for any witch. */
    fun traitOf(ability: Int): WitchTrait? = when (ability) {
        KENNING, BINDING -> WitchTrait.ELDER
        SIPHON -> WitchTrait.SIPHONER
        WAVE, RUPTURE, TEMPEST, COLLAPSE, DEVOUR -> WitchTrait.HOLLOW_BORN
        SENSE, BLAST, MEMORY, OVERLOAD -> WitchTrait.PSYCHIC
        DIMENSION, STONE -> WitchTrait.EXPRESSIONIST
        else -> null
    }

    /**
     * The four page spells skip trait rules entirely and need both their own switch and
     * ABILITY_PAGES. For example, SCREAM is off whenever ABILITY_PAGES is false.
     */
    fun available(trait: WitchTrait, ability: Int): Boolean {
        if (ability == HEART_STOP) return TvdConfig.HEART_STOP.value && TvdConfig.ABILITY_PAGES.value
        if (ability == SCREAM) return TvdConfig.MAGIC_SCREAM.value && TvdConfig.ABILITY_PAGES.value
        if (ability == SCRATCH) return TvdConfig.TELEKINETIC_SCRATCH.value && TvdConfig.ABILITY_PAGES.value
        if (ability == REPULSE) return TvdConfig.MAGIC_REPULSE.value && TvdConfig.ABILITY_PAGES.value
        return availableByTrait(trait, ability)
    }

    private fun availableByTrait(trait: WitchTrait, ability: Int): Boolean {
        // Once a spell has a cabal, turning WITCH_TRAITS off blocks it for everyone instead of
        // opening it to all.
        traitOf(ability)?.let { attunement ->
            if (!TvdConfig.WITCH_TRAITS.value) return false
            // Expressionists may also cast psychic spells, so a witch with only EXPRESSIONIST
            // still passes for BLAST.
            if (!trait.has(attunement) && !(attunement == WitchTrait.PSYCHIC && trait.has(WitchTrait.EXPRESSIONIST))) {
                return false
            }
        }
        // DIMENSION and STONE also need their own switches, even for a witch whose traits qualify.
        if (ability == DIMENSION && !TvdConfig.PSYCHIC_DIMENSION.value) return false
        if (ability == STONE && !TvdConfig.STONE_GAZE.value) return false
        return true
    }

    /**
     * PAIN, PUSH and NECK_SNAP return null here because they read their own settings instead.
     */
    private fun config(ability: Int): TvdConfig.AbilityConfig? = when (ability) {
        HEAL -> TvdConfig.ABILITY_HEAL
        TELEPORT -> TvdConfig.ABILITY_TELEPORT
        TELEKINESIS -> TvdConfig.ABILITY_TELEKINESIS
        KENNING -> TvdConfig.ABILITY_KENNING
        BINDING -> TvdConfig.ABILITY_BINDING
        SIPHON -> TvdConfig.ABILITY_SIPHON
        DEVOUR -> TvdConfig.ABILITY_DEVOUR
        WAVE -> TvdConfig.ABILITY_WAVE
        RUPTURE -> TvdConfig.ABILITY_RUPTURE
        TEMPEST -> TvdConfig.ABILITY_TEMPEST
        COLLAPSE -> TvdConfig.ABILITY_COLLAPSE
        SENSE -> TvdConfig.ABILITY_SENSE
        BLAST -> TvdConfig.ABILITY_BLAST
        MEMORY -> TvdConfig.ABILITY_MEMORY
        OVERLOAD -> TvdConfig.ABILITY_OVERLOAD
        DIMENSION -> TvdConfig.ABILITY_DIMENSION
        STONE -> TvdConfig.ABILITY_STONE
        HEART_STOP -> TvdConfig.ABILITY_HEART_STOP
        SCREAM -> TvdConfig.ABILITY_SCREAM
        SCRATCH -> TvdConfig.ABILITY_SCRATCH
        REPULSE -> TvdConfig.ABILITY_REPULSE
        else -> null
    }

    /**
     * An id with no config unlocks at level 1.
     */
    fun unlockLevel(ability: Int): Int = when (ability) {
        PAIN -> TvdConfig.WITCH_PAIN_LEVEL.value
        PUSH -> TvdConfig.WITCH_PUSH_LEVEL.value
        NECK_SNAP -> TvdConfig.WITCH_NECK_SNAP_LEVEL.value
        else -> config(ability)?.level?.value ?: 1
    }

    /**
     * An id with no config has no cooldown (0.0).
     */
    private fun baseCooldown(ability: Int): Double = when (ability) {
        PAIN -> TvdConfig.WITCH_PAIN_COOLDOWN.value
        PUSH -> TvdConfig.WITCH_PUSH_COOLDOWN.value
        NECK_SNAP -> TvdConfig.WITCH_NECK_SNAP_COOLDOWN.value
        else -> config(ability)?.cooldown?.value ?: 0.0
    }

    /**
     * Does the same work as the trait overload, reading the trait from the player: base cooldown
     * times the trait factor, then for teleport the elder adjustment and the hollow-born floor, in
     * that order.
     */
    fun cooldownSeconds(player: class_1657, ability: Int): Double {
        val base = baseCooldown(ability)
        val traited = base * WitchTraits.cooldownFactor(Witchcraft.trait(player), base)
        return if (ability == TELEPORT) {
            hollowTeleport(Witchcraft.trait(player), WitchElders.teleportSeconds(Witchcraft.trait(player), traited))
        } else traited
    }

    /** Puts a configured floor under a hollow-born witch's teleport cooldown. */
    private fun hollowTeleport(trait: WitchTrait, seconds: Double): Double {
        val floor = TvdConfig.HOLLOW_TELEPORT_COOLDOWN.value
        // A floor of zero or less turns the rule off. With a floor of 5, a hollow-born teleport of
        // 3 s becomes 5 s and one of 8 s stays 8 s.
        if (floor <= 0 || !TvdConfig.WITCH_TRAITS.value || trait != WitchTrait.HOLLOW_BORN) return seconds
        return maxOf(seconds, floor.toDouble())
    }

    /** The trait-adjusted cooldown for an ability. */
    fun cooldownSeconds(trait: WitchTrait, ability: Int): Double {
        val base = baseCooldown(ability)
        val traited = base * WitchTraits.cooldownFactor(trait, base)
        return if (ability == TELEPORT) hollowTeleport(trait, WitchElders.teleportSeconds(trait, traited)) else traited
    }

    /**
     * Unknown ids cost 0. Example: a raw cost of 20 with WITCH_SPELL_COST at 50 gives 10.
     */
    fun cost(ability: Int): Float {
        val raw = when (ability) {
            PAIN -> TvdConfig.WITCH_PAIN_COST.value
            PUSH -> TvdConfig.WITCH_PUSH_COST.value
            NECK_SNAP -> TvdConfig.WITCH_NECK_SNAP_COST.value
            else -> config(ability)?.cost?.value ?: 0
        }
        // Scaled by the global spell-cost percentage.
        return raw * TvdConfig.WITCH_SPELL_COST.value.toFloat() / 100f
    }

    /** What this witch actually pays: siphoning is free, teleporting is scaled per witch. */
    private fun costFor(player: class_1657, ability: Int): Float =
        if (ability == SIPHON) 0f
        else cost(ability) * if (ability == TELEPORT) WitchElders.teleportCost(player) else 1f

    /**
     * Level 1 gives the base value, and each level above it adds the per-level amount. With base 3
     * and per-level 0.5, level 4 gives 4.5. The damage below scales the same way.
     */
    fun painSeconds(level: Int): Double =
        TvdConfig.WITCH_PAIN_SECONDS.value + TvdConfig.WITCH_PAIN_SECONDS_PER_LEVEL.value * (level - 1)

    fun painDamage(level: Int): Double =
        TvdConfig.WITCH_PAIN_DAMAGE.value + TvdConfig.WITCH_PAIN_DAMAGE_PER_LEVEL.value * (level - 1)

    /**
     * Players are read from their witchcraft data, NPC witches report their own level, and every
     * other entity counts as 0.
     */
    fun levelOf(e: class_1309): Int = when (e) {
        is class_3222 -> Witchcraft.data(e).level
        is WitchNpc -> e.witchLevel
        else -> 0
    }

    /** Forgets every cooldown kept for this id. */
    fun forgetCooldowns(id: UUID) {
        ready.remove(id)
    }

    /**
     * Whether a fall is forgiven: always while gliding, otherwise until the landing's deadline.
     * Keyed by whoever really inhabits the body.
     */
    private fun softLanding(entity: class_1309, source: class_1282, amount: Float): Boolean {
        // Damage that lacks the tag tested here is never forgiven.
        if (!source.method_48789(class_8103.field_42250)) return false
        // A possessed body is keyed by the one inhabiting it, so glide and landing state follow
        // the possessor and not the body.
        val key = Possession.holdOf(entity)?.method_5667() ?: entity.method_5667()
        // With no glide and no landing entry, the fall is not forgiven.
        val until = if (glides.containsKey(key)) Long.MAX_VALUE else softLandings[key] ?: return false
        // The window closes once the world time passes the deadline; the entry is dropped then.
        if (entity.method_37908().method_8510() > until) {
            softLandings.remove(key)
            return false
        }
        // Inside the window only small falls are forgiven. With a safe amount of 6, a hit of 8
        // returns false and is not forgiven.
        return amount <= TvdConfig.TELEKINESIS_GLIDE_SAFE_FALL.value
    }

    /**
     * Sends the tick count on GLIDE_PACKET to this one witch's client.
     */
    private fun tellGlide(witch: class_3222, ticks: Int) {
        val buf: class_2540 = PacketByteBufs.create()
        buf.method_10804(ticks)
        ServerPlayNetworking.send(witch, GLIDE_PACKET, buf)
    }

    /** The body the witch acts through: a possessed host, or the witch herself. */
    fun bodyOf(witch: class_1657): class_1309 = Possession.hostOf(witch) ?: witch

    /** Lets go of a telekinetically held body, optionally slamming it down. */
    private fun dropBody(witch: class_3222, slam: Boolean): Boolean {
        // If nothing is held, it returns false and starts no cooldown.
        val body = bodyHolds.remove(witch.method_5667()) ?: return false
        // Calling hold with null releases the body's hold.
        body.hold(null, 0.0)
        if (slam) {
            // A slam drives the body straight down at 1.6 per tick.
            body.method_18799(class_243(0.0, -1.6, 0.0))
        }
        // The current gesture ends before the slam gesture starts, so the two never overlap.
        SpellCasting.endGesture(witch)
        if (slam) {
            // The slam flashes hollow blue for an advanced witch and violet otherwise.
            SpellCasting.gesture(witch, 7, 6, if (advanced(witch)) HOLLOW_BLUE else 0xB070FF, null)
        }
        // The telekinesis cooldown starts on release, not when the body is grabbed.
        startCooldown(witch, TELEKINESIS)
        return true
    }

}
