/*
 * Detects a devotee holding a witch's blood and shoves them off with knockback, a stun, particles,
 * sounds and messages. `attackerOf` finds the devotee and `repel` applies the effects. `register`
 * hooks three triggers. A server-tick loop fires for witches at or above the auto-repel level.
 * Striking the devotee fires the shove, and so does a client packet. All paths first pass
 * `canRepel`: the feature is on, the player is a witch, and she is alive.
 */
package name.modid.witch

import kotlin.collections.firstOrNull

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Possession
import name.modid.vampire.BloodFeeding
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireRip

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.AttackEntityCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1309
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * The witch's shove: a devotee feeding on her or ripping her is thrown off, knocked back and
 * stunned. From the configured level on she does it by herself each tick; otherwise she strikes
 * the devotee or the client sends [REPEL_PACKET].
 */
object WitchRepel {

    /**
     * Packet id the client sends to request a manual shove; `register` handles it.
     */
    val REPEL_PACKET: class_2960 = TvdVampires.id("witch_repel")

    /** The devotee holding the witch's blood — by feeding, mid-rip, or a feeding NPC within reach. */
    fun attackerOf(witch: class_3222): class_1309? {
        // Checks in fixed order: the feeding player, then the ripping player, then a nearby NPC.
        // An id that resolves to no player in the server's list falls through to the next check.
        val body = WitchPassives.bodyOf(witch) ?: return null
        (BloodFeeding.feederOf(body)
            ?.let { witch.field_13995.method_3760().method_14602(it) })?.let { return it }
        (VampireRip.ripperOf(body)
            ?.let { witch.field_13995.method_3760().method_14602(it) })?.let { return it }
        // Searches the body's box grown by 6 blocks for NPCs feeding on this exact body. If
        // several match, the first returned wins.
        val nearby = witch.method_51469().method_8390(
            VampireNpc::class.java, body.method_5829().method_1014(6.0)
        ) { it.feedingOn() === body }
        return nearby.firstOrNull()
    }

    /** The witch guarding [body] — its possessor if that is her body, else [body] itself if it's a player. */
    fun guardOf(body: class_1309): class_3222? {
        // A possessed body is guarded only if its possessor is the witch whose body it is.
        // Possession by anyone else yields null even when the body is a player.
        Possession.possessorOf(body)?.let {
            return if (WitchPassives.bodyOf(it) === body) it else null
        }
        return body as? class_3222
    }

