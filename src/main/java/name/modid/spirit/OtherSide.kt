/*
 * Turns player deaths into a stay on the Other Side. Each death also leaves a body entity, and the
 * player walks on as a spectator spirit until resurrected, moved on, or timed out. dying cancels
 * the death, records the player in crossing and runs the usual death bookkeeping. On the next
 * server tick, cross places the body and respawns the player as a spirit. Module-level maps hold
 * who is crossing, leaving, allowed to return, granted sight, or being pulled home, and veilUntil
 * holds the Veil's end tick. All of them are kept in step by tick, which runs every tick, with a
 * slower pass every 20 ticks. Clients learn their own state through STATE_PACKET (sync) and which
 * others they can see through SEEN_PACKET (sightings), and answer with CHOICE_PACKET or
 * SHOVE_PACKET.
 */
package name.modid.spirit

import com.mojang.brigadier.builder.LiteralArgumentBuilder

import java.util.Optional
import java.util.UUID

import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.mixin.ChunkMapAccessor
import name.modid.mixin.TrackedEntityInvoker
import name.modid.testing.DummyPlayer
import name.modid.vampire.Blood
import name.modid.vampire.Gashes
import name.modid.vampire.ModEntities
import name.modid.vampire.Sirelines
import name.modid.vampire.VampireOriginals
import name.modid.vampire.VampireRip
import name.modid.vampire.Vampirism
import name.modid.werewolf.Werewolfism
import name.modid.witch.GrimoireItem
import name.modid.witch.SpellFx
import name.modid.witch.Spells
import name.modid.witch.WitchMagic
import name.modid.witch.WitchTraits
import name.modid.witch.Witchcraft
import name.modid.witch.spellEffect

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.Event
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1282
import net.minecraft.class_1294
import net.minecraft.class_1303
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_18
import net.minecraft.class_1890
import net.minecraft.class_1928
import net.minecraft.class_1934
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3468
import net.minecraft.class_4208
import net.minecraft.class_5321
import net.minecraft.server.MinecraftServer

import org.slf4j.LoggerFactory

/**
 * Death and the Other Side: a dying player leaves a body behind and goes on
 * as a spectator spirit, until they are resurrected or choose to move on.
 */
object OtherSide {
    private val LOG = LoggerFactory.getLogger("tvd-vampires")
    /**
     * Sent to one player by sync: state, astral ticks left, return ticks left, Veil ticks left,
     * the see and hear flags, then an optional body position.
     */
    val STATE_PACKET: class_2960 = TvdVampires.id("other_side")
    /**
     * Sent by sightings: a count followed by pairs of entity id and SEEN_ kind.
     */
    val SEEN_PACKET: class_2960 = TvdVampires.id("other_side_seen")
    /**
     * Client-to-server packet carrying a single int, one of the CHOICE_ values, dispatched in
     * register.
     */
    val CHOICE_PACKET: class_2960 = TvdVampires.id("other_side_choice")

    /** A spirit being pulled back to its body: who resurrected it and for how long it has been pulled. */
    private class Drag(val by: class_1309?, var ticks: Int)

    /**
     * Values of the first int in STATE_PACKET as picked by stateOf; a held spirit reports
     * possessing, astral or alive rather than dead.
     */
    const val STATE_ALIVE = 0
    const val STATE_DEAD = 1
    const val STATE_ASTRAL = 2
    const val STATE_POSSESSING = 3

    /** SEEN_PACKET entry kind: a spirit on the Other Side. */
    const val SEEN_DEAD = 1

    /** An astral projection the viewer can see. */
    const val SEEN_ASTRAL = 2

    /** A spirit seen by anyone while the Veil is down. */
    const val SEEN_VEILED = 3

    /**
     * Leave the Other Side for good; the receiver honours it only for a spirit that is no longer
     * in crossing.
     */
    const val CHOICE_MOVE_ON = 0

    /** Return to the body while the return window is open. */
    const val CHOICE_RETURN = 1

    /** End an astral projection. */
    const val CHOICE_BACK_TO_BODY = 2

    // Players whose death was spared, waiting to cross over on the next tick,
    // with the damage that killed them.
    private val crossing = LinkedHashMap<UUID, class_1282>()

    /** Spirits who were strong enough witches in life to be unshakable. */
    private val strongDead = HashSet<UUID>()

    /** Players being respawned as they move on; their deaths are not diverted. */
    private val leaving = HashSet<UUID>()

    /** Spirits allowed to return: id -> server tick the chance ends. */
    private val returning = HashMap<UUID, Int>()

    /** Players granted sight of the dead: id -> server tick it ends. */
    private val opened = HashMap<UUID, Int>()

    /** Players who were out of body at the last check. */
    private val wasOut = HashSet<UUID>()

    /** Server tick the Veil is down until; 0 = standing. */
    private var veilUntil = 0

    /** Where each spirit's body fell. */
    private val bodyAt = HashMap<UUID, Pair<class_5321<class_1937>, class_243>>()

    /** Spirits being pulled back to their body. */
    private val drags = HashMap<UUID, Drag>()

    /**
     * Saved counts of deaths by kind. rites adds one for each kind the dying player holds, so a
     * vampire witch raises two counters, and lowerVeil spends one of each.
     */
    class Tally : class_18() {
        var vampires = 0
        var werewolves = 0
        var witches = 0
        // Writes the three counts under the same keys that load reads back.
        override fun method_75(tag: class_2487): class_2487 {
            tag.method_10569("Vampires", vampires)
            tag.method_10569("Werewolves", werewolves)
            tag.method_10569("Witches", witches)
            return tag
        }

        companion object {
            /**
             * Rebuilds a tally from a saved tag; a missing key reads as 0 through method_10550.
             */
            fun load(tag: class_2487): Tally = Tally().apply {
                vampires = tag.method_10550("Vampires")
                werewolves = tag.method_10550("Werewolves")
                witches = tag.method_10550("Witches")
            }
        }
    }

    /**
     * Fetches the tally stored under the name tvd-vampires_other_side, with load to read saved
     * data and the Tally constructor for the first use.
     */
    fun tally(server: MinecraftServer): Tally =
        server.method_30002().method_17983().method_17924(
            Tally.Companion::load, ::Tally, "tvd-vampires_other_side"
        )

    /**
     * Reads the otherSide flag kept in the player's Vampirism data, which cross sets and clear
     * resets.
     */
    @JvmStatic
    fun isSpirit(player: class_1657): Boolean = Vampirism.data(player).otherSide

