/*
 * Handles a client request to bite an entity, sent as BITE_PACKET with the target's entity id. The
 * receiver queues the work on the server thread, where bite runs its checks in order: the config
 * switch, the biter's state, the cooldown, the target's liveness and range, and then whether the
 * target is a vampire. The cooldown is stored in ready only after every check passes, so a failed
 * attempt costs nothing. The bite then infects the target, damages it and plays effects, and
 * forgetCooldown lets other code clear the wait early.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.werewolf.WerewolfBite

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1309
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3419

/**
 * Upgraded vampires only: biting another vampire passes the venom on through [WerewolfBite.infect]
 * and deals configured damage, with a cooldown between bites.
 */
object UpgradedBite
{
    val BITE_PACKET: class_2960 = TvdVampires.id("upgraded_bite")

    // This is compared against the squared distance: 3.5 × 3.5 = 12.25.
    private const val REACH = 3.5

    private val ready = HashMap<UUID, Int>() // game tick each player's bite is ready again

    fun register()
    {
        // The id is read from the buffer right away, and bite is queued with server.execute so it
        // runs on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(BITE_PACKET) { server, player, _, buf, _ ->
            val id = buf.method_10816()
            server.execute { bite(player, id) }
        }
        // Clearing on stop keeps ready-ticks from one server run out of the next.
        ServerLifecycleEvents.SERVER_STOPPED.register(ServerLifecycleEvents.ServerStopped { _ -> ready.clear() })
    }

    /** Drops the player's bite cooldown. */
    fun forgetCooldown(id: UUID) { ready.remove(id) }

    fun bite(player: class_3222, targetId: Int)
    {
        if (!TvdConfig.UPGRADED_VENOM.value) return
        if (!Vampirism.isUpgraded(player) || !player.method_5805() || Vampirism.hasState(player, VampireStates.HELPLESS)) return

        val now = player.field_13995.method_3780()
        // With no entry, 0 - now is never positive, so a first bite is allowed.
        val left = (ready[player.method_5667()] ?: 0) - now
        if (left > 0)
        {
            // (left + 19) / 20 rounds up, so 1 tick left shows 1 second and 21 ticks show 2.
            player.method_7353(class_2561.method_43469("message.tvd-vampires.upgraded_bite_cooling", (left + 19) / 20), true) // whole seconds
            return
        }

        // An unknown id or an entity of another type becomes null through the safe cast and fails
        // the check below.
        val target = player.method_37908().method_8469(targetId) as? class_1309
        if (target == null || !target.method_5805() || target === player || player.method_5858(target) > REACH * REACH)
        {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.no_target"), true)
            return
        }
        if (!VampireWitnesses.isVampire(target))
        {
            player.method_7353(class_2561.method_43469("message.tvd-vampires.upgraded_bite_not_vampire", target.method_5476()), true)
            return
        }

        // For example, a cooldown of 5.0 seconds stores now + 100 ticks.
        ready[player.method_5667()] = now + (TvdConfig.UPGRADED_BITE_COOLDOWN.value * 20.0).toInt()

        // pass the venom on through the infection code
        if (target is class_3222) WerewolfBite.infect(target, player, true)
        else if (target is VampireNpc) WerewolfBite.infect(target, player, true)
        player.method_23667(class_1268.field_5808, true)
        target.field_6008 = 0 // clear invulnerability frames so the bite always lands
        // the damage is attributed to the biter
        target.method_5643(player.method_48923().method_48802(player), TvdConfig.UPGRADED_BITE_DAMAGE.value.toFloat())

        ModSounds.play(target, ModSounds.BITE, 1.2f, 0.7f, 0.8, class_3419.field_15248)
        // The blood point sits at 80% of the target's height above its position.
        val neck = target.method_19538().method_1031(0.0, target.method_17682() * 0.8, 0.0)
        // spurt of blood to signify the bite has occurred
        BloodParticles.burst(target, 1, neck.field_1352, neck.field_1351, neck.field_1350, 8, 0.1, 0.1, 1.0f)

        player.method_7353(class_2561.method_43469("message.tvd-vampires.upgraded_bite", target.method_5476()), true)
    }
}
