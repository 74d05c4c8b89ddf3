/*
 * Tracks which players are boosted by a nearby living oak tree and turns that into magic and
 * regeneration multipliers. A server tick hook runs a scan on a fixed cadence. The scan updates
 * the shared near map, and on each change it clamps magic when the boost ends, syncs the player
 * and sends a status message. The map is cleared when the server stops, so no boost outlives a
 * server run.
 */
package name.modid.witch

import java.util.HashMap
import java.util.UUID

import name.modid.config.TvdConfig
import name.modid.world.WhiteOakTrees

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_124
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.server.MinecraftServer

/**
 * While a living White or Red Oak tree stands within [TvdConfig.WHITE_OAK_WITCH_RANGE] of a witch,
 * the witch's [magic factor][magicFactor] and [regeneration factor][regenFactor] are raised.
 */
object WitchOakBoost {
	/** Holders of the boost → whether the tree that gave it is a Red Oak; only the key set gates. */
	private val near = HashMap<UUID, Boolean>()

	fun boosted(player: class_1657) = player.method_5667() in near

	/**
	 * With WHITE_OAK_WITCH_MAGIC at 25, a boosted player gets 1 + 25 / 100 = 1.25, and everyone
	 * else gets exactly 1.
	 */
	fun magicFactor(player: class_1657): Float =
		if (boosted(player)) 1f + TvdConfig.WHITE_OAK_WITCH_MAGIC.value.toFloat() / 100f else 1f

	fun regenFactor(player: class_1657): Float =
		if (boosted(player)) 1f + TvdConfig.WHITE_OAK_WITCH_REGEN.value.toFloat() / 100f else 1f

	private fun tick(server: MinecraftServer) {
		for (player in server.method_3760().method_14571()) {
			val level = player.method_51469()
			// Only witches who are not spectating draw from the trees
			val tree = if (TvdConfig.WHITE_OAK_WITCH_RANGE.value > 0 &&
				Witchcraft.data(player).witch && !player.method_7325()
			) {
				// The tree search runs only when the range is positive, the player is a witch and
				// the player is not spectating; otherwise tree is null and the boost is off.
				WhiteOakTrees.near(
					level, player.method_19538(), TvdConfig.WHITE_OAK_WITCH_RANGE.value.toDouble(), true
				)
			} else {
				null
			}
			// Only a living tree feeds the boost
			val now = tree != null && WhiteOakTrees.living(level, tree)
			// State changes, syncing and messages happen only when the boost flips, so a witch
			// standing near a tree gets one message, not one per scan.
			if (now != (player.method_5667() in near)) {
				// This is read before the entry is removed below, so the gone message can still
				// tell a Red Oak from a White Oak.
				val wasRed = near[player.method_5667()] == true
				if (now) {
					near[player.method_5667()] = tree!!.red
				} else {
					near.remove(player.method_5667())
				}
				// Losing the boost lowers the cap, so current magic is clamped to it
				val data = Witchcraft.data(player)
				if (!now) data.magic = data.magic.coerceAtMost(Witchcraft.maxMagic(player))
				Witchcraft.sync(player)
				val key = if (now) {
					if (tree?.red == true) "message.tvd-vampires.red_oak_magic" else "message.tvd-vampires.white_oak_magic"
				} else {
					if (wasRed) "message.tvd-vampires.red_oak_magic_gone" else "message.tvd-vampires.white_oak_magic_gone"
				}
				player.method_7353(
					class_2561.method_43471(key).method_27692(if (now) class_124.field_1060 else class_124.field_1080), true
				)
			}
		}
		// forget players who are no longer online
		near.keys.retainAll(server.method_3760().method_14571().mapTo(HashSet()) { it.method_5667() })
	}

	fun register() {
		// The scan runs only when the counter modulo 20 is 7, which is one tick in every twenty
		// consecutive ticks.
		ServerTickEvents.END_SERVER_TICK.register { server ->
			if (server.method_3780() % 20 == 7) tick(server)
		}
		ServerLifecycleEvents.SERVER_STOPPED.register { near.clear() }
	}
}
