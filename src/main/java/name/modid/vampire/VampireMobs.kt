/*
 * How ordinary mobs treat vampires. fearsTarget is asked by the mob mixins whenever a mob picks or
 * checks a target: no mob dares to target an Original while malevolent presence is on (vampire
 * NPCs decide that for themselves). register makes village iron golems hostile to a vampire
 * whose standing with the village it stands in has fallen to GOLEMS_HOSTILE_AT or below: every
 * CHECK_TICKS each golem within GOLEM_RANGE of such a vampire that can see it and has no target
 * turns on it.
 */
package name.modid.vampire

import kotlin.jvm.JvmStatic

import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1309
import net.minecraft.class_1439
import net.minecraft.class_1657
import net.minecraft.server.MinecraftServer

/** Mobs that fear or hate vampires. */
object VampireMobs {
    private const val CHECK_TICKS = 20
    private const val GOLEM_RANGE = 16.0

    /** Whether [mob] is too afraid of [target] to attack it. */
    @JvmStatic
    fun fearsTarget(mob: class_1309, target: class_1309?): Boolean =
        mob !is VampireNpc && mob !is class_1657 && VampireOriginals.untouchable(target)

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server -> if (server.method_3780() % CHECK_TICKS == 0) tick(server) }
    }

    private fun tick(server: MinecraftServer) {
        if (!TvdConfig.REPUTATION.value) return
        for (player in server.method_3760().method_14571()) {
            if (!Vampirism.isVampire(player) || !player.method_5805() || player.method_7337() || player.method_7325()) continue
            val data = Vampirism.data(player)
            // Only inside a village, where the standing with that village counts.
            if (data.currentVillage == null || data.villageReputation > TvdConfig.GOLEMS_HOSTILE_AT.value) continue
            val level = player.method_51469()
            // Golems built by players never turn on players.
            level.method_8390(class_1439::class.java, player.method_5829().method_1014(GOLEM_RANGE)) {
                it.method_5805() && !it.method_6496() && it.method_5968() == null && it.method_6057(player)
            }.forEach { it.method_5980(player) }
        }
    }
}
