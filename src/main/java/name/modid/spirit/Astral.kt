/*
 * Runs astral projection for server players, keyed by UUID in one in-memory map. begin records a
 * Trip and switches the player to spectator. The server tick keeps them in that mode, drops trips
 * of players who went offline and ends trips whose time is up or whose body was destroyed. end
 * reverses begin from the stored Trip. Every start and end refreshes OtherSide's view for all
 * online players, because whether others see a projector depends on canSee. register must run once
 * to hook the server events.
 */
package name.modid.spirit

import java.util.HashMap
import java.util.UUID

import name.modid.config.TvdConfig
import name.modid.vampire.ModEntities
import name.modid.witch.SpellFx
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1934
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * Astral projection. The caster leaves a [BodyEntity] behind where they stand and
 * roams as a spectator until the trip's clock runs out, the body is destroyed, the
 * body is struck ([bodyStruck]) or they leave the server ([end]). They are then put
 * back where they left their body, in the game mode they had before.
 */
object Astral {

    /**
     * The until field is an absolute game time in ticks, compared against the level's method_8510
     * value each tick.
     */
    class Trip(
        val until: Long,
        val level: class_3218,
        val at: class_243,                   // the body's spot — where they are put back
        val yaw: Float, val pitch: Float,
        val mode: class_1934,              // restored on the way out
        val body: BodyEntity?,
    )

    /**
     * Entries leave only through end or the tick's offline cleanup, and SERVER_STOPPING ends every
     * trip.
     */
    private val trips = HashMap<UUID, Trip>()

    /** Whether the player is currently projecting. */
    @JvmStatic
    fun projecting(player: class_1657): Boolean = player.method_5667() in trips

    /**
     * This is null when the player is not projecting, or when the body failed to spawn at cast
     * time.
     */
    fun bodyOf(id: UUID): BodyEntity? = trips[id]?.body

    /** How many ticks are left on their trip. */
    fun ticksLeft(player: class_3222): Int =
        trips[player.method_5667()]?.let { (it.until - player.method_37908().method_8510()).toInt().coerceAtLeast(0) } ?: 0

    /* ********************************** */
    /*                                    */
    /*              C A S T               */
    /*                                    */
    /* ********************************** */

