/*
 * Vampires taking over villages. With NPC spawning and VILLAGE_TAKEOVER on, every CHECK_TICKS at
 * night each village a player stands in gets a chance, aiming at one takeover per
 * VILLAGE_TAKEOVER_MINUTES, that a vampire NPC moves in: it appears near the meeting point and
 * settles there, making the bell its home. A village that already has a vampire within CLAIM_RANGE
 * of its meeting point is left alone.
 */
package name.modid.vampire

import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1267
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3730
import net.minecraft.server.MinecraftServer

/** Vampire NPCs settling in villages. */
object VampireVillages {
    private const val CHECK_TICKS = 400
    private const val CLAIM_RANGE = 48.0
    private const val NEAREST = 4.0
    private const val FURTHEST = 16.0
    private const val TRIES = 16

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    private fun tick(server: MinecraftServer) {
        if (server.method_3780() % CHECK_TICKS != 0) return
        if (!TvdConfig.NPC_SPAWNING.value || !TvdConfig.VILLAGE_TAKEOVER.value) return
        // A check covers 400 / 20 = 20 seconds, so with 30 minutes the chance is 20 / 60 / 30.
        val chance = (CHECK_TICKS / 20.0) / 60.0 / TvdConfig.VILLAGE_TAKEOVER_MINUTES.value
        val checked = HashSet<String>()
        for (player in server.method_3760().method_14571()) {
            if (player.method_7325()) continue
            val village = Vampirism.data(player).currentVillage ?: continue
            // Each village rolls once per check, however many players stand in it.
            if (!checked.add(village)) continue
            val level = player.method_51469()
            if (level.method_8407() == class_1267.field_5801 || level.method_8530()) continue
            val bell = bellPos(village) ?: continue
            if (level.field_9229.method_43058() >= chance) continue
            if (level.method_18467(VampireNpc::class.java, class_238(bell).method_1014(CLAIM_RANGE)).isNotEmpty()) continue
            settleAt(level, bell)
        }
    }

    /** The meeting point of a village name "<dimension>@x,y,z", or null once it is malformed. */
    private fun bellPos(village: String): class_2338? {
        val at = village.substringAfterLast('@').split(',')
        if (at.size != 3) return null
        return class_2338(at[0].toIntOrNull() ?: return null, at[1].toIntOrNull() ?: return null, at[2].toIntOrNull() ?: return null)
    }

    /** Places a vampire near the bell and gives it its home there. */
    private fun settleAt(level: class_3218, bell: class_2338): Boolean {
        for (i in 0 until TRIES) {
            val angle = level.field_9229.method_43058() * Math.PI * 2.0
            val distance = NEAREST + level.field_9229.method_43058() * (FURTHEST - NEAREST)
            val x = bell.method_10263() + (Math.cos(angle) * distance).toInt()
            val z = bell.method_10260() + (Math.sin(angle) * distance).toInt()
            if (!level.method_22340(class_2338(x, 0, z))) continue
            val y = level.method_8624(class_2902.class_2903.field_13203, x, z)
            val pos = class_2338(x, y, z)
            val floor = pos.method_10074()
            if (!level.method_8320(floor).method_26170(level, floor, VampireNpcs.VAMPIRE)) continue
            if (!level.method_8316(pos).method_15769() || !level.method_8316(floor).method_15769()) continue
            if (!level.method_18026(VampireNpcs.VAMPIRE.method_17683(x + 0.5, y.toDouble(), z + 0.5))) continue
            val vampire = VampireNpcs.VAMPIRE.method_5883(level) ?: return false
            vampire.method_5808(x + 0.5, y.toDouble(), z + 0.5, level.field_9229.method_43057() * 360f, 0f)
            vampire.method_5943(level, level.method_8404(pos), class_3730.field_16467, null, null)
            vampire.settle(bell)
            return level.method_8649(vampire)
        }
        return false
    }
}
