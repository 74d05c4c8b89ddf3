/*
 * Applies and holds the stone curse on living entities. start sets flag 6 and the effects through
 * WitchMagic, records the entity's rotations and prior silence in a map keyed by UUID, and sends
 * tracking clients the duration. register hooks a tick handler and a chat filter. Each tick
 * re-pins every recorded entity until it dies, is removed or flag 6 lapses; then the record is
 * dropped, silence is restored and a zero duration is sent.
 */
package name.modid.witch

import java.util.UUID

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Possession
import name.modid.vampire.ModEffects

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Stone curse: holds a living entity in its pose, silences it, blocks its chat and
 * keeps the clients tracking it informed of the remaining duration.
 */
object Petrify {
    /**
     * Payload is the entity id from method_5628 followed by the remaining ticks.
     */
    val PACKET: class_2960 = TvdVampires.id("petrified")

    fun start(target: class_1309, seconds: Double) {
        // Seconds become ticks at 20 per second, rounded: 2.5 s gives 50, used by every effect and
        // the first packet.
        val ticks = (seconds * 20).roundToInt()
        WitchMagic.contain(target, seconds)
        // This flag, not the effects, is what isStone checks and what tick reads the end time
        // from, so it alone decides how long the pose is held.
        WitchMagic.flag(target, WitchMagic.STONE, seconds)
        target.method_6092(class_1293(ModEffects.STUNNED, ticks, 0, false, false, true))
        target.method_6092(class_1293(class_1294.field_5909, ticks, 9, false, false, false))
        target.method_6092(class_1293(class_1294.field_5907, ticks, 3, false, false, false))
        if (target is class_1308) {
            target.method_5942().method_6340()
            target.method_5980(null)
        }
        // Keep the original silence flag when the curse is reapplied, but always
        // re-snapshot the current pose.
        val old = stones[target.method_5667()]
        // After a first cast, method_5701 reports the silence set below, so a recast keeps the
        // earlier wasSilent to avoid restoring the curse's own silence.
        stones[target.method_5667()] = Stone(
            target, target.method_36454(), target.method_36455(), target.field_6241, target.field_6283,
            old?.wasSilent ?: target.method_5701(),
        )
        target.method_5803(true)
        target.method_6021()
        // Clients get the full duration now; tick refreshes it every tenth server tick.
        send(target, ticks)
    }

    /** Flag 6 marks petrified entities. */
    @JvmStatic
    fun isStone(entity: class_1297?): Boolean =
        entity is class_1309 && WitchMagic.flagged(entity, WitchMagic.STONE)

    /** Shortens the duration by the victim's possession strength, down to the configured floor percentage. */
    fun length(victim: class_1309, seconds: Double): Double {
        if (!TvdConfig.STONE_BY_LEVEL.value) return seconds
        // Example: strength 0.5 with floor 40 gives 1 - 0.5 * 0.6 = 0.7, so 10 s becomes 7 s;
        // strength 1 gives exactly the floor, 4 s.
        return seconds * (1.0 - Possession.strength(victim) * (1.0 - TvdConfig.STONE_FLOOR.value / 100.0))
    }

    private class Stone(
        val entity: class_1309,
        val yRot: Float,
        val xRot: Float,
        val head: Float,
        val body: Float,
        val wasSilent: Boolean,
    )

    /**
     * Keyed by UUID so a recast replaces the record instead of adding a second one.
     */
    private val stones = HashMap<UUID, Stone>()

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { tick(it) })
        /**
         * Returning false drops the message; the petrified sender gets a translated notice
         * instead.
         */
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register { _, sender, _ ->
            if (!isStone(sender)) true
            else {
                sender.method_7353(
                    class_2561.method_43471("message.tvd-vampires.stone_silent")
                        .method_27692(class_124.field_1080),
                    true,
                )
                false
            }
        }
    }

    private fun tick(server: MinecraftServer) {
        if (stones.isEmpty()) return
        val now = server.method_3780()
        val iterator = stones.values.iterator()
        while (iterator.hasNext()) {
            val s = iterator.next()
            val e = s.entity
            // Removal goes through the iterator, since changing the map directly during this loop
            // would throw.
            if (!e.method_5805() || e.method_31481() || !isStone(e)) {
                iterator.remove()
                // Removed entities are left alone; others get their old silence back and a
                // zero-tick packet.
                if (!e.method_31481()) { e.method_5803(s.wasSilent); send(e, 0) } // restore bodies still in the world
                continue
            }
            // Each angle is written to two fields, so both hold the saved value and the pose
            // cannot drift.
            e.method_36456(s.yRot)
            e.field_5982 = s.yRot
            e.method_36457(s.xRot)
            e.field_6004 = s.xRot
            e.field_6241 = s.head
            e.field_6259 = s.head
            e.field_6283 = s.body
            e.field_6220 = s.body
            e.method_5728(false)
            if (e is class_1308) e.method_5942().method_6340()
            // Remaining ticks are the flag's until minus world time: until 1200 at time 1150 sends
            // 50; negatives become 0 in send.
            if (now % 10 == 0) WitchMagic.flagOf(e, WitchMagic.STONE)?.let { send(e, (it.until - e.method_37908().method_8510()).toInt()) }
        }
    }

    private fun send(e: class_1309, ticks: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(e.method_5628())
        buf.method_10804(ticks.coerceAtLeast(0))
        // The entity is added when it is a class_3222 so a petrified player also gets its own
        // duration.
        val receivers = PlayerLookup.tracking(e) + listOfNotNull(e as? class_3222)
        // Each receiver gets its own copy, so one buffer is never shared between packets.
        for (p in receivers) ServerPlayNetworking.send(p, PACKET, class_2540(buf.copy()))
    }
}
