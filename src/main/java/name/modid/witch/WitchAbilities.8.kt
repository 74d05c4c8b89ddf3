/*
 * Runs the server side of witch abilities. It keeps per-player cooldown timing and maps of ongoing
 * grips, lifts, holds, glides and draws, advances them every server tick, and reports their state
 * to each witch's client. Casts arrive as ability packets and are passed to use on the server
 * thread, and autoHeal sends ability 3 through the same use path. The tick drives everything:
 * per-effect routines first, then auto-heal every half second, then sync once a second, so
 * register must run once before any of it happens.
 */
package name.modid.witch

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.BodyEntity
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.vampire.ModEffects

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1309
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object WitchAbilities {
    /**
     * The client sends three var ints on this id, in this order: ability, target and action.
     */
    private val ABILITY_PACKET = TvdVampires.id("witch_ability")

    /**
     * Carries, per ability, the remaining cooldown ticks, the cooldown
     * length and the remaining active ticks to the client.
     */
    private val ABILITY_SYNC_PACKET = TvdVampires.id("witch_ability_sync")

    /**
     * Per-ability ready-at game times, indexed by ability 0-23.
     */
    private val ready = HashMap<UUID, LongArray>()

    /** Per-ability cooldown lengths in ticks. */
    private val lengths = HashMap<UUID, IntArray>()

    /** Active grips, keyed by the witch's UUID. */
    private val grips = HashMap<UUID, Grip>()

    /** Who is LIFTING someone right now - at most one per witch. */
    private val lifts = HashMap<UUID, Lift>()

    /** Who is GHOST-HOLDING someone right now - at most one per witch. */
    private val ghostHolds = HashMap<UUID, GhostHold>()

    /** Who is holding a body right now - at most one per witch. */
    private val bodyHolds = HashMap<UUID, BodyEntity>()

    /** Active glides, keyed by the witch's UUID. */
    private val glides = HashMap<UUID, Long>()

    /** Active draws, keyed by the witch's UUID. */
    private val draws = HashMap<UUID, Draw>()

    /**
     * until is an absolute game time; activeTicks reports until minus now as the draw's remaining
     * ticks.
     */
    private class Draw(val witch: class_3222, val victim: class_1309, val until: Long, var next: Long) {
        var carry = 0f
    }

    /**
     * until is an absolute game time, read by activeTicks in the same way as a draw's.
     */
    private class Grip(val witch: class_3222, val victim: class_1309, val until: Long, var nextHit: Long)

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
            0 -> grips[player.method_5667()]?.let { (it.until - now).toInt() } ?: 0
            // A ghost or body hold reports a fixed 1200 ticks.
            5 -> lifts[player.method_5667()]?.let { (it.until - now).toInt() }
                ?: if (ghostHolds.containsKey(player.method_5667()) || bodyHolds.containsKey(player.method_5667())) 1200 else 0
            8 -> draws[player.method_5667()]?.let { (it.until - now).toInt() } ?: 0
            9 -> WitchMagic.flagOf(player, 27)?.let { (it.until - now).toInt() } ?: 0
            // A tempest reports 20 ticks while the player is inside it, which covers the gap until
            // the next once-a-second sync.
            12 -> if (WitchHollow.inTempest(player)) 20 else 0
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
        for (i in 0..23) {
            // A stored ready-at further ahead than the cooldown could now run is dropped.
            if (readyAt != null && readyAt[i] - now > (length?.get(i) ?: 1)
                    .coerceAtLeast(TvdConfig.cooldownTicks(cooldownSeconds(player, i)))) readyAt[i] = 0L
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
            || data.level < (TvdConfig.AUTO_HEAL_LEVEL.value as Number).toInt()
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
            if (body.method_6032() >= body.method_6063() * (TvdConfig.AUTO_HEAL_HEALTH.value as Number).toFloat() / 100F) return
        }

        if (
            !available(Witchcraft.trait(player), 3) ||
            data.level < unlockLevel(3)
        ) return
        val now = player.method_37908().method_8510()
        // A missing ready array counts as ready-at 0.
        if (TvdConfig.cooling(
                now,
                ready[player.method_5667()]?.get(3) ?: 0L,
            )
        ) return
        // The magic cost is checked only when player.method_7337() is false.
        if (!player.method_7337() && data.magic < costFor(player, 3)) return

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
            use(player, 3, -1, 1)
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
        // Clear the cooldown, grip, lift and draw state once the server has stopped.
        ServerLifecycleEvents.SERVER_STOPPED.register { _ ->
            ready.clear(); lengths.clear()
            grips.clear(); lifts.clear()
            draws.clear()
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
}
