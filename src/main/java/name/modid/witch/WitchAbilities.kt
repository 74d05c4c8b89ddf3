/*
 * Runs witch spells on the server. It gives each spell and each client action an integer id,
 * decides whether a spell is open to a witch from cabal traits and config switches, and works out
 * costs, cooldowns and pain figures from config. Per-player state sits in maps keyed by UUID, and
 * every method of the object shares them: cooldown entries, grips, lifts, held spirits and bodies,
 * glides and soft landings. softLanding reads the glide and landing maps to decide whether a fall
 * is forgiven. dropBody clears a held body and then starts the telekinesis cooldown.
 */
/*
 * Keeps per-witch ability state in maps keyed by the witch's UUID: cooldown ends and lengths,
 * grips, lifts, held spirits and bodies, glides, soft landings and draws. The server tick methods
 * walk these maps, drop each entry whose conditions no longer hold, and send effects every tenth
 * server tick. Membership in the grip, lift, draw and body maps is what channelling and
 * slowedByChannelling test. cooling and startCooldown share one 24-slot array per witch, indexed
 * by ability number.
 */
/*
 * Handles a player's witch ability requests, each of which carries an ability index, a target
 * entity id and an action code. Non-cast actions are handled first: releases, drops, pulling in,
 * pushing out, dragging and restraining act on telekinetic holds. Casting (action 1) then passes a
 * chain of gates (witch status, life state, config, trait, page, level, busy state, disruption and
 * cooldown). After the gates come special cases for spirits, bodies and gliding. Last is a generic
 * path that picks a target, runs the matching spell and on success charges magic, starts the
 * cooldown and grants XP. Three maps keyed by the caster's UUID keep ongoing holds alive between
 * calls.
 */
/*
 * Server-side witch spells and their helpers: a timed pain grip, a telekinetic push with a fire or
 * water variant, a petrifying gaze and a neck snap. Each spell takes the caster and a living
 * target and returns whether it took effect. Strength mostly grows with the witch's level from
 * Witchcraft.data and is cut for mighty targets. The pain grip is the only spell with lasting
 * state: grip stores a Grip in the grips map, and tickGrips must run repeatedly to apply its
 * effects and drop it. Whether the grip is released, broken or expired, it ends through end, which
 * clears the gesture and pose and starts the cooldown.
 */
/*
 * Implements three witch spells: healing, a sight-line teleport and a telekinetic lift. Heal and
 * teleport work alone and return false when nothing happens, either because the target is already
 * at full health or because there is no room to land. Teleport first asks landing for a spot and
 * only then moves a body, with effects at both ends. Lifting reads liftSeconds, advanced and
 * telekinesisReach, then records its result in the shared lifts map, which lifted also scans to
 * answer for any body.
 */
/*
 * Runs the telekinesis spells for witch players: each witch holds at most one lift, which
 * tickLifts moves every tick toward her aim point, either as one body or as a crowd of Held
 * bodies. A lift ends by a throw, a restraint, a drop or slam, or by lapsing inside tickLifts.
 * Every ending path takes the lift out of the map before release puts back each body's own gravity
 * state and clears its fall distance. A slam leaves a Slam queued, which tickLifts resolves once
 * the victim lands. Also holds the rupture targeting and the rules for what magic a victim can
 * give up.
 */
/*
 * Runs the witch spells that work on a target: a siphon channel that drains a victim into the
 * witch's magic over several seconds, a self-siphon that turns her own blood into magic, and a
 * sense spell that marks living things and counts spirits nearby. Active holds live in maps keyed
 * by the witch's UUID, so each witch has at most one draw at a time. tickDraws must run every game
 * tick to drain each beat and end draws whose conditions fail. freeVictim lets outside code break
 * every hold on one victim at once.
 */
/*
 * Runs the server side of witch abilities. It keeps per-player cooldown timing and maps of ongoing
 * grips, lifts, holds, glides and draws, advances them every server tick, and reports their state
 * to each witch's client. Casts arrive as ability packets and are passed to use on the server
 * thread, and autoHeal sends ability 3 through the same use path. The tick drives everything:
 * per-effect routines first, then auto-heal every half second, then sync once a second, so
 * register must run once before any of it happens.
 */
/*
 * Holds the witch spell helpers and the records each cast keeps: filters that pick who a spell may
 * touch, a landing-room check, the release of lifted targets and the slam that strikes on landing.
 * Slam, Lift, Held and the other records carry the caster, the victim and time stamps. slamDown
 * returns false while it is still driving the victim down and true once finished, so it must be
 * called again until it returns true. dropHeld hands a Held's stored weightless value back to its
 * victim before it reports the victim gone.
 */
package name.modid.witch

import java.util.UUID
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.BodyEntity
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.spirit.Realms
import name.modid.vampire.Blood
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNeckSnap
import name.modid.vampire.VampireNpc
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1528
import net.minecraft.class_1547
import net.minecraft.class_1657
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_239
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3959
import net.minecraft.class_7924
import net.minecraft.class_8103
import net.minecraft.server.MinecraftServer

/** Executes witch abilities server-side, spending Power and starting cooldowns. */
object WitchAbilities {
    /**
     * The client sends three var ints on this id, in this order: ability, target and action.
     */
    /**
     * Packet ids used between client and server for casting and for syncing ability state.
     */
    val ABILITY_PACKET: class_2960 = TvdVampires.id("witch_ability")
    /**
     * Carries, per ability, the remaining cooldown ticks, the cooldown
     * length and the remaining active ticks to the client.
     */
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

  // World time at which each ability comes off cooldown.
    /**
     * Per-ability ready-at game times, indexed by ability 0-23.
     */
    /**
     * Cooldown entries per player; forgetCooldowns removes a player's whole array at once.
     */
    private val ready = HashMap<UUID, LongArray>()
  // The length of each ability's full cooldown.
    /** Per-ability cooldown lengths in ticks. */
    private val lengths = HashMap<UUID, IntArray>()
    /** Active pain grips, keyed by the casting witch. */
    /** Active grips, keyed by the witch's UUID. */
    private val grips = HashMap<UUID, Grip>()
    /**
     * Active lifts keyed by the caster's UUID; actions 3 to 6 read and change each lift's
     * distance, crowd and dragging state.
     */
    /**
     * Keyed by the caster's UUID, so each witch has at most one entry and a new lift overwrites
     * her earlier one; lookups by victim scan every entry.
     */
    /**
     * Keyed by the witch's UUID, so a second lift for the same witch replaces the first; every
     * ending path removes the entry before release.
     */
    /** Who is LIFTING someone right now - at most one per witch. */
    private val lifts = HashMap<UUID, Lift>()
    /**
     * Spirits held by a hollow witch's lift; removing the entry is what ends the hold on action 0.
     */
    /** Who is GHOST-HOLDING someone right now - at most one per witch. */
    private val ghostHolds = HashMap<UUID, GhostHold>()
  // Bodies held by telekinesis, keyed by the holding witch.
    /**
     * Bodies held by telekinesis; while an entry exists, actions 0 and 2 drop the body instead of
     * a creature.
     */
    /** Who is holding a body right now - at most one per witch. */
    private val bodyHolds = HashMap<UUID, BodyEntity>()
  /** World time at which each witch's glide runs out. */
    /** Active glides, keyed by the witch's UUID. */
    /**
     * If a player's key is present here, softLanding treats the landing window as never ending.
     */
    private val glides = HashMap<UUID, Long>()
  /** Set when a glide ends; runs 40 ticks past that point. */
    /**
     * Each value is the world tick after which falls stop being forgiven; softLanding removes an
     * expired entry the next time it checks it.
     */
    private val softLandings = HashMap<UUID, Long>()
    val GLIDE_PACKET: class_2960 = TvdVampires.id("witch_glide")
    /**
     * Slams waiting for their victim to land; tickLifts resolves each one and removes it.
     */
    private val slams = ArrayList<Slam>()
    /**
     * A new draw by the same witch overwrites her previous entry rather than adding a second one.
     */
    /** Active draws, keyed by the witch's UUID. */
    private val draws = HashMap<UUID, Draw>()
    private const val TELEPORT_GOLD: Int = 0xFFD860

    /**
     * until is the game time the channel ends; next is the game time of the next drain beat.
     */
    /**
     * until is an absolute game time; activeTicks reports until minus now as the draw's remaining
     * ticks.
     */
    /** A victim a witch draws from until a deadline. */
    private class Draw(
        val witch: class_3222,
        val victim: class_1309,
        val until: Long,
        var next: Long,
    ) {
        var carry: Float = 0f
    }

  // A spirit held [distance] blocks out along the witch's line of sight.
    /**
     * The distance is mutable so actions 3 and 4 can step it, always clamped between 2 and the
     * caster's telekinesis reach.
     */
    /** A spirit held by a witch at a distance. */
    private class GhostHold(val spirit: class_3222, var distance: Double)

    /**
     * until and nextHit use the same clock as the now value read in grip. nextHit moves forward as
     * each hit lands.
     */
    /**
     * until is an absolute game time, read by activeTicks in the same way as a draw's.
     */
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