    /**
     * True for spirits and for players projecting astrally; tick uses it to decide whom to
     * retrack.
     */
    @JvmStatic
    fun outOfBody(player: class_1657): Boolean = isSpirit(player) || Astral.projecting(player)

    /**
     * Compares against the current server tick, so the standing value 0 always reads as not down.
     */
    fun veilDown(server: MinecraftServer): Boolean = veilUntil > server.method_3780()

    /** A spirit walking in the world while the Veil is down. */
    @JvmStatic
    fun walking(player: class_1657): Boolean =
        isSpirit(player) && !player.method_7325() && player.method_5682()?.let { veilDown(it) } == true

    /**
     * A spirit apart from the living world: not walking and not held, or
     * any astral projection.
     */
    @JvmStatic
    fun apart(player: class_1657): Boolean =
        (isSpirit(player) && !walking(player) && !Realms.held(player)) || Astral.projecting(player)

    /** Spirits, witches with the trait and players granted sight see the dead. */
    fun seesDead(viewer: class_3222): Boolean =
        (isSpirit(viewer) || WitchTraits.seesDead(Witchcraft.trait(viewer))) ||
                (opened[viewer.method_5667()] ?: 0) > viewer.field_13995.method_3780()

    /**
     * Should [viewer] see [self]? A spirit is shown when held, while the Veil
     * is down, or to those who see the dead; a projection only to those who
     * can see it.
     */
    @JvmStatic
    fun shownTo(self: class_3222, viewer: class_3222): Boolean =
        if (isSpirit(self))
            Realms.held(self) || veilDown(self.field_13995) || seesDead(viewer)
        else
            Astral.projecting(self) && Astral.canSee(viewer, self)

    /** Makes every viewer's entity tracker decide again whether it sees [self]. */
    fun retrack(self: class_3222) {
        // Reaches the level's entity tracker map through the ChunkMapAccessor mixin, keyed by the
        // entity's numeric id.
        val map = (self.method_51469().method_14178().field_17254 as ChunkMapAccessor)
            .`tvd$entityMap`()
        // Returns without effect when no tracked entry exists for this entity id.
        val tracked = map[self.method_5628()] as? TrackedEntityInvoker ?: return
        // Every other player in the same level is re-evaluated, which runs shownTo again for each
        // viewer.
        for (viewer in self.method_51469().method_18456())
            if (viewer != self) tracked.`tvd$updatePlayer`(viewer)
    }

    /** Spirits, witches with the trait and players granted sight hear the dead. */
    fun hears(listener: class_3222): Boolean =
        isSpirit(listener) || WitchTraits.hearsDead(Witchcraft.trait(listener)) ||
                (opened[listener.method_5667()] ?: 0) > listener.field_13995.method_3780()

    /** Lets [player] see and hear the dead for [seconds]. */
    fun open(player: class_3222, seconds: Double) {
        // Stores an end tick, so a later call replaces an earlier one, even a longer one; 2.5
        // seconds at tick 1000 gives 1050.
        opened[player.method_5667()] = player.field_13995.method_3780() + (seconds * 20).toInt()
        // Resends the player's sightings at once, so the dead appear without waiting for the
        // once-a-second pass in tick.
        sightings(player)
    }

    /** Whether [body] still belongs to the player [ownerId]. */
    fun ownsBody(server: MinecraftServer, ownerId: UUID, body: BodyEntity): Boolean =
        if (body.kind == 1) {
            // Bodies of kind 1 belong to the owner only while Astral or Realms still records them
            // as that owner's body.
            Astral.bodyOf(ownerId) == body || Realms.bodyOf(ownerId) == body
        } else {
            // An owner who is offline keeps the body.
            val owner = server.method_3760().method_14602(ownerId) ?: return true
            val data = Vampirism.data(owner)
            // A player in crossing has no otherSideBody yet, so the body is kept for them until
            // cross records it.
            ownerId in crossing || (data.otherSide && data.otherSideBody == body.method_5667())
        }

    /** The body a spirit crossed over from, if it is still in any loaded level. */
    fun bodyOf(player: class_3222): BodyEntity? {
        // The id is stored by cross; the search covers every loaded level, so a body in an
        // unloaded chunk yields null.
        val id = Vampirism.data(player).otherSideBody ?: return null
        return player.field_13995.method_3738()
            .firstNotNullOfOrNull { it.method_14190(id) as? BodyEntity }
    }

    /** The spirit of the nearest body within [radius] of [at], other than [except]. */
    fun spiritNear(level: class_3218, at: class_243, radius: Double, except: class_1309? = null): class_3222? {
        // Only living bodies of kind 0 count; the box has side 2 × radius around at, so corners
        // reach past radius.
        val bodies = level.method_8390(
            BodyEntity::class.java,
            class_238.method_30048(at, radius * 2, radius * 2, radius * 2)
        ) { it.kind == 0 && it.method_5805() }
        // Bodies are tried nearest first, so the first match is the closest qualifying spirit.
        for (body in bodies.sortedBy { it.method_5707(at) }) {
            // Bodies without an owner, or whose owner is offline, are skipped.
            val owner = body.owner?.let { level.method_8503().method_3760().method_14602(it) } ?: continue
            if (owner !== except && isSpirit(owner)) return owner
        }
        return null
    }

    /** Whether a body near [at] belongs to a player who is offline. */
    fun offlineBodyNear(level: class_3218, at: class_243, radius: Double): Boolean =
        level.method_8390(
            BodyEntity::class.java,
            class_238.method_30048(at, radius * 2, radius * 2, radius * 2)
        ) { it.kind == 0 && it.method_5805() }
            .any { body ->
                val owner = body.owner ?: return@any false
                // True as soon as one qualifying body's owner is missing from the player list.
                level.method_8503().method_3760().method_14602(owner) == null
            }