    /** Throw [attacker] off [witch], knock them away from her and stun them. */
    fun repel(witch: class_3222, attacker: class_1309) {
        // A player loses both feeding and rip, and an NPC only its feeding. Any other living
        // entity is just knocked back and stunned.
        if (attacker is class_3222) {
            BloodFeeding.throwOff(attacker)
            VampireRip.interrupt(attacker)
        } else if (attacker is VampireNpc) attacker.throwOff()

        val body = WitchPassives.bodyOf(witch) ?: witch
        // Horizontal direction from her body to the attacker, normalized. Below 1e-4 squared
        // length (about 0.01 blocks apart) the witch's look direction, flattened, is used instead.
        val fromWitch = class_243(attacker.method_23317() - body.method_23317(), 0.0, attacker.method_23321() - body.method_23321())
            .let { if (it.method_1027() < 1.0e-4) class_243(witch.method_5720().field_1352, 0.0, witch.method_5720().field_1350) else it }
            .method_1029()
        val force = TvdConfig.WITCH_REPEL_KNOCKBACK.value
        // With force 1.5, horizontal speed is 1.5 and vertical speed is 0.35 + 0.225 = 0.575.
        attacker.method_18799(class_243(fromWitch.field_1352 * force, 0.35 + force * 0.15, fromWitch.field_1350 * force))
        attacker.field_6037 = true
        // Stun seconds become ticks: 2.5 gives 50.
        attacker.method_6092(
            class_1293(
                ModEffects.STUNNED,
                (TvdConfig.WITCH_REPEL_STUN.value * 20).toInt(), 0, false, true, true
            )
        )

        witch.method_23667(class_1268.field_5808, true)

        val level = witch.method_51469()
        // Point 1 block above the witch and 0.6 blocks toward the attacker, where the strike flare
        // appears.
        val mid = witch.method_19538().method_1031(0.0, 1.0, 0.0).method_1019(fromWitch.method_1021(0.6))

        // Particles on the struck devotee, a burst around the witch and a flare where the strike landed.
        SpellFx.spark(
            level, class_2398.field_11249, attacker.method_23317(), attacker.method_23323(0.6), attacker.method_23321(),
            14, 0.3, 0.4, 0.3, 0.05
        )
        SpellFx.send(level, 2, 0xB070FF, witch.method_19538(), radius = 3.5f, ticks = 14)
        SpellFx.hazeOn(witch, 9, 0xB070FF, 4.5f, 18, up = 1.0)
        SpellFx.send(level, 1, 0xD0A0FF, mid, radius = 0.9f, ticks = 10)
        SpellFx.hazeOn(attacker, 12, 0xB070FF, 1.6f, 16)
        SpellFx.aura(witch, 0xB070FF, 16)
        SpellFx.screen(witch, 0, 0xB070FF, 16, 0.9f)
        SpellFx.screen(attacker, 0, 0xB070FF, 14, 1.0f)
        // This screen effect lasts exactly as long as the stun.
        SpellFx.screen(attacker, 1, 0xB070FF, (TvdConfig.WITCH_REPEL_STUN.value * 20).toInt(), 0.5f)

        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14858, class_3419.field_15248, 1.0f, 0.7f)
        ModSounds.play(attacker, ModSounds.SHOVE, 1.2f, 0.8f, 0.6, class_3419.field_15248)
        witch.method_7353(class_2561.method_43469("message.tvd-vampires.witch_repelled", attacker.method_5476()), true)
        (attacker as? class_3222)?.method_7353(
            class_2561.method_43469("message.tvd-vampires.witch_repelled_you", witch.method_5476()), true
        )
    }

    /** Whether this witch repels a devotee on her own, given her level. */
    fun repelsBySelf(witch: class_3222): Boolean {
        // A threshold of 0 or below turns automatic repelling off entirely.
        if (!canRepel(witch)) return false
        val threshold = TvdConfig.WITCH_AUTO_REPEL_LEVEL.value
        return threshold > 0 && Witchcraft.data(witch).level >= threshold
    }

    /** The feature is on, the player is a witch and she is alive. */
    private fun canRepel(witch: class_3222): Boolean =
        TvdConfig.WITCH_REPEL.value && Witchcraft.data(witch).witch && witch.method_5805()

    /** Witches at or above the auto-repel level shove a devotee off by themselves — checked each tick. */
    private fun tick(server: MinecraftServer) {
        val threshold = TvdConfig.WITCH_AUTO_REPEL_LEVEL.value
        // Returning early when auto-repel is off skips the player loop every tick.
        if (threshold <= 0) return
        for (witch in server.method_3760().method_14571()) {
            if (!canRepel(witch) || Witchcraft.data(witch).level < threshold) continue
            // Runs every tick, so a qualifying witch shoves the moment anyone starts feeding or
            // ripping.
            attackerOf(witch)?.let { repel(witch, it) }
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }

        // Striking the devotee who holds her blood becomes the shove; other strikes pass through.
        AttackEntityCallback.EVENT.register { player, level, _, entity, _ ->
            if (level.field_9236 || player !is class_3222) return@register class_1269.field_5811
            if (entity !is class_1309 || !canRepel(player)) return@register class_1269.field_5811
            // Only the entity currently holding her blood triggers the shove.
            if (attackerOf(player) !== entity) return@register class_1269.field_5811
            repel(player, entity)
            class_1269.field_5814
        }

        // The client asks for a shove.
        ServerPlayNetworking.registerGlobalReceiver(REPEL_PACKET) { server, player, _, _, _ ->
            server.execute {
                if (!canRepel(player)) return@execute
                attackerOf(player)?.let { repel(player, it) }
            }
        }
    }
}