  /**
   * Uses an explicit iterator so a broken hold can be removed during the loop.
   */
  private fun tickBodies(server: MinecraftServer) {
    val it = bodyHolds.entries.iterator()
    while (it.hasNext()) {
      val (witchId, body) = it.next()
      val witch = server.method_3760().method_14602(witchId)
      // The hold breaks when the holder is gone, in another world, out of reach,
      // blocked from magic, or no longer the body's holder.
      val reach = if (witch != null) telekinesisReach(witch) else 0.0
      // The hold reaches 16 blocks past telekinesis reach and is tested against squared distance:
      // with reach 8, ward is 24 and the limit is 576.
      val ward = reach + 16.0
      val host = if (witch != null) bodyOf(witch) else null
      if (witch == null || host == null || !host.method_5805() || host.method_7325()
          || body.method_31481() || body.method_37908() !== host.method_37908()
          || body.method_5858(host) > ward * ward
          || WitchMagic.magicBlocked(witch)
          || body.holderId != host.method_5628()
      ) {
        it.remove()
        // Releases a body that still exists so it is no longer marked as held.
        if (!body.method_31481()) body.hold(null, 0.0)
        if (witch != null) SpellCasting.endGesture(witch)
        continue
      }
      if (server.method_3780() % 10 == 0) {
        // The colour of the marker depends on whether the witch is advanced.
        val advanced = advanced(witch)
        SpellFx.send(
          witch.method_51469(), 11, if (advanced) 0x3A8CFF else 0xB070FF,
          body.method_19538(), radius = 1.2f, ticks = 14
        )
      }
    }
  }
  fun tickGlides(server: MinecraftServer) {
    val it = glides.entries.iterator()
    while (it.hasNext()) {
      val (witchId, until) = it.next()
      val witch = server.method_3760().method_14602(witchId)
      // A witch who is no longer online loses the glide without getting a soft landing.
      if (witch == null) { it.remove(); continue }
      val body = bodyOf(witch)
      // Fall is reset on every tick of the glide, not just at its start.
      Possession.resetFall(body)
      if (Possession.groundOf(body) || body.method_5799() || !body.method_5805()
          || witch.method_37908().method_8510() > until) {
        it.remove()
        // Every other way of ending the glide starts a soft landing that lasts 40 ticks from now.
        softLandings[witchId] = witch.method_37908().method_8510() + 40L
        tellGlide(witch, 0)
        continue
      }
      if (server.method_3780() % 10 == 0) SpellFx.hazeOn(
        body, 34, 0xBFD8FF, 2.6f, 14, up = body.method_17682() * 0.5
      )
    }
  }
  /** Starts a telekinetic glide for a falling witch looking far enough down;
   *  returns true when the attempt was handled. */
  private fun glide(witch: class_3222): Boolean {
    val body = bodyOf(witch)
    if (TvdConfig.TELEKINESIS_GLIDE.value && !body.method_24828()
        && !(body.field_6017 < 1.0f)
        && !(witch.method_36455() < TvdConfig.TELEKINESIS_GLIDE_PITCH.value.toInt())) {
      // A body whose abilities report flying gets no glide.
      if ((body as? class_1657)?.method_31549()?.field_7479 != true) {
        val data = Witchcraft.data(witch)
        // The configured cost is truncated to a whole number first, so 7.9 costs 7.
        val cost = TvdConfig.TELEKINESIS_GLIDE_COST.value.toInt().toFloat()
        if (!witch.method_7337() && data.magic < cost) {
          tell(witch, "witch_no_magic", name(5), cost.roundToInt(), data.magic.toInt())
          // Too little magic still counts as handled, so it returns true even though no glide
          // starts.
          return true
        }
        // 200 ticks is ten seconds at 20 ticks per second.
        val ticks = 200
        glides[witch.method_5667()] = witch.method_37908().method_8510() + ticks
        Possession.resetFall(body)
        tellGlide(witch, ticks)
        SpellFx.hazeOn(body, 34, 0xBFD8FF, 2.6f, 14, up = body.method_17682() * 0.5)
        witch.method_51469().method_43128(
          null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
          class_3417.field_14572, class_3419.field_15248, 0.5f, 1.4f
        )
        if (!witch.method_7337()) {
          // Players for whom method_7337 is true skip both the magic check and the charge, and
          // magic never drops below zero.
          data.magic = (data.magic - cost).coerceAtLeast(0.0f)
        }
        Witchcraft.sync(witch)
        return true
      }
    }
    return false
  }
  private fun tickGhosts(server: MinecraftServer) {
    val it = ghostHolds.entries.iterator()
    while (it.hasNext()) {
      val (witchId, hold) = it.next()
      val witch = server.method_3760().method_14602(witchId)
      val spirit = hold.spirit
      if (witch != null && witch.method_5805() && !witch.method_7325() && !spirit.method_31481()
          && !spirit.method_14239() && OtherSide.isSpirit(spirit) && spirit.method_7325()
          && spirit.method_37908() === witch.method_37908()
          && !WitchMagic.magicBlocked(witch)) {
        // Keep the spirit's eyes on the witch's line of sight.
        val at = witch.method_33571().method_1019(witch.method_5720().method_1021(hold.distance))
          .method_1023(0.0, spirit.method_5751().toDouble(), 0.0)
        // 0.0025 is 0.05 squared, so the spirit is only moved when it drifts more than 0.05
        // blocks.
        if (spirit.method_19538().method_1025(at) > 0.0025) {
          spirit.field_13987.method_14363(at.field_1352, at.field_1351, at.field_1350,
            spirit.method_36454(), spirit.method_36455())
        }
        spirit.field_6017 = 0.0f
        if (server.method_3780() % 10 == 0) SpellFx.hazeOn(spirit, 9, 0x3A8CFF, 1.2f, 12)
        continue
      }
      // Any failed condition ends the hold, closes the witch's gesture and syncs her.
      it.remove()
      if (witch != null) {
        SpellCasting.endGesture(witch)
        sync(witch)
      }
    }
  }
  fun slowedByChannelling(player: class_1309): Boolean {
    if (!channelling(player)) return false
    // Hollow witches may lift freely, unless they also grip or draw.
    val free = TvdConfig.HOLLOW_TELEKINESIS_FREE.value
      && player is class_1657 && WitchHollow.hollow(player)
    // && binds tighter than ||. A hollow witch who only lifts, with the free config on, gets false
    // on every term, so she is not slowed. Adding a grip or a draw makes the result true.
    return !free
      || player.method_5667() !in lifts && player.method_5667() !in bodyHolds
      || player.method_5667() in grips
      || player.method_5667() in draws
  }
  fun channelling(entity: class_1309): Boolean {
    return entity.method_5667() in grips || entity.method_5667() in lifts || entity.method_5667() in draws || entity.method_5667() in bodyHolds
  }
  private fun tell(player: class_3222, key: String, vararg args: Any?) {
    player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
  }
  private fun name(ability: Int): class_2561 = class_2561.method_43471("ability.tvd-vampires.witch.$ability")
  /**
   * Returns true while the ability is cooling and tells the witch how many seconds are left.
   */
  fun cooling(witch: class_3222, ability: Int): Boolean {
    val now = witch.method_37908().method_8510()
    var endsAt = ready[witch.method_5667()]?.get(ability) ?: 0L
    // A stored end further out than the full cooldown is stale; clear it.
    if (endsAt - now > TvdConfig.cooldownTicks(cooldownSeconds(witch, ability)) + 20) {
      ready[witch.method_5667()]?.set(ability, 0)
      endsAt = 0L
    }
    if (!TvdConfig.cooling(now, endsAt)) return false
    // Ticks are shown as seconds: 30 ticks left shows "1.5".
    val left = String.format("%.1f", (endsAt - now) / 20f)
    tell(witch, "cooldown", name(ability), left)
    return true
  }
  /** Starts the cooldown of [ability], scaled by [share], and syncs it to the witch. */
  fun startCooldown(witch: class_3222, ability: Int, share: Double = 1.0) {
    // The share scales the full cooldown: a 200-tick cooldown with share 0.5 ends 100 ticks from
    // now. Ability must be within 0..23 to fit the arrays.
    val ticks = (TvdConfig.cooldownTicks(cooldownSeconds(witch, ability)) * share).toLong()
    ready.getOrPut(witch.method_5667()) { LongArray(COUNT) }[ability] = witch.method_37908().method_8510() + ticks
    // The full length rather than the remainder.
    lengths.getOrPut(witch.method_5667()) { IntArray(COUNT) { 1 } }[ability] = ticks.toInt().coerceAtLeast(1)
    sync(witch)
  }