    /**
     * Diverts a death onto the Other Side. Returns whether the death was
     * cancelled.
     */
    @JvmStatic
    fun dying(player: class_3222, source: class_1282): Boolean {
        // Runs on every death, before any early return, so a possession host is handled even when
        // the death goes ahead.
        Possession.hostDying(player)
        // With the Other Side disabled, or when method_3754 on the server is true, the death
        // proceeds normally.
        if (!TvdConfig.OTHER_SIDE.value || player.field_13995.method_3754()) return false
        // Players being respawned by moveOn are let through, so that respawn is not turned into
        // another crossing.
        if (player.method_5667() in leaving) return false
        val data = Vampirism.data(player)
        // Spirits and players already crossing can't die again.
        if (data.otherSide || player.method_5667() in crossing) {
            // Health is put back to 1 and the death cancelled, so a spirit or crosser cannot die a
            // second time.
            player.method_6033(1.0f)
            return true
        }

        // A player with method_7325 set who is not projecting dies normally.
        if (player.method_7325() && !Astral.projecting(player)) return false

        // Any projection ends before crossing, so the spirit starts from the real body.
        Astral.end(player, null)
        player.method_6033(1.0f)
        // The crossing itself is deferred to tick, which calls cross with this source on the next
        // server tick.
        crossing[player.method_5667()] = source
        rites(player, source)
        return true
    }

    /** Whether [player] is waiting to cross over. */
    @JvmStatic
    fun crossingNow(player: class_1657): Boolean = player.method_5667() in crossing