    /** @return whether the spell took at all (not for spirits, players already
     *          projecting, spectators or the dead). */
    fun begin(player: class_3222, seconds: Double): Boolean {
        // Refusing a player who is already projecting keeps a second cast from overwriting the
        // saved Trip, which holds the position and mode to restore.
        if (OtherSide.isSpirit(player) || projecting(player)) return false
        if (player.method_7325() || !player.method_5805()) return false

        val level = player.method_51469()
        player.method_5848()
        // If method_5883 returns null, the trip is still recorded with no body, so only the clock,
        // a hit passed through bodyStruck or leaving can end it.
        val body = ModEntities.BODY.method_5883(level)?.apply {
            method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), 0f)
            setOwner(player, 1)
            level.method_8649(this)
        }
        // Seconds become ticks at 20 per second and are truncated: 7.5 gives 150, while 0.04 gives
        // 0, and that trip ends on the next server tick.
        val ticks = (seconds * 20).toInt()
        // The Trip is captured before the mode switch below, so mode stores the pre-spectator game
        // mode that end restores.
        trips[player.method_5667()] = Trip(
            until = level.method_8510() + ticks,
            level = level,
            at = player.method_19538(),
            yaw = player.method_36454(), pitch = player.method_36455(),
            mode = player.field_13974.method_14257(),
            body = body,
        )
        // Spectator for the whole trip; the body stays behind.
        player.method_7336(class_1934.field_9219)
        level.method_14199(class_2398.field_23114, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 8, 0.25, 0.4, 0.25, 0.02)
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_23060, class_3419.field_15248, 0.8f, 1.2f)
        // The screen effect lasts exactly the trip's length in ticks; end replaces it with a
        // 1-tick, zero-strength call.
        SpellFx.screen(player, 4, 0xC0D0FF, ticks, 0.6f)
        OtherSide.sync(player)
        for (other in player.field_13995.method_3760().method_14571()) OtherSide.sightings(other)
        OtherSide.retrack(player)
        return true
    }

    /** Calls them home. [why] is the `message.tvd-vampires.$why` key shown to them, if any. */
    fun end(player: class_3222, why: String?) {
        // Removing the trip first makes end idempotent: later calls from disconnect, shutdown or
        // bodyStruck return here and do nothing.
        val trip = trips.remove(player.method_5667()) ?: return
        Possession.release(player, null)
        // Possession is released and the camera is reset to the player before the mode and
        // position are restored.
        if (player.method_14242() !== player) player.method_14224(player)
        player.method_7336(trip.mode)
        // The player returns to trip.level even if they crossed to another level while projecting.
        player.method_14251(trip.level, trip.at.field_1352, trip.at.field_1351, trip.at.field_1350, trip.yaw, trip.pitch)
        player.field_6017 = 0f // no fall damage from the way back
        trip.body?.method_31472()
        SpellFx.screen(player, 4, 0xC0D0FF, 1, 0f)
        trip.level.method_43128(null, trip.at.field_1352, trip.at.field_1351, trip.at.field_1350, class_3417.field_23060, class_3419.field_15248, 0.6f, 0.8f)
        // A null why, as passed on disconnect and shutdown, shows no message.
        if (why != null) player.method_7353(class_2561.method_43471("message.tvd-vampires.$why"), true)
        OtherSide.sync(player)
        for (other in player.field_13995.method_3760().method_14571()) OtherSide.sightings(other)
        OtherSide.retrack(player)
    }

    /** A hit on the body left behind ends the trip and passes the blow on to the
     *  player, with no invulnerability time in the way. */
    fun bodyStruck(player: class_3222, source: class_1282, amount: Float) {
        if (!projecting(player)) return
        // Ending first restores the player's mode and position, so the damage lands on the
        // returned player. Clearing field_6008 next lets the blow through any invulnerability
        // window.
        end(player, "spell_projection_struck")
        player.field_6008 = 0
        player.method_5643(source, amount)
    }

    /** @return whether [viewer], a witch, has enough magic to see [projector]'s projection. */
    fun canSee(viewer: class_3222, projector: class_3222): Boolean {
        if (viewer == projector) return false
        if (!Witchcraft.data(viewer).witch) return false
        // With ASTRAL_SIGHT at 50 and the projector at 80 total magic, the viewer needs at least
        // 40. Casting through Number accepts any numeric config value.
        return Witchcraft.totalMagic(viewer) >= Witchcraft.totalMagic(projector) * TvdConfig.ASTRAL_SIGHT.value.toFloat() / 100f
    }

    /* ********************************** */
    /*                                    */
    /*                T I C K             */
    /*                                    */
    /* ********************************** */

    private fun tick(server: MinecraftServer) {
        if (trips.isEmpty()) return
        // The copy is needed because end and the offline cleanup remove entries mid-loop;
        // iterating the live map would throw ConcurrentModificationException.
        for ((id, trip) in trips.entries.toList()) {
            val player = server.method_3760().method_14602(id)
            if (player == null) {  // no longer online
                trips.remove(id)
                trip.body?.method_31472()
                continue
            }
            if (player.field_13974.method_14257() != class_1934.field_9219) {
                player.method_7336(class_1934.field_9219)  // kept in spectator until the trip ends
            }
            val body = trip.body
            when {
                // Running out of time is checked before the body, so an expired trip always ends
                // with the over message.
                trip.until <= player.method_37908().method_8510() -> end(player, "spell_projection_over")
                body != null && body.method_31481() -> {
                    // Only a body that was destroyed ends the trip; one unloaded with its
                    // chunk is not something that happened to it.
                    if (body.method_35049()?.method_31486() == true) end(player, "spell_projection_struck")
                }
            }
        }
    }

    /* ********************************** */
    /*                                    */
    /*            R E G I S T E R         */
    /*                                    */
    /* ********************************** */

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // A disconnect calls end with no message, returning the player's mode and position before
        // they leave.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ -> end(handler.field_14140, null) }
        ServerLifecycleEvents.SERVER_STOPPING.register { server ->
            for (player in server.method_3760().method_14571().toList()) end(player, null)
        }
        // A projecting player can't use entities; a living one clicked with the main
        // hand may be taken over instead.
        UseEntityCallback.EVENT.register { player, level, hand, entity, _ ->
            if (level.field_9236 || player !is class_3222 || !projecting(player)) class_1269.field_5811
            else if (hand == class_1268.field_5808 && entity is class_1309
                && !Possession.controlling(player)
            ) {
                // The client side, non-server players and players who are not projecting get
                // class_1269.field_5811. Every use by a projecting player returns field_5814,
                // whether or not tryAstral takes hold.
                Possession.tryAstral(player, entity)
                class_1269.field_5814
            } else class_1269.field_5814
        }
    }
}
