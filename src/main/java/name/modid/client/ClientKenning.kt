/*
 * Holds the client's copy of the lists the server sends, and sends requests and actions back.
 * register parses each list packet on the network thread, then on the client thread swaps entries
 * and targets in and bumps version only when ids or flags differ, so readers can watch version to
 * know when to rebuild. captureSight records the aimed entity, which act sends with every action;
 * clear resets everything.
 */
package name.modid.client

import java.util.UUID
import name.modid.witch.WitchElders
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_156
import net.minecraft.class_2561

/** The Kenning as a client sees it: the lists last sent by the server. */
@Environment(EnvType.CLIENT)
object ClientKenning {
    /**
     * When about is false only id and name come from the server; the rest are fixed defaults (kind
     * 4, empty dimension, origin, zero health).
     */
    class Entry(
        val id: UUID,
        val name: String,
        val about: Boolean,
        val kind: Int,
        val dimension: String,
        val x: Int,
        val y: Int,
        val z: Int,
        val health: Float,
        val sameLevel: Boolean,
    )

    /** A target sent with the list, by id and name, with its attacked flag. */
    class Target(val id: UUID, val name: String, val attacked: Boolean)

    var entries: List<Entry> = emptyList()
        private set
    var targets: List<Target> = emptyList()
        private set
    /**
     * Received lists never change this; only clear resets it.
     */
    var chosen: UUID? = null

    /** Bumps whenever the received lists change or are cleared. */
    var version = 0
        private set

    /**
     * The payload is empty; the answer arrives through the receiver installed in register.
     */
    fun request() = ClientPlayNetworking.send(WitchElders.LIST_PACKET, PacketByteBufs.create())

    /** Id of the entity aimed at when the sight was captured, or -1. */
    var sight = -1
        private set

    /** Display name of that entity. */
    var sightName: class_2561? = null
        private set

    fun captureSight() {
        val seen = ClientWitch.aimed()
        sight = seen?.method_5628() ?: -1
        sightName = seen?.method_5476()
    }

    /**
     * Packet order is action, id, text, sight.
     */
    fun act(action: Int, id: UUID = class_156.field_25140, text: String = "") {
        val buf = PacketByteBufs.create()
        buf.method_10804(action)
        buf.method_10797(id)
        // Text is cut to 200 characters, so a 250-character string sends only its first 200.
        buf.method_10814(text.take(200))
        // Stays -1 unless captureSight found an aimed entity.
        buf.method_10804(sight)
        ClientPlayNetworking.send(WitchElders.ACT_PACKET, buf)
    }

    fun clear() {
        entries = emptyList()
        targets = emptyList()
        chosen = null
        sight = -1
        sightName = null
        // Bumped so readers rebuild after clearing as after a change.
        version++
    }

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(WitchElders.LIST_PACKET) { client, _, buf, _ ->
            val list = ArrayList<Entry>()
            repeat(buf.method_10816()) {
                val id = buf.method_10790()
                val name = buf.method_19772()
                // Full entries read kind, dimension, x, y, z, health and sameLevel in that order.
                if (buf.readBoolean()) list.add(
                    Entry(
                        id, name, true, buf.method_10816(), buf.method_19772(),
                        buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.readFloat(), buf.readBoolean(),
                    )
                )
                else list.add(Entry(id, name, false, 4, "", 0, 0, 0, 0f, false))
            }
            val near = ArrayList<Target>()
            repeat(buf.method_10816()) { near.add(Target(buf.method_10790(), buf.method_19772(), buf.readBoolean())) }
            client.execute {
                // Only ids, about and attacked are compared: the same players with new positions
                // or health replace entries but leave version unchanged.
                val changed = list.size != entries.size || list.zip(entries).any { (a, b) -> a.id != b.id || a.about != b.about } ||
                    near.size != targets.size || near.zip(targets).any { (a, b) -> a.id != b.id || a.attacked != b.attacked }
                entries = list; targets = near
                if (changed) version++
            }
        }
    }
}