    /**
     * The usual bookkeeping of a death (death message, stats, kill credit,
     * last death location, death events) for a death that was cancelled.
     */
    private fun rites(player: class_3222, source: class_1282) {
        // Resets the Vampirism transition and original-blood fields, as a real death would.
        val data = Vampirism.data(player)
        data.transition = 0
        data.originalBlood = false
        data.originalBloodUntil = 0L
        val level = player.method_51469()
        val server = player.field_13995
        // The death message is broadcast only when game rule field_19398 is on in this level.
        if (level.method_8450().method_8355(class_1928.field_19398)) {
            server.method_3760().method_43514(
                player.method_6066().method_5548(), false
            )
        }
        // Records the death in stats the same way a real death would.
        player.method_7281(class_3468.field_15421)
        player.method_7266(class_3468.field_15419.method_14956(class_3468.field_15400))
        player.method_7266(class_3468.field_15419.method_14956(class_3468.field_15429))
        // The recorded killer gets its stat and the method_5716 callback with score 0.
        val killer = player.method_6124()
        if (killer != null) {
            player.method_7259(class_3468.field_15411.method_14956(killer.method_5864()))
            killer.method_5716(player, 0, source)
        }
        // Sets the last death location to this level and block position.
        player.method_43120(Optional.of(class_4208.method_19443(level.method_27983(), player.method_24515())))

        // Witches holding a large enough share of all magic become unshakable spirits.
        val witch = Witchcraft.data(player)
        // A witch's share is her magic as a percentage of the total, floored at 1 to avoid
        // dividing by zero: 30 of 120 gives 25, which is protected if GHOST_PUSH_PROTECT is 25 or
        // less.
        val share = if (witch.witch) witch.magic / Witchcraft.totalMagic(player).coerceAtLeast(1f) * 100f else 0f
        if (witch.witch && share >= TvdConfig.GHOST_PUSH_PROTECT.value) strongDead.add(player.method_5667())
        else strongDead.remove(player.method_5667())

        // Counts toward the Veil: one per kind the player holds, saved through method_80.
        val t = tally(server)
        if (Vampirism.isVampire(player)) t.vampires++
        if (Werewolfism.isWerewolf(player)) t.werewolves++
        if (Witchcraft.data(player).witch) t.witches++
        t.method_80()

        // Other listeners of AFTER_DEATH run as for a real death; a failure there is logged so the
        // crossing still goes ahead.
        try {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, source)
        } catch (error: Throwable) {
            LOG.error("A death's aftermath failed", error)
        }
        player.method_6066().method_5539()
    }

    /**
     * The crossing proper: leaves a body where the player died and respawns
     * them in place as a spectator spirit.
     */
    private fun cross(player: class_3222, source: class_1282?) {
        // Called only from tick, one tick after dying. Both the killer and the weapon are settled
        // before the player object is replaced.
        Realms.wielderDied(player)
        // Without a direct attacker, a sword may take credit for the kill.
        val credit = if (source?.method_5529() == null) Realms.swordCredit(player, source) else null
        // Kill credit goes first to the sword, then to the recorded killer, then to a living
        // attacker in the damage source.
        val killer = credit?.first ?: player.method_6124() ?: source?.method_5529() as? class_1309
        // The weapon is a copy, so later changes to the killer's hand do not alter it; with no
        // weapon it is the empty stack.
        val weapon = credit?.second?.method_7972()
            ?: (killer as? class_1657)?.method_6047()?.method_7972() ?: class_1799.field_8037
        // The live stack, as opposed to the copy, is passed to Realms.crossed when it is still the
        // same item.
        val attacksViaLoadout = credit?.second ?: (killer as? class_1657)?.method_6047()
        // Read before reborn, since the new player object is made after this point.
        val wasVampire = Vampirism.isVampire(player)

        val level = player.method_51469()
        val at = player.method_19538()
        val yaw = player.method_36454()
        val pitch = player.method_36455()
        // The mode to restore later is never spectator; a spectator's death stores field_9215
        // instead.
        val mode = player.field_13974.method_14257().takeIf { it != class_1934.field_9219 } ?: class_1934.field_9215

        // The body can fail to spawn; the spirit then crosses over with a null otherSideBody and
        // only bodyAt records the place.
        val shadow = ModEntities.BODY.method_5883(level)
        if (shadow != null) {
            shadow.method_5808(at.field_1352, at.field_1351, at.field_1350, yaw, 0f)
            shadow.setOwner(player, 0)
            // A recent rip marks the body's wound with the player's blood colour, or 0xD01826 when
            // Blood.colour has none; rise later heals it.
            if (VampireRip.rippedLately(player))
                shadow.wound = Blood.colour(player) ?: 0xD01826
            level.method_8649(shadow)
        }
        level.method_14199(
            class_2398.field_23114, at.field_1352, at.field_1351 + 0.8, at.field_1350,
            14, 0.3, 0.5, 0.3, 0.03
        )
        level.method_43128(
            null, at.field_1352, at.field_1351, at.field_1350,
            class_3417.field_23060, class_3419.field_15248, 1.2f, 0.7f
        )

        // Test dummies are kept as they are; real players get a new object that keeps their data,
        // and the rest of this method uses it.
        val survivor = if (player is DummyPlayer) player else reborn(player, keep = true)

        Werewolfism.dropToHuman(survivor)
        survivor.method_6021()

        // Stored so sync can still report the body position after the body entity is gone or
        // unloaded.
        bodyAt[survivor.method_5667()] = level.method_27983() to at
        val data = Vampirism.data(survivor)
        data.otherSide = true
        // The game mode to restore on return.
        data.otherSideMode = mode.method_8379()
        // Level time at crossing; tick compares it against OTHER_SIDE_LIMIT_MINUTES.
        data.otherSideSince = level.method_8510()
        data.otherSideBody = shadow?.method_5667()

        // The respawned player is moved back only if it landed in another level or more than 1
        // block away, by squared distance.
        if (survivor.method_37908() !== level || survivor.method_5707(at) > 1.0)
            survivor.method_14251(
                level, at.field_1352, at.field_1351 + 0.3, at.field_1350, yaw, pitch
            )
        // The spirit is set to spectator, then cleared of effects and fire, healed to full, and
        // given a food level of at least 10.
        survivor.method_7336(class_1934.field_9219)
        survivor.method_6012()
        survivor.method_5646()
        survivor.method_6033(survivor.method_6063())
        survivor.method_7344().method_7580(survivor.method_7344().method_7586().coerceAtLeast(10))
        survivor.method_43496(
            class_2561.method_43471("message.tvd-vampires.other_side_crossed")
                .method_27695(class_124.field_1080, class_124.field_1056)
        )
        // The spirit learns its state first, then every player gets fresh sightings so the new
        // spirit appears to those who see the dead.
        sync(survivor)
        for (other in survivor.field_13995.method_3760().method_14571()) sightings(other)
        retrack(survivor)
        // The live stack is passed when its item matches the weapon copy, otherwise the copy is
        // passed.
        Realms.crossed(survivor, killer, wasVampire, attacksViaLoadout?.takeUnless { it.method_7909() !== weapon.method_7909() } ?: weapon)
    }

    /** Respawns [player] as a new player object. */
    private fun reborn(player: class_3222, keep: Boolean): class_3222 {
        // keep selects whether the new player object keeps its data; cross keeps it, while moveOn
        // drops it.
        val fresh = player.field_13995.method_3760().method_14556(player, keep)
        // Points the connection's player field at the new object, the same field the JOIN handler
        // reads as the player.
        fresh.field_13987.field_14140 = fresh
        return fresh
    }

    /**
     * Move on: the inventory drops where the body lies, the body goes and
     * the player respawns as a living player.
     */
    fun moveOn(player: class_3222) {
        // Does nothing for living players; both the command and the CHOICE_MOVE_ON receiver pass
        // only spirits.
        val data = Vampirism.data(player)
        if (!data.otherSide) return
        val body = bodyOf(player)
        val level = (body?.method_37908() ?: player.method_37908()) as class_3218
        val at = body?.method_19538() ?: player.method_19538()
        // With game rule field_19389 on, the inventory and levels are neither dropped nor cleared
        // here.
        if (!level.method_8450().method_8355(class_1928.field_19389)) {
            val inv = player.method_31548()
            for (slot in 0 until inv.method_5439()) {
                val stack = inv.method_5438(slot)
                if (stack.method_7960()) continue
                // Every non-empty slot is emptied first, so grimoires and vanishing items are
                // destroyed rather than kept.
                inv.method_5447(slot, class_1799.field_8037)
                // Grimoires and items with Curse of Vanishing are not dropped.
                if (stack.method_7909() is GrimoireItem || class_1890.method_8221(stack)) continue
                // Items drop 0.3 above the body with a random horizontal speed of up to 0.1 each
                // way and 0.2 upward.
                val item = class_1542(level, at.field_1352, at.field_1351 + 0.3, at.field_1350, stack)
                item.method_6988()
                item.method_18799(class_243(
                    (level.field_9229.method_43058() - 0.5) * 0.2, 0.2,
                    (level.field_9229.method_43058() - 0.5) * 0.2
                ))
                level.method_8649(item)
            }
            // The orb amount is field_7520 × 7, capped at 100: 10 gives 70, 20 gives 100.
            class_1303.method_31493(level, at, (player.field_7520 * 7).coerceAtMost(100))
        }

        // The body is removed and the spirit state cleared before respawning, so the new object
        // comes back as a living player.
        body?.method_31472()
        clear(player)
        player.method_7336(class_1934.method_8384(data.otherSideMode))

        // Marks the player so dying lets a death during reborn through; the finally block removes
        // the mark even if reborn throws.
        leaving.add(player.method_5667())
        val fresh = try {
            reborn(player, keep = false)
        } finally {
            leaving.remove(player.method_5667())
        }
        fresh.method_43496(
            class_2561.method_43471("message.tvd-vampires.other_side_moved_on")
                .method_27695(class_124.field_1080, class_124.field_1056)
        )
        // The new object gets its state and everyone's sightings are refreshed so the spirit
        // disappears from view.
        sync(fresh)
        for (other in fresh.field_13995.method_3760().method_14571()) sightings(other)
    }

    /**
     * Shared by moveOn and rise: it drops the stored body place and any return window, and tells
     * Realms the player is alive.
     */
    private fun clear(player: class_3222) {
        bodyAt.remove(player.method_5667())
        val data = Vampirism.data(player)
        data.otherSide = false
        data.otherSideBody = null
        returning.remove(player.method_5667())
        Realms.alive(player)
    }

    /**
     * Brings a spirit back to life. A spirit near enough to its body is first
     * pulled to it; otherwise it rises at once.
     */
    fun resurrect(player: class_3222, by: class_1309?): Boolean {
        // Only spirits can be raised, and not while Realms holds them in a sword.
        if (!Vampirism.data(player).otherSide) return false
        if (Realms.inSword(player)) return false
        // Already being pulled home.
        if (drags.containsKey(player.method_5667())) return true
        val body = bodyOf(player)
        val range = TvdConfig.RESURRECT_PULL_RANGE.value.toDouble()
        // The pull applies only with RESURRECT_PULL on and the body in the same level. The squared
        // distance must lie between 2.0 and range²: with a range of 16, from about 1.4 to 16
        // blocks.
        if (TvdConfig.RESURRECT_PULL.value && body != null &&
            body.method_37908() === player.method_37908() && player.method_5858(body) <= range * range &&
            player.method_5858(body) > 2.0
        ) {
            // Any possession is released before the pull, and the Drag remembers who resurrected
            // the spirit for rise.
            Possession.release(player, null)
            drags[player.method_5667()] = Drag(by, 0)
            player.method_7353(class_2561.method_43471("message.tvd-vampires.other_side_pulled"), true)
            SpellFx.screen(player, 0, 0xE8F0FF, 30, 0.6f)
            player.method_51469().method_43128(
                null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_23060, class_3419.field_15248, 1.0f, 0.5f
            )
            return true
        }
        return rise(player, by)
    }

    /** Moves each pulled spirit toward its body, raising it on arrival or after 400 ticks. */
    private fun tickDrags(server: MinecraftServer) {
        // An explicit iterator lets entries be removed during the loop.
        val it = drags.iterator()
        while (it.hasNext()) {
            val (id, drag) = it.next()
            val player = server.method_3760().method_14602(id)
            // A pull is dropped silently when the player is offline or no longer a spirit.
            if (player == null || !Vampirism.data(player).otherSide) { it.remove(); continue }
            val body = bodyOf(player)
            // The pull gives up and raises the spirit in place when the body is gone, in another
            // level, or after 400 ticks.
            drag.ticks++
            if (body == null || body.method_37908() !== player.method_37908() || drag.ticks > 400) {
                it.remove()
                rise(player, drag.by); continue
            }
            // The target is 0.4 above the body's position; within 0.6 of it the spirit rises.
            val to = body.method_19538().method_1031(0.0, 0.4, 0.0).method_1020(player.method_19538())
            if (to.method_1033() <= 0.6) {
                it.remove()
                rise(player, drag.by); continue
            }
            // Accelerating, capped so it does not overshoot the body.
            val speed = (0.10 + drag.ticks * 0.02).coerceAtMost(1.2).coerceAtMost(to.method_1033() * 0.5)
            // At tick 10 the speed is 0.30 and the 1.2 cap applies from tick 55 onward; with 1
            // block left the half-distance cap allows at most 0.5.
            player.method_18799(to.method_1029().method_1021(speed))
            player.field_6037 = true
            // The haze effect is sent every third tick of the pull.
            if (drag.ticks % 3 == 0) SpellFx.hazeOn(player, 9, 0xE8F0FF, 1.2f, 10)
        }
    }

    /**
     * Brings a spirit back to life where its body lies (or where it is, if
     * the body is gone), and tells everyone.
     */
    private fun rise(player: class_3222, by: class_1309?): Boolean {
        // Also reached when a pull ends, so it checks again that the player is still a spirit.
        val data = Vampirism.data(player)
        if (!data.otherSide) return false

        // Place, yaw and wound are read from the body before it is removed; with no body the
        // player rises where it stands.
        val body = bodyOf(player)
        val level = (body?.method_37908() ?: player.method_37908()) as class_3218
        val at = body?.method_19538() ?: player.method_19538()
        val yaw = body?.method_36454() ?: player.method_36454()
        val wound = body?.wound ?: 0
        body?.method_31472()
        clear(player)
        // Restores the game mode recorded by cross, then teleports the player 0.1 above the spot
        // with fall distance reset.
        player.method_7336(class_1934.method_8384(data.otherSideMode))

        player.method_14251(level, at.field_1352, at.field_1351 + 0.1, at.field_1350, yaw, 0f)
        player.field_6017 = 0f
        // Health is RESURRECT_HEALTH percent of max, clamped to at least 2: max 20 at 50 gives 10,
        // at 5 it gives 1 and is raised to 2.
        player.method_6033(
            (player.method_6063() * TvdConfig.RESURRECT_HEALTH.value.toFloat() / 100f)
                .coerceIn(2f, player.method_6063())
        )
        spellEffect(player, class_1294.field_5916, 160, 0)
        // A spirit slain by white oak is marked not deceased in the originals registry and
        // reported to Sirelines.
        if (data.slainByWhiteOak) {
            data.slainByWhiteOak = false
            val registry = VampireOriginals.registry(player.field_13995)
            registry.records[player.method_5667()]?.deceased = false
            registry.method_80()
            Sirelines.risen(player)
        }
        Vampirism.sync(player)
        // The chest gash is healed 3 later through WitchMagic.later, skipped if the player has
        // gone by then.
        if (wound != 0) WitchMagic.later(level, 3) {
            if (!player.method_14239()) Gashes.healChest(player, wound)
        }
        SpellFx.send(
            level, 4, 0xE8F0FF,
            at, null, 0.9f, 30
        )
        val raised = at.method_1031(0.0, 1.0, 0.0)
        SpellFx.send(level, 1, 0xE8F0FF, raised, null, 1.6f, 18)
        level.method_43128(
            null, at.field_1352, at.field_1351, at.field_1350,
            class_3417.field_14931, class_3419.field_15248, 0.9f, 0.7f
        )
        SpellFx.aura(player, 0xE8F0FF, 50)
        SpellFx.hazeOn(player, 9, 0xE8F0FF, 3.0f, 24)
        SpellFx.screen(player, 0, 0xE8F0FF, 40, 1.0f)
        // Only a player other than the risen one is named as the resurrector; mobs and
        // self-resurrection use the plain message.
        val who = by as? class_3222
        val told = if (who != null && who !== player)
            class_2561.method_43469("message.tvd-vampires.other_side_resurrected_by", who.method_5476())
        else class_2561.method_43471("message.tvd-vampires.other_side_resurrected")
        player.method_43496(told.method_27692(class_124.field_1065))
        // Every other player is told, and every player, the risen one included, gets fresh
        // sightings.
        for (watcher in player.field_13995.method_3760().method_14571()) {
            if (watcher !== player) watcher.method_43496(
                class_2561.method_43469("message.tvd-vampires.other_side_back", player.method_5476())
                    .method_27692(class_124.field_1080)
            )
            sightings(watcher)
        }
        sync(player)
        retrack(player)
        return true
    }

    /**
     * Gives every spirit a limited time to return to its body.
     */
    fun shaken(server: MinecraftServer, who: class_2561) {
        // A setting of 0 or less disables the return window altogether.
        val seconds = TvdConfig.OTHER_SIDE_RETURN_SECONDS.value
        if (seconds <= 0) return
        for (player in server.method_3760().method_14571()) {
            if (!isSpirit(player) || player.method_5667() in crossing) continue
            // The window closes at now + seconds × 20: 30 seconds at tick 1000 ends at 1600;
            // players still crossing are skipped.
            returning[player.method_5667()] = server.method_3780() + seconds * 20
            player.method_43496(
                class_2561.method_43469("message.tvd-vampires.other_side_shaken", who, seconds)
                    .method_27692(class_124.field_1065)
            )
            player.method_17356(
                class_3417.field_14981, class_3419.field_15248, 0.5f, 0.6f
            )
            SpellFx.screen(player, 0, 0xE8F0FF, 40, 1.0f)
            sync(player)
        }
    }

    /** At least one vampire, werewolf and witch have died. */
    fun veilReady(server: MinecraftServer): Boolean {
        // All three counts must be positive; the Veil cannot be lowered on deaths of one kind
        // alone.
        val t = tally(server)
        return t.vampires > 0 && t.werewolves > 0 && t.witches > 0
    }

    /**
     * Lowers the Veil for [seconds], spending one death of each kind. Callers
     * check [veilReady].
     */
    fun lowerVeil(server: MinecraftServer, seconds: Double) {
        // Each count falls by one but never below 0, so 2, 1, 1 becomes 1, 0, 0.
        val t = tally(server)
        t.vampires = (t.vampires - 1).coerceAtLeast(0)
        t.werewolves = (t.werewolves - 1).coerceAtLeast(0)
        t.witches = (t.witches - 1).coerceAtLeast(0)
        t.method_80()

        // The end tick is seconds × 20 after now; tick raises the Veil once it passes.
        veilUntil = server.method_3780() + (seconds * 20).toInt()
        for (player in server.method_3760().method_14571()) {
            player.method_43496(
                class_2561.method_43471("message.tvd-vampires.veil_lowered").method_27692(class_124.field_1064)
            )
            player.method_17356(
                class_3417.field_14792, class_3419.field_15248, 0.4f, 0.5f
            )
            SpellFx.screen(player, 2, 0x6040A0, 60, 0.8f)
        }
        // Spirits leave spectator mode at once instead of waiting for the next once-a-second pass.
        tend(server)
    }

    /** Aligns every spirit's game mode with the current state of the Veil. */
    private fun tend(server: MinecraftServer) {
        // Called from lowerVeil, when the Veil expires, and every 20 ticks, so game modes follow
        // the Veil within a second.
        val down = veilDown(server)
        for (player in server.method_3760().method_14571()) {
            // Crossing and held spirits are left alone.
            if (!isSpirit(player) || player.method_5667() in crossing || Realms.held(player)) continue
            val data = Vampirism.data(player)
            val mode = player.field_13974.method_14257()
            // Veil down: spectating spirits step into the world. Veil up: walking spirits go back
            // to spectator.
            if (down && mode == class_1934.field_9219) {
                // Move up to the first free space before leaving spectator mode.
                val level = player.method_51469()
                var y = player.method_23318()
                var tries = 0
                // Climbs one block at a time, at most 24 tries, until the player's dimensions at
                // that height fit in free space.
                while (tries++ < 24 && !level.method_8587(
                        player, player.method_5864().method_18386().method_30231(player.method_23317(), y, player.method_23321())
                    )) y += 1.0
                player.method_5859(player.method_23317(), y, player.method_23321())
                // The stored mode is used unless it is spectator, in which case field_9215 is
                // used.
                player.method_7336(
                    class_1934.method_8384(data.otherSideMode).takeIf { it != class_1934.field_9219 }
                        ?: class_1934.field_9215
                )
                player.field_6017 = 0f
                player.method_43496(
                    class_2561.method_43471("message.tvd-vampires.veil_walk").method_27692(class_124.field_1064)
                )
                sync(player)
            } else if (!down && mode != class_1934.field_9219) {
                // The message follows only while veilUntil is nonzero; tick zeroes it before its
                // own call when the Veil expires.
                player.method_7336(class_1934.field_9219)
                if (veilUntil != 0)
                    player.method_43496(
                        class_2561.method_43471("message.tvd-vampires.veil_raised_you")
                            .method_27695(class_124.field_1080, class_124.field_1056)
                    )
                sync(player)
            }
        }
    }

    /** Sent by a client to shove a spirit. */
    val SHOVE_PACKET: class_2960 =
        TvdVampires.id("other_side_shove")

    /**
     * [by] shoves the spirit [spirit] away, if [by] sees the dead and is
     * within [reach]. Returns whether [spirit] was moved.
     */
    fun shove(by: class_3222, spirit: class_3222, strength: Double, reach: Double = 5.0): Boolean {
        // A possessing player shoves with the host's body.
        val body = Possession.hostOf(by) ?: by
        if (spirit === by || spirit === body || !isSpirit(spirit)) return false
        // The spirit must have method_7325 set, the shover must see the dead, and an unpossessing
        // shover must not have method_7325 set.
        if (!spirit.method_7325() || !seesDead(by) || (body === by && by.method_7325())) return false
        // Reach is measured from the shoving body, which for a possessor is the host, by squared
        // distance.
        if (spirit.method_37908() !== body.method_37908() || spirit.method_5858(body) > reach * reach) return false
        // Unshakable spirits are left in place and the shover is told so.
        if (unshakable(spirit)) {
            by.method_7353(
                class_2561.method_43469("message.tvd-vampires.ghost_unshakable", spirit.method_5476()), true
            )
            return false
        }
        // Pushes straight away from the body horizontally; when the two nearly coincide, squared
        // length under 1.0E-4, the x and z of the body's method_5720 vector are used instead.
        val away = class_243(spirit.method_23317() - body.method_23317(), 0.0, spirit.method_23321() - body.method_23321())
            .let { if (it.method_1027() < 1.0E-4) class_243(body.method_5720().field_1352, 0.0, body.method_5720().field_1350) else it }
            .method_1029()
        // Strength 0.3 with GHOST_SHOVE at 100 gives k = 0.3, a push of 0.3 horizontally and 0.23
        // upward.
        val k = strength * TvdConfig.GHOST_SHOVE.value / 100.0
        spirit.method_18799(class_243(away.field_1352 * k, 0.2 + k * 0.1, away.field_1350 * k))
        spirit.field_6037 = true
        val level = by.method_51469()
        SpellFx.hazeOn(spirit, 9, 0xC8D8FF, 1.4f, 12)
        level.method_43128(
            null, spirit.method_23317(), spirit.method_23318(), spirit.method_23321(),
            class_3417.field_23060, class_3419.field_15248, 0.6f, 1.6f
        )
        spirit.method_7353(
            class_2561.method_43469("message.tvd-vampires.other_side_shoved", body.method_5476()),
            true
        )
        return true
    }

    /** Spirits of strong witches can't be shoved, unless protection is set above 100. */
    fun unshakable(spirit: class_1657): Boolean =
        spirit.method_5667() in strongDead && TvdConfig.GHOST_PUSH_PROTECT.value <= 100

    /**
     * Being a spirit outranks possession, and possession outranks projection; a held spirit falls
     * through to the later cases.
     */
    private fun stateOf(player: class_3222): Int =
        when {
            isSpirit(player) && !Realms.held(player) -> STATE_DEAD
            Possession.controlling(player) -> STATE_POSSESSING
            Astral.projecting(player) -> STATE_ASTRAL
            else -> STATE_ALIVE
        }

    /**
     * Sent at crossing, rising, moving on, shaking, joining, and every 20 ticks; sightings carries
     * what the player sees of others.
     */
    fun sync(player: class_3222) {
        val now = player.field_13995.method_3780()
        val buf = PacketByteBufs.create()
        buf.method_10804(stateOf(player))
        buf.method_10804(Astral.ticksLeft(player))
        // Remaining ticks are floored at 0, so an expired or absent window is sent as 0.
        buf.method_10804(((returning[player.method_5667()] ?: 0) - now).coerceAtLeast(0))
        buf.method_10804((veilUntil - now).coerceAtLeast(0))
        buf.writeBoolean(seesDead(player))
        buf.writeBoolean(hears(player))
        // The spirit's body position, if it is in the spirit's current level.
        val body = if (isSpirit(player)) bodyOf(player)
            ?.takeIf { it.method_37908() === player.method_37908() }?.method_19538()
            ?: bodyAt[player.method_5667()]
                ?.let { (world, at) -> at.takeIf { world == player.method_37908().method_27983() } }
        else null
        // A flag precedes the three coordinates so the client knows whether they follow.
        buf.writeBoolean(body != null)
        if (body != null) {
            buf.writeDouble(body.field_1352)
            buf.writeDouble(body.field_1351)
            buf.writeDouble(body.field_1350)
        }
        ServerPlayNetworking.send(player, STATE_PACKET, buf)
    }

    /** Tells [viewer] which spirits and projections in its level it can see. */
    fun sightings(viewer: class_3222) {
        // Lists only players in the viewer's level, not the viewer itself and not held ones.
        val server = viewer.field_13995
        val sees = seesDead(viewer)
        val down = veilDown(server)
        val out = ArrayList<Pair<Int, Int>>()
        for (other in server.method_3760().method_14571()) {
            if (other == viewer || other.method_37908() != viewer.method_37908()
                || Realms.held(other)) continue
            // A lowered Veil takes priority: every spirit is then SEEN_VEILED whether or not the
            // viewer sees the dead.
            when {
                isSpirit(other) && down -> out += other.method_5628() to SEEN_VEILED
                isSpirit(other) && sees -> out += other.method_5628() to SEEN_DEAD
                Astral.projecting(other) && Astral.canSee(viewer, other) ->
                    out += other.method_5628() to SEEN_ASTRAL
            }
        }
        // Written as a count, then an entity id and a kind per entry, the layout a client reads
        // back.
        val buf = PacketByteBufs.create()
        buf.method_10804(out.size)
        for ((id, kind) in out) {
            buf.method_10804(id); buf.method_10804(kind)
        }
        ServerPlayNetworking.send(viewer, SEEN_PACKET, buf)
    }

    /**
     * Registered for the end of every server tick by register.
     */
    private fun tick(server: MinecraftServer) {
        // Pulled spirits move every tick; the rest of the housekeeping runs
        // once a second below.
        if (drags.isNotEmpty()) tickDrags(server)

        if (crossing.isNotEmpty())
            // Iterates a copy; the finally block removes each entry even when cross throws, so one
            // failure is not retried forever.
            for ((id, source) in crossing.toList()) {
                val player = server.method_3760().method_14602(id)
                try {
                    // A player who left before crossing is simply dropped.
                    if (player != null) cross(player, source)
                } catch (error: Throwable) {
                    LOG.error("Crossing to the Other Side failed", error)
                } finally {
                    crossing.remove(id)
                }
            }

        val now = server.method_3780()
        // When the Veil expires everyone is told, and tend puts walking spirits back into
        // spectator.
        if (veilUntil != 0 && veilUntil <= now) {
            veilUntil = 0
            for (player in server.method_3760().method_14571())
                player.method_43496(
                    class_2561.method_43471("message.tvd-vampires.veil_raised").method_27692(class_124.field_1064)
                )
            tend(server)
        }

        // Everything below runs only on ticks that are a multiple of 20.
        if (now % 20 != 0) return

        tend(server)
        for (player in server.method_3760().method_14571()) {
            // A player is retracked while out of body and once more after returning; wasOut holds
            // who needs that last check.
            if (outOfBody(player) || player.method_5667() in wasOut) {
                // Re-check tracking while out of body and once after returning.
                retrack(player)
                if (outOfBody(player)) wasOut += player.method_5667() else wasOut -= player.method_5667()
            }
        }
        // Expired return windows and sight grants are dropped here, at most 20 ticks late.
        returning.entries.removeIf { it.value <= now }
        opened.entries.removeIf { it.value <= now }
        // A limit of 0 or less lets spirits stay without end.
        val limit = TvdConfig.OTHER_SIDE_LIMIT_MINUTES.value
        // Iterates a copy, since moveOn below replaces player objects in the list.
        for (player in server.method_3760().method_14571().toList()) {
            // Spirits that aren't walking shed effects and fire.
            if (isSpirit(player) && !walking(player) && player.method_6026().isNotEmpty()) {
                // Effects and fire are cleared only when there are active effects.
                player.method_6012()
                player.method_5646()
            }
            // Spirits that are not held keep a food level of at least 10, and method_5855 is set
            // to method_5748.
            if (isSpirit(player) && !Realms.held(player)) {
                player.method_7344().method_7580(
                    player.method_7344().method_7586().coerceAtLeast(10)
                )
                // Spirits more than 16 below the level's bottom are lifted to 2 above it.
                player.method_5855(player.method_5748())
                // Spirits below the world are put back above its bottom.
                if (player.method_23318() < player.method_37908().method_31607() - 16.0)
                    player.method_5859(
                        player.method_23317(), player.method_37908().method_31607() + 2.0,
                        player.method_23321()
                    )
                // The limit is in minutes of level time: 30 gives 36000 ticks after
                // otherSideSince.
                if (limit > 0 && player.method_37908().method_8510() - Vampirism.data(player).otherSideSince
                    > limit * 1200L
                ) {
                    player.method_43496(
                        class_2561.method_43471("message.tvd-vampires.other_side_time")
                            .method_27692(class_124.field_1080)
                    )
                    moveOn(player)
                    // The spirit is skipped here because moveOn already synced the new player
                    // object.
                    continue
                }
            }
            // Everyone else receives their state and sightings every 20 ticks.
            sync(player)
            sightings(player)
        }
    }

    /**
     * Both subcommands need the source to pass method_9259(2), and both act only on targets that
     * are spirits.
     */
    fun command(): LiteralArgumentBuilder<class_2168> = class_2170.method_9247("otherside")
        .requires { it.method_9259(2) }
        .then(BodyRegistry.command())
        .then(
            class_2170.method_9247("resurrect").then(
                class_2170.method_9244("targets", class_2186.method_9308()).executes { ctx ->
                    val targets = class_2186.method_9312(ctx, "targets").filter { isSpirit(it) }
                    // The count reported is the number of spirit targets, even if some could not
                    // be raised, such as those in a sword.
                    targets.forEach { resurrect(it, null) }
                    ctx.source.method_9226(
                        { class_2561.method_43469("commands.tvd-vampires.otherside_resurrect", targets.size) },
                        true
                    )
                    // Returned as the command result.
                    targets.size
                }
            )
        )
        .then(
            class_2170.method_9247("moveon").then(
                class_2170.method_9244("targets", class_2186.method_9308()).executes { ctx ->
                    val targets = class_2186.method_9312(ctx, "targets").filter { isSpirit(it) }
                    // Each spirit moves on exactly as if it had chosen to.
                    targets.forEach { moveOn(it) }
                    ctx.source.method_9226(
                        { class_2561.method_43469("commands.tvd-vampires.otherside_moveon", targets.size) },
                        true
                    )
                    // Returned as the command result, the number of spirit targets.
                    targets.size
                }
            )
        )

    // Chat phase that runs before the default phase.
    private val EARLY =
        TvdVampires.id("other_side")

    /**
     * Hooks the tick, join, packet and chat handlers; nothing in this object runs until this is
     * called.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }

        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            server.execute {
                // Deferred with server.execute, so it runs on the server thread after the join
                // completes.
                val player = handler.field_14140
                if (isSpirit(player) && !Realms.held(player)) {
                    // Outside a lowered Veil, spirits are always spectators.
                    if (!veilDown(server) && player.field_13974.method_14257() != class_1934.field_9219)
                        // A spirit who joins as a walker after the Veil rose is put back into
                        // spectator before the first sync.
                        player.method_7336(class_1934.field_9219)
                }
                sync(player)
                sightings(player)
            }
        }

        ServerPlayNetworking.registerGlobalReceiver(CHOICE_PACKET) { server, player, _, buf, _ ->
            val choice = buf.method_10816()
            // The choice is read on the packet thread but acted on inside server.execute, on the
            // server thread.
            server.execute {
                when (choice) {
                    CHOICE_MOVE_ON -> {
                        if (isSpirit(player) && player.method_5667() !in crossing) moveOn(player)
                    }
                    CHOICE_RETURN -> {
                        // A return is honoured only while the window set by shaken is still open.
                        if (isSpirit(player) && (returning[player.method_5667()] ?: 0) > server.method_3780())
                            resurrect(player, null)
                    }
                    CHOICE_BACK_TO_BODY -> {
                        // Ends a projection with the key spell_projection_over.
                        if (Astral.projecting(player)) Astral.end(player, "spell_projection_over")
                    }
                }
            }
        }

        // A client shoving a spirit by entity id.
        ServerPlayNetworking.registerGlobalReceiver(SHOVE_PACKET) { server, player, _, buf, _ ->
            val targetId = buf.method_10816()
            // Looks up the target by entity id in the sender's level; anything other than a player
            // is ignored.
            server.execute {
                // Shoves with strength 0.3 and the default reach of 5.
                val target = player.method_37908().method_8469(targetId) as? class_3222 ?: return@execute
                // Only a successful shove swings the arm, the host's when possessing.
                if (shove(player, target, 0.3)) {
                    // Swing the arm of the body doing the shoving.
                    (Possession.hostOf(player) ?: player)
                        .method_23667(class_1268.field_5808, true)
                }
            }
        }

        // EARLY is ordered before the default phase, so this handler runs before handlers
        // registered without a phase.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.addPhaseOrdering(EARLY, Event.DEFAULT_PHASE)
        // Spell casting through a possessed host, speech through a host, and
        // spirits' chat, which only those who hear the dead receive.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register(EARLY) { message, sender, _ ->
            if (Possession.hostOf(sender) != null && TvdConfig.WITCH_CHAT_CASTING.value)
                // Words naming a spell are cast through a host while WITCH_CHAT_CASTING is on; the
                // casting is deferred to the server thread.
                Spells.byWords(message.method_44862())?.let { spell ->
                    val host = Possession.hostOf(sender) as? class_3222
                    // Cast as the host if it is a witch, otherwise as the sender.
                    sender.field_13995.execute {
                        // Casts as the host inside Possession.asHost if the host is a witch, else
                        // as a witch sender, else not at all.
                        if (host != null && Witchcraft.data(host).witch)
                            Possession.asHost(host) { Witchcraft.cast(host, spell, -1, true) }
                        else if (Witchcraft.data(sender).witch)
                            Witchcraft.cast(sender, spell, -1, true)
                    }
                }
            val said = message.method_44862()
            // If Possession.speak handles the message, the normal broadcast is blocked.
            if (Possession.speak(sender, said)) return@register false

            // Living players and held spirits chat normally.
            if (!isSpirit(sender) || Realms.held(sender)) return@register true
            // While the Veil is down, spirits chat normally.
            val server = sender.field_13995
            // While the Veil is down, spirits' chat goes out normally.
            if (veilDown(server)) return@register true
            // Otherwise the line is sent only to the sender and to those for whom hears is true.
            val out = class_2561.method_43469("chat.tvd-vampires.other_side", sender.method_5476(), message.method_44862())
                .method_27695(class_124.field_1080, class_124.field_1056)
            for (other in sender.field_13995.method_3760().method_14571())
                if (other == sender || hears(other))
                    other.method_43496(out)
            // Spirit chat is logged with the sender's name.
            LOG.info("[The Other Side] <{}> {}", sender.method_7334().getName(), message.method_44862())
            // Returning false stops the normal broadcast, since the message was already delivered
            // above.
            false
        }
    }
}
