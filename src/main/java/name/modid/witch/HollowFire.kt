/*
 * Tracks living entities burned by hollow fire, keyed by UUID, and separately remembers who was
 * set alight by a caster's ordinary fire. burn and the block's entity contact both feed mark,
 * which records an expiry time and tells clients the entity has started burning. The end-of-tick
 * handler then keeps marked entities alight, hurts them every twentieth tick, and drops entries
 * that expire, die, vanish or become immune, sending the off state. Both maps live as long as the
 * object, so register empties them when the server stops.
 */
package name.modid.witch

import java.util.HashMap
import java.util.UUID

import name.modid.TvdVampires
import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.spirit.Possession

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2540
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_4770
import net.minecraft.class_7924
import net.minecraft.class_8103
import net.minecraft.class_8111
import net.minecraft.server.MinecraftServer

/**
 * Hollow fire: the fire a hollow-born witch casts. Entities it burns are tracked
 * here, hurt once a second while the mark lasts, and their burning state is
 * sent to the clients that can see them.
 */
object HollowFire {
	/**
	 * One channel carries both start and stop: the payload is the entity's method_5628 id followed
	 * by the on flag.
	 */
	val BURNING_PACKET: class_2960 = TvdVampires.id("hollow_burning")

	/**
	 * Whether hollow fire leaves [entity] alone: a hollow-born witch, or
	 * anything possessed by one.
	 */
	fun immune(entity: class_1297): Boolean =
		entity is class_1657 && Witchcraft.data(entity).witch && Witchcraft.trait(entity).has(WitchTrait.HOLLOW_BORN) ||
			entity is class_1309 && Possession.holdOf(entity)?.let { immune(it) } == true

	// A hollow burning: [until] is the level time it ends at, [owner] whoever lit it.
	private class Burn(val entity: class_1309, var until: Long, val owner: UUID?)

	/**
	 * Each value holds the entity itself, so an entry keeps that reference alive until tick
	 * removes it or the server-stopped hook clears the map.
	 */
	private val burning = HashMap<UUID, Burn>()

	/** Whether [caster]'s fire is hollow fire rather than ordinary fire. */
	fun hollow(caster: class_1309?): Boolean =
		caster != null &&
			TvdConfig.HOLLOW_FIRE.value &&
			immune(caster)

	/** Whether hollow fire is burning [entity]. */
	fun isBurning(entity: class_1297): Boolean = burning.containsKey(entity.method_5667())

	/** Whether [entity] is on fire and that fire was set by a witch, hollow or not. */
	fun witchBurning(entity: class_1297): Boolean {
		if (!entity.method_5809()) return false
		if (burning.containsKey(entity.method_5667())) return true
		/**
		 * Ordinary fire lit by a caster counts only until the expiry stored by burn; a stale entry
		 * is dropped here, since nothing else prunes lit while the server runs.
		 */
		val until = lit[entity.method_5667()] ?: return false
		if (until >= entity.method_37908().method_8510()) return true
		lit.remove(entity.method_5667())
		return false
	}

	/**
	 * Sets [victim] burning for [seconds] for [caster]'s sake. A hollow caster
	 * marks the victim with hollow fire; anyone else lights ordinary fire.
	 */
	fun burn(caster: class_1309?, victim: class_1297, seconds: Int) {
		// A caster never burns itself, hollow or not.
		if (victim === caster) return
		if (!hollow(caster)) {
			victim.method_5639(seconds)
			// Remember who lit it, a second past the fire's own length.
			if (caster != null && victim is class_1309) {
				// Example: 5 seconds at level time 1000 stores 1000 + 100 + 20 = 1120.
				lit[victim.method_5667()] = victim.method_37908().method_8510() + seconds * 20L + 20L
			}
			return
		}
		if (!immune(victim) && victim is class_1309) {
			// The configured length is a percentage of the given seconds.
			val ticks = (seconds * TvdConfig.HOLLOW_FIRE_LENGTH.value / 100.0 * 20).toInt()
			// This only ever raises the fire ticks, so a longer fire already burning is not
			// shortened.
			victim.method_20803(maxOf(victim.method_20802(), ticks))
			mark(victim, caster?.method_5667(), ticks)
		}
	}