    /**
     * Every request with action other than 1 is resolved before the casting gates, so releases and
     * drops need no magic, level or cooldown.
     */
    fun use(player: class_3222, ability: Int, targetId: Int, action: Int) {
        // Indices outside 0 to 23 are ignored; for example, 24 returns at once.
        if (ability !in 0 until COUNT) return

        if (Possession.hostOf(player) != null && !Possession.ownSpells(player)) return
        // Lying dead blocks every action except 0, so releasing and dropping still work.
        if (action != ACTION_RELEASE && Witchcraft.lyingDead(player)) return

        // Releasing is allowed even while disrupted
        if (ability == PAIN && action == ACTION_RELEASE) {
            release(player)
            return
        }

        // The ghost hold is checked first; the gesture ends and ability 5 cools down only if an
        // entry was actually removed.
        if (ability == TELEKINESIS && action == ACTION_RELEASE && ghostHolds.remove(player.method_5667()) != null) {
            SpellCasting.endGesture(player)
            startCooldown(player, TELEKINESIS)
            return
        }

        // Action 2 does nothing while a spirit is held, and it returns before the body and
        // creature drops can run.
        if (ability == TELEKINESIS && action == ACTION_SECOND && ghostHolds.containsKey(player.method_5667())) return

        // dropBody receives true for action 2 and false for action 0.
        if (ability == TELEKINESIS && (action == ACTION_RELEASE || action == ACTION_SECOND)
            && bodyHolds.containsKey(player.method_5667())) {
            dropBody(player, action == ACTION_SECOND); return
        }

        // Reached only with no ghost or body hold; the drop flag is false for action 0 and true
        // for action 2.
        if (ability == TELEKINESIS && action == ACTION_RELEASE) {
            drop(player, false); return
        }
        if (ability == TELEKINESIS && action == ACTION_SECOND) {
            drop(player, true); return
        }
        // Actions 3 and 4 pull every hold in or push it out by one block
        if (ability == TELEKINESIS && (action == ACTION_NEARER || action == ACTION_FURTHER)) {
            // All hold kinds are stepped; for example, distance 2.5 with action 3 becomes 1.5,
            // then is clamped to 2.0.
            lifts[player.method_5667()]?.let { lift ->
                lift.distance = (lift.distance + if (action == ACTION_FURTHER) 1.0 else -1.0)
                    .coerceIn(2.0, telekinesisReach(player))
            }
            ghostHolds[player.method_5667()]?.let { hold ->
                hold.distance = (hold.distance + if (action == ACTION_FURTHER) 1.0 else -1.0)
                    .coerceIn(2.0, telekinesisReach(player))
            }
            // Body distances are Float, so the reach is converted before clamping.
            bodyHolds[player.method_5667()]?.let { body ->
                body.holdDistance = (body.holdDistance + if (action == ACTION_FURTHER) 1f else -1f)
                    .coerceIn(2f, telekinesisReach(player).toFloat())
            }
            return
        }
        // A lifted crowd starts dragging; a single lift is thrown
        if (ability == TELEKINESIS && action == ACTION_USE_DOWN) {
            val lift = lifts[player.method_5667()] ?: return
            if (lift.crowd.isNotEmpty()) lift.dragging = true else throwAway(player)
            return
        }
        // Ending a drag leaves each victim anchored where it now stands
        if (ability == TELEKINESIS && action == ACTION_USE_UP) {
            val lift = lifts[player.method_5667()] ?: return
            if (lift.dragging) {
                lift.dragging = false
                // Each victim's anchor becomes its current position, so it stays where the drag
                // left it.
                lift.crowd.forEach { it.anchor = it.victim.method_19538() }
            }
            return
        }
        if (ability == TELEKINESIS && action == ACTION_RESTRAIN) {
            restrain(player); return
        }

        if (ability == SIPHON && action == ACTION_RELEASE) {
            stopDrawing(player); return
        }

        // Everything below is casting; any other action that reaches here, such as action 2 on
        // ability 3, is ignored.
        if (action != ACTION_PRESS) return

        val data = Witchcraft.data(player)

        if (ability == TEMPEST && HollowDead.orbKey(player)) return

        // Being in a host lets a dead, spectating or apart player still cast.
        val inBody = HollowDead.inHost(player) || Possession.hostOf(player) != null
        if (ability == DIMENSION && Realms.inOwn(player)) {
            Realms.ability(player); return
        }
        // Because && binds tighter than ||, the dead, spectator or apart group blocks only when
        // the player is not in a body.
        if (!data.witch
            || (!player.method_5805() || player.method_7325() || OtherSide.apart(player)) && !inBody
            || player.method_6059(ModEffects.STUNNED)
            || Petrify.isStone(player)) return

        if (!TvdConfig.WITCH_ABILITIES.value) {
            tell(player, "witch_ability_off"); return
        }

        // Ability 6 never casts through this path.
        if (ability == KENNING || !available(Witchcraft.trait(player), ability)) return
        if (!PagePowers.allowed(player, ability)) return
        // Casting the tempest again ends it
        if (ability == TEMPEST && WitchHollow.inTempest(player)) {
            WitchHollow.endTempest(player); return
        }
        // Level is checked before busy state and cooldown, so a locked ability reports its lock
        // even while another spell is busy.
        if (data.level < unlockLevel(ability)) {
            tell(player, "witch_ability_locked", name(ability), unlockLevel(ability))
            return
        }

        if (channelling(player) || SpellCasting.busy(player)) return
        if (WitchMagic.magicBlocked(player) || WitchMagic.magicWithheld(player) || WitchElders.bound(player)) {
            tell(player, "spell_disrupted"); return
        }
        if (cooling(player, ability)) return

        // A push aimed at a spectating spirit shoves it for the ghost-push price
        if (ability == PUSH) {
            val spirit = player.method_37908().method_8469(targetId) as? class_3222
            if (spirit != null && OtherSide.isSpirit(spirit) && spirit.method_7325()) {
                // The configured cost is truncated; for example, 7.9 becomes 7.0.
                val strain = TvdConfig.GHOST_PUSH_COST.value.toInt().toFloat()
                if (!player.method_7337() && data.magic < strain) return
                // The shove uses 35% of the normal push strength; if it fails, no magic is spent.
                if (!OtherSide.shove(player, spirit, pushStrength(player) * 0.35, REACH)) return
                SpellCasting.gesture(player, 0, 2, 0x9ac0ff, spirit)
                if (!player.method_7337()) data.magic = (data.magic - strain).coerceAtLeast(0f)
                // Unlike the generic path, a ghost push starts no cooldown and grants no XP.
                Witchcraft.sync(player)
                sync(player)
                return
            }
        }

        // A hollow witch's lift holds a nearby spectating spirit in place
        if (ability == TELEKINESIS && WitchHollow.hollow(player)) {
            val spirit = player.method_37908().method_8469(targetId) as? class_3222
            // Squared distance is compared with 24 squared, 576, so no square root is needed.
            if (spirit != null && OtherSide.isSpirit(spirit) && spirit.method_7325()
                && spirit.method_5858(player) <= 24.0 * 24.0) {
                if (OtherSide.unshakable(spirit)) {
                    tell(player, "ghost_unshakable", spirit.method_5476()); return
                }
                val strain = TvdConfig.GHOST_PUSH_COST.value.toInt().toFloat()
                if (!player.method_7337() && data.magic < strain) return

                ghostHolds[player.method_5667()] = GhostHold(
                    spirit, spirit.method_5739(player).toDouble().coerceIn(2.0, telekinesisReach(player)))
                Possession.release(spirit, "possess_over")
                SpellCasting.gesture(player, 2, 1200, 0x3a8cff, spirit)
                SpellFx.hazeOn(spirit, 9, 0x3a8cff, 1.4f, 20)
                spirit.method_7353(class_2561.method_43469("message.tvd-vampires.ghost_lifted", player.method_5476()), true)

                if (!player.method_7337()) data.magic = (data.magic - strain).coerceAtLeast(0f)
                Witchcraft.sync(player)
                sync(player)
                return
            }
        }

        // Lift a lying body that nobody carries or holds, if it is within reach
        if (ability == TELEKINESIS && TvdConfig.TELEKINESIS_BODIES.value) {
            val from = bodyOf(player)
            val body = (player.method_37908().method_8469(targetId) as? BodyEntity)
                ?.takeIf {
                    // Only kind 0 bodies qualify, and only when no carrier or holder id is set;
                    // negative ids mean none.
                    it.kind == 0 && it.carrierId < 0 && it.holderId < 0 &&
                    it.method_5858(from) <= telekinesisReach(player)
                        .let { r -> r * r } }

            if (body != null) {
                val cost = costFor(player, ability)
                if (!player.method_7337() && data.magic < cost) {
                    tell(player, "witch_no_magic", name(ability), cost.roundToInt(), data.magic.toInt()); return
                }

                // Advanced casters get a different colour for the gesture and effect.
                val hue = if (advanced(player)) 0x3a8cff else 0xb070ff

                bodyHolds[player.method_5667()] = body
                body.hold(from, body.method_5739(from).toDouble().coerceIn(2.0, telekinesisReach(player)))
                SpellCasting.gesture(player, 2, 1200, hue, null)
                SpellFx.send(player.method_51469(), 10, hue, body.method_19538(), null, 1.5f, 20)
                player.method_51469().method_43128(null, body.method_23317(), body.method_23318(), body.method_23321(),
                    class_3417.field_14941, class_3419.field_15248, 0.9f, 0.7f)

                // A body lift charges magic but starts no cooldown and grants no XP.
                if (!player.method_7337()) data.magic = (data.magic - cost).coerceAtLeast(0f)
                Witchcraft.sync(player)
                sync(player)
                return
            }
        }

        // With no creature aimed at, the lift may glide instead
        if (ability == TELEKINESIS && aimHasNoCreature(player, targetId)) {
            // If glide returns false, the request falls through to the generic cast.
            if (glide(player)) return
        }

        // In creative mode the magic check and the charge are both skipped.
        val cost = costFor(player, ability)
        if (!player.method_7337() && data.magic < cost) {
            tell(player, "witch_no_magic", name(ability), cost.roundToInt(), data.magic.toInt())
            return
        }

        val aim = SpellEffects.aimOf(player, targetId)
        // Hostile abilities need a target; the others get null, so heal reads aim.creature
        // directly.
        val hostile = ability in intArrayOf(PAIN, PUSH, NECK_SNAP, TELEKINESIS, BINDING, SIPHON, BLAST, MEMORY, OVERLOAD, STONE, HEART_STOP, SCRATCH)

        // For example, ability 8 must find its target within 4 blocks, while most other hostile
        // abilities reach 24.
        val reach = when (ability) {
            TELEKINESIS, SCRATCH -> telekinesisReach(player)
            SIPHON -> TOUCH
            else -> REACH
        }
        // Crowd mode requires ability 5, an advanced caster and sneaking.
        val crowd = ability == TELEKINESIS && advanced(player) && player.method_5715()

        // Without a valid aimed creature, a sneaking advanced lift takes the nearest one around
        val target = if (!hostile) null else
            aim.creature?.takeIf {
                it.method_5858(player) <= reach * reach && SpellEffects.harmable(player, it)
            } ?: if (crowd) around(player.method_51469(),
                    player.method_19538(), TvdConfig.ADV_TELEKINESIS_CROWD.value.toDouble()) { useTarget(player, it) }
                    .minByOrNull { it.method_5858(player) }
                else null

        // Sneaking with nothing aimed at, heretics and false tribrids siphon themselves
        if (ability == SIPHON && target == null && aim.creature == null
            && player.method_5715() && TvdConfig.SELF_SIPHON.value
            && (Witchcraft.isHeretic(player) || Witchcraft.isFalseTribrid(player))) {
            // The cooldown starts only if the siphon succeeds, and no magic is charged here.
            if (selfSiphon(player)) startCooldown(player, ability)
            return
        }

        if (hostile && target == null) {
            // siphon_too_far means a creature was aimed but was out of reach or not harmable.
            tell(player, if (ability == SIPHON && aim.creature != null)
                "siphon_too_far" else "spell_no_target")
            return
        }

        // The Hollow may take the spell in place of its target
        val devoured = target != null && ability != SIPHON &&
            WitchHollow.devours(target, player, null, cost)

        // Every branch using target!! is an index in the hostile list, and a hostile cast with no
        // target has already returned, so target is non-null there.
        val cast = devoured || when (ability) {
            PAIN -> grip(player, target!!)
            PUSH -> push(player, target!!)
            NECK_SNAP -> snapNeck(player, target!!)
            HEAL -> heal(player, aim.creature)
            TELEPORT -> teleport(player)
            TELEKINESIS -> lift(player, target!!)
            BINDING -> WitchElders.bind(player, target!!)
            SIPHON -> draw(player, target!!)
            DEVOUR -> WitchHollow.devour(player)
            WAVE -> WitchHollow.wave(player)
            // Sneaking calls an earthquake when enabled
            RUPTURE -> if (player.method_5715() && TvdConfig.EARTHQUAKE.value)
                WitchHollow.quake(player) else rupture(player, aim)
            TEMPEST -> WitchHollow.tempest(player)
            COLLAPSE -> WitchHollow.collapse(player)
            SENSE -> sense(player)
            BLAST -> Psychics.blast(player, target!!)
            MEMORY -> Psychics.memory(player, target!!)
            OVERLOAD -> Psychics.overload(player, target!!)
            DIMENSION -> Realms.ability(player)
            STONE -> stoneGaze(player, target!!)
            HEART_STOP -> PagePowers.heartStop(player, target!!)
            SCREAM -> PagePowers.scream(player)
            SCRATCH -> PagePowers.scratch(player, target!!)
            REPULSE -> PagePowers.repulse(player)
            else -> false
        }

        // A spell that returns false costs nothing and starts no cooldown or XP.
        if (!cast) return

        if (hostile && target is WitchNpc) {
            WitchCounter.bossBreaks(target, player, name(ability))
        }

        WitchHollow.glare(player)

        if (!player.method_7337()) data.magic = (data.magic - cost).coerceAtLeast(0f)
        // Channelled spells skip the cooldown here.
        if (!channelling(player)) startCooldown(player, ability)

        // A mob with no current target is passed the caster through method_6015.
        if (target is class_1308 && target.method_5968() == null) target.method_6015(player)

        // XP is half the cost; for example, a cost of 20 gives 10 XP.
        Witchcraft.addXp(player, cost * 0.5f)
        Witchcraft.sync(player)
        sync(player)
    }

    fun healAmount(witch: class_1657): Double {
        // Grows linearly from level 1, and elders then get a percentage bonus. For example, a base
        // of 4, 1 per level and level 3 give 6, and an ELDER_HEAL of 50 makes that 9.
        var amount = TvdConfig.WITCH_HEAL_AMOUNT.value + TvdConfig.WITCH_HEAL_PER_LEVEL.value * (Witchcraft.data(witch).level - 1)
        if (WitchElders.elder(witch)) amount *= 1.0 + TvdConfig.ELDER_HEAL.value / 100.0
        return amount
    }

    /** True when the aim finds no creature, or one out of telekinesis reach or not harmable. */
    private fun aimHasNoCreature(player: class_3222, targetId: Int): Boolean {
        val creature = SpellEffects.aimOf(player, targetId).creature ?: return true
        // Compares the squared distance with the squared reach to avoid a square root. A reach of
        // 6 allows a squared distance of up to 36.
        return creature.method_5858(player) > telekinesisReach(player).let { it * it }
            || !SpellEffects.harmable(player, creature)
    }

    // Pain

    /** Skeletons and the Wither have no flesh for the grip to work on. */
    fun painless(victim: class_1309): Boolean =
        victim is class_1547 || victim is class_1528

