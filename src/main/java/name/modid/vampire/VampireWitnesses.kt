/*
 * Decides what counts as a vampire for everyone who might see one - vampire players and vampire
 * NPCs - and lets iron golems react to a vampire seen feeding. witness is called at the grip and at
 * every sip: each golem within SIGHT of the prey that can see the feeder turns on it, unless the
 * prey is itself a vampire or the golem was built by players and the feeder is a player. A golem
 * that saw it stays after the feeder for MEMORY_TICKS; register keeps that memory and drops it
 * once it runs out, the golem is gone or the feeder is out of reach.
 */
package name.modid.vampire

import java.util.UUID

import kotlin.jvm.JvmStatic

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1309
import net.minecraft.class_1439
import net.minecraft.class_1657
import net.minecraft.class_3218
import net.minecraft.server.MinecraftServer

/** Who counts as a vampire, and the golems that saw one feed. */
object VampireWitnesses {

    /** How far a witness can be from the prey. */
    private const val SIGHT = 16.0
    /** How long a golem remembers the feeder, in ticks. */
    private const val MEMORY_TICKS = 600
    /** How often the memory is checked, in ticks. */
    private const val INTERVAL = 20

    private class Sighting(val golem: class_1439, val feeder: UUID, val until: Int)

    /** Golem id to what it saw. */
    private val sightings = HashMap<UUID, Sighting>()

    /** A vampire player or a vampire NPC. */
    @JvmStatic
    fun isVampire(entity: class_1309): Boolean =
        (entity is class_1657 && Vampirism.isVampire(entity)) || entity is VampireNpc

    /** A feeding [actor] seen by the iron golems around its prey. */
    fun witness(actor: class_1309, victim: class_1309) {
        val level = actor.method_37908() as? class_3218 ?: return
        // Vampires feeding on their own kind are no golem's business.
        if (isVampire(victim)) return
        if (actor is class_1657 && (actor.method_7337() || actor.method_7325())) return
        val until = level.method_8503().method_3780() + MEMORY_TICKS
        val golems = level.method_8390(class_1439::class.java, victim.method_5829().method_1014(SIGHT)) {
            it.method_5805() && it.method_5858(victim) <= SIGHT * SIGHT && it.method_6057(actor) &&
                // Golems built by players never turn on players.
                !(actor is class_1657 && it.method_6496())
        }
        for (golem in golems) {
            sightings[golem.method_5667()] = Sighting(golem, actor.method_5667(), until)
            if (golem.method_5968() == null) golem.method_5980(actor)
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server -> if (server.method_3780() % INTERVAL == 0) tick(server) }
        ServerLifecycleEvents.SERVER_STOPPED.register { sightings.clear() }
    }

    private fun tick(server: MinecraftServer) {
        if (sightings.isEmpty()) return
        val now = server.method_3780()
        val done = ArrayList<UUID>()
        for ((id, sighting) in sightings) {
            val golem = sighting.golem
            val level = golem.method_37908() as? class_3218
            val feeder = level?.method_14190(sighting.feeder) as? class_1309
            if (now > sighting.until || !golem.method_5805() || feeder == null || !feeder.method_5805() ||
                golem.method_5858(feeder) > SIGHT * SIGHT * 4
            ) {
                done.add(id)
                continue
            }
            // A golem that lost its target picks the feeder up again.
            if (golem.method_5968() == null) golem.method_5980(feeder)
        }
        done.forEach { sightings.remove(it) }
    }
}