	/** Marks [victim] as burning with hollow fire for [ticks]; an existing mark is only ever extended. */
	fun mark(victim: class_1309, owner: UUID?, ticks: Int) {
		// Marks are kept only for entities whose level is a class_3218; anywhere else the call
		// does nothing and no packet is sent.
		val level = victim.method_37908() as? class_3218 ?: return
		val until = level.method_8510() + ticks
		val known = burning[victim.method_5667()]
		if (known != null) {
			known.until = maxOf(known.until, until)
		} else {
			burning[victim.method_5667()] = Burn(victim, until, owner)
			// Clients hear only about a new mark; extending an existing one sends nothing.
			send(victim, true)
		}
	}

	/**
	 * The fire state [caster] places at [pos]: hollow fire where it can be
	 * placed and the caster is hollow, otherwise the ordinary fire for that spot.
	 */
	fun state(caster: class_1309?, level: class_1937, pos: class_2338): class_2680 {
		// A caster that is not hollow, or a spot that fails the hollow block's placement check,
		// falls back to the fire state class_4770 picks for that spot.
		if (!hollow(caster)) return class_4770.method_24416(level, pos)
		val fire = ModBlocks.HOLLOW_FIRE.method_9564()
		return if (fire.method_26184(level, pos)) fire else class_4770.method_24416(level, pos)
	}

	/**
	 * Maps a UUID to the level time until which ordinary fire lit by a caster still counts as
	 * witch fire; burn fills it and witchBurning reads and prunes it.
	 */
	private val lit = HashMap<UUID, Long>()

	// Tells the trackers of [entity], and the entity itself if it is a player, whether it burns.
	private fun send(entity: class_1309, on: Boolean) {
		// Each tracking player gets a copy of the buffer, while the entity itself, if it is a
		// server player, is sent the original.
		val buf = PacketByteBufs.create()
		buf.method_10804(entity.method_5628())
		buf.writeBoolean(on)
		for (p in PlayerLookup.tracking(entity)) {
			ServerPlayNetworking.send(p, BURNING_PACKET, class_2540(buf.copy()))
		}
		(entity as? class_3222)?.let {
			ServerPlayNetworking.send(it, BURNING_PACKET, buf)
		}
	}

	private fun tick(server: MinecraftServer) {
		if (burning.isEmpty()) return
		// The time is read once per tick from method_30002 and compared with every entry's until.
		val now = server.method_30002().method_8510()
		val iterator = burning.values.iterator()
		while (iterator.hasNext()) {
			val entry = iterator.next()
			val entity = entry.entity
			val out = !entity.method_5805() || entity.method_31481() || now >= entry.until || entity.method_5637() || immune(entity)
			if (out) {
				iterator.remove()
				// Dead or removed entities get no off packet. Living ones are told, and their fire
				// is put out only when method_5637 or immunity ended the mark, so an expired mark
				// leaves any fire ticks still remaining.
				if (!entity.method_31481() && entity.method_5805()) {
					if (entity.method_5637() || immune(entity)) entity.method_5646()
					send(entity, false)
				}
				continue
			}
			// Keep the entity visibly on fire while marked.
			if (entity.method_20802() < 20) entity.method_20803(20)
			// Hurt once a second, credited to whoever lit it if they are online.
			if ((now - entry.until) % 20 == 0L) {
				val hand = entry.owner?.let { server.method_3760().method_14602(it) }
				entity.field_6008 = 0
				val fire = entity.method_37908().method_30349().method_30530(class_7924.field_42534)
					.method_40290(class_8111.field_42337)
				// With no owner, or an owner not found online, the damage comes from method_48813
				// and is credited to no one.
				val blaze = if (hand != null) class_1282(fire, hand) else entity.method_48923().method_48813()
				entity.method_5643(blaze, TvdConfig.HOLLOW_FIRE_DAMAGE.value.toFloat())
			}
		}
	}

	fun register() {
		// The damage filter below blocks fire-tagged damage to an immune entity only while it is
		// marked here or its own block holds hollow fire, so an immune witch in ordinary fire
		// still takes damage.
		ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { tick(it) })
		// Those immune to hollow fire take no fire damage while burning with it or standing in it.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register(ServerLivingEntityEvents.AllowDamage { entity, source, _ ->
			!immune(entity) || !source.method_48789(class_8103.field_42246) ||
				!isBurning(entity) && !entity.method_37908().method_8320(entity.method_24515())
					.method_27852(ModBlocks.HOLLOW_FIRE)
		})
		// These maps sit on a singleton that outlives one server, so they are emptied when it
		// stops, dropping entity references that would otherwise carry over to the next.
		ServerLifecycleEvents.SERVER_STOPPED.register(ServerLifecycleEvents.ServerStopped {
			burning.clear()
			lit.clear()
		})
	}
}