    /** Locks the victim in pain for a while; false when it has no flesh to grip. */
    private fun grip(witch: class_3222, victim: class_1309): Boolean {
        // Checked first, so no grip, gesture or pose is started for such a victim.
        if (painless(victim)) {
            tell(witch, "pain_no_flesh", victim.method_5476())
            return false
        }
        val pl = witch.method_51469()
        val now = pl.method_8510()
        // Duration in ticks, cut to 40 percent for mighty victims. For example, 5 seconds gives
        // 100 ticks, or 40 if mighty. Every use below rounds the result and raises it to at least
        // 10.
        val seconds = painSeconds(Witchcraft.data(witch).level) * 20 * (if (mighty(victim)) 0.4 else 1.0)
        grips[witch.method_5667()] = Grip(witch, victim, until = now + seconds.roundToInt().coerceAtLeast(10),
            nextHit = now + 10)
        SpellCasting.gesture(witch, 1, seconds.roundToInt().coerceAtLeast(10), 0xC01830, victim)
        SpellFx.pose(victim, SpellFx.POSE_HEAD_PAIN, seconds.roundToInt().coerceAtLeast(10), witch)
        pl.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_15019, class_3419.field_15248, 0.6f, 1.4f)
        return true
    }

    fun release(witch: class_3222) {
        // Does nothing when the witch holds no grip.
        val g = grips.remove(witch.method_5667()) ?: return
        end(g)
    }

    private fun end(g: Grip) {
        SpellCasting.endGesture(g.witch)
        if (g.victim.method_5805()) SpellFx.pose(g.victim, SpellFx.POSE_HEAD_PAIN, 0, g.witch)
        // The cooldown starts with 0 on every ending path.
        startCooldown(g.witch, PAIN)
    }

    private fun tickGrips() {
        // An explicit iterator lets ended grips be removed while the map is being walked.
        val iterator = grips.values.iterator()
        while (iterator.hasNext()) {
            val g = iterator.next()
            val witch = g.witch
            val victim = g.victim
            val pl = witch.method_51469()
            val now = pl.method_8510()
            // Any failure ends the grip. The grip fails if the witch is dead, removed or stunned,
            // or if the victim is dead, removed or in another world. It also fails beyond 28
            // blocks (squared 784), when the method_6057 check fails, when time is up, or when
            // magic is blocked.
            val healthy = witch.method_5805() && !witch.method_31481() && !witch.method_6059(ModEffects.STUNNED)
                && victim.method_5805() && !victim.method_31481() && victim.method_37908() === witch.method_37908()
                && victim.method_5858(witch) <= 28.0 * 28.0 && witch.method_6057(victim)
                && now < g.until && !WitchMagic.magicBlocked(witch)
            if (!healthy) {
                iterator.remove()
                end(g)
                // A vampire held for the full spell is left with brain damage.
                if (now >= g.until && witch.method_5805() && victim.method_5805() && !victim.method_31481()
                    && victim.method_37908() === witch.method_37908() && TvdConfig.BRAIN_DAMAGE.value
                    && isVampire(victim)) {
                    // The check now >= g.until separates a grip that ran its full time from one
                    // cut short, and both must still be alive in the same world. For example, 10
                    // configured seconds give 200 ticks of the effect.
                    victim.method_6092(ModEffects.quiet(ModEffects.BRAIN_DAMAGE,
                        (TvdConfig.BRAIN_DAMAGE_SECONDS.value * 20).roundToInt()))
                }
                continue
            }
            // Every half second: red screen, haze, slowness, and a stun for vampires and wolves.
            if ((now - g.until) % 10L == 0L) {
                // The phase is measured from until, so this fires whenever now differs from until
                // by a multiple of 10. With until at 1000, it fires at 990, 980 and so on.
                SpellFx.screen(victim, 7, 0xC01830, 24, 1.0f)
                SpellFx.hazeOn(victim, 12, 0xC01830, 1.1f, 24, up = victim.method_17682() * 0.88)
                // The effect lasts 25 ticks, longer than the 10-tick interval, so it never lapses
                // between refreshes.
                victim.method_6092(class_1293(class_1294.field_5909, 25, 2, false, false, false))
                if (isVampire(victim) || isWolf(victim)) victim.method_6092(class_1293(ModEffects.STUNNED, 25, 0, false, false, false))
                if (victim is class_1308) victim.method_5942().method_6340()
            }
            // First true 10 ticks after casting, then every 20 ticks.
            if (now >= g.nextHit) {
                g.nextHit = now + 20
                victim.field_6008 = 0
                // Velocity is saved before the hit. When PAIN_KNOCKBACK is off it is put back, so
                // the damage leaves the victim's motion unchanged.
                val moving = victim.method_18798()
                painHurt(witch, victim, painDamage(Witchcraft.data(witch).level).toFloat())
                if (!TvdConfig.PAIN_KNOCKBACK.value) {
                    victim.method_18799(moving)
                    victim.field_6007 = false
                }
                if (!isVampire(victim) && !isWolf(victim)) WitchMagic.nosebleed(victim, 2.0)
            }
            // Every 30 ticks, with the same until-based phase, a level-gated water jet adds damage
            // and throws the victim off. When no water is near, continue skips this step.
            if (TvdConfig.PAIN_WATER.value && Witchcraft.data(witch).level >= TvdConfig.PAIN_WATER_LEVEL.value
                && (now - g.until) % 30L == 0L) {
                val water = WitchWater.near(pl, victim.method_19538()) ?: continue
                WitchWater.jet(pl, water, victim, 0.3f, 10)
                victim.field_6008 = 0
                hurt(witch, victim,
                    TvdConfig.PAIN_WATER_DAMAGE.value * (if (WitchHollow.hydro(witch)) TvdConfig.HYDRO_BOOST.value / 100.0 else 1.0))
                // Only the horizontal offset from the water sets the direction. It is normalized
                // and scaled by 0.6, and a fixed 0.2 lift is added to the current velocity.
                val fromWater = victim.method_19538().method_1020(water.at)
                val away = class_243(fromWater.field_1352, 0.0, fromWater.field_1350).method_1029()
                victim.method_18799(victim.method_18798().method_1031(away.field_1352 * 0.6, 0.2, away.field_1350 * 0.6))
                victim.field_6037 = true
            }
        }
    }

    // Witch hand

    /** Base push strength, grown per level and scaled by the witch's trait. */
    fun pushStrength(witch: class_3222): Double =
        TvdConfig.WITCH_PUSH_STRENGTH.value * (1.0 + TvdConfig.WITCH_PUSH_PER_LEVEL.value / 100.0 * (Witchcraft.data(witch).level - 1)) * WitchTraits.pushFactor(Witchcraft.trait(witch))

    /** Hollow-born witches push with fire or water when the config allows it. */
    fun pyrokinesis(witch: class_1657): Boolean =
        TvdConfig.PYROKINESIS.value && Witchcraft.data(witch).witch && Witchcraft.trait(witch).has(WitchTrait.HOLLOW_BORN)

    /**
     * Always returns true, and pyrokinesis adds to the push rather than replacing it.
     */
    private fun push(witch: class_3222, target: class_1309): Boolean {
        val pl = witch.method_51469()
        var away = class_243(target.method_23317() - witch.method_23317(), 0.0, target.method_23321() - witch.method_23321())
        // A target almost on top of the witch, with squared horizontal distance under 0.0001, is
        // pushed along the witch's facing instead. Normalizing a near-zero vector gives no usable
        // direction.
        if (away.method_1027() < 1.0E-4) away = class_243(witch.method_5720().field_1352, 0.0, witch.method_5720().field_1350)
        away = away.method_1029()
        // Mighty targets get 35 percent of the strength.
        var strength = pushStrength(witch) * (if (mighty(target)) 0.35 else 1.0)
        val hand = witch.method_33571().method_1019(witch.method_5720().method_1021(0.6)).method_1023(0.0, 0.35, 0.0)
        // Pyrokinesis: a weaker push, followed by a water jet or by fire.
        if (pyrokinesis(witch)) {
            // A PYROKINESIS_KNOCKBACK of 50 halves the push.
            strength *= TvdConfig.PYROKINESIS_KNOCKBACK.value / 100.0
            val water = WitchWater.near(pl, witch.method_19538())
            if (water != null) {
                // Near water, a jet hits the target and puts out
                // its fire a moment later.
                WitchWater.jet(pl, water, target, 0.55f, 12)
                hurt(witch, target,
                    TvdConfig.PYROKINESIS_DAMAGE.value * (if (WitchHollow.hydro(witch)) TvdConfig.HYDRO_BOOST.value / 100.0 else 1.0))
                // Five ticks later the target's fire is put out, if it is still alive and burning.
                WitchMagic.later(pl, 5) { if (target.method_5805() && target.method_5809()) target.method_5646() }
            } else {
            // Without water, fire is used instead: a visual bolt, a burn, damage with the witch's
            // damage source, and a sound at the witch.
            SpellFx.send(pl, 25, colour = 0x3A8CFF, from = hand,
                to = target.method_19538().method_1031(0.0, target.method_17682() * 0.5, 0.0), radius = 0.55f, ticks = 6,
                follow = target, tinted = false)
            HollowFire.burn(witch, target, TvdConfig.PYROKINESIS_BURN.value)
            hurt(witch, target, TvdConfig.PYROKINESIS_DAMAGE.value, witch.method_48923().method_48813())
            pl.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14970, class_3419.field_15248, 0.8f, 0.7f)
            }
        }
        // Horizontal speed equals the strength, and the lift grows with it. A strength of 2 gives
        // 2 across and 0.35 + 0.24 = 0.59 up.
        target.method_18799(class_243(away.field_1352 * strength, 0.35 + strength * 0.12, away.field_1350 * strength))
        target.field_6037 = true
        if (target is class_1308) target.method_5942().method_6340()
        SpellCasting.gesture(witch, 0, 2, 0x9AC0FF, target)
        SpellFx.hazeOn(target, 9, 0x9AC0FF, 2.2f, ticks = 16)
        SpellFx.screen(target, 0, 0x9AC0FF, 14, 0.8f)
        SpellFx.screen(witch, 0, 0x9AC0FF, 10, 0.4f)
        pl.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14999, class_3419.field_15248, 1.0f, 0.6f)
        pl.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14858, class_3419.field_15248, 0.5f, 1.4f)
        return true
    }

    // Petrify

    private fun stoneGaze(witch: class_3222, target: class_1309): Boolean {
        // A witch player is refused when their total magic reaches the caster's total times this
        // share. With a share of 50 and a caster at 200, a target at 100 or more resists.
        val share = TvdConfig.STONE_GAZE_MAGIC_SHARE.value.toFloat() / 100f
        if (target is class_1657 && Witchcraft.isWitch(target) && Witchcraft.totalMagic(target) >= Witchcraft.totalMagic(witch) * share) {
            tell(witch, "stone_gaze_too_strong", target.method_5476())
            return false
        }
        // Boss witches cannot be petrified.
        if (target is WitchNpc && target.isBoss) {
            tell(witch, "spell_too_strong")
            return false
        }
        // Petrify.length derives the actual duration from the configured seconds and the target.
        Petrify.start(target, Petrify.length(target, TvdConfig.STONE_GAZE_SECONDS.value))
        SpellCasting.gesture(witch, 1, 10, 0xE0203A, target)
        val pl = witch.method_51469()
        pl.method_14199(class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()),
            target.method_23317(), target.method_23323(0.5), target.method_23321(), 40, 0.3, 0.6, 0.3, 0.1)
        pl.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14574, class_3419.field_15248, 1.0f, 0.6f)
        pl.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_28973, class_3419.field_15248, 0.8f, 0.5f)
        return true
    }

    // Neck snap

    private fun snapNeck(witch: class_3222, target: class_1309): Boolean {
        // Crushable targets are handled before the neck check and skip every level rule below.
        val mine = Witchcraft.data(witch).level
        if (VampireNeckSnap.crushes(target)) {
            SpellCasting.gesture(witch, 1, 3, 0xA01020, target)
            VampireNeckSnap.crush(witch, target)
            return true
        }
        if (!VampireNeckSnap.hasNeck(target)) {
            witch.method_7353(class_2561.method_43471("message.tvd-vampires.cant_snap_no_neck"), true)
            return false
        }
        // Vampires always; witches only when at least the configured
        // gap of levels below the caster; any non-witch for the
        // Hollow-born when the config allows it; nothing mighty.
        val hollow = TvdConfig.HOLLOW_SNAPS_ANYONE.value && Witchcraft.trait(witch).has(WitchTrait.HOLLOW_BORN) && !Witchcraft.isWitch(target)
        // Vampires and, for the Hollow-born, non-witches skip the checks. With a gap of 3, a level
        // 6 caster can snap a level 3 witch, since 6 - 3 is not below 3, but not a level 4 witch.
        if (!hollow && !isVampire(target)) {
            // The witch branch comes first, so a witch target is judged only by the level gap even
            // if it is mighty.
            when {
                Witchcraft.isWitch(target) -> {
                    val gap = TvdConfig.WITCH_NECK_SNAP_GAP.value
                    if (mine - levelOf(target) < gap) {
                        tell(witch, "witch_snap_witch_too_strong", target.method_5476(), gap)
                        return false
                    }
                }
                mighty(target) -> {
                    tell(witch, "spell_too_strong")
                    return false
                }
            }
        }
        SpellCasting.gesture(witch, 1, 3, 0xA01020, target)
        SpellFx.pose(target, SpellFx.POSE_NECK_SNAP, 60, witch)
        // Damage rises 5 percent per level above 1, so level 5 deals 1.2 times the configured
        // damage.
        SpellsOffensive.snap(witch, target,
            TvdConfig.WITCH_NECK_SNAP_DAMAGE.value * (1.0 + 0.05 * (mine - 1)), hollow)
        SpellFx.hazeOn(target, 9, 0xA01020, 1.2f, ticks = 12, up = target.method_17682() * 0.85)
        return true
    }

    // ---- Healing ----

    /**
     * Heals the witch's own body, or the living creature she looks at
     * (``sight``) while sneaking, if it is within eight blocks of her.
     */
    private fun heal(witch: class_3222, sight: class_1309?): Boolean {
        val own = bodyOf(witch)
        // The distance check is squared, so 64.0 means 8 blocks; without sneaking, or if the
        // sighted body is dead or farther away, the witch heals herself.
        val partner = if (sight != null && sight !== own && witch.method_5715() && sight.method_5805() && sight.method_5858(own) <= 64.0) sight else null
        val target = partner ?: own
        // A full-health target costs nothing: only a message is sent and no effects play.
        if (target.method_6032() >= target.method_6063()) {
            tell(witch, if (target === own) "heal_whole" else "heal_whole_other", target.method_5476())
            return false
        }
        val level = witch.method_51469()
        // A pyrokinetic witch near water heals deeper, by the share of
        // water found, and regains a little magic.
        var amount = healAmount(witch)
        if (pyrokinesis(witch) && TvdConfig.HEAL_WATER.value) {
            WitchWater.near(level, witch.method_19538())?.let { body ->
                WitchWater.jet(level, body, witch, 0.4f, 14)
                // Example: a bonus of 50 with a water share of 0.5 gives amount × (1 + 0.5 × 0.5)
                // = ×1.25; with a hydro boost of 150 it is ×(1 + 0.25 × 1.5) = ×1.375.
                amount *= 1.0 + (TvdConfig.HEAL_WATER_BONUS.value.toDouble() / 100.0) * body.share *
                    if (WitchHollow.hydro(witch)) TvdConfig.HYDRO_BOOST.value.toDouble() / 100.0 else 1.0
                val data = Witchcraft.data(witch)
                // The magic gained grows with the same share and is capped at the witch's maximum.
                data.magic = (data.magic + TvdConfig.HEAL_WATER_MAGIC.value.toFloat() * body.share)
                    .coerceAtMost(Witchcraft.maxMagic(witch))
            }
        }
        target.method_6025(amount.toFloat())
        // 100 ticks is five seconds, applied with all three display flags off.
        target.method_6092(class_1293(class_1294.field_5924, 100, 0, false, false, false))
        val tint = 0x80FFB0
        SpellCasting.gesture(witch, if (target === own) 8 else 6, 10, tint, partner)
        SpellFx.aura(target, tint, 30)
        SpellFx.hazeOn(target, 11, tint, 1.3f, 24)
        SpellFx.screen(target, 0, tint, 16, 0.5f)
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_43154, class_3419.field_15248, 1.0f, 1.4f)
        // Only a player target healed by someone else gets the action-bar notice.
        if (target !== own && target is class_3222) {
            val witchName = witch.method_5476()
            target.method_7353(class_2561.method_43469("message.tvd-vampires.healed_by", witchName), true)
        }
        return true
    }

    // ---- Teleport ----

    /** Where the witch would be sent, or null if there is no room there. */
    private fun landing(witch: class_3222): class_243? {
        // Room for a standing body: nothing solid at the block or the one above.
        fun free(level: class_3218, p: class_2338): Boolean =
            level.method_8320(p).method_26220(level, p).method_1110() &&
                level.method_8320(p.method_10084()).method_26220(level, p.method_10084()).method_1110()

        val level = witch.method_51469()
        // Range grows per level above the first, so a base of 8 with 2 per level gives 8 at level
        // 1 and 12 at level 3.
        val range = TvdConfig.WITCH_TELEPORT_RANGE.value.toDouble() +
            TvdConfig.WITCH_TELEPORT_RANGE_PER_LEVEL.value.toDouble() * (Witchcraft.data(witch).level - 1)
        val eye = witch.method_33571()
        val reach = eye.method_1019(witch.method_5720().method_1021(range))
        val hit = level.method_17742(class_3959(eye, reach, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, witch))
        // On a miss she aims at the full reach; on a hit the point is pulled back half a block
        // along her look, so it lies outside the struck block.
        var spot: class_243 = if (hit.method_17783() == class_239.class_240.field_1333) reach
        else hit.method_17784().method_1020(witch.method_5720().method_1021(0.5))
        var pos = class_2338.method_49638(spot)
        // Rise up to three blocks to find open air.
        var lifts = 0
        // The post-increment allows at most three upward steps before the final check gives up.
        while (!free(level, pos) && lifts++ < 3) pos = pos.method_10084()
        if (!free(level, pos)) return null
        // She settles to the ground rather than hanging where she was aimed.
        var drops = 0
        // The descent stops at the world's bottom, after eight steps, or when the block below is
        // not free, so she lands on the first floor beneath her.
        while (pos.method_10264() > level.method_31607() && drops++ < 8) {
            val below = pos.method_10074()
            if (!free(level, below)) break
            pos = below
        }
        // The spot is centred in the block with her feet at its base.
        spot = class_243(pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5)
        return spot
    }

    private fun teleport(witch: class_3222): Boolean {
        // With no room, only a message is sent and nothing moves.
        val spot = landing(witch) ?: run { tell(witch, "spell_no_room"); return false }
        val level = witch.method_51469()
        // While a possession is involved, the host body is the one that moves.
        val held = Possession.holdOf(witch) ?: if (Possession.hostOf(witch) != null) witch else null
        val vacated = held?.let { Possession.hostOf(it) } ?: witch
        val left = vacated.method_19538()
        witch.method_5848()
        SpellFx.send(level, 11, 0xFFD860, left.method_1031(0.0, 1.0, 0.0), radius = 1.3f, ticks = 9, tinted = false)
        SpellFx.send(level, 10, 0xFFD860, left.method_1031(0.0, 1.0, 0.0), radius = 2.0f, ticks = 12, tinted = false)
        level.method_14199(class_2398.field_11207, left.field_1352, left.field_1351 + 1.0, left.field_1350, 6, 0.25, 0.5, 0.25, 0.01)
        level.method_43128(null, left.field_1352, left.field_1351, left.field_1350, ModSounds.WITCH_TELEPORT, class_3419.field_15248, 0.9f, 1.0f)
        if (held != null) {
            Possession.moveHost(held, spot)
        } else {
            witch.method_5859(spot.field_1352, spot.field_1351, spot.field_1350)
        }
        witch.method_38785()
        SpellFx.send(level, 9, 0xFFD860, spot.method_1031(0.0, 1.0, 0.0), radius = 2.4f, ticks = 12, tinted = false)
        level.method_14199(class_2398.field_11204, spot.field_1352, spot.field_1351 + 0.05, spot.field_1350, 6, 0.4, 0.02, 0.4, 0.02)
        level.method_43128(null, spot.field_1352, spot.field_1351, spot.field_1350, ModSounds.WITCH_ARRIVE, class_3419.field_15248, 0.8f, 1.0f)
        SpellFx.screen(witch, 7, 0xFFD860, 7, 0.7f)
        return true
    }

    // ---- Telekinesis ----

    /** The seconds a body stays lifted: a frail thing longest, a mighty one for half, stone by its share. */
    fun liftSeconds(victim: class_1309): Double {
        // Max health 20 gives 1.0, 40 gives 0.5, 100 gives 0.2 raised to 0.25, and 10 gives 2 cut
        // to 1.0; the floor of 1 avoids dividing by zero.
        val frailty = (20.0 / victim.method_6063().coerceAtLeast(1f)).coerceIn(0.25, 1.0)
        val win = if (mighty(victim)) 0.5 else 1.0
        val rock = if (Petrify.isStone(victim)) TvdConfig.STONE_LIFT_SHARE.value.toDouble() / 100.0 else 1.0
        // Example: 6 configured seconds on a mighty 40-health body gives 6 × 0.5 × 0.5 = 1.5
        // seconds.
        return TvdConfig.TELEKINESIS_SECONDS.value.toDouble() * frailty * win * rock
    }

    /** Whether the witch has advanced telekinesis: enabled, a witch, and hollow-born. */
    fun advanced(witch: class_1657): Boolean =
        TvdConfig.ADVANCED_TELEKINESIS.value && Witchcraft.data(witch).witch && Witchcraft.trait(witch).has(WitchTrait.HOLLOW_BORN)

    /** Whether any witch's lift currently holds this body. */
    @JvmStatic
    fun lifted(victim: class_1309): Boolean = lifts.values.any { lift -> lift.all().any { it === victim } }

    /** How far the grip reaches, wider for an advanced witch. */
    fun telekinesisReach(witch: class_1657): Double =
        TvdConfig.TELEKINESIS_REACH.value.toDouble() * if (advanced(witch)) TvdConfig.ADV_TELEKINESIS_RANGE.value.toDouble() / 100.0 else 1.0

    private fun lift(witch: class_3222, victim: class_1309): Boolean {
        val level = witch.method_51469()
        val improved = advanced(witch)
        // Example: 3 seconds with a 150 hold share gives 3 × 20 × 1.5 = 90 ticks; any result is
        // raised to at least 10 ticks.
        val ticks = (liftSeconds(victim) * 20.0 * if (improved) TvdConfig.ADV_TELEKINESIS_HOLD.value.toDouble() / 100.0 else 1.0).roundToInt().coerceAtLeast(10)
        // Keep the current gap, clamped between three blocks and her reach.
        val distance = victim.method_5739(witch).toDouble().coerceIn(3.0, telekinesisReach(witch))
        // This is read before any takeover, which may replace it with the state the previous lift
        // saved.
        var weightless = victim.method_5740()
        // A body already held by another lift is taken over: the old lift is
        // released, its witch put on a short cooldown, and the body keeps
        // its original gravity state.
        lifts.entries.firstOrNull { it.value.all().contains(victim) }?.let { (oldId, old) ->
            lifts.remove(oldId)
            // A crowd entry's saved flag is preferred; otherwise the old lift's main flag is used.
            val crowdWeight = old.crowd.firstOrNull { it.victim === victim }
            weightless = crowdWeight?.weightless ?: old.weightless
            release(old)
            startCooldown(old.witch, TELEKINESIS)
        }
        val lift = Lift(witch, victim, level.method_8510() + ticks, distance, weightless, improved)
        // The lift is stored before the crowd is gathered, so the active set below already
        // includes it.
        lifts[witch.method_5667()] = lift
        // Sneaking, an advanced witch also lifts creatures around her that
        // no lift holds yet, up to the configured number.
        if (improved && witch.method_5715()) {
            val radius = TvdConfig.ADV_TELEKINESIS_CROWD.value.toDouble()
            val active = lifts.values.flatMap { it.all() }.toSet()
            // The victim always leads, and take limits only the others, so a crowd holds up to the
            // configured number plus one.
            val crowd = listOf(victim) + around(level, witch.method_19538(), radius) { e ->
                liftTarget(victim, witch, active, e)
            }.take(TvdConfig.ADV_TELEKINESIS_MOST.value)
            for (mark in crowd) {
                // Only the main victim inherits the taken-over gravity state; the others keep
                // their current state.
                val weightLess = if (mark === victim) weightless else mark.method_5740()
                lift.crowd.add(Held(mark, weightLess, mark.method_19538().method_1031(0.0, 2.2, 0.0)))
                // The main victim is skipped here because it is raised once, after the loop,
                // whether or not there is a crowd.
                if (mark !== victim) raise(witch, mark, ticks, lift.colour)
            }
        }
        raise(witch, victim, ticks, lift.colour)
        SpellCasting.gesture(witch, 2, ticks, lift.colour, victim)
        // With water near the victim, an advanced witch lifts on the water's
        // share, and every held body is wrapped in a jet of it.
        if (improved && TvdConfig.TELEKINESIS_WATER.value) {
            WitchWater.near(level, victim.method_19538())?.let { body ->
                lift.water = body.share * if (WitchHollow.hydro(witch)) TvdConfig.HYDRO_BOOST.value.toFloat() / 100f else 1f
                for (rider in lift.all()) {
                    WitchWater.jet(level, body, rider, 0.5f, 10)
                    // Radius example: a body 0.6 wide and 1.8 tall gives 1.8 × 0.8 + 0.3 = 1.74.
                    SpellFx.send(level, 24, 0x2E78E0, rider.method_19538(), radius = maxOf(rider.method_17681(), rider.method_17682()) * 0.8f + 0.3f, ticks = ticks, follow = rider, tinted = false)
                }
            }
        }
        // Once a lift is recorded the spell always reports success.
        return true
    }

    /**
     * Switches the victim's gravity off (release later restores the saved state), detaches it and
     * stops a mob's pathing, then adds haze, an optional glow for the given ticks, a screen tint
     * and a sound; a lifted player also gets a message naming the witch.
     */
    private fun raise(witch: class_3222, victim: class_1309, ticks: Int, colour: Int) {
        val level = witch.method_51469()
        victim.method_5875(true)
        victim.method_5848()
        (victim as? class_1308)?.method_5942()?.method_6340()
        SpellFx.hazeOn(victim, 10, colour, 1.5f, 20)
        if (TvdConfig.TELEKINESIS_AURA.value) SpellFx.glow(victim, colour, ticks)
        SpellFx.screen(victim, 0, colour, 16, 0.7f)
        level.method_43128(null, victim.method_23317(), victim.method_23318(), victim.method_23321(),
            class_3417.field_14941, class_3419.field_15248, 0.9f, 0.7f)
        if (victim is class_3222) victim.method_7353(class_2561.method_43469("message.tvd-vampires.telekinesis_you", witch.method_5476()), true)
    }

    /** Hurl the held thing away from you. */
    private fun throwAway(witch: class_3222) {
        // Removing first means a second call finds nothing and returns.
        val l = lifts.remove(witch.method_5667()) ?: return
        val base = TvdConfig.TELEKINESIS_THROW.value
        // An advanced lift scales the throw by ADV_TELEKINESIS_SPEED as a percentage: for example,
        // a base of 2.0 at 150 gives 3.0.
        val speed = base * if (l.advanced) (TvdConfig.ADV_TELEKINESIS_SPEED.value / 100.0) else 1.0
        // Gravity is restored before the push, so the body flies in an arc instead of floating.
        release(l)
        for (v in l.all()) {
            if (!v.method_5805() || v.method_31481()) continue
            // The horizontal line from witch to body is used, or her look direction if the body is
            // almost straight above or below her (squared length under 1e-4). It is normalised,
            // added to her look and normalised again, so the throw bends toward where she is
            // looking.
            val away = v.method_19538().method_1020(witch.method_19538()).let {
                class_243(it.field_1352, 0.0, it.field_1350)
            }.let { if (it.method_1027() < 1.0e-4) class_243(witch.method_5720().field_1352, 0.0, witch.method_5720().field_1350) else it }
                .method_1029().method_1019(witch.method_5720()).method_1029()
            val s = speed * if (mighty(v)) 0.4 else 1.0
            // The upward part grows with the speed: at s = 3.0 the horizontal speed is 3.0 and the
            // vertical speed is 0.45 + 0.45 = 0.9.
            v.method_18799(class_243(away.field_1352 * s, 0.45 + s * 0.15, away.field_1350 * s))
            v.field_6037 = true
            SpellFx.hazeOn(v, 9, l.colour, 2.0f, 14)
        }
        SpellCasting.gesture(witch, 0, 4, l.colour, l.victim)
        witch.method_51469().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_14858, class_3419.field_15248, 0.7f, 0.9f)
        startCooldown(witch, TELEKINESIS)
    }

    /** Advanced lifts only: let go and restrain everything held for the configured time. */
    private fun restrain(witch: class_3222) {
        // Read rather than removed, so that a basic lift stays held when the early return below is
        // taken.
        val l = lifts[witch.method_5667()] ?: return
        if (!l.advanced) return
        lifts.remove(witch.method_5667())
        release(l)
        // Seconds become ticks at 20 per second: 2.5 gives 50.
        val ticks = (TvdConfig.ADV_TELEKINESIS_RESTRAIN.value * 20).roundToInt()
        for (v in l.all()) {
            if (!v.method_5805() || v.method_31481()) continue
            WitchMagic.restrain(v, ticks)
            SpellFx.send(witch.method_51469(), 32, 0x3A8CFF, v.method_19538(), ticks = ticks, follow = v, tinted = false)
            SpellFx.glow(v, 0x3A8CFF, ticks)
            (v as? class_3222)?.method_7353(class_2561.method_43469(
                "message.tvd-vampires.restrained_you", witch.method_5476(), TvdConfig.ADV_TELEKINESIS_RESTRAIN.value.roundToInt()), true)
        }
        SpellCasting.gesture(witch, 1, 6, 0x3A8CFF, l.victim)
        witch.method_51469().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_24063, class_3419.field_15248, 1.0f, 0.6f)
        startCooldown(witch, TELEKINESIS)
    }

    /** Let go of everything the lift holds: gravity back, glow off, fall distance cleared. */
    private fun release(l: Lift) {
        // The witch's gesture ends even when the lift lapses on its own.
        SpellCasting.endGesture(l.witch)
        val level = l.witch.method_51469()
        // Restore each held thing's own gravity state from before the lift.
        if (l.crowd.isEmpty()) {
            l.victim.method_5875(l.weightless)
            SpellFx.glow(l.victim, l.colour, 0)
            // Water-bound lifts leave a splash behind.
            if (l.water > 0f) SpellFx.send(level, 24, 0x2E78E0, l.victim.method_19538(), ticks = 0, follow = l.victim, tinted = false)
        } else for (h in l.crowd) {
            h.victim.method_5875(h.weightless)
            SpellFx.glow(h.victim, l.colour, 0)
            if (l.water > 0f) SpellFx.send(level, 24, 0x2E78E0, h.victim.method_19538(), ticks = 0, follow = h.victim, tinted = false)
        }
        // Runs over everything held, so no one takes fall damage for the height they were carried
        // to.
        for (v in l.all()) v.field_6017 = 0f
    }

    private fun drop(witch: class_3222, slam: Boolean) {
        // Does nothing when the witch has no lift.
        val l = lifts.remove(witch.method_5667()) ?: return
        endLift(l, slam)
    }

    /** Ends a lift: a slam drives the held down for damage on landing, otherwise they drift down. */
    private fun endLift(l: Lift, slam: Boolean) {
        val witch = l.witch
        release(l)
        for (v in l.all()) {
            if (!v.method_5805() || v.method_31481()) continue
            // If the witch has died, a slam turns into a plain drop.
            if (slam && witch.method_5805()) {
                val lvl = Witchcraft.data(witch).level
                // The damage is (base + per-level × (level − 1)) × 0.4 for mighty bodies × the
                // advanced percentage. For example, 6 + 1 × 2 = 8 at level 3, then × 1.5 gives 12,
                // or 4.8 for a mighty body.
                val dmg = (TvdConfig.TELEKINESIS_SLAM.value +
                    TvdConfig.TELEKINESIS_SLAM_PER_LEVEL.value * (lvl - 1)) *
                    (if (mighty(v)) 0.4 else 1.0) *
                    (if (l.advanced) (TvdConfig.ADV_TELEKINESIS_SLAM.value / 100.0) else 1.0)
                v.method_18799(class_243(0.0, if (l.advanced) -3.4 else -2.6, 0.0))
                v.field_6037 = true
                // Records the current game time next to the damage; the damage lands later in
                // tickLifts.
                slams += Slam(witch, v, dmg, v.method_37908().method_8510(), l.advanced)
            } else {
                // Keeps only 30% of the current motion, so the body sinks gently.
                v.method_18799(v.method_18798().method_1021(0.3))
                v.field_6037 = true
            }
        }
        if (slam && witch.method_5805()) SpellCasting.gesture(witch, 7, 6, l.colour, l.victim)
        // The cooldown is applied on every ending, including a lift that lapses inside tickLifts.
        startCooldown(witch, TELEKINESIS)
    }

    /** Tick every live lift: keep the held things at the grip, end lapsed lifts, land the slams. */
    private fun tickLifts() {
        if (lifts.isNotEmpty()) {
            // An explicit iterator lets a lapsed lift be removed during the loop; endLift never
            // touches the map.
            val iterator = lifts.values.iterator()
            while (iterator.hasNext()) {
                val l = iterator.next()
                val w = l.witch
                val v = l.victim
                val level = w.method_51469()
                val now = level.method_8510()
                // Comparisons below use squared distance against this reach plus 16 blocks.
                val maxDist = telekinesisReach(w) + 16.0
                // Crowd members that died, changed world or strayed too far get their own gravity
                // back as they drop out.
                if (l.crowd.isNotEmpty()) l.crowd.removeIf { h -> dropHeld(w, maxDist, l, h) }
                // With a crowd, the main victim is not checked; once the whole crowd is lost, the
                // crowd is empty and the lift falls back to checking the main victim.
                val keep = w.method_5805() && !w.method_31481() && !w.method_6059(ModEffects.STUNNED) &&
                    now < l.until && !WitchMagic.magicBlocked(w) &&
                    (if (l.crowd.isNotEmpty()) true else v.method_5805() && !v.method_31481() &&
                        v.method_37908() == w.method_37908() && v.method_5858(w) <= maxDist * maxDist)
                if (!keep) {
                    iterator.remove()
                    endLift(l, slam = false)
                    continue
                }
                // Water-bound lifts choke those held that can drown, once a second.
                if (l.water > 0f && (now - l.until) % 20 == 0L) for (e in l.all()) if (WitchWater.canChoke(e)) {
                    e.method_5855((e.method_5669() - (60 * l.water).roundToInt()).coerceAtLeast(-20))
                    if (e.method_5669() <= 0) { e.field_6008 = 0; e.method_5643(e.method_48923().method_48824(), 2.0f + 2.0f * l.water) }
                }
                // Advanced lifts scale both the pull and its cap: at 150 the pull is 0.525 of the
                // gap and the cap is 2.25.
                val friction = if (l.advanced) TvdConfig.ADV_TELEKINESIS_SPEED.value / 100.0 else 1.0
                if (l.crowd.isNotEmpty()) {
                    val eye = w.method_33571()
                    val end = eye.method_1019(w.method_5720().method_1021(l.distance))
                    val hit = level.method_17742(class_3959(eye, end, net.minecraft.class_3959.class_3960.field_17558,
                        net.minecraft.class_3959.class_242.field_1348, w))
                    // A block in the way stops the point 0.6 short of the hit along the look
                    // direction.
                    val dragAt = if (hit.method_17783() == class_239.class_240.field_1333) end else hit.method_17784().method_1020(w.method_5720().method_1021(0.6))
                    // Dragging moves the group to the aim point, keeping its spread; otherwise each stays at its anchor.
                    val centre = l.crowd.fold(class_243.field_1353) { s, h -> s.method_1019(h.anchor) }.method_1021(1.0 / l.crowd.size)
                    for (h in l.crowd) {
                        val e = h.victim
                        val at = (if (l.dragging) dragAt.method_1019(h.anchor.method_1020(centre).method_1021(0.6)) else h.anchor)
                            .method_1023(0.0, e.method_17682() * 0.5, 0.0)
                        // Each tick closes 35% of the gap. A 10-block gap gives 3.5, which is then
                        // capped at 1.5 × friction.
                        val to = at.method_1020(e.method_19538()).method_1021(0.35 * friction)
                        e.method_18799(if (to.method_1033() > 1.5 * friction) to.method_1029().method_1021(1.5 * friction) else to)
                        e.field_6037 = true
                        e.field_6017 = 0f
                        (e as? class_1308)?.let { it.method_5942().method_6340(); it.method_5980(null) }
                        // A 14-tick stun renewed every 10 ticks overlaps, so it never runs out
                        // during the lift.
                        if ((l.until - now) % 10 == 0L) e.method_6092(class_1293(ModEffects.STUNNED, 14, 0, false, false, false))
                    }
                    // Skips the single-victim handling below.
                    continue
                }
                // The aim point: where you're looking, stopped just short of any block in the way.
                val eye = w.method_33571()
                val end = eye.method_1019(w.method_5720().method_1021(l.distance))
                val hit = level.method_17742(class_3959(eye, end, net.minecraft.class_3959.class_3960.field_17558,
                    net.minecraft.class_3959.class_242.field_1348, w))
                val aim = if (hit.method_17783() == class_239.class_240.field_1333) end
                    else hit.method_17784().method_1020(w.method_5720().method_1021(0.6))
                // Centre the body on that point.
                val target = aim.method_1023(0.0, v.method_17682() * 0.5, 0.0)
                val cap = 1.5 * friction
                val to = target.method_1020(v.method_19538()).method_1021(0.35 * friction)
                // The same 35% pull and cap as for a crowd.
                v.method_18799(if (to.method_1033() > cap) to.method_1029().method_1021(cap) else to)
                v.field_6037 = true
                v.field_6017 = 0f
                (v as? class_1308)?.let { it.method_5942().method_6340(); it.method_5980(null) }
                // Every half second, renew the stun and the haze.
                if ((l.until - now) % 10 == 0L) {
                    v.method_6092(class_1293(ModEffects.STUNNED, 14, 0, false, false, false))
                    SpellFx.hazeOn(v, 11, l.colour, 1.2f, 14)
                }
            }
        }
        if (slams.isNotEmpty()) {
            // A slam lands once its victim is on the ground; victims that are gone are dropped.
            slams.removeIf { s -> slamDown(s) }
        }
    }

    /** Rupture the ground at the sighted creature's feet, else at the block you're eyeing. */
    private fun rupture(witch: class_3222, aim: SpellEffects.Aimed): Boolean {
        // Returns false, after telling the witch, when there is no point to aim at.
        val level = witch.method_51469()
        // The sighted creature's position, else the block hit within 24 blocks.
        var point = aim.creature?.method_19538()
        if (point == null) {
            val eye = witch.method_33571()
            val hit = level.method_17742(class_3959(eye, eye.method_1019(witch.method_5720().method_1021(24.0)),
                net.minecraft.class_3959.class_3960.field_17558,
                net.minecraft.class_3959.class_242.field_1348, witch))
            // A miss within 24 blocks leaves no point.
            point = if (hit.method_17783() == class_239.class_240.field_1333) null else hit.method_17784()
        }
        // Step down through blocks without collision (at most six) to the floor beneath the point.
        val hit0 = point ?: run { tell(witch, "spell_no_point"); return false }
        var floor = class_2338.method_49638(hit0)
        var probe = 0
        // Each step checks whether the block below has an empty collision shape and moves down
        // into it, up to six times.
        while (probe++ < 6 &&
            level.method_8320(floor.method_10074()).method_26220(level, floor.method_10074()).method_1110()) floor = floor.method_10074()
        // probe ends above 1 only if at least one step down was taken. In that case the height
        // snaps to the bottom of the floor block; otherwise the exact hit height is kept.
        val y = if (probe > 1) floor.method_10264().toDouble() else hit0.field_1351
        return WitchHollow.rupture(witch, class_243(hit0.field_1352, y, hit0.field_1350))
    }

    /** Whether magic can be siphoned from this victim: witches, vampires and wolves. */
    private fun siphonable(victim: class_1309): Boolean =
        Witchcraft.isWitch(victim) ||
            isVampire(victim) ||
            isWolf(victim)
    /**
     * The witch-player check comes first, so that a witch player gives magic, not blood. A witch
     * NPC gives three times its health (20 health gives 60), other players and vampire NPCs give
     * blood × SIPHON_BLOOD_MAGIC, and anything else gives health × SIPHON_HEALTH_MAGIC.
     */
    private fun takeable(victim: class_1309): Float = when {
        victim is class_1657 && Witchcraft.data(victim).witch -> Witchcraft.data(victim).magic
        victim is WitchNpc -> victim.method_6032() * 3.0f
        victim is class_1657 || victim is VampireNpc ->
            Blood.get(victim) * TvdConfig.SIPHON_BLOOD_MAGIC.value.toFloat()
        else -> victim.method_6032() * TvdConfig.SIPHON_HEALTH_MAGIC.value.toFloat()
    }

    // ---- siphon ----

    /** Open the siphon channel on the victim for SIPHON_SECONDS. */
    private fun draw(witch: class_3222, victim: class_1309): Boolean {
        // Fails before any state changes, telling the witch the victim has nothing to take.
        if (!siphonable(victim)) { tell(witch, "siphon_nothing", victim.method_5476()); return false }
        val level = witch.method_51469()
        // SIPHON_SECONDS of 3.5 gives 70 ticks; the floor of 10 ticks keeps a zero or tiny setting
        // from making a channel that ends at once.
        val ticks = ((TvdConfig.SIPHON_SECONDS.value * 20).roundToInt()).coerceAtLeast(10)
        // The first drain beat comes 5 ticks after casting, not on the casting tick.
        draws[witch.method_5667()] = Draw(witch, victim, level.method_8510() + ticks, level.method_8510() + 5)
        SpellCasting.gesture(witch, 6, ticks, 0xF03030, victim)
        if (TvdConfig.SIPHON_VEINS.value)
            SpellFx.send(level, 22, 0xF03030, witch.method_19538(), null, 0f, ticks, witch, victim, false)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_23115, class_3419.field_15248, 1f, 1.6f)
        (victim as? class_3222)?.method_7353(class_2561.method_43469("message.tvd-vampires.siphoned_you", witch.method_5476()), true)
        return true
    }

    /** Clears the vein effect between the witch and her victim. */
    private fun unglow(d: Draw) {
        // Sends effect 22 with the same colour, witch and victim as draw, but with a duration of
        // 0.
        SpellFx.send(d.witch.method_51469(), 22, 0xF03030, d.witch.method_19538(), null, 0f, 0,
            d.witch, d.victim, false)
    }

    /** Turns the witch's own blood into magic, always leaving her two points of blood. */
    fun selfSiphon(witch: class_3222): Boolean {
        val data = Witchcraft.data(witch)
        val room = Witchcraft.maxMagic(witch) - data.magic
        // The setting is cut to a whole number, and the 0.01 floor keeps the division below away
        // from zero.
        val worth = TvdConfig.SIPHON_BLOOD_MAGIC.value.toInt().toFloat().coerceAtLeast(0.01f)
        val blood = (Blood.get(witch) - 2f).coerceAtLeast(0f)
        // With 10 blood, 25 room and worth 4: available blood is 8, room/worth is 6.25, so 6
        // points go and 24 magic is gained.
        val points = minOf(blood, room / worth).toInt()
        if (points <= 0) {
            // "Full" is reported only when not even one point's worth of magic fits; otherwise she
            // has too little blood above the two kept.
            tell(witch, if (room < worth) "self_siphon_full" else "self_siphon_dry")
            return false
        }
        Blood.set(witch, Blood.get(witch) - points)
        data.magic = (data.magic + points * worth).coerceAtMost(Witchcraft.maxMagic(witch))
        Witchcraft.sync(witch)
        SpellCasting.gesture(witch, 1, 12, 0xF03030, null)
        SpellFx.hazeOn(witch, 12, 0xF03030, 1.2f, 16, 0.0, witch.method_17682() * 0.65)
        witch.method_51469().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_23116, class_3419.field_15248, 0.7f, 1.7f)
        tell(witch, "self_siphon", points, (points * worth).roundToInt())
        return true
    }

    /** Breaks every grip, lift and draw held on the victim. */
    fun freeVictim(victim: class_1309): Boolean {
        var freed = false
        // filter builds a new list before release, drop and stopDrawing remove entries from the
        // maps, so the maps are not changed while being iterated.
        grips.values.filter { it.victim === victim }.forEach { release(it.witch); freed = true }
        lifts.values.filter { l -> l.all().any { it === victim } }.forEach { drop(it.witch, slam = false); freed = true }
        draws.values.filter { it.victim === victim }.forEach { stopDrawing(it.witch); freed = true }
        return freed
    }

    /**
     * Does nothing when the witch has no draw; otherwise clears the veins, ends the gesture and
     * starts an 8 cooldown, the same as a draw ending in tickDraws.
     */
    private fun stopDrawing(witch: class_3222) {
        val d = draws.remove(witch.method_5667()) ?: return
        unglow(d)
        SpellCasting.endGesture(d.witch)
        startCooldown(d.witch, SIPHON)
    }

    private fun tickDraws() {
        // An explicit iterator lets finished draws be removed with it.remove() inside the loop.
        val it = draws.values.iterator()
        while (it.hasNext()) {
            val d = it.next()
            val w = d.witch; val v = d.victim
            val level = w.method_51469()
            // 30.25 is 5.5 squared, so the draw breaks beyond 5.5 blocks; it also breaks on a
            // stunned witch, a different world, timeout, or a victim with half a point or less
            // left to take.
            val held = w.method_5805() && !w.method_31481() && !w.method_6059(ModEffects.STUNNED)
                && v.method_5805() && !v.method_31481() && v.method_37908() === w.method_37908()
                && v.method_5858(w) <= 30.25 && level.method_8510() < d.until && takeable(v) > 0.5f
            if (!held) {
                it.remove(); unglow(d)
                SpellCasting.endGesture(w)
                startCooldown(w, SIPHON)
                continue
            }
            // Between beats only the hold conditions are checked; draining happens once every 10
            // ticks.
            if (level.method_8510() < d.next) continue
            d.next = level.method_8510() + 10 // once a beat
            // This value is read before the drain and written back after it, so any change the
            // hurt calls make to it is undone.
            val held2 = v.method_18798()
            val data = Witchcraft.data(w)
            val room = (Witchcraft.maxMagic(w) - data.magic).coerceAtLeast(0f)
            // Two beats a second, so each takes half the per-second rate: a rate of 2 drains 1 per
            // beat.
            val blood = TvdConfig.SIPHON_BLOOD_RATE.value.toFloat() / 2f
            val magicGain = when {
                // A witch player loses magic rather than blood, never below zero, and both sides
                // are synced.
                v is class_3222 && Witchcraft.data(v).witch -> {
                    val t = minOf(TvdConfig.SIPHON_RATE.value.toFloat() / 2f, takeable(v))
                    Witchcraft.data(v).magic = (Witchcraft.data(v).magic - t).coerceAtLeast(0f)
                    WitchMagic.siphoned(v, t); Witchcraft.sync(v); t
                }
                v is WitchNpc -> {
                    val t = minOf(TvdConfig.SIPHON_RATE.value.toFloat() / 2f, takeable(v))
                    hurt(w, v, t / 3.0); t
                }
                v is class_1657 -> {
                    val tapped = minOf(blood, Blood.get(v)) // sub-point sips carry over rather than rounding to zero
                    d.carry += tapped
                    // At 0.4 per beat the carry reaches 1.2 on the third beat, 1 blood is taken
                    // and 0.2 stays; magic is paid on every beat from tapped.
                    if (d.carry >= 1f) {
                        val whole = d.carry.toInt()
                        Blood.set(v, Blood.get(v) - whole)
                        d.carry -= whole
                    }
                    if (isVampire(v)) hurt(w, v, TvdConfig.SIPHON_HURT.value / 2.0)
                    tapped * TvdConfig.SIPHON_BLOOD_MAGIC.value.toFloat()
                }
                v is VampireNpc -> {
                    val tapped = minOf(blood, Blood.get(v))
                    // NPC vampires lose fractional blood directly, with no carry.
                    Blood.set(v, Blood.get(v) - tapped)
                    hurt(w, v, TvdConfig.SIPHON_HURT.value / 2.0); tapped * TvdConfig.SIPHON_BLOOD_MAGIC.value.toFloat()
                }
                else -> {
                    // any other living thing: drain health instead of blood
                    val life = minOf(blood, v.method_6032())
                    // Health lost is paid out at SIPHON_HEALTH_MAGIC per point.
                    hurt(w, v, life.toDouble())
                    life * TvdConfig.SIPHON_HEALTH_MAGIC.value.toFloat()
                }
            }
            v.method_18799(held2)
            v.field_6007 = false
            // Gain is limited by the room measured before this beat and again by the maximum.
            data.magic = (data.magic + minOf(magicGain, room)).coerceAtMost(Witchcraft.maxMagic(w))
            // a vampire drained dry dies, unless it is an original vampire
            if (TvdConfig.SIPHON_KILLS_VAMPIRES.value && isVampire(v) && !isOriginalVampire(v)
                && Blood.get(v) < 0.5f) {
                v.field_6008 = 0
                // The damage comes from the witch with the SPIRIT_ABSORBED type and an amount of
                // 1.0E6.
                v.method_5643(class_1282(level.method_30349().method_30530(class_7924.field_42534)
                    .method_40290(VampireCombat.SPIRIT_ABSORBED), w, w), 1.0E6f)
                SpellFx.hazeOn(v, 10, 0xF03030, 1.4f, 30, 0.0, v.method_17682() * 0.65)
                level.method_43128(null, v.method_23317(), v.method_23318(), v.method_23321(),
                    class_3417.field_23060, class_3419.field_15248, 1.2f, 0.7f)
            }
            // One sync per beat, after every change to the witch's magic.
            Witchcraft.sync(w)
            val handPos = w.method_19538().method_1031(0.0, w.method_17682() * 0.7, 0.0)
            SpellFx.hazeOn(v, 12, 0xF03030, 0.8f, 12, 0.0, v.method_17682() * 0.65)
            SpellFx.send(level, 1, 0xFF5040,
                handPos.method_1019(w.method_5720().method_1021(0.5)), null, 0.45f, 10)
            SpellFx.screen(v, 1, 0xF03030, 14, 0.5f)
            // With 70 ticks, the beat at +5 leaves 65 (65 % 20 = 5, sound plays) and the beat at
            // +15 leaves 55 (remainder 15, silent), so the sound plays on every other beat.
            if ((d.until - level.method_8510()) % 20 < 10) // a slow, unnerving heartbeat while it lasts
                level.method_43128(null, v.method_23317(), v.method_23318(), v.method_23321(),
                    class_3417.field_23116, class_3419.field_15248, 0.5f, 1.9f)
        }
    }

    // ---- sense the dead ----

    /** Marks the living things within SENSE_RANGE and counts the spirits near the witch. */
    private fun sense(witch: class_3222): Boolean {
        val level = witch.method_51469()
        val r = TvdConfig.SENSE_RANGE.value.toDouble()
        val seconds = TvdConfig.SENSE_SECONDS.value.toDouble()
        // Each living thing that passes sensed within range r is marked for SENSE_SECONDS.
        val found = around(level, witch.method_19538(), r) { sensed(witch, it) }
        found.forEach { WitchMagic.mark(witch, it, seconds) }
        // Counts players other than the witch that are spirits, comparing squared distance with r
        // squared.
        val dead = level.method_18456().count { it !== witch && OtherSide.isSpirit(it) && it.method_5858(witch) <= r * r }
        SpellCasting.gesture(witch, 8, 14, 0xB8A8F8, null)
        SpellFx.send(level, 2, 0xB8A8F8, witch.method_19538(), null, 12f, 24)
        SpellFx.screen(witch, 0, 0xB8A8F8, 20, 0.6f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_26980, class_3419.field_15248, 1.2f, 0.6f)
        // The message key depends on whether any spirits were found; both counts are passed.
        tell(witch, if (dead > 0) "sense_found_dead" else "sense_found", found.size, dead)
        return true
    }

    /** Ends every grip, lift and draw near [centre], except those of [except];
     * returns how many were ended. */
    fun releaseNear(level: class_3218, centre: class_243, r: Double, except: class_3222?): Int {
        var ended = 0
        /**
         * Each map is filtered into a new list before anything is removed, so removals never
         * change a collection while it is being iterated.
         */
        for (g in grips.values.filter { it.witch != except && isNear(level, centre, r, it.witch, it.victim) }) {
            grips.remove(g.witch.method_5667()); end(g); ended++
        }
        /**
         * A lift ends if isNear holds for any entity from all(), each tested together with the
         * lift's witch, and it always ends without a slam.
         */
        for (l in lifts.values.filter { l -> l.witch != except && l.all().any { isNear(level, centre, r, l.witch, it) } }) {
            lifts.remove(l.witch.method_5667()); endLift(l, slam = false); ended++
        }
        /**
         * Draws end through stopDrawing, not by direct removal as grips and lifts are.
         */
        for (d in draws.values.filter { it.witch != except && isNear(level, centre, r, it.witch, it.victim) }) {
            stopDrawing(d.witch); ended++
        }
        /**
         * For example, one grip and one draw near centre give 2.
         */
        return ended
    }

    /** Remaining active ticks of one ability's effect, never negative. */
    private fun activeTicks(player: class_3222, ability: Int, now: Long): Int {
        // Only abilities 0, 5, 8, 9 and 12 report active time; every other index reports 0.
        val i = when (ability) {
            PAIN -> grips[player.method_5667()]?.let { (it.until - now).toInt() } ?: 0
            // A ghost or body hold reports a fixed 1200 ticks.
            TELEKINESIS -> lifts[player.method_5667()]?.let { (it.until - now).toInt() }
                ?: if (ghostHolds.containsKey(player.method_5667()) || bodyHolds.containsKey(player.method_5667())) 1200 else 0
            SIPHON -> draws[player.method_5667()]?.let { (it.until - now).toInt() } ?: 0
            DEVOUR -> WitchMagic.flagOf(player, WitchMagic.DEVOURING)?.let { (it.until - now).toInt() } ?: 0
            // A tempest reports 20 ticks while the player is inside it, which covers the gap until
            // the next once-a-second sync.
            TEMPEST -> if (WitchHollow.inTempest(player)) 20 else 0
            else -> 0
        }
        // With until 100 and now 130 the raw value is -30, which is clamped to 0.
        return i.coerceAtLeast(0)
    }

    /** Sends one sync packet: remaining cooldown ticks, cooldown length
     * and remaining active ticks for all 24 abilities. */
    fun sync(player: class_3222) {
        val now = player.method_37908().method_8510()
        val readyAt = ready[player.method_5667()]
        val length = lengths[player.method_5667()]
        val buf = PacketByteBufs.create()
        // Every ability writes three var ints, 72 in all, and the client must read them back in
        // the same order.
        for (i in 0 until COUNT) {
            // A stored ready-at further ahead than the cooldown could now run is dropped.
            if (readyAt != null && readyAt[i] - now > (length?.get(i) ?: 1)
                    .toLong().coerceAtLeast(TvdConfig.cooldownTicks(cooldownSeconds(player, i)))) readyAt[i] = 0L
            // Suppose the stored length is 100 and the configured cooldown is 200 ticks, so the
            // limit is 200; a ready-at 300 ticks ahead is reset to 0. A ready-at 60 ticks ahead is
            // sent as 60, and a player with no stored array gets 0 - now, which is clamped to 0.
            buf.method_10804(((readyAt?.get(i) ?: 0L) - now).coerceAtLeast(0L).toInt())
            // A player with no stored lengths gets 1.
            buf.method_10804(length?.get(i) ?: 1)
            buf.method_10804(activeTicks(player, i, now))
        }
        ServerPlayNetworking.send(player, ABILITY_SYNC_PACKET, buf)
    }

    /**
     * Casts the heal (ability 3) on the witch's body once its health has
     * dropped far enough, if the heal is unlocked, off cooldown and affordable.
     */
    private fun autoHeal(player: class_3222) {
        // Only a witch with auto-heal on, with abilities enabled in config and at or above
        // AUTO_HEAL_LEVEL, goes on.
        val data = Witchcraft.data(player)
        if (!data.witch || !data.autoHeal || !TvdConfig.WITCH_ABILITIES.value
            || data.level < TvdConfig.AUTO_HEAL_LEVEL.value.toInt()
        ) return

        val body = bodyOf(player)
        // When the body is not the player, the heal goes ahead only if Possession.ownSpells allows
        // it.
        if (body != player && !Possession.ownSpells(player)) return
        if (
            !body.method_5805() || (body == player && (player.method_7325() || OtherSide.apart(player))) ||
            body.method_6059(ModEffects.STUNNED)
        ) return

        if (data.autoHealByAmount) {
            // By-amount mode heals only when the missing health is at least the heal's amount,
            // capped at half max health. With max 20 and heal 6, health 15 (missing 5) is skipped
            // and health 13 (missing 7) casts; a heal of 15 is capped at 10.
            val canHeal = minOf(healAmount(player), body.method_6063() * 0.5).toFloat()
            if (body.method_6063() - body.method_6032() < canHeal) return
        } else {
            // AUTO_HEAL_HEALTH is a percentage: with max 20 and a setting of 40 the threshold is
            // 8, so health 8 does not cast and 7.9 does.
            if (body.method_6032() >= body.method_6063() * TvdConfig.AUTO_HEAL_HEALTH.value.toFloat() / 100F) return
        }

        if (
            !available(Witchcraft.trait(player), HEAL) ||
            data.level < unlockLevel(HEAL)
        ) return
        val now = player.method_37908().method_8510()
        // A missing ready array counts as ready-at 0.
        if (TvdConfig.cooling(
                now,
                ready[player.method_5667()]?.get(HEAL) ?: 0L,
            )
        ) return
        // The magic cost is checked only when player.method_7337() is false.
        if (!player.method_7337() && data.magic < costFor(player, HEAL)) return

        // No cast goes out while the player is channelling, busy casting, has magic blocked or
        // withheld, or is bound by the elders.
        if (channelling(player) || SpellCasting.busy(player)
            || WitchMagic.magicBlocked(player)
            || WitchMagic.magicWithheld(player)) return
        if (WitchElders.bound(player)) return
        // Cast as if standing, then restore the crouch.
        val crouching = player.method_5715()
        if (crouching) player.method_5660(false)
        // The finally block restores the crouch even if use throws.
        try {
            // Target -1 and action 1 are what the automatic cast passes.
            use(player, HEAL, -1, ACTION_PRESS)
        } finally {
            if (crouching) player.method_5660(true)
        }
    }

    /**
     * tickLifts runs even when lifts is empty, unlike the other routines, which are skipped when
     * their maps are empty. Auto-heal uses remainder 5 and sync uses remainder 0, so the two never
     * fall on the same tick.
     */
    private fun tick(server: MinecraftServer) {
        if (grips.isNotEmpty()) tickGrips()
        tickLifts()
        if (ghostHolds.isNotEmpty()) tickGhosts(server)
        if (bodyHolds.isNotEmpty()) tickBodies(server)
        if (glides.isNotEmpty()) tickGlides(server)
        if (draws.isNotEmpty()) tickDraws()
        // Auto-heal check every half second.
        if (server.method_3780() % 10 == 5) for (player in server.method_3760().method_14571()) autoHeal(player)
        // Sync every witch once a second.
        if (server.method_3780() % 20 == 0) {
            for (player in server.method_3760().method_14571())
                // Only witches are synced, while every player is handed to autoHeal, which checks
                // witch itself.
                if (Witchcraft.data(player).witch) sync(player)
        }
    }

    fun register() {
        // All of these hooks are global, so register must be called only once.
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
        // Damage taken by a soft landing is cancelled.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, amount ->
            !softLanding(entity, source, amount)
        }

        // The values are read in the order the client writes them.
        ServerPlayNetworking.registerGlobalReceiver(ABILITY_PACKET) { server, player, _, buf, _ ->
            val ability = buf.method_10816()
            val target = buf.method_10816()
            val action = buf.method_10816()
            // execute moves the cast off the network thread onto the server thread, where the
            // shared maps are changed.
            server.execute { use(player, ability, target, action) }
        }

        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            // A joining survival or adventure player does not keep a no-gravity state.
            val player = handler.field_14140
            // Only a player in no-gravity who passes neither method_7337 nor method_7325 is reset.
            if (player.method_5740() && !player.method_7337() && !player.method_7325()) {
                player.method_5875(false)
            }
        }
        // Release every lift before the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register { _ ->
            for (l in lifts.values.toList()) release(l)
            // Lifts are released from a copied list, then the map is cleared.
            lifts.clear()
        }
        // Clear the cooldown, grip, lift, hold, glide and draw state once the server has stopped.
        ServerLifecycleEvents.SERVER_STOPPED.register { _ ->
            ready.clear(); lengths.clear()
            grips.clear(); lifts.clear()
            draws.clear()
            ghostHolds.clear(); bodyHolds.clear()
            glides.clear(); softLandings.clear()
        }
        // Drop the leaving player's grip, lifts and draw, and end any lift that holds them.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val id = handler.field_14140.method_5667()
            // The leaving player's own grip and draw are dropped from the maps, and their own lift
            // is ended without a slam.
            grips.remove(id)
            lifts.remove(id)?.let { endLift(it, slam = false) }
            // Any other witch's lift whose all() holds the leaving player's id is ended too,
            // working from a filtered copy of the entries.
            lifts.entries.filter { e -> e.value.all().any { it.method_5667() == id } }
                .forEach { (k, l) -> lifts.remove(k); endLift(l, slam = false) }
            draws.remove(id)
            // A last pass matches the leaving player by the entity itself, through contains,
            // rather than by id.
            lifts.values.filter { it.all().contains(handler.field_14140) }.forEach {
                lifts.remove(it.witch.method_5667()); endLift(it, slam = false)
            }
        }
    }

    // Room to land at p: neither the block nor the one above it has a collision shape.
    private fun free(level: class_3218, p: class_2338): Boolean =
        level.method_8320(p).method_26220(level, p).method_1110()
            && level.method_8320(p.method_10084()).method_26220(level, p.method_10084()).method_1110()

    // In this level and within r of the centre, judged by either of the two.
    private fun isNear(level: class_3218, centre: class_243, r: Double, a: class_1309, b: class_1309): Boolean =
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
            SpellFx.send(level, 2, colour, v.method_19538(), radius = if (s.advanced) 6.5f else 3.5f, ticks = 12)
            SpellFx.send(level, 1, if (s.advanced) 0xA8D0FF else 0xD0B0FF, v.method_19538().method_1031(0.0, 0.4, 0.0),
                radius = if (s.advanced) 2.4f else 1.4f, ticks = 8)
            SpellFx.hazeOn(v, 9, colour, if (s.advanced) 5f else 3f, 14, up = 0.2)
            SpellFx.screen(v, 1, colour, 30, 0.9f)
            if (s.advanced) {
                SpellFx.send(level, 17, colour, v.method_19538(), radius = 6f, ticks = 18)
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
    private fun sensed(witch: class_3222, it: class_1309): Boolean =
        it !== witch && (isVampire(it) || isWolf(it) || Witchcraft.isWitch(it))
            && !(it is class_1657 && it.method_7325())

    /**
     * The anchor is mutable while weightless is fixed at construction.
     */
    /** One body in an advanced witch's crowd lift. */
    /**
     * One of several living things held at once by an Advanced Telekinesis lift,
     * each with its own spot in the air ([anchor]) and its gravity state before the lift.
     */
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
