/*
 * Serves two client requests. One refreshes the sender's records of progeny and deeper
 * descendants, prunes stale entries and sends the list followed by bloodline data. The other
 * gathers the living mobs the sender turned and sends their labels, levels, positions and follow
 * state. Progeny and descendants live in each sire's VampireData maps, written both by
 * recordTurning and by sendList. The ancestor and cut-off walks follow recorded sire ids, stop
 * after 64 distinct ids, and treat ids that head a line of originals as boundaries.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires
import name.modid.werewolf.WerewolfEntity

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1308
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Server side of the sired lists: answers a player's requests for their
 * progeny and descendants and for the mobs they have turned.
 */
object VampireSires {
    /**
     * The two request ids are received here and the two list ids are sent back, so the client
     * reader must decode each buffer in exactly the order it is written below.
     */
    val REQUEST_PACKET: class_2960 = TvdVampires.id("sired_request")
    val LIST_PACKET: class_2960 = TvdVampires.id("sired_list")
    val NPC_REQUEST_PACKET: class_2960 = TvdVampires.id("sired_npc_request")
    val NPC_LIST_PACKET: class_2960 = TvdVampires.id("sired_npc_list")

    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_PACKET) { server, player, _, _, _ ->
            server.execute {
                sendList(player)
                // The sired list goes out before the bloodline data, so the client gets both
                // answers to one request in that order.
                VampireBloodlines.send(player)
            }
        }
        ServerPlayNetworking.registerGlobalReceiver(NPC_REQUEST_PACKET) { server, player, _, _, _ ->
            server.execute { sendNpcs(player) }
        }
    }

    /**
     * The living mobs this player has turned, from all loaded worlds,
     * listed nearest-first (mobs in other worlds last).
     */
    private fun sendNpcs(sire: class_3222) {
        // Mobs in the sire's own world are ordered by method_5858 against the sire. Mobs elsewhere
        // all get Double.MAX_VALUE, and because sortedBy is stable they keep their world iteration
        // order at the end.
        val found = sire.field_13995.method_3738().flatMap { world ->
            world.method_27909().filterIsInstance<class_1308>().filter {
                it.method_5805() && VampireCompulsion.turnedBy(it, sire.method_5667())
            }
        }.sortedBy { if (it.method_37908() == sire.method_37908()) it.method_5858(sire) else Double.MAX_VALUE }

        // Each packet holds a count, then for every mob its name, a translation key, a level, the
        // world id, three coordinates and the follow flag.
        val buf = PacketByteBufs.create()
        buf.method_10804(found.size)
        for (mob in found) {
            buf.method_10814(mob.method_5476().string)
            // Any turned WerewolfEntity is labelled a hybrid, and every other turned mob gets the
            // vampire key.
            val hybrid = mob is WerewolfEntity
            buf.method_10814(if (hybrid) "entity.tvd-vampires.werewolf.hybrid" else "entity.tvd-vampires.vampire")
            // A mob that is neither a VampireNpc nor a WerewolfEntity is sent with level 1.
            buf.method_10804(when (mob) {
                is VampireNpc -> mob.vampireLevel
                is WerewolfEntity -> mob.wolfLevel
                else -> 1
            })
            buf.method_10814(mob.method_37908().method_27983().method_29177().toString())
            buf.method_10804(mob.method_31477())
            buf.method_10804(mob.method_31478())
            buf.method_10804(mob.method_31479())
            buf.writeBoolean(VampireCompulsion.isFollowing(mob))
        }
        ServerPlayNetworking.send(sire, NPC_LIST_PACKET, buf)
    }

    /**
     * The player followed by their recorded sires, nearest first, without
     * duplicates and at most 64 entries.
     */
    fun lineThrough(sire: class_1657): List<UUID> {
        // Example: own id A and sireLine [B, A, C, B] give [A, B, C], because ids already in the
        // list are skipped.
        val line = ArrayList<UUID>()
        line.add(sire.method_5667())
        for (ancestor in Vampirism.data(sire).sireLine) {
            if (ancestor !in line && line.size < 64) line.add(ancestor)
        }
        return line
    }

    /** Ancestor UUIDs of [vampire], nearest first, gathered from the recorded
     *  sire lines and from online sires further up; the list stops after the
     *  first id that heads a line of originals. */
    fun ancestors(vampire: class_1657): Set<UUID> {
        // An original without a sire has no ancestors.
        val own = Vampirism.data(vampire)
        if (own.original && own.sireUuid == null) return emptySet()
        // Recorded data comes first. Ids learned from online sires are appended after it, so
        // overlaps are removed by the set built below.
        val line = ArrayList<UUID>()
        own.sireUuid?.let { line.add(it) }
        line.addAll(own.sireLine)
        // Follow online sires upwards, at most 64 steps and never in a loop.
        val server = vampire.method_5682()
        val players = server?.method_3760()
        val floor = HashSet<UUID>()
        var current: UUID? = own.sireUuid
        // floor.add returns false on a repeated id, which ends a cycle where two players are
        // recorded as each other's sire. The size check ends the walk after 64 distinct ids, and
        // an offline sire or an original without a sire also stops it.
        while (current != null && players != null && floor.add(current) && floor.size <= 64) {
            val p = players.method_14602(current) ?: break
            val pd = Vampirism.data(p)
            if (pd.original && pd.sireUuid == null) break
            pd.sireUuid?.let { line.add(it) }
            line.addAll(pd.sireLine)
            current = pd.sireUuid
        }
        val result = LinkedHashSet<UUID>()
        for (id in line) {
            // The vampire's own id is skipped even if a loop recorded it in a line.
            if (id == vampire.method_5667()) continue
            // The id that heads an originals line is kept and then ends the list. A repeated id
            // cannot end it, because add returns false before headsLine is asked.
            if (result.add(id) && VampireOriginals.headsLine(vampire.method_5682(), id)) break
        }
        return result
    }

    /** True when [vampire] is a vampire and [elder] is among their ancestors. */
    fun isAncestor(elder: class_1657, vampire: class_1657): Boolean =
        Vampirism.isVampire(vampire) && elder.method_5667() in ancestors(vampire)

    /** Ancient vampires and originals may command their bloodline. */
    fun commandsBloodline(vampire: class_1657): Boolean =
        Vampirism.tier(vampire).atLeast(AgeTier.ANCIENT) || Vampirism.isOriginal(vampire)

    /**
     * online holds the live player when logged in and is null otherwise. Generation 1 marks direct
     * progeny.
     */
    private class Entry(val name: String, val generation: Int, val sireName: String, val online: class_3222?)

    /** Walks up the recorded line from [id] towards [elder]: true when it
     *  meets an id that heads a line before reaching direct progeny. */
    private fun cutOff(server: MinecraftServer, elder: UUID, data: VampireData, id: UUID): Boolean {
        val seen = HashSet<UUID>()
        var claimed: UUID? = id
        // Each step follows the via link of the current id's descendant record. A missing record,
        // reaching the elder, a repeated id or 64 steps ends the walk with false.
        while (claimed != null && claimed != elder && seen.add(claimed) && seen.size <= 64) {
            // The head check runs before the progeny check, so a progeny that heads a line counts
            // as cut off.
            if (VampireOriginals.headsLine(server, claimed)) return true
            if (claimed in data.progeny) return false
            claimed = data.descendants[claimed]?.via
        }
        return false
    }

    /** Drops recorded descendants whose line is cut off and progeny that
     *  head a line themselves. */
    fun prune(server: MinecraftServer, elder: UUID, data: VampireData) {
        // Descendants are pruned while the progeny map is still whole, so cut-off walks still stop
        // at progeny that are removed on the next line.
        data.descendants.keys.removeAll(data.descendants.keys.filter { cutOff(server, elder, data, it) }.toSet())
        data.progeny.keys.removeIf { VampireOriginals.headsLine(server, it) }
    }

    /** Records [player] with every online sire on their line: as progeny of
     *  the direct sire, as a descendant of the older ones. */
    fun recordTurning(player: class_3222) {
        val data = Vampirism.data(player)
        val childName = player.method_7334().name
        // Index 0 is the direct sire and gets a progeny entry. An ancestor at index i records
        // generation i + 1 and loses any progeny entry for the player. Offline ancestors are
        // skipped here.
        data.sireLine.forEachIndexed { i, ancestorId ->
            val ancestor = player.field_13995.method_3760().method_14602(ancestorId) ?: return@forEachIndexed
            val ancestorData = Vampirism.data(ancestor)
            if (i == 0) {
                ancestorData.progeny[player.method_5667()] = childName
            } else {
                ancestorData.progeny.remove(player.method_5667())
                // The child's own sire id is stored as the via link that cutOff follows upwards.
                ancestorData.descendants[player.method_5667()] = VampireData.Descendant(
                    childName, i + 1, data.sireName, data.sireUuid,
                )
            }
        }
    }

    private fun sendList(sire: class_3222) {
        val data = Vampirism.data(sire)
        val server = sire.field_13995

        // Record online vampires sired by this player, directly or further
        // down their line, before listing.
        for (other in server.method_3760().method_14571()) {
            if (other === sire) continue
            if (!Vampirism.isVampire(other)) continue
            val od = Vampirism.data(other)
            // A matching sireUuid marks progeny. Otherwise the position in sireLine gives the
            // generation, for example index 1 gives generation 2. Index 0 and a missing id (-1)
            // record nothing.
            if (od.sireUuid == sire.method_5667()) {
                data.progeny[other.method_5667()] = other.method_7334().name
            } else {
                val gen = od.sireLine.indexOf(sire.method_5667())
                if (gen > 0) data.descendants[other.method_5667()] = VampireData.Descendant(
                    other.method_7334().name, gen + 1, od.sireName, od.sireUuid,
                )
            }
        }
        // Pruning runs after the refresh, so entries just added are also checked against line
        // heads.
        prune(server, sire.method_5667(), data)
        val entries = ArrayList<Entry>()
        // Iterating over a copy lets entries be removed from the map inside the loop.
        for ((id, name) in data.progeny.toList()) {
            val online = server.method_3760().method_14602(id)
            // An online player no longer sired by this vampire is dropped;
            // offline records stay.
            if (online != null && !(Vampirism.isVampire(online) &&
                    Vampirism.data(online).sireUuid == sire.method_5667())) {
                data.progeny.remove(id)
                continue
            }
            entries += Entry(name, 1, sire.method_7334().name, online)
        }
        for ((id, d) in data.descendants.toList()) {
            val online = server.method_3760().method_14602(id)
            // An online descendant whose line no longer holds this sire is
            // dropped; offline records stay.
            if (online != null && !(Vampirism.isVampire(online) &&
                    sire.method_5667() in Vampirism.data(online).sireLine)) {
                data.descendants.remove(id)
                continue
            }
            // Progeny are already listed.
            if (id in data.progeny) continue
            entries += Entry(d.name, d.generation, d.sireName, online)
        }
        // sortBy is stable, so progeny keep their map order ahead of deeper generations.
        entries.sortBy { it.generation }

        val buf = PacketByteBufs.create()
        buf.method_10804(entries.size)
        for (e in entries) {
            val online = e.online
            // The live profile name wins while the player is online.
            buf.method_10814(online?.method_7334()?.name ?: e.name)
            buf.method_10804(e.generation)
            buf.method_10814(e.sireName)
            // The flag tells the reader whether the world, coordinates, level and age follow.
            // Offline entries end after it.
            buf.writeBoolean(online != null)
            if (online != null) {
                buf.method_10814(online.method_37908().method_27983().method_29177().toString())
                buf.method_10804(online.method_31477())
                buf.method_10804(online.method_31478())
                buf.method_10804(online.method_31479())
                buf.method_10804(Vampirism.data(online).level)
                buf.method_10804(VampireAge.days(online))
            }
        }
        ServerPlayNetworking.send(sire, LIST_PACKET, buf)
    }
}
