/*
 * fedOn starts a flight for an eligible victim. It stores a Flight under the victim's UUID, sets
 * brain memories for villagers or clears other mobs' target, and sends the mob off at once through
 * run. tick revisits every flight every 5 ticks, dropping those that have expired or whose mob or
 * vampire is gone, and calls run again for the rest when due. run finds a spot away from the
 * vampire and sets the mob's navigation toward it.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1480
import net.minecraft.class_1569
import net.minecraft.class_1646
import net.minecraft.class_3218
import net.minecraft.class_4140
import net.minecraft.class_5354
import net.minecraft.class_5532
import net.minecraft.class_5534
import net.minecraft.server.MinecraftServer

// a mob that was fed on runs away from the vampire for a configured time, picking a new
// spot once it gets there or every so often on the way
object FleeingPrey {
	private const val SPEED = 2.2
	// villagers flee at their own, slower speed
	private const val VILLAGER_SPEED = 0.75
	private const val REACH = 16
	private const val REPICK_TICKS = 30

	/**
	 * until is an absolute server tick; picked is the tick of the last repick and starts at 0, so
	 * the first due pass of tick normally repicks.
	 */
	private class Flight(val mob: class_1314, val from: class_1309, val until: Int) {
		var picked = 0
	}

	private val fleeing = HashMap<UUID, Flight>()

	fun register() {
		ServerTickEvents.END_SERVER_TICK.register { tick(it) }
	}

	fun fedOn(victim: class_1309, vampire: class_1309) {
		if (!TvdConfig.FED_FLEE.value) return
		if (!victim.method_5805()) return
		if (victim !is class_1314) return
		// Mobs of these types are never made to flee.
		if (victim is class_1569 || victim is class_5354 || victim is class_1480) return
		if (VampireWitnesses.isVampire(victim)) return

		val server = victim.method_5682() ?: return
		// Converts seconds to ticks, truncating: 7.5 seconds gives 150 ticks, which sets both the
		// flight's end and how long the villager memories last.
		val ticks = (TvdConfig.FED_FLEE_SECONDS.value * 20).toInt()
		// put replaces any earlier flight for the same mob, so a second feeding restarts the timer
		// with the new vampire.
		fleeing.put(victim.method_5667(), Flight(victim, vampire, server.method_3780() + ticks))

		if (victim is class_1646) {
			victim.method_18868().method_24525(class_4140.field_18452, vampire, ticks.toLong())
			victim.method_18868().method_24525(
				class_4140.field_18451,
				vampire.method_48923().method_48812(vampire),
				ticks.toLong(),
			)
		} else {
			victim.method_6015(null)
		}

		run(victim, vampire)
	}

	private fun tick(server: MinecraftServer) {
		if (fleeing.isEmpty()) return
		if (server.method_3780() % 5 != 0) return
		val now = server.method_3780()

		val iterator = fleeing.values.iterator()
		while (iterator.hasNext()) {
			val flight = iterator.next()
			val mob = flight.mob

			// Ends the flight once it is past until, the mob is dead or removed, the vampire is
			// dead, or BloodFeeding holds the mob.
			if (now > flight.until || !mob.method_5805() || mob.method_31481() || !flight.from.method_5805() || BloodFeeding.isHeld(mob)) {
				iterator.remove()
				continue
			}
			// pick a new spot once it has arrived, or after a while
			if (mob.method_5942().method_6357() || now - flight.picked >= REPICK_TICKS) {
				flight.picked = now
				run(mob, flight.from)
			}
		}
	}

	private fun run(mob: class_1314, from: class_1309) {
		// Works only on server levels; elsewhere the mob is left as it was.
		if (mob.method_37908() !is class_3218) return

		// a few tries for a land spot away from the vampire, then any spot away from it
		val spot = (0 until 4).firstNotNullOfOrNull {
			// firstNotNullOfOrNull stops at the first of up to four tries that finds a spot; if
			// those and the general search all fail, the mob keeps its current path.
			class_5534.method_31534(mob, REACH, 7, from.method_19538())
		} ?: class_5532.method_31511(mob, REACH, 7, from.method_19538())
			?: return

		mob.method_5980(null)
		// Villagers move at VILLAGER_SPEED, all other mobs at SPEED.
		mob.method_5942().method_6337(spot.field_1352, spot.field_1351, spot.field_1350, if (mob is class_1646) VILLAGER_SPEED else SPEED)
	}
}
