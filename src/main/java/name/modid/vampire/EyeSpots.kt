/*
 * Records the server tick at which each player joins, and every 20 ticks checks the players who
 * have not yet chosen eye spots, sending ASK_PACKET once the delay has passed and then once per
 * repeat period. The client answers with CHOSEN_PACKET, which carries a long mask. That mask is
 * stored in the player's Vampirism data and marked as chosen, which stops further asks, and is
 * then broadcast.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.testing.DummyPlayer

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2960
import net.minecraft.server.MinecraftServer

// players who haven't chosen their eye spots yet are asked some time after joining, and again
// at intervals, until they answer with their choice
object EyeSpots {
	val ASK_PACKET: class_2960 = TvdVampires.id("eye_spots_ask")
	val CHOSEN_PACKET: class_2960 = TvdVampires.id("eye_spots_chosen")

	/**
	 * Maps a player UUID to the server tick of their join; entries are removed on disconnect, so a
	 * rejoin restarts the delay.
	 */
	private val joined = HashMap<UUID, Int>()

	fun register() {
		ServerTickEvents.END_SERVER_TICK.register { tick(it) }

		ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
			joined[handler.field_14140.method_5667()] = server.method_3780()
		}
		ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
			joined.remove(handler.field_14140.method_5667())
		}

		ServerPlayNetworking.registerGlobalReceiver(CHOSEN_PACKET) { server, player, _, buf, _ ->
			val mask = buf.readLong()
			// Receivers run off the server thread, so the change to player data is queued onto it
			// with execute.
			server.execute {
				// a choice without any spots is ignored
				if (mask == 0L) return@execute
				val data = Vampirism.data(player)
				data.eyeSpots = mask
				data.eyeSpotsChosen = true
				Vampirism.broadcastEyes(player)
			}
		}
	}

	private fun tick(server: MinecraftServer) {
		if (server.method_3780() % 20 != 0) return
		if (!TvdConfig.EYE_PICKER.value) return

		for (player in server.method_3760().method_14571()) {
			if (player is DummyPlayer) continue
			if (Vampirism.data(player).eyeSpotsChosen) continue

			// Ticks since joining; a player with no recorded join is never asked.
			val waited = server.method_3780() - (joined[player.method_5667()] ?: continue)
			val first = TvdConfig.EYE_PICKER_DELAY.value * 20
			if (waited < first) continue
			// Checks run every 20 ticks, so exactly one check lands in the 20-tick window at the
			// start of each repeat period. With a delay of 30 and a repeat of 60 seconds, first is
			// 600, so waited 600 to 619 and 1800 to 1819 send, and the values in between do not.
			if ((waited - first) % (TvdConfig.EYE_PICKER_REPEAT.value * 20) >= 20) continue

			ServerPlayNetworking.send(player, ASK_PACKET, PacketByteBufs.create())
		}
	}
}
